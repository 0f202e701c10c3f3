package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProposalInformation complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalInformation", propOrder = {
    "proposalPhase",
    "title",
    "_abstract",
    "proposalID",
    "belsavelEditNumber",
    "proposalCategory",
    "proposalCategorySubtype",
    "proposalSize",
    "proprietaryPeriod",
    "expTimeParamOverride",
    "scientificCategory",
    "secondaryScientificCategory",
    "scienceKeyword",
    "pureParallelProposal",
    "cycle",
    "requestedTime",
    "allocatedTime",
    "calibration",
    "treasury",
    "legacy",
    "theory",
    "dataScience",
    "cloudComputing",
    "chargedTime",
    "timeRequestThisCycle",
    "explainTimeRequest",
    "nextCycleDuration",
    "nextCyclePercent",
    "parallelNextCycle",
    "thirdCycleDuration",
    "thirdCyclePercent",
    "parallelThirdCycle",
    "explainUnschedulable",
    "xmmNewtonKsec",
    "chandraKsec",
    "spitzerHours",
    "noaoNights",
    "nraoHours",
    "hstOrbits",
    "tessTargets",
    "noSimilarSubmissions",
    "pdfAttachment",
    "observingDescription",
    "teamExpertise",
    "principalInvestigator",
    "coInvestigator",
    "cyclePlusThreeDuration",
    "cyclePlusThreePercent",
    "parallelCyclePlusThree",
    "cyclePlusFourDuration",
    "cyclePlusFourPercent",
    "parallelCyclePlusFour",
    "explainMazUsage",
    "coordinatedParallelTime",
    "ddType",
    "numberOfPointings",
    "minPointingDuration",
    "prefPointingDuration",
    "maxPointingDuration",
    "jwstRomanScience",
    "hwoPrecursorScience",
    "goArchival",
    "multiObservatory",
    "longTermMonitoring",
    "almaHours",
    "nasaKeckNights",
    "targetOfOpportunityActivations",
    "multiObservatoryRole",
    "primarySubmission"
})
public class JaxbProposalInformation {

