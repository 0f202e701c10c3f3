package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB reads and writes them without calling the accessors below.
 * propOrder fixes the order in which child elements are written. It must name every bound field by
 * its Java name, so renaming a field without updating this list makes JAXBContext creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProgramInformation", propOrder = {
    "programPhase",
    "title",
    "_abstract",
    "programID",
    "belsavelEditNumber",
    "programCategory",
    "programCategorySubtype",
    "allowRestricted",
    "includesCalibrations",
    "programSize",
    "proprietaryPeriod",
    "expTimeParamOverride",
    "scientificCategory",
    "secondaryScientificCategory",
    "scienceKeyword",
    "coordinatedTelescope",
    "pureParallelProgram",
    "groundInTheLoop",
    "cycle",
    "requestedTime",
    "allocatedTime",
    "targetOfOpportunityActivations",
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
    "coInvestigator"
})
public class JaxbProgramInformation {

    // Every property here uses a wrapper or reference type. An element missing from the input
    // stays null, and a null field is left out on output. Only the lists are never null, and only
    // when read through their getters.
    @XmlElement(name = "ProgramPhase")
    protected String programPhase;
    @XmlElement(name = "Title")
    protected String title;
    // The field has a leading underscore because abstract is a Java keyword. The XML element is
    // still Abstract, and propOrder must refer to this field as "_abstract".
    @XmlElement(name = "Abstract")
    protected String _abstract;
    @XmlElement(name = "ProgramID")
    protected String programID;
    // Kept as a String, so leading zeros or non-digit text survive a round trip unchanged.
    @XmlElement(name = "BelsavelEditNumber")
    protected String belsavelEditNumber;
    @XmlElement(name = "ProgramCategory")
    protected String programCategory;
    @XmlElement(name = "ProgramCategorySubtype")
    protected String programCategorySubtype;
    // The is-prefixed getters in this class return Boolean, not boolean. Null means the element
    // was absent, and unboxing it directly in a condition throws NullPointerException.
    @XmlElement(name = "AllowRestricted")
    protected Boolean allowRestricted;
    @XmlElement(name = "IncludesCalibrations")
    protected Boolean includesCalibrations;
    @XmlElement(name = "ProgramSize")
    protected String programSize;
    @XmlElement(name = "ProprietaryPeriod")
    protected String proprietaryPeriod;
    @XmlElement(name = "ExpTimeParamOverride")
    protected Boolean expTimeParamOverride;
    @XmlElement(name = "ScientificCategory")
    protected String scientificCategory;
    @XmlElement(name = "SecondaryScientificCategory")
    protected String secondaryScientificCategory;
    // Repeated element: each keyword is written as its own ScienceKeyword element, in list order,
    // with no wrapper element around them.
    @XmlElement(name = "ScienceKeyword")
    protected List<String> scienceKeyword;
    @XmlElement(name = "CoordinatedTelescope")
    protected List<String> coordinatedTelescope;
    @XmlElement(name = "PureParallelProgram")
    protected Boolean pureParallelProgram;
    @XmlElement(name = "GroundInTheLoop")
    protected Boolean groundInTheLoop;
    @XmlElement(name = "Cycle")
    protected String cycle;
    // Each entry becomes its own RequestedTime element. This list is separate from the single
    // Cycle string above and from the Cycle inside each entry.
    @XmlElement(name = "RequestedTime")
    protected List<JaxbRequestedTimeType> requestedTime;
    // Parsed as xs:double, unlike most other time amounts in this class, which are kept as raw
    // text.
    @XmlElement(name = "AllocatedTime")
    protected Double allocatedTime;
    // Absent reads back as null rather than 0, so "not given" and zero activations stay
    // distinguishable.
    @XmlElement(name = "TargetOfOpportunityActivations")
    protected Integer targetOfOpportunityActivations;
    // The flags from Calibration through CloudComputing are independent Booleans. Nothing here
    // stops several being true at once or all being null.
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
    // Same double handling as AllocatedTime; null means the element was absent, not a charge of 0.
    @XmlElement(name = "ChargedTime")
    protected Double chargedTime;
    @XmlElement(name = "TimeRequestThisCycle")
    protected String timeRequestThisCycle;
    @XmlElement(name = "ExplainTimeRequest")
    protected String explainTimeRequest;
    // Durations and percentages for later cycles are strings, so a value such as "50" is stored as
    // given. Any arithmetic must parse it first.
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
    // These amounts are kept as the text found in the document. Nothing here parses or
    // range-checks them, so "12.5" is stored as text rather than as a number.
    @XmlElement(name = "XmmNewtonKsec")
    protected String xmmNewtonKsec;
    @XmlElement(name = "ChandraKsec")
    protected String chandraKsec;
    @XmlElement(name = "SpitzerHours")
    protected String spitzerHours;
    @XmlElement(name = "NOAONights")
    protected String noaoNights;
    @XmlElement(name = "NRAOHours")
    protected String nraoHours;
    @XmlElement(name = "HstOrbits")
    protected String hstOrbits;
    @XmlElement(name = "TessTargets")
    protected String tessTargets;
    @XmlElement(name = "NoSimilarSubmissions")
    protected Boolean noSimilarSubmissions;
    // anyURI only sets the schema type JAXB reports for this element. The setter accepts any
    // string, and nothing here checks that it is a valid URI.
    @XmlElement(name = "PdfAttachment")
    @XmlSchemaType(name = "anyURI")
    protected String pdfAttachment;
    @XmlElement(name = "ObservingDescription")
    protected String observingDescription;
    @XmlElement(name = "TeamExpertise")
    protected String teamExpertise;
    // Single nested element; a null reference writes no PrincipalInvestigator element at all.
    @XmlElement(name = "PrincipalInvestigator")
    protected JaxbPrincipalInvestigator principalInvestigator;
    // The list fields stay null until a getter or JAXB fills them, so code inside this class must
    // not assume they are non-null.
    @XmlElement(name = "CoInvestigator")
    protected List<JaxbCoInvestigator> coInvestigator;

