package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://jwst.belsavel.edu/apt.xsd}ProposalInformation"/>
 *         &lt;element name="VisitStatuses" type="{http://jwst.belsavel.edu/apt.xsd}VisitStatusMap" minOccurs="0"/>
 *         &lt;element ref="{http://jwst.belsavel.edu/apt.xsd}Targets" minOccurs="0"/>
 *         &lt;element ref="{http://jwst.belsavel.edu/apt.xsd}PureParallelSlots" minOccurs="0"/>
 *         &lt;element ref="{http://jwst.belsavel.edu/apt.xsd}DataRequests" minOccurs="0"/>
 *         &lt;element ref="{http://jwst.belsavel.edu/apt.xsd}LinkingRequirements" minOccurs="0"/>
 *         &lt;element ref="{http://jwst.belsavel.edu/apt.xsd}ProposalHistory" minOccurs="0"/>
 *         &lt;element ref="{http://jwst.belsavel.edu/apt.xsd}ToolData" minOccurs="0"/>
 *         &lt;element ref="{http://jwst.belsavel.edu/apt.xsd}LimitedAccessParameters" minOccurs="0"/>
 *         &lt;element name="ServerProperties" type="{http://jwst.belsavel.edu/apt.xsd}PropertiesType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="schemaVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="APTVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="PRDVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "JwstProposal")
public class JaxbJwstProposal {

    // XmlRootElement makes JwstProposal the document element, so an unmarshaller can return this
    // class directly. The empty propOrder declares the children unordered to JAXB, unlike the
    // sequence in the schema fragment. A new field therefore needs no propOrder entry.
    @XmlElement(name = "ProposalInformation")
    protected JaxbProposalInformation proposalInformation;
    @XmlElement(name = "VisitStatuses")
    protected JaxbVisitStatusMap visitStatuses;
    @XmlElement(name = "Targets")
    protected JaxbTargets targets;
    @XmlElement(name = "PureParallelSlots")
    protected JaxbPureParallelSlots pureParallelSlots;
    @XmlElement(name = "DataRequests")
    protected JaxbDataRequestsType dataRequests;
    @XmlElement(name = "LinkingRequirements")
    protected JaxbLinkingRequirementsType linkingRequirements;
    @XmlElement(name = "ProposalHistory")
    protected JaxbProposalHistoryType proposalHistory;
    @XmlElement(name = "ToolData")
    protected JaxbToolDataType toolData;
    @XmlElement(name = "LimitedAccessParameters")
    protected JaxbLimitedAccessParametersType limitedAccessParameters;
    @XmlElement(name = "ServerProperties")
    protected JaxbPropertiesType serverProperties;
    // A primitive int cannot hold null. If the input lacks schemaVersion, the field stays 0, so a
    // reader cannot tell a missing attribute from a literal 0. Output always writes the attribute,
    // including 0.
    @XmlAttribute(name = "schemaVersion", required = true)
    protected int schemaVersion;
    // APTVersion and PRDVersion are free text. The accessors use upper-case names while the fields
    // are lower case. Because JAXB binds the fields, renaming the accessors leaves the XML
    // unchanged.
    @XmlAttribute(name = "APTVersion")
    protected String aptVersion;
    @XmlAttribute(name = "PRDVersion")
    protected String prdVersion;
    @XmlElement(name = "VisitExecutions")
    protected JaxbVisitExecutionMap visitExecutions;
    @XmlElement(name = "AssociationCandidateData")
    protected JaxbAssociationCandidateData associationCandidateData;
    @XmlElement(name = "Cycles")
    protected JaxbCycleMap cycles;
    @XmlAttribute(name = "UUID")
    protected String uuid;

    /**
     * Gets the value of the proposalInformation property.
     *
     * @return
     *     possible object is
     *     {@link JaxbProposalInformation }
     *
     */
    public JaxbProposalInformation getProposalInformation() {
        // The schema fragment lists ProposalInformation as mandatory, but this field's annotation
        // does not mark it required. A document without that element leaves this getter returning
        // null.
        return proposalInformation;
    }

    /**
     * Sets the value of the proposalInformation property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbProposalInformation }
     *
     */
    public void setProposalInformation(JaxbProposalInformation value) {
        this.proposalInformation = value;
    }

    /**
     * Gets the value of the visitStatuses property.
     *
     * @return
     *     possible object is
     *     {@link JaxbVisitStatusMap }
     *
     */
    public JaxbVisitStatusMap getVisitStatuses() {
        // This getter and the child getters below return null when their element was absent. None
        // of them creates a default object on read, unlike the list getters in this package.
        return visitStatuses;
    }

