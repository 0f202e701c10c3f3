package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the edu.belsavel.roman.apt.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces
 * and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: edu.belsavel.roman.apt.jaxb
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirements }
     * 
     */
    public JaxbSpecialRequirements createJaxbSpecialRequirements()
    {
        // Because of @XmlRegistry, a JAXBContext created from this package name loads this class
        // and learns the bound types from the return types of these methods. A class left out here
        // is known only if another bound class reaches it.
        return new JaxbSpecialRequirements();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType }
     * 
     */
    public JaxbSpecialRequirementsType createJaxbSpecialRequirementsType()
    {
        // JaxbSpecialRequirements and JaxbSpecialRequirementsType are separate classes, and each
        // has its own nested Offset, so keep their factory methods apart.
        return new JaxbSpecialRequirementsType();
    }

    /**
     * Create an instance of {@link JaxbRomanProgram }
     * 
     */
    public JaxbRomanProgram createJaxbRomanProgram()
    {
        return new JaxbRomanProgram();
    }

    /**
     * Create an instance of {@link JaxbProgramInformation }
     * 
     */
    public JaxbProgramInformation createJaxbProgramInformation()
    {
        return new JaxbProgramInformation();
    }

    /**
     * Create an instance of {@link JaxbTargets }
     * 
     */
    public JaxbTargets createJaxbTargets()
    {
        return new JaxbTargets();
    }

    /**
     * Create an instance of {@link JaxbMosaicPatterns }
     * 
     */
    public JaxbMosaicPatterns createJaxbMosaicPatterns()
    {
        return new JaxbMosaicPatterns();
    }

    /**
     * Create an instance of {@link JaxbPassPlans }
     * 
     */
    public JaxbPassPlans createJaxbPassPlans()
    {
        return new JaxbPassPlans();
    }

    /**
     * Create an instance of {@link JaxbSurveyPlan }
     * 
     */
    public JaxbSurveyPlan createJaxbSurveyPlan()
    {
        return new JaxbSurveyPlan();
    }

    /**
     * Create an instance of {@link JaxbActivities }
     * 
     */
    public JaxbActivities createJaxbActivities()
    {
        return new JaxbActivities();
    }

    /**
     * Create an instance of {@link JaxbExecutionPlans }
     * 
     */
    public JaxbExecutionPlans createJaxbExecutionPlans()
    {
        return new JaxbExecutionPlans();
    }

    /**
     * Create an instance of {@link JaxbCycleMap }
     * 
     */
    public JaxbCycleMap createJaxbCycleMap()
    {
        return new JaxbCycleMap();
    }

    /**
     * Create an instance of {@link JaxbProgramHistory }
     * 
     */
    public JaxbProgramHistory createJaxbProgramHistory()
    {
        return new JaxbProgramHistory();
    }

    /**
     * Create an instance of {@link JaxbToolDataType }
     * 
     */
    public JaxbToolDataType createJaxbToolDataType()
    {
        // Every method returns a fresh, empty object. The lists inside JaxbToolDataType are
        // created only when their getters are first called.
        return new JaxbToolDataType();
    }

    /**
     * Create an instance of {@link JaxbProperties }
     * 
     */
    public JaxbProperties createJaxbProperties()
    {
        return new JaxbProperties();
    }

    /**
     * Create an instance of {@link JaxbCycleType }
     * 
     */
    public JaxbCycleType createJaxbCycleType()
    {
        return new JaxbCycleType();
    }

    /**
     * Create an instance of {@link JaxbHistoryEntry }
     * 
     */
    public JaxbHistoryEntry createJaxbHistoryEntry()
    {
        return new JaxbHistoryEntry();
    }

    /**
     * Create an instance of {@link JaxbPrincipalInvestigator }
     * 
     */
    public JaxbPrincipalInvestigator createJaxbPrincipalInvestigator()
    {
        return new JaxbPrincipalInvestigator();
    }

    /**
     * Create an instance of {@link JaxbCoInvestigator }
     * 
     */
    public JaxbCoInvestigator createJaxbCoInvestigator()
    {
        return new JaxbCoInvestigator();
    }

    /**
     * Create an instance of {@link JaxbInvestigatorAddress }
     * 
     */
    public JaxbInvestigatorAddress createJaxbInvestigatorAddress()
    {
        return new JaxbInvestigatorAddress();
    }

    /**
     * Create an instance of {@link JaxbRequestedTimeType }
     * 
     */
    public JaxbRequestedTimeType createJaxbRequestedTimeType()
    {
        return new JaxbRequestedTimeType();
    }

    /**
     * Create an instance of {@link JaxbCoordinatedObservationType }
     * 
     */
    public JaxbCoordinatedObservationType createJaxbCoordinatedObservationType()
    {
        return new JaxbCoordinatedObservationType();
    }

    /**
     * Create an instance of {@link JaxbMosaicPattern }
     * 
     */
    public JaxbMosaicPattern createJaxbMosaicPattern()
    {
        return new JaxbMosaicPattern();
    }

    /**
     * Create an instance of {@link JaxbMosaicOffset }
     * 
     */
    public JaxbMosaicOffset createJaxbMosaicOffset()
    {
        return new JaxbMosaicOffset();
    }

    /**
     * Create an instance of {@link JaxbFluxesType }
     * 
     */
    public JaxbFluxesType createJaxbFluxesType()
    {
        return new JaxbFluxesType();
    }

    /**
     * Create an instance of {@link JaxbFluxType }
     * 
     */
    public JaxbFluxType createJaxbFluxType()
    {
        return new JaxbFluxType();
    }

    /**
     * Create an instance of {@link JaxbFixedTarget }
     * 
     */
    public JaxbFixedTarget createJaxbFixedTarget()
    {
        return new JaxbFixedTarget();
    }

    /**
     * Create an instance of {@link JaxbBackgroundTargetPair }
     * 
     */
    public JaxbBackgroundTargetPair createJaxbBackgroundTargetPair()
    {
        return new JaxbBackgroundTargetPair();
    }

    /**
     * Create an instance of {@link JaxbEquatorialCoordinates }
     * 
     */
    public JaxbEquatorialCoordinates createJaxbEquatorialCoordinates()
    {
        return new JaxbEquatorialCoordinates();
    }

    /**
     * Create an instance of {@link JaxbRAUncertaintyType }
     * 
     */
    public JaxbRAUncertaintyType createJaxbRAUncertaintyType()
    {
        return new JaxbRAUncertaintyType();
    }

    /**
     * Create an instance of {@link JaxbDecUncertaintyType }
     * 
     */
    public JaxbDecUncertaintyType createJaxbDecUncertaintyType()
    {
        return new JaxbDecUncertaintyType();
    }

    /**
     * Create an instance of {@link JaxbOffsetCoordinatesType }
     * 
     */
    public JaxbOffsetCoordinatesType createJaxbOffsetCoordinatesType()
    {
        return new JaxbOffsetCoordinatesType();
    }

    /**
     * Create an instance of {@link JaxbRAOffsetType }
     * 
     */
    public JaxbRAOffsetType createJaxbRAOffsetType()
    {
        return new JaxbRAOffsetType();
    }

    /**
     * Create an instance of {@link JaxbDecOffsetType }
     * 
     */
    public JaxbDecOffsetType createJaxbDecOffsetType()
    {
        return new JaxbDecOffsetType();
    }

    /**
     * Create an instance of {@link JaxbRegionTarget }
     * 
     */
    public JaxbRegionTarget createJaxbRegionTarget()
    {
        return new JaxbRegionTarget();
    }

    /**
     * Create an instance of {@link JaxbLinkingRequirementsType }
     * 
     */
    public JaxbLinkingRequirementsType createJaxbLinkingRequirementsType()
    {
        return new JaxbLinkingRequirementsType();
    }

    /**
     * Create an instance of {@link JaxbLinkRequirement }
     * 
     */
    public JaxbLinkRequirement createJaxbLinkRequirement()
    {
        return new JaxbLinkRequirement();
    }

    /**
     * Create an instance of {@link JaxbLinkedSurveyStep }
     * 
     */
    public JaxbLinkedSurveyStep createJaxbLinkedSurveyStep()
    {
        return new JaxbLinkedSurveyStep();
    }

    /**
     * Create an instance of {@link JaxbPassPlan }
     * 
     */
    public JaxbPassPlan createJaxbPassPlan()
    {
        return new JaxbPassPlan();
    }

    /**
     * Create an instance of {@link JaxbObservation }
     * 
     */
    public JaxbObservation createJaxbObservation()
    {
        return new JaxbObservation();
    }

    /**
     * Create an instance of {@link JaxbSurveyPlanStep }
     * 
     */
    public JaxbSurveyPlanStep createJaxbSurveyPlanStep()
    {
        // The new step has no uid, and nothing here assigns one, so the caller must set it when
        // the XML needs it.
        return new JaxbSurveyPlanStep();
    }

    /**
     * Create an instance of {@link JaxbExecutionPlan }
     * 
     */
    public JaxbExecutionPlan createJaxbExecutionPlan()
    {
        return new JaxbExecutionPlan();
    }

    /**
     * Create an instance of {@link JaxbBetweenType }
     * 
     */
    public JaxbBetweenType createJaxbBetweenType()
    {
        return new JaxbBetweenType();
    }

    /**
     * Create an instance of {@link JaxbCalibrationType }
     * 
     */
    public JaxbCalibrationType createJaxbCalibrationType()
    {
        return new JaxbCalibrationType();
    }

    /**
     * Create an instance of {@link JaxbOrientRangeType }
     * 
     */
    public JaxbOrientRangeType createJaxbOrientRangeType()
    {
        return new JaxbOrientRangeType();
    }

    /**
     * Create an instance of {@link JaxbSimpleSRType }
     * 
     */
    public JaxbSimpleSRType createJaxbSimpleSRType()
    {
        return new JaxbSimpleSRType();
    }

    /**
     * Create an instance of {@link JaxbGroupVisitsRequirementType }
     * 
     */
    public JaxbGroupVisitsRequirementType createJaxbGroupVisitsRequirementType()
    {
        return new JaxbGroupVisitsRequirementType();
    }

    /**
     * Create an instance of {@link JaxbGuideStarIDType }
     * 
     */
    public JaxbGuideStarIDType createJaxbGuideStarIDType()
    {
        return new JaxbGuideStarIDType();
    }

    /**
     * Create an instance of {@link JaxbGuideStarLimitsType }
     * 
     */
    public JaxbGuideStarLimitsType createJaxbGuideStarLimitsType()
    {
        return new JaxbGuideStarLimitsType();
    }

    /**
     * Create an instance of {@link JaxbOffsetRequirementTypeNOTUSED }
     * 
     */
    public JaxbOffsetRequirementTypeNOTUSED createJaxbOffsetRequirementTypeNOTUSED()
    {
        // This type is registered like every other, so removing the method changes which classes
        // the context knows.
        return new JaxbOffsetRequirementTypeNOTUSED();
    }

    /**
     * Create an instance of {@link JaxbMomentumUnloadType }
     * 
     */
    public JaxbMomentumUnloadType createJaxbMomentumUnloadType()
    {
        return new JaxbMomentumUnloadType();
    }

    /**
     * Create an instance of {@link JaxbSegment }
     * 
     */
    public JaxbSegment createJaxbSegment()
    {
        return new JaxbSegment();
    }

    /**
     * Create an instance of {@link JaxbVisit }
     * 
     */
    public JaxbVisit createJaxbVisit()
    {
        // JaxbVisit holds only attributes, so the new object writes as a Visit element with no
        // attributes until its setters are called.
        return new JaxbVisit();
    }

    /**
     * Create an instance of {@link JaxbToolValueType }
     * 
     */
    public JaxbToolValueType createJaxbToolValueType()
    {
        return new JaxbToolValueType();
    }

    /**
     * Create an instance of {@link JaxbLimitedAccessParameters }
     * 
     */
    public JaxbLimitedAccessParameters createJaxbLimitedAccessParameters()
    {
        return new JaxbLimitedAccessParameters();
    }

    /**
     * Create an instance of {@link JaxbLimitedAccessParametersType }
     * 
     */
    public JaxbLimitedAccessParametersType createJaxbLimitedAccessParametersType()
    {
        return new JaxbLimitedAccessParametersType();
    }

    /**
     * Create an instance of {@link JaxbLimitedAccessParameterType }
     * 
     */
    public JaxbLimitedAccessParameterType createJaxbLimitedAccessParameterType()
    {
        return new JaxbLimitedAccessParameterType();
    }

    /**
     * Create an instance of {@link JaxbProperty }
     * 
     */
    public JaxbProperty createJaxbProperty()
    {
        return new JaxbProperty();
    }

    /**
     * Create an instance of {@link JaxbEngineeringModeRequirement }
     * 
     */
    public JaxbEngineeringModeRequirement createJaxbEngineeringModeRequirement()
    {
        return new JaxbEngineeringModeRequirement();
    }

    /**
     * Create an instance of {@link JaxbOnHoldRequirement }
     * 
     */
    public JaxbOnHoldRequirement createJaxbOnHoldRequirement()
    {
        return new JaxbOnHoldRequirement();
    }

    /**
     * Create an instance of {@link JaxbRealtimeRequirement }
     * 
     */
    public JaxbRealtimeRequirement createJaxbRealtimeRequirement()
    {
        return new JaxbRealtimeRequirement();
    }

    /**
     * Create an instance of {@link JaxbRequiredRequirement }
     * 
     */
    public JaxbRequiredRequirement createJaxbRequiredRequirement()
    {
        return new JaxbRequiredRequirement();
    }

    /**
     * Create an instance of {@link JaxbWaveFrontControlFile }
     * 
     */
    public JaxbWaveFrontControlFile createJaxbWaveFrontControlFile()
    {
        return new JaxbWaveFrontControlFile();
    }

    /**
     * Create an instance of {@link JaxbFiducialPointOverride }
     * 
     */
    public JaxbFiducialPointOverride createJaxbFiducialPointOverride()
    {
        return new JaxbFiducialPointOverride();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirements.FocusType }
     * 
     */
    public JaxbSpecialRequirements.FocusType createJaxbSpecialRequirementsFocusType()
    {
        // Nested types are created through their outer class. The method name joins the outer and
        // inner names so that the two Offset classes get distinct factory methods.
        return new JaxbSpecialRequirements.FocusType();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirements.Offset }
     * 
     */
    public JaxbSpecialRequirements.Offset createJaxbSpecialRequirementsOffset()
    {
        return new JaxbSpecialRequirements.Offset();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType.PeriodZeroPhase }
     * 
     */
    public JaxbSpecialRequirementsType.PeriodZeroPhase createJaxbSpecialRequirementsTypePeriodZeroPhase()
    {
        return new JaxbSpecialRequirementsType.PeriodZeroPhase();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType.Offset }
     * 
     */
    public JaxbSpecialRequirementsType.Offset createJaxbSpecialRequirementsTypeOffset()
    {
        // This Offset belongs to JaxbSpecialRequirementsType, not to the one made by
        // createJaxbSpecialRequirementsOffset.
        return new JaxbSpecialRequirementsType.Offset();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType.Parallel }
     * 
     */
    public JaxbSpecialRequirementsType.Parallel createJaxbSpecialRequirementsTypeParallel()
    {
        return new JaxbSpecialRequirementsType.Parallel();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType.ParallelExcludePointing }
     * 
     */
    public JaxbSpecialRequirementsType.ParallelExcludePointing createJaxbSpecialRequirementsTypeParallelExcludePointing()
    {
        return new JaxbSpecialRequirementsType.ParallelExcludePointing();
    }

    /**
     * Create an instance of {@link JaxbSpecialRequirementsType.ParallelIncludePointing }
     * 
     */
    public JaxbSpecialRequirementsType.ParallelIncludePointing createJaxbSpecialRequirementsTypeParallelIncludePointing()
    {
        return new JaxbSpecialRequirementsType.ParallelIncludePointing();
    }

}
