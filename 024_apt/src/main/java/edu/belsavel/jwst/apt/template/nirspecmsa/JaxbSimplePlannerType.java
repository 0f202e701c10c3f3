package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * Planner parameters
 *
 *
 * <p>Java class for SimplePlannerType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="SimplePlannerType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="ConfigurationScript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Constraints" type="MSAConstraint" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="InteractivePlan" type="PlannerType" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="PlanName" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Orient" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Theta" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SearchAreaCenter" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SearchAreaWidth" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SearchAreaHeight" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Slitlet" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SlitletPattern" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SweetSpot" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="FillerSlitlet" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="FillerSweetSpot" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="TimeLimit" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ConfigLimit" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="GratingFilter" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ReadoutPattern" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="NumberOfGroups" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="NumberOfIntegrations" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EtcId" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="Autocal" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="PrimaryCandidateSet" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="FillerCandidateSet" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ShouldNode" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="NumberOfNods" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="BestPointings" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="NumberOfConfigurations" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="DitherType" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SearchStepSize" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ManualPlan" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="UseWeights" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="EnableMonteCarlo" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="MonteCarloShuffles" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="AllowContamination" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ShutterOffsetMap" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ShutterOffsetThreshold" type="{http://www.w3.org/2001/XMLSchema}double" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimplePlannerType", propOrder = {
        "configurationScript",
        "constraints",
        "interactivePlan"
})
public class JaxbSimplePlannerType {

    // Access is by field, so JAXB reads and writes these fields directly and never calls the
    // getters or setters below. Logic added to an accessor is skipped when XML is loaded or saved.
    // Only the three element fields are named in propOrder, and they are written in that order.
    // Renaming one of them without changing propOrder to match makes JAXB fail when the context is
    // created.
    @XmlElement(name = "ConfigurationScript")
    protected String configurationScript;
    // Stays null until getConstraints is first called or unmarshalling fills it. A null list and
    // an empty list both marshal as no Constraints elements. Each entry becomes its own
    // Constraints element in list order, and duplicates are kept.
    @XmlElement(name = "Constraints")
    protected List<JaxbMsaConstraint> constraints;
    // Optional child element. Null leaves it out of the output, and a document without it reads
    // back as null.
    @XmlElement(name = "InteractivePlan")
    protected JaxbPlannerType interactivePlan;
    // Every attribute from here through ShutterOffsetMap is kept as raw text, even where the value
    // reads as a count, limit or flag, such as NumberOfGroups, TimeLimit or UseWeights. Nothing
    // here parses or range-checks them, so "abc" in NumberOfGroups round-trips unchanged. A null
    // field leaves the attribute off, while an empty string writes it with an empty value.
    @XmlAttribute(name = "PlanName")
    protected String planName;
    @XmlAttribute(name = "Orient")
    protected String orient;
    @XmlAttribute(name = "Theta")
    protected String theta;
    @XmlAttribute(name = "SearchAreaCenter")
    protected String searchAreaCenter;
    @XmlAttribute(name = "SearchAreaWidth")
    protected String searchAreaWidth;
    @XmlAttribute(name = "SearchAreaHeight")
    protected String searchAreaHeight;
    @XmlAttribute(name = "Slitlet")
    protected String slitlet;
    @XmlAttribute(name = "SlitletPattern")
    protected String slitletPattern;
    @XmlAttribute(name = "SweetSpot")
    protected String sweetSpot;
    @XmlAttribute(name = "FillerSlitlet")
    protected String fillerSlitlet;
    @XmlAttribute(name = "FillerSweetSpot")
    protected String fillerSweetSpot;
    // TimeLimit and ConfigLimit are not compared with each other or with anything else here. Any
    // pair of strings is stored and written as given.
    @XmlAttribute(name = "TimeLimit")
    protected String timeLimit;
    @XmlAttribute(name = "ConfigLimit")
    protected String configLimit;
    @XmlAttribute(name = "GratingFilter")
    protected String gratingFilter;
    @XmlAttribute(name = "ReadoutPattern")
    protected String readoutPattern;
    // NumberOfGroups, NumberOfIntegrations, NumberOfNods, NumberOfConfigurations and
    // MonteCarloShuffles are strings. Zero, negative or overflowing values are not rejected here,
    // and only code that parses them can do so.
    @XmlAttribute(name = "NumberOfGroups")
    protected String numberOfGroups;
    @XmlAttribute(name = "NumberOfIntegrations")
    protected String numberOfIntegrations;
    @XmlAttribute(name = "EtcId")
    protected String etcId;
    @XmlAttribute(name = "Autocal")
    protected String autocal;
    @XmlAttribute(name = "PrimaryCandidateSet")
    protected String primaryCandidateSet;
    @XmlAttribute(name = "FillerCandidateSet")
    protected String fillerCandidateSet;
    @XmlAttribute(name = "ShouldNode")
    protected String shouldNode;
    @XmlAttribute(name = "NumberOfNods")
    protected String numberOfNods;
    @XmlAttribute(name = "BestPointings")
    protected String bestPointings;
    @XmlAttribute(name = "NumberOfConfigurations")
    protected String numberOfConfigurations;
    @XmlAttribute(name = "DitherType")
    protected String ditherType;
    @XmlAttribute(name = "SearchStepSize")
    protected String searchStepSize;
    @XmlAttribute(name = "ManualPlan")
    protected String manualPlan;
    @XmlAttribute(name = "UseWeights")
    protected String useWeights;
    @XmlAttribute(name = "EnableMonteCarlo")
    protected String enableMonteCarlo;
    @XmlAttribute(name = "MonteCarloShuffles")
    protected String monteCarloShuffles;
    @XmlAttribute(name = "AllowContamination")
    protected String allowContamination;
    @XmlAttribute(name = "ShutterOffsetMap")
    protected String shutterOffsetMap;
    // This is the only attribute with a non-string type; it is converted as an xs:double, while
    // the other attributes accept any text. It is boxed so that a missing attribute reads back as
    // null rather than 0.0, and null is not written.
    @XmlAttribute(name = "ShutterOffsetThreshold")
    protected Double shutterOffsetThreshold;

