package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PCGPositionAngleData complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="PCGPositionAngleData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="time-point" type="{}PCGTime" minOccurs="0"/>
 *         &lt;element name="min-angle" type="{}PCGAngle" minOccurs="0"/>
 *         &lt;element name="nominal-angle" type="{}PCGAngle" minOccurs="0"/>
 *         &lt;element name="max-angle" type="{}PCGAngle" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPositionAngleData", propOrder = {
    "timePoint",
    "minAngle",
    "nominalAngle",
    "maxAngle"
})
public class PCGPositionAngleData {

    // The XML names are hyphenated and differ from the field names. propOrder refers to the field
    // names, so renaming a field means updating both propOrder and this annotation.
    @XmlElement(name = "time-point")
    protected PCGTime timePoint;
    // Every element is optional, so any of the four may be null after unmarshalling. Nothing here
    // checks that the min, nominal and max angles are in order.
    @XmlElement(name = "min-angle")
    protected PCGAngle minAngle;
    @XmlElement(name = "nominal-angle")
    protected PCGAngle nominalAngle;
    @XmlElement(name = "max-angle")
    protected PCGAngle maxAngle;

    /**
     * Gets the value of the timePoint property.
     * 
     * @return
     *     possible object is
     *     {@link PCGTime }
     *     
     */
    public PCGTime getTimePoint() {
        return timePoint;
    }

    /**
     * Sets the value of the timePoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGTime }
     *     
     */
    public void setTimePoint(PCGTime value) {
        // Stores the given reference as is, without a copy. Later changes to that object show up
        // here.
        this.timePoint = value;
    }

    /**
     * Gets the value of the minAngle property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAngle }
     *     
     */
    public PCGAngle getMinAngle() {
        return minAngle;
    }

    /**
     * Sets the value of the minAngle property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAngle }
     *     
     */
    public void setMinAngle(PCGAngle value) {
        this.minAngle = value;
    }

    /**
     * Gets the value of the nominalAngle property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAngle }
     *     
     */
    public PCGAngle getNominalAngle() {
        return nominalAngle;
    }

    /**
     * Sets the value of the nominalAngle property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAngle }
     *     
     */
    public void setNominalAngle(PCGAngle value) {
        this.nominalAngle = value;
    }

    /**
     * Gets the value of the maxAngle property.
     * 
     * @return
     *     possible object is
     *     {@link PCGAngle }
     *     
     */
    public PCGAngle getMaxAngle() {
        return maxAngle;
    }

    /**
     * Sets the value of the maxAngle property.
     * 
     * @param value
     *     allowed object is
     *     {@link PCGAngle }
     *     
     */
    public void setMaxAngle(PCGAngle value) {
        this.maxAngle = value;
    }

}
