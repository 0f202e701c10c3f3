package edu.belsavel.siaf.jaxb.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** 
 * <p>Java class for DoubleArray complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DoubleArray", propOrder = {
        "elt"
})
public class JaxbDoubleArray {

    // Each number is one elt element, kept in document order.
    @XmlElement(type = Double.class)
    protected List<Double> elt;

    /**
     * Gets the value of the elt property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the elt property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getElt().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Double }
     * 
     * 
     */
    public List<Double> getElt() {
        // Created on first access, so a document with no elt elements still gives an empty list
        // and never null.
        if (elt == null) {
            elt = new ArrayList<>();
        }
        return this.elt;
    }

}