    // Output element order follows propOrder, not the order of these fields. Every propOrder entry
    // must equal a field name, and every bound field must appear there, so adding or renaming a
    // field without updating propOrder makes JAXBContext creation fail with an
    // IllegalAnnotationsException.
    @XmlElement(name = "ProposalPhase")
    protected String proposalPhase;
    @XmlElement(name = "Title")
    protected String title;
    // The leading underscore is needed because abstract is a Java keyword. propOrder lists the
    // field as "_abstract", while the annotation keeps the XML element named Abstract.
    @XmlElement(name = "Abstract")
    protected String _abstract;
    @XmlElement(name = "ProposalID")
    protected String proposalID;
    @XmlElement(name = "BelsavelEditNumber")
    protected String belsavelEditNumber;
    @XmlElement(name = "ProposalCategory")
    protected String proposalCategory;
    // Only the nine constant names of JaxbProposalCategorySubtypeType are valid values, and case
    // matters: "NIRCAM" matches, "NirCam" does not. @XmlSchemaType marks the element as xs:string
    // for schema generation.
    @XmlElement(name = "ProposalCategorySubtype")
    @XmlSchemaType(name = "string")
    protected JaxbProposalCategorySubtypeType proposalCategorySubtype;
    @XmlElement(name = "ProposalSize")
    protected String proposalSize;
    // ProposalSize and ProprietaryPeriod are kept as text with no parsing or range check, so
    // callers needing numbers must parse and handle bad input themselves.
    @XmlElement(name = "ProprietaryPeriod")
    protected String proprietaryPeriod;
    // The flag fields are Boolean wrappers, so an absent element leaves null, which is distinct
    // from false. Unboxing null throws a NullPointerException, and Boolean.TRUE.equals(value)
    // avoids it. As xs:boolean, input "1" and "0" are read as true and false.
    @XmlElement(name = "ExpTimeParamOverride")
    protected Boolean expTimeParamOverride;
    @XmlElement(name = "ScientificCategory")
    protected String scientificCategory;
    @XmlElement(name = "SecondaryScientificCategory")
    protected String secondaryScientificCategory;
    // Each keyword is its own ScienceKeyword element with no wrapper element. List order is the
    // element order, and duplicates are kept.
    @XmlElement(name = "ScienceKeyword")
    protected List<String> scienceKeyword;
    @XmlElement(name = "PureParallelProposal")
    protected Boolean pureParallelProposal;
    @XmlElement(name = "Cycle")
    protected String cycle;
    // RequestedTime repeats in the same way: every list item becomes one RequestedTime element, in
    // list order.
    @XmlElement(name = "RequestedTime")
    protected List<JaxbRequestedTimeType> requestedTime;
    // AllocatedTime is a Double and ChargedTime the text of one; both are null when absent. Nothing
    // in this class relates the two, so a charged time above the allocated time is stored as given.
    @XmlElement(name = "AllocatedTime")
    protected Double allocatedTime;
    @XmlElement(name = "Calibration")
    protected Boolean calibration;
    @XmlElement(name = "Treasury")
    protected Boolean treasury;
    @XmlElement(name = "Legacy")
    protected Boolean legacy;
    @XmlElement(name = "Theory")
    protected Boolean theory;
    @XmlElement(name = "DataScience")
    protected Boolean dataScience;
    @XmlElement(name = "CloudComputing")
    protected Boolean cloudComputing;
    @XmlElement(name = "ChargedTime")
    protected String chargedTime;
    // The time request and later-cycle fields are raw strings with no numeric or range check. A
    // NextCyclePercent of "150" or "abc" is stored unchanged, and arithmetic on these values must
    // parse first.
    @XmlElement(name = "TimeRequestThisCycle")
    protected String timeRequestThisCycle;
    @XmlElement(name = "ExplainTimeRequest")
    protected String explainTimeRequest;
    @XmlElement(name = "NextCycleDuration")
    protected String nextCycleDuration;
    @XmlElement(name = "NextCyclePercent")
    protected String nextCyclePercent;
    @XmlElement(name = "ParallelNextCycle")
    protected Boolean parallelNextCycle;
    @XmlElement(name = "ThirdCycleDuration")
    protected String thirdCycleDuration;
    @XmlElement(name = "ThirdCyclePercent")
    protected String thirdCyclePercent;
    @XmlElement(name = "ParallelThirdCycle")
    protected Boolean parallelThirdCycle;
    @XmlElement(name = "ExplainUnschedulable")
    protected String explainUnschedulable;
    // The other-facility amounts are strings, so "12.5" stays text here. An empty element gives ""
    // while an absent one gives null, and callers that treat both as "no request" must check both.
    @XmlElement(name = "XmmNewtonKsec")
    protected String xmmNewtonKsec;
    @XmlElement(name = "ChandraKsec")
    protected String chandraKsec;
    @XmlElement(name = "SpitzerHours")
    protected String spitzerHours;
    // The XML name comes from the annotation, not from the accessor spelling, so getNOIRLabNights
    // and getNRAOHours do not affect the element names.
    @XmlElement(name = "NOIRLabNights")
    protected String noaoNights;
    @XmlElement(name = "NRAOHours")
    protected String nraoHours;
    @XmlElement(name = "HstOrbits")
    protected String hstOrbits;
    @XmlElement(name = "TessTargets")
    protected String tessTargets;
    @XmlElement(name = "NoSimilarSubmissions")
    protected Boolean noSimilarSubmissions;
    // @XmlSchemaType anyURI affects only the generated schema type. The value is held as a plain
    // String, and this class does no URI syntax check.
    @XmlElement(name = "PdfAttachment")
    @XmlSchemaType(name = "anyURI")
    protected String pdfAttachment;
    @XmlElement(name = "ObservingDescription")
    protected String observingDescription;
    @XmlElement(name = "TeamExpertise")
    protected String teamExpertise;
    // A single optional element, left null when absent, so callers must null-check before reading
    // the investigator's fields.
    @XmlElement(name = "PrincipalInvestigator")
    protected JaxbPrincipalInvestigator principalInvestigator;
    // Unlike PrincipalInvestigator this repeats, and each list item becomes one CoInvestigator
    // element after the PrincipalInvestigator element, as fixed by propOrder.
    @XmlElement(name = "CoInvestigator")
    protected List<JaxbCoInvestigator> coInvestigator;
    @XmlElement(name = "CyclePlusThreeDuration")
    protected String cyclePlusThreeDuration;
    @XmlElement(name = "CyclePlusThreePercent")
    protected String cyclePlusThreePercent;
    @XmlElement(name = "ParallelCyclePlusThree")
    protected Boolean parallelCyclePlusThree;
    @XmlElement(name = "CyclePlusFourDuration")
    protected String cyclePlusFourDuration;
    @XmlElement(name = "CyclePlusFourPercent")
    protected String cyclePlusFourPercent;
    @XmlElement(name = "ParallelCyclePlusFour")
    protected Boolean parallelCyclePlusFour;
    @XmlElement(name = "ExplainMazUsage")
    protected String explainMazUsage;
    @XmlElement(name = "CoordinatedParallelTime")
    protected String coordinatedParallelTime;
    @XmlElement(name = "DDType")
    protected String ddType;
    @XmlElement(name = "NumberOfPointings")
    protected Integer numberOfPointings;
    @XmlElement(name = "MinPointingDuration")
    protected Double minPointingDuration;
    @XmlElement(name = "PrefPointingDuration")
    protected Double prefPointingDuration;
    @XmlElement(name = "MaxPointingDuration")
    protected Double maxPointingDuration;
    @XmlElement(name = "JwstRomanScience")
    protected Boolean jwstRomanScience;
    @XmlElement(name = "HWOPrecursorScience")
    protected Boolean hwoPrecursorScience;
    @XmlElement(name = "GoArchival")
    protected Boolean goArchival;
    @XmlElement(name = "MultiObservatory")
    protected Boolean multiObservatory;
    @XmlElement(name = "LongTermMonitoring")
    protected Boolean longTermMonitoring;
    @XmlElement(name = "ALMAHours")
    protected String almaHours;
    @XmlElement(name = "NASAKeckNights")
    protected String nasaKeckNights;
    @XmlElement(name = "TargetOfOpportunityActivations")
    protected JaxbTargetOfOpportunityActivations targetOfOpportunityActivations;
    @XmlElement(name = "MultiObservatoryRole")
    protected String multiObservatoryRole;
    @XmlElement(name = "PrimarySubmission")
    protected JaxbPrimarySubmissionType primarySubmission;

