package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ObservationRuleType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservationRuleType", propOrder = {
    "id",
    "timesInTheSameShutter",
    "timesToMitigateBadPixels",
    "coverWavelengthGap",
    "background",
    "timesToImproveDispersionSampling",
    "extendedSourceAreaSampling",
    "maxSecondsInTheSameRow",
    "maxNumberOfExposures",
    "contaminationRules",
    "sweetSpotTolerance",
    "maxDistanceForTargetAcqusitions",
    "slitlet",
    "slitletPattern",
    "name",
    "constraint",
    "shouldNod",
    "allowConatmination"
})
public class JaxbObservationRuleType {

    // Fields are bound directly by JAXB, and propOrder must name every element field exactly as
    // declared. A missing id element unmarshals as 0. The Boolean properties use is-prefixed
    // getters that return the wrapper type, so each of them can return null.
    protected int id;
    protected Integer timesInTheSameShutter;
    protected Integer timesToMitigateBadPixels;
    // This is null when the element is absent. Code such as if (rule.isCoverWavelengthGap())
    // unboxes the value and throws NullPointerException in that case; comparing with Boolean.TRUE
    // treats absent as false.
    protected Boolean coverWavelengthGap;
    protected Integer background;
    protected Integer timesToImproveDispersionSampling;
    protected Boolean extendedSourceAreaSampling;
    // A null limit means the element was absent. Null is distinct from 0, and callers have to
    // handle both cases.
    protected Integer maxSecondsInTheSameRow;
    protected Integer maxNumberOfExposures;
    // Each entry becomes its own repeated contaminationRules element. For example, [1, 2] is
    // written as two elements in that order.
    @XmlElement(type = Integer.class)
    protected List<Integer> contaminationRules;
    protected Double sweetSpotTolerance;
    // The element name comes from the field name exactly as it is spelled. Renaming the field
    // changes the XML it reads and writes, and existing files with the old element would then be
    // ignored.
    protected Double maxDistanceForTargetAcqusitions;
    protected String slitlet;
    protected String slitletPattern;
    protected String name;
    // Without an annotation, each entry is written as a constraint element, using the mapping
    // declared on JaxbMsaConstraint.
    protected List<JaxbMsaConstraint> constraint;
    protected Boolean shouldNod;
    // As with the other fields, this field's spelling is the element name. Keep the field name, or
    // add an @XmlElement name, when refactoring.
    protected Boolean allowConatmination;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the timesInTheSameShutter property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTimesInTheSameShutter() {
        return timesInTheSameShutter;
    }

    /**
     * Sets the value of the timesInTheSameShutter property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTimesInTheSameShutter(Integer value) {
        this.timesInTheSameShutter = value;
    }

    /**
     * Gets the value of the timesToMitigateBadPixels property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTimesToMitigateBadPixels() {
        return timesToMitigateBadPixels;
    }

    /**
     * Sets the value of the timesToMitigateBadPixels property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTimesToMitigateBadPixels(Integer value) {
        this.timesToMitigateBadPixels = value;
    }

    /**
     * Gets the value of the coverWavelengthGap property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCoverWavelengthGap() {
        return coverWavelengthGap;
    }

    /**
     * Sets the value of the coverWavelengthGap property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCoverWavelengthGap(Boolean value) {
        this.coverWavelengthGap = value;
    }

    /**
     * Gets the value of the background property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBackground() {
        return background;
    }

    /**
     * Sets the value of the background property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBackground(Integer value) {
        this.background = value;
    }

    /**
     * Gets the value of the timesToImproveDispersionSampling property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTimesToImproveDispersionSampling() {
        return timesToImproveDispersionSampling;
    }

    /**
     * Sets the value of the timesToImproveDispersionSampling property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTimesToImproveDispersionSampling(Integer value) {
        this.timesToImproveDispersionSampling = value;
    }

    /**
     * Gets the value of the extendedSourceAreaSampling property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isExtendedSourceAreaSampling() {
        return extendedSourceAreaSampling;
    }

    /**
     * Sets the value of the extendedSourceAreaSampling property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setExtendedSourceAreaSampling(Boolean value) {
        this.extendedSourceAreaSampling = value;
    }

    /**
     * Gets the value of the maxSecondsInTheSameRow property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMaxSecondsInTheSameRow() {
        return maxSecondsInTheSameRow;
    }

    /**
     * Sets the value of the maxSecondsInTheSameRow property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxSecondsInTheSameRow(Integer value) {
        this.maxSecondsInTheSameRow = value;
    }

    /**
     * Gets the value of the maxNumberOfExposures property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMaxNumberOfExposures() {
        return maxNumberOfExposures;
    }

    /**
     * Sets the value of the maxNumberOfExposures property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMaxNumberOfExposures(Integer value) {
        this.maxNumberOfExposures = value;
    }

    /**
     * Gets the value of the contaminationRules property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the contaminationRules property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContaminationRules().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Integer }
     * 
     * 
     */
    public List<Integer> getContaminationRules() {
        // This getter never returns null. The first call stores an empty list, and an empty list
        // produces no contaminationRules elements on output.
        if (contaminationRules == null) {
            contaminationRules = new ArrayList<Integer>();
        }
        return this.contaminationRules;
    }

    /**
     * Gets the value of the sweetSpotTolerance property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getSweetSpotTolerance() {
        return sweetSpotTolerance;
    }

    /**
     * Sets the value of the sweetSpotTolerance property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setSweetSpotTolerance(Double value) {
        this.sweetSpotTolerance = value;
    }

    /**
     * Gets the value of the maxDistanceForTargetAcqusitions property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getMaxDistanceForTargetAcqusitions() {
        return maxDistanceForTargetAcqusitions;
    }

    /**
     * Sets the value of the maxDistanceForTargetAcqusitions property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setMaxDistanceForTargetAcqusitions(Double value) {
        this.maxDistanceForTargetAcqusitions = value;
    }

    /**
     * Gets the value of the slitlet property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSlitlet() {
        return slitlet;
    }

    /**
     * Sets the value of the slitlet property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSlitlet(String value) {
        this.slitlet = value;
    }

    /**
     * Gets the value of the slitletPattern property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSlitletPattern() {
        return slitletPattern;
    }

    /**
     * Sets the value of the slitletPattern property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSlitletPattern(String value) {
        this.slitletPattern = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the constraint property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the constraint property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConstraint().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbMsaConstraint }
     * 
     * 
     */
    public List<JaxbMsaConstraint> getConstraint() {
        // This creates the list on first use. Entries are written as constraint elements after
        // name and before shouldNod, following propOrder.
        if (constraint == null) {
            constraint = new ArrayList<JaxbMsaConstraint>();
        }
        return this.constraint;
    }

    /**
     * Gets the value of the shouldNod property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isShouldNod() {
        // This returns null when shouldNod is absent, so check for null before unboxing.
        return shouldNod;
    }

    /**
     * Sets the value of the shouldNod property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setShouldNod(Boolean value) {
        this.shouldNod = value;
    }

    /**
     * Gets the value of the allowConatmination property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAllowConatmination() {
        return allowConatmination;
    }

    /**
     * Sets the value of the allowConatmination property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAllowConatmination(Boolean value) {
        this.allowConatmination = value;
    }

}
