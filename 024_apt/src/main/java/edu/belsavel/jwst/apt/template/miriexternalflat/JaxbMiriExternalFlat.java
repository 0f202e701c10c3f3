package edu.belsavel.jwst.apt.template.miriexternalflat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pointingType",
    "detector",
    "dither",
    "ditherSpec",
    "subpixelSampling",
    "lamp",
    "subarray",
    "exposureList",
    "gratingWheelADirection"
})
@XmlRootElement(name = "MiriExternalFlat")
public class JaxbMiriExternalFlat {

    // This maps the root element MiriExternalFlat with an anonymous type, so it can only be read
    // or written as that element. Fields are written in propOrder, and each String is null when
    // its element is missing.
    @XmlElement(name = "PointingType")
    protected String pointingType;
    @XmlElement(name = "Detector")
    protected String detector;
    @XmlElement(name = "Dither")
    protected String dither;
    // Unlike the exposure list inside JaxbExposureListType, this is never created on demand; it
    // stays null when DitherSpec is absent.
    @XmlElement(name = "DitherSpec")
    protected JaxbFlatDitherSpecificationType ditherSpec;
    @XmlElement(name = "SubpixelSampling")
    protected String subpixelSampling;
    @XmlElement(name = "Lamp")
    protected String lamp;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // Null when ExposureList is absent, so check it before calling getExposure on the result.
    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;
    @XmlElement(name = "GratingWheelADirection")
    protected String gratingWheelADirection;

    /**
     * Gets the value of the pointingType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPointingType() {
        return pointingType;
    }

    /**
     * Sets the value of the pointingType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPointingType(String value) {
        this.pointingType = value;
    }

    /**
     * Gets the value of the detector property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDetector() {
        return detector;
    }

    /**
     * Sets the value of the detector property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDetector(String value) {
        this.detector = value;
    }

    /**
     * Gets the value of the dither property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDither() {
        return dither;
    }

    /**
     * Sets the value of the dither property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDither(String value) {
        this.dither = value;
    }

    /**
     * Gets the value of the ditherSpec property.
     *
     * @return
     *     possible object is
     *     {@link JaxbFlatDitherSpecificationType }
     *
     */
    public JaxbFlatDitherSpecificationType getDitherSpec() {
        // May return null; callers must check before reading dither fields.
        return ditherSpec;
    }

    /**
     * Sets the value of the ditherSpec property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbFlatDitherSpecificationType }
     *
     */
    public void setDitherSpec(JaxbFlatDitherSpecificationType value) {
        // Passing null drops the whole DitherSpec element when marshalling.
        this.ditherSpec = value;
    }

    /**
     * Gets the value of the subpixelSampling property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSubpixelSampling() {
        return subpixelSampling;
    }

    /**
     * Sets the value of the subpixelSampling property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSubpixelSampling(String value) {
        this.subpixelSampling = value;
    }

    /**
     * Gets the value of the lamp property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLamp() {
        return lamp;
    }

    /**
     * Sets the value of the lamp property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLamp(String value) {
        this.lamp = value;
    }

    /**
     * Gets the value of the subarray property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSubarray(String value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the exposureList property.
     *
     * @return
     *     possible object is
     *     {@link JaxbExposureListType }
     *
     */
    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    /**
     * Sets the value of the exposureList property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbExposureListType }
     *
     */
    public void setExposureList(JaxbExposureListType value) {
        // Passing null drops ExposureList entirely, which is different from a list with no
        // Exposure elements.
        this.exposureList = value;
    }

    public String getGratingWheelADirection() {
        return gratingWheelADirection;
    }

    public void setGratingWheelADirection(String value) {
        this.gratingWheelADirection = value;
    }

}