    /**
     * Gets the value of the proposalPhase property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProposalPhase() {
        // With FIELD access JAXB never calls these getters and setters, so logic added to them is
        // skipped during marshalling and unmarshalling.
        return proposalPhase;
    }

    /**
     * Sets the value of the proposalPhase property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProposalPhase(String value) {
        this.proposalPhase = value;
    }

    /**
     * Gets the value of the title property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the abstract property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAbstract() {
        // Reads the _abstract field. The property is still exposed to Java callers as Abstract.
        return _abstract;
    }

    /**
     * Sets the value of the abstract property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAbstract(String value) {
        this._abstract = value;
    }

    /**
     * Gets the value of the proposalID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProposalID() {
        return proposalID;
    }

    /**
     * Sets the value of the proposalID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProposalID(String value) {
        this.proposalID = value;
    }

    /**
     * Gets the value of the belsavelEditNumber property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBelsavelEditNumber() {
        return belsavelEditNumber;
    }

    /**
     * Sets the value of the belsavelEditNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBelsavelEditNumber(String value) {
        this.belsavelEditNumber = value;
    }

    /**
     * Gets the value of the proposalCategory property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProposalCategory() {
        return proposalCategory;
    }

    /**
     * Sets the value of the proposalCategory property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProposalCategory(String value) {
        this.proposalCategory = value;
    }

    /**
     * Gets the value of the proposalCategorySubtype property.
     *
     * @return
     *     possible object is
     *     {@link JaxbProposalCategorySubtypeType }
     *
     */
    public JaxbProposalCategorySubtypeType getProposalCategorySubtype() {
        // Returns null when the element is absent.
        return proposalCategorySubtype;
    }

