package edu.belsavel.jwst.apt.template.nirspecmos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *    This type defines the mapping of exposures to a given Pointing within each 
 *    configuration for Fixed Slit and IFU observations.      ExposureSpec - Id. of ExposureSpec records to which these exposures 
 *    belong      Configuration - A reference id referring to a Configuration Id.      Pointing - A reference id referring to a Pointing Id.      NodPattern - A reference id referring to a NodPattern Id.      DispersionOffset - [PointSourceMode] A nominal target offset along 
 *    the dispersion direction, specified in arcsec      CrossDispersionOffset - [PointSourceMode] A nominal target offset 
 *    along the cross direction, specified in arcsec      ConfirmationReadoutPattern - ReadoutPattern for Confirmation 
 *    exposure, only prooposed by ETC      ConfirmationGroups - Number of groups for Confirmation exposure,   
 *    only prooposed by ETC    
 * 
 * <p>Java class for ConfigurationPointingType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ConfigurationPointingType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ExposureSpec" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Configuration" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Pointing" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="NodPattern" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DispersionOffset" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="CrossDispersionOffset" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="ConfirmationReadoutPattern" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ConfirmationGroups" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="MptGenerated" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationPointingType", propOrder = {
    "exposureSpec",
    "configuration",
    "pointing",
    "nodPattern",
    "dispersionOffset",
    "crossDispersionOffset",
    "confirmationReadoutPattern",
    "confirmationGroups"
})
public class JaxbConfigurationPointingType {

    // All eight elements are optional and are written in propOrder order; any that is null is
    // simply left out of the output.
    @XmlElement(name = "ExposureSpec")
    protected String exposureSpec;
    // Configuration, Pointing and NodPattern hold reference ids as text; nothing here checks that
    // the referenced record exists.
    @XmlElement(name = "Configuration")
    protected String configuration;
    @XmlElement(name = "Pointing")
    protected String pointing;
    @XmlElement(name = "NodPattern")
    protected String nodPattern;
    // The offsets are boxed Doubles, so an absent element stays null rather than 0.0. Unboxing
    // with double d = getDispersionOffset() throws NullPointerException when it is null.
    @XmlElement(name = "DispersionOffset")
    protected Double dispersionOffset;
    @XmlElement(name = "CrossDispersionOffset")
    protected Double crossDispersionOffset;
    // The two Confirmation values are text only; ConfirmationGroups is not parsed as a number
    // here.
    @XmlElement(name = "ConfirmationReadoutPattern")
    protected String confirmationReadoutPattern;
    @XmlElement(name = "ConfirmationGroups")
    protected String confirmationGroups;
    // MptGenerated is an XML attribute, not an element, so it is absent from propOrder. As a boxed
    // Boolean it is null when the attribute is missing, which is distinct from false.
    @XmlAttribute(name = "MptGenerated")
    protected Boolean mptGenerated;

    /**
     * Gets the value of the exposureSpec property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExposureSpec() {
        return exposureSpec;
    }

    /**
     * Sets the value of the exposureSpec property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExposureSpec(String value) {
        this.exposureSpec = value;
    }

    /**
     * Gets the value of the configuration property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfiguration() {
        // This configuration is a single id string, unlike the Configuration lists in the template
        // root classes.
        return configuration;
    }

    /**
     * Sets the value of the configuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfiguration(String value) {
        this.configuration = value;
    }

    /**
     * Gets the value of the pointing property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPointing() {
        return pointing;
    }

    /**
     * Sets the value of the pointing property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPointing(String value) {
        this.pointing = value;
    }

    /**
     * Gets the value of the nodPattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNodPattern() {
        return nodPattern;
    }

    /**
     * Sets the value of the nodPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNodPattern(String value) {
        this.nodPattern = value;
    }

    /**
     * Gets the value of the dispersionOffset property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getDispersionOffset() {
        return dispersionOffset;
    }

    /**
     * Sets the value of the dispersionOffset property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setDispersionOffset(Double value) {
        // No range check or unit conversion happens here; the number is stored and written back as
        // given.
        this.dispersionOffset = value;
    }

    /**
     * Gets the value of the crossDispersionOffset property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getCrossDispersionOffset() {
        return crossDispersionOffset;
    }

    /**
     * Sets the value of the crossDispersionOffset property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setCrossDispersionOffset(Double value) {
        // CrossDispersionOffset follows the same null rule as DispersionOffset.
        this.crossDispersionOffset = value;
    }

    /**
     * Gets the value of the confirmationReadoutPattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfirmationReadoutPattern() {
        return confirmationReadoutPattern;
    }

    /**
     * Sets the value of the confirmationReadoutPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfirmationReadoutPattern(String value) {
        this.confirmationReadoutPattern = value;
    }

    /**
     * Gets the value of the confirmationGroups property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConfirmationGroups() {
        return confirmationGroups;
    }

    /**
     * Sets the value of the confirmationGroups property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConfirmationGroups(String value) {
        // Getters return exactly what was read or set; none fills in a default for a missing
        // element.
        this.confirmationGroups = value;
    }

    /**
     * Gets the value of the mptGenerated property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isMptGenerated() {
        // The getter uses the is- prefix but returns Boolean, so if (x.isMptGenerated()) throws
        // NullPointerException when the attribute was absent. Comparing with
        // Boolean.TRUE.equals(...) treats null as false.
        return mptGenerated;
    }

    /**
     * Sets the value of the mptGenerated property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setMptGenerated(Boolean value) {
        this.mptGenerated = value;
    }

}
