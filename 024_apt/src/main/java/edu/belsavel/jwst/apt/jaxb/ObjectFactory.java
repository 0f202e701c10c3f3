/*
 * Serves as the JAXB registry for this package and hands out fresh, empty instances of its
 * XML-bound bean classes, with one zero-argument create method per class. No method reads or
 * writes any field, so calls need no particular order and one factory instance can serve any
 * number of callers. Each method builds its object with that class's no-argument constructor and
 * leaves every property at that class's own defaults, for the caller or the unmarshaller to fill
 * in. The return types name every class the registry covers, so JAXB can reach those classes from
 * here when a context is built from this package or from this class. None of the methods carries
 * an element-declaration annotation, so none of them returns a JAXBElement wrapper; each returns a
 * plain bean.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * XmlRegistry marks the class for JAXB as a factory registry. The nls token only targets the
 * non-externalized string warning in tools that recognize it, and a compiler that does not know
 * the token ignores it, so removing it changes no runtime behavior.
 */
@SuppressWarnings("nls")
@XmlRegistry
public class ObjectFactory {

  /**
   * Kept public and parameterless so the registry can be created reflectively as well as with new.
   * It sets nothing because the class declares no fields. Adding required arguments would block
   * creation without arguments.
   */
  public ObjectFactory() {
  }

  /**
   * Like every method below, this builds a brand-new object on each call. Two calls therefore
   * never return the same instance, and a caller may change the result without affecting any other
   * caller.
   */
  public JaxbSpecialRequirementsType createJaxbSpecialRequirementsType() {
    return new JaxbSpecialRequirementsType();
  }

  /**
   * The factory fills in nothing. Any content that marshalled output must carry has to be set on
   * the returned object by the caller first. Otherwise only what the class's own constructor sets
   * is present.
   */
  public JaxbJwstProposal createJaxbJwstProposal() {
    return new JaxbJwstProposal();
  }

  public JaxbProposalInformation createJaxbProposalInformation() {
    return new JaxbProposalInformation();
  }

  public JaxbVisitStatusMap createJaxbVisitStatusMap() {
    return new JaxbVisitStatusMap();
  }

  public JaxbVisitExecutionMap createJaxbVisitExecutionMap() {
    return new JaxbVisitExecutionMap();
  }

  public JaxbTargets createJaxbTargets() {
    return new JaxbTargets();
  }

  public JaxbPureParallelSlots createJaxbPureParallelSlots() {
    return new JaxbPureParallelSlots();
  }

  public JaxbDataRequestsType createJaxbDataRequestsType() {
    return new JaxbDataRequestsType();
  }

  /**
   * A class added to this package should get a create method here as well. Its return type is what
   * ties the class to the registry, and that is how a context built by package name can find it.
   */
  public JaxbLinkingRequirementsType createJaxbLinkingRequirementsType() {
    return new JaxbLinkingRequirementsType();
  }

  public JaxbAssociationCandidateData createJaxbAssociationCandidateData() {
    return new JaxbAssociationCandidateData();
  }

  public JaxbCycleMap createJaxbCycleMap() {
    return new JaxbCycleMap();
  }

  public JaxbProposalHistoryType createJaxbProposalHistoryType() {
    return new JaxbProposalHistoryType();
  }

  public JaxbToolDataType createJaxbToolDataType() {
    return new JaxbToolDataType();
  }

  /**
   * Returns a different class from createJaxbLimitedAccessParameters further down, despite the
   * similar name. Calling the wrong one yields an object of another type rather than an error at
   * this point.
   */
  public JaxbLimitedAccessParametersType createJaxbLimitedAccessParametersType() {
    return new JaxbLimitedAccessParametersType();
  }

  public JaxbPropertiesType createJaxbPropertiesType() {
    return new JaxbPropertiesType();
  }

  public JaxbHistoryEntryType createJaxbHistoryEntryType() {
    return new JaxbHistoryEntryType();
  }

  public JaxbPrimeVisit createJaxbPrimeVisit() {
    return new JaxbPrimeVisit();
  }

  public JaxbSameOrientVisitSet createJaxbSameOrientVisitSet() {
    return new JaxbSameOrientVisitSet();
  }

  public JaxbPureParallelSlotGroup createJaxbPureParallelSlotGroup() {
    return new JaxbPureParallelSlotGroup();
  }

