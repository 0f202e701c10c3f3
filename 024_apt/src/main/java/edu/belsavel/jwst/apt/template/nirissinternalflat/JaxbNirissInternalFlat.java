package edu.belsavel.jwst.apt.template.nirissinternalflat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pointingType", "exposureList" })
@XmlRootElement(name = "NirissInternalFlat")
public class JaxbNirissInternalFlat {

    // propOrder writes PointingType before ExposureList. Either one may be null, and a null field
    // is simply omitted from the output.
    @XmlElement(name = "PointingType")
    protected String pointingType;
    // Null until it is set or unmarshalled. Unlike the list getter inside it, this getter does not
    // create an instance, so callers must check for null.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;

    /**
     * Gets the value of the pointingType property.
     * 
     * @return possible object is
     *         {@link String }
     * 
     */
    public String getPointingType() {
        return pointingType;
    }

    /**
     * Sets the value of the pointingType property.
     * 
     * @param value
     *            allowed object is
     *            {@link String }
     * 
     */
    public void setPointingType(String value) {
        this.pointingType = value;
    }

    /**
     * Gets the value of the exposureList property.
     * 
     * @return possible object is
     *         {@link JaxbExposureListType }
     * 
     */
    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    /**
     * Sets the value of the exposureList property.
     * 
     * @param value
     *            allowed object is
     *            {@link JaxbExposureListType }
     * 
     */
    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }

}
