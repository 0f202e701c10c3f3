package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the
 * edu.belsavel.jwst.apt.template.nirspecmsa package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: edu.belsavel.jwst.apt.template.nirspecmsa
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbCatalogsType }
     *
     */
    public JaxbCatalogsType createJaxbCatalogsType() {
        // JAXB reads this registry when a context is built from the package, so every bound type
        // needs a factory method here. Each call returns a new, empty instance: boxed fields are
        // null, primitives are zero, and lists are created on first getter call.
        return new JaxbCatalogsType();
    }

    /**
     * Create an instance of {@link JaxbSourceImportType }
     *
     */
    public JaxbSourceImportType createJaxbSourceImportType() {
        return new JaxbSourceImportType();
    }

    /**
     * Create an instance of {@link JaxbColumnAssignmentType }
     *
     */
    public JaxbColumnAssignmentType createJaxbColumnAssignmentType() {
        return new JaxbColumnAssignmentType();
    }

    /**
     * Create an instance of {@link JaxbSourceImportFileType }
     *
     */
    public JaxbSourceImportFileType createJaxbSourceImportFileType() {
        return new JaxbSourceImportFileType();
    }

    /**
     * Create an instance of {@link JaxbSimplePlannerType }
     *
     */
    public JaxbSimplePlannerType createJaxbSimplePlannerType() {
        return new JaxbSimplePlannerType();
    }

    /**
     * Create an instance of {@link JaxbCatalogType }
     *
     */
    public JaxbCatalogType createJaxbCatalogType() {
        return new JaxbCatalogType();
    }

    /**
     * Create an instance of {@link JaxbSubCatalog }
     *
     */
    public JaxbSubCatalog createJaxbSubCatalog() {
        return new JaxbSubCatalog();
    }

    /**
     * Create an instance of {@link JaxbCustomCandidateSet }
     *
     */
    public JaxbCustomCandidateSet createJaxbCustomCandidateSet() {
        return new JaxbCustomCandidateSet();
    }

    /**
     * Create an instance of {@link JaxbSmartCandidateSet }
     *
     */
    public JaxbSmartCandidateSet createJaxbSmartCandidateSet() {
        return new JaxbSmartCandidateSet();
    }

    /**
     * Create an instance of {@link JaxbNumberFilter }
     *
     */
    public JaxbNumberFilter createJaxbNumberFilter() {
        return new JaxbNumberFilter();
    }

    /**
     * Create an instance of {@link JaxbLabelFilter }
     *
     */
    public JaxbLabelFilter createJaxbLabelFilter() {
        return new JaxbLabelFilter();
    }

    /**
     * Create an instance of {@link JaxbMagnitudeFilter }
     *
     */
    public JaxbMagnitudeFilter createJaxbMagnitudeFilter() {
        return new JaxbMagnitudeFilter();
    }

    /**
     * Create an instance of {@link JaxbSizeFilter }
     *
     */
    public JaxbSizeFilter createJaxbSizeFilter() {
        return new JaxbSizeFilter();
    }

    /**
     * Create an instance of {@link JaxbRedshiftFilter }
     *
     */
    public JaxbRedshiftFilter createJaxbRedshiftFilter() {
        return new JaxbRedshiftFilter();
    }

    /**
     * Create an instance of {@link JaxbAllFilter }
     *
     */
    public JaxbAllFilter createJaxbAllFilter() {
        return new JaxbAllFilter();
    }

    /**
     * Create an instance of {@link JaxbScriptedFilter }
     *
     */
    public JaxbScriptedFilter createJaxbScriptedFilter() {
        return new JaxbScriptedFilter();
    }

    /**
     * Create an instance of {@link JaxbPlannerSourceType }
     *
     */
    public JaxbPlannerSourceType createJaxbPlannerSourceType() {
        return new JaxbPlannerSourceType();
    }

    /**
     * Create an instance of {@link JaxbPlannerCandidateSetType }
     *
     */
    public JaxbPlannerCandidateSetType createJaxbPlannerCandidateSetType() {
        return new JaxbPlannerCandidateSetType();
    }

    /**
     * Create an instance of {@link JaxbSetupType }
     *
     */
    public JaxbSetupType createJaxbSetupType() {
        return new JaxbSetupType();
    }

    /**
     * Create an instance of {@link JaxbContaminationRuleType }
     *
     */
    public JaxbContaminationRuleType createJaxbContaminationRuleType() {
        return new JaxbContaminationRuleType();
    }

    /**
     * Create an instance of {@link JaxbSourcePreferenceRuleType }
     *
     */
    public JaxbSourcePreferenceRuleType createJaxbSourcePreferenceRuleType() {
        return new JaxbSourcePreferenceRuleType();
    }

    /**
     * Create an instance of {@link JaxbSpatialPreferenceRuleType }
     *
     */
    public JaxbSpatialPreferenceRuleType createJaxbSpatialPreferenceRuleType() {
        return new JaxbSpatialPreferenceRuleType();
    }

    /**
     * Create an instance of {@link JaxbBackgroundDefinitionType }
     *
     */
    public JaxbBackgroundDefinitionType createJaxbBackgroundDefinitionType() {
        return new JaxbBackgroundDefinitionType();
    }

    /**
     * Create an instance of {@link JaxbMsaConstraint }
     *
     */
    public JaxbMsaConstraint createJaxbMsaConstraint() {
        return new JaxbMsaConstraint();
    }

    /**
     * Create an instance of {@link JaxbObservationRuleType }
     *
     */
    public JaxbObservationRuleType createJaxbObservationRuleType() {
        return new JaxbObservationRuleType();
    }

    /**
     * Create an instance of {@link JaxbTargetSetRuleType }
     *
     */
    public JaxbTargetSetRuleType createJaxbTargetSetRuleType() {
        return new JaxbTargetSetRuleType();
    }

    /**
     * Create an instance of {@link JaxbTerminationRuleType }
     *
     */
    public JaxbTerminationRuleType createJaxbTerminationRuleType() {
        // The returned rule has id 0 and every other field null. Since id is primitive it is
        // always written, so callers should set it.
        return new JaxbTerminationRuleType();
    }

    /**
     * Create an instance of {@link JaxbPlanGroupType }
     *
     */
    public JaxbPlanGroupType createJaxbPlanGroupType() {
        return new JaxbPlanGroupType();
    }

    /**
     * Create an instance of {@link JaxbPlanRuleType }
     *
     */
    public JaxbPlanRuleType createJaxbPlanRuleType() {
        return new JaxbPlanRuleType();
    }

    /**
     * Create an instance of {@link JaxbExposureType }
     *
     */
    public JaxbExposureType createJaxbExposureType() {
        return new JaxbExposureType();
    }

    /**
     * Create an instance of {@link JaxbConfigurationType }
     *
     */
    public JaxbConfigurationType createJaxbConfigurationType() {
        // This is this package's JaxbConfigurationType. The anneal template binds the one from
        // instrument.nirspec, which has the same simple name.
        return new JaxbConfigurationType();
    }

    /**
     * Create an instance of {@link JaxbSlitletType }
     *
     */
    public JaxbSlitletType createJaxbSlitletType() {
        return new JaxbSlitletType();
    }

    /**
     * Create an instance of {@link JaxbPlanType }
     *
     */
    public JaxbPlanType createJaxbPlanType() {
        return new JaxbPlanType();
    }

    /**
     * Create an instance of {@link JaxbStatType }
     *
     */
    public JaxbStatType createJaxbStatType() {
        return new JaxbStatType();
    }

    /**
     * Create an instance of {@link JaxbMsaShutterConfigurationType }
     *
     */
    public JaxbMsaShutterConfigurationType createJaxbMsaShutterConfigurationType() {
        return new JaxbMsaShutterConfigurationType();
    }

    /**
     * Create an instance of {@link JaxbMsaShutterConfigurationMetaDataType }
     *
     */
    public JaxbMsaShutterConfigurationMetaDataType createJaxbMsaShutterConfigurationMetaDataType() {
        return new JaxbMsaShutterConfigurationMetaDataType();
    }

    /**
     * Create an instance of {@link JaxbPlannerType }
     *
     */
    public JaxbPlannerType createJaxbPlannerType() {
        // The order of these methods has no effect on the binding.
        return new JaxbPlannerType();
    }

}
