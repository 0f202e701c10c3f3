package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RequestedTimeType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestedTimeType", propOrder = {
    "cycle",
    "requestedTime"
})
public class JaxbRequestedTimeType {

    // Cycle is written before RequestedTime, as fixed by propOrder. Neither element is marked
    // required, so either getter can return null.
    @XmlElement(name = "Cycle")
    protected String cycle;
    // RequestedTime is kept as text, and no number or duration format is parsed or checked here.
    @XmlElement(name = "RequestedTime")
    protected String requestedTime;

    /**
     * Gets the value of the cycle property.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getCycle() {
        return cycle;
    }

    /**
     * Sets the value of the cycle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCycle(String value) {
        this.cycle = value;
    }

    /**
     * Gets the value of the requestedTime property.
     *
     * @return
     *         possible object is
     *         {@link String }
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

}