    /**
     * Sets the value of the visitStatuses property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbVisitStatusMap }
     *
     */
    public void setVisitStatuses(JaxbVisitStatusMap value) {
        this.visitStatuses = value;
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
     * Gets the value of the pureParallelSlots property.
     *
     * @return
     *     possible object is
     *     {@link JaxbPureParallelSlots }
     *
     */
    public JaxbPureParallelSlots getPureParallelSlots() {
        return pureParallelSlots;
    }

    /**
     * Sets the value of the pureParallelSlots property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbPureParallelSlots }
     *
     */
    public void setPureParallelSlots(JaxbPureParallelSlots value) {
        this.pureParallelSlots = value;
    }

    /**
     * Gets the value of the dataRequests property.
     *
     * @return
     *     possible object is
     *     {@link JaxbDataRequestsType }
     *
     */
    public JaxbDataRequestsType getDataRequests() {
        return dataRequests;
    }

    /**
     * Sets the value of the dataRequests property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbDataRequestsType }
     *
     */
    public void setDataRequests(JaxbDataRequestsType value) {
        this.dataRequests = value;
    }

    /**
     * Gets the value of the linkingRequirements property.
     *
     * @return
     *     possible object is
     *     {@link JaxbLinkingRequirementsType }
     *
     */
    public JaxbLinkingRequirementsType getLinkingRequirements() {
        return linkingRequirements;
    }

    /**
     * Sets the value of the linkingRequirements property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbLinkingRequirementsType }
     *
     */
    public void setLinkingRequirements(JaxbLinkingRequirementsType value) {
        this.linkingRequirements = value;
    }

    /**
     * Gets the value of the proposalHistory property.
     *
     * @return
     *     possible object is
     *     {@link JaxbProposalHistoryType }
     *
     */
    public JaxbProposalHistoryType getProposalHistory() {
        return proposalHistory;
    }

    /**
     * Sets the value of the proposalHistory property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbProposalHistoryType }
     *
     */
    public void setProposalHistory(JaxbProposalHistoryType value) {
        this.proposalHistory = value;
    }

    /**
     * Gets the value of the toolData property.
     *
     * @return
     *     possible object is
     *     {@link JaxbToolDataType }
     *
     */
    public JaxbToolDataType getToolData() {
        return toolData;
    }

    /**
     * Sets the value of the toolData property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbToolDataType }
     *
     */
    public void setToolData(JaxbToolDataType value) {
        this.toolData = value;
    }

    /**
     * Gets the value of the limitedAccessParameters property.
     *
     * @return
     *     possible object is
     *     {@link JaxbLimitedAccessParametersType }
     *
     */
    public JaxbLimitedAccessParametersType getLimitedAccessParameters() {
        return limitedAccessParameters;
    }

    /**
     * Sets the value of the limitedAccessParameters property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbLimitedAccessParametersType }
     *
     */
    public void setLimitedAccessParameters(JaxbLimitedAccessParametersType value) {
        this.limitedAccessParameters = value;
    }

    /**
     * Gets the value of the serverProperties property.
     *
     * @return
     *     possible object is
     *     {@link JaxbPropertiesType }
     *
     */
    public JaxbPropertiesType getServerProperties() {
        return serverProperties;
    }

    /**
     * Sets the value of the serverProperties property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbPropertiesType }
     *
     */
    public void setServerProperties(JaxbPropertiesType value) {
        this.serverProperties = value;
    }

    /**
     * Gets the value of the schemaVersion property.
     *
     */
    public int getSchemaVersion() {
        // This returns 0 when the attribute was absent on input or was never set.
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
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAPTVersion() {
        return aptVersion;
    }

    /**
     * Sets the value of the aptVersion property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAPTVersion(String value) {
        this.aptVersion = value;
    }

    /**
     * Gets the value of the prdVersion property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPRDVersion() {
        return prdVersion;
    }

    /**
     * Sets the value of the prdVersion property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPRDVersion(String value) {
        this.prdVersion = value;
    }

    public JaxbVisitExecutionMap getVisitExecutions() {
        return visitExecutions;
    }

    public void setVisitExecutions(JaxbVisitExecutionMap value) {
        this.visitExecutions = value;
    }

    public JaxbAssociationCandidateData getAssociationCandidateData() {
        return associationCandidateData;
    }

    public void setAssociationCandidateData(JaxbAssociationCandidateData value) {
        this.associationCandidateData = value;
    }

    public JaxbCycleMap getCycles() {
        return cycles;
    }

    public void setCycles(JaxbCycleMap value) {
        this.cycles = value;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String value) {
        this.uuid = value;
    }

}
