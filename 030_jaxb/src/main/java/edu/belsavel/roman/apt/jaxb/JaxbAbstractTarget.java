package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AbstractTarget complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractTarget", propOrder = {
    "number",
    "targetName",
    "targetArchiveName",
    "targetID",
    "fluxes",
    "comments"
})
@XmlSeeAlso({
    // Through this entry, and the one on the subclass in turn, a context built from this root type
    // reaches both the selected-target and the fixed-target types.
    JaxbAbstractSelectedTargetType.class
})
public abstract class JaxbAbstractTarget {

    // Number and TargetID are text, so values with leading zeros survive a read and write
    // unchanged. Nothing here enforces that numbers or IDs are unique or ordered across targets.
    @XmlElement(name = "Number")
    protected String number;
    @XmlElement(name = "TargetName")
    protected String targetName;
    @XmlElement(name = "TargetArchiveName")
    protected String targetArchiveName;
    @XmlElement(name = "TargetID")
    protected String targetID;
    // Fluxes is the only nested object on a target. It is null when the element is absent, so
    // callers must check it before reaching into it.
    @XmlElement(name = "Fluxes")
    protected JaxbFluxesType fluxes;
    // Comments is free text with no length or content check. In propOrder it is the last element
    // of this base type.
    @XmlElement(name = "Comments")
    protected String comments;

    /**
     * Gets the value of the number property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumber(String value) {
        this.number = value;
    }

    /**
     * Gets the value of the targetName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     * Sets the value of the targetName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetName(String value) {
        this.targetName = value;
    }

    /**
     * Gets the value of the targetArchiveName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetArchiveName() {
        return targetArchiveName;
    }

    /**
     * Sets the value of the targetArchiveName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetArchiveName(String value) {
        this.targetArchiveName = value;
    }

    /**
     * Gets the value of the targetID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetID() {
        return targetID;
    }

    /**
     * Sets the value of the targetID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetID(String value) {
        this.targetID = value;
    }

    /**
     * Gets the value of the fluxes property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFluxesType }
     *     
     */
    public JaxbFluxesType getFluxes() {
        return fluxes;
    }

    /**
     * Sets the value of the fluxes property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFluxesType }
     *     
     */
    public void setFluxes(JaxbFluxesType value) {
        this.fluxes = value;
    }

    /**
     * Gets the value of the comments property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComments() {
        return comments;
    }

    /**
     * Sets the value of the comments property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComments(String value) {
        this.comments = value;
    }

}
