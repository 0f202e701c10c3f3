package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExecutionPlan complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecutionPlan", propOrder = {
    "segment",
    "label",
    "comments",
    "targets",
    "mosaicPatterns",
    "passPlans",
    "surveyPlan",
    "activities"
})
public class JaxbExecutionPlan {

    // Segment is the only repeated element in the plan. Each Segment child becomes one list entry,
    // in document order. The field has no setter and can be null until getSegment is first called.
    @XmlElement(name = "Segment")
    protected List<JaxbSegment> segment;
    @XmlElement(name = "Label")
    protected String label;
    @XmlElement(name = "Comments")
    protected String comments;
    // Targets, MosaicPatterns, PassPlans, SurveyPlan and Activities are single nested containers,
    // and each is null when absent. propOrder writes them, in that order, after Segment, Label and
    // Comments.
    @XmlElement(name = "Targets")
    protected JaxbTargets targets;
    @XmlElement(name = "MosaicPatterns")
    protected JaxbMosaicPatterns mosaicPatterns;
    @XmlElement(name = "PassPlans")
    protected JaxbPassPlans passPlans;
    @XmlElement(name = "SurveyPlan")
    protected JaxbSurveyPlan surveyPlan;
    @XmlElement(name = "Activities")
    protected JaxbActivities activities;
    // ProgramId and Number are attributes, so they lie outside propOrder. Because they are boxed
    // Integers, an absent attribute reads as null rather than 0.
    @XmlAttribute(name = "ProgramId")
    protected Integer programId;
    @XmlAttribute(name = "Number")
    protected Integer number;

    /**
     * Gets the value of the segment property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the segment property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSegment().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSegment }
     * 
     * 
     */
    public List<JaxbSegment> getSegment() {
        // Creating the list on first access means callers never get null. A plan read with no
        // Segment elements returns an empty list, and an empty list writes no Segment elements.
        if (segment == null) {
            segment = new ArrayList<>();
        }
        // The list returned is the field itself, so whatever the caller adds or removes is what
        // gets marshalled. ArrayList is not synchronized, so concurrent edits need outside
        // locking.
        return this.segment;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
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

    /**
     * Gets the value of the targets property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbTargets }
     *     
     */
    public JaxbTargets getTargets() {
        return targets;
    }

    /**
     * Sets the value of the targets property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbTargets }
     *     
     */
    public void setTargets(JaxbTargets value) {
        this.targets = value;
    }

    /**
     * Gets the value of the mosaicPatterns property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbMosaicPatterns }
     *     
     */
    public JaxbMosaicPatterns getMosaicPatterns() {
        return mosaicPatterns;
    }

    /**
     * Sets the value of the mosaicPatterns property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbMosaicPatterns }
     *     
     */
    public void setMosaicPatterns(JaxbMosaicPatterns value) {
        this.mosaicPatterns = value;
    }

    /**
     * Gets the value of the passPlans property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbPassPlans }
     *     
     */
    public JaxbPassPlans getPassPlans() {
        return passPlans;
    }

    /**
     * Sets the value of the passPlans property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbPassPlans }
     *     
     */
    public void setPassPlans(JaxbPassPlans value) {
        this.passPlans = value;
    }

    /**
     * Gets the value of the surveyPlan property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbSurveyPlan }
     *     
     */
    public JaxbSurveyPlan getSurveyPlan() {
        return surveyPlan;
    }

    /**
     * Sets the value of the surveyPlan property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbSurveyPlan }
     *     
     */
    public void setSurveyPlan(JaxbSurveyPlan value) {
        this.surveyPlan = value;
    }

    /**
     * Gets the value of the activities property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbActivities }
     *     
     */
    public JaxbActivities getActivities() {
        return activities;
    }

    /**
     * Sets the value of the activities property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbActivities }
     *     
     */
    public void setActivities(JaxbActivities value) {
        this.activities = value;
    }

    /**
     * Gets the value of the programId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getProgramId() {
        return programId;
    }

    /**
     * Sets the value of the programId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setProgramId(Integer value) {
        this.programId = value;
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

}
