package edu.belsavel.jwst.apt.template.miridark;

import edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbTestPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"detector",
	"testPattern",
	"subarray",
	"filters"
})
@XmlRootElement(name = "MiriDark")
public class JaxbMiriDark {

    // MiriDark is the root element, with children in the order Detector, TestPattern, Subarray,
    // Filters. The first three use types from edu.belsavel.jwst.apt.instrument.miri, each marked by
    // XmlSchemaType as a schema string.
    @XmlElement(name = "Detector")
    @XmlSchemaType(name = "string")
    protected JaxbDetectorType detector;
    @XmlElement(name = "TestPattern")
    @XmlSchemaType(name = "string")
    protected JaxbTestPatternType testPattern;
    // Unlike the String Subarray in JaxbMiriCpc, this field takes a JaxbSubarrayType, so values
    // cannot be copied between the two without conversion.
    @XmlElement(name = "Subarray")
    @XmlSchemaType(name = "string")
    protected JaxbSubarrayType subarray;
    // Filters refers to this package's JaxbFiltersType, not the miricpc one.
    @XmlElement(name = "Filters")
    protected JaxbFiltersType filters;

    /**
     * Gets the value of the detector property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbDetectorType }
     *     
     */
    public JaxbDetectorType getDetector() {
        return detector;
    }

    /**
     * Sets the value of the detector property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbDetectorType }
     *     
     */
    public void setDetector(JaxbDetectorType value) {
        this.detector = value;
    }

    /**
     * Gets the value of the testPattern property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbTestPatternType }
     *     
     */
    public JaxbTestPatternType getTestPattern() {
        return testPattern;
    }

    /**
     * Sets the value of the testPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbTestPatternType }
     *     
     */
    public void setTestPattern(JaxbTestPatternType value) {
        this.testPattern = value;
    }

    /**
     * Gets the value of the subarray property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSubarrayType }
     *     
     */
    public JaxbSubarrayType getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSubarrayType }
     *     
     */
    public void setSubarray(JaxbSubarrayType value) {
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
        // Returns null when the Filters element is missing, so callers need a null check before
        // calling getFilterConfig.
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
