package edu.belsavel.jwst.apt.template.mirimrs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One entry of the MrsDithersType list. Its three text fields are written in the order listed, and
 * each is omitted when null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MrsDitherSpecificationType", propOrder = {
    "ditherType",
    "optimizedFor",
    "direction"
})
public class JaxbMrsDitherSpecificationType {

    // All three values are stored as given, with no check against an allowed set.
    @XmlElement(name = "DitherType")
    protected String ditherType;
    @XmlElement(name = "OptimizedFor")
    protected String optimizedFor;
    @XmlElement(name = "Direction")
    protected String direction;

    /**
	 * Gets the value of the ditherType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDitherType() {
        return ditherType;
    }

    /**
	 * Sets the value of the ditherType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDitherType(String value) {
        this.ditherType = value;
    }

    /**
	 * Gets the value of the optimizedFor property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOptimizedFor() {
        return optimizedFor;
    }

    /**
	 * Sets the value of the optimizedFor property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOptimizedFor(String value) {
        this.optimizedFor = value;
    }

    /**
	 * Gets the value of the direction property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDirection() {
        return direction;
    }

    /**
	 * Sets the value of the direction property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDirection(String value) {
        this.direction = value;
    }

}
