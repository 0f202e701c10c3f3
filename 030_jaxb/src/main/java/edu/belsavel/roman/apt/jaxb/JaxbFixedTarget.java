package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FixedTarget complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FixedTarget", propOrder = {
    "targetOfOpportunitySampleTarget",
    "category",
    "keywords",
    "equatorialCoordinates",
    "backgroundTargetReq",
    "backgroundTargets",
    "etcRunNumber",
    "targetConfirmationRun"
})
public class JaxbFixedTarget
    extends JaxbAbstractSelectedTargetType
{

    // On write, the inherited AbstractTarget elements come first, then those of
    // AbstractSelectedTargetType, then these in propOrder sequence.
    // TargetOfOpportunitySampleTarget and BackgroundTargetReq are boxed Booleans. An absent
    // element reads as null, not false, and unboxing it throws NullPointerException.
    @XmlElement(name = "TargetOfOpportunitySampleTarget")
    protected Boolean targetOfOpportunitySampleTarget;
    @XmlElement(name = "Category")
    protected String category;
    // Keywords and BackgroundTargets are repeated elements. Each occurrence becomes one string, in
    // document order, with duplicates kept. They have no setters, so edit them through the live
    // lists their getters return.
    @XmlElement(name = "Keywords")
    protected List<String> keywords;
    @XmlElement(name = "EquatorialCoordinates")
    protected JaxbEquatorialCoordinates equatorialCoordinates;
    @XmlElement(name = "BackgroundTargetReq")
    protected Boolean backgroundTargetReq;
    // Background targets are plain names. Nothing here checks that BackgroundTargetReq is true
    // when entries exist, or that the names match other targets.
    @XmlElement(name = "BackgroundTargets")
    protected List<String> backgroundTargets;
    // EtcRunNumber and TargetConfirmationRun are text, not numbers. They are not range-checked,
    // and leading zeros are kept.
    @XmlElement(name = "EtcRunNumber")
    protected String etcRunNumber;
    @XmlElement(name = "TargetConfirmationRun")
    protected String targetConfirmationRun;

    /**
     * Gets the value of the targetOfOpportunitySampleTarget property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isTargetOfOpportunitySampleTarget() {
        return targetOfOpportunitySampleTarget;
    }

    /**
     * Sets the value of the targetOfOpportunitySampleTarget property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setTargetOfOpportunitySampleTarget(Boolean value) {
        this.targetOfOpportunitySampleTarget = value;
    }

    /**
     * Gets the value of the category property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
     * Gets the value of the keywords property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the keywords property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKeywords().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getKeywords() {
        // Created on first access so callers never see null. A target read with no Keywords
        // elements returns an empty list, and an empty list writes none.
        if (keywords == null) {
            keywords = new ArrayList<>();
        }
        return this.keywords;
    }

    /**
     * Gets the value of the equatorialCoordinates property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbEquatorialCoordinates }
     *     
     */
    public JaxbEquatorialCoordinates getEquatorialCoordinates() {
        return equatorialCoordinates;
    }

    /**
     * Sets the value of the equatorialCoordinates property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbEquatorialCoordinates }
     *     
     */
    public void setEquatorialCoordinates(JaxbEquatorialCoordinates value) {
        this.equatorialCoordinates = value;
    }

    /**
     * Gets the value of the backgroundTargetReq property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isBackgroundTargetReq() {
        return backgroundTargetReq;
    }

    /**
     * Sets the value of the backgroundTargetReq property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setBackgroundTargetReq(Boolean value) {
        this.backgroundTargetReq = value;
    }

    /**
     * Gets the value of the backgroundTargets property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the backgroundTargets property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBackgroundTargets().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getBackgroundTargets() {
        // Same lazy creation as for keywords. The returned list is the field itself, so edits to
        // it are what get marshalled.
        if (backgroundTargets == null) {
            backgroundTargets = new ArrayList<>();
        }
        return this.backgroundTargets;
    }

    /**
     * Gets the value of the etcRunNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEtcRunNumber() {
        return etcRunNumber;
    }

    /**
     * Sets the value of the etcRunNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEtcRunNumber(String value) {
        this.etcRunNumber = value;
    }

    /**
     * Gets the value of the targetConfirmationRun property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetConfirmationRun() {
        return targetConfirmationRun;
    }

    /**
     * Sets the value of the targetConfirmationRun property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetConfirmationRun(String value) {
        this.targetConfirmationRun = value;
    }

}