    /**
     * Sets the value of the proposalCategorySubtype property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbProposalCategorySubtypeType }
     *
     */
    public void setProposalCategorySubtype(JaxbProposalCategorySubtypeType value) {
        this.proposalCategorySubtype = value;
    }

    /**
     * Gets the value of the proposalSize property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProposalSize() {
        return proposalSize;
    }

    /**
     * Sets the value of the proposalSize property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProposalSize(String value) {
        this.proposalSize = value;
    }

    /**
     * Gets the value of the proprietaryPeriod property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProprietaryPeriod() {
        return proprietaryPeriod;
    }

    /**
     * Sets the value of the proprietaryPeriod property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProprietaryPeriod(String value) {
        this.proprietaryPeriod = value;
    }

    /**
     * Gets the value of the expTimeParamOverride property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isExpTimeParamOverride() {
        // Because this is-getter returns Boolean rather than boolean, java.beans introspection
        // does not report it as a readable property. It can also return null.
        return expTimeParamOverride;
    }

    /**
     * Sets the value of the expTimeParamOverride property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setExpTimeParamOverride(Boolean value) {
        this.expTimeParamOverride = value;
    }

    /**
     * Gets the value of the scientificCategory property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScientificCategory() {
        return scientificCategory;
    }

    /**
     * Sets the value of the scientificCategory property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScientificCategory(String value) {
        this.scientificCategory = value;
    }

    /**
     * Gets the value of the secondaryScientificCategory property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSecondaryScientificCategory() {
        return secondaryScientificCategory;
    }

    /**
     * Sets the value of the secondaryScientificCategory property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSecondaryScientificCategory(String value) {
        this.secondaryScientificCategory = value;
    }

    /**
     * Gets the value of the scienceKeyword property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the scienceKeyword property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     * getScienceKeyword().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getScienceKeyword() {
        // The list is created on first call, so this never returns null, and an absent list cannot
        // be told apart from an empty one. An empty list writes no ScienceKeyword elements.
        if (scienceKeyword == null) {
            scienceKeyword = new ArrayList<>();
        }
        return this.scienceKeyword;
    }

    /**
     * Gets the value of the pureParallelProposal property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isPureParallelProposal() {
        return pureParallelProposal;
    }

    /**
     * Sets the value of the pureParallelProposal property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setPureParallelProposal(Boolean value) {
        this.pureParallelProposal = value;
    }

    /**
     * Gets the value of the cycle property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCycle() {
        return cycle;
    }

    /**
     * Sets the value of the cycle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCycle(String value) {
        this.cycle = value;
    }

    /**
     * Gets the value of the requestedTime property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the requestedTime property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     * getRequestedTime().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbRequestedTimeType }
     *
     *
     */
    public List<JaxbRequestedTimeType> getRequestedTime() {
        // The list is created lazily, so this never returns null. There is no setter, so items are
        // added to or removed from this live list.
        if (requestedTime == null) {
            requestedTime = new ArrayList<>();
        }
        return this.requestedTime;
    }

