package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Contains the status of a Visit.
 *  
 * 
 * <p>Java class for VisitStatusType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisitStatusType")
public class JaxbVisitStatusType {

    @XmlAttribute(name = "VisitId")
    protected String visitId;
    /**
     * Status is free text. No set of allowed values is checked here.
     */
    @XmlAttribute(name = "Status")
    protected String status;
    /**
     * NumPointings is held as text, not a number. Callers must parse it, and handle both null when
     * the attribute is absent and a parse failure on malformed text.
     */
    @XmlAttribute(name = "NumPointings")
    protected String numPointings;

    /**
     * Gets the value of the visitId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVisitId() {
        return visitId;
    }

    /**
     * Sets the value of the visitId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVisitId(String value) {
        this.visitId = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Gets the value of the numPointings property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNumPointings() {
        return numPointings;
    }

    /**
     * Sets the value of the numPointings property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNumPointings(String value) {
        this.numPointings = value;
    }

}