    /**
     * Gets the value of the configurationScript property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getConfigurationScript() {
        return configurationScript;
    }

    /**
     * Sets the value of the configurationScript property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setConfigurationScript(String value) {
        // Null removes the ConfigurationScript element from the output. The script text is stored
        // and written as given.
        this.configurationScript = value;
    }

    /**
     * Returns a live list to retrieve objects representing individual planner constraints.
     *
     * <p>Returns a live list, so adding to or deleting from this list will make it so.
     *
     * <p>To test for the objects of type {@link JaxbMsaConstraint}, use {@code instanceOf}.
     *
     * @return
     *     possible objects are
     *     {@link JaxbMsaConstraint }
     *
     *
     */
    public List<JaxbMsaConstraint> getConstraints() {
        // Creates the list on first call, so callers never get null and can add straight to the
        // returned list. There is no setter, so this live list is the only way to change the
        // constraints. Calling it just before marshalling changes nothing in the output, because
        // an empty list writes no elements.
        if (constraints == null) {
            constraints = new ArrayList<>();
        }
        return this.constraints;
    }

    /**
     * Gets the value of the interactivePlan property.
     *
     * @return
     *     possible object is
     *     {@link JaxbPlannerType }
     *
     */
    public JaxbPlannerType getInteractivePlan() {
        return interactivePlan;
    }

    /**
     * Sets the value of the interactivePlan property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbPlannerType }
     *
     */
    public void setInteractivePlan(JaxbPlannerType value) {
        // Keeps the caller's object itself rather than a copy. Later changes to that object show
        // up when this one is marshalled, and null removes the element.
        this.interactivePlan = value;
    }

