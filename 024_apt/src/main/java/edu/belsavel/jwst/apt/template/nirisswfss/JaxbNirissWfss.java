package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the top level class for NIRISS WFSS exposure specs.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "primaryDithers",
    "ditherSize",
    "exposureList",
    "pureParallelExposure",
    "associations"
})
@XmlRootElement(name = "NirissWfss")
public class JaxbNirissWfss {

    // This is the root element for NirissWfss documents. Dither count and size are plain text, so
    // nothing here checks their values.
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    @XmlElement(name = "DitherSize")
    protected String ditherSize;
    // This stays null when the ExposureList element is absent. Unlike the list inside it, this
    // getter does not create one, so callers must check for null.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;
    // Declared as the base exposure type, so a pure parallel exposure carries no ShouldDither
    // unless a subclass instance is stored, which is then written with xsi:type.
    @XmlElement(name = "PureParallelExposure")
    protected JaxbExposureType pureParallelExposure;
    @XmlElement(name = "Associations")
    protected String associations;

    /**
     * Gets the value of the primaryDithers property.
     * 
     */
    public String getPrimaryDithers() {
        return primaryDithers;
    }

    /**
     * Sets the value of the primaryDithers property.
     * 
     */
    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    /**
     * Gets the value of the ditherSize property.
     * 
     */
    public String getDitherSize() {
        return ditherSize;
    }

    /**
     * Sets the value of the ditherSize property.
     * 
     */
    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    /**
     * Gets the value of the exposureList property.
     * 
     */
    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    /**
     * Sets the value of the exposureList property.
     * 
     */
    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

    /**
     * Gets the value of the pureParallelExposure property.
     * 
     */
    public JaxbExposureType getPureParallelExposure() {
        return pureParallelExposure;
    }

    /**
     * Sets the value of the pureParallelExposure property.
     * 
     */
    public void setPureParallelExposure(JaxbExposureType value) {
        this.pureParallelExposure = value;
    }

    public String getAssociations() {
        return associations;
    }

    public void setAssociations(String value) {
        this.associations = value;
    }

}
