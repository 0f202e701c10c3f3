/*
 * Maps an XML Observation element to a Java object through JAXB, with one field per child element
 * and a nested JaxbSpecialRequirements for the last child. Field access means the JAXB runtime
 * reads and writes the fields directly during unmarshalling and marshalling, so the getters and
 * setters serve application code only and do no checking. Count values are boxed Integer, so an
 * absent element stays null rather than becoming zero.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder entries must match the Java field names, not the XML element names, and renaming a
 * field without updating this list makes JAXB reject the class when the context is built. The list
 * also fixes the order in which child elements are written, with Target first and
 * SpecialRequirements last.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Observation", propOrder = {
        "target",
        "repeat",
        "sector",
        "opticalElement",
        "numberOfExposures",
        "minParallelExposures",
        "maxParallelExposures",
        "multiAccumTable",
        "resultant",
        "dither",
        "subpixelDither",
        "specialRequirements"
})
public class JaxbObservation {

    @XmlElement(name = "Target")
    protected String target;
    // Null here means the Repeat element was absent, and a null field is left out when the object
    // is marshalled.
    @XmlElement(name = "Repeat")
    protected Integer repeat;
    @XmlElement(name = "Sector")
    protected String sector;
    @XmlElement(name = "OpticalElement")
    protected String opticalElement;
    // Exposure counts are stored exactly as read, with no range check in this class, so callers
    // see whatever the document held, including null.
    @XmlElement(name = "NumberOfExposures")
    protected Integer numberOfExposures;
    @XmlElement(name = "MinParallelExposures")
    protected Integer minParallelExposures;
    @XmlElement(name = "MaxParallelExposures")
    protected Integer maxParallelExposures;
    @XmlElement(name = "MultiAccumTable")
    protected String multiAccumTable;
    @XmlElement(name = "Resultant")
    protected String resultant;
    @XmlElement(name = "Dither")
    protected String dither;
    @XmlElement(name = "SubpixelDither")
    protected String subpixelDither;
    @XmlElement(name = "SpecialRequirements")
    protected JaxbSpecialRequirements specialRequirements;

    public String getTarget() {
        return target;
    }

    public void setTarget(String value) {
        this.target = value;
    }

    public Integer getRepeat() {
        return repeat;
    }

    public void setRepeat(Integer value) {
        this.repeat = value;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String value) {
        this.sector = value;
    }

    public String getOpticalElement() {
        return opticalElement;
    }

    public void setOpticalElement(String value) {
        this.opticalElement = value;
    }

    public Integer getNumberOfExposures() {
        return numberOfExposures;
    }

    public void setNumberOfExposures(Integer value) {
        this.numberOfExposures = value;
    }

    public Integer getMinParallelExposures() {
        return minParallelExposures;
    }

    public void setMinParallelExposures(Integer value) {
        this.minParallelExposures = value;
    }

    public Integer getMaxParallelExposures() {
        return maxParallelExposures;
    }

    public void setMaxParallelExposures(Integer value) {
        this.maxParallelExposures = value;
    }

    public String getMultiAccumTable() {
        return multiAccumTable;
    }

    public void setMultiAccumTable(String value) {
        this.multiAccumTable = value;
    }

    public String getResultant() {
        return resultant;
    }

    public void setResultant(String value) {
        this.resultant = value;
    }

    public String getDither() {
        return dither;
    }

    public void setDither(String value) {
        this.dither = value;
    }

    public String getSubpixelDither() {
        return subpixelDither;
    }

    public void setSubpixelDither(String value) {
        this.subpixelDither = value;
    }

    public JaxbSpecialRequirements getSpecialRequirements() {
        return specialRequirements;
    }

    public void setSpecialRequirements(JaxbSpecialRequirements value) {
        this.specialRequirements = value;
    }

}