    /**
     * Gets the value of the planName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPlanName() {
        return planName;
    }

    /**
     * Sets the value of the planName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPlanName(String value) {
        this.planName = value;
    }

    /**
     * Gets the value of the orient property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOrient() {
        return orient;
    }

    /**
     * Sets the value of the orient property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOrient(String value) {
        this.orient = value;
    }

    /**
     *                 orientation parameters
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTheta() {
        // Returns the raw attribute text, or null when the attribute was absent.
        return theta;
    }

    /**
     * Sets the value of the theta property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTheta(String value) {
        this.theta = value;
    }

    /**
     * Gets the value of the searchAreaCenter property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSearchAreaCenter() {
        return searchAreaCenter;
    }

    /**
     * Sets the value of the searchAreaCenter property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSearchAreaCenter(String value) {
        this.searchAreaCenter = value;
    }

    /**
     * Gets the value of the searchAreaWidth property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSearchAreaWidth() {
        return searchAreaWidth;
    }

    /**
     * Sets the value of the searchAreaWidth property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSearchAreaWidth(String value) {
        this.searchAreaWidth = value;
    }

    /**
     * Gets the value of the searchAreaHeight property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSearchAreaHeight() {
        return searchAreaHeight;
    }

    /**
     * Sets the value of the searchAreaHeight property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSearchAreaHeight(String value) {
        this.searchAreaHeight = value;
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
     * Gets the value of the sweetSpot property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSweetSpot() {
        return sweetSpot;
    }

    /**
     * Sets the value of the sweetSpot property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSweetSpot(String value) {
        this.sweetSpot = value;
    }

    /**
     * Gets the value of the fillerSlitlet property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFillerSlitlet() {
        return fillerSlitlet;
    }

    /**
     * Sets the value of the fillerSlitlet property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFillerSlitlet(String value) {
        this.fillerSlitlet = value;
    }

    /**
     * Gets the value of the fillerSweetSpot property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFillerSweetSpot() {
        return fillerSweetSpot;
    }

    /**
     * Sets the value of the fillerSweetSpot property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFillerSweetSpot(String value) {
        this.fillerSweetSpot = value;
    }

    /**
     * Gets the value of the timeLimit property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTimeLimit() {
        return timeLimit;
    }

    /**
     * Sets the value of the timeLimit property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTimeLimit(String value) {
        this.timeLimit = value;
    }

    /**
     * Gets the value of the configLimit property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getConfigLimit() {
        return configLimit;
    }

    /**
     * Sets the value of the configLimit property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setConfigLimit(String value) {
        this.configLimit = value;
    }

    /**
     * Gets the value of the gratingFilter property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getGratingFilter() {
        return gratingFilter;
    }

    /**
     * Sets the value of the gratingFilter property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setGratingFilter(String value) {
        this.gratingFilter = value;
    }

    /**
     * Gets the value of the readoutPattern property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getReadoutPattern() {
        return readoutPattern;
    }

    /**
     * Sets the value of the readoutPattern property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    /**
     * Gets the value of the numberOfGroups property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNumberOfGroups() {
        return numberOfGroups;
    }

    /**
     * Sets the value of the numberOfGroups property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNumberOfGroups(String value) {
        this.numberOfGroups = value;
    }

    /**
     * Gets the value of the numberOfIntegrations property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNumberOfIntegrations() {
        return numberOfIntegrations;
    }

    /**
     * Sets the value of the numberOfIntegrations property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNumberOfIntegrations(String value) {
        this.numberOfIntegrations = value;
    }

    /**
     * Gets the value of the etcId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEtcId() {
        return etcId;
    }

    /**
     * Sets the value of the etcId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEtcId(String value) {
        this.etcId = value;
    }

    /**
     * Gets the value of the autocal property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAutocal() {
        return autocal;
    }

    /**
     * Sets the value of the autocal property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAutocal(String value) {
        this.autocal = value;
    }

    /**
     * Gets the value of the primaryCandidateSet property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPrimaryCandidateSet() {
        return primaryCandidateSet;
    }

    /**
     * Sets the value of the primaryCandidateSet property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPrimaryCandidateSet(String value) {
        this.primaryCandidateSet = value;
    }

    /**
     * Gets the value of the fillerCandidateSet property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFillerCandidateSet() {
        return fillerCandidateSet;
    }

    /**
     * Sets the value of the fillerCandidateSet property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFillerCandidateSet(String value) {
        this.fillerCandidateSet = value;
    }

    /**
     * Gets the value of the shouldNode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShouldNode() {
        return shouldNode;
    }

    /**
     * Sets the value of the shouldNode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShouldNode(String value) {
        this.shouldNode = value;
    }

    /**
     * Gets the value of the numberOfNods property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNumberOfNods() {
        return numberOfNods;
    }

    /**
     * Sets the value of the numberOfNods property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNumberOfNods(String value) {
        this.numberOfNods = value;
    }

    /**
     * Gets the value of the bestPointings property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getBestPointings() {
        return bestPointings;
    }

    /**
     * Sets the value of the bestPointings property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setBestPointings(String value) {
        this.bestPointings = value;
    }

    /**
     * Gets the value of the numberOfConfigurations property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNumberOfConfigurations() {
        return numberOfConfigurations;
    }

    /**
     * Sets the value of the numberOfConfigurations property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNumberOfConfigurations(String value) {
        this.numberOfConfigurations = value;
    }

    /**
     * Gets the value of the ditherType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDitherType() {
        return ditherType;
    }

    /**
     * Sets the value of the ditherType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDitherType(String value) {
        this.ditherType = value;
    }

    /**
     * Gets the value of the searchStepSize property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSearchStepSize() {
        return searchStepSize;
    }

    /**
     * Sets the value of the searchStepSize property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSearchStepSize(String value) {
        this.searchStepSize = value;
    }

    /**
     * Gets the value of the manualPlan property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getManualPlan() {
        return manualPlan;
    }

    /**
     * Sets the value of the manualPlan property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setManualPlan(String value) {
        this.manualPlan = value;
    }

    /**
     * Gets the value of the useWeights property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUseWeights() {
        return useWeights;
    }

    /**
     * Sets the value of the useWeights property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUseWeights(String value) {
        this.useWeights = value;
    }

    /**
     * Gets the value of the enableMonteCarlo property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEnableMonteCarlo() {
        return enableMonteCarlo;
    }

    /**
     * Sets the value of the enableMonteCarlo property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEnableMonteCarlo(String value) {
        this.enableMonteCarlo = value;
    }

    /**
     * Gets the value of the monteCarloShuffles property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMonteCarloShuffles() {
        return monteCarloShuffles;
    }

    /**
     * Sets the value of the monteCarloShuffles property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMonteCarloShuffles(String value) {
        this.monteCarloShuffles = value;
    }

    /**
     * Gets the value of the allowContamination property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAllowContamination() {
        return allowContamination;
    }

    /**
     * Sets the value of the allowContamination property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAllowContamination(String value) {
        this.allowContamination = value;
    }

    /**
     * Gets the value of the shutterOffsetMap property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getShutterOffsetMap() {
        return shutterOffsetMap;
    }

    /**
     * Sets the value of the shutterOffsetMap property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setShutterOffsetMap(String value) {
        this.shutterOffsetMap = value;
    }

    /**
     * Gets the value of the shutterOffsetThreshold property.
     *
     * @return
     *     possible object is
     *     {@link Double }
     *
     */
    public Double getShutterOffsetThreshold() {
        // Null when the attribute was absent. Unboxing the result to double without a check throws
        // NullPointerException.
        return shutterOffsetThreshold;
    }

    /**
     * Sets the value of the shutterOffsetThreshold property.
     *
     * @param value
     *     allowed object is
     *     {@link Double }
     *
     */
    public void setShutterOffsetThreshold(Double value) {
        // Null removes the attribute from the output.
        this.shutterOffsetThreshold = value;
    }

}
