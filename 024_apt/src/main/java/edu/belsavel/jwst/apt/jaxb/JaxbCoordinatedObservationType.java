package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *                 This type holds details about whether an observation is "coordinated"
 *                 with other observatories.
 *             
 * 
 * <p>Java class for CoordinatedObservationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CoordinatedObservationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Observatory" type="StringType" minOccurs="0"/>
 *         &lt;element name="RequestedTime" type="DateTimeType" minOccurs="0"/>
 *         &lt;element name="Details" type="StringType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoordinatedObservationType", propOrder = {
    "observatory",
    "requestedTime",
    "details"
})
public class JaxbCoordinatedObservationType {

    // The elements are written in propOrder, and each is null when absent from the document.
    @XmlElement(name = "Observatory")
    protected String observatory;
    // RequestedTime is kept as raw text and not parsed as a date, so malformed values pass through
    // unchanged and callers must parse them.
    @XmlElement(name = "RequestedTime")
    protected String requestedTime;
    @XmlElement(name = "Details")
    protected String details;

    /**
     * Gets the value of the observatory property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObservatory() {
        return observatory;
    }

    /**
     * Sets the value of the observatory property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObservatory(String value) {
        this.observatory = value;
    }

    /**
     * Gets the value of the requestedTime property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRequestedTime() {
        return requestedTime;
    }

    /**
     * Sets the value of the requestedTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRequestedTime(String value) {
        this.requestedTime = value;
    }

    /**
     * Gets the value of the details property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDetails() {
        return details;
    }

    /**
     * Sets the value of the details property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDetails(String value) {
        this.details = value;
    }

}
