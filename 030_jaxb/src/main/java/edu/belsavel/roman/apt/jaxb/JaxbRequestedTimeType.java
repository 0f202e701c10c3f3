package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Each instance is one entry in the RequestedTime list of ProgramInformation. Cycle is written
 * before RequestedTime, and both stay strings, so nothing here parses or sums the time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequestedTimeType", propOrder = {
    "cycle",
    "requestedTime"
})
public class JaxbRequestedTimeType {

    @XmlElement(name = "Cycle")
    protected String cycle;
    // Shares its element name with the enclosing list in JaxbProgramInformation; the two are told
    // apart only by nesting.
    @XmlElement(name = "RequestedTime")
    protected String requestedTime;

    /**
     * Gets the value of the cycle property.
     *
     * @return possible object is {@link String }
     */
    public String getCycle() {
        return cycle;
    }

    /**
     * Sets the value of the cycle property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCycle(String value) {
        this.cycle = value;
    }

    /**
     * Gets the value of the requestedTime property.
     *
     * @return possible object is {@link String }
     */
    public String getRequestedTime() {
        return requestedTime;
    }

    /**
     * Sets the value of the requestedTime property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRequestedTime(String value) {
        this.requestedTime = value;
    }

}
