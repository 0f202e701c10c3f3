package edu.belsavel.jwst.apt.template.miriimaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper for the repeated DitherSpecification children, kept in document order; duplicates are
 * not merged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DithersType", propOrder = {
    "ditherSpecification"
})
public class JaxbDithersType {

    @XmlElement(name = "DitherSpecification")
    protected List<JaxbDitherSpecificationType> ditherSpecification;

    /**
     * Gets the value of the ditherSpecification property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the ditherSpecification property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getDitherSpecification().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link JaxbDitherSpecificationType }
     */
    public List<JaxbDitherSpecificationType> getDitherSpecification() {
        // Created lazily so callers never see null. Input with no DitherSpecification element
        // yields an empty list, and an empty list marshals to no children.
        if (ditherSpecification == null) {
            ditherSpecification = new ArrayList<JaxbDitherSpecificationType>();
        }
        return this.ditherSpecification;
    }

}
