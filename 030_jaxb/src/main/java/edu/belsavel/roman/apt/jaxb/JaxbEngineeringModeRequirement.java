package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EngineeringModeRequirement complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EngineeringModeRequirement", propOrder = {
    "mode",
    "duration"
})
public class JaxbEngineeringModeRequirement {

    @XmlElement(name = "Mode")
    protected String mode;
    // Duration is a boxed Integer, so a missing element reads as null, and unboxing that into an
    // int throws NullPointerException. Mode is kept as raw text, not an enum, so its values are
    // not restricted here.
    @XmlElement(name = "Duration")
    protected Integer duration;

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Gets the value of the duration property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getDuration() {
        return duration;
    }

    /**
     * Sets the value of the duration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDuration(Integer value) {
        this.duration = value;
    }

}
