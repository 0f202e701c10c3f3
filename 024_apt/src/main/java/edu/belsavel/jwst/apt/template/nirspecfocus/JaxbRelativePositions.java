package edu.belsavel.jwst.apt.template.nirspecfocus;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelativePositions", propOrder = {
    "relativePosition"
})
public class JaxbRelativePositions {

    // Nillable: a null entry is written as an xsi:nil RelativePosition element and read back as
    // null. Positions keep their place in the list, so readers must allow null entries.
    @XmlElement(name = "RelativePosition", nillable = true)
    protected List<String> relativePosition;

    /**
     * Gets the value of the relativePosition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the relativePosition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRelativePosition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getRelativePosition() {
        // Created on first read; the getter never returns null.
        if (relativePosition == null) {
            relativePosition = new ArrayList<String>();
        }
        return this.relativePosition;
    }

}