  public JaxbPureParallelSlot createJaxbPureParallelSlot() {
    return new JaxbPureParallelSlot();
  }

  public JaxbVisitStatusType createJaxbVisitStatusType() {
    return new JaxbVisitStatusType();
  }

  public JaxbVisitExecutionType createJaxbVisitExecutionType() {
    return new JaxbVisitExecutionType();
  }

  public JaxbTargetOfOpportunityActivations createJaxbTargetOfOpportunityActivations() {
    return new JaxbTargetOfOpportunityActivations();
  }

  public JaxbPrincipalInvestigator createJaxbPrincipalInvestigator() {
    return new JaxbPrincipalInvestigator();
  }

  public JaxbCoInvestigator createJaxbCoInvestigator() {
    return new JaxbCoInvestigator();
  }

  public JaxbInvestigatorAddressType createJaxbInvestigatorAddressType() {
    return new JaxbInvestigatorAddressType();
  }

  public JaxbRequestedTimeType createJaxbRequestedTimeType() {
    return new JaxbRequestedTimeType();
  }

  public JaxbCoordinatedObservationType createJaxbCoordinatedObservationType() {
    return new JaxbCoordinatedObservationType();
  }

  /**
   * This method and createJaxbFluxType return different classes. Each gives its caller a separate,
   * empty object, so filling one has no effect on the other.
   */
  public JaxbFluxesType createJaxbFluxesType() {
    return new JaxbFluxesType();
  }

  public JaxbFluxType createJaxbFluxType() {
    return new JaxbFluxType();
  }

  public JaxbMsaCatalogTargetType createJaxbMsaCatalogTargetType() {
    return new JaxbMsaCatalogTargetType();
  }

  public JaxbFixedTargetType createJaxbFixedTargetType() {
    return new JaxbFixedTargetType();
  }

  public JaxbTargetGroupType createJaxbTargetGroupType() {
    return new JaxbTargetGroupType();
  }

  public JaxbBackgroundTargetPair createJaxbBackgroundTargetPair() {
    return new JaxbBackgroundTargetPair();
  }

  public JaxbJwstReferenceStarType createJaxbJwstReferenceStarType() {
    return new JaxbJwstReferenceStarType();
  }

  public JaxbGenericTargetType createJaxbGenericTargetType() {
    return new JaxbGenericTargetType();
  }

  public JaxbEquatorialCoordinatesType createJaxbEquatorialCoordinatesType() {
    return new JaxbEquatorialCoordinatesType();
  }

  public JaxbRAUncertaintyType createJaxbRAUncertaintyType() {
    return new JaxbRAUncertaintyType();
  }

  public JaxbDecUncertaintyType createJaxbDecUncertaintyType() {
    return new JaxbDecUncertaintyType();
  }

  public JaxbOffsetCoordinatesType createJaxbOffsetCoordinatesType() {
    return new JaxbOffsetCoordinatesType();
  }

  public JaxbRAOffsetType createJaxbRAOffsetType() {
    return new JaxbRAOffsetType();
  }

  public JaxbDecOffsetType createJaxbDecOffsetType() {
    return new JaxbDecOffsetType();
  }

  public JaxbSolarSystemTargetType createJaxbSolarSystemTargetType() {
    return new JaxbSolarSystemTargetType();
  }

  public JaxbOnHoldForLinkRequirementType createJaxbOnHoldForLinkRequirementType() {
    return new JaxbOnHoldForLinkRequirementType();
  }

  public JaxbGroupWithinLinkRequirementType createJaxbGroupWithinLinkRequirementType() {
    return new JaxbGroupWithinLinkRequirementType();
  }

  public JaxbAfterLinkRequirementType createJaxbAfterLinkRequirementType() {
    return new JaxbAfterLinkRequirementType();
  }

  public JaxbOrientFromLinkRequirementType createJaxbOrientFromLinkRequirementType() {
    return new JaxbOrientFromLinkRequirementType();
  }

  public JaxbSameOrientRequirementType createJaxbSameOrientRequirementType() {
    return new JaxbSameOrientRequirementType();
  }

  public JaxbObservationGroupType createJaxbObservationGroupType() {
    return new JaxbObservationGroupType();
  }

  public JaxbMosaicGroupType createJaxbMosaicGroupType() {
    return new JaxbMosaicGroupType();
  }

