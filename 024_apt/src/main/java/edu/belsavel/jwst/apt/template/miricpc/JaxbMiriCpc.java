package edu.belsavel.jwst.apt.template.miricpc;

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
	"subpixelSampling",
	"subarray",
	"filters"
})
@XmlRootElement(name = "MiriCpc")
public class JaxbMiriCpc {

    // MiriCpc is the root element, and its children must appear as SubpixelSampling, Subarray,
    // Filters, as set in propOrder. Fields are bound directly, so the setters do not run on
    // unmarshal.
    @XmlElement(name = "SubpixelSampling")
    protected String subpixelSampling;
    // Subarray here is plain text, unlike the JaxbSubarrayType field in JaxbMiriDark, so any
    // string is accepted.
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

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
     * Gets the value of the filters property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFiltersType }
     *     
     */
    public JaxbFiltersType getFilters() {
        // Returns null when no Filters element was read. Unlike getFilterConfig, this getter does
        // not create an empty holder.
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
