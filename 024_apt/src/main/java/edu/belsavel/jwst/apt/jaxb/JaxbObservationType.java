/*
 * Maps one ObservationType element. It covers numbering, target, instrument, main and coordinated
 * templates, parallel settings, special requirements, mosaic parameters, observing windows,
 * visits, tool data, target count and ephemeris, plus three attributes. Children are other bound
 * types, so unmarshalling an observation builds the whole tree beneath it in one pass. Output
 * order comes from propOrder, not from the field declarations below, which run nearly in reverse.
 * Every property except the visit list has a getter and setter. Most getters return null when
 * their element or attribute is absent; isAutoTarget is the exception.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
   name = "ObservationType",
   propOrder = {
      "number",
      "duplication",
      "targetID",
      "label",
      "instrument",
      "template",
      "scienceDuration",
      "pureParallelSlotGroupName",
      "coordinatedParallel",
      "coordinatedParallelSet",
      "firstCoordinatedTemplate",
      "secondCoordinatedTemplate",
      "specialRequirements",
      "comments",
      "mosaicParameters",
      "observingWindowsContainer",
      "visit",
      "toolData",
    "numberOfTargets",
    "ephemeris"
})
public class JaxbObservationType {

    // Plan, MsaSelectedAngle and AutoTarget are attributes, so they sit outside propOrder, which
    // lists only child elements.
    @XmlAttribute(name = "Plan")
    protected String plan;
    // Float wrapper, so an absent MsaSelectedAngle attribute stays null rather than 0.0.
    @XmlAttribute(name = "MsaSelectedAngle")
    protected Float msaSelectedAngle;
    // Null when the attribute is absent; isAutoTarget turns that null into true.
    @XmlAttribute(name = "AutoTarget")
    protected Boolean autoTarget;
    @XmlElement(name = "ToolData")
    protected JaxbToolDataType toolData;
    // All Visit elements collect here in document order; with no setter, getVisit is the way to
    // read or add them.
    @XmlElement(name = "Visit")
    protected List<JaxbVisitType> visit;
    @XmlElement(name = "ObservingWindowsContainer")
    protected JaxbObservingWindowsContainerType observingWindowsContainer;
    @XmlElement(name = "MosaicParameters")
    protected JaxbMosaicParametersType mosaicParameters;
    @XmlElement(name = "Comments")
    protected String comments;
    @XmlElement(name = "SpecialRequirements")
    protected JaxbSpecialRequirementsType specialRequirements;
    // The two coordinated templates share JaxbTemplateType with the main template, so the only
    // record of which slot a template belongs to is the field it was read into.
    @XmlElement(name = "SecondCoordinatedTemplate")
    protected JaxbTemplateType secondCoordinatedTemplate;
    @XmlElement(name = "FirstCoordinatedTemplate")
    protected JaxbTemplateType firstCoordinatedTemplate;
    @XmlElement(name = "CoordinatedParallelSet")
    protected String coordinatedParallelSet;
    // Read through isCoordinatedParallel, which returns this wrapper unchanged, so a missing
    // element gives null and unboxing it directly would throw NullPointerException.
    @XmlElement(name = "CoordinatedParallel")
    protected Boolean coordinatedParallel;
    @XmlElement(name = "PureParallelSlotGroupName")
    protected String pureParallelSlotGroupName;
    // Bound as Integer, unlike Number and NumberOfTargets, which stay as text; null when the
    // element is absent.
    @XmlElement(name = "ScienceDuration")
    protected Integer scienceDuration;
    @XmlElement(name = "Template")
    protected JaxbTemplateType template;
    // The Instrument element is typed as xs:string in the schema mapping, while Java holds it as
    // JaxbInstrumentType.
    @XmlElement(name = "Instrument")
    @XmlSchemaType(name = "string")
    protected JaxbInstrumentType instrument;
    @XmlElement(name = "Label")
    protected String label;
    @XmlElement(name = "TargetID")
    protected String targetID;
    @XmlElement(name = "Duplication")
    protected Boolean duplication;
    // Number is a child element here and is held as text, whereas JaxbMosaicGroupType carries
    // Number as an Integer attribute.
    @XmlElement(name = "Number")
    protected String number;
    @XmlElement(name = "NumberOfTargets")
    protected String numberOfTargets;
    // Last in propOrder, so Ephemeris is written after NumberOfTargets and every other child
    // element.
    @XmlElement(name = "Ephemeris")
    protected JaxbEphemerisType ephemeris;

    public String getNumber() {
        return number;
    }

    public void setNumber(final String value) {
        this.number = value;
    }

    // Returns the raw Boolean, null when Duplication was absent, unlike isAutoTarget, which
    // supplies a default.
    public Boolean isDuplication() {
        return duplication;
    }

    public void setDuplication(final Boolean value) {
        this.duplication = value;
    }

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(final String value) {
        this.targetID = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String value) {
        this.label = value;
    }

    public JaxbInstrumentType getInstrument() {
        return instrument;
    }

    public void setInstrument(final JaxbInstrumentType value) {
        this.instrument = value;
    }

    public JaxbTemplateType getTemplate() {
        return template;
    }

    public void setTemplate(final JaxbTemplateType value) {
        this.template = value;
    }

    public Integer getScienceDuration() {
        return scienceDuration;
    }

    public void setScienceDuration(final Integer value) {
        this.scienceDuration = value;
    }

    public String getPureParallelSlotGroupName() {
        return pureParallelSlotGroupName;
    }

    public void setPureParallelSlotGroupName(final String value) {
        this.pureParallelSlotGroupName = value;
    }

    public Boolean isCoordinatedParallel() {
        return coordinatedParallel;
    }

    public void setCoordinatedParallel(final Boolean value) {
        this.coordinatedParallel = value;
    }

    public String getCoordinatedParallelSet() {
        return coordinatedParallelSet;
    }

    public void setCoordinatedParallelSet(final String value) {
        this.coordinatedParallelSet = value;
    }

    public JaxbTemplateType getFirstCoordinatedTemplate() {
        return firstCoordinatedTemplate;
    }

    public void setFirstCoordinatedTemplate(final JaxbTemplateType value) {
        this.firstCoordinatedTemplate = value;
    }

    public JaxbTemplateType getSecondCoordinatedTemplate() {
        return secondCoordinatedTemplate;
    }

    public void setSecondCoordinatedTemplate(final JaxbTemplateType value) {
        this.secondCoordinatedTemplate = value;
    }

    public JaxbSpecialRequirementsType getSpecialRequirements() {
        return specialRequirements;
    }

    public void setSpecialRequirements(final JaxbSpecialRequirementsType value) {
        this.specialRequirements = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(final String value) {
        this.comments = value;
    }

    public JaxbMosaicParametersType getMosaicParameters() {
        return mosaicParameters;
    }

    public void setMosaicParameters(final JaxbMosaicParametersType value) {
        this.mosaicParameters = value;
    }

    public JaxbObservingWindowsContainerType getObservingWindowsContainer() {
        return observingWindowsContainer;
    }

    public void setObservingWindowsContainer(final JaxbObservingWindowsContainerType value) {
        this.observingWindowsContainer = value;
    }

    // Creates an empty list the first time and returns that same list afterwards, so callers
    // append visits to it directly.
    public List<JaxbVisitType> getVisit() {
        if (visit == null) {
            visit = new ArrayList<>();
        }
        return this.visit;
    }

    public JaxbToolDataType getToolData() {
        return toolData;
    }

    public void setToolData(final JaxbToolDataType value) {
        this.toolData = value;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(final String value) {
        this.plan = value;
    }

    public Float getMsaSelectedAngle() {
        return msaSelectedAngle;
    }

    public void setMsaSelectedAngle(final Float value) {
        this.msaSelectedAngle = value;
    }

    // Defaults to true when the AutoTarget attribute is missing: no attribute gives true,
    // AutoTarget="false" gives false, and AutoTarget="true" gives true. The return type is
    // primitive boolean, so it never yields null.
    public boolean isAutoTarget() {
        if (autoTarget == null) {
            return true;
        } else {
            return autoTarget;
        }
    }

    // Passing null clears the attribute; isAutoTarget then reports true again, and marshalling
    // leaves AutoTarget out.
    public void setAutoTarget(final Boolean value) {
        this.autoTarget = value;
    }

    public String getNumberOfTargets() {
        return numberOfTargets;
    }

    public void setNumberOfTargets(String value) {
        this.numberOfTargets = value;
    }

    public JaxbEphemerisType getEphemeris() {
        return ephemeris;
    }

    public void setEphemeris(JaxbEphemerisType value) {
        this.ephemeris = value;
    }

}