  /**
   * Each call gives an independent object. Building several entries for a list takes one call per
   * entry, not one shared instance added repeatedly.
   */
  public JaxbObservationType createJaxbObservationType() {
    return new JaxbObservationType();
  }

  public JaxbTemplateType createJaxbTemplateType() {
    return new JaxbTemplateType();
  }

  public JaxbMosaicParametersType createJaxbMosaicParametersType() {
    return new JaxbMosaicParametersType();
  }

  public JaxbBetweenType createJaxbBetweenType() {
    return new JaxbBetweenType();
  }

  public JaxbOrientRangeType createJaxbOrientRangeType() {
    return new JaxbOrientRangeType();
  }

  public JaxbEphemerisType createJaxbEphemerisType() {
    return new JaxbEphemerisType();
  }

  public JaxbMossPositionType createJaxbMossPositionType() {
    return new JaxbMossPositionType();
  }

  public JaxbTargetOfOpportunityType createJaxbTargetOfOpportunityType() {
    return new JaxbTargetOfOpportunityType();
  }

  public JaxbSimpleSRType createJaxbSimpleSRType() {
    return new JaxbSimpleSRType();
  }

  public JaxbGroupVisitsRequirementType createJaxbGroupVisitsRequirementType() {
    return new JaxbGroupVisitsRequirementType();
  }

  public JaxbGuideStarIDType createJaxbGuideStarIDType() {
    return new JaxbGuideStarIDType();
  }

  public JaxbGuideStarLimitsType createJaxbGuideStarLimitsType() {
    return new JaxbGuideStarLimitsType();
  }

  /**
   * Behaves like every other method here. It returns a new instance through the class's
   * no-argument constructor, and nothing in this factory treats it differently.
   */
  public JaxbOffsetRequirementTypeNOTUSED createJaxbOffsetRequirementTypeNOTUSED() {
    return new JaxbOffsetRequirementTypeNOTUSED();
  }

  public JaxbMomentumUnloadType createJaxbMomentumUnloadType() {
    return new JaxbMomentumUnloadType();
  }

  public JaxbCycleType createJaxbCycleType() {
    return new JaxbCycleType();
  }

  /**
   * The Level1, Level2 and Level3 variants each have their own method. None delegates to another,
   * so asking for one level never returns an instance of a different level's class.
   */
  public JaxbLevel1Type createJaxbLevel1Type() {
    return new JaxbLevel1Type();
  }

  public JaxbSolarSystemStandardTarget createJaxbSolarSystemStandardTarget() {
    return new JaxbSolarSystemStandardTarget();
  }

  public JaxbSolarSystemStandardTargetLevel1 createJaxbSolarSystemStandardTargetLevel1() {
    return new JaxbSolarSystemStandardTargetLevel1();
  }

  public JaxbSolarSystemStandardTargetLevel2 createJaxbSolarSystemStandardTargetLevel2() {
    return new JaxbSolarSystemStandardTargetLevel2();
  }

  /**
   * Creating a base-named type here does not create or attach any of the level-specific variants.
   * Each variant has to be requested through its own method.
   */
  public JaxbSolarSystemTargetLevel1BaseType createJaxbSolarSystemTargetLevel1BaseType() {
    return new JaxbSolarSystemTargetLevel1BaseType();
  }

  public JaxbLevel1CometType createJaxbLevel1CometType() {
    return new JaxbLevel1CometType();
  }

  public JaxbLevel1AsteroidType createJaxbLevel1AsteroidType() {
    return new JaxbLevel1AsteroidType();
  }

  public JaxbSolarSystemTargetPCentricType createJaxbSolarSystemTargetPCentricType() {
    return new JaxbSolarSystemTargetPCentricType();
  }

  public JaxbSolarSystemTargetPCentricTypeLevel2 createJaxbSolarSystemTargetPCentricTypeLevel2() {
    return new JaxbSolarSystemTargetPCentricTypeLevel2();
  }

  public JaxbSolarSystemTargetPCentricTypeLevel3 createJaxbSolarSystemTargetPCentricTypeLevel3() {
    return new JaxbSolarSystemTargetPCentricTypeLevel3();
  }

  public JaxbSolarSystemTargetPGraphicTypeLevel2 createJaxbSolarSystemTargetPGraphicTypeLevel2() {
    return new JaxbSolarSystemTargetPGraphicTypeLevel2();
  }

