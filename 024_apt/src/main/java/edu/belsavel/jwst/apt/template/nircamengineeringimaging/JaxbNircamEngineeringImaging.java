package edu.belsavel.jwst.apt.template.nircamengineeringimaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Module" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Subarray" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PrimaryDitherType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PrimaryDithers" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Camera" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DitherSize" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SubpixelDitherType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SubpixelPositions" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Filters" type="FiltersType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "module",
        "subarray",
        "primaryDitherType",
        "primaryDithers",
        "camera",
        "ditherSize",
        "subpixelDitherType",
        "subpixelPositions",
        "filters",
    "numOutputs"
})
@XmlRootElement(name = "NircamEngineeringImaging")
public class JaxbNircamEngineeringImaging {

    // This is the root element NircamEngineeringImaging. Its type is anonymous, so it is reached
    // only through that element name. Fields are bound directly and written in propOrder order.
    // Unlike in NircamDark, Module here is a plain String, so any text is accepted with no mapping
    // step.
    @XmlElement(name = "Module")
    protected String module;
    @XmlElement(name = "Subarray")
    protected String subarray;
    // PrimaryDitherType and PrimaryDithers are both kept as text. Counts must be parsed by
    // callers, and a field is null when its element is absent and an empty string when the element
    // is empty.
    @XmlElement(name = "PrimaryDitherType")
    protected String primaryDitherType;
    @XmlElement(name = "PrimaryDithers")
    protected String primaryDithers;
    // Camera and DitherSize are free text and are not checked against Module or Subarray here.
    @XmlElement(name = "Camera")
    protected String camera;
    @XmlElement(name = "DitherSize")
    protected String ditherSize;
    // SubpixelDitherType and SubpixelPositions follow the same text-only rule as the primary
    // dither fields.
    @XmlElement(name = "SubpixelDitherType")
    protected String subpixelDitherType;
    @XmlElement(name = "SubpixelPositions")
    protected String subpixelPositions;
    // This wraps the filter configurations and is null when the Filters element is absent, so
    // callers must check it before calling getFilterConfig.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;
    @XmlElement(name = "NumOutputs")
    protected String numOutputs;

    /**
     * Gets the value of the module property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setModule(String value) {
        this.module = value;
    }

    /**
     * Gets the value of the subarray property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setSubarray(String value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the primaryDitherType property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getPrimaryDitherType() {
        return primaryDitherType;
    }

    /**
     * Sets the value of the primaryDitherType property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setPrimaryDitherType(String value) {
        this.primaryDitherType = value;
    }

    /**
     * Gets the value of the primaryDithers property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getPrimaryDithers() {
        return primaryDithers;
    }

    /**
     * Sets the value of the primaryDithers property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setPrimaryDithers(String value) {
        this.primaryDithers = value;
    }

    /**
     * Gets the value of the camera property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getCamera() {
        return camera;
    }

    /**
     * Sets the value of the camera property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setCamera(String value) {
        this.camera = value;
    }

    /**
     * Gets the value of the ditherSize property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getDitherSize() {
        return ditherSize;
    }

    /**
     * Sets the value of the ditherSize property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setDitherSize(String value) {
        this.ditherSize = value;
    }

    /**
     * Gets the value of the subpixelDitherType property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getSubpixelDitherType() {
        return subpixelDitherType;
    }

    /**
     * Sets the value of the subpixelDitherType property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setSubpixelDitherType(String value) {
        this.subpixelDitherType = value;
    }

    /**
     * Gets the value of the subpixelPositions property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getSubpixelPositions() {
        return subpixelPositions;
    }

    /**
     * Sets the value of the subpixelPositions property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setSubpixelPositions(String value) {
        this.subpixelPositions = value;
    }

    /**
     * Gets the value of the filters property.
     *
     * @return
     *     possible object is {@link JaxbFiltersType }
     *
     */
    public JaxbFiltersType getFilters() {
        return filters;
    }

    /**
     * Sets the value of the filters property.
     *
     * @param value
     *     allowed object is {@link JaxbFiltersType }
     *
     */
    public void setFilters(JaxbFiltersType value) {
        // Replaces the whole wrapper. Passing null drops the Filters element from output.
        this.filters = value;
    }

    public String getNumOutputs() {
        return numOutputs;
    }

    public void setNumOutputs(String value) {
        this.numOutputs = value;
    }

}