    /**
     * Gets the value of the programPhase property.
     *
     * @return possible object is {@link String }
     */
    public String getProgramPhase() {
        return programPhase;
    }

    /**
     * Sets the value of the programPhase property.
     *
     * @param value allowed object is {@link String }
     */
    public void setProgramPhase(String value) {
        this.programPhase = value;
    }

    /**
     * Gets the value of the title property.
     *
     * @return possible object is {@link String }
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the abstract property.
     *
     * @return possible object is {@link String }
     */
    public String getAbstract() {
        return _abstract;
    }

    /**
     * Sets the value of the abstract property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAbstract(String value) {
        this._abstract = value;
    }

    /**
     * Gets the value of the programID property.
     *
     * @return possible object is {@link String }
     */
    public String getProgramID() {
        return programID;
    }

    /**
     * Sets the value of the programID property.
     *
     * @param value allowed object is {@link String }
     */
    public void setProgramID(String value) {
        this.programID = value;
    }

    /**
     * Gets the value of the belsavelEditNumber property.
     *
     * @return possible object is {@link String }
     */
    public String getBelsavelEditNumber() {
        return belsavelEditNumber;
    }

    /**
     * Sets the value of the belsavelEditNumber property.
     *
     * @param value allowed object is {@link String }
     */
    public void setBelsavelEditNumber(String value) {
        this.belsavelEditNumber = value;
    }

    /**
     * Gets the value of the programCategory property.
     *
     * @return possible object is {@link String }
     */
    public String getProgramCategory() {
        return programCategory;
    }

    /**
     * Sets the value of the programCategory property.
     *
     * @param value allowed object is {@link String }
     */
    public void setProgramCategory(String value) {
        this.programCategory = value;
    }

    /**
     * Gets the value of the programCategorySubtype property.
     *
     * @return possible object is {@link String }
     */
    public String getProgramCategorySubtype() {
        return programCategorySubtype;
    }

    /**
     * Sets the value of the programCategorySubtype property.
     *
     * @param value allowed object is {@link String }
     */
    public void setProgramCategorySubtype(String value) {
        this.programCategorySubtype = value;
    }

    /**
     * Gets the value of the allowRestricted property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isAllowRestricted() {
        return allowRestricted;
    }

    /**
     * Sets the value of the allowRestricted property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setAllowRestricted(Boolean value) {
        this.allowRestricted = value;
    }

    /**
     * Gets the value of the includesCalibrations property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isIncludesCalibrations() {
        return includesCalibrations;
    }

    /**
     * Sets the value of the includesCalibrations property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setIncludesCalibrations(Boolean value) {
        this.includesCalibrations = value;
    }

    /**
     * Gets the value of the programSize property.
     *
     * @return possible object is {@link String }
     */
    public String getProgramSize() {
        return programSize;
    }

    /**
     * Sets the value of the programSize property.
     *
     * @param value allowed object is {@link String }
     */
    public void setProgramSize(String value) {
        this.programSize = value;
    }

