package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			"Containers" representing visits, with backgound-noise containers nested 
 * 			to represent multiple measures of background level.
 *  
 * 
 * <p>Java class for VisitType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisitType", propOrder = { "backgroundNoise" })
public class JaxbVisitType {

    // Each BackgroundNoise child becomes one entry, kept in document order. propOrder lists it as
    // the type's only element content; everything else is an attribute.
    @XmlElement(name = "BackgroundNoise")
    protected List<JaxbBackgroundNoiseType> backgroundNoise;
    // An Integer wrapper lets an absent Number read as null, so converting it to int needs a null
    // check first.
    @XmlAttribute(name = "Number")
    protected Integer number;
    // The bin is held as raw text, with no validation here.
    @XmlAttribute(name = "ReferenceStarBin")
    protected String referenceStarBin;
    @XmlAttribute(name = "MsaAcquisitionConfigFile")
    protected String msaAcquisitionConfigFile;
    // An absent MazUsage reads as null, distinct from 0.0.
    @XmlAttribute(name = "MazUsage")
    protected Double mazUsage;

    /**
     * Gets the value of the backgroundNoise property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the backgroundNoise property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBackgroundNoise().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbBackgroundNoiseType }
     * 
     * 
     */
    public List<JaxbBackgroundNoiseType> getBackgroundNoise() {
        // The list is created on first access, so an absent BackgroundNoise yields an empty,
        // modifiable list. Adding to it changes what is marshalled. The field may still be null,
        // so use this getter.
        if (backgroundNoise == null) {
            backgroundNoise = new ArrayList<JaxbBackgroundNoiseType>();
        }
        return this.backgroundNoise;
    }

    /**
     * Gets the value of the number property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNumber(Integer value) {
        this.number = value;
    }

    /**
     * Gets the value of the referenceStarBin property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReferenceStarBin() {
        return referenceStarBin;
    }

    /**
     * Sets the value of the referenceStarBin property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReferenceStarBin(String value) {
        this.referenceStarBin = value;
    }

    /**
     * Gets the value of the msaAcquisitionConfigFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMsaAcquisitionConfigFile() {
        return msaAcquisitionConfigFile;
    }

    /**
     * Sets the value of the msaAcquisitionConfigFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMsaAcquisitionConfigFile(String value) {
        this.msaAcquisitionConfigFile = value;
    }

    /**
     * Gets the value of the mazUsage property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getMazUsage() {
        return mazUsage;
    }

    /**
     * Sets the value of the mazUsage property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setMazUsage(Double value) {
        this.mazUsage = value;
    }

}