    /**
     * Gets the value of the allocatedTime property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getAllocatedTime() {
        // Returns null when AllocatedTime is absent, so unboxing into a double throws a
        // NullPointerException.
        return allocatedTime;
    }

    /**
     * Sets the value of the allocatedTime property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setAllocatedTime(Double value) {
        this.allocatedTime = value;
    }

    /**
     * Gets the value of the calibration property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isCalibration() {
        return calibration;
    }

    /**
     * Sets the value of the calibration property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setCalibration(Boolean value) {
        this.calibration = value;
    }

    /**
     * Gets the value of the treasury property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isTreasury() {
        return treasury;
    }

    /**
     * Sets the value of the treasury property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setTreasury(Boolean value) {
        this.treasury = value;
    }

    /**
     * Gets the value of the legacy property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isLegacy() {
        return legacy;
    }

    /**
     * Sets the value of the legacy property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setLegacy(Boolean value) {
        this.legacy = value;
    }

    /**
     * Gets the value of the theory property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isTheory() {
        return theory;
    }

    /**
     * Sets the value of the theory property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setTheory(Boolean value) {
        this.theory = value;
    }

    /**
     * Gets the value of the dataScience property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isDataScience() {
        return dataScience;
    }

    /**
     * Sets the value of the dataScience property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setDataScience(Boolean value) {
        this.dataScience = value;
    }

    /**
     * Gets the value of the cloudComputing property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isCloudComputing() {
        return cloudComputing;
    }

    /**
     * Sets the value of the cloudComputing property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setCloudComputing(Boolean value) {
        this.cloudComputing = value;
    }

    /**
     * Gets the value of the chargedTime property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getChargedTime() {
        // Returns null when ChargedTime is absent.
        return chargedTime;
    }

    /**
     * Sets the value of the chargedTime property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setChargedTime(String value) {
        this.chargedTime = value;
    }

    /**
     * Gets the value of the timeRequestThisCycle property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTimeRequestThisCycle() {
        return timeRequestThisCycle;
    }

    /**
     * Sets the value of the timeRequestThisCycle property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTimeRequestThisCycle(String value) {
        this.timeRequestThisCycle = value;
    }

    /**
     * Gets the value of the explainTimeRequest property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExplainTimeRequest() {
        return explainTimeRequest;
    }

    /**
     * Sets the value of the explainTimeRequest property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExplainTimeRequest(String value) {
        this.explainTimeRequest = value;
    }

    /**
     * Gets the value of the nextCycleDuration property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNextCycleDuration() {
        return nextCycleDuration;
    }

    /**
     * Sets the value of the nextCycleDuration property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNextCycleDuration(String value) {
        this.nextCycleDuration = value;
    }

    /**
     * Gets the value of the nextCyclePercent property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNextCyclePercent() {
        return nextCyclePercent;
    }

    /**
     * Sets the value of the nextCyclePercent property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNextCyclePercent(String value) {
        this.nextCyclePercent = value;
    }

    /**
     * Gets the value of the parallelNextCycle property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isParallelNextCycle() {
        return parallelNextCycle;
    }

    /**
     * Sets the value of the parallelNextCycle property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setParallelNextCycle(Boolean value) {
        this.parallelNextCycle = value;
    }

    /**
     * Gets the value of the thirdCycleDuration property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getThirdCycleDuration() {
        return thirdCycleDuration;
    }

    /**
     * Sets the value of the thirdCycleDuration property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setThirdCycleDuration(String value) {
        this.thirdCycleDuration = value;
    }

    /**
     * Gets the value of the thirdCyclePercent property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getThirdCyclePercent() {
        return thirdCyclePercent;
    }

    /**
     * Sets the value of the thirdCyclePercent property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setThirdCyclePercent(String value) {
        this.thirdCyclePercent = value;
    }

    /**
     * Gets the value of the parallelThirdCycle property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isParallelThirdCycle() {
        return parallelThirdCycle;
    }

    /**
     * Sets the value of the parallelThirdCycle property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setParallelThirdCycle(Boolean value) {
        this.parallelThirdCycle = value;
    }

    /**
     * Gets the value of the explainUnschedulable property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExplainUnschedulable() {
        return explainUnschedulable;
    }

    /**
     * Sets the value of the explainUnschedulable property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExplainUnschedulable(String value) {
        this.explainUnschedulable = value;
    }

    /**
     * Gets the value of the xmmNewtonKsec property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getXmmNewtonKsec() {
        return xmmNewtonKsec;
    }

    /**
     * Sets the value of the xmmNewtonKsec property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setXmmNewtonKsec(String value) {
        this.xmmNewtonKsec = value;
    }

    /**
     * Gets the value of the chandraKsec property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getChandraKsec() {
        return chandraKsec;
    }

    /**
     * Sets the value of the chandraKsec property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setChandraKsec(String value) {
        this.chandraKsec = value;
    }

    /**
     * Gets the value of the spitzerHours property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSpitzerHours() {
        return spitzerHours;
    }

    /**
     * Sets the value of the spitzerHours property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSpitzerHours(String value) {
        this.spitzerHours = value;
    }

    /**
     * Gets the value of the noaoNights property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNOIRLabNights() {
        return noaoNights;
    }

    /**
     * Sets the value of the noaoNights property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNOIRLabNights(String value) {
        this.noaoNights = value;
    }

    /**
     * Gets the value of the nraoHours property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNRAOHours() {
        return nraoHours;
    }

    /**
     * Sets the value of the nraoHours property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNRAOHours(String value) {
        this.nraoHours = value;
    }

    /**
     * Gets the value of the hstOrbits property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getHstOrbits() {
        return hstOrbits;
    }

    /**
     * Sets the value of the hstOrbits property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setHstOrbits(String value) {
        this.hstOrbits = value;
    }

    /**
     * Gets the value of the tessTargets property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTessTargets() {
        return tessTargets;
    }

    /**
     * Sets the value of the tessTargets property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTessTargets(String value) {
        this.tessTargets = value;
    }

    /**
     * Gets the value of the noSimilarSubmissions property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isNoSimilarSubmissions() {
        return noSimilarSubmissions;
    }

    /**
     * Sets the value of the noSimilarSubmissions property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setNoSimilarSubmissions(Boolean value) {
        this.noSimilarSubmissions = value;
    }

    /**
     * Gets the value of the pdfAttachment property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPdfAttachment() {
        return pdfAttachment;
    }

    /**
     * Sets the value of the pdfAttachment property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPdfAttachment(String value) {
        this.pdfAttachment = value;
    }

    /**
     * Gets the value of the observingDescription property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getObservingDescription() {
        return observingDescription;
    }

    /**
     * Sets the value of the observingDescription property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setObservingDescription(String value) {
        this.observingDescription = value;
    }

    /**
     * Gets the value of the teamExpertise property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTeamExpertise() {
        return teamExpertise;
    }

    /**
     * Sets the value of the teamExpertise property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTeamExpertise(String value) {
        this.teamExpertise = value;
    }

    /**
     * Gets the value of the principalInvestigator property.
     *
     * @return
     *     possible object is
     *     {@link JaxbPrincipalInvestigator }
     *
     */
    public JaxbPrincipalInvestigator getPrincipalInvestigator() {
        return principalInvestigator;
    }