    /**
     * Gets the value of the proprietaryPeriod property.
     *
     * @return possible object is {@link String }
     */
    public String getProprietaryPeriod() {
        return proprietaryPeriod;
    }

    /**
     * Sets the value of the proprietaryPeriod property.
     *
     * @param value allowed object is {@link String }
     */
    public void setProprietaryPeriod(String value) {
        this.proprietaryPeriod = value;
    }

    /**
     * Gets the value of the expTimeParamOverride property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isExpTimeParamOverride() {
        return expTimeParamOverride;
    }

    /**
     * Sets the value of the expTimeParamOverride property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setExpTimeParamOverride(Boolean value) {
        this.expTimeParamOverride = value;
    }

    /**
     * Gets the value of the scientificCategory property.
     *
     * @return possible object is {@link String }
     */
    public String getScientificCategory() {
        return scientificCategory;
    }

    /**
     * Sets the value of the scientificCategory property.
     *
     * @param value allowed object is {@link String }
     */
    public void setScientificCategory(String value) {
        this.scientificCategory = value;
    }

    /**
     * Gets the value of the secondaryScientificCategory property.
     *
     * @return possible object is {@link String }
     */
    public String getSecondaryScientificCategory() {
        return secondaryScientificCategory;
    }

    /**
     * Sets the value of the secondaryScientificCategory property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSecondaryScientificCategory(String value) {
        this.secondaryScientificCategory = value;
    }

    /**
     * Gets the value of the scienceKeyword property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the scienceKeyword property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getScienceKeyword().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     *
     *
     */
    public List<String> getScienceKeyword() {
        // The list is created on first access, so callers never receive null. The returned list is
        // the field itself, so edits through it change what is marshalled. An empty list writes no
        // ScienceKeyword elements, so after a round trip the field starts out null again.
        if (scienceKeyword == null) {
            scienceKeyword = new ArrayList<>();
        }
        return this.scienceKeyword;
    }

    /**
     * Gets the value of the coordinatedTelescope property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the coordinatedTelescope property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCoordinatedTelescope().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     *
     *
     */
    public List<String> getCoordinatedTelescope() {
        // Same live-list rule: an empty list writes no CoordinatedTelescope elements.
        if (coordinatedTelescope == null) {
            coordinatedTelescope = new ArrayList<>();
        }
        return this.coordinatedTelescope;
    }

    /**
     * Gets the value of the pureParallelProgram property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isPureParallelProgram() {
        return pureParallelProgram;
    }

    /**
     * Sets the value of the pureParallelProgram property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setPureParallelProgram(Boolean value) {
        this.pureParallelProgram = value;
    }

    /**
     * Gets the value of the groundInTheLoop property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isGroundInTheLoop() {
        return groundInTheLoop;
    }

    /**
     * Sets the value of the groundInTheLoop property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setGroundInTheLoop(Boolean value) {
        this.groundInTheLoop = value;
    }

    /**
     * Gets the value of the cycle property.
     *
     * @return possible object is {@link String }
     */
    public String getCycle() {
        return cycle;
    }

    /**
     * Sets the value of the cycle property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCycle(String value) {
        this.cycle = value;
    }

    /**
     * Gets the value of the requestedTime property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the requestedTime property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRequestedTime().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbRequestedTimeType }
     *
     *
     */
    public List<JaxbRequestedTimeType> getRequestedTime() {
        // Same live-list rule. Entries are written in list order, and a null entry is not guarded
        // against here.
        if (requestedTime == null) {
            requestedTime = new ArrayList<>();
        }
        return this.requestedTime;
    }

    /**
     * Gets the value of the allocatedTime property.
     *
     * @return possible object is {@link Double }
     */
    public Double getAllocatedTime() {
        return allocatedTime;
    }