  public JaxbSolarSystemTargetPGraphicTypeLevel3 createJaxbSolarSystemTargetPGraphicTypeLevel3() {
    return new JaxbSolarSystemTargetPGraphicTypeLevel3();
  }

  public JaxbSolarSystemTargetPGraphicType createJaxbSolarSystemTargetPGraphicType() {
    return new JaxbSolarSystemTargetPGraphicType();
  }

  public JaxbSolarSystemTargetPositionAngleType createJaxbSolarSystemTargetPositionAngleType() {
    return new JaxbSolarSystemTargetPositionAngleType();
  }

  public JaxbSolarSystemTargetPositionAngleTypeLevel2 createJaxbSolarSystemTargetPositionAngleTypeLevel2() {
    return new JaxbSolarSystemTargetPositionAngleTypeLevel2();
  }

  public JaxbSolarSystemTargetPositionAngleTypeLevel3 createJaxbSolarSystemTargetPositionAngleTypeLevel3() {
    return new JaxbSolarSystemTargetPositionAngleTypeLevel3();
  }

  public JaxbSolarSystemTargetMagnetoType createJaxbSolarSystemTargetMagnetoType() {
    return new JaxbSolarSystemTargetMagnetoType();
  }

  public JaxbSolarSystemTargetMagnetoTypeLevel2 createJaxbSolarSystemTargetMagnetoTypeLevel2() {
    return new JaxbSolarSystemTargetMagnetoTypeLevel2();
  }

  public JaxbSolarSystemTargetMagnetoTypeLevel3 createJaxbSolarSystemTargetMagnetoTypeLevel3() {
    return new JaxbSolarSystemTargetMagnetoTypeLevel3();
  }

  public JaxbSolarSystemTargetTorusType createJaxbSolarSystemTargetTorusType() {
    return new JaxbSolarSystemTargetTorusType();
  }

  public JaxbSolarSystemTargetTorusTypeLevel2 createJaxbSolarSystemTargetTorusTypeLevel2() {
    return new JaxbSolarSystemTargetTorusTypeLevel2();
  }

  public JaxbSolarSystemTargetTorusTypeLevel3 createJaxbSolarSystemTargetTorusTypeLevel3() {
    return new JaxbSolarSystemTargetTorusTypeLevel3();
  }

  public JaxbSolarSystemTargetSatelliteType createJaxbSolarSystemTargetSatelliteType() {
    return new JaxbSolarSystemTargetSatelliteType();
  }

  public JaxbSolarSystemTargetSatelliteTypeLevel2 createJaxbSolarSystemTargetSatelliteTypeLevel2() {
    return new JaxbSolarSystemTargetSatelliteTypeLevel2();
  }

  public JaxbSolarSystemTargetSatelliteTypeLevel3 createJaxbSolarSystemTargetSatelliteTypeLevel3() {
    return new JaxbSolarSystemTargetSatelliteTypeLevel3();
  }

  /**
   * This container and the window specs that follow are created independently. The factory never
   * places a window inside a container, so the caller must link them after creation.
   */
  public JaxbObservingWindowsContainerType createJaxbObservingWindowsContainerType() {
    return new JaxbObservingWindowsContainerType();
  }

  public JaxbObservingWindowSpecType createJaxbObservingWindowSpecType() {
    return new JaxbObservingWindowSpecType();
  }

  /**
   * Each window kind from here on has its own factory method, and all of them behave the same way.
   * Objects from repeated calls share nothing, so each entry in a list of windows is independent.
   */
  public JaxbEclipseWindow createJaxbEclipseWindow() {
    return new JaxbEclipseWindow();
  }

  public JaxbObservingWindowSpecWithCondition createJaxbObservingWindowSpecWithCondition() {
    return new JaxbObservingWindowSpecWithCondition();
  }

  public JaxbAngularDiameterWindow createJaxbAngularDiameterWindow() {
    return new JaxbAngularDiameterWindow();
  }

  public JaxbAngularSeparationWindow createJaxbAngularSeparationWindow() {
    return new JaxbAngularSeparationWindow();
  }

  public JaxbAngularVelocityWindow createJaxbAngularVelocityWindow() {
    return new JaxbAngularVelocityWindow();
  }

  public JaxbRadialVelocityWindow createJaxbRadialVelocityWindow() {
    return new JaxbRadialVelocityWindow();
  }

  public JaxbRangeWindow createJaxbRangeWindow() {
    return new JaxbRangeWindow();
  }

