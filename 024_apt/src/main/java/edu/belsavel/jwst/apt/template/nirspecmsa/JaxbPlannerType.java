package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PlannerType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PlannerType", propOrder = {
    "plannerSource",
    "plannerCandidateSet",
    "setup",
    "contaminationRule",
    "sourcePreferenceRule",
    "spatialPreferenceRule",
    "backgroundDefinition",
    "observationRule",
    "targetSetRule",
    "terminationRule",
    "planGroup",
    "planRule",
    "exposure",
    "configuration",
    "plan",
    "stat",
    "msaShutterConfiguration",
    "msaShutterConfigurationMetaData"
})
public class JaxbPlannerType {

    // Every field is a list bound directly by JAXB, and each list is written as repeated elements
    // with the capitalised name from its annotation. On output, all PlannerSource elements come
    // first, then all PlannerCandidateSet elements, and so on down propOrder, whatever order the
    // entries were added in. The class has no @XmlRootElement, so marshalling it on its own needs
    // a JAXBElement wrapper.
    @XmlElement(name = "PlannerSource")
    protected List<JaxbPlannerSourceType> plannerSource;
    @XmlElement(name = "PlannerCandidateSet")
    protected List<JaxbPlannerCandidateSetType> plannerCandidateSet;
    // The element name Setup is set here. The XmlType name SetupType on JaxbSetupType names the
    // schema type, not the element, so changing one does not change the other.
    @XmlElement(name = "Setup")
    protected List<JaxbSetupType> setup;
    @XmlElement(name = "ContaminationRule")
    protected List<JaxbContaminationRuleType> contaminationRule;
    @XmlElement(name = "SourcePreferenceRule")
    protected List<JaxbSourcePreferenceRuleType> sourcePreferenceRule;
    @XmlElement(name = "SpatialPreferenceRule")
    protected List<JaxbSpatialPreferenceRuleType> spatialPreferenceRule;
    @XmlElement(name = "BackgroundDefinition")
    protected List<JaxbBackgroundDefinitionType> backgroundDefinition;
    // Each ObservationRule element is read and written through the field mapping of
    // JaxbObservationRuleType.
    @XmlElement(name = "ObservationRule")
    protected List<JaxbObservationRuleType> observationRule;
    @XmlElement(name = "TargetSetRule")
    protected List<JaxbTargetSetRuleType> targetSetRule;
    @XmlElement(name = "TerminationRule")
    protected List<JaxbTerminationRuleType> terminationRule;
    @XmlElement(name = "PlanGroup")
    protected List<JaxbPlanGroupType> planGroup;
    @XmlElement(name = "PlanRule")
    protected List<JaxbPlanRuleType> planRule;
    // Each Exposure element is mapped by JaxbExposureType, including its own AperturePositionAngle
    // child.
    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;
    @XmlElement(name = "Configuration")
    protected List<JaxbConfigurationType> configuration;
    // Each Plan element is mapped by JaxbPlanType.
    @XmlElement(name = "Plan")
    protected List<JaxbPlanType> plan;
    @XmlElement(name = "Stat")
    protected List<JaxbStatType> stat;
    @XmlElement(name = "MsaShutterConfiguration")
    protected List<JaxbMsaShutterConfigurationType> msaShutterConfiguration;
    @XmlElement(name = "MsaShutterConfigurationMetaData")
    protected List<JaxbMsaShutterConfigurationMetaDataType> msaShutterConfigurationMetaData;

    /**
     * Gets the value of the plannerSource property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the plannerSource property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPlannerSource().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbPlannerSourceType }
     * 
     * 
     */
    public List<JaxbPlannerSourceType> getPlannerSource() {
        // Every getter in this class follows the same rule: it never returns null, and the first
        // call stores a new empty list on the object. The null check and the assignment are not
        // synchronized, so two threads making the first call at once can each create a list, and
        // one of those lists is lost. Create the lists before sharing an instance, or guard access
        // externally.
        if (plannerSource == null) {
            plannerSource = new ArrayList<JaxbPlannerSourceType>();
        }
        return this.plannerSource;
    }

    /**
     * Gets the value of the plannerCandidateSet property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the plannerCandidateSet property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPlannerCandidateSet().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbPlannerCandidateSetType }
     * 
     * 
     */
    public List<JaxbPlannerCandidateSetType> getPlannerCandidateSet() {
        if (plannerCandidateSet == null) {
            plannerCandidateSet = new ArrayList<JaxbPlannerCandidateSetType>();
        }
        return this.plannerCandidateSet;
    }

    /**
     * Gets the value of the setup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the setup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSetup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSetupType }
     * 
     * 
     */
    public List<JaxbSetupType> getSetup() {
        // Reading this list through the getter creates it if needed. An empty list writes no Setup
        // elements, so an absent list and an empty one look the same after a round trip.
        if (setup == null) {
            setup = new ArrayList<JaxbSetupType>();
        }
        return this.setup;
    }

    /**
     * Gets the value of the contaminationRule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the contaminationRule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContaminationRule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbContaminationRuleType }
     * 
     * 
     */
    public List<JaxbContaminationRuleType> getContaminationRule() {
        if (contaminationRule == null) {
            contaminationRule = new ArrayList<JaxbContaminationRuleType>();
        }
        return this.contaminationRule;
    }