    /**
     * Sets the value of the allocatedTime property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setAllocatedTime(Double value) {
        this.allocatedTime = value;
    }

    /**
     * Gets the value of the targetOfOpportunityActivations property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getTargetOfOpportunityActivations() {
        return targetOfOpportunityActivations;
    }

    /**
     * Sets the value of the targetOfOpportunityActivations property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setTargetOfOpportunityActivations(Integer value) {
        this.targetOfOpportunityActivations = value;
    }

    /**
     * Gets the value of the calibration property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isCalibration() {
        return calibration;
    }

    /**
     * Sets the value of the calibration property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setCalibration(Boolean value) {
        this.calibration = value;
    }

    /**
     * Gets the value of the treasury property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isTreasury() {
        return treasury;
    }

    /**
     * Sets the value of the treasury property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setTreasury(Boolean value) {
        this.treasury = value;
    }

    /**
     * Gets the value of the legacy property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isLegacy() {
        return legacy;
    }

    /**
     * Sets the value of the legacy property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setLegacy(Boolean value) {
        this.legacy = value;
    }

    /**
     * Gets the value of the theory property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isTheory() {
        return theory;
    }

    /**
     * Sets the value of the theory property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setTheory(Boolean value) {
        this.theory = value;
    }

    /**
     * Gets the value of the dataScience property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isDataScience() {
        return dataScience;
    }

    /**
     * Sets the value of the dataScience property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setDataScience(Boolean value) {
        this.dataScience = value;
    }

    /**
     * Gets the value of the cloudComputing property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isCloudComputing() {
        return cloudComputing;
    }

    /**
     * Sets the value of the cloudComputing property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setCloudComputing(Boolean value) {
        this.cloudComputing = value;
    }

    /**
     * Gets the value of the chargedTime property.
     *
     * @return possible object is {@link Double }
     */
    public Double getChargedTime() {
        return chargedTime;
    }

    /**
     * Sets the value of the chargedTime property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setChargedTime(Double value) {
        this.chargedTime = value;
    }

    /**
     * Gets the value of the timeRequestThisCycle property.
     *
     * @return possible object is {@link String }
     */
    public String getTimeRequestThisCycle() {
        return timeRequestThisCycle;
    }

    /**
     * Sets the value of the timeRequestThisCycle property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTimeRequestThisCycle(String value) {
        this.timeRequestThisCycle = value;
    }

    /**
     * Gets the value of the explainTimeRequest property.
     *
     * @return possible object is {@link String }
     */
    public String getExplainTimeRequest() {
        return explainTimeRequest;
    }

    /**
     * Sets the value of the explainTimeRequest property.
     *
     * @param value allowed object is {@link String }
     */
    public void setExplainTimeRequest(String value) {
        this.explainTimeRequest = value;
    }

    /**
     * Gets the value of the nextCycleDuration property.
     *
     * @return possible object is {@link String }
     */
    public String getNextCycleDuration() {
        return nextCycleDuration;
    }

    /**
     * Sets the value of the nextCycleDuration property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNextCycleDuration(String value) {
        this.nextCycleDuration = value;
    }

    /**
     * Gets the value of the nextCyclePercent property.
     *
     * @return possible object is {@link String }
     */
    public String getNextCyclePercent() {
        return nextCyclePercent;
    }

    /**
     * Sets the value of the nextCyclePercent property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNextCyclePercent(String value) {
        this.nextCyclePercent = value;
    }

    /**
     * Gets the value of the parallelNextCycle property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isParallelNextCycle() {
        return parallelNextCycle;
    }

    /**
     * Sets the value of the parallelNextCycle property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setParallelNextCycle(Boolean value) {
        this.parallelNextCycle = value;
    }

    /**
     * Gets the value of the thirdCycleDuration property.
     *
     * @return possible object is {@link String }
     */
    public String getThirdCycleDuration() {
        return thirdCycleDuration;
    }

    /**
     * Sets the value of the thirdCycleDuration property.
     *
     * @param value allowed object is {@link String }
     */
    public void setThirdCycleDuration(String value) {
        this.thirdCycleDuration = value;
    }

    /**
     * Gets the value of the thirdCyclePercent property.
     *
     * @return possible object is {@link String }
     */
    public String getThirdCyclePercent() {
        return thirdCyclePercent;
    }

    /**
     * Sets the value of the thirdCyclePercent property.
     *
     * @param value allowed object is {@link String }
     */
    public void setThirdCyclePercent(String value) {
        this.thirdCyclePercent = value;
    }

    /**
     * Gets the value of the parallelThirdCycle property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isParallelThirdCycle() {
        return parallelThirdCycle;
    }

    /**
     * Sets the value of the parallelThirdCycle property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setParallelThirdCycle(Boolean value) {
        this.parallelThirdCycle = value;
    }

    /**
     * Gets the value of the explainUnschedulable property.
     *
     * @return possible object is {@link String }
     */
    public String getExplainUnschedulable() {
        return explainUnschedulable;
    }

    /**
     * Sets the value of the explainUnschedulable property.
     *
     * @param value allowed object is {@link String }
     */
    public void setExplainUnschedulable(String value) {
        this.explainUnschedulable = value;
    }

    /**
     * Gets the value of the xmmNewtonKsec property.
     *
     * @return possible object is {@link String }
     */
    public String getXmmNewtonKsec() {
        return xmmNewtonKsec;
    }

