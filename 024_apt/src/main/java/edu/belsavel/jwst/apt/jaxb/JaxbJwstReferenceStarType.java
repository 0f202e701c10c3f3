package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Extends JaxbAbstractTargetType, so these four elements are written after the base type's
 * elements, in the propOrder listed here. Each propOrder entry must match a field name exactly, or
 * the JAXB context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JwstReferenceStarType", propOrder = {
        "referenceStarName",
        "catalogName",
        "equatorialCoordinates",
        "vMagnitude"
})
public class JaxbJwstReferenceStarType
        extends JaxbAbstractTargetType {

    @XmlElement(name = "ReferenceStarName")
    protected String referenceStarName;
    @XmlElement(name = "CatalogName")
    protected String catalogName;
    @XmlElement(name = "EquatorialCoordinates")
    protected JaxbEquatorialCoordinatesType equatorialCoordinates;
    // The magnitude is kept as text and is never parsed here, so a non-numeric value passes
    // through unchanged in both directions.
    @XmlElement(name = "VMagnitude")
    protected String vMagnitude;

    /**
     * Gets the value of the referenceStarName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getReferenceStarName() {
        return referenceStarName;
    }

    /**
     * Sets the value of the referenceStarName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setReferenceStarName(String value) {
        this.referenceStarName = value;
    }

    /**
     * Gets the value of the catalogName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCatalogName() {
        return catalogName;
    }

    /**
     * Sets the value of the catalogName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCatalogName(String value) {
        this.catalogName = value;
    }

    /**
     * Gets the value of the equatorialCoordinates property.
     *
     * @return
     *     possible object is
     *     {@link JaxbEquatorialCoordinatesType }
     *
     */
    public JaxbEquatorialCoordinatesType getEquatorialCoordinates() {
        return equatorialCoordinates;
    }

    /**
     * Sets the value of the equatorialCoordinates property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbEquatorialCoordinatesType }
     *
     */
    public void setEquatorialCoordinates(JaxbEquatorialCoordinatesType value) {
        this.equatorialCoordinates = value;
    }

    /**
     * Gets the value of the vMagnitude property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVMagnitude() {
        // The field vMagnitude maps to the accessor getVMagnitude. The XML name VMagnitude comes
        // from the annotation, not from either spelling.
        return vMagnitude;
    }

    /**
     * Sets the value of the vMagnitude property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVMagnitude(String value) {
        this.vMagnitude = value;
    }

}
