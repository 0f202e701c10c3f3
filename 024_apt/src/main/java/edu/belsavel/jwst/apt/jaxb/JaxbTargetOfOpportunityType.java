package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TargetOfOpportunityType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TargetOfOpportunityType")
public class JaxbTargetOfOpportunityType {

    /**
     * Both bounds are kept as raw attribute text. Nothing here parses them or checks that the
     * minimum does not exceed the maximum.
     */
    @XmlAttribute(name = "TargetOfOpportunityMin")
    protected String targetOfOpportunityMin;
    @XmlAttribute(name = "TargetOfOpportunityMax")
    protected String targetOfOpportunityMax;
    /**
     * A Boolean wrapper lets an absent attribute read back as null, distinct from false. Unboxing
     * it without a null check throws NullPointerException.
     */
    @XmlAttribute(name = "CarryOver")
    protected Boolean carryOver;

    /**
     * Gets the value of the targetOfOpportunityMin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetOfOpportunityMin() {
        return targetOfOpportunityMin;
    }

    /**
     * Sets the value of the targetOfOpportunityMin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetOfOpportunityMin(String value) {
        this.targetOfOpportunityMin = value;
    }

    /**
     * Gets the value of the targetOfOpportunityMax property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetOfOpportunityMax() {
        return targetOfOpportunityMax;
    }

    /**
     * Sets the value of the targetOfOpportunityMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetOfOpportunityMax(String value) {
        this.targetOfOpportunityMax = value;
    }

    /**
     * Gets the value of the carryOver property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCarryOver() {
        return carryOver;
    }

    /**
     * Sets the value of the carryOver property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCarryOver(Boolean value) {
        // Passing null leaves the CarryOver attribute out when the object is marshalled.
        this.carryOver = value;
    }

}