    /**
     * Sets the value of the xmmNewtonKsec property.
     *
     * @param value allowed object is {@link String }
     */
    public void setXmmNewtonKsec(String value) {
        this.xmmNewtonKsec = value;
    }

    /**
     * Gets the value of the chandraKsec property.
     *
     * @return possible object is {@link String }
     */
    public String getChandraKsec() {
        return chandraKsec;
    }

    /**
     * Sets the value of the chandraKsec property.
     *
     * @param value allowed object is {@link String }
     */
    public void setChandraKsec(String value) {
        this.chandraKsec = value;
    }

    /**
     * Gets the value of the spitzerHours property.
     *
     * @return possible object is {@link String }
     */
    public String getSpitzerHours() {
        return spitzerHours;
    }

    /**
     * Sets the value of the spitzerHours property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSpitzerHours(String value) {
        this.spitzerHours = value;
    }

    /**
     * Gets the value of the noaoNights property.
     *
     * @return possible object is {@link String }
     */
    public String getNOAONights() {
        // The accessor names keep the upper-case acronym while the field is lower-case. With field
        // access, method names have no effect on the element name.
        return noaoNights;
    }

    /**
     * Sets the value of the noaoNights property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNOAONights(String value) {
        this.noaoNights = value;
    }

    /**
     * Gets the value of the nraoHours property.
     *
     * @return possible object is {@link String }
     */
    public String getNRAOHours() {
        return nraoHours;
    }

    /**
     * Sets the value of the nraoHours property.
     *
     * @param value allowed object is {@link String }
     */
    public void setNRAOHours(String value) {
        this.nraoHours = value;
    }

    /**
     * Gets the value of the hstOrbits property.
     *
     * @return possible object is {@link String }
     */
    public String getHstOrbits() {
        return hstOrbits;
    }

    /**
     * Sets the value of the hstOrbits property.
     *
     * @param value allowed object is {@link String }
     */
    public void setHstOrbits(String value) {
        this.hstOrbits = value;
    }

    /**
     * Gets the value of the tessTargets property.
     *
     * @return possible object is {@link String }
     */
    public String getTessTargets() {
        return tessTargets;
    }

    /**
     * Sets the value of the tessTargets property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTessTargets(String value) {
        this.tessTargets = value;
    }

    /**
     * Gets the value of the noSimilarSubmissions property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isNoSimilarSubmissions() {
        return noSimilarSubmissions;
    }

    /**
     * Sets the value of the noSimilarSubmissions property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setNoSimilarSubmissions(Boolean value) {
        this.noSimilarSubmissions = value;
    }

    /**
     * Gets the value of the pdfAttachment property.
     *
     * @return possible object is {@link String }
     */
    public String getPdfAttachment() {
        return pdfAttachment;
    }

    /**
     * Sets the value of the pdfAttachment property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPdfAttachment(String value) {
        this.pdfAttachment = value;
    }

    /**
     * Gets the value of the observingDescription property.
     *
     * @return possible object is {@link String }
     */
    public String getObservingDescription() {
        return observingDescription;
    }

    /**
     * Sets the value of the observingDescription property.
     *
     * @param value allowed object is {@link String }
     */
    public void setObservingDescription(String value) {
        this.observingDescription = value;
    }

    /**
     * Gets the value of the teamExpertise property.
     *
     * @return possible object is {@link String }
     */
    public String getTeamExpertise() {
        return teamExpertise;
    }

    /**
     * Sets the value of the teamExpertise property.
     *
     * @param value allowed object is {@link String }
     */
    public void setTeamExpertise(String value) {
        this.teamExpertise = value;
    }

    /**
     * Gets the value of the principalInvestigator property.
     *
     * @return possible object is {@link JaxbPrincipalInvestigator }
     */
    public JaxbPrincipalInvestigator getPrincipalInvestigator() {
        return principalInvestigator;
    }

    /**
     * Sets the value of the principalInvestigator property.
     *
     * @param value allowed object is {@link JaxbPrincipalInvestigator }
     */
    public void setPrincipalInvestigator(JaxbPrincipalInvestigator value) {
        this.principalInvestigator = value;
    }

    /**
     * Gets the value of the coInvestigator property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the coInvestigator property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCoInvestigator().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbCoInvestigator }
     *
     *
     */
    public List<JaxbCoInvestigator> getCoInvestigator() {
        // Same live-list rule. An empty list writes no CoInvestigator elements, which reads back
        // the same as a program with no co-investigators.
        if (coInvestigator == null) {
            coInvestigator = new ArrayList<>();
        }
        return this.coInvestigator;
    }

}
