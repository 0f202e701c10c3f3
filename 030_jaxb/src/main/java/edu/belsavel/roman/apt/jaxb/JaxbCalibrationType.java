package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CalibrationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CalibrationType", propOrder = {
    "type",
    "lampState"
})
public class JaxbCalibrationType {

    // Type and LampState stay raw strings, so no set of allowed values is checked here. Either one
    // is null when its element is missing. propOrder writes Type before LampState.
    @XmlElement(name = "Type")
    protected String type;
    @XmlElement(name = "LampState")
    protected String lampState;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the lampState property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLampState() {
        return lampState;
    }

    /**
     * Sets the value of the lampState property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLampState(String value) {
        this.lampState = value;
    }

}
