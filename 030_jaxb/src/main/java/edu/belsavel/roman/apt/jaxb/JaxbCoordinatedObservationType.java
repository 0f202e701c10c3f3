package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CoordinatedObservationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoordinatedObservationType", propOrder = {
    "observatory",
    "requestedTime",
    "details"
})
public class JaxbCoordinatedObservationType {

    // All three fields are unvalidated text. RequestedTime is not parsed as a number or a
    // duration, so its units and format are whatever the document carries. Each field is null when
    // its element is absent. propOrder fixes the write order as Observatory, RequestedTime, then
    // Details.
    @XmlElement(name = "Observatory")
    protected String observatory;
    @XmlElement(name = "RequestedTime")
    protected String requestedTime;
    // Details is free text, and no length limit is imposed here.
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