  public JaxbOccultationWindow createJaxbOccultationWindow() {
    return new JaxbOccultationWindow();
  }

  public JaxbOrbitalLongitudeWindow createJaxbOrbitalLongitudeWindow() {
    return new JaxbOrbitalLongitudeWindow();
  }

  public JaxbGalacticLatitudeWindow createJaxbGalacticLatitudeWindow() {
    return new JaxbGalacticLatitudeWindow();
  }

  public JaxbSolarPhaseWindow createJaxbSolarPhaseWindow() {
    return new JaxbSolarPhaseWindow();
  }

  public JaxbCentralMeridianLongitudeWindow createJaxbCentralMeridianLongitudeWindow() {
    return new JaxbCentralMeridianLongitudeWindow();
  }

  public JaxbTransitWindow createJaxbTransitWindow() {
    return new JaxbTransitWindow();
  }

  /**
   * The Default-prefixed window classes are created exactly like the others. Nothing here links a
   * default instance to the similarly named non-default class.
   */
  public JaxbDefaultAngularSeparationWindow createJaxbDefaultAngularSeparationWindow() {
    return new JaxbDefaultAngularSeparationWindow();
  }

  public JaxbDefaultAngularVelocityWindow createJaxbDefaultAngularVelocityWindow() {
    return new JaxbDefaultAngularVelocityWindow();
  }

  public JaxbDefaultOccultationWindow createJaxbDefaultOccultationWindow() {
    return new JaxbDefaultOccultationWindow();
  }

  public JaxbDefaultEclipseWindow createJaxbDefaultEclipseWindow() {
    return new JaxbDefaultEclipseWindow();
  }

  public JaxbSolarSystemTargetLevelType createJaxbSolarSystemTargetLevelType() {
    return new JaxbSolarSystemTargetLevelType();
  }

  public JaxbJwstMosaicTileType createJaxbJwstMosaicTileType() {
    return new JaxbJwstMosaicTileType();
  }

  /**
   * The returned object starts empty. Any nested elements it is meant to hold must be created
   * through their own methods and attached by the caller.
   */
  public JaxbVisitType createJaxbVisitType() {
    return new JaxbVisitType();
  }

  public JaxbBackgroundNoiseType createJaxbBackgroundNoiseType() {
    return new JaxbBackgroundNoiseType();
  }

  public JaxbToolValueType createJaxbToolValueType() {
    return new JaxbToolValueType();
  }

  public JaxbLimitedAccessParameters createJaxbLimitedAccessParameters() {
    return new JaxbLimitedAccessParameters();
  }

  public JaxbLimitedAccessParameterType createJaxbLimitedAccessParameterType() {
    return new JaxbLimitedAccessParameterType();
  }

  public JaxbPropertyType createJaxbPropertyType() {
    return new JaxbPropertyType();
  }

  public JaxbPrimarySubmissionType createJaxbPrimarySubmissionType() {
    return new JaxbPrimarySubmissionType();
  }

  /**
   * Like the rest, this is a plain constructor call. Because there is no caching, keeping a
   * reference is the only way to get the same object again.
   */
  public JaxbParallelDuration createJaxbParallelDuration() {
    return new JaxbParallelDuration();
  }

  /**
   * Writing new Outer.Inner() with no enclosing instance compiles only because PeriodZeroPhase is
   * a static nested class; turning it into an inner class would break this line. The method name
   * joins the outer and nested class names because methods without parameters cannot be told apart
   * by return type, so every name must be unique.
   */
  public JaxbSpecialRequirementsType.PeriodZeroPhase createJaxbSpecialRequirementsTypePeriodZeroPhase() {
    return new JaxbSpecialRequirementsType.PeriodZeroPhase();
  }

  /**
   * Offset is created the same way, without an outer instance. The new object is not attached to
   * any JaxbSpecialRequirementsType; the caller has to set it on one.
   */
  public JaxbSpecialRequirementsType.Offset createJaxbSpecialRequirementsTypeOffset() {
    return new JaxbSpecialRequirementsType.Offset();
  }

  /**
   * Parallel follows the same static nested pattern as Offset. The result stays detached until the
   * caller places it inside a special requirements object.
   */
  public JaxbSpecialRequirementsType.Parallel createJaxbSpecialRequirementsTypeParallel() {
    return new JaxbSpecialRequirementsType.Parallel();
  }

}
