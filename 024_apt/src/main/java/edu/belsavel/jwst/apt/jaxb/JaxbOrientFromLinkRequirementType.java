package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OrientFromLinkRequirementType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * &lt;complexType name="OrientFromLinkRequirementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="Mode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="PrimaryObs" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="OrientFromObs" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MinAngle" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MaxAngle" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * }</pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrientFromLinkRequirementType")
public class JaxbOrientFromLinkRequirementType {

    /**
     * With FIELD access JAXB reads and writes these fields directly and never calls the getters
     * and setters, so checks added to the accessors are skipped when XML is read or written.
     */
    @XmlAttribute(name = "Mode")
    protected String mode;
    /**
     * Each attribute is optional. When one is absent its field stays null, and a null field writes
     * no attribute on output.
     */
    @XmlAttribute(name = "PrimaryObs")
    protected String primaryObs;
    @XmlAttribute(name = "OrientFromObs")
    protected String orientFromObs;
    /**
     * MinAngle and MaxAngle keep the raw attribute text. Nothing here parses them or checks that
     * MinAngle is at most MaxAngle, so "abc" or a reversed pair is stored unchanged, and any
     * numeric use must parse first.
     */
    @XmlAttribute(name = "MinAngle")
    protected String minAngle;
    @XmlAttribute(name = "MaxAngle")
    protected String maxAngle;
    @XmlAttribute(name = "Number")
    protected Integer number;

    /**
     * Gets the value of the mode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMode() {
        // Returns null whenever the Mode attribute was absent.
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
     * Gets the value of the orientFromObs property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOrientFromObs() {
        return orientFromObs;
    }

    /**
     * Sets the value of the orientFromObs property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOrientFromObs(String value) {
        this.orientFromObs = value;
    }

    /**
     * Gets the value of the minAngle property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMinAngle() {
        return minAngle;
    }

    /**
     * Sets the value of the minAngle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMinAngle(String value) {
        this.minAngle = value;
    }

    /**
     * Gets the value of the maxAngle property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMaxAngle() {
        return maxAngle;
    }

    /**
     * Sets the value of the maxAngle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMaxAngle(String value) {
        this.maxAngle = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

}