    /**
     * Gets the value of the sourcePreferenceRule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sourcePreferenceRule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSourcePreferenceRule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSourcePreferenceRuleType }
     * 
     * 
     */
    public List<JaxbSourcePreferenceRuleType> getSourcePreferenceRule() {
        if (sourcePreferenceRule == null) {
            sourcePreferenceRule = new ArrayList<JaxbSourcePreferenceRuleType>();
        }
        return this.sourcePreferenceRule;
    }

    /**
     * Gets the value of the spatialPreferenceRule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the spatialPreferenceRule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSpatialPreferenceRule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbSpatialPreferenceRuleType }
     * 
     * 
     */
    public List<JaxbSpatialPreferenceRuleType> getSpatialPreferenceRule() {
        if (spatialPreferenceRule == null) {
            spatialPreferenceRule = new ArrayList<JaxbSpatialPreferenceRuleType>();
        }
        return this.spatialPreferenceRule;
    }

    /**
     * Gets the value of the backgroundDefinition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the backgroundDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBackgroundDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbBackgroundDefinitionType }
     * 
     * 
     */
    public List<JaxbBackgroundDefinitionType> getBackgroundDefinition() {
        if (backgroundDefinition == null) {
            backgroundDefinition = new ArrayList<JaxbBackgroundDefinitionType>();
        }
        return this.backgroundDefinition;
    }

    /**
     * Gets the value of the observationRule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the observationRule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getObservationRule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbObservationRuleType }
     * 
     * 
     */
    public List<JaxbObservationRuleType> getObservationRule() {
        // Adding a JaxbObservationRuleType to the returned list is the only way to include it,
        // because there is no setter. It is written among the other ObservationRule elements, in
        // list order.
        if (observationRule == null) {
            observationRule = new ArrayList<JaxbObservationRuleType>();
        }
        return this.observationRule;
    }

    /**
     * Gets the value of the targetSetRule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the targetSetRule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTargetSetRule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbTargetSetRuleType }
     * 
     * 
     */
    public List<JaxbTargetSetRuleType> getTargetSetRule() {
        if (targetSetRule == null) {
            targetSetRule = new ArrayList<JaxbTargetSetRuleType>();
        }
        return this.targetSetRule;
    }

    /**
     * Gets the value of the terminationRule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the terminationRule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTerminationRule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbTerminationRuleType }
     * 
     * 
     */
    public List<JaxbTerminationRuleType> getTerminationRule() {
        if (terminationRule == null) {
            terminationRule = new ArrayList<JaxbTerminationRuleType>();
        }
        return this.terminationRule;
    }

    /**
     * Gets the value of the planGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the planGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPlanGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbPlanGroupType }
     * 
     * 
     */
    public List<JaxbPlanGroupType> getPlanGroup() {
        if (planGroup == null) {
            planGroup = new ArrayList<JaxbPlanGroupType>();
        }
        return this.planGroup;
    }

    /**
     * Gets the value of the planRule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the planRule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPlanRule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbPlanRuleType }
     * 
     * 
     */
    public List<JaxbPlanRuleType> getPlanRule() {
        if (planRule == null) {
            planRule = new ArrayList<JaxbPlanRuleType>();
        }
        return this.planRule;
    }

    /**
     * Gets the value of the exposure property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the exposure property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExposure().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbExposureType }
     * 
     * 
     */
    public List<JaxbExposureType> getExposure() {
        // Exposure entries keep their list order on output and when read back.
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }

    /**
     * Gets the value of the configuration property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configuration property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfiguration().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbConfigurationType }
     * 
     * 
     */
    public List<JaxbConfigurationType> getConfiguration() {
        if (configuration == null) {
            configuration = new ArrayList<JaxbConfigurationType>();
        }
        return this.configuration;
    }

    /**
     * Gets the value of the plan property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the plan property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPlan().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbPlanType }
     * 
     * 
     */
    public List<JaxbPlanType> getPlan() {
        // Plan elements are written after Configuration and before Stat, following propOrder.
        if (plan == null) {
            plan = new ArrayList<JaxbPlanType>();
        }
        return this.plan;
    }

    /**
     * Gets the value of the stat property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the stat property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStat().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbStatType }
     * 
     * 
     */
    public List<JaxbStatType> getStat() {
        if (stat == null) {
            stat = new ArrayList<JaxbStatType>();
        }
        return this.stat;
    }

    /**
     * Gets the value of the msaShutterConfiguration property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the msaShutterConfiguration property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMsaShutterConfiguration().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbMsaShutterConfigurationType }
     * 
     * 
     */
    public List<JaxbMsaShutterConfigurationType> getMsaShutterConfiguration() {
        if (msaShutterConfiguration == null) {
            msaShutterConfiguration = new ArrayList<JaxbMsaShutterConfigurationType>();
        }
        return this.msaShutterConfiguration;
    }

    /**
     * Gets the value of the msaShutterConfigurationMetaData property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the msaShutterConfigurationMetaData property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMsaShutterConfigurationMetaData().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbMsaShutterConfigurationMetaDataType }
     * 
     * 
     */
    public List<JaxbMsaShutterConfigurationMetaDataType> getMsaShutterConfigurationMetaData() {
        // This list is the last in propOrder, so its elements always close the output for this
        // type.
        if (msaShutterConfigurationMetaData == null) {
            msaShutterConfigurationMetaData = new ArrayList<JaxbMsaShutterConfigurationMetaDataType>();
        }
        return this.msaShutterConfigurationMetaData;
    }

}
