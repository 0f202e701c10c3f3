package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the document root: unmarshalling a RomanProgram document yields an instance of this
 * class. The empty type name makes this an anonymous type. The empty propOrder leaves the children
 * unordered, as an xs:all group, so each may appear at most once and in any order in the input.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "RomanProgram")
public class JaxbRomanProgram {

    // Every child section is a single optional element. A null section is left out on output and
    // an absent one reads back as null, so callers must null-check each getter.
    @XmlElement(name = "ProgramInformation")
    protected JaxbProgramInformation programInformation;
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
    @XmlElement(name = "ExecutionPlans")
    protected JaxbExecutionPlans executionPlans;
    @XmlElement(name = "Cycles")
    protected JaxbCycleMap cycles;
    @XmlElement(name = "ProgramHistory")
    protected JaxbProgramHistory programHistory;
    @XmlElement(name = "ToolData")
    protected JaxbToolDataType toolData;
    @XmlElement(name = "Properties")
    protected JaxbProperties properties;
    // required=true marks the attribute as mandatory in the schema but is not enforced on reading
    // without schema validation. Because the field is a primitive int, a missing attribute reads
    // back as 0, and 0 is always written out rather than omitted.
    @XmlAttribute(name = "schemaVersion", required = true)
    protected int schemaVersion;
    // Version strings are kept as given and are not parsed or compared here; a null value omits
    // the attribute.
    @XmlAttribute(name = "APTVersion")
    protected String aptVersion;
    @XmlAttribute(name = "PRDVersion")
    protected String prdVersion;

    /**
     * Gets the value of the programInformation property.
     *
     * @return possible object is {@link JaxbProgramInformation }
     */
    public JaxbProgramInformation getProgramInformation() {
        return programInformation;
    }

    /**
     * Sets the value of the programInformation property.
     *
     * @param value allowed object is {@link JaxbProgramInformation }
     */
    public void setProgramInformation(JaxbProgramInformation value) {
        this.programInformation = value;
    }

    /**
     * Gets the value of the targets property.
     *
     * @return possible object is {@link JaxbTargets }
     */
    public JaxbTargets getTargets() {
        return targets;
    }

    /**
     * Sets the value of the targets property.
     *
     * @param value allowed object is {@link JaxbTargets }
     */
    public void setTargets(JaxbTargets value) {
        this.targets = value;
    }

    /**
     * Gets the value of the mosaicPatterns property.
     *
     * @return possible object is {@link JaxbMosaicPatterns }
     */
    public JaxbMosaicPatterns getMosaicPatterns() {
        return mosaicPatterns;
    }

    /**
     * Sets the value of the mosaicPatterns property.
     *
     * @param value allowed object is {@link JaxbMosaicPatterns }
     */
    public void setMosaicPatterns(JaxbMosaicPatterns value) {
        this.mosaicPatterns = value;
    }

    /**
     * Gets the value of the passPlans property.
     *
     * @return possible object is {@link JaxbPassPlans }
     */
    public JaxbPassPlans getPassPlans() {
        return passPlans;
    }

    /**
     * Sets the value of the passPlans property.
     *
     * @param value allowed object is {@link JaxbPassPlans }
     */
    public void setPassPlans(JaxbPassPlans value) {
        this.passPlans = value;
    }

    /**
     * Gets the value of the surveyPlan property.
     *
     * @return possible object is {@link JaxbSurveyPlan }
     */
    public JaxbSurveyPlan getSurveyPlan() {
        return surveyPlan;
    }

    /**
     * Sets the value of the surveyPlan property.
     *
     * @param value allowed object is {@link JaxbSurveyPlan }
     */
    public void setSurveyPlan(JaxbSurveyPlan value) {
        this.surveyPlan = value;
    }

    /**
     * Gets the value of the activities property.
     *
     * @return possible object is {@link JaxbActivities }
     */
    public JaxbActivities getActivities() {
        return activities;
    }

    /**
     * Sets the value of the activities property.
     *
     * @param value allowed object is {@link JaxbActivities }
     */
    public void setActivities(JaxbActivities value) {
        this.activities = value;
    }

    /**
     * Gets the value of the executionPlans property.
     *
     * @return possible object is {@link JaxbExecutionPlans }
     */
    public JaxbExecutionPlans getExecutionPlans() {
        return executionPlans;
    }

    /**
     * Sets the value of the executionPlans property.
     *
     * @param value allowed object is {@link JaxbExecutionPlans }
     */
    public void setExecutionPlans(JaxbExecutionPlans value) {
        this.executionPlans = value;
    }

    /**
     * Gets the value of the cycles property.
     *
     * @return possible object is {@link JaxbCycleMap }
     */
    public JaxbCycleMap getCycles() {
        return cycles;
    }

    /**
     * Sets the value of the cycles property.
     *
     * @param value allowed object is {@link JaxbCycleMap }
     */
    public void setCycles(JaxbCycleMap value) {
        this.cycles = value;
    }

    /**
     * Gets the value of the programHistory property.
     *
     * @return possible object is {@link JaxbProgramHistory }
     */
    public JaxbProgramHistory getProgramHistory() {
        return programHistory;
    }

    /**
     * Sets the value of the programHistory property.
     *
     * @param value allowed object is {@link JaxbProgramHistory }
     */
    public void setProgramHistory(JaxbProgramHistory value) {
        this.programHistory = value;
    }

    /**
     * Gets the value of the toolData property.
     *
     * @return possible object is {@link JaxbToolDataType }
     */
    public JaxbToolDataType getToolData() {
        return toolData;
    }

    /**
     * Sets the value of the toolData property.
     *
     * @param value allowed object is {@link JaxbToolDataType }
     */
    public void setToolData(JaxbToolDataType value) {
        this.toolData = value;
    }

    /**
     * Gets the value of the properties property.
     *
     * @return possible object is {@link JaxbProperties }
     */
    public JaxbProperties getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     *
     * @param value allowed object is {@link JaxbProperties }
     */
    public void setProperties(JaxbProperties value) {
        this.properties = value;
    }

    /**
     * Gets the value of the schemaVersion property.
     *
     */
    public int getSchemaVersion() {
        // Returns 0 both for schemaVersion="0" and for a document that lacks the attribute.
        return schemaVersion;
    }

    /**
     * Sets the value of the schemaVersion property.
     *
     */
    public void setSchemaVersion(int value) {
        this.schemaVersion = value;
    }

    /**
     * Gets the value of the aptVersion property.
     *
     * @return possible object is {@link String }
     */
    public String getAPTVersion() {
        // The accessor names use the upper-case acronym. With field access they do not affect the
        // attribute name, which comes from the annotation.
        return aptVersion;
    }

    /**
     * Sets the value of the aptVersion property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAPTVersion(String value) {
        this.aptVersion = value;
    }

    /**
     * Gets the value of the prdVersion property.
     *
     * @return possible object is {@link String }
     */
    public String getPRDVersion() {
        return prdVersion;
    }

    /**
     * Sets the value of the prdVersion property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPRDVersion(String value) {
        this.prdVersion = value;
    }

}
