package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CustomCandidateSet complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomCandidateSet", propOrder = {
    "id",
    "indexes"
})
public class JaxbCustomCandidateSet
{

    // A primitive int, so id is always written, as 0 if never set.
    protected int id;
    // Each index is its own element, kept in list order. Duplicates are kept as they are.
    @XmlElement(type = Integer.class)
    protected List<Integer> indexes;

    /**
     * Gets the value of the id property.
     *
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the indexes property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the indexes property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getIndexes().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link Integer }
     *
     *
     */
    public List<Integer> getIndexes() {
        // Created on first access so callers can add indexes directly.
        if (indexes == null) {
            indexes = new ArrayList<Integer>();
        }
        return this.indexes;
    }

}
