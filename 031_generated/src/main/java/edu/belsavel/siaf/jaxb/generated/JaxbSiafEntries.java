package edu.belsavel.siaf.jaxb.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** 
 * <p>Java class anonymous complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "siafEntry"
})
@XmlRootElement(name = "SiafEntries")
public class JaxbSiafEntries {

    // Each SiafEntry child of the SiafEntries root becomes one list item, in document order.
    @XmlElement(name = "SiafEntry")
    protected List<JaxbSiafEntry> siafEntry;

    /**
     * Gets the value of the siafEntry property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the siafEntry property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSiafEntry().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSiafEntry }
     *
     *
     */
    public List<JaxbSiafEntry> getSiafEntry() {
        // Created on first access, so an empty document still gives an empty list. Callers add
        // entries through this live list.
        if (siafEntry == null) {
            siafEntry = new ArrayList<>();
        }
        return this.siafEntry;
    }

}