    /**
     * Sets the value of the principalInvestigator property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbPrincipalInvestigator }
     *
     */
    public void setPrincipalInvestigator(JaxbPrincipalInvestigator value) {
        this.principalInvestigator = value;
    }

    /**
     * Gets the value of the coInvestigator property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the coInvestigator property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     * getCoInvestigator().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbCoInvestigator }
     *
     *
     */
    public List<JaxbCoInvestigator> getCoInvestigator() {
        // The list is created lazily, so this never returns null. With no setter, replacing the
        // investigators means calling clear() and then addAll() on the returned list.
        if (coInvestigator == null) {
            coInvestigator = new ArrayList<>();
        }
        return this.coInvestigator;
    }

    public String getCyclePlusThreeDuration() {
        return cyclePlusThreeDuration;
    }

    public void setCyclePlusThreeDuration(String value) {
        this.cyclePlusThreeDuration = value;
    }

    public String getCyclePlusThreePercent() {
        return cyclePlusThreePercent;
    }

    public void setCyclePlusThreePercent(String value) {
        this.cyclePlusThreePercent = value;
    }

    public Boolean isParallelCyclePlusThree() {
        return parallelCyclePlusThree;
    }

    public void setParallelCyclePlusThree(Boolean value) {
        this.parallelCyclePlusThree = value;
    }

