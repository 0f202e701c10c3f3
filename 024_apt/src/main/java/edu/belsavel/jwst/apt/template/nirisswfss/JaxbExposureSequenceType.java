package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents a set of exposures for NIRISS WFSS. Each
 * set contains a direct image exposure followed by a grism exposure
 * for a given filter.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureSequenceType", propOrder = {
        "sequence",
        "filter",
        "diExposure",
        "grismExposure"
})
public class JaxbExposureSequenceType {

    // Sequence and Filter are marked required in the schema this class maps to, but the setters
    // accept null and nothing here checks it.
    @XmlElement(name = "Sequence", required = true)
    protected String sequence;
    // This Filter is separate from the Filter inside each exposure, and nothing here keeps them
    // equal.
    @XmlElement(name = "Filter", required = true)
    protected String filter;
    // The direct image slot is declared with the subclass type so it can carry ShouldDither. The
    // grism slot is declared with the base type, which has no ShouldDither.
    @XmlElement(name = "DiExposure")
    protected JaxbDirectImageExposureType diExposure;
    @XmlElement(name = "GrismExposure")
    protected JaxbExposureType grismExposure;

    /**
     * Gets the value of the sequence property.
     * 
     */
    public String getSequence() {
        return sequence;
    }

    /**
     * Sets the value of the sequence property.
     * 
     */
    public void setSequence(String value) {
        this.sequence = value;
    }

    /**
     * Gets the value of the filter property.
     * 
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Sets the value of the filter property.
     * 
     */
    public void setFilter(String value) {
        this.filter = value;
    }

    /**
     * Gets the value of the diExposure property.
     * 
     */
    public JaxbDirectImageExposureType getDiExposure() {
        return diExposure;
    }

    /**
     * Sets the value of the diExposure property.
     * 
     */
    public void setDiExposure(JaxbDirectImageExposureType value) {
        this.diExposure = value;
    }

    /**
     * Gets the value of the grismExposure property.
     * 
     */
    public JaxbExposureType getGrismExposure() {
        return grismExposure;
    }

    /**
     * Sets the value of the grismExposure property.
     * 
     */
    public void setGrismExposure(JaxbExposureType value) {
        this.grismExposure = value;
    }

}
