package edu.belsavel.jwst.apt.template.nircamexternalflat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pointingType",
    "module",
    "subarray",
    "primaryDitherType",
    "primaryDithers",
    "camera",
    "ditherSize",
    "subpixelPositions",
    "filters"
})
@XmlRootElement(name = "NircamExternalFlat")
public class JaxbNircamExternalFlat {

    // This is the root element NircamExternalFlat. Its type has no schema name, and it can be
    // marshalled directly without a JAXBElement wrapper. Fields bind directly, so setter logic is
    // skipped on unmarshal. Every field must appear in propOrder, which sets the written element
    // order.
    @XmlElement(name = "PointingType")
    protected String pointingType;
    @XmlElement(name = "Module")
    protected String module;
    // Every setting here is free text, unlike the NIRCam enums in the focus template. Any value in
    // the XML binds, and checking it is left to callers.
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "PrimaryDitherType")
    protected String primaryDitherType;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    // Camera comes after the dither settings in the output, not next to Module. Output order
    // changes only through propOrder, not by moving fields within the class.
    @XmlElement(name = "Camera")
    protected String camera;
    @XmlElement(name = "DitherSize")
    protected String ditherSize;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    // A null value writes no Filters element. A non-null JaxbFiltersType with an empty list still
    // writes an empty Filters element, so the two cases produce different XML.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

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
     * Gets the value of the module property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModule(String value) {
        this.module = value;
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
     * Gets the value of the primaryDitherType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrimaryDitherType() {
        return primaryDitherType;
    }

    /**
     * Sets the value of the primaryDitherType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrimaryDitherType(String value) {
        this.primaryDitherType = value;
    }

    /**
     * Gets the value of the primaryDithers property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrimaryDithers() {
        return primaryDithers;
    }

    /**
     * Sets the value of the primaryDithers property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    /**
     * Gets the value of the camera property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCamera() {
        return camera;
    }

    /**
     * Sets the value of the camera property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCamera(String value) {
        this.camera = value;
    }

    /**
     * Gets the value of the ditherSize property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDitherSize() {
        return ditherSize;
    }

    /**
     * Sets the value of the ditherSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    /**
     * Gets the value of the subpixelPositions property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    /**
     * Sets the value of the subpixelPositions property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

    /**
     * Gets the value of the filters property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFiltersType }
     *     
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFiltersType }
     *     
     */
    public void setFilters(JaxbFiltersType value) {
        this.filters = value;
    }

}