    public String getCyclePlusFourDuration() {
        return cyclePlusFourDuration;
    }

    public void setCyclePlusFourDuration(String value) {
        this.cyclePlusFourDuration = value;
    }

    public String getCyclePlusFourPercent() {
        return cyclePlusFourPercent;
    }

    public void setCyclePlusFourPercent(String value) {
        this.cyclePlusFourPercent = value;
    }

    public Boolean isParallelCyclePlusFour() {
        return parallelCyclePlusFour;
    }

    public void setParallelCyclePlusFour(Boolean value) {
        this.parallelCyclePlusFour = value;
    }

    public String getExplainMazUsage() {
        return explainMazUsage;
    }

    public void setExplainMazUsage(String value) {
        this.explainMazUsage = value;
    }

    public String getCoordinatedParallelTime() {
        return coordinatedParallelTime;
    }

    public void setCoordinatedParallelTime(String value) {
        this.coordinatedParallelTime = value;
    }

    public String getDDType() {
        return ddType;
    }

    public void setDDType(String value) {
        this.ddType = value;
    }

    public Integer getNumberOfPointings() {
        return numberOfPointings;
    }

    public void setNumberOfPointings(Integer value) {
        this.numberOfPointings = value;
    }

    public Double getMinPointingDuration() {
        return minPointingDuration;
    }

    public void setMinPointingDuration(Double value) {
        this.minPointingDuration = value;
    }

    public Double getPrefPointingDuration() {
        return prefPointingDuration;
    }

    public void setPrefPointingDuration(Double value) {
        this.prefPointingDuration = value;
    }

    public Double getMaxPointingDuration() {
        return maxPointingDuration;
    }

    public void setMaxPointingDuration(Double value) {
        this.maxPointingDuration = value;
    }

    public Boolean isJwstRomanScience() {
        return jwstRomanScience;
    }

    public void setJwstRomanScience(Boolean value) {
        this.jwstRomanScience = value;
    }

    public Boolean isHWOPrecursorScience() {
        return hwoPrecursorScience;
    }

    public void setHWOPrecursorScience(Boolean value) {
        this.hwoPrecursorScience = value;
    }

    public Boolean isGoArchival() {
        return goArchival;
    }

    public void setGoArchival(Boolean value) {
        this.goArchival = value;
    }

    public Boolean isMultiObservatory() {
        return multiObservatory;
    }

    public void setMultiObservatory(Boolean value) {
        this.multiObservatory = value;
    }

    public Boolean isLongTermMonitoring() {
        return longTermMonitoring;
    }

    public void setLongTermMonitoring(Boolean value) {
        this.longTermMonitoring = value;
    }

    public String getALMAHours() {
        return almaHours;
    }

    public void setALMAHours(String value) {
        this.almaHours = value;
    }

    public String getNASAKeckNights() {
        return nasaKeckNights;
    }

    public void setNASAKeckNights(String value) {
        this.nasaKeckNights = value;
    }

    public JaxbTargetOfOpportunityActivations getTargetOfOpportunityActivations() {
        return targetOfOpportunityActivations;
    }

    public void setTargetOfOpportunityActivations(JaxbTargetOfOpportunityActivations value) {
        this.targetOfOpportunityActivations = value;
    }

    public String getMultiObservatoryRole() {
        return multiObservatoryRole;
    }

    public void setMultiObservatoryRole(String value) {
        this.multiObservatoryRole = value;
    }

    public JaxbPrimarySubmissionType getPrimarySubmission() {
        return primarySubmission;
    }

    public void setPrimarySubmission(JaxbPrimarySubmissionType value) {
        this.primarySubmission = value;
    }

}
