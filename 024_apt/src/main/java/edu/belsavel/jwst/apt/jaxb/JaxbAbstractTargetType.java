package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the root of the target hierarchy. XmlSeeAlso registers the subtypes so that an xsi:type
 * on a target element can resolve to any of them. Being abstract, this class cannot be
 * instantiated, so a concrete subtype must be chosen.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractTargetType", propOrder = {
    "number",
    "targetName",
    "targetArchiveName",
    "targetID",
    "fluxes",
    "comments"
})
@XmlSeeAlso({
    JaxbTargetGroupType.class,
    JaxbJwstReferenceStarType.class,
    JaxbGenericTargetType.class,
    JaxbAbstractSelectedTargetType.class
})
public abstract class JaxbAbstractTargetType {

    // Number and TargetID are plain text. Nothing in this class checks their format or uniqueness.
    @XmlElement(name = "Number")
    protected String number;
    @XmlElement(name = "TargetName")
    protected String targetName;
    @XmlElement(name = "TargetArchiveName")
    protected String targetArchiveName;
    @XmlElement(name = "TargetID")
    protected String targetID;
    // This is null when the element is absent. The getter and setter share the same fluxes object
    // rather than copying it.
    @XmlElement(name = "Fluxes")
    protected JaxbFluxesType fluxes;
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
