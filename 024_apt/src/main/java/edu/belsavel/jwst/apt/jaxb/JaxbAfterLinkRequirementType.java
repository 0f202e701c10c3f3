package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All values here are attributes, so the type has no child elements and needs no propOrder. Every
 * attribute is optional and reads as null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AfterLinkRequirementType")
public class JaxbAfterLinkRequirementType {

    /**
     * Observations are referred to by text. Nothing here checks that the referred observation
     * exists.
     */
    @XmlAttribute(name = "PrimaryObs")
    protected String primaryObs;
    @XmlAttribute(name = "AfterObs")
    protected String afterObs;
    /**
     * The intervals are raw text. Nothing here parses them or checks that the minimum does not
     * exceed the maximum.
     */
    @XmlAttribute(name = "MinInterval")
    protected String minInterval;
    @XmlAttribute(name = "MaxInterval")
    protected String maxInterval;
    /**
     * For these Boolean wrappers, an absent attribute means null, which is distinct from false.
     * Unboxing without a check throws NullPointerException.
     */
    @XmlAttribute(name = "ExclusiveInstrument")
    protected Boolean exclusiveInstrument;
    @XmlAttribute(name = "Implicit")
    protected Boolean implicit;
    @XmlAttribute(name = "Number")
    protected Integer number;

    /**
     * Gets the value of the primaryObs property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrimaryObs() {
        return primaryObs;
    }

    /**
     * Sets the value of the primaryObs property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrimaryObs(String value) {
        this.primaryObs = value;
    }

    /**
     * Gets the value of the afterObs property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAfterObs() {
        return afterObs;
    }

    /**
     * Sets the value of the afterObs property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAfterObs(String value) {
        this.afterObs = value;
    }

    /**
     * Gets the value of the minInterval property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMinInterval() {
        return minInterval;
    }

    /**
     * Sets the value of the minInterval property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMinInterval(String value) {
        this.minInterval = value;
    }

    /**
     * Gets the value of the maxInterval property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMaxInterval() {
        return maxInterval;
    }

    /**
     * Sets the value of the maxInterval property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMaxInterval(String value) {
        this.maxInterval = value;
    }

    /**
     * Gets the value of the exclusiveInstrument property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isExclusiveInstrument() {
        return exclusiveInstrument;
    }

    /**
     * Sets the value of the exclusiveInstrument property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setExclusiveInstrument(Boolean value) {
        this.exclusiveInstrument = value;
    }

    /**
     * Gets the value of the implicit property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isImplicit() {
        return implicit;
    }

    /**
     * Sets the value of the implicit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setImplicit(Boolean value) {
        this.implicit = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

}
