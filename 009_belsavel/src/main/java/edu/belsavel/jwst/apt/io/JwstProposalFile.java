/*
 * Saves and loads proposal specifications as schema-validated XML, and converts each part of a
 * proposal between the domain model and generated JAXB classes. save, saveAsJar and saveToWriter
 * turn the whole proposal into JAXB through convertToJaxb and marshal it against a schema built
 * once in the static initializer. They can also write auxiliary streams into a zip or as files
 * beside the proposal. load first upgrades the XML to the current schema version, then unmarshals
 * it and calls convertToDm to fill an existing proposal. The JAXB context, schema, schema version,
 * prefix map and suppress-tool-data switch are static and shared by every instance, while the
 * validation and banner flags belong to one instance, so a single instance should not save and
 * load at the same time. copyObject and the clone adapters reuse the same convertToJaxb and
 * convertToDm pairs, found by reflection here and in the per-instrument converters, to copy model
 * objects.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.base.Strings;
import com.google.common.io.Files;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot.PureParallelSlotStatus;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.jwst.StatusClient;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.CycleData;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.apt.model.solarsystem.MagnetoOrTorusSpecification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.jaxb.JaxbAbstractTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbAfterLinkRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularDiameterWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAngularVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbAssociationCandidateData;
import edu.belsavel.jwst.apt.jaxb.JaxbBackgroundNoiseType;
import edu.belsavel.jwst.apt.jaxb.JaxbBetweenType;
import edu.belsavel.jwst.apt.jaxb.JaxbCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbCoInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbCycleMap;
import edu.belsavel.jwst.apt.jaxb.JaxbCycleType;
import edu.belsavel.jwst.apt.jaxb.JaxbDataRequestsType;
import edu.belsavel.jwst.apt.jaxb.JaxbDecUncertaintyType;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultAngularVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultEclipseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbDefaultOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbEclipseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbEphemerisType;
import edu.belsavel.jwst.apt.jaxb.JaxbEquatorialCoordinatesType;
import edu.belsavel.jwst.apt.jaxb.JaxbFixedTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbFluxType;
import edu.belsavel.jwst.apt.jaxb.JaxbGalacticLatitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbGenericTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbGroupVisitsRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbGroupWithinLinkRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbGuideStarIDType;
import edu.belsavel.jwst.apt.jaxb.JaxbGuideStarLimitsType;
import edu.belsavel.jwst.apt.jaxb.JaxbHistoryEntryType;
import edu.belsavel.jwst.apt.jaxb.JaxbInstrumentType;
import edu.belsavel.jwst.apt.jaxb.JaxbInvestigatorAddressType;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstMosaicTileType;
import edu.belsavel.jwst.apt.jaxb.JaxbJwstProposal;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1AsteroidType;
import edu.belsavel.jwst.apt.jaxb.JaxbLevel1CometType;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParameterType;
import edu.belsavel.jwst.apt.jaxb.JaxbLimitedAccessParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbLinkingRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbMomentumUnloadType;
import edu.belsavel.jwst.apt.jaxb.JaxbMosaicGroupType;
import edu.belsavel.jwst.apt.jaxb.JaxbMosaicParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbMossPositionType;
import edu.belsavel.jwst.apt.jaxb.JaxbMsaCatalogTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservationGroupType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservationType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservingWindowSpecType;
import edu.belsavel.jwst.apt.jaxb.JaxbObservingWindowsContainerType;
import edu.belsavel.jwst.apt.jaxb.JaxbOccultationWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientFromLinkRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientRangeType;
import edu.belsavel.jwst.apt.jaxb.JaxbParallelDuration;
import edu.belsavel.jwst.apt.jaxb.JaxbPrimarySubmissionType;
import edu.belsavel.jwst.apt.jaxb.JaxbPrimeVisit;
import edu.belsavel.jwst.apt.jaxb.JaxbPrincipalInvestigator;
import edu.belsavel.jwst.apt.jaxb.JaxbPropertiesType;
import edu.belsavel.jwst.apt.jaxb.JaxbPropertyType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalCategorySubtypeType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalHistoryType;
import edu.belsavel.jwst.apt.jaxb.JaxbProposalInformation;
import edu.belsavel.jwst.apt.jaxb.JaxbPureParallelSlot;
import edu.belsavel.jwst.apt.jaxb.JaxbPureParallelSlotGroup;
import edu.belsavel.jwst.apt.jaxb.JaxbPureParallelSlots;
import edu.belsavel.jwst.apt.jaxb.JaxbRAUncertaintyType;
import edu.belsavel.jwst.apt.jaxb.JaxbRadialVelocityWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbRangeWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbSameOrientRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbSameOrientVisitSet;
import edu.belsavel.jwst.apt.jaxb.JaxbSimpleSRType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarPhaseWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel1;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemStandardTargetLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetLevelType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetMagnetoTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPCentricTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPGraphicTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetPositionAngleTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteType;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetSatelliteTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel2;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetTorusTypeLevel3;
import edu.belsavel.jwst.apt.jaxb.JaxbSolarSystemTargetType;
import edu.belsavel.jwst.apt.jaxb.JaxbSpecialRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbTargetGroupType;
import edu.belsavel.jwst.apt.jaxb.JaxbTargetOfOpportunityActivations;
import edu.belsavel.jwst.apt.jaxb.JaxbTargetOfOpportunityType;
import edu.belsavel.jwst.apt.jaxb.JaxbTargets;
import edu.belsavel.jwst.apt.jaxb.JaxbTemplateType;
import edu.belsavel.jwst.apt.jaxb.JaxbToolDataType;
import edu.belsavel.jwst.apt.jaxb.JaxbToolValueType;
import edu.belsavel.jwst.apt.jaxb.JaxbTransitWindow;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitExecutionMap;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitExecutionType;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitStatusMap;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitStatusType;
import edu.belsavel.jwst.apt.jaxb.JaxbVisitType;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstCoInvestigator;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalCycleDates;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.PureParallelSlots;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.MaxReferenceStarsRequirement;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.MovingTargetShadowRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoSlewRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.OteTemperatureMonitoringRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PerformGSIdAfterMAMRequirement;
import edu.belsavel.jwst.apt.model.requirements.PersistenceRiskRequirement;
import edu.belsavel.jwst.apt.model.requirements.PersistenceSensitiveRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SegmentGuideStarRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.TimeSeriesObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularDiameterWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAngularVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstAsteroidSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCentralMeridianLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstCometSpecification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularSeparationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultAngularVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultEclipseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstDefaultOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstEclipseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstGalacticLatitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMagnetoLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMagnetoLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOccultationWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstOrbitalLongitudeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetocentricLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetocentricLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetographicLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPlanetographicLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPositionAngleLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstPositionAngleLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRadialVelocityWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstRangeWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSatelliteLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSatelliteLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarPhaseWindow;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel1Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstStandardTargetLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTorusLevel2Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTorusLevel3Specification;
import edu.belsavel.jwst.apt.model.solarsystem.JwstTransitWindow;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamEngineeringImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCatalogType;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.pcg.model.PCGTime;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaCloner;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentIoInterface.FILE_RETURN_CODE;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.utilities.EmptyUtils;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.io.JarUtils;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;

/**
 * Converts JWST proposal data between its JAXB form and its domain model, and saves and loads
 * proposal files.
 * <p>
 * Each convertToJaxb is paired with a convertToDm that reads the same fields, so a field added to
 * one side must be added to the other to round-trip. Targets, requirement objects (orientation
 * links, same-orientation links and the special requirement container), mosaics and observing
 * windows are converted here. Window fields travel as strings: the model supplies its string form
 * when writing and parses from strings when reading.
 * <p>
 * Each template's own fields are converted by the per-instrument file converters. This class only
 * picks the converter and the choice field.
 */
public class JwstProposalFile {

  //////////////////////////////////////////////////////////////////////////
  // Constants

  public static final String SCHEMA_OVERRIDE_PROPERTY = "jwst.schema.version.override";

  /**
   * Keys of the metadata records built by DEFAULT_META_DATA_PROVIDER. convertToJaxb(Properties[])
   * and convertToDm(JaxbProposalHistoryType) spell the same keys as literals, so renaming a
   * constant here without changing those literals would break the history round trip.
   */
  public static final String PROPERTY_VERSION = "VERSION";
  public static final String PROPERTY_SCHEMA_VERSION = "SCHEMA_VERSION";
  public static final String PROPERTY_DATE = "DATE";
  public static final String PROPERTY_PLATFORM = "PLATFORM";
  public static final String PROPERTY_USER = "USER";
  public static final String PROPERTY_PHASE = "PHASE";
  public static final String PROPERTY_FILE = "FILE";

  /**
   * Maps each namespace URI to its preferred XML prefix. It is filled in the static block and read
   * by the prefix mapper that saveToWriter installs on every marshaller. The main proposal
   * namespace maps to the empty prefix, so its elements are written as the default namespace.
   */
  private static final Map<String, String> prefixMap = new HashMap<String, String>();

  /**
   * Main schema file, found under the /xsd/ resource folder. The static block compiles it into
   * DM_SCHEMA and also parses it as a DOM to read the version attribute on its root.
   */
  private static final String JWST_DM_SCHEMA_FILE = "JwstDMSchema.xsd";

  /**
   * Classpath resource that names one template schema file per line. findTemplateSchemas resolves
   * each name under /xsd/ and adds it to the compiled schema.
   */
  private static final String JWST_DM_TEMPLATES_SCHEMAS_LIST_FILE = "templateSchemasList.txt";

  /**
   * One shared ObjectFactory that the converters use to create many JAXB objects; other converters
   * call the JAXB constructors directly, and both produce equivalent objects.
   */
  private static ObjectFactory fFactory = new ObjectFactory();
  /**
   * Version read from the main schema's root element. It stays 0 if the static block fails before
   * parsing it, and getSchemaVersion can replace it with a system property value.
   */
  private static int fSchemaVersion = 0;

  //////////////////////////////////////////////////////////////////////////
  // MetaDataProvider Field

  public static final MetaDataProvider DEFAULT_META_DATA_PROVIDER = iProposal -> {
    // Builds one history record per call: application version, effective schema version, current
    // time, OS name with architecture, login name, proposal phase, and absolute file path. The
    // path is an empty string when the proposal has no file. addProperty drops null values, so a
    // record can lack a key (for example USER when that system property is unset) rather than hold
    // null.
    final Properties metadata = new Properties();

    addProperty(metadata, PROPERTY_VERSION, AbstractTinaController.getApplicationVersionString());
    addProperty(metadata, PROPERTY_SCHEMA_VERSION, Integer.toString(getSchemaVersion()));
    // The date is stored as Date.toString text in the default time zone. It is only copied back
    // into history, never parsed, so any readable form works.
    addProperty(metadata, PROPERTY_DATE, Calendar.getInstance().getTime().toString());
    addProperty(metadata, PROPERTY_PLATFORM, System.getProperty("os.name") + " - " + System.getProperty("os.arch"));
    addProperty(metadata, PROPERTY_USER, System.getProperty("user.name"));
    addProperty(metadata, PROPERTY_PHASE, iProposal.getProposalPhase().toString());
    addProperty(metadata, PROPERTY_FILE, (iProposal.getFile() != null) ? iProposal.getFile().getAbsolutePath() : "");

    return metadata;
  };

  /**
   * Compiled schema made of the main schema plus every template schema. It is given to every
   * marshaller and unmarshaller so validation events reach fValidationErrorHandler. If schema
   * loading throws, it stays null, and setSchema(null) then turns validation off instead of
   * failing.
   */
  private static Schema DM_SCHEMA;

  //////////////////////////////////////////////////////////////////////////
  // Instance Fields

  private final MetaDataProvider fMetaDataProvider;

  /**
   * File written by save and saveAsJar and read by load(JwstProposalSpecification). In the plain
   * (non-zip) save its parent directory also receives the auxiliary files. It may be null when
   * only saveToWriter or load with a stream is used, since those never touch it.
   */
  private File fFile = null;

  /**
   * Set by the handler when the default handler rejects an event. saveToWriter and load clear it
   * before each run and report it as RET_SUCCESS_WITH_ISSUE. It is per instance, so two threads
   * sharing one instance could mix up their results.
   */
  private boolean fValidationErrorDetected = false;

  /**
   * Makes sure the banner comment is written only once per marshal, even though beforeMarshal
   * fires for every object. saveToWriter resets it just before marshalling.
   */
  private boolean fCommentWritten = false;

  /** Validation Event Handler that records validation errors but never aborts
   * marshalling or unmarshalling.
   */
  private DefaultValidationEventHandler fValidationErrorHandler = new DefaultValidationEventHandler() {
    @Override
    public boolean handleEvent(ValidationEvent arg0) {
      // DefaultValidationEventHandler returns true for warnings and false for errors and fatal
      // errors. The flag records a false result, but this method always returns true so JAXB keeps
      // going: a file with schema problems is still written or read completely, and the problem
      // only shows in the return code.
      if (!super.handleEvent(arg0)) {
        fValidationErrorDetected = true;
      }
      return true;
    }
  };

  /**
   * Global switch. When true, convertToJaxb leaves out proposal history, proposal and observation
   * tool data, charged time and coordinated parallel time. Because it is static and
   * unsynchronized, it affects every save and clone in the JVM until it is set back.
   */
  private static boolean sSuppressToolData = false;

  /**
   * Converter classes searched reflectively by registerTinaAdapter and by
   * convertToDm(JaxbTemplateType, JwstTemplate). This class comes first, so a method here wins
   * over one with the same signature in an instrument converter. copyObject lists its classes by
   * hand and also tries MsaFileConverter, which is not in this array.
   */
  private static final Class<?>[] CONVERTERS = new Class[] {JwstProposalFile.class, MiriFileConverter.class,
      NirCamFileConverter.class, NirSpecFileConverter.class, NirissFileConverter.class, FgsFileConverter.class,
      WfscFileConverter.class, ScFileConverter.class};

  /**
   * Context for the generated JAXB package. It is null if creation fails in the static block, and
   * every later save or load then fails when it asks for a marshaller or unmarshaller; those
   * failures end as RET_EXCEPTION or a thrown exception.
   */
  private static final JAXBContext JAXB_CONTEXT;

  //////////////////////////////////////////////////////////////////////////
  // Static setup: JAXB context, namespace prefixes and the schema

  static {
    JAXBContext lContext = null;
    // The class loader is passed explicitly so that the package's ObjectFactory is found through
    // the loader that loaded this class. A failure is only printed, and JAXB_CONTEXT is then set
    // to null below.
    try {
      lContext = JAXBContext.newInstance("edu.belsavel.jwst.apt.jaxb", JwstProposalFile.class.getClassLoader());
    } catch (JAXBException e) {
      e.printStackTrace();
    }
    JAXB_CONTEXT = lContext;

    // The empty prefix makes the main proposal namespace the default namespace of written files.
    // Each template namespace gets a short fixed prefix, so a file saved twice uses the same
    // prefixes, and diffs only show real changes.
    prefixMap.put("http://www.belsavel.edu/JWST/APT", "");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriImaging", "mi");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriAnneal", "mann");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriDark", "md");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat", "mef");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriCoron", "mc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriWfss", "mwfss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriLRS", "mlrs");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriMRS", "mmrs");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriCpc", "mcpc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriMRSCrossGratingEngineering", "mmrscge");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamImaging", "nci");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamCoron", "ncc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamDark", "ncd");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamFocus", "ncf");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamWfss", "ncwfss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamInternalFlat", "ncif");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamWheelExercise", "ncw");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamIprImaging", "ncipri");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamPilImaging", "ncpili");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamExternalFlat", "ncef");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamTimeSeries", "ncts");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamGrismTimeSeries", "ncgts");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamEngineeringImaging", "ncei");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Instrument/Nirspec", "ns");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFixedSlitSpectroscopy", "nsfss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFocus", "nsf");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFocusReference", "nsfr");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecDark", "nsd");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecImaging", "nsimg");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecBrightObjectTimeSeries", "nsbots");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecIFUSpectroscopy", "nsifus");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp", "nsil");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMimf", "nsmimf");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS", "nsmos");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal", "nsmsaa");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAShortDetect", "nsmsasd");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAMasking", "nsmsam");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFilterGratingWheelTest", "nsfgwt");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSA", "msa");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissImaging", "nii");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissDark", "nid");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissFlatSuite", "nifs");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissFocus", "nif");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissWfss", "niwfss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissSoss", "nisoss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissAmi", "niami");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissInternalFlat", "niif");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration", "niec");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration", "fgsec");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsInternalFlat", "fgsif");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsFocus", "fgsf");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning", "wfscc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment", "wfscga");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscCoarsePhasing", "wfsccp");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscFinePhasing", "wfscfp");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding", "rtc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/StationKeeping", "sk");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/SafeModeRecovery", "sr");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/PointingOnly", "po");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/IsimDictionaryFileUpdate", "idfu");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/IsimAsicTuning", "iat");
    // Schema-instance namespace, mapped to the usual xsi prefix so that any xsi attributes the
    // marshaller writes use that name.
    prefixMap.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");

    // Everything in this block is fail-soft. Any exception is printed, class loading still
    // completes, and DM_SCHEMA or fSchemaVersion may stay unset.
    try {
      // Uses an absolute resource path resolved through ObjectFactory's class, so the schema must
      // be on the same classpath as the generated JAXB classes. A missing resource gives a null
      // URL, and toExternalForm then throws into the catch below.
      URL lSchemaURL = ObjectFactory.class.getResource("/xsd/" + JWST_DM_SCHEMA_FILE); // /xsd/JwstDMSchema.xsd
      Source lSchemaSource = new StreamSource(lSchemaURL.toExternalForm());
      // Template schemas are collected first and the main schema is appended last. All of them are
      // compiled together into one Schema, so elements from any template namespace validate inside
      // a proposal.
      ArrayList<Source> lTemplateSources = findTemplateSchemas();
      lTemplateSources.add(lSchemaSource);
      DM_SCHEMA = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema")
                               .newSchema(lTemplateSources.toArray(new Source[] {}));

      // A separate namespace-aware DOM parse of the main schema is used only to read the integer
      // version attribute of its root element.
      DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
      lFactory.setNamespaceAware(true);
      DocumentBuilder lDocBuilder = lFactory.newDocumentBuilder();
      Document lJwstSchema = lDocBuilder.parse(lSchemaURL.toExternalForm());
      // A missing or non-numeric version attribute makes parseInt throw. DM_SCHEMA is already
      // assigned by then, so validation still works, but fSchemaVersion stays 0.
      fSchemaVersion = Integer.parseInt(lJwstSchema.getDocumentElement().getAttribute("version"));
      MessageLogger.getInstance().writeDebug(null, "Schema version: [" + fSchemaVersion + "]");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The provider may be null, and convertToJaxb then adds no history record for the save. The file
   * may be null for callers that only use saveToWriter or load with a stream.
   */
  public JwstProposalFile(File iFile, MetaDataProvider iProvider) {
    fMetaDataProvider = iProvider;
    fFile = iFile;
  }

	/**
	 * Writes the proposal to fFile. In zip form the archive holds the proposal entry plus one
	 * entry per auxiliary stream; in plain form the XML is written and each auxiliary stream goes
	 * to its own file in the same directory. Each map value holds a content type, used as the file
	 * extension, and the stream to copy; the key becomes the file identifier. Returns
	 * saveToWriter's code, or RET_EXCEPTION after logging any exception.
	 */
	public TinaDocumentIoInterface.FILE_RETURN_CODE save(JwstProposalSpecification iProposal, Map<String, Tuple2<String, InputStream>> iAuxilaryFiles) {
		boolean lSaveAsZip = iProposal.saveAsZip();
        // The manifest is built for both branches. Only the zip branch writes it, and it also uses
        // it to create the proposal entry.
        Manifest manifest = AbstractTinaController.createManifest(iProposal);

		FILE_RETURN_CODE fileReturnCode;
		try (FileOutputStream fos = new FileOutputStream(fFile)) {
			// zip the GSF proposal and any auxiliary files if necessary
			if (lSaveAsZip) {

				// set up a zipped output stream and write the GSF proposal
				try (final ZipOutputStream jos = new ZipOutputStream(fos)) {
					// The manifest is written into the zip stream before the proposal entry is
					// opened, and createProposalFileEntry derives the proposal entry from the same
					// manifest object.
					AbstractTinaController.appendAptManifest(manifest, jos);
					ZipEntry lEntry = AbstractTinaController.createProposalFileEntry(manifest);
					// The proposal XML must be written between this putNextEntry and the next one.
					// saveToWriter flushes its BufferedWriter through to jos, so no XML is left
					// buffered when the first auxiliary entry starts.
					jos.putNextEntry(lEntry);
					// Closing this writer at the end of the block also closes jos. That is why
					// every auxiliary entry is written inside this block instead of after it.
					try (final OutputStreamWriter writer = new OutputStreamWriter(jos)) {
						fileReturnCode = saveToWriter(iProposal, writer);						
						// Write Auxiliary files into the Zip file
						for(Map.Entry<String, Tuple2<String, InputStream>> entry: iAuxilaryFiles.entrySet()) {
							// Opening the next entry implicitly closes the proposal entry. In zip
							// mode, constructAuxiliaryFileName gives identifier.type with no
							// proposal-name prefix.
							jos.putNextEntry( new ZipEntry(constructAuxiliaryFileName(iProposal, entry.getKey(), entry.getValue().getFirst())) );			
							// transferTo reads the stream to its end but does not close it; the
							// caller still owns and must close each auxiliary stream.
							entry.getValue().getSecond().transferTo(jos);
							jos.closeEntry();
						}						
					}
				}
            } else { // if (lSaveAsZip)

				// write the proposal
				try (final OutputStreamWriter writer = new OutputStreamWriter(fos)) {
					// Closing this writer closes fos before the auxiliary files are written. The
					// outer try-with-resources then closes fos again, which FileOutputStream
					// allows.
					fileReturnCode = saveToWriter(iProposal, writer);					
				}

				// Now copy out any additional files
				File lParentDirectory = fFile.getParentFile();
				// Checked only when assertions are enabled. Without them, a file with no parent
				// directory makes the getPath call below throw NullPointerException, which the
				// catch turns into RET_EXCEPTION.
				assert lParentDirectory != null && lParentDirectory.isDirectory();

				for (Map.Entry<String, Tuple2<String, InputStream>> entry : iAuxilaryFiles.entrySet()) {
					// Side files are named from the proposal's base name: for proposal "abc.apt",
					// key "msa" and content type "csv", the file is abc-msa.csv in the same
					// folder. An existing file with that name is overwritten by FileOutputStream.
					File lDestination = new File(lParentDirectory.getPath() + File.separator + constructAuxiliaryFileName(iProposal, entry.getKey(), entry.getValue().getFirst()));
					try (final OutputStream out = new FileOutputStream(lDestination)) {
						entry.getValue().getSecond().transferTo(out);						
					}					
				}

            } // if (lSaveAsZip)
		} catch(Exception ex) {
			// Any exception here, including one thrown inside saveToWriter, is logged and reported
			// as RET_EXCEPTION. The target file may be left partly written.
			MessageLogger.getInstance().writeError(this, "Error saving JWST proposal", ex);
			fileReturnCode = FILE_RETURN_CODE.RET_EXCEPTION;
		}

		return fileReturnCode;
	}
	
	/**
	 * Converts the proposal, stamps its identity and version fields, and marshals formatted XML
	 * into the writer with validation against DM_SCHEMA. Returns RET_SUCCESS, or
	 * RET_SUCCESS_WITH_ISSUE when a validation error was recorded; other failures propagate as
	 * exceptions. The writer is flushed but not closed, so zip callers can keep writing entries to
	 * the underlying stream.
	 */
	public TinaDocumentIoInterface.FILE_RETURN_CODE saveToWriter(JwstProposalSpecification iProp, Writer iWriter) throws Exception {	
		final BufferedWriter lBufferedWriter = new BufferedWriter(iWriter);

		// When this instance has a provider, convertToJaxb adds the provider's new record to the
		// list returned by the proposal's getMetadata. Each save therefore writes one more history
		// entry than the last.
		JaxbJwstProposal lProp = convertToJaxb(iProp, fMetaDataProvider);

		// These header fields are set here rather than inside convertToJaxb. A clone made through
		// JpfProposalCloneAdapter therefore carries no UUID or version stamps, and convertToDm's
		// non-empty check leaves the clone's own UUID in place.
		lProp.setUUID(iProp.getUUID().toString());
		lProp.setSchemaVersion(getSchemaVersion());
		lProp.setAPTVersion(AbstractTinaController.getApplicationVersionString());
		lProp.setPRDVersion(PrdManager.getInstance().getCurrentVersion());
		
		Marshaller lMarshaller = JAXB_CONTEXT.createMarshaller();
		lMarshaller.setSchema(DM_SCHEMA);
		lMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// Uses the JAXB reference implementation's vendor property, so a marshaller from another
		// JAXB provider would reject it with an exception. Known URIs get their fixed prefix from
		// prefixMap. An unknown URI is logged and the map lookup yields null, which under this
		// property means no preferred prefix, so the marshaller picks one itself.
		lMarshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new NamespacePrefixMapper() {
			@Override
			public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
				if (prefixMap.containsKey(namespaceUri)) {
					return prefixMap.get(namespaceUri);
				} else {
					MessageLogger.getInstance().writeWarning(JwstProposalFile.this, "Found a namespace with no predefined prefix: " + namespaceUri);
					return prefixMap.get(namespaceUri);
				}
			}
		});
		
		// Cleared before each marshal so that a result from an earlier save or load on this
		// instance does not carry over. The handler installed next is the same object load uses.
		fValidationErrorDetected = false;
		lMarshaller.setEventHandler(fValidationErrorHandler);
		// beforeMarshal is called for every object in the tree. Only the first JaxbJwstProposal
		// seen writes the three banner lines, directly into the same BufferedWriter the marshaller
		// is writing to.
		lMarshaller.setListener( new Marshaller.Listener() {
			@Override
			public void beforeMarshal(Object source) {
				super.beforeMarshal(source);			

				try {
					// The instanceof test restricts the banner to the root proposal object, and
					// fCommentWritten stops it from being written twice if another proposal object
					// were ever marshalled in the same run.
					if(!fCommentWritten && source instanceof JaxbJwstProposal) {
						lBufferedWriter.write("<!-- ********************************************************************************************************************** -->" + System.getProperty("line.separator"));
						lBufferedWriter.write("<!-- This file is automatically generated and should not be edited by hand. Editing this file directly is at your own risk. -->" + System.getProperty("line.separator"));
						lBufferedWriter.write("<!-- ********************************************************************************************************************** -->" + System.getProperty("line.separator"));
						fCommentWritten = true;
					}
				} catch (Exception e) {
					// A failure while writing the banner is only printed. Marshalling goes on and
					// the file is written without the banner.
					e.printStackTrace();
				}
			}		
		});
		// Reset just before marshal so that every call writes the banner again, even when the same
		// instance saves several times.
		fCommentWritten=false;
		lMarshaller.marshal(lProp, lBufferedWriter);

		FILE_RETURN_CODE lRetCode = FILE_RETURN_CODE.RET_SUCCESS;
		// A validation error does not stop the save. The file is fully written, and only the
		// return code tells the caller that it breaks the schema.
		if(fValidationErrorDetected) {
			lRetCode = FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE;
		}

		// Pushes everything still held in this BufferedWriter, up to its default 8192-character
		// buffer, down to the caller's writer. Without this flush the tail of the XML could be
		// lost when a zip caller switches to the next entry.
		lBufferedWriter.flush();

		return lRetCode;
	}

	/**
	 * Opens fFile through AbstractTinaController.getProposalStreamFromAPTFile, which is expected
	 * to handle both plain and archived proposal files, and delegates to the stream version. Any
	 * exception is printed and reported as RET_EXCEPTION instead of being thrown.
	 */
	public TinaDocumentIoInterface.FILE_RETURN_CODE load(JwstProposalSpecification oProposal) {
		try {
			InputStream is = AbstractTinaController.getProposalStreamFromAPTFile(fFile);
			return load(oProposal, is);
		} catch (Exception ex) {
			ex.printStackTrace();
			return FILE_RETURN_CODE.RET_EXCEPTION;
		}
	}

	/**
	 * Upgrades the XML to the current schema version, unmarshals it with validation, and fills the
	 * given existing proposal through convertToDm. Throws when conversion fails or when
	 * unmarshalling or model conversion throws. Validation errors alone still load the data and
	 * return RET_SUCCESS_WITH_ISSUE.
	 */
	public TinaDocumentIoInterface.FILE_RETURN_CODE load(JwstProposalSpecification oProposal, InputStream iStream) throws Exception {
		Unmarshaller lUnmarshaller = JAXB_CONTEXT.createUnmarshaller();
		lUnmarshaller.setSchema(DM_SCHEMA);

		// JwstProposalFileConverter returns a DOM already migrated to getSchemaVersion(), so the
		// JAXB classes only ever see the current layout. A null result means the file could not be
		// converted and stops the load.
		Document lConvertedDoc = JwstProposalFileConverter.convertFile(iStream, getSchemaVersion());

		if (lConvertedDoc == null) {
			throw new Exception("File conversion failed!");
		}

		FILE_RETURN_CODE lRetCode = FILE_RETURN_CODE.RET_SUCCESS;
		fValidationErrorDetected = false;
		lUnmarshaller.setEventHandler(fValidationErrorHandler);
		// The cast expects the root element to be the proposal. Because the input is an
		// already-parsed DOM Document, JAXB validates and binds that tree rather than reading the
		// raw stream again.
		JaxbJwstProposal lProp = (JaxbJwstProposal) lUnmarshaller.unmarshal(lConvertedDoc);

		if(fValidationErrorDetected) {
			lRetCode = FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE;
		}

		// Model conversion runs even after validation issues, so a file that breaks the schema
		// still loads as far as the converters can read it.
		convertToDm(lProp, oProposal);

		return lRetCode;
	}

	/**
	 * Same layout as the zip branch of save, but always zipped. The manifest is handed to
	 * JarOutputStream, which writes it as the jar's manifest entry itself. Errors are printed
	 * rather than logged and are reported as RET_EXCEPTION.
	 */
	public TinaDocumentIoInterface.FILE_RETURN_CODE saveAsJar(JwstProposalSpecification iProposal, Map<String, Tuple2<String, InputStream>> iAuxilaryFiles) {
		try(FileOutputStream fos = new FileOutputStream(fFile)) {
			Manifest manifest = AbstractTinaController.createManifest(iProposal);

			// zip the GSF proposal and any auxiliary files
			try (final ZipOutputStream jos = new JarOutputStream(fos, manifest)) {
				// The proposal entry is derived from the manifest in the same way as in save, so
				// save and saveAsJar produce the same entry name.
				ZipEntry lEntry = AbstractTinaController.createProposalFileEntry(manifest);

				jos.putNextEntry(lEntry);
				try (final OutputStreamWriter writer = new OutputStreamWriter(jos)) {
					TinaDocumentIoInterface.FILE_RETURN_CODE fileReturnCode = this.saveToWriter(iProposal, writer);
				
					// Write Auxiliary files into the Zip file
					for(Map.Entry<String, Tuple2<String, InputStream>> entry: iAuxilaryFiles.entrySet()) {
						// Entry names come from constructAuxiliaryFileName, which looks at
						// saveAsZip() rather than at the format actually written. When saveAsZip()
						// is false, these jar entries get the proposal-name prefix that is
						// otherwise used for side files.
						jos.putNextEntry(new ZipEntry(constructAuxiliaryFileName(iProposal, entry.getKey(), entry.getValue().getFirst())));
						entry.getValue().getSecond().transferTo(jos);
						jos.closeEntry();
					}

					// Returning from inside the resource blocks closes the writer, then jos, then
					// fos before the caller receives the code, so the jar is complete once this
					// method returns.
					return fileReturnCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return FILE_RETURN_CODE.RET_EXCEPTION;
		}
	}

  /**
   * returns true if the parameter string has data (in a JAXB context)
   */
  public static boolean hasStringData(String iJaxbString) {
    // Null and the empty string both count as having no data. A string made only of spaces counts
    // as data and is written.
    return iJaxbString != null && !iJaxbString.isEmpty();
  }

  /**
   * Treats a null JAXB Boolean as false and otherwise returns its boolean value.
   */
  public static boolean isTrue(Boolean iJaxbBoolean) {
    return Boolean.TRUE.equals(iJaxbBoolean);
  }

  /**
   * The system property jwst.schema.version.override replaces the version read from the schema.
   * Integer.getInteger falls back to fSchemaVersion when the property is absent or not an integer.
   * For example, -Djwst.schema.version.override=40 makes saves stamp 40 and makes load ask the
   * file converter for version 40.
   */
  public static int getSchemaVersion() {
    return Integer.getInteger(SCHEMA_OVERRIDE_PROPERTY, fSchemaVersion);
  }

  /**
   * Registers clone adapters with the TinaAdapterFactory: one for each parameter type of the
   * static convertToJaxb methods of the converter classes, plus the proposal and MSA catalog cloners.
   */
  public static void registerTinaAdapter() {
    // Every parameter type of a one-argument public static convertToJaxb in each converter class
    // gets a clone adapter. Types whose convertToJaxb needs a second argument, such as a catalog
    // cache or a provider, are not picked up by this loop.
    for (Class lClass : CONVERTERS) {
      for (Class lType : getConvertToJaxbMethodsParameters(lClass)) {
        TinaAdapterFactory.registerTinaAdapter(JpfCloneAdapter.class, lType, new Class[] {Cloner.class});
      }
    }
    // Whole proposals need the two-argument convertToJaxb, so they get their own adapter. MSA
    // catalogs use the cloner that MsaFileConverter provides.
    TinaAdapterFactory.registerTinaAdapter(JpfProposalCloneAdapter.class, JwstProposalSpecification.class,
        new Class[] {Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(MsaFileConverter.MsaCatalogCloner.class, MsaCatalog.class,
        new Class[] {Cloner.class});
  }

  private static List<Class<?>> getConvertToJaxbMethodsParameters(Class iClass) {
    List<Class<?>> lTypes = new ArrayList<>();
    // getMethods returns only public methods, inherited ones included. Private converters, such as
    // the pure-parallel ones in this class, therefore never get an adapter.
    for (Method lMethod : iClass.getMethods()) {
      if (Modifier.isStatic(lMethod.getModifiers()) &&
          lMethod.getName().equals("convertToJaxb") &&
          (lMethod.getParameterTypes().length == 1)) {
        lTypes.add(lMethod.getParameterTypes()[0]);
      }
    }
    // The list is read-only, so callers cannot register extra types through it.
    return Collections.unmodifiableList(lTypes);
  }

  public static boolean isSuppressingToolData() {
    // Read by convertToJaxb for the proposal, the proposal information and each observation.
    return sSuppressToolData;
  }

  public static void setSuppressToolData(boolean iShouldSuppress) {
    // The value stays in effect for every later save and clone in the JVM until it is set again,
    // so a caller that suppresses tool data for one save has to restore the old value itself.
    sSuppressToolData = iShouldSuppress;
  }

  /**
   * Reads the list resource line by line and returns a StreamSource for each name found under
   * /xsd/. Names that cannot be found are logged and skipped, so the schema is built from whatever
   * is present. If the list resource itself is missing, the reader constructor throws
   * NullPointerException, which the static block catches.
   */
  private static ArrayList<Source> findTemplateSchemas() throws IOException {
    BufferedReader lReader = new BufferedReader(new InputStreamReader(ObjectFactory.class.getResourceAsStream("/" + JWST_DM_TEMPLATES_SCHEMAS_LIST_FILE)));
    String line;
    ArrayList<Source> lTemplateSources = new ArrayList<>();
    while ((line = lReader.readLine()) != null) {
      URL lTemplate = ObjectFactory.class.getResource("/xsd/" + line);
      if (lTemplate == null) {
        MessageLogger.getInstance().writeError("findTemplateSchemas", line + " could not be found.");
      } else {
        lTemplateSources.add(new StreamSource(lTemplate.toExternalForm()));
      }
    }
    return lTemplateSources;
  }

  /**
   * Writes one zip entry from a stream through saveFile and then closes the entry. The input
   * stream is left open.
   */
  private static void saveIntoZip(ZipOutputStream jos, InputStream is, String fileNameForZip) throws IOException {
    jos.putNextEntry(new ZipEntry(fileNameForZip));
    saveFile(jos, is);
    jos.closeEntry();
  }

  /**
   * Copies in chunks of at most 4096 bytes until read returns -1, then flushes. A 10,000-byte
   * stream therefore needs at least three reads: 4096 + 4096 + 1808 bytes. Neither stream is
   * closed here.
   */
  public static void saveFile(OutputStream os, InputStream is) throws IOException {
    byte[] buffer = new byte[4096];
    int bytesRead = 0;
    while ((bytesRead = is.read(buffer)) != -1) {
      os.write(buffer, 0, bytesRead);
    }
    os.flush();
  }

  /**
   * Zip archives use identifier.type, and side files use basename-identifier.type. For identifier
   * "cat", type "xml" and proposal "p1.aptx" this gives cat.xml inside a zip or p1-cat.xml beside
   * the file. The prefixed form keeps the side files of different proposals in one folder apart,
   * and it needs getFile() to be non-null.
   */
  private static String constructAuxiliaryFileName(TinaDocument iDocument, String iIdentifier, String iContentType) {
    if (iDocument.saveAsZip())
      return String.format("%s.%s", iIdentifier, iContentType);
    return String.format("%s-%s.%s", Files.getNameWithoutExtension(iDocument.getFile().getName()), iIdentifier, iContentType);
  }

  /**
   * Finds an auxiliary stream written by save. Returns empty when the document has no file. Inside
   * a zip it delegates to JarUtils, and a null result becomes empty; otherwise it opens the side
   * file and returns empty if the file is missing. The caller must close any stream returned.
   */
  public static Optional<InputStream> lookupContent(final TinaDocument iDocument, final String iIdentifier, final String iContentType) {
    final File lDocFile = iDocument.getFile();
    if (lDocFile == null)
      return Optional.empty();

    // The name is built from saveAsZip(), but where to look depends on whether the file really is
    // a zip. The two must agree for the name to match what save wrote.
    final String lAuxiliaryFile = constructAuxiliaryFileName(iDocument, iIdentifier, iContentType);

    if (JarUtils.isZipFile(lDocFile)) {
      return Optional.ofNullable(JarUtils.getInputStream(lDocFile, lAuxiliaryFile));
    } else {
      final File lPath = new File(lDocFile.getParentFile().getPath() + File.separator + lAuxiliaryFile);
      try {
        return Optional.of(new FileInputStream(lPath));
      } catch (FileNotFoundException e) {
        return Optional.empty();
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Conversion methods

  private static Method getConvertToJaxbMethod(Class iClass, Class[] iParams) {
    // Looks up a public convertToJaxb with exactly these parameter types, or returns null if there
    // is none.
    return tryFindingMethod("convertToJaxb", iClass, iParams);
  }

  private static Method getConvertToDmMethod(Class iClass, Class[] iParams) {
    // Same as the lookup above, but for convertToDm.
    return tryFindingMethod("convertToDm", iClass, iParams);
  }

  /**
   * Class.getMethod matches public methods by exact parameter classes. A subclass argument
   * therefore does not find a method declared for its superclass. Null means "try the next
   * converter class", and the asserts only run when assertions are enabled.
   */
  private static Method tryFindingMethod(String iMethodName, Class<?> iClass, Class[] iParams) throws SecurityException {
    assert iClass != null;
    assert iParams != null;
    assert iMethodName != null;
    try {
      return iClass.getMethod(iMethodName, iParams);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  ///////////////////////////////////////////////////////////////////////
  /// JaxBObject Converters
  ///////////////////////////////////////////////////////////////////////

  /**
   * Copies data from one data model object to another by converting the source to its
   * Jaxb object and converting that Jaxb object back into the destination.  The converter
   * methods used by the save functionality are used to determine how the data is copied.
   * @throws UnsupportedOperationException if no suitable converter is found or it cannot be invoked
   */
  public static void copyObject(final Object iSrcObj, final Object iDstObj) throws UnsupportedOperationException {

    // Convert the original object to the Jaxb object.
    Method jaxbConvertMethod = getConvertToJaxbMethod(JwstProposalFile.class,       new Class[] {iSrcObj.getClass()});
    // Converter classes are tried in a fixed order, and the first one that declares convertToJaxb
    // for the exact runtime class wins. A type handled in two classes always uses the earlier one.
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(MiriFileConverter.class,   new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(NirCamFileConverter.class, new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(NirSpecFileConverter.class, new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(NirissFileConverter.class, new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(FgsFileConverter.class,    new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(WfscFileConverter.class,   new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(ScFileConverter.class,     new Class[] {iSrcObj.getClass()});
    if (jaxbConvertMethod == null) jaxbConvertMethod = getConvertToJaxbMethod(MsaFileConverter.class,    new Class[] {iSrcObj.getClass()});
    // Only one-argument converters are found here. Types whose converter also needs a cache or a
    // provider, such as JwstTargets or the whole proposal, cannot be copied through this method.
    if (jaxbConvertMethod == null) throw new UnsupportedOperationException("Could not find a method to convert " + iSrcObj.getClass().getCanonicalName() + " to Jaxb object. convertToJaxb(" + iSrcObj.getClass().getName() + ") is not defined.");
    Object lJaxbObject = null;
    try {
      // The converter is invoked with a null receiver, which works only because the methods looked
      // up here are static. The cast to the runtime class does not change the value passed.
      lJaxbObject = jaxbConvertMethod.invoke(null, new Object[] {iSrcObj.getClass().cast(iSrcObj)});
    } catch (IllegalAccessException e) {
      throw new UnsupportedOperationException(e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new UnsupportedOperationException(e.getMessage());
    } catch (InvocationTargetException e) {
      // An exception thrown inside the converter is rethrown unchecked with a message naming its
      // type and the method, and the original exception is kept as the cause.
      throw new RuntimeException(generateStringForEmbeddedException(jaxbConvertMethod, e.getCause()), e.getCause());
    }
    // A converter that returns null is treated as unsupported rather than copying nothing into the
    // destination.
    if (lJaxbObject == null) throw new UnsupportedOperationException("Could not convert " + iSrcObj.getClass() + " to Jaxb object.");

    // Copy data from the Jaxb object to the destination object.
    Method dmConvertMethod = getConvertToDmMethod(JwstProposalFile.class,       new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    // The reverse converter is found from the forward converter's declared return type plus the
    // source's runtime class. For example, copying a JwstFixedTarget uses
    // convertToJaxb(JwstFixedTarget), which returns JaxbFixedTargetType, and then
    // convertToDm(JaxbFixedTargetType, JwstFixedTarget). A convertToDm declared for a JAXB
    // supertype or a model supertype is not found.
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(MiriFileConverter.class,   new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(NirCamFileConverter.class, new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(NirSpecFileConverter.class,new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(NirissFileConverter.class,new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(FgsFileConverter.class,   new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(WfscFileConverter.class,  new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(ScFileConverter.class,    new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) dmConvertMethod = getConvertToDmMethod(MsaFileConverter.class,   new Class[] {jaxbConvertMethod.getReturnType(), iSrcObj.getClass()});
    if (dmConvertMethod == null) throw new UnsupportedOperationException("Could not find a method to convert Jaxb object to " + iSrcObj.getClass().getCanonicalName() +
        ". convertToDm(" + lJaxbObject.getClass().getName() + ", " + iSrcObj.getClass().getName() + ") is not defined.");
    try {
      // The destination must be accepted by the converter's second parameter type. Otherwise
      // invoke throws IllegalArgumentException, which is reported as
      // UnsupportedOperationException.
      dmConvertMethod.invoke(null, new Object[] {jaxbConvertMethod.getReturnType().cast(lJaxbObject), iDstObj});
    } catch (IllegalAccessException e) {
      throw new UnsupportedOperationException(e.getMessage());
    } catch (IllegalArgumentException e) {
      throw new UnsupportedOperationException(e.getMessage());
    } catch (InvocationTargetException e) {
      throw new RuntimeException(generateStringForEmbeddedException(dmConvertMethod, e.getCause()), e.getCause());
    }

  }


  /**
   * Builds a message naming the type of the exception and the method in which it was thrown.
   */
  private static String generateStringForEmbeddedException(final Method iMethod, final Throwable iCause) {
    // Method.toString includes modifiers, declaring class and parameter types. A message therefore
    // reads like "NullPointerException thrown in public static void ...convertToDm(...)", which
    // identifies the exact overload that failed.
    final String lExceptionType = iCause.getClass().getSimpleName();
    return lExceptionType + " thrown in " + iMethod;
  }


  ///////////////////////////////////////////////////////////////////////
  /// JwstProposalHeader Converters
  ///////////////////////////////////////////////////////////////////////
  public static JaxbJwstProposal convertToJaxb(final JwstProposalSpecification iProp, final MetaDataProvider iProvider) {
    // Builds the whole JAXB tree in a fixed order. First history and tool data, then proposal
    // information; then, unless the proposal is AR, visit data, targets, pure-parallel slots, data
    // requests, links, association data, cycles, limited-access values and server properties.
    // Converting the proposal information can also clear fields on the model, as that converter
    // describes.
    JaxbJwstProposal lJaxbProp = fFactory.createJaxbJwstProposal();

    // When a provider is given, its new record is added to the list getMetadata returns before
    // history is written. The new record is therefore the last history entry in the file.
    List<Properties> lMetadata = iProp.getMetadata();
    if (iProvider != null) {
      lMetadata.add(iProvider.createMetaData(iProp));
    }

    // Save Proposal History information, if available. And tool data.
    if (!lMetadata.isEmpty() && !isSuppressingToolData()) {
      // History is written only when there is at least one record and tool data is not suppressed.
      lJaxbProp.setProposalHistory(convertToJaxb(lMetadata.toArray(new Properties[0])));
    }
    if (!isSuppressingToolData()) {
      // Proposal-level tool data is written unless suppressed, and an empty ToolData still writes
      // an empty element.
      lJaxbProp.setToolData(convertToJaxb(iProp.getToolToolData()));
    }

    lJaxbProp.setProposalInformation(convertToJaxb(iProp.getProposalInformation()));
    // Archival (AR) proposals stop after the proposal information. No targets, observations,
    // links, cycles or limited-access data are written for them.
    if (iProp.getProposalInformation().getCategory() == JwstProposalInformation.Category.AR) {
      return lJaxbProp;
    }

    // Live visit status and execution data come from the proposal's live getters and are written
    // only for approved proposals.
    if (iProp.isApproved()) {
      Map<String, StatusServer.JwstVisitStatusAndStructure> lVisitStatuses = iProp.getLiveVisitStatus();
      lJaxbProp.setVisitStatuses(convertStatusToJaxb(lVisitStatuses));
      Map<String, StatusServer.VisitExecution> lVisitExecutions = iProp.getLiveVisitExecution();
      lJaxbProp.setVisitExecutions(convertExecutionToJaxb(lVisitExecutions));
    }

    // Cache from catalog object to integer id, filled while MSA catalogs are written. It is shared
    // between target and data-request conversion so that both sections of one file use the same
    // ids.
    Map<Object, Integer> lCatalogCache = new HashMap<>();
    lJaxbProp.setTargets(convertToJaxb(iProp.getTargets(), lCatalogCache));

    lJaxbProp.setPureParallelSlots(convertToJaxb(iProp.getPureParallelSlots()));

    lJaxbProp.setDataRequests(convertToJaxb(iProp.getDataRequestFolder(), lCatalogCache));
    lJaxbProp.setLinkingRequirements(convertToJaxb(iProp.getLinkContainer()));

    if (iProp.isApproved()) {
      // This call raises the proposal's stored maximum link and mosaic group numbers before
      // writing them, so it changes the model as well as the output.
      lJaxbProp.setAssociationCandidateData(convertToJaxb(iProp));
    }

    // The cycle dates written are the global nominal table from JwstProposalCycleDates, not data
    // held by this proposal.
    lJaxbProp.setCycles(convertToJaxb(JwstProposalCycleDates.getNominalCycleDates(), iProp));

    // Limited access Information.
    List<StatusClient.JwstDbLimitedAccessParameter> lAllowedValues = iProp.getLapManager().getCurrentlyAllowedValues();
    // The limited-access element is left out entirely when no values are currently allowed.
    if (!lAllowedValues.isEmpty()) {
      lJaxbProp.setLimitedAccessParameters(convertLapToJaxb(lAllowedValues));
    }

    // Propagate the server properties, if any.
    if (iProp.getProposalInformation().getServerProperties() != null) {
      // Server properties are copied name by name into the JAXB property list.
      lJaxbProp.setServerProperties(convertToJaxb(iProp.getProposalInformation().getServerProperties()));
    }

    return lJaxbProp;
  }

  /**
   * Writes one entry per visit, sorted by visit id so the file does not depend on map order. The
   * sort compares strings, so "10" comes before "9". The status is stored as its toString text and
   * read back as a plain string.
   */
  private static JaxbVisitStatusMap convertStatusToJaxb(final Map<String, StatusServer.JwstVisitStatusAndStructure> iStatuses) {
    JaxbVisitStatusMap lStatusMap = fFactory.createJaxbVisitStatusMap();

    // Save off Visit Status.
    List<String> lSortedVisitIds = iStatuses.keySet().stream().sorted().toList();
    for (String lVisit : lSortedVisitIds) {
      JaxbVisitStatusType lEntry = fFactory.createJaxbVisitStatusType();
      lEntry.setVisitId(lVisit);
      lEntry.setStatus(iStatuses.get(lVisit).getStatus().toString());
      lStatusMap.getVisitStatus().add(lEntry);
    }

    return lStatusMap;
  }

  /**
   * Also sorted by visit id. Visits whose execution time is null are skipped, so only executed
   * visits appear. Each time is formatted with the shared cycle date formatter, and the V3 angle
   * is copied as it is.
   */
  private static JaxbVisitExecutionMap convertExecutionToJaxb(final Map<String, StatusServer.VisitExecution> iExecutions) {
    JaxbVisitExecutionMap lExecutionMap = fFactory.createJaxbVisitExecutionMap();

    // Save off Visit Execution.
    List<String> lSortedVisitIds = iExecutions.keySet().stream().sorted().toList();
    for (String lVisit : lSortedVisitIds) {
      StatusServer.VisitExecution lVisitExec = iExecutions.get(lVisit);
      if (lVisitExec.ExecutionTime != null) {
        JaxbVisitExecutionType lEntry = fFactory.createJaxbVisitExecutionType();
        lEntry.setVisitId(lVisit);
        lEntry.setExecutionTime(JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.format(lVisitExec.ExecutionTime));
        lEntry.setExecutionV3PA(lVisitExec.ExecutionAngle);
        lExecutionMap.getVisitExecution().add(lEntry);
      }
    }

    return lExecutionMap;
  }

  /**
   * Rebuilds saved statuses keyed by visit id in a TreeMap. Only the status text survives the
   * round trip; the other three fields of the status object are created as null.
   */
  private static void convertToDm(final JaxbVisitStatusMap iJaxbStatuses, final JwstProposalSpecification oDmProp) {
    Map<String, StatusServer.JwstVisitStatusAndStructure> lStatuses = new TreeMap<>();
    for (JaxbVisitStatusType lStatus : iJaxbStatuses.getVisitStatus()) {
      lStatuses.put(lStatus.getVisitId(), new StatusServer.JwstVisitStatusAndStructure(lStatus.getStatus(), null, null, null));
    }
    oDmProp.setSavedVisitStatuses(lStatuses);
  }

  /**
   * A time that the cycle formatter cannot parse stops the whole load with a RuntimeException
   * instead of skipping that visit.
   */
  private static void convertToDm(final JaxbVisitExecutionMap iJaxbExecutions, final JwstProposalSpecification oDmProp) {
    Map<String, StatusServer.VisitExecution> lExecutions = new TreeMap<>();
    for (JaxbVisitExecutionType lExecution : iJaxbExecutions.getVisitExecution()) {
      try {
        final Date lExecDate = JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.parse(lExecution.getExecutionTime());
        lExecutions.put(lExecution.getVisitId(), new StatusServer.VisitExecution(lExecDate, lExecution.getExecutionV3PA()));
      } catch (ParseException e) {
        throw new RuntimeException(e);
      }
    }
    oDmProp.setSavedVisitExecutions(lExecutions);
  }

  /**
   * Writes one entry per cycle in the map's iteration order, with start and end formatted by the
   * cycle date formatter and the active flag copied.
   */
  private static JaxbCycleMap convertToJaxb(final Map<Integer, CycleData> iCycles, final JwstProposalSpecification oDmProp) {
    JaxbCycleMap lJaxbCyclesList = fFactory.createJaxbCycleMap();

    List<JaxbCycleType> lJaxbCycles = new ArrayList<>();
    for (Map.Entry<Integer, CycleData> lCycle : iCycles.entrySet()) {
      JaxbCycleType lJaxbCycle = fFactory.createJaxbCycleType();
      lJaxbCycle.setCycleNumber(lCycle.getKey());
      lJaxbCycle.setStartDate(JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.format(lCycle.getValue().getStartDate()));
      lJaxbCycle.setEndDate(JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.format(lCycle.getValue().getEndDate()));
      lJaxbCycle.setActive(lCycle.getValue().isActive());
      lJaxbCycles.add(lJaxbCycle);
    }
    lJaxbCyclesList.getCycleInfo().addAll(lJaxbCycles);

    return lJaxbCyclesList;
  }

  /**
   * Parsed cycles replace the global cached cycle table. If no nominal cycle dates are loaded yet,
   * the cache also becomes the nominal table and the proposal's active cycles are recomputed.
   * Loading one file can therefore change the cycle data seen by the whole application.
   */
  private static void convertToDm(final JaxbCycleMap iJaxbCyclesList, final JwstProposalSpecification oDmProp) {
    Map<Integer, CycleData> lCycles = new TreeMap<>();
    for (JaxbCycleType lCycle : iJaxbCyclesList.getCycleInfo()) {
      try {
      lCycles.put(lCycle.getCycleNumber(), new CycleData(
          JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.parse(lCycle.getStartDate()),
          JwstProposalCycleDates.JWST_CYCLE_DATE_FORMATTER.parse(lCycle.getEndDate()),
          lCycle.isActive()));
      } catch (ParseException e) {
        throw new RuntimeException(e);
      }
    }
    JwstProposalCycleDates.setCachedCycles(lCycles);
    if (JwstProposalCycleDates.getNominalCycleDates().isEmpty()) {
      JwstProposalCycleDates.setNominalCycleDatesFromCache();
      oDmProp.getProposalInformation().updateActiveCycles();
    }
  }

  /**
   * Raises the proposal's stored maximum link and mosaic group numbers to the highest numbers
   * actually in use, then writes the maxima. The saved values are never below a number present in
   * the same file.
   */
  private static JaxbAssociationCandidateData convertToJaxb(final JwstProposalSpecification iDmProp) {
    JaxbAssociationCandidateData lJaxbAssocData = fFactory.createJaxbAssociationCandidateData();

    // Determine max values before saving them.  This way, anything that we are about to save will already
    // be taken into account.
    determineMaxLinkNumber(iDmProp, iDmProp.getLinkContainer());
    determineMaxMosaicGroupNumber(iDmProp, iDmProp.getDataRequestFolder());

    // Assign values from this source to the destination.
    lJaxbAssocData.setMaxLinkNumber(iDmProp.getMaxLinkNumber());
    lJaxbAssocData.setMaxMosaicGroupNumber(iDmProp.getMaxMosaicGroupNumber());

    return lJaxbAssocData;
  }

  /**
   * Either value may be missing from the file, and a missing value leaves the proposal's current
   * maximum as it is. A value that is present replaces the current maximum even if it is lower.
   */
  private static void convertToDm(final JaxbAssociationCandidateData iJaxbAssocData, final JwstProposalSpecification oDmProp) {
    Integer lMaxLinkNumber = iJaxbAssocData.getMaxLinkNumber();
    Integer lMaxMosaicGroupNumber  = iJaxbAssocData.getMaxMosaicGroupNumber();
    if (iJaxbAssocData.getMaxLinkNumber() != null) oDmProp.setMaxLinkNumber(lMaxLinkNumber);
    if (iJaxbAssocData.getMaxMosaicGroupNumber() != null) oDmProp.setMaxMosaicGroupNumber(lMaxMosaicGroupNumber);
  }

  private static void determineMaxLinkNumber(final JwstProposalSpecification iProp, final JwstLinkContainer iLinkBox) {
    // Takes the highest non-null link number, or 0 when there are none, and only ever raises the
    // stored maximum. For example, links numbered 3, 7 and null with a stored maximum of 5 give 7;
    // with a stored maximum of 9 it stays 9.
    int lMaxLinkNumber =
        iLinkBox.getLinks().stream()
        .map(JwstLinkRequirement::getNumber)
        .filter(Objects::nonNull)
        .max(Integer::compare).orElse(0);

    if (lMaxLinkNumber > iProp.getMaxLinkNumber()) iProp.setMaxLinkNumber((int) lMaxLinkNumber);
  }

  private static void determineMaxMosaicGroupNumber(final JwstProposalSpecification iProp, final JwstDataRequestFolder iFolder) {
    // Determine the maximum group number in use.
    int lMaxMosaicGroupNumberLoaded =
        iFolder.getMosaicGroups().stream()
        .map(JwstMosaicGroup::getNumber)
        .filter(Objects::nonNull)
        .max(Integer::compare).orElse(0);
    // Same rule as for links: mosaic groups numbered 2 and 4 raise a stored maximum of 3 to 4, but
    // never lower a stored maximum of 6.
    if (lMaxMosaicGroupNumberLoaded > iProp.getMaxMosaicGroupNumber()) iProp.setMaxMosaicGroupNumber(lMaxMosaicGroupNumberLoaded);
  }

  /**
   * Writes one entry per allowed parameter with its entity, parameter name and value, keeping list
   * order.
   */
  private static JaxbLimitedAccessParametersType convertLapToJaxb(final java.util.List<StatusClient.JwstDbLimitedAccessParameter> iParams) {
    JaxbLimitedAccessParametersType lAll = new JaxbLimitedAccessParametersType();
    for (StatusClient.JwstDbLimitedAccessParameter i : iParams) {
      JaxbLimitedAccessParameterType lP = new JaxbLimitedAccessParameterType();
      lP.setEntity(i.entity);
      lP.setParameter(i.parameter);
      lP.setValue(i.value);
      lAll.getEntry().add(lP);
    }
    return lAll;
  }


  ///////////////////////////////////////////////////////////////////////
  /// JaxbPropertiesType Converters
  ///////////////////////////////////////////////////////////////////////

  /**
   * Copy the Properties object over to a JaxbPropertiesType object.
   */
  private static JaxbPropertiesType convertToJaxb(final Properties iProps) {
    // Each entry becomes a name/value pair. The casts expect every key and value to be a String,
    // otherwise a ClassCastException is thrown. Order follows the hash order of the Properties
    // entries, not insertion order.
    JaxbPropertiesType lProps = new JaxbPropertiesType();
    lProps.getProperty().addAll(
        iProps.entrySet().stream()
        .map( (e) -> convertToJaxbProperty((String) e.getKey(), (String) e.getValue()) )
        .collect(Collectors.toList()));
    return lProps;
  }

  /**
   * Copies a property name and value to a Jaxb property object.
   */
  private static JaxbPropertyType convertToJaxbProperty(final String iName, final String iValue) {
    JaxbPropertyType lProp = new JaxbPropertyType();
    lProp.setName(iName);
    lProp.setValue(iValue);
    return lProp;
  }

  /**
   * Copies Jaxb properties to a new property object.
   */
  private static Properties convertToDm(final JaxbPropertiesType iProps) {
    // If the file holds the same name twice, the later value overwrites the earlier one.
    Properties oDmProperties = new Properties();
    iProps.getProperty().forEach((e) -> oDmProperties.setProperty(e.getName(), e.getValue()));
    return oDmProperties;
  }

  /**
   * Fills an existing proposal from the JAXB tree in a fixed order. Limited-access values and
   * history come first, then proposal information, visit data, targets, pure-parallel slots and
   * data requests. Links come after data requests because link observations are stored only as
   * strings. Then association maxima, cycles, tool data and server properties.
   */
  public static void convertToDm(JaxbJwstProposal iJaxbProp, JwstProposalSpecification oDmProp) {

    /*
     * The JWST proposal specification document already exists by the time we get
     * here, but we may need to set the UUID in accordance with what's in the
     * file.
     */
    EmptyUtils.ifNonEmpty(iJaxbProp.getUUID(), oDmProp::setUUIDFromString);

    // The APT version may be null here. The history conversion a few lines below fills it from the
    // last history entry, which is why this line must come first.
    oDmProp.setAptVersion(iJaxbProp.getAPTVersion());
    oDmProp.setLoadedPrdVersion(iJaxbProp.getPRDVersion());

    if (iJaxbProp.getLimitedAccessParameters() != null) {
      // Limited-access values are added to the proposal's manager only when the file has them.
      convertToDm(iJaxbProp.getLimitedAccessParameters(), oDmProp.getLapManager());
    }
    // Always called: the history converter ignores a null history itself.
    convertToDm(iJaxbProp.getProposalHistory(), oDmProp);
    convertToDm(iJaxbProp.getProposalInformation(), oDmProp.getProposalInformation());
    Optional.ofNullable(iJaxbProp.getVisitStatuses()).ifPresent(statuses -> convertToDm(statuses, oDmProp));
    Optional.ofNullable(iJaxbProp.getVisitExecutions()).ifPresent(execs -> convertToDm(execs, oDmProp));
    // Reverse cache from id to catalog object, the counterpart of the cache used when saving. It
    // is shared between targets and data requests so both resolve the same catalog objects.
    Map<Integer, Object> lCatalogCache = new HashMap<>();
    convertToDm(iJaxbProp.getTargets(), oDmProp.getTargets(), lCatalogCache);
    // Pure-parallel slots are optional in the file, so a null element leaves the model's slots
    // untouched.
    if (iJaxbProp.getPureParallelSlots() != null) {
      convertToDm(iJaxbProp.getPureParallelSlots(), oDmProp.getPureParallelSlots());
    }
    convertToDm(iJaxbProp.getDataRequests(), oDmProp.getDataRequestFolder(), lCatalogCache);
    convertToDm(iJaxbProp.getLinkingRequirements(), oDmProp.getLinkContainer());
    // Association maxima and cycles are only applied when present. Missing cycles leave the global
    // cycle tables as they were.
    if (iJaxbProp.getAssociationCandidateData() != null) {
      convertToDm(iJaxbProp.getAssociationCandidateData(), oDmProp);
    }
    if (iJaxbProp.getCycles() != null) {
      convertToDm(iJaxbProp.getCycles(), oDmProp);
    }
    // Tool data is always passed; the converter does nothing for a null element.
    convertToDm(iJaxbProp.getToolData(), oDmProp.getToolToolData());
    if (iJaxbProp.getServerProperties() != null) {
      oDmProp.setServerProperties(convertToDm(iJaxbProp.getServerProperties()));
    }
  }

  /**
   * Turns metadata records into history entries and skips empty records. A missing key leaves its
   * field null. SCHEMA_VERSION must be an integer string, otherwise parseInt throws
   * NumberFormatException and the save fails.
   */
  public static JaxbProposalHistoryType convertToJaxb(Properties[] iRecords) {
    JaxbProposalHistoryType lHistory = new JaxbProposalHistoryType();
    for (Properties record : iRecords) {
      if (!record.isEmpty()) {
        JaxbHistoryEntryType lJaxbRecord = new JaxbHistoryEntryType();
        lJaxbRecord.setAPTVersion(record.getProperty("VERSION"));
        if (record.getProperty("SCHEMA_VERSION") != null) {
          lJaxbRecord.setSchemaVersion(Integer.parseInt(record.getProperty("SCHEMA_VERSION")));
        }
        lJaxbRecord.setDate(record.getProperty("DATE"));
        lJaxbRecord.setPlatform(record.getProperty("PLATFORM"));
        lJaxbRecord.setUser(record.getProperty("USER"));
        lJaxbRecord.setProposalPhase(record.getProperty("PHASE"));
        lJaxbRecord.setFileLocation(record.getProperty("FILE"));
        lHistory.getHistoryEntry().add(lJaxbRecord);
      }
    }
    return lHistory;
  }

  /**
   * Collects every entry and hands them to the manager in file order. How they combine with values
   * the manager already holds is decided by addDbValues.
   */
  public static void convertToDm(JaxbLimitedAccessParametersType iJaxbParmas, JwstLimitedAccessParametersManager iManager) {
    List<StatusClient.JwstDbLimitedAccessParameter> lAll = new Vector<>();
    for (JaxbLimitedAccessParameterType i : iJaxbParmas.getEntry()) {
      lAll.add(new StatusClient.JwstDbLimitedAccessParameter(i.getEntity(), i.getParameter(), i.getValue()));
    }
    iManager.addDbValues(lAll);
  }

  /**
   * Each history entry becomes a Properties record appended to the proposal's metadata. Null
   * fields are left out by addProperty, and a null history adds nothing.
   */
  public static void convertToDm(JaxbProposalHistoryType iJaxbHistory, JwstProposalSpecification oDmProp) {
    if (iJaxbHistory != null) {
      for (JaxbHistoryEntryType lJaxbHistoryEntry : iJaxbHistory.getHistoryEntry()) {
        Properties props = new Properties();
        addProperty(props, "VERSION", lJaxbHistoryEntry.getAPTVersion());
        if (lJaxbHistoryEntry.getSchemaVersion() != null) {
          addProperty(props, "SCHEMA_VERSION", Integer.toString(lJaxbHistoryEntry.getSchemaVersion().intValue()));
        }
        addProperty(props, "DATE", lJaxbHistoryEntry.getDate());
        addProperty(props, "PLATFORM", lJaxbHistoryEntry.getPlatform());
        addProperty(props, "USER", lJaxbHistoryEntry.getUser());
        addProperty(props, "PHASE", lJaxbHistoryEntry.getProposalPhase());
        addProperty(props, "FILE", lJaxbHistoryEntry.getFileLocation());
        oDmProp.getMetadata().add(props);
      }
      // When the file has no top-level APT version, it is taken from the last history entry. Saves
      // append their record at the end, so the last entry is the most recent save.
      if (oDmProp.getAptVersion() == null && iJaxbHistory.getHistoryEntry().size() > 0) {
        //Get the version of the last entry in the HistoryEntry list.
        int lLastIndex = iJaxbHistory.getHistoryEntry().size() - 1;
        JaxbHistoryEntryType lLastHistoryEntry = iJaxbHistory.getHistoryEntry().get(lLastIndex);
        oDmProp.setAptVersion(lLastHistoryEntry.getAPTVersion());
      }
    }
  }

  /**
   * Properties is a Hashtable and rejects null values with a NullPointerException, so a null value
   * is skipped instead of stored.
   */
  private static void addProperty(Properties iProps, String iPropName, String iPropValue) {
    if (iPropValue != null) iProps.setProperty(iPropName, iPropValue);
  }

  /**
   * Copies the header fields and writes most optional values only when their string form is
   * non-empty, so absent values stay out of the XML. It also writes back into the model: when the
   * multi-observatory or long-term-monitoring flag is off, the matching request fields on
   * iPropInfo are cleared, so saving changes the in-memory proposal.
   */
  public static JaxbProposalInformation convertToJaxb(JwstProposalInformation iPropInfo) {

    JaxbProposalInformation lInfo = fFactory.createJaxbProposalInformation();
    lInfo.setTitle(iPropInfo.getTitle());
    lInfo.setAbstract(iPropInfo.getAbstract());
    lInfo.setProposalPhase(iPropInfo.getProposalPhase().toString());
    // The proposal id is written only once one has been assigned.
    if (iPropInfo.getProposalID() != null) {
      lInfo.setProposalID(iPropInfo.getProposalID().toString());
    }
    // The edit number is written only when its string form is non-empty.
    if (iPropInfo.getBelsavelEditNumberAsString().length() > 0) {
      lInfo.setBelsavelEditNumber(iPropInfo.getBelsavelEditNumberAsString());
    }
    if (!iPropInfo.getTimeRequestAsString().isEmpty()) {
      lInfo.setTimeRequestThisCycle(iPropInfo.getTimeRequestAsString());
    }
    if (!iPropInfo.getTimeRequestExplanationAsString().isEmpty()) {
      lInfo.setExplainTimeRequest(iPropInfo.getTimeRequestExplanationAsString());
    }
    if (!iPropInfo.getNextCycleDurationAsString().isEmpty()) {
      lInfo.setNextCycleDuration(iPropInfo.getNextCycleDurationAsString());
    }
    if (!iPropInfo.getNextCyclePercentAsString().isEmpty()) {
      lInfo.setNextCyclePercent(iPropInfo.getNextCyclePercentAsString());
    }
    if (!iPropInfo.getParallelNextCycleAsString().isEmpty()) {
      // Presence is checked on the string form, but the boolean value from the getter is what gets
      // written. The same applies to the cycle +2, +3 and +4 parallel flags.
      lInfo.setParallelNextCycle(iPropInfo.getParallelNextCycle());
    }
    if (!iPropInfo.getCyclePlusTwoDurationAsString().isEmpty()) {
      lInfo.setThirdCycleDuration(iPropInfo.getCyclePlusTwoDurationAsString());
    }
    if (!iPropInfo.getCyclePlusTwoPercentAsString().isEmpty()) {
      lInfo.setThirdCyclePercent(iPropInfo.getCyclePlusTwoPercentAsString());
    }
    if (!iPropInfo.getParallelCyclePlusTwoAsString().isEmpty()) {
      lInfo.setParallelThirdCycle(iPropInfo.getParallelCyclePlusTwo());
    }
    // Cycle +3 and +4 values are written only for long-term monitoring proposals. For other
    // proposals they are also cleared on the model further down.
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getCyclePlusThreeDurationAsString().isEmpty()) {
      lInfo.setCyclePlusThreeDuration(iPropInfo.getCyclePlusThreeDurationAsString());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getCyclePlusThreePercentAsString().isEmpty()) {
      lInfo.setCyclePlusThreePercent(iPropInfo.getCyclePlusThreePercentAsString());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getCyclePlusFourDurationAsString().isEmpty()) {
      lInfo.setCyclePlusFourDuration(iPropInfo.getCyclePlusFourDurationAsString());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getParallelCyclePlusThreeAsString().isEmpty()) {
      lInfo.setParallelCyclePlusThree(iPropInfo.getParallelCyclePlusThree());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getCyclePlusFourPercentAsString().isEmpty()) {
      lInfo.setCyclePlusFourPercent(iPropInfo.getCyclePlusFourPercentAsString());
    }
    if (iPropInfo.isLongTermMonitoring() && !iPropInfo.getParallelCyclePlusFourAsString().isEmpty()) {
      lInfo.setParallelCyclePlusFour(iPropInfo.getParallelCyclePlusFour());
    }
    if (!iPropInfo.getUnschedulableExplanationAsString().isEmpty()) {
      lInfo.setExplainUnschedulable(iPropInfo.getUnschedulableExplanationAsString());
    }
    if (!iPropInfo.getMazUsageExplanationAsString().isEmpty()) {
      lInfo.setExplainMazUsage(iPropInfo.getMazUsageExplanationAsString());
    }
    if (!isSuppressingToolData()) {
      // Charged time is written for every category except AR and SURVEY. Coordinated parallel time
      // is written only for proposals that are not pure parallel and have parallel time above 0.
      // Both are skipped when tool data is suppressed.
      if (!iPropInfo.getCategory().equals(JwstProposalInformation.Category.AR) && !iPropInfo.getCategory().equals(JwstProposalInformation.Category.SURVEY)) {
        lInfo.setChargedTime(iPropInfo.getChargedTimeAsString());
      }
      if (!iPropInfo.getPureParallelProposal() && iPropInfo.getParallelTime() > 0.0) {
        lInfo.setCoordinatedParallelTime(iPropInfo.getParallelTimeAsString());
      }
    }
    if (iPropInfo.getAllocatedTime() != null) {
      // Allocated time is copied unchanged when set. On load, an allocated time already on the
      // model is kept instead of being replaced.
      lInfo.setAllocatedTime(iPropInfo.getAllocatedTime());
    }
    if (!iPropInfo.getCategoryAsString().isEmpty()) {
      lInfo.setProposalCategory(iPropInfo.getCategoryAsString());
    }
    if (!iPropInfo.getSubCategoryAsString().isEmpty()) {
      String lSubCat = iPropInfo.getSubCategoryAsString();
      // The subcategory string has to be the name of a SubCategory constant, otherwise valueOf
      // throws IllegalArgumentException. The JAXB enum is then matched by the same name.
      lInfo.setProposalCategorySubtype(convertToJaxb(JwstProposalInformation.SubCategory.valueOf(lSubCat)));
    }
    // The DD type is always written, even when null.
    lInfo.setDDType(iPropInfo.getDDType());
    if (!iPropInfo.getScientificCategoryAsString().isEmpty()) {
      lInfo.setScientificCategory(iPropInfo.getScientificCategoryAsString());
    }
    if (!iPropInfo.getAlternateScientificCategoryAsString().isEmpty()) {
      lInfo.setSecondaryScientificCategory(iPropInfo.getAlternateScientificCategoryAsString());
    }
    if (!iPropInfo.getScienceKeywords().isEmpty()) {
      // Keywords are written in sorted order, not in the order they were added.
      lInfo.getScienceKeyword().addAll(iPropInfo.getSortedScienceKeywordList());
    }
    if (iPropInfo.isPureParallelProposal()) {
      // Pointing counts and durations are written only for pure-parallel proposals, and each one
      // only when it is non-null.
      lInfo.setPureParallelProposal(true);
      EmptyUtils.ifNonNull(iPropInfo.getNumPointings(), lInfo::setNumberOfPointings);
      EmptyUtils.ifNonNull(iPropInfo.getMinPointingDur(), lInfo::setMinPointingDuration);
      EmptyUtils.ifNonNull(iPropInfo.getPrefPointingDur(), lInfo::setPrefPointingDuration);
      EmptyUtils.ifNonNull(iPropInfo.getMaxPointingDur(), lInfo::setMaxPointingDuration);
    }
    if (!iPropInfo.getCycleAsString().isEmpty()) {
      String lCyc = iPropInfo.getCycleAsString();
      lInfo.setCycle(lCyc);
    }
    if (iPropInfo.getProposalSize() != null) {
      // Proposal size is written through getProposalSizeSpartaValue rather than a plain string
      // form; the reader does not restore it from this field.
      String lPropPeriod = iPropInfo.getProposalSizeSpartaValue();
      lInfo.setProposalSize(lPropPeriod);
    }
    if (iPropInfo.getExclusiveAccessPeriod() != null) {
      // The exclusive access period is written in its serialization form, and the reader parses
      // the same form.
      String lPropPeriod = iPropInfo.getExclusiveAccessPeriodAsSerializationString();
      lInfo.setProprietaryPeriod(lPropPeriod);
    }
    // The principal investigator is always written, and co-investigators are added in list order.
    lInfo.setPrincipalInvestigator(convertToJaxb(iPropInfo.getPrincipalInvestigator()));
    lInfo.getCoInvestigator().addAll(convertToJaxb(iPropInfo.getCoInvestigators()));
    if (iPropInfo.isCalibProp()) {
      // Each category flag below is written only when true, so false and absent look the same in
      // the file.
      lInfo.setCalibration(true);
    }
    if (iPropInfo.isTreasury()) {
      lInfo.setTreasury(true);
    }
    if (iPropInfo.isJwstRomanScience()) {
      lInfo.setJwstRomanScience(true);
    }
    if (iPropInfo.isHWOPrecursorScience()) {
      lInfo.setHWOPrecursorScience(true);
    }
    if (iPropInfo.isLegacyProp()) {
      lInfo.setLegacy(true);
    }
    if (iPropInfo.isTheoryProp()) {
      lInfo.setTheory(true);
    }
    if (iPropInfo.isCloudComputingProp()) {
      lInfo.setCloudComputing(true);
    }
    if (iPropInfo.isDataScienceProp()) {
      lInfo.setDataScience(true);
    }
    if (iPropInfo.isGoArchival()) {
      lInfo.setGoArchival(true);
    }
    if (iPropInfo.isMultiObservatory()) {
      // Turning multi-observatory off clears every external-observatory request and the role on
      // the model itself. Those values are then missing from this save and from every later save.
      lInfo.setMultiObservatory(true);
    } else {
      iPropInfo.setXmmNewtonKsecFromString("");
      iPropInfo.setChandraKsecFromString("");
      iPropInfo.setNASAKeckNightsFromString("");
      iPropInfo.setHstOrbitsFromString("");
      iPropInfo.setNOIRLabNightsFromString("");
      iPropInfo.setALMAHoursFromString("");
      iPropInfo.setNRAOHoursFromString("");
      iPropInfo.setMultiObservatoryRoleFromString("");
      iPropInfo.setTessTargetsFromString("");
    }
    if (iPropInfo.isLongTermMonitoring()) {
      // Likewise, turning long-term monitoring off clears the cycle +3 and +4 requests on the
      // model.
      lInfo.setLongTermMonitoring(true);
    } else {
      iPropInfo.setCyclePlusThreeDurationFromString("");
      iPropInfo.setCyclePlusThreePercentFromString("");
      iPropInfo.setParallelCyclePlusThreeFromString("");
      iPropInfo.setCyclePlusFourDurationFromString("");
      iPropInfo.setCyclePlusFourPercentFromString("");
      iPropInfo.setParallelCyclePlusFourFromString("");
    }
    if (iPropInfo.getCategory() == JwstProposalInformation.Category.GO) {
      // External-observatory time requests are written only for GO proposals, and each only when
      // non-empty.
      if (!iPropInfo.getChandraKsecAsString().isEmpty()) {
        lInfo.setChandraKsec(iPropInfo.getChandraKsecAsString());
      }
      if (!iPropInfo.getXmmNewtonKsecAsString().isEmpty()) {
        lInfo.setXmmNewtonKsec(iPropInfo.getXmmNewtonKsecAsString());
      }
      if (!iPropInfo.getNRAOHoursAsString().isEmpty()) {
        lInfo.setNRAOHours(iPropInfo.getNRAOHoursAsString());
      }
      if (!iPropInfo.getNOIRLabNightsAsString().isEmpty()) {
        lInfo.setNOIRLabNights(iPropInfo.getNOIRLabNightsAsString());
      }
      if (!iPropInfo.getTessTargetsAsString().isEmpty()) {
        lInfo.setTessTargets(iPropInfo.getTessTargetsAsString());
      }
      if (!iPropInfo.getALMAHoursAsString().isEmpty()) {
        lInfo.setALMAHours(iPropInfo.getALMAHoursAsString());
      }
      if (!iPropInfo.getNASAKeckNightsAsString().isEmpty()) {
        lInfo.setNASAKeckNights(iPropInfo.getNASAKeckNightsAsString());
      }
    }
    // HST orbits and the similar-submissions confirmation are written for both GO and DD
    // proposals.
    if (iPropInfo.getCategory() == JwstProposalInformation.Category.GO || iPropInfo.getCategory() == JwstProposalInformation.Category.DD) {
      if (!iPropInfo.getHstOrbitsAsString().isEmpty()) {
        lInfo.setHstOrbits(iPropInfo.getHstOrbitsAsString());
      }
      if (iPropInfo.getCoordinatedTelescopesConfirmation() != null) {
        lInfo.setNoSimilarSubmissions(iPropInfo.getCoordinatedTelescopesConfirmation());
      }
    }
    if (iPropInfo.getPdfAttachment() != null) {
      String lPdfAttachPath = iPropInfo.getPdfAttachmentAsString();
      lInfo.setPdfAttachment(lPdfAttachPath);
    }
    // The target-of-opportunity activations element is always written, even when every count is
    // absent.
    lInfo.setTargetOfOpportunityActivations(convertToJaxb(iPropInfo.getTargetOfOpportunityActivations()));

    ProposalDescription lProposalDescription = iPropInfo.getProposalDescription();
    String lObservingDescription = lProposalDescription.getObservingDescription();
    // Observing description and team expertise are written only when non-empty.
    if (hasStringData(lObservingDescription)) {
      lInfo.setObservingDescription(lObservingDescription);
    }

    TeamExpertise lTeamExpertise = iPropInfo.getTeamExpertiseElement();
    String lTeamExpertiseText = lTeamExpertise.getTeamExpertise();
    if (hasStringData(lTeamExpertiseText)) {
      lInfo.setTeamExpertise(lTeamExpertiseText);
    }

    if (iPropInfo.getMultiObservatoryRole() != null) {
      // The role is written in its serialization form, and the reader parses it with
      // setMultiObservatoryRoleFromString.
      lInfo.setMultiObservatoryRole(iPropInfo.getMultiObservatoryRoleAsSerializationString());
    }

    // A primary-submission element is written when a primary proposal id is non-empty or a primary
    // TAC is set. Each inner field is written only when non-null, so an empty-string id is still
    // written if a TAC is set.
    if (!Strings.isNullOrEmpty(iPropInfo.getPrimaryProposalId()) || iPropInfo.getPrimaryTac() != null) {
      JaxbPrimarySubmissionType lPrimary = new JaxbPrimarySubmissionType();
      Optional.ofNullable(iPropInfo.getPrimaryProposalId()).ifPresent(lPrimary::setPrimaryProposalId);
      Optional.ofNullable(iPropInfo.getPrimaryTacAsSerializationString()).ifPresent(lPrimary::setPrimaryTac);
      lInfo.setPrimarySubmission(lPrimary);
    }
    return lInfo;
  }

	/**
	 * Reads the header fields back. Unlike the writer, most setters are called even when the JAXB
	 * value is null, so parsing a missing value is left to the model's FromString setters. Boolean
	 * flags are only ever set to true, so a flag that is already true on oPropInfo stays true.
	 */
	public static void convertToDm(JaxbProposalInformation iPropInfo, JwstProposalInformation oPropInfo) {
		oPropInfo.setTitle(iPropInfo.getTitle());

		oPropInfo.setAbstract(iPropInfo.getAbstract());

		// The proposal phase string is parsed by the model.
		oPropInfo.setProposalPhaseFromString(iPropInfo.getProposalPhase());

		if (iPropInfo.getProposalID() != null) {
			oPropInfo.setProposalIdFromString(iPropInfo.getProposalID());
		}

		// A global edit number held by AbstractTinaController, when present, overrides the file's
		// value. A non-integer global value makes parseInt throw and stops the load.
		if (AbstractTinaController.getBelsaVelEditNumber() != null) {
			oPropInfo.setBelsavelEditNumber(Integer.parseInt(AbstractTinaController.getBelsaVelEditNumber()));
		} else {
			oPropInfo.setBelsavelEditNumberFromString(iPropInfo.getBelsavelEditNumber());
		}

		// Keep an allocated time that is already set; otherwise use the imported one.
		if (oPropInfo.getAllocatedTime() == null) {
			oPropInfo.setAllocatedTime(iPropInfo.getAllocatedTime());
		}

		// Category.
		oPropInfo.setCategoryFromString(iPropInfo.getProposalCategory());

		// Subcategory.
		if (iPropInfo.getProposalCategorySubtype() != null) {
			// The JAXB enum is mapped to the model enum by constant name. A name missing from the
			// model enum throws IllegalArgumentException.
			oPropInfo.setSubCategory(JwstProposalInformation.SubCategory.valueOf(iPropInfo.getProposalCategorySubtype().name()));
		}

		oPropInfo.setDDType(iPropInfo.getDDType());

		oPropInfo.setTimeRequestFromString(iPropInfo.getTimeRequestThisCycle());

		oPropInfo.setTimeRequestExplanationFromString(iPropInfo.getExplainTimeRequest());

		oPropInfo.setNextCycleDurationFromString(iPropInfo.getNextCycleDuration());
		oPropInfo.setNextCyclePercentFromString(iPropInfo.getNextCyclePercent());
		// Cycle parallel flags are copied as boxed Booleans, null included.
		oPropInfo.setParallelNextCycle(iPropInfo.isParallelNextCycle());

		oPropInfo.setCyclePlusTwoDurationFromString(iPropInfo.getThirdCycleDuration());
		oPropInfo.setCyclePlusTwoPercentFromString(iPropInfo.getThirdCyclePercent());
		oPropInfo.setParallelCyclePlusTwo(iPropInfo.isParallelThirdCycle());

		oPropInfo.setCyclePlusThreeDurationFromString(iPropInfo.getCyclePlusThreeDuration());
		oPropInfo.setCyclePlusThreePercentFromString(iPropInfo.getCyclePlusThreePercent());
		oPropInfo.setParallelCyclePlusThree(iPropInfo.isParallelCyclePlusThree());

		oPropInfo.setCyclePlusFourDurationFromString(iPropInfo.getCyclePlusFourDuration());
		oPropInfo.setCyclePlusFourPercentFromString(iPropInfo.getCyclePlusFourPercent());
		oPropInfo.setParallelCyclePlusFour(iPropInfo.isParallelCyclePlusFour());

		oPropInfo.setUnschedulableExplanationFromString(iPropInfo.getExplainUnschedulable());

		oPropInfo.setMazUsageExplanationFromString(iPropInfo.getExplainMazUsage());

		oPropInfo.setScientificCategoryFromString(iPropInfo.getScientificCategory());

		oPropInfo.setAlternateScientificCategoryFromString(iPropInfo.getSecondaryScientificCategory());

		// The LinkedHashSet drops duplicate keywords while keeping file order, and the keywords
		// are then added to those already on the model.
		Set<String> lKeywords = new LinkedHashSet<String>(iPropInfo.getScienceKeyword());
		oPropInfo.addScienceKeywords(lKeywords);

		// Pure parallel information -- num pointings, and pointing duration --
		// is only imported if the pure parallel flag is set.
		if (isTrue(iPropInfo.isPureParallelProposal())) {
			// Pure-parallel data is read only when the flag is true. Each pointing value is set
			// only when present.
			oPropInfo.setPureParallelProposal(true);
			EmptyUtils.ifNonNull(iPropInfo.getNumberOfPointings(), oPropInfo::setNumPointings);
			EmptyUtils.ifNonNull(iPropInfo.getMinPointingDuration(), oPropInfo::setMinPointingDur);
			EmptyUtils.ifNonNull(iPropInfo.getPrefPointingDuration(), oPropInfo::setPrefPointingDur);
			EmptyUtils.ifNonNull(iPropInfo.getMaxPointingDuration(), oPropInfo::setMaxPointingDur);
		}

		// Cycle is left unset if it's not there.
		if (iPropInfo.getCycle() != null) {
			// Cycle and exclusive access period are set only when present, leaving any current
			// value untouched otherwise.
			oPropInfo.setCycleFromString(iPropInfo.getCycle());
		}

		// Exclusive access period is left unset if it's not there.
		if (iPropInfo.getProprietaryPeriod() != null) {
			oPropInfo.setExclusiveAccessPeriodFromSerializationString(iPropInfo.getProprietaryPeriod());
		}

		// Convert things that have sub-elements.
		JwstPrincipalInvestigator lPI = new JwstPrincipalInvestigator();
		// A new principal investigator replaces any existing one. It is attached before it is
		// filled, and its synced flag is then set to false, overriding anything the fill set.
		oPropInfo.setPrincipalInvestigator(lPI);
		convertToDm(iPropInfo.getPrincipalInvestigator(), lPI);
		lPI.setSyncedWithProPer(false);

		// Co-investigators are added to the existing list, not swapped in, so loading into a
		// proposal that already has co-investigators appends to them. Each one's synced flag is
		// set to false after filling.
		for (JaxbCoInvestigator lJaxbCoI : iPropInfo.getCoInvestigator()) {
			JwstCoInvestigator lCoI = new JwstCoInvestigator();
			oPropInfo.addCoInvestigator(lCoI);
			convertToDm(lJaxbCoI, lCoI);
			lCoI.setSyncedWithProPer(false);
		}

		// Set booleans.
		if (isTrue(iPropInfo.isCalibration())) {
			// Each flag is applied only when the file says true, and a missing flag counts as
			// false.
			oPropInfo.setCalibProp(true);
		}

		if (isTrue(iPropInfo.isTreasury())) {
			oPropInfo.setTreasury(true);
		}

		if (isTrue(iPropInfo.isJwstRomanScience())) {
			oPropInfo.setJwstRomanScience(true);
		}

		if (isTrue(iPropInfo.isHWOPrecursorScience())) {
			oPropInfo.setHWOPrecursorScience(true);
		}

		if (isTrue(iPropInfo.isLegacy())) {
			oPropInfo.setLegacyProp(true);
		}

		if (isTrue(iPropInfo.isTheory())) {
			oPropInfo.setTheoryProp(true);
		}

		if (isTrue(iPropInfo.isCloudComputing())) {
			oPropInfo.setCloudComputingProp(true);
		}

		if (isTrue(iPropInfo.isDataScience())) {
			oPropInfo.setDataScienceProp(true);
		}

		if (isTrue(iPropInfo.isGoArchival())) {
			oPropInfo.setGoArchival(true);
		}

		if (isTrue(iPropInfo.isMultiObservatory())) {
			oPropInfo.setMultiObservatory(true);
		}

		if (isTrue(iPropInfo.isLongTermMonitoring())) {
			oPropInfo.setLongTermMonitoring(true);
		}

		// External Observatory.
		if (hasStringData(iPropInfo.getChandraKsec())) {
			// External-observatory values are set only when non-empty.
			oPropInfo.setChandraKsecFromString(iPropInfo.getChandraKsec());
		}
		if (hasStringData(iPropInfo.getXmmNewtonKsec())) {
			oPropInfo.setXmmNewtonKsecFromString(iPropInfo.getXmmNewtonKsec());
		}
		if (hasStringData(iPropInfo.getNRAOHours())) {
			oPropInfo.setNRAOHoursFromString(iPropInfo.getNRAOHours());
		}
		if (hasStringData(iPropInfo.getNOIRLabNights())) {
			oPropInfo.setNOIRLabNightsFromString(iPropInfo.getNOIRLabNights());
		}

		if (hasStringData(iPropInfo.getHstOrbits())) {
			oPropInfo.setHstOrbitsFromString(iPropInfo.getHstOrbits());
		}
		if (hasStringData(iPropInfo.getTessTargets())) {
			oPropInfo.setTessTargetsFromString(iPropInfo.getTessTargets());
		}
		if (hasStringData(iPropInfo.getALMAHours())) {
			oPropInfo.setALMAHoursFromString(iPropInfo.getALMAHours());
		}
		if (hasStringData(iPropInfo.getNASAKeckNights())) {
			oPropInfo.setNASAKeckNightsFromString(iPropInfo.getNASAKeckNights());
		}

		if (iPropInfo.isNoSimilarSubmissions() != null) {
			// The file element is named NoSimilarSubmissions, while the model setter speaks of
			// coordinated telescopes; both carry the same boolean.
			oPropInfo.setNoSubmissionToCoordinatedTelescopes(iPropInfo.isNoSimilarSubmissions());
		}

		if (iPropInfo.getPdfAttachment() != null) {
			oPropInfo.setPdfAttachment(iPropInfo.getPdfAttachment());
		}

		// Activations are read into the model's existing activations object only when the element
		// exists.
		Optional.ofNullable(iPropInfo.getTargetOfOpportunityActivations())
				.ifPresent(act -> convertToDm(act, oPropInfo.getTargetOfOpportunityActivations()));

		// Text elements.
		ProposalDescription lProposalDescription = oPropInfo.getProposalDescription();
		if (iPropInfo.getObservingDescription() != null) {
			// Text elements are set only when present, so a missing element keeps the model's
			// current text.
			lProposalDescription.setObservingDescription(iPropInfo.getObservingDescription());
		}

		// Team Expertise.
		TeamExpertise lTeamExpertise = oPropInfo.getTeamExpertiseElement();
		if (iPropInfo.getTeamExpertise() != null) {
			lTeamExpertise.setTeamExpertise(iPropInfo.getTeamExpertise());
		}

		// Multiobservatory Role and possible secondary proposal info.
		EmptyUtils.ifNonNull(iPropInfo.getMultiObservatoryRole(), oPropInfo::setMultiObservatoryRoleFromString);

		// Primary-submission details are read only when the role just loaded is SECONDARY; for any
		// other role they are dropped.
		JaxbPrimarySubmissionType lPrimarySubmission = iPropInfo.getPrimarySubmission();
		if (lPrimarySubmission != null
				&& (oPropInfo.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.SECONDARY)) {
			EmptyUtils.ifNonNull(lPrimarySubmission.getPrimaryTac(), oPropInfo::setPrimaryTacFromString);
			EmptyUtils.ifNonNull(lPrimarySubmission.getPrimaryProposalId(), oPropInfo::setPrimaryProposalId);
		}

		// Infer whether a proposal is multi-observatory from whether it requests any
		// coordinated time if no flags for it are set.
		boolean lDoesRequestCoordinatedTime = oPropInfo.getChandraKsec() != null
				|| oPropInfo.getXmmNewtonKsec() != null
				|| oPropInfo.getNRAOHours() != null
				|| oPropInfo.getNOIRLabNights() != null
				|| oPropInfo.getHstOrbits() != null
				|| oPropInfo.getTessTargets() != null
				|| oPropInfo.getALMAHours() != null
				|| oPropInfo.getNASAKeckNights() != null;

		// Applies when the file has no multi-observatory flag and no role, but does request
		// coordinated time in a GO proposal: the proposal is then marked multi-observatory with
		// role PRIMARY. For example, a GO file with only an HST orbits value loads that way, while
		// the same file marked DD keeps both unset.
		if (iPropInfo.isMultiObservatory() == null
				&& iPropInfo.getMultiObservatoryRole() == null
				&& lDoesRequestCoordinatedTime
				&& JwstProposalInformation.Category.GO.name().equals(iPropInfo.getProposalCategory())) {
			oPropInfo.setMultiObservatory(true);
			oPropInfo.setMultiObservatoryRole(ProposalInformation.MultiObservatoryRole.PRIMARY);
		}
	}

	/**
	 * Only counts present in the model's Optionals are written, and absent ones stay null in the
	 * JAXB object.
	 */
	public static JaxbTargetOfOpportunityActivations convertToJaxb(TargetOfOpportunityActivations iDm) {
		JaxbTargetOfOpportunityActivations lJaxb = fFactory.createJaxbTargetOfOpportunityActivations();
		iDm.getNumActivationsNonDisrupt().ifPresent(lJaxb::setNonDisruptive);
		iDm.getNumActivationsDisrupt().ifPresent(lJaxb::setDisruptive);
		iDm.getNumActivationsUltraDisrupt().ifPresent(lJaxb::setUltraDisruptive);
		iDm.getNumActivationsFlex().ifPresent(lJaxb::setFlex);
		return lJaxb;
	}
	/**
	 * All four counts are copied as read, so an absent count is passed to the model setter as
	 * null.
	 */
	public static void convertToDm(JaxbTargetOfOpportunityActivations iJaxb, TargetOfOpportunityActivations iDm) {
		iDm.setNumActivationsNonDisrupt(iJaxb.getNonDisruptive());
		iDm.setNumActivationsDisrupt(iJaxb.getDisruptive());
		iDm.setNumActivationsUltraDisrupt(iJaxb.getUltraDisruptive());
		iDm.setNumActivationsFlex(iJaxb.getFlex());
	}

	////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////--                        --///////////////////////////////
	///////////////////////////--  Target
	///////////////////////////--                        --///////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////
	public static JaxbTargets convertToJaxb(JwstTargets iTargs, Map<Object, Integer> iCatalogCache) {
		// Targets are written grouped by kind in a fixed order: fixed, MSA catalog, solar system,
		// target groups, generic. Folder order is kept within each kind. MSA targets share
		// iCatalogCache, so catalogs get consistent ids across the file.
		JaxbTargets lTargs = fFactory.createJaxbTargets();

		for (JwstFixedTarget lTarg : iTargs.getFixedTargets()) {
			lTargs.getTarget().add(convertToJaxb(lTarg));
		}
		for (MsaCatalogTarget lTarg : iTargs.getMsaCatalogTargets()) {
			lTargs.getTarget().add(convertToJaxb(lTarg, iCatalogCache));
		}
		for (JwstSolarSystemTarget lTarg : iTargs.getSolarSystemTargets()) {
			lTargs.getTarget().add(convertToJaxb(lTarg));
		}
		for (JwstTargetGroup lTarg : iTargs.getTargetGroups()) {
			lTargs.getTarget().add(convertToJaxb(lTarg));
		}
		for (JwstGenericTarget lTarg : iTargs.getGenericTargets()) {
			lTargs.getTarget().add(convertToJaxb(lTarg));
		}
		return lTargs;
	}

	public static void convertToDm(JaxbTargets iTargs, JwstTargets oTargs, Map<Integer, Object> iCatalogCache) {
		// A file without a targets element adds no targets.
		if (iTargs == null) return;

		for (JaxbAbstractTargetType lJaxbTarget : iTargs.getTarget()) {
			// The MSA test has to come before the fixed-target test, because an MSA catalog target
			// is also a JaxbFixedTargetType; it is cast to one just below.
			if (lJaxbTarget instanceof JaxbMsaCatalogTargetType) {

				JaxbCatalogType lJaxbCat = ((JaxbMsaCatalogTargetType) lJaxbTarget).getCatalog();

				// Create the catalog in the DM
				MsaCatalog lCatalog = MsaFileConverter.convertToMsaCatalog(lJaxbCat, (JwstProposalSpecification) oTargs.getTinaDocument(), iCatalogCache);

				// only build targets for roots of catalog tree
				if (lCatalog.getParent() == null) {

					// Create Fixed Target
					MsaCatalogTarget lFixedTarget = new MsaCatalogTarget(lCatalog);
					// Only a root catalog creates a new MsaCatalogTarget. The target is added to
					// its folder with the boolean flag set before its fixed-target fields are
					// filled.
					oTargs.getMsaCatalogTargetFolder().add(lFixedTarget, true);
					convertToDm((JaxbFixedTargetType) lJaxbTarget, lFixedTarget);

				} else {
					// A child catalog creates no target. If its parent is an MsaCatalogTarget,
					// that existing target is filled again from this entry; a parent of any other
					// type leaves the entry with no target.
					if (lCatalog.getParent() instanceof MsaCatalogTarget) {
						MsaCatalogTarget lFixedTarget = (MsaCatalogTarget) lCatalog.getParent();
						convertToDm((JaxbFixedTargetType) lJaxbTarget, lFixedTarget);
					}
				}
			} else if (lJaxbTarget instanceof JaxbFixedTargetType) {
				JwstFixedTarget lFixedTarget = new JwstFixedTarget();
				// Each new target is added to its folder before being filled, the same order used
				// for every kind here.
				oTargs.getFixedTargetFolder().add(lFixedTarget, true);
				convertToDm((JaxbFixedTargetType) lJaxbTarget, lFixedTarget);

			} else if (lJaxbTarget instanceof JaxbGenericTargetType) {
				JwstGenericTarget lGenericTarget = new JwstGenericTarget();
				oTargs.getGenericTargetFolder().add(lGenericTarget, true);
				convertToDm((JaxbGenericTargetType) lJaxbTarget, lGenericTarget);

			} else if (lJaxbTarget instanceof JaxbTargetGroupType) {
				JwstTargetGroup lTargGroup = new JwstTargetGroup();
				oTargs.getTargetGroupFolder().add(lTargGroup, true);
				convertToDm((JaxbTargetGroupType) lJaxbTarget, lTargGroup);

			} else if (lJaxbTarget instanceof JaxbSolarSystemTargetType) {
				JwstSolarSystemTarget lTarget = new JwstSolarSystemTarget();
				oTargs.getSolarSystemTargetFolder().add(lTarget, true);
				// A target of any other JAXB type matches no branch and is skipped without a
				// message.
				convertToDm((JaxbSolarSystemTargetType) lJaxbTarget, lTarget);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////--Acquisition Catalog methods--///////////////////////
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Converts an acquisition flux table entry to Java Object XML Bindings (JAXB)
	 */
	public static JaxbFluxType convertToJaxb(AcqFluxTableEntry iAcqFlux) {
		// The instrument name is matched against the observatory's instruments. An unknown name
		// gives a null instrument and so a null JAXB instrument. Filter and flux are stored as
		// their strings.
		JaxbFluxType lFlux = new JaxbFluxType();
		String lInstrumentString = iAcqFlux.getInstrumentAsString();
		JwstInstrument lInstrument = convertInstrumentStringToInstrument(lInstrumentString);
		lFlux.setInstrument(JwstProposalFile.convertToJaxb(lInstrument));
		lFlux.setAcqFilter(iAcqFlux.getFilterAsString());
		lFlux.setFluxValue(iAcqFlux.getFluxAsString());
		return lFlux;
	}

	public static void convertToDm(JaxbFluxType iJaxbFlux, AcqFluxTableEntry oAcqFlux) {
		// The JAXB instrument enum name, for example NIRCAM, is passed back as the instrument
		// string, or null when the element is missing.
		oAcqFlux.setInstrumentFromString(JwstProposalFile.convertToDm(iJaxbFlux.getInstrument()));
		oAcqFlux.setFilterFromString(iJaxbFlux.getAcqFilter());
		oAcqFlux.setFlux(iJaxbFlux.getFluxValue());
	}

	private static void applyBasicTargetInfoToJaxb(NumberedTarget iTarg, JaxbAbstractTargetType oTarg) {
		// The target name fills both TargetID and TargetName. On load only TargetName is read
		// back, and the number goes through its string form.
		oTarg.setNumber(iTarg.getNumberAsString());
		oTarg.setTargetID(iTarg.getName());
		oTarg.setTargetName(iTarg.getName());
		oTarg.setComments(iTarg.getComment());
	}

	public static JaxbMsaCatalogTargetType convertToJaxb(MsaCatalogTarget iTarg) {
		// Uses a fresh cache, so catalog ids are numbered on their own and not shared with any
		// proposal save. MsaCatalogTargetCloner relies on this form.
		return convertToJaxb(iTarg, new HashMap<>());
	}

	public static JaxbMsaCatalogTargetType convertToJaxb(MsaCatalogTarget iTarg, Map<Object, Integer> iCatalogCache) {
		JaxbMsaCatalogTargetType lJaxbTarg = fFactory.createJaxbMsaCatalogTargetType();

		// Convert Catalog and its tree of entries to JAXB Catalog and Entries
		MsaCatalog lCatalog = iTarg.getCatalog();
		// The catalog and its tree of entries are converted by MsaFileConverter, which receives
		// the caller's cache.
		JaxbCatalogType lJaxbCatalog = MsaFileConverter.convertToJaxb(lCatalog, iCatalogCache);
		lJaxbTarg.setCatalog(lJaxbCatalog);

		// Build JAXB Target Description
		convertToJaxb(iTarg, lJaxbTarg);
		// The MSA target is then filled through the fixed-target writer, whose instanceof check
		// leaves out category, keywords and extent.
		return lJaxbTarg;
	}

	public static JaxbFixedTargetType convertToJaxb(JwstFixedTarget iTarg) {
		JaxbFixedTargetType lJaxbTarg = fFactory.createJaxbFixedTargetType();
		convertToJaxb(iTarg, lJaxbTarg);
		return lJaxbTarg;
	}

	public static void convertToJaxb(JwstFixedTarget iTarg, JaxbFixedTargetType iJaxbTarg) {
		// Used for plain fixed targets and for MSA catalog targets. The archive name is written
		// for both.
		applyBasicTargetInfoToJaxb(iTarg, iJaxbTarg);
		iJaxbTarg.setTargetArchiveName(iTarg.getArchiveName());		
			
		// only populate these fields if we're not dealing with an MSA Target
		if (!(iTarg instanceof MsaCatalogTarget)) {
			// Category is written only when non-empty. Keywords and the extended flag follow, and
			// for MSA targets none of the three is written.
			if (!iTarg.getCategoryAsString().isEmpty()) {
				iJaxbTarg.setCategory(iTarg.getCategoryAsString());
			}
			iJaxbTarg.getKeywords().addAll(iTarg.getDescription());
			iJaxbTarg.setExtended(iTarg.getExtended());
		}
		
		
		// only write the parallax when it has data
		String lParallaxStr = iTarg.getParallaxAsString();
		// Parallax, epoch and redshift are written only when their string forms are non-empty.
		// Proper-motion values and units are always written, possibly empty.
		if (hasStringData(lParallaxStr)) {
			iJaxbTarg.setAnnualParallax(lParallaxStr);
		}
		iJaxbTarg.setDecProperMotion(iTarg.getDecPMValueAsString());
		iJaxbTarg.setDecProperMotionUnits(iTarg.getDecPMUnitsAsSerializationString());
		iJaxbTarg.setProperMotionNotApplicable(iTarg.isProperMotionNotApplicable());
		// only write the epoch when it has data
		String lEpochStr = iTarg.getEpochAsString();
		if (hasStringData(lEpochStr)) {
			iJaxbTarg.setEpoch(lEpochStr);
		}
		iJaxbTarg.setRAProperMotion(iTarg.getRAPMValueAsString());
		iJaxbTarg.setRAProperMotionUnits(iTarg.getRAPMUnitsAsSerializationString());
		String lRedshiftStr = iTarg.getRedshiftAsString();
		if (hasStringData(lRedshiftStr)) {
			iJaxbTarg.setRedshift(lRedshiftStr);
		}
		// The coordinate string becomes the element's text value, and the RA and Dec uncertainty
		// values and units are attached as child elements.
		JaxbEquatorialCoordinatesType lCoords = convertToJaxbFromString(iTarg.getCoordinatesAsString());
		JaxbRAUncertaintyType lRaUnc = fFactory.createJaxbRAUncertaintyType();
		JaxbDecUncertaintyType lDecUnc = fFactory.createJaxbDecUncertaintyType();
		lRaUnc.setValue(iTarg.getEquatorialPositions().getRAUncString());
		lRaUnc.setUnits(iTarg.getEquatorialPositions().getRAUncUnits());
		lDecUnc.setValue(iTarg.getEquatorialPositions().getDECUncString());
		lDecUnc.setUnits(iTarg.getEquatorialPositions().getDECUncUnits());
		lCoords.setRAUncertainty(lRaUnc);
		lCoords.setDecUncertainty(lDecUnc);
		iJaxbTarg.setEquatorialCoordinates(lCoords);
		// The confirmation chart state is stored as the text "true" or "false". Load uses
		// Boolean.parseBoolean, so any other text reads as false.
		iJaxbTarg.setTargetConfirmationRun(String.valueOf(iTarg.isTargetConfirmationChartUpToDate()));
		iJaxbTarg.setBackgroundTargetReq(iTarg.requiresBackgroundTarget());
		// Background targets are written as strings and read back with
		// setBackgroundTargetsFromStrings.
		iJaxbTarg.getBackgroundTargets().addAll(iTarg.getBackgroundTargetsAsStrings());
	}

	public static JaxbTargetGroupType convertToJaxb(JwstTargetGroup iTarg) {
		JaxbTargetGroupType lJaxbTargGrp = fFactory.createJaxbTargetGroupType();
		applyBasicTargetInfoToJaxb(iTarg, lJaxbTargGrp);
		// Group members are written as strings that include target numbers and are read back by
		// setTargetsFromStrings.
		lJaxbTargGrp.getTarget().addAll(iTarg.getTargetsAsStringsWithNumbers());
		return lJaxbTargGrp;
	}

	public static JaxbGenericTargetType convertToJaxb(JwstGenericTarget iTarg) {
		JaxbGenericTargetType lJaxbTarg = fFactory.createJaxbGenericTargetType();
		applyBasicTargetInfoToJaxb(iTarg, lJaxbTarg);
		// Generic targets carry only the basic info plus their criteria text.
		lJaxbTarg.setCriteria(iTarg.getCriteria());
		return lJaxbTarg;
	}

	private static JwstInstrument convertInstrumentStringToInstrument(String iInstrumentString) {
            // Linear search by exact name over the observatory's instruments. Returns null when
            // nothing matches, and also for a null name, since equals(null) is false.
            JwstInstrument lInstrument = null;

            for (JwstInstrument lInstr : JwstObservatory.getInstruments()) {
                if (lInstr.getName().equals(iInstrumentString)) {
                    lInstrument = lInstr;
                    break;
                }
            }
            return lInstrument;
	}

	private static void applyBasicTargetInfoToDm(JaxbAbstractTargetType iTarget, NumberedTarget oTarget) {
		// Sets comment, number (parsed from its string) and name. The TargetID written on save is
		// not used here.
		oTarget.setComment(iTarget.getComments());
		oTarget.setNumberFromString(iTarget.getNumber());
		oTarget.setName(iTarget.getTargetName());
	}

	public static void convertToDm(JaxbFixedTargetType iTarget, JwstFixedTarget oTarget) {
		applyBasicTargetInfoToDm(iTarget, oTarget);
		// The archive name is read for both plain and MSA targets. Category, keywords and extent
		// are skipped for MSA targets, as on save.
		oTarget.setArchiveName(iTarget.getTargetArchiveName());
		

		// only read in the category, keywords and extent if this isn't an MsaCatalogTarget
		if (!(oTarget instanceof MsaCatalogTarget)) {
			oTarget.setCategory(iTarget.getCategory());
			oTarget.setDescription(iTarget.getKeywords());
			// The extended flag is set only when present, so a missing element keeps the target's
			// current value.
			if (iTarget.getExtended() != null) {
				oTarget.setExtended(iTarget.getExtended());
			}
		}
		// Parallax, proper motion, epoch and coordinates are passed to the model as read, null
		// included.
		oTarget.setParallax(iTarget.getAnnualParallax());
		oTarget.setDecPM(iTarget.getDecProperMotion(), iTarget.getDecProperMotionUnits());
		oTarget.setRAPM(iTarget.getRAProperMotion(), iTarget.getRAProperMotionUnits());
		oTarget.setProperMotionNotApplicable(iTarget.isProperMotionNotApplicable());
		oTarget.setEpoch(iTarget.getEpoch());
		oTarget.setCoordinatesFromString(iTarget.getEquatorialCoordinates().getValue());
		if (iTarget.getEquatorialCoordinates().getRAUncertainty() != null
				&& iTarget.getEquatorialCoordinates().getRAUncertainty().getValue() != null) {
			// Each uncertainty is copied only when it has a value, and its units are copied with
			// it.
			oTarget.getEquatorialPositions().setRAUncert(iTarget.getEquatorialCoordinates().getRAUncertainty().getValue());
			oTarget.getEquatorialPositions().setRAUncertUnits(iTarget.getEquatorialCoordinates().getRAUncertainty().getUnits());
		}
		if (iTarget.getEquatorialCoordinates().getDecUncertainty().getValue() != null) {
			oTarget.getEquatorialPositions().setDECUncert(iTarget.getEquatorialCoordinates().getDecUncertainty().getValue());
			oTarget.getEquatorialPositions().setDECUncertUnits(iTarget.getEquatorialCoordinates().getDecUncertainty().getUnits());
		}
		oTarget.setRedshift(iTarget.getRedshift());
		// Only the text "true" marks the chart as made. Anything else leaves the target's current
		// state, so a chart cannot be unmarked by loading.
		if (Boolean.parseBoolean(iTarget.getTargetConfirmationRun())) {
			oTarget.targetConfirmationChartIsMade();
		}
                if (iTarget.isBackgroundTargetReq() != null) {
                    // The background-target flag is set only when present, and the list of
                    // background targets is always applied.
                    oTarget.setBackgroundTargetRequired(iTarget.isBackgroundTargetReq());
                }
		oTarget.setBackgroundTargetsFromStrings(iTarget.getBackgroundTargets());
	}

	public static void convertToDm(JaxbGenericTargetType iTarget, JwstGenericTarget oTarget) {
		applyBasicTargetInfoToDm(iTarget, oTarget);
		oTarget.setCriteria(iTarget.getCriteria());
	}

	public static void convertToDm(JaxbTargetGroupType iTarget, JwstTargetGroup oTargetGrp) {
		applyBasicTargetInfoToDm(iTarget, oTargetGrp);
		oTargetGrp.setTargetsFromStrings(iTarget.getTarget());
	}

	public static JaxbSolarSystemStandardTargetLevel1 convertToJaxb(JwstStandardTargetLevel1Specification iStd) {
		JaxbSolarSystemStandardTargetLevel1 lStd = new JaxbSolarSystemStandardTargetLevel1();
		// Standard bodies are stored by name only, at level 1 and level 2 alike.
		lStd.setName(iStd.getStdBodyAsString());
		return lStd;
	}

	public static JaxbSolarSystemStandardTargetLevel2 convertToJaxb(JwstStandardTargetLevel2Specification iStd) {
		JaxbSolarSystemStandardTargetLevel2 lStd = new JaxbSolarSystemStandardTargetLevel2();
		lStd.setName(iStd.getStdBodyAsString());
		return lStd;
	}

	public static void convertToDm(JaxbSolarSystemStandardTargetLevel1 iTarget, JwstStandardTargetLevel1Specification oTarget) {
		// The name is handed to setStdBody to choose the body.
		oTarget.setStdBody(iTarget.getName());
	}

	public static void convertToDm(JaxbSolarSystemStandardTargetLevel2 iTarget, JwstStandardTargetLevel2Specification oTarget) {
		oTarget.setStdBody(iTarget.getName());
	}

	public static JaxbLevel1AsteroidType convertToJaxb(JwstAsteroidSpecification iAsteroid) {
		JaxbLevel1AsteroidType lAsteroid = new JaxbLevel1AsteroidType();
		// Every orbital element is written as its string form, field by field.
		// convertToDm(JaxbLevel1AsteroidType, JwstAsteroidSpecification) reads the same set back
		// in the same order.
		lAsteroid.setA(iAsteroid.getAAsString());
		lAsteroid.setE(iAsteroid.getEAsString());
		lAsteroid.setI(iAsteroid.getIAsString());
		lAsteroid.setO(iAsteroid.getOAsString());
		lAsteroid.setW(iAsteroid.getWAsString());
		lAsteroid.setM(iAsteroid.getMAsString());
		lAsteroid.setEQUINOX(iAsteroid.getEquinoxAsString());
		lAsteroid.setEPOCH(iAsteroid.getEpochAsString());
		lAsteroid.setEpochTimeScale(iAsteroid.getEpochTimeScale());
		lAsteroid.setA1(iAsteroid.getA1AsString());
		lAsteroid.setA2(iAsteroid.getA2AsString());
		lAsteroid.setA3(iAsteroid.getA3AsString());
		lAsteroid.setR0(iAsteroid.getR0AsString());
		lAsteroid.setALN(iAsteroid.getALNAsString());
		lAsteroid.setNM(iAsteroid.getNMAsString());
		lAsteroid.setNN(iAsteroid.getNNAsString());
		lAsteroid.setNK(iAsteroid.getNKAsString());
		lAsteroid.setAmrat(iAsteroid.getAmratAsString());
		lAsteroid.setHorizonsName(iAsteroid.getHorizonsName());
		lAsteroid.setHorizonsId(iAsteroid.getHorizonsId());
		lAsteroid.setHorizonsDateObtained(iAsteroid.getHorizonsDateObtained());
		lAsteroid.setHorizonsSolutionDate(iAsteroid.getHorizonsSolutionDate());
		// The model's orbital-elements source is stored under the JAXB name Source, and the
		// Horizons flag is stored as it is.
		lAsteroid.setSource(iAsteroid.getOrbitalElementsSource());
		lAsteroid.setUseHorizons(iAsteroid.getUseHorizons());
		return lAsteroid;
	}

	public static void convertToDm(JaxbLevel1AsteroidType iTarget, JwstAsteroidSpecification oTarget) {
		// Each element is passed back as read from the file, and the model setters parse it.
		oTarget.setA(iTarget.getA());
		oTarget.setE(iTarget.getE());
		oTarget.setI(iTarget.getI());
		oTarget.setO(iTarget.getO());
		oTarget.setW(iTarget.getW());
		oTarget.setM(iTarget.getM());
		oTarget.setEquinox(iTarget.getEQUINOX());
		oTarget.setEpoch(iTarget.getEPOCH());
		oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
		oTarget.setA1(iTarget.getA1());
		oTarget.setA2(iTarget.getA2());
		oTarget.setA3(iTarget.getA3());
		oTarget.setR0(iTarget.getR0());
		oTarget.setALN(iTarget.getALN());
		oTarget.setNM(iTarget.getNM());
		oTarget.setNN(iTarget.getNN());
		oTarget.setNK(iTarget.getNK());
		oTarget.setAmrat(iTarget.getAmrat());
		oTarget.setHorizonsName(iTarget.getHorizonsName());
		oTarget.setHorizonsId(iTarget.getHorizonsId());
		oTarget.setHorizonsDateObtained(iTarget.getHorizonsDateObtained());
		oTarget.setHorizonsSolutionDate(iTarget.getHorizonsSolutionDate());
		oTarget.setOrbitalElementsSource(iTarget.getSource());
		oTarget.setUseHorizons(iTarget.isUseHorizons());
	}

	public static void convertToDm(JaxbLevel1CometType iTarget, JwstCometSpecification oTarget) {
		// Comets carry Q, T, TTimeScale and DT in place of the asteroid's A and M. The remaining
		// elements and the Horizons fields match the asteroid set.
		oTarget.setQ(iTarget.getQ());
		oTarget.setE(iTarget.getE());
		oTarget.setI(iTarget.getI());
		oTarget.setO(iTarget.getO());
		oTarget.setW(iTarget.getW());
		oTarget.setT(iTarget.getT());
		oTarget.setTTimeScale(iTarget.getTTimeScale());
		oTarget.setEquinox(iTarget.getEQUINOX());
		oTarget.setEpoch(iTarget.getEPOCH());
		oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
		oTarget.setA1(iTarget.getA1());
		oTarget.setA2(iTarget.getA2());
		oTarget.setA3(iTarget.getA3());
		oTarget.setR0(iTarget.getR0());
		oTarget.setALN(iTarget.getALN());
		oTarget.setNM(iTarget.getNM());
		oTarget.setNN(iTarget.getNN());
		oTarget.setNK(iTarget.getNK());
		oTarget.setDT(iTarget.getDT());
		oTarget.setAmrat(iTarget.getAmrat());
		oTarget.setHorizonsName(iTarget.getHorizonsName());
		oTarget.setHorizonsId(iTarget.getHorizonsId());
		oTarget.setHorizonsDateObtained(iTarget.getHorizonsDateObtained());
		oTarget.setHorizonsSolutionDate(iTarget.getHorizonsSolutionDate());
		oTarget.setOrbitalElementsSource(iTarget.getSource());
		oTarget.setUseHorizons(iTarget.isUseHorizons());
	}

	public static JaxbLevel1CometType convertToJaxb(JwstCometSpecification iComet) {
		JaxbLevel1CometType lComet = new JaxbLevel1CometType();
		// Mirror of the comet reader: each element is written as its string form.
		lComet.setQ(iComet.getQAsString());
		lComet.setE(iComet.getEAsString());
		lComet.setI(iComet.getIAsString());
		lComet.setO(iComet.getOAsString());
		lComet.setW(iComet.getWAsString());
		lComet.setT(iComet.getTAsString());
		lComet.setTTimeScale(iComet.getTTimeScale());
		lComet.setEQUINOX(iComet.getEquinoxAsString());
		lComet.setEPOCH(iComet.getEpochAsString());
		lComet.setEpochTimeScale(iComet.getEpochTimeScale());
		lComet.setA1(iComet.getA1AsString());
		lComet.setA2(iComet.getA2AsString());
		lComet.setA3(iComet.getA3AsString());
		lComet.setR0(iComet.getR0AsString());
		lComet.setALN(iComet.getALNAsString());
		lComet.setNM(iComet.getNMAsString());
		lComet.setNN(iComet.getNNAsString());
		lComet.setNK(iComet.getNKAsString());
		lComet.setDT(iComet.getDTAsString());
		lComet.setAmrat(iComet.getAmratAsString());
		lComet.setHorizonsName(iComet.getHorizonsName());
		lComet.setHorizonsId(iComet.getHorizonsId());
		lComet.setHorizonsDateObtained(iComet.getHorizonsDateObtained());
		lComet.setHorizonsSolutionDate(iComet.getHorizonsSolutionDate());
		lComet.setSource(iComet.getOrbitalElementsSource());
		lComet.setUseHorizons(iComet.getUseHorizons());
		return lComet;
	}

	private static void convert(PlanetocentricSpecification iTarget, JaxbSolarSystemTargetPCentricType oTarget) {
		// Shared by the level 2 and level 3 planetocentric writers, which differ only in the JAXB
		// class they create. The R-prefixed fields carry the rates.
		oTarget.setLong(iTarget.getLongitudeAsString());
		oTarget.setLat(iTarget.getLatitudeAsString());
		oTarget.setRad(iTarget.getRadiusAsString());
		oTarget.setRRad(iTarget.getRadiusRateAsString());
		oTarget.setRLong(iTarget.getLongRateAsString());
		oTarget.setRLat(iTarget.getLatRateAsString());
		oTarget.setEPOCH(iTarget.getEpochAsString());
		oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
	}

	public static JaxbSolarSystemTargetPCentricTypeLevel2 convertToJaxb(JwstPlanetocentricLevel2Specification iTarget) {
		JaxbSolarSystemTargetPCentricTypeLevel2 lTarget = new JaxbSolarSystemTargetPCentricTypeLevel2();
		convert(iTarget, lTarget);
		return lTarget;
	}

	public static JaxbSolarSystemTargetPCentricTypeLevel3 convertToJaxb(JwstPlanetocentricLevel3Specification iTarget) {
		JaxbSolarSystemTargetPCentricTypeLevel3 lTarget = new JaxbSolarSystemTargetPCentricTypeLevel3();
		convert(iTarget, lTarget);
		return lTarget;
	}

	private static void convert(PlanetographicSpecification iTarget, JaxbSolarSystemTargetPGraphicType oTarget) {
		// Planetographic fields are written the same way, but with altitude and altitude rate
		// instead of radius and radius rate.
		oTarget.setLong(iTarget.getLongitudeAsString());
		oTarget.setLat(iTarget.getLatitudeAsString());
		oTarget.setAltitude(iTarget.getAltitudeAsString());
		oTarget.setRAlt(iTarget.getAltitudeRateAsString());
		oTarget.setRLong(iTarget.getLongRateAsString());
		oTarget.setRLat(iTarget.getLatRateAsString());
		oTarget.setEPOCH(iTarget.getEpochAsString());
		oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
	}

	public static JaxbSolarSystemTargetPGraphicTypeLevel2 convertToJaxb(JwstPlanetographicLevel2Specification iTarget) {
		JaxbSolarSystemTargetPGraphicTypeLevel2 lTarget = new JaxbSolarSystemTargetPGraphicTypeLevel2();
		convert(iTarget, lTarget);
		return lTarget;
	}

	public static JaxbSolarSystemTargetPGraphicTypeLevel3 convertToJaxb(JwstPlanetographicLevel3Specification iTarget) {
		JaxbSolarSystemTargetPGraphicTypeLevel3 lTarget = new JaxbSolarSystemTargetPGraphicTypeLevel3();
		convert(iTarget, lTarget);
		return lTarget;
	}

    ////////////////// Solar System Moving Targets ///////////////////

    private static void convert(PositionAngleSpecification iTarget, JaxbSolarSystemTargetPositionAngleType oTarget) {
        // Position-angle fields: radius, angle, their rates, the reference axis, and epoch with
        // its time scale.
        oTarget.setRad(iTarget.getRadiusAsString());
        oTarget.setRRad(iTarget.getRadiusRateAsString());
        oTarget.setAng(iTarget.getPosAngleAsString());
        oTarget.setRAng(iTarget.getPosAngleRateAsString());
        oTarget.setRef(iTarget.getRefAxis());
        oTarget.setEPOCH(iTarget.getEpochAsString());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
    }

    static public JaxbSolarSystemTargetPositionAngleTypeLevel2 convertToJaxb(JwstPositionAngleLevel2Specification iTarget) {
        JaxbSolarSystemTargetPositionAngleTypeLevel2 lTarget = new JaxbSolarSystemTargetPositionAngleTypeLevel2();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public JaxbSolarSystemTargetPositionAngleTypeLevel3 convertToJaxb(JwstPositionAngleLevel3Specification iTarget) {
        JaxbSolarSystemTargetPositionAngleTypeLevel3 lTarget = new JaxbSolarSystemTargetPositionAngleTypeLevel3();
        convert(iTarget, lTarget);
        return lTarget;
    }

    private static void convert(SatelliteSpecification iTarget, JaxbSolarSystemTargetSatelliteType oTarget) {
        // W is taken from the satellite-specific W_SAT getter, and ParentPos is read back through
        // setParentPosFromString.
        oTarget.setA(iTarget.getAAsString());
        oTarget.setEPOCH(iTarget.getEpochAsString());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
        oTarget.setN(iTarget.getNAsString());
        oTarget.setL(iTarget.getLAsString());
        oTarget.setE(iTarget.getEAsString());
        oTarget.setI(iTarget.getIAsString());
        oTarget.setO(iTarget.getOAsString());
        oTarget.setW(iTarget.getW_SATAsString());
        oTarget.setORate(iTarget.getORateAsString());
        oTarget.setWRate(iTarget.getWRateAsString());
        oTarget.setEQUINOX(iTarget.getEquinoxAsString());
        oTarget.setParentPos(iTarget.getParentPosAsString());
    }

    static public JaxbSolarSystemTargetSatelliteTypeLevel2 convertToJaxb(JwstSatelliteLevel2Specification iTarget) {
        JaxbSolarSystemTargetSatelliteTypeLevel2 lTarget = new JaxbSolarSystemTargetSatelliteTypeLevel2();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public JaxbSolarSystemTargetSatelliteTypeLevel3 convertToJaxb(JwstSatelliteLevel3Specification iTarget) {
        JaxbSolarSystemTargetSatelliteTypeLevel3 lTarget = new JaxbSolarSystemTargetSatelliteTypeLevel3();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public void convertToDm(JaxbSolarSystemTargetSatelliteTypeLevel2 iTarget, JwstSatelliteLevel2Specification oTarget) {
        // Both satellite levels share one private reader through casts to the common base types.
        convertToDm((JaxbSolarSystemTargetSatelliteType)iTarget, (SatelliteSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetSatelliteTypeLevel3 iTarget, JwstSatelliteLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetSatelliteType)iTarget, (SatelliteSpecification)oTarget);
    }

    static private void convertToDm(JaxbSolarSystemTargetSatelliteType iTarget, SatelliteSpecification oTarget) {
        oTarget.setA(iTarget.getA());
        oTarget.setEpoch(iTarget.getEPOCH());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
        oTarget.setN(iTarget.getN());
        oTarget.setL(iTarget.getL());
        oTarget.setE(iTarget.getE());
        oTarget.setI(iTarget.getI());
        oTarget.setO(iTarget.getO());
        oTarget.setW_SAT(iTarget.getW());
        oTarget.setORate(iTarget.getORate());
        oTarget.setWRate(iTarget.getWRate());
        oTarget.setEquinox(iTarget.getEQUINOX());
        oTarget.setParentPosFromString(iTarget.getParentPos());
    }

    private static void convert(MagnetoOrTorusSpecification iTarget, JaxbSolarSystemTargetMagnetoType oTarget) {
        // Serves both magnetosphere and torus levels, since both models are
        // MagnetoOrTorusSpecification. The O-prefixed fields hold the origin values.
        oTarget.setLong(iTarget.getLongitudeAsString());
        oTarget.setLat(iTarget.getLatitudeAsString());
        oTarget.setRad(iTarget.getRadiusAsString());
        oTarget.setPoleLat(iTarget.getPoleLatitudeAsString());
        oTarget.setPoleLong(iTarget.getPoleLongitudeAsString());
        oTarget.setOLat(iTarget.getOriginLatitudeAsString());
        oTarget.setOLong(iTarget.getOriginLongitudeAsString());
        oTarget.setORad(iTarget.getOriginRadiusAsString());
    }

    static public JaxbSolarSystemTargetMagnetoTypeLevel2 convertToJaxb(JwstMagnetoLevel2Specification iTarget) {
        JaxbSolarSystemTargetMagnetoTypeLevel2 lTarget = new JaxbSolarSystemTargetMagnetoTypeLevel2();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public JaxbSolarSystemTargetMagnetoTypeLevel3 convertToJaxb(JwstMagnetoLevel3Specification iTarget) {
        JaxbSolarSystemTargetMagnetoTypeLevel3 lTarget = new JaxbSolarSystemTargetMagnetoTypeLevel3();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public JaxbSolarSystemTargetTorusTypeLevel2 convertToJaxb(JwstTorusLevel2Specification iTarget) {
        JaxbSolarSystemTargetTorusTypeLevel2 lTarget = new JaxbSolarSystemTargetTorusTypeLevel2();
        convert(iTarget, lTarget);
        return lTarget;
    }

    static public JaxbSolarSystemTargetTorusTypeLevel3 convertToJaxb(JwstTorusLevel3Specification iTarget) {
        JaxbSolarSystemTargetTorusTypeLevel3 lTarget = new JaxbSolarSystemTargetTorusTypeLevel3();
        convert(iTarget, lTarget);
        return lTarget;
    }

    // Picks the JAXB conversion by the exact class of the level specification.
    private static void convertLevelToJaxb(MovingTargetSpecification iLevelSpec, LevelSetter iLevelSeter, String iLevelLabel) {
        // A null spec is ignored. The setter object decides which level slot (1, 2 or 3) gets the
        // result, and the label only appears in the error message. Because classes are compared
        // exactly, a subclass of one of these specifications falls through to the exception.
        if (iLevelSpec != null) {
            if (iLevelSpec.getClass() == JwstStandardTargetLevel1Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstStandardTargetLevel1Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstAsteroidSpecification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstAsteroidSpecification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstCometSpecification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstCometSpecification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstStandardTargetLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstStandardTargetLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPlanetocentricLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPlanetocentricLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPlanetographicLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPlanetographicLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPositionAngleLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPositionAngleLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstMagnetoLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstMagnetoLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstTorusLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstTorusLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstSatelliteLevel2Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstSatelliteLevel2Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPlanetocentricLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPlanetocentricLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPlanetographicLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPlanetographicLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstPositionAngleLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstPositionAngleLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstMagnetoLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstMagnetoLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstTorusLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstTorusLevel3Specification)iLevelSpec));
            } else if (iLevelSpec.getClass() == JwstSatelliteLevel3Specification.class) {
                iLevelSeter.setLevel(convertToJaxb((JwstSatelliteLevel3Specification)iLevelSpec));
            } else {
                throw new UnsupportedOperationException("Unspecified type for level " + iLevelLabel + " specification: " + iLevelSpec.getClass());
            }
        }
    }

    public static JaxbSolarSystemTargetType convertToJaxb(JwstSolarSystemTarget iTarg) {
        // Writes the basic info, keywords, archive name and extended flag, then the type names for
        // all three levels and a converted specification for each non-null level.
        JaxbSolarSystemTargetType lTarg = fFactory.createJaxbSolarSystemTargetType();
        applyBasicTargetInfoToJaxb(iTarg, lTarg);
        lTarg.getKeywords().addAll(iTarg.getDescription());
        lTarg.setTargetArchiveName(iTarg.getArchiveName());
        lTarg.setExtended(iTarg.getExtended());
        lTarg.setLevel1Type(iTarg.getLevel1TypeAsString());
        lTarg.setLevel2Type(iTarg.getLevel2TypeAsString());
        lTarg.setLevel3Type(iTarg.getLevel3TypeAsString());
        if (iTarg.getLevel1Specification() != null) {
            // Each anonymous LevelSetter sends the converted level into its own slot, so one
            // dispatch method serves all three levels.
            convertLevelToJaxb(iTarg.getLevel1Specification(), new LevelSetter(lTarg) {
                 void setLevel(JaxbSolarSystemTargetLevelType lLevel) {fTarget.setLevel1(lLevel);};
                 }, "1");
        }
        if (iTarg.getLevel2Specification() != null) {
            convertLevelToJaxb(iTarg.getLevel2Specification(), new LevelSetter(lTarg) {
                 void setLevel(JaxbSolarSystemTargetLevelType lLevel) {fTarget.setLevel2(lLevel);};
                 }, "2");
        }
        if (iTarg.getLevel3Specification() != null) {
            convertLevelToJaxb(iTarg.getLevel3Specification(), new LevelSetter(lTarg) {
                 void setLevel(JaxbSolarSystemTargetLevelType lLevel) {fTarget.setLevel3(lLevel);};
                 }, "3");
        }
        // Background data is always written. Shadow number and name are written only for shadow
        // targets.
        lTarg.setBackgroundTargetReq(iTarg.requiresBackgroundTarget());
        lTarg.getBackgroundTargets().addAll(iTarg.getBackgroundTargetsAsStrings());
        if (iTarg.isMtShadowTarget()) {
            lTarg.setShadowNumber(iTarg.getShadow().getNumberAsString());
            lTarg.setShadowName(iTarg.getShadow().getName());
        }
        return lTarg;
    }

    static public void convertToDm(JaxbSolarSystemTargetPCentricTypeLevel2 iTarget, JwstPlanetocentricLevel2Specification oTarget) {
        // Both planetocentric levels share one private reader through casts to the common base
        // types.
        convertToDm((JaxbSolarSystemTargetPCentricType)iTarget, (PlanetocentricSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetPCentricTypeLevel3 iTarget, JwstPlanetocentricLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPCentricType)iTarget, (PlanetocentricSpecification)oTarget);
    }

    static private void convertToDm(JaxbSolarSystemTargetPCentricType iTarget, PlanetocentricSpecification oTarget) {
        // Reads each field back as a string for the model to parse.
        oTarget.setLongitude(iTarget.getLong());
        oTarget.setLatitude(iTarget.getLat());
        oTarget.setRadius(iTarget.getRad());
        oTarget.setLongRate(iTarget.getRLong());
        oTarget.setLatRate(iTarget.getRLat());
        oTarget.setRadiusRate(iTarget.getRRad());
        oTarget.setEpoch(iTarget.getEPOCH());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
    }

    static public void convertToDm(JaxbSolarSystemTargetPGraphicTypeLevel2 iTarget, JwstPlanetographicLevel2Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPGraphicType)iTarget, (PlanetographicSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetPGraphicTypeLevel3 iTarget, JwstPlanetographicLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPGraphicType)iTarget, (PlanetographicSpecification)oTarget);
    }

    static private void convertToDm(JaxbSolarSystemTargetPGraphicType iTarget, PlanetographicSpecification oTarget) {
        oTarget.setLongitude(iTarget.getLong());
        oTarget.setLatitude(iTarget.getLat());
        oTarget.setAltitude(iTarget.getAltitude());
        oTarget.setLongRate(iTarget.getRLong());
        oTarget.setLatRate(iTarget.getRLat());
        oTarget.setAltitudeRate(iTarget.getRAlt());
        oTarget.setEpoch(iTarget.getEPOCH());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
    }

    static public void convertToDm(JaxbSolarSystemTargetPositionAngleTypeLevel2 iTarget, JwstPositionAngleLevel2Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPositionAngleType)iTarget, (PositionAngleSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetPositionAngleTypeLevel3 iTarget, JwstPositionAngleLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetPositionAngleType)iTarget, (PositionAngleSpecification)oTarget);
    }

    static private void convertToDm(JaxbSolarSystemTargetPositionAngleType iTarget, PositionAngleSpecification oTarget) {
        oTarget.setRadius(iTarget.getRad());
        oTarget.setRadiusRate(iTarget.getRRad());
        oTarget.setEpoch(iTarget.getEPOCH());
        oTarget.setEpochTimeScale(iTarget.getEpochTimeScale());
        oTarget.setPosAngle(iTarget.getAng());
        oTarget.setRefAxis(iTarget.getRef());
        oTarget.setPosAngleRate(iTarget.getRAng());
    }

    static public void convertToDm(JaxbSolarSystemTargetMagnetoTypeLevel2 iTarget, JwstMagnetoLevel2Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetMagnetoType)iTarget, (MagnetoOrTorusSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetMagnetoTypeLevel3 iTarget, JwstMagnetoLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetMagnetoType)iTarget, (MagnetoOrTorusSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetTorusTypeLevel2 iTarget, JwstTorusLevel2Specification oTarget) {
        // Torus levels are read by the magnetosphere reader, matching how they were written.
        convertToDm((JaxbSolarSystemTargetMagnetoType)iTarget, (MagnetoOrTorusSpecification)oTarget);
    }

    static public void convertToDm(JaxbSolarSystemTargetTorusTypeLevel3 iTarget, JwstTorusLevel3Specification oTarget) {
        convertToDm((JaxbSolarSystemTargetMagnetoType)iTarget, (MagnetoOrTorusSpecification)oTarget);
    }

    private static void convertToDm( JaxbSolarSystemTargetMagnetoType iTarget, MagnetoOrTorusSpecification oTarget) {
		oTarget.setLongitude(iTarget.getLong());
		oTarget.setLatitude(iTarget.getLat());
		oTarget.setRadius(iTarget.getRad());

		oTarget.setPoleLongitude(iTarget.getPoleLong());
		oTarget.setPoleLatitude(iTarget.getPoleLat());

		oTarget.setOriginLongitude(iTarget.getOLong());
		oTarget.setOriginLatitude(iTarget.getOLat());
		oTarget.setOriginRadius(iTarget.getORad());
	}


	private static void convertLevelToDm( JaxbSolarSystemTargetLevelType iLevel,
                                          MovingTargetSpecification oTarget,
                                          String iLevelLabel) {
		// A null level adds nothing. The cast of oTarget expects the model spec to match the JAXB
		// level's type; a mismatch throws ClassCastException.
		if (iLevel == null) return;

		// Dispatches on the exact JAXB level class, the inverse of convertLevelToJaxb. An unknown
		// class throws UnsupportedOperationException with the level label.
		if (iLevel.getClass() == JaxbSolarSystemStandardTargetLevel1.class) {
			convertToDm((JaxbSolarSystemStandardTargetLevel1) iLevel, (JwstStandardTargetLevel1Specification) oTarget);
		} else if (iLevel.getClass() == JaxbLevel1AsteroidType.class) {
			convertToDm((JaxbLevel1AsteroidType) iLevel, (JwstAsteroidSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbLevel1CometType.class) {
			convertToDm((JaxbLevel1CometType) iLevel, (JwstCometSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemStandardTargetLevel2.class) {
			convertToDm((JaxbSolarSystemStandardTargetLevel2) iLevel, (JwstStandardTargetLevel2Specification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPCentricTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetPCentricTypeLevel2) iLevel, (PlanetocentricSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPGraphicTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetPGraphicTypeLevel2) iLevel, (PlanetographicSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPositionAngleTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetPositionAngleTypeLevel2) iLevel, (PositionAngleSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetMagnetoTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetMagnetoTypeLevel2) iLevel, (MagnetoOrTorusSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetTorusTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetTorusTypeLevel2) iLevel, (MagnetoOrTorusSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetSatelliteTypeLevel2.class) {
			convertToDm((JaxbSolarSystemTargetSatelliteTypeLevel2) iLevel, (SatelliteSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPCentricTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetPCentricTypeLevel3) iLevel, (PlanetocentricSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPGraphicTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetPGraphicTypeLevel3) iLevel, (PlanetographicSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetPositionAngleTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetPositionAngleTypeLevel3) iLevel, (PositionAngleSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetMagnetoTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetMagnetoTypeLevel3) iLevel, (MagnetoOrTorusSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetTorusTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetTorusTypeLevel3) iLevel, (MagnetoOrTorusSpecification) oTarget);
		} else if (iLevel.getClass() == JaxbSolarSystemTargetSatelliteTypeLevel3.class) {
			convertToDm((JaxbSolarSystemTargetSatelliteTypeLevel3) iLevel, (SatelliteSpecification) oTarget);
		} else {
			throw new UnsupportedOperationException("Unspecified type for level " + iLevelLabel + " specification: " + iLevel.getClass().toString());
		}
	}


// Pulls data from an instance of JaxbSolarSystemTargetType into an instance of
// JwstSolarSystemTarget.
    public static void convertToDm(JaxbSolarSystemTargetType iTarget, JwstSolarSystemTarget oTarget) {
        // Fills basic info, then the extended flag only when present, then keywords and archive
        // name.
        applyBasicTargetInfoToDm(iTarget, oTarget);

        if (iTarget.getExtended() != null) {
            oTarget.setExtended(iTarget.getExtended());
        }

        // Format description (Moving target).
        oTarget.setDescription(iTarget.getKeywords());

        // Archive name.
        oTarget.setArchiveName(iTarget.getTargetArchiveName());

        // Level 1 type.
        oTarget.setLevel1Type(iTarget.getLevel1Type());
        // For each level, the type is set first and the specification is then set from that type,
        // so the type decides which model class the filler below casts to. A null type leaves any
        // existing specification in place.
        if (oTarget.getLevel1Type() != null) {
            oTarget.setLevel1Specification(oTarget.getLevel1Type());
        }
        convertLevelToDm( iTarget.getLevel1(), oTarget.getLevel1Specification(),"1");

        // Level 2 type.
        oTarget.setLevel2Type(iTarget.getLevel2Type());
        if (oTarget.getLevel2Type() != null) {
            oTarget.setLevel2Specification(oTarget.getLevel2Type());
        }
        convertLevelToDm( iTarget.getLevel2(), oTarget.getLevel2Specification(),"2");

        // Level 3 type
        oTarget.setLevel3Type(iTarget.getLevel3Type());
        if (oTarget.getLevel3Type() != null) {
            oTarget.setLevel3Specification(oTarget.getLevel3Type());
        }
        convertLevelToDm( iTarget.getLevel3(), oTarget.getLevel3Specification(),"3");

        // Background.
		if (iTarget.isBackgroundTargetReq() != null) {
            // The background flag is set only when present, and the background list is always
            // applied.
            oTarget.setBackgroundTargetRequired(iTarget.isBackgroundTargetReq());
        }

        oTarget.setBackgroundTargetsFromStrings(iTarget.getBackgroundTargets());

        // Shadow.
        EmptyUtils.ifNonNull(iTarget.getShadowNumber(), num -> oTarget.getShadow().setNumberFromString(num));
        // Shadow number and name go into the target's existing shadow object, each only when
        // present.
        EmptyUtils.ifNonNull(iTarget.getShadowName(), name -> oTarget.getShadow().setName(name));
    }
	
    public static JaxbEquatorialCoordinatesType convertToJaxbFromString(String iCoords) {
        // Wraps a coordinate string as the element's text value. Callers add the uncertainties.
        JaxbEquatorialCoordinatesType lCoords = fFactory.createJaxbEquatorialCoordinatesType();
        lCoords.setValue(iCoords);
        return lCoords;
    }

    private static JaxbPureParallelSlots convertToJaxb(PureParallelSlots iSlots) {
        // Writes instruments, duration limits and RA, Dec and latitude limits, then the selected
        // prime visits, then the slot groups. Each slot refers to its visit only by id, so the
        // visits are stored once at this level.
        JaxbPureParallelSlots lSlots = fFactory.createJaxbPureParallelSlots();
        lSlots.setInstrument1(iSlots.getFirstInstrumentAsString());
        lSlots.setInstrument2(iSlots.getSecondInstrumentAsString());
        lSlots.setMinDur(iSlots.getMinDur());
        lSlots.setMaxDur(iSlots.getMaxDur());

        lSlots.setMinRA(iSlots.getMinRA());
        lSlots.setMaxRA(iSlots.getMaxRA());
        lSlots.setMinDec(iSlots.getMinDec());
        lSlots.setMaxDec(iSlots.getMaxDec());
        lSlots.setMinLat(iSlots.getMinLat());
        lSlots.setMaxLat(iSlots.getMaxLat());

        lSlots.getPrimeVisit().addAll(iSlots.getSelectedPrimeVisits().stream()
                .map(JwstProposalFile::convertToJaxb)
                .toList());
        lSlots.getPureParallelSlotGroup().addAll(iSlots.getParallelSlotGroups().stream()
                .map(JwstProposalFile::convertToJaxb)
                .toList());

        return lSlots;
    }

    private static JaxbPrimeVisit convertToJaxb(PrimeVisit iVisit) {
        // The status is written by enum name and read back with valueOf.
        JaxbPrimeVisit lVisit = fFactory.createJaxbPrimeVisit();
        lVisit.setProgram(iVisit.program);
        lVisit.setObservation(iVisit.observation);
        lVisit.setVisit(iVisit.visit);

        lVisit.setVisitStatus(iVisit.status.name());
        lVisit.setDataVolume(iVisit.data_volume);
        lVisit.setNumberOfScas(iVisit.number_of_scas);
        lVisit.setSchedulingDuration(iVisit.scheduling_duration);
        lVisit.setSlewDuration(iVisit.slew_duration);
        lVisit.setPrimeSI(iVisit.prime_si);
        lVisit.setSerialSI(iVisit.serial_si);
        lVisit.setParallelSI(iVisit.parallel_si);
        lVisit.setRA(iVisit.getRa());
        lVisit.setDec(iVisit.getDec());

        JaxbSameOrientVisitSet lSameOrients = new JaxbSameOrientVisitSet();
        // Same-orient visit ids are sorted so that repeated saves produce the same order.
        lSameOrients.getVisitId().addAll(iVisit.sameOrientWith.stream().sorted().toList());
        lVisit.setSameOrientWith(lSameOrients);

        return lVisit;
    }

    private static JaxbPureParallelSlotGroup convertToJaxb(PureParallelSlotGroup iGroup) {
        JaxbPureParallelSlotGroup lGroup = fFactory.createJaxbPureParallelSlotGroup();
        // The group label is stored as its name, and its slots follow in list order.
        lGroup.setName(iGroup.getLabel());
        lGroup.getPureParallelSlot()
                .addAll(iGroup.getPureParallelSlots().stream()
                        .map(JwstProposalFile::convertToJaxb)
                        .toList());
        return lGroup;
    }

    private static JaxbPureParallelSlot convertToJaxb(PureParallelSlot iSlot) {
        JaxbPureParallelSlot lSlot = fFactory.createJaxbPureParallelSlot();
        // Only the visit's id is written. The visit itself is stored in the prime-visit list and
        // linked back on load.
        lSlot.setPointingSequenceNumber((iSlot.pointing_sequence_number));
        lSlot.setVisitID(iSlot.visit.visit_id);
        lSlot.setExternalDur(iSlot.external_parallel_slot_duration);
        lSlot.setIdealX(iSlot.idealX);
        lSlot.setIdealY(iSlot.idealY);
        lSlot.setDitherIndex(iSlot.dither_point_index);
        lSlot.setExpSpecIndex(iSlot.exposure_spec_order_number);
        lSlot.setMosaicIndex(iSlot.mosaic_tile_order_number);
        lSlot.setTargetIndex(iSlot.target_order_number);
        return lSlot;
    }

    private static void convertToDm(JaxbPureParallelSlots iSlots, PureParallelSlots oSlots) {
        // Limits are copied first. Prime visits are then rebuilt into a map keyed by visit id so
        // each slot can be linked to its visit object.
        oSlots.setFirstInstrument(iSlots.getInstrument1());
        oSlots.setSecondInstrument(iSlots.getInstrument2());
        oSlots.setMinDur(iSlots.getMinDur());
        oSlots.setMaxDur(iSlots.getMaxDur());

        oSlots.setMinRA(iSlots.getMinRA());
        oSlots.setMaxRA(iSlots.getMaxRA());
        oSlots.setMinDec(iSlots.getMinDec());
        oSlots.setMaxDec(iSlots.getMaxDec());
        oSlots.setMinLat(iSlots.getMinLat());
        oSlots.setMaxLat(iSlots.getMaxLat());

        final Map<String, PrimeVisit> lVisits = convertToMap(iSlots.getPrimeVisit());

        // Each group is converted with that map and added to the slots in file order.
        iSlots.getPureParallelSlotGroup().stream()
                .map(group -> convertToDm(group, lVisits))
                .forEach(oSlots::addSlotGroup);
    }

    private static Map<String, PrimeVisit> convertToMap(List<JaxbPrimeVisit> iVisits) {
        // A later visit with the same id replaces an earlier one in the map.
        final Map<String, PrimeVisit> lVisitMap = new HashMap<>();
        iVisits.forEach(visit -> {
            final PrimeVisit dmVisit = convertToDm(visit);
            lVisitMap.put(dmVisit.visit_id, dmVisit);
        });
        return lVisitMap;
    }

    private static PrimeVisit convertToDm(JaxbPrimeVisit iVisit) {
        // Missing numeric fields become 0 and a missing same-orient set becomes empty. The status
        // text must name a JwstVisitStatus constant, otherwise valueOf throws. Set.copyOf also
        // drops duplicate ids.
        float lDataVolume = iVisit.getDataVolume() != null ? iVisit.getDataVolume().floatValue() : 0;
        int lNumberOfScas = iVisit.getNumberOfScas() != null ? iVisit.getNumberOfScas().intValue() : 0;
        int lSchedulingDur = iVisit.getSchedulingDuration() != null ? iVisit.getSchedulingDuration().intValue() : 0;
        int lSlewDur = iVisit.getSlewDuration() != null ? iVisit.getSlewDuration().intValue() : 0;
        int program = iVisit.getProgram() != null ? iVisit.getProgram().intValue() : 0;
        int observation = iVisit.getObservation() != null ? iVisit.getObservation().intValue() : 0;
        int visit = iVisit.getVisit() != null ? iVisit.getVisit().intValue() : 0;
        float ra = iVisit.getRA() != null ? iVisit.getRA().floatValue() : 0f;
        float dec = iVisit.getDec() != null ? iVisit.getDec().floatValue() : 0f;

        Set<String> lIds = Optional.ofNullable(iVisit.getSameOrientWith()).map(JaxbSameOrientVisitSet::getVisitId).map(Set::copyOf).orElse(Set.of());

        PrimeVisit primeVisit = new PrimeVisit(program, observation, visit,
                JwstVisitStatus.valueOf(iVisit.getVisitStatus()), lDataVolume,
                lNumberOfScas, lSchedulingDur, lSlewDur, iVisit.getPrimeSI(),
                iVisit.getSerialSI(), iVisit.getParallelSI(), ra, dec, lIds);

        return primeVisit;
    }

    private static PureParallelSlotGroup convertToDm(JaxbPureParallelSlotGroup iGroup, Map<String, PrimeVisit> iVisits) {
        // The group is named from the file and filled with its slots in file order.
        PureParallelSlotGroup group = new PureParallelSlotGroup(iGroup.getName());
        group.addPureParallelSlots(iGroup.getPureParallelSlot().stream()
                .map(slot -> convertToDm(slot, iVisits))
                .collect(Collectors.toList()));
        return group;
    }

    private static PureParallelSlot convertToDm(JaxbPureParallelSlot iSlot, Map<String, PrimeVisit> iVisits) {
        int pointingSequenceNumber = iSlot.getPointingSequenceNumber() != null ? iSlot.getPointingSequenceNumber().intValue() : 0;
        // A visit id that is not in the map gives the slot a null visit. Loaded slots always start
        // as UNAVAILABLE, whatever status they had when saved, and any missing optional number
        // becomes 0.
        PureParallelSlot pureParallelSlot = new PureParallelSlot(
                iVisits.get(iSlot.getVisitID()),
                pointingSequenceNumber, iSlot.getExternalDur(),
                Optional.ofNullable(iSlot.getV2()).orElse(0.0), Optional.ofNullable(iSlot.getV3()).orElse(0.0),
                Optional.ofNullable(iSlot.getIdealX()).orElse(0f), Optional.ofNullable(iSlot.getIdealY()).orElse(0f),
                PureParallelSlotStatus.UNAVAILABLE,
                Optional.ofNullable(iSlot.getDitherIndex()).orElse(0), Optional.ofNullable(iSlot.getExpSpecIndex()).orElse(0),
                Optional.ofNullable(iSlot.getMosaicIndex()).orElse(0), Optional.ofNullable(iSlot.getTargetIndex()).orElse(0),
                Optional.ofNullable(iSlot.getMaxDataRate()).orElse(0f));

        if (iSlot.getSlotID() != null) {
            // The slot id is replaced only when the file provides one.
            pureParallelSlot.slot_id = iSlot.getSlotID();
        }
        return pureParallelSlot;
    }

    public static JaxbDataRequestsType convertToJaxb(JwstDataRequestFolder iFolder) {
        // Uses a fresh catalog cache, for converting a single folder outside a proposal save.
        return convertToJaxb(iFolder, new HashMap<>());
    }

    public static JaxbDataRequestsType convertToJaxb(JwstDataRequestFolder iFolder, Map<Object, Integer> iCatalogCache) {
        JaxbDataRequestsType lRequests = new JaxbDataRequestsType();
        // Mosaic groups go to their own list, chosen by runtime type, and all other groups are
        // plain observation groups. The two kinds are written as separate lists, so on load every
        // plain group comes back before every mosaic group.
        for (JwstObservationGroup lObsGroup : iFolder.getObservationGroups()) {
            if (lObsGroup instanceof JwstMosaicGroup) {
                JaxbMosaicGroupType lGroup = JwstProposalFile.convertToJaxb((JwstMosaicGroup) lObsGroup, iCatalogCache);
                lRequests.getMosaicGroup().add(lGroup);
            } else {
                lRequests.getObservationGroup().add(JwstProposalFile.convertToJaxb(lObsGroup, iCatalogCache));
            }
        }
        return lRequests;
    }

  /**
   * Convert a JaxbDataRequestType representation into a regular
   * observation folder.  The observation folder is filled where
   * each observation group is added to the observation folder.
   **/
  public static void convertToDm(JaxbDataRequestsType iJaxbFolder, JwstDataRequestFolder oFolder) {
    // Uses a fresh reverse cache, for loading a single folder outside a proposal load.
    convertToDm(iJaxbFolder, oFolder, new HashMap<Integer, Object>());
  }

  public static void convertToDm(JaxbDataRequestsType iJaxbFolder, JwstDataRequestFolder oFolder, Map<Integer, Object> iCatalogCache) {
    // A missing element adds nothing, and the max mosaic group update below is also skipped.
    if (iJaxbFolder != null) {

      for (JaxbObservationGroupType lJaxbObsGroup : iJaxbFolder.getObservationGroup()) {
        JwstObservationGroup lGroup = new JwstObservationGroup();
        // Each group is added to the folder before it is filled.
        oFolder.add(lGroup, true);
        convertToDm(lJaxbObsGroup, lGroup, iCatalogCache);
      }

      for (JaxbMosaicGroupType lJaxMosaicGroup : iJaxbFolder.getMosaicGroup()) {
        JwstMosaicGroup lGroup = new JwstMosaicGroup();
        oFolder.add(lGroup, true);
        convertToDm(lJaxMosaicGroup, lGroup, iCatalogCache);
      }

      // After loading, the proposal's maximum mosaic group number is raised to cover the loaded
      // groups. The cast needs the folder to belong to a JwstProposalSpecification.
      determineMaxMosaicGroupNumber((JwstProposalSpecification) oFolder.getTinaDocument(), oFolder);
    }
  }

  public static JaxbObservationGroupType convertToJaxb(JwstObservationGroup iObsGroup) { return convertToJaxb(iObsGroup, new HashMap<Object, Integer>()); }

  public static JaxbObservationGroupType convertToJaxb(JwstObservationGroup iObsGroup, Map<Object, Integer> iCatalogCache) {
    JaxbObservationGroupType lJaxbGroup = new JaxbObservationGroupType();
    // Label and comments, then every observation in group order.
    lJaxbGroup.setLabel(iObsGroup.getLabel());
    lJaxbGroup.setComments(iObsGroup.getComments());
    for (JwstObservation lObs : iObsGroup.getObservations()) {
      lJaxbGroup.getObservation().add(JwstProposalFile.convertToJaxb(lObs));
    }
    return lJaxbGroup;
  }

  public static void convertToDm(JaxbObservationGroupType iJaxbObsGroup, JwstObservationGroup oObsGroup) { convertToDm(iJaxbObsGroup, oObsGroup, new HashMap<Integer, Object>()); }

  public static void convertToDm(JaxbObservationGroupType iJaxbObsGroup, JwstObservationGroup oObsGroup, Map<Integer, Object> iCatalogCache) {
    oObsGroup.setLabel(iJaxbObsGroup.getLabel());
    oObsGroup.setComments(iJaxbObsGroup.getComments());
    for (JaxbObservationType lJaxbObs : iJaxbObsGroup.getObservation()) {
      JwstObservation lObs = new JwstObservation();
      // Each observation is added to its group before it is filled.
      oObsGroup.add(lObs, true);
      JwstProposalFile.convertToDm(lJaxbObs, lObs);
    }
  }

  public static JaxbMosaicGroupType convertToJaxb(JwstMosaicGroup iMosaicGroup) { return convertToJaxb(iMosaicGroup, new HashMap<Object, Integer>()); }

  public static JaxbMosaicGroupType convertToJaxb(JwstMosaicGroup iMosaicGroup, Map<Object, Integer> iCatalogCache) {
    JaxbMosaicGroupType lJaxbGroup = new JaxbMosaicGroupType();
    // The mosaic group also stores its number, which convertToDm copies back exactly.
    lJaxbGroup.setNumber(iMosaicGroup.getNumber());
    lJaxbGroup.setLabel(iMosaicGroup.getLabel());
    lJaxbGroup.setComments(iMosaicGroup.getComments());
    for (JwstObservation lObs : iMosaicGroup.getObservations()) {
      lJaxbGroup.getObservation().add(JwstProposalFile.convertToJaxb(lObs));
    }
    return lJaxbGroup;
  }

  public static void convertToDm(JaxbMosaicGroupType iJaxbMosaicGroup, JwstMosaicGroup oMosaicGroup) { convertToDm(iJaxbMosaicGroup, oMosaicGroup, new HashMap<Integer, Object>()); }

  public static void convertToDm(JaxbMosaicGroupType iJaxbMosaicGroup, JwstMosaicGroup oMosaicGroup, Map<Integer, Object> iCatalogCache) {
    // The number is set from the file as it is, and the caller's maximum update keeps the
    // proposal's stored maximum at least this high.
    oMosaicGroup.setNumber(iJaxbMosaicGroup.getNumber());
    oMosaicGroup.setLabel(iJaxbMosaicGroup.getLabel());
    oMosaicGroup.setComments(iJaxbMosaicGroup.getComments());
    for (JaxbObservationType lJaxbObs : iJaxbMosaicGroup.getObservation()) {
      JwstObservation lObs = new JwstObservation();
      oMosaicGroup.add(lObs, true);
      JwstProposalFile.convertToDm(lJaxbObs, lObs);
    }
  }

  private static JwstTemplateFactory getTemplateFactory(String iType) {
    // Scans each instrument's factory enum in turn and returns the first factory whose template
    // name equals the given name, or null when none matches. A null name throws
    // NullPointerException at equals.
    for (JwstTemplateFactory lF : MiriTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : NirCamTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : NirSpecTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : NirissTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : WfscTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : FgsTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    for (JwstTemplateFactory lF : ScTemplateFactory.values()) {
      if (iType.equals(lF.getTemplateName())) {
        return lF;
      }
    }
    return null;
  }

  public static JaxbObservationType convertToJaxb(JwstObservation iObs) {
    JaxbObservationType lJaxbObs = new JaxbObservationType();
    convertToJaxb(iObs, lJaxbObs);
    return lJaxbObs;
  }

  public static void convertToJaxb(JwstObservation iObs, JaxbObservationType lJaxbObs) {
    // Writes identity, target, instrument and template or templates, then requirements, windows,
    // ephemeris, mosaic, visits and tool data.
    lJaxbObs.setNumber(iObs.getNumberAsString());
    lJaxbObs.setLabel(iObs.getLabel());
    lJaxbObs.setComments(iObs.getComments());
    String lTarget = iObs.getTargetAsString();
    // An empty or null target string leaves TargetID unset.
    if (lTarget != null && !"".equals(lTarget)) {
      lJaxbObs.setTargetID(iObs.getTargetAsString());
    }

    String lInstrumentString = iObs.getInstrumentAsString();
    JwstInstrument lInstrument = convertInstrumentStringToInstrument(lInstrumentString);
    // An unknown instrument name gives a null JAXB instrument.
    lJaxbObs.setInstrument(convertToJaxb(lInstrument));

    // The duplication flag is written only when true.
    if (iObs.isDuplication()) {
      lJaxbObs.setDuplication(true);
    }

    // The coordinated-parallel flag and science duration are always written.
    lJaxbObs.setCoordinatedParallel(iObs.isCoordinatedParallel());
    lJaxbObs.setScienceDuration(iObs.getScienceDuration());

    // The number of targets is written only for SURVEY proposals.
    if (iObs.getProposalCategory() == JwstProposalInformation.Category.SURVEY) {
      lJaxbObs.setNumberOfTargets(iObs.getSurveyTargetsRequestedAsString());
    }

    //  Coordinated parallels
    if (iObs.isCoordinatedParallel() && !iObs.getParallelTemplateSet().isEmpty()) {
      lJaxbObs.setCoordinatedParallelSet(iObs.getParallelTemplateSetName());
      Map<JwstTemplate, Integer> lParallelDurations = iObs.getParallelDurations();
      // In a coordinated parallel set, index 0 is written as the main template, index 1 as the
      // first coordinated template and index 2 as the second. Indices beyond 2 match no branch.
      for (int i = 0; i < iObs.getParallelTemplateSet().size(); i++) {
        JwstTemplate lTemplate = (JwstTemplate) iObs.getParallelTemplateSet().get(i);

        String lTemplateType = lTemplate.getName();
        JwstTemplateFactory lFactory = getTemplateFactory(lTemplateType);

        if (i == 0) {
          // Each stored template instance is found through the factory that matches its template
          // name.
          lJaxbObs.setTemplate(convertToJaxb(iObs.getStoredTemplateInstance(lFactory)));
        } else if (i == 1) {
          JwstTemplate<?> lFirstTemplate = iObs.getStoredTemplateInstance(lFactory);
          JaxbTemplateType lFirstJaxb = convertToJaxb(lFirstTemplate);
          // The durations map is keyed by template instance. getStoredTemplateInstance has to
          // return the same object held in the map for the lookup to succeed; otherwise the
          // duration is null.
          lFirstJaxb.setScienceDuration(lParallelDurations.get(lFirstTemplate));
          lJaxbObs.setFirstCoordinatedTemplate(lFirstJaxb);
        } else if (i == 2) {
          JwstTemplate<?> lSecondTemplate = iObs.getStoredTemplateInstance(lFactory);
          JaxbTemplateType lSecondJaxb = convertToJaxb(lSecondTemplate);
          lSecondJaxb.setScienceDuration(lParallelDurations.get(lSecondTemplate));
          lJaxbObs.setSecondCoordinatedTemplate(lSecondJaxb);
        }
      }
    } else {

      // //////////////////////////////////////////////
      // Template information
      String lTemplateString = iObs.getTemplateAsString();

      // A template name unknown to every factory gives a null factory, which is then passed on to
      // getStoredTemplateInstance.
      JwstTemplateFactory lFactory = getTemplateFactory(lTemplateString);

      lJaxbObs.setTemplate(convertToJaxb(iObs.getStoredTemplateInstance(lFactory)));

      // The pure-parallel slot group name is written only for observations that are not
      // coordinated parallels.
      if (iObs.getPureParallelSlotGroup() != null) {
        lJaxbObs.setPureParallelSlotGroupName(iObs.getPureParallelSlotGroupAsString());
      }
    }

    lJaxbObs.setSpecialRequirements(convertToJaxb(iObs.getRequirementsContainer()));
    lJaxbObs.setObservingWindowsContainer(convertToJaxb(iObs.getObservingWindowsContainer()));

    // Ephemeris and mosaic are written only when the observation has them.
    if (iObs.getEphemerisContainer() != null) {
      lJaxbObs.setEphemeris(convertToJaxb(iObs.getEphemerisContainer()));
    }
    if (iObs.getMosaic() != null) {
      lJaxbObs.setMosaicParameters(convertToJaxb(iObs.getMosaic()));
    }
    // Only visits that carry extra data are written; see convertVisitsToJaxb.
    lJaxbObs.getVisit().addAll(convertVisitsToJaxb(iObs));
    if (!isSuppressingToolData()) {
      // Observation tool data is skipped when suppressed.
      lJaxbObs.setToolData(convertToJaxb(iObs.getToolToolData()));
    }
    lJaxbObs.setMsaSelectedAngle(iObs.getMsaAssignedV3Pa());
    // AutoTarget is always written as false.
    lJaxbObs.setAutoTarget(false);
  }

  private static JaxbParallelDuration getJaxbParallelDuration(Map.Entry<JwstTemplate, Integer> iParallelDur) {
    // Packs one template and duration pair, naming the template by getName().
    JaxbParallelDuration jax = new JaxbParallelDuration();
    jax.setTemplate(iParallelDur.getKey().getName());
    jax.setValue(iParallelDur.getValue());
    return jax;
  }

  /**
   * Convert a JaxbObservationType representation into a regular observation. Set each of the elements on the
   * observation. Initially set up the observation with main template, then set up other templates as appropriate,
   * handling pure parallel and coordinated parallels specially
   **/
  public static void convertToDm(JaxbObservationType iJaxbObs, JwstObservation oObs) {
    // Fills the observation in order: identity, target and instrument, ephemeris, main template,
    // survey targets, coordinated templates, then requirements, mosaic, windows, visit data and
    // tool data. A NirSpec MOS template also receives the observation's plan, once the template is
    // filled.
    if (iJaxbObs.getNumber() != null) {
      // The number is set only when present, so a new observation keeps its default number
      // otherwise.
      oObs.setNumberFromString(iJaxbObs.getNumber());
    }
    oObs.setLabel(iJaxbObs.getLabel());
    oObs.setComments(iJaxbObs.getComments());
    oObs.setTarget(iJaxbObs.getTargetID());
    oObs.setInstrumentFromString(convertToDm(iJaxbObs.getInstrument()));

    if (isTrue(iJaxbObs.isDuplication())) {
      oObs.setDuplication(true);
    }

    // The coordinated-parallel flag is passed as a boxed Boolean, null included.
    oObs.setCoordinatedParallel(iJaxbObs.isCoordinatedParallel());
    if (iJaxbObs.getPureParallelSlotGroupName() != null) {
      oObs.setPureParallelSlotGroupFromString(iJaxbObs.getPureParallelSlotGroupName());
    }

    if (iJaxbObs.getEphemeris() != null) {
      // The ephemeris is filled into the observation's existing container, before the templates
      // are created.
      convertToDm(iJaxbObs.getEphemeris(), oObs.getEphemerisContainer());
    }

    // //////////////////////////////////////////////
    // Template information
    JaxbTemplateType lTemplate = iJaxbObs.getTemplate();
    // The factory is chosen by which template choice is set. The chooser is set first, then an
    // instance for that factory is created if needed and filled from the choice.
    if (lTemplate != null) {

      JwstTemplateFactory lTemplateFactory = getTemplateFactory(lTemplate);

      oObs.setTemplateChooser(lTemplateFactory);
      convertToDm(iJaxbObs.getTemplate(), oObs.createTemplateInstanceIfNeeded(lTemplateFactory));
    }

    if (iJaxbObs.getNumberOfTargets() != null) {
      oObs.setSuveyTargetsRequestedFromString(iJaxbObs.getNumberOfTargets());
    }

    // Coordinated templates are read only when the flag is true. Each one gets its own instance
    // from its own factory.
    if (iJaxbObs.isCoordinatedParallel() != null && iJaxbObs.isCoordinatedParallel()) {
      oObs.setParallelTemplateSetChooserFromString(iJaxbObs.getCoordinatedParallelSet());

      JaxbTemplateType lFirstParallelTemplate = iJaxbObs.getFirstCoordinatedTemplate();
      if (lFirstParallelTemplate != null) {

        JwstTemplateFactory lTemplateFactory = getTemplateFactory(lFirstParallelTemplate);

        convertToDm(lFirstParallelTemplate, oObs.createTemplateInstanceIfNeeded(lTemplateFactory));

      }

      JaxbTemplateType lSecondParallelTemplate = iJaxbObs.getSecondCoordinatedTemplate();
      if (lSecondParallelTemplate != null) {

        JwstTemplateFactory lTemplateFactory = getTemplateFactory(lSecondParallelTemplate);

        convertToDm(lSecondParallelTemplate, oObs.createTemplateInstanceIfNeeded(lTemplateFactory));

      }

    }

    convertToDm(iJaxbObs.getSpecialRequirements(), oObs.getRequirementsContainer());
    // Mosaic parameters are applied only when the file has them and the observation offers a
    // mosaic to load them into.
    if (iJaxbObs.getMosaicParameters() != null && oObs.getMosaicForLoad() != null) {
      convertToDm(iJaxbObs.getMosaicParameters(), oObs.getMosaicForLoad());
    }
    if (iJaxbObs.getObservingWindowsContainer() != null) {
      // Without a windows container in the file the default windows are cleared, so a loaded
      // observation never gains default windows that the file did not contain.
      convertToDm(iJaxbObs.getObservingWindowsContainer(), oObs.getObservingWindowsContainer());
    } else {
      oObs.getObservingWindowsContainer().clearDefaultWindows();
    }
    // Background noise, MAZ usage, reference star bin and MSA acquisition file are stored on the
    // observation by visit number.
    convertToDm(iJaxbObs.getVisit(), oObs);
    convertToDm(iJaxbObs.getVisit(), oObs);

    convertToDm(iJaxbObs.getToolData(), oObs.getToolToolData());
    // The plan is applied only when the file has one and the template just built is a NirSpec MOS
    // template.
    if (iJaxbObs.getPlan() != null && oObs.getTemplate() instanceof NirSpecMosTemplate) {
      ((NirSpecMosTemplate) oObs.getTemplate()).applyPlan(iJaxbObs.getPlan());
    }
    // The MSA-selected V3 angle is copied as it is, null included.
    oObs.setMsaAssignedV3Pa(iJaxbObs.getMsaSelectedAngle());

  }

  public static JaxbPrincipalInvestigator convertToJaxb(JwstPrincipalInvestigator iPI) {
    JaxbPrincipalInvestigator lPI = fFactory.createJaxbPrincipalInvestigator();
    // Contact and GTO source are written directly, and the name and address fields go through
    // convertToJaxbAddress.
    lPI.setContact(iPI.getContact());
    lPI.setGTOTimeSource(iPI.getGTOTimeSourceAsString());
    lPI.setInvestigatorAddress(JwstProposalFile.convertToJaxbAddress(iPI));

    // The admin CoI is written only when non-empty.
    if (!iPI.getAdminCoIAsString().isEmpty()) {
      lPI.setUSAdminCoI(iPI.getAdminCoIAsString());
    }
    return lPI;
  }

  public static void convertToDm(JaxbPrincipalInvestigator iPI, JwstPrincipalInvestigator oPI) {
    // Every personal field comes from the nested address element, so a file without that element
    // throws NullPointerException here.
    oPI.setUniqueID(iPI.getInvestigatorAddress().getUniqueID());
    oPI.setGTOTimeSourceFromString(iPI.getGTOTimeSource());
    oPI.setAdminCoIFromString(iPI.getUSAdminCoI());

    oPI.setESAMember(iPI.getInvestigatorAddress().isESAMember());
    oPI.setCSAMember(iPI.getInvestigatorAddress().isCSAMember());

    oPI.setFirstName(iPI.getInvestigatorAddress().getFirstName());
    oPI.setHonorific(iPI.getInvestigatorAddress().getHonorific());
    oPI.setLastName(iPI.getInvestigatorAddress().getLastName());
    oPI.setMiddleInitial(iPI.getInvestigatorAddress().getMiddleInitial());
    oPI.setSuffix(iPI.getInvestigatorAddress().getSuffix());

    oPI.setCountry(iPI.getInvestigatorAddress().getCountry());
    oPI.setInstitution(iPI.getInvestigatorAddress().getInstitution());
    oPI.setState(iPI.getInvestigatorAddress().getUSState());
    oPI.setRetired(iPI.getInvestigatorAddress().isRetired());

  }

  public static List<JaxbCoInvestigator> convertToJaxb(List<CoInvestigator> iCoIs) {
    // Each entry is cast to JwstCoInvestigator, so any other CoInvestigator type throws
    // ClassCastException.
    Vector<JaxbCoInvestigator> lCoIs = new Vector<>();
    for (CoInvestigator lJwstCoI : iCoIs) {
      lCoIs.add(convertToJaxb((JwstCoInvestigator) lJwstCoI));
    }
    return lCoIs;
  }

  public static JaxbCoInvestigator convertToJaxb(JwstCoInvestigator iCoI) {
    JaxbCoInvestigator lCoI = fFactory.createJaxbCoInvestigator();
    // Co-PI, admin and contact flags are written directly, and the address is shared with the PI
    // writer.
    lCoI.setCoPI(iCoI.getCoPI());
    lCoI.setAdminUSPI(iCoI.getAdminUSPI());
    lCoI.setContact(iCoI.getContact());
    lCoI.setInvestigatorAddress(JwstProposalFile.convertToJaxbAddress(iCoI));
    return lCoI;
  }

  public static void convertToDm(JaxbCoInvestigator iCoI, JwstCoInvestigator oCoI) {
    // Flags are copied as boxed values, and the rest comes from the nested address.
    oCoI.setUniqueID(iCoI.getInvestigatorAddress().getUniqueID());
    oCoI.setCoPI(iCoI.isCoPI());
    oCoI.setAdminUSPI(iCoI.isAdminUSPI());
    oCoI.setContact(iCoI.isContact());

    oCoI.setESAMember(iCoI.getInvestigatorAddress().isESAMember());
    oCoI.setCSAMember(iCoI.getInvestigatorAddress().isCSAMember());

    oCoI.setFirstName(iCoI.getInvestigatorAddress().getFirstName());
    oCoI.setHonorific(iCoI.getInvestigatorAddress().getHonorific());
    oCoI.setLastName(iCoI.getInvestigatorAddress().getLastName());
    oCoI.setMiddleInitial(iCoI.getInvestigatorAddress().getMiddleInitial());
    oCoI.setSuffix(iCoI.getInvestigatorAddress().getSuffix());

    oCoI.setCountry(iCoI.getInvestigatorAddress().getCountry());
    oCoI.setInstitution(iCoI.getInvestigatorAddress().getInstitution());
    oCoI.setState(iCoI.getInvestigatorAddress().getUSState());
    oCoI.setRetired(iCoI.getInvestigatorAddress().isRetired());

  }

  public static JaxbInvestigatorAddressType convertToJaxbAddress(Investigator iPI) {

    JaxbInvestigatorAddressType lAddr = fFactory.createJaxbInvestigatorAddressType();

    // All fields are copied as they are, except the institution, which is written only when
    // non-empty.
    lAddr.setUniqueID(iPI.getUniqueID());
    lAddr.setCountry(iPI.getCountry());
    lAddr.setESAMember(iPI.getESAMember());
    lAddr.setCSAMember(iPI.getCSAMember());
    lAddr.setFirstName(iPI.getFirstName());
    lAddr.setHonorific(iPI.getHonorific());

    String institutionName = iPI.getInstitution();
    if (hasStringData(institutionName)) {
      lAddr.setInstitution(institutionName);
    }

    lAddr.setLastName(iPI.getLastName());
    lAddr.setMiddleInitial(iPI.getMiddleInitial());
    lAddr.setSuffix(iPI.getSuffix());
    lAddr.setUSState(iPI.getState());
    lAddr.setRetired(iPI.isRetired());

    return lAddr;

  }

  public static JaxbProposalCategorySubtypeType convertToJaxb(
      edu.belsavel.jwst.apt.model.JwstProposalInformation.SubCategory iSubCategory) {
    // Maps by constant name, and null maps to null. A model constant with no JAXB twin throws
    // IllegalArgumentException.
    return (iSubCategory == null) ? null : JaxbProposalCategorySubtypeType.valueOf(iSubCategory.name());
  }

  public static JwstProposalInformation.SubCategory convertToDm(JaxbProposalCategorySubtypeType iJaxbSubCategory) {
    return (iJaxbSubCategory == null) ? null : JwstProposalInformation.SubCategory.valueOf(iJaxbSubCategory.name());
  }

  public static JaxbInstrumentType convertToJaxb(JwstInstrument iInstrument) {

    // Checks instanceof in a fixed order. Null or an unrecognized instrument gives null, which
    // leaves the instrument element out of the XML.
    if (iInstrument != null) {

      if (iInstrument instanceof MiriInstrument)
        return JaxbInstrumentType.MIRI;

      if (iInstrument instanceof NirCamInstrument)
        return JaxbInstrumentType.NIRCAM;

      if (iInstrument instanceof NirSpecInstrument)
        return JaxbInstrumentType.NIRSPEC;

      if (iInstrument instanceof NirissInstrument)
        return JaxbInstrumentType.NIRISS;

      if (iInstrument instanceof FgsInstrument)
        return JaxbInstrumentType.FGS;

      if (iInstrument instanceof WfscInstrument)
        return JaxbInstrumentType.WFSC;

      if (iInstrument instanceof ScInstrument)
        return JaxbInstrumentType.SC;

    }
    return null;
  }

  public static String convertToDm(JaxbInstrumentType iInstrument) {
    if (iInstrument != null) {
      // Returns the enum name, for example NIRSPEC, as the model's instrument string.
      return iInstrument.name();
    }
    return null;
  }

  public static JaxbTemplateType convertToJaxb(JwstTemplate<? extends JwstInstrument> iTemplate) {

    // Sets exactly one choice on a new JaxbTemplateType based on the template's class, and leaves
    // that template's fields to the instrument's own converter. The checks use instanceof in this
    // order, so a template that is an instance of two listed classes takes the earlier branch. A
    // null or unknown template gives an empty JaxbTemplateType.
    JaxbTemplateType lJaxbTemplate = new JaxbTemplateType();

    if (iTemplate instanceof MiriImagingTemplate) {
      lJaxbTemplate.setMiriImaging(MiriFileConverter.convertToJaxb((MiriImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriAnnealTemplate) {
      lJaxbTemplate.setMiriAnneal(MiriFileConverter.convertToJaxb((MiriAnnealTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriDarkTemplate) {
      lJaxbTemplate.setMiriDark(MiriFileConverter.convertToJaxb((MiriDarkTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriExternalFlatTemplate) {
      lJaxbTemplate.setMiriExternalFlat(MiriFileConverter.convertToJaxb((MiriExternalFlatTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriLrsTemplate) {
      lJaxbTemplate.setMiriLRS(MiriFileConverter.convertToJaxb((MiriLrsTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriMrsTemplate) {
      lJaxbTemplate.setMiriMRS(MiriFileConverter.convertToJaxb((MiriMrsTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriCoronTemplate) {
      lJaxbTemplate.setMiriCoron(MiriFileConverter.convertToJaxb((MiriCoronTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriCpcTemplate) {
      lJaxbTemplate.setMiriCpc(MiriFileConverter.convertToJaxb((MiriCpcTemplate) iTemplate));
    }

    else if (iTemplate instanceof MiriWfssTemplate) {
      lJaxbTemplate.setMiriWfss(MiriFileConverter.convertToJaxb((MiriWfssTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamEngineeringImagingTemplate) {
      lJaxbTemplate.setNircamEngineeringImaging(NirCamFileConverter.convertToJaxb((NirCamEngineeringImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamImagingTemplate) {
      lJaxbTemplate.setNircamImaging(NirCamFileConverter.convertToJaxb((NirCamImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamCoronTemplate) {
      lJaxbTemplate.setNircamCoron(NirCamFileConverter.convertToJaxb((NirCamCoronTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamDarkTemplate) {
      lJaxbTemplate.setNircamDark(NirCamFileConverter.convertToJaxb((NirCamDarkTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamWheelExerciseTemplate) {
      lJaxbTemplate.setNircamWheelExercise(NirCamFileConverter.convertToJaxb((NirCamWheelExerciseTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamFocusTemplate) {
      lJaxbTemplate.setNircamFocus(NirCamFileConverter.convertToJaxb((NirCamFocusTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamIprImagingTemplate) {
      lJaxbTemplate.setNircamIprImaging(NirCamFileConverter.convertToJaxb((NirCamIprImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamPilImagingTemplate) {
      lJaxbTemplate.setNircamPilImaging(NirCamFileConverter.convertToJaxb((NirCamPilImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamExternalFlatTemplate) {
      lJaxbTemplate.setNircamExternalFlat(NirCamFileConverter.convertToJaxb((NirCamExternalFlatTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamWfssTemplate) {
      lJaxbTemplate.setNircamWfss(NirCamFileConverter.convertToJaxb((NirCamWfssTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamTimeSeriesTemplate) {
      lJaxbTemplate.setNircamTimeSeries(NirCamFileConverter.convertToJaxb((NirCamTimeSeriesTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirCamGrismTimeSeriesTemplate) {
      lJaxbTemplate.setNircamGrismTimeSeries(NirCamFileConverter.convertToJaxb((NirCamGrismTimeSeriesTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecDarkTemplate) {
      lJaxbTemplate.setNirspecDark(NirSpecFileConverter.convertToJaxb((NirSpecDarkTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecFixedSlitTemplate) {
      lJaxbTemplate.setNirspecFixedSlitSpectroscopy(NirSpecFileConverter.convertToJaxb((NirSpecFixedSlitTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecFocusTemplate) {
      lJaxbTemplate.setNirspecFocus(NirSpecFileConverter.convertToJaxb((NirSpecFocusTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecFocusReferenceTemplate) {
      lJaxbTemplate.setNirspecFocusReference(NirSpecFileConverter.convertToJaxb((NirSpecFocusReferenceTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecIfuTemplate) {
      lJaxbTemplate.setNirspecIFUSpectroscopy(NirSpecFileConverter.convertToJaxb((NirSpecIfuTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecImagingTemplate) {
      lJaxbTemplate.setNirspecImaging(NirSpecFileConverter.convertToJaxb((NirSpecImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMsaAnnealTemplate) {
      lJaxbTemplate.setNirspecMSAAnneal(NirSpecFileConverter.convertToJaxb((NirSpecMsaAnnealTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecInternalLampTemplate) {
      lJaxbTemplate.setNirspecInternalLamp(NirSpecFileConverter.convertToJaxb((NirSpecInternalLampTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMimfTemplate) {
      lJaxbTemplate.setNirspecMimf(NirSpecFileConverter.convertToJaxb((NirSpecMimfTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMosTemplate) {
      lJaxbTemplate.setNirspecMOS(NirSpecFileConverter.convertToJaxb((NirSpecMosTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMsaShortDetectTemplate) {
      lJaxbTemplate.setNirspecMSAShortDetect(NirSpecFileConverter.convertToJaxb((NirSpecMsaShortDetectTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecMsaMaskingTemplate) {
      lJaxbTemplate.setNirspecMSAMasking(NirSpecFileConverter.convertToJaxb((NirSpecMsaMaskingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecFilterGratingWheelTestTemplate) {
      lJaxbTemplate.setNirspecFilterGratingWheelTest(NirSpecFileConverter.convertToJaxb((NirSpecFilterGratingWheelTestTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirSpecBrightObjectTimeSeriesTemplate) {
      lJaxbTemplate.setNirspecBrightObjectTimeSeries(NirSpecFileConverter.convertToJaxb((NirSpecBrightObjectTimeSeriesTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissImagingTemplate) {
      lJaxbTemplate.setNirissImaging(NirissFileConverter.convertToJaxb((NirissImagingTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissDarkTemplate) {
      lJaxbTemplate.setNirissDark(NirissFileConverter.convertToJaxb((NirissDarkTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissFocusTemplate) {
      lJaxbTemplate.setNirissFocus(NirissFileConverter.convertToJaxb((NirissFocusTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissWfssTemplate) {
      lJaxbTemplate.setNirissWfss(NirissFileConverter.convertToJaxb((NirissWfssTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissSossTemplate) {
      lJaxbTemplate.setNirissSoss(NirissFileConverter.convertToJaxb((NirissSossTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissAmiTemplate) {
      lJaxbTemplate.setNirissAmi(NirissFileConverter.convertToJaxb((NirissAmiTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissInternalFlatTemplate) {
      lJaxbTemplate.setNirissInternalFlat(NirissFileConverter.convertToJaxb((NirissInternalFlatTemplate) iTemplate));
    }

    else if (iTemplate instanceof NirissExternalCalibrationTemplate) {
      lJaxbTemplate.setNirissExternalCalibration(NirissFileConverter.convertToJaxb((NirissExternalCalibrationTemplate) iTemplate));
    }

    else if (iTemplate instanceof FgsExternalCalibrationTemplate) {
      lJaxbTemplate.setFgsExternalCalibration(FgsFileConverter.convertToJaxb((FgsExternalCalibrationTemplate) iTemplate));
    }

    else if (iTemplate instanceof FgsInternalFlatTemplate) {
      lJaxbTemplate.setFgsInternalFlat(FgsFileConverter.convertToJaxb((FgsInternalFlatTemplate) iTemplate));
    }

    else if (iTemplate instanceof FgsFocusTemplate) {
      lJaxbTemplate.setFgsFocus(FgsFileConverter.convertToJaxb((FgsFocusTemplate) iTemplate));
    }

    else if (iTemplate instanceof WfscCommissioningTemplate) {
      lJaxbTemplate.setWfscCommissioning(WfscFileConverter.convertToJaxb((WfscCommissioningTemplate) iTemplate));
    }

    else if (iTemplate instanceof WfscGaTemplate) {
      lJaxbTemplate.setWfscGlobalAlignment(WfscFileConverter.convertToJaxb((WfscGaTemplate) iTemplate));
    }

    else if (iTemplate instanceof WfscCoarsePhasingTemplate) {
      lJaxbTemplate.setWfscCoarsePhasing(WfscFileConverter.convertToJaxb((WfscCoarsePhasingTemplate) iTemplate));
    }

    else if (iTemplate instanceof WfscFinePhasingTemplate) {
      lJaxbTemplate.setWfscFinePhasing(WfscFileConverter.convertToJaxb((WfscFinePhasingTemplate) iTemplate));
    }

    else if (iTemplate instanceof SafeModeRecoveryTemplate) {
      lJaxbTemplate.setSafeModeRecovery(ScFileConverter.convertToJaxb((SafeModeRecoveryTemplate) iTemplate));
    }

    else if (iTemplate instanceof PointingOnlyTemplate) {
      lJaxbTemplate.setPointingOnly(ScFileConverter.convertToJaxb((PointingOnlyTemplate) iTemplate));
    }

    else if (iTemplate instanceof StationKeepingTemplate) {
      lJaxbTemplate.setStationKeeping(ScFileConverter.convertToJaxb((StationKeepingTemplate) iTemplate));
    }

    else if (iTemplate instanceof RealtimeCommandingTemplate) {
      lJaxbTemplate.setRealtimeCommanding(ScFileConverter.convertToJaxb((RealtimeCommandingTemplate) iTemplate));
    }

    else if (iTemplate instanceof IsimAsicTuningTemplate) {
      lJaxbTemplate.setIsimAsicTuning(ScFileConverter.convertToJaxb((IsimAsicTuningTemplate) iTemplate));
    }

    return lJaxbTemplate;

  }

  /**
   * Fills the template from the one choice of the JAXB template that is set, through the
   * convertToDm of the converter class that takes that choice and the template's class (the
   * converse of convertToJaxb(JwstTemplate)). A missing template or choice changes nothing.
   */
  public static void convertToDm(JaxbTemplateType iJaxbTemplate, JwstTemplate<? extends JwstInstrument> oTemplate) {
    if (iJaxbTemplate == null || oTemplate == null) {
      return;
    }
    try {
      // getDeclaredMethods returns methods in no particular order, so the first non-null getter
      // found decides. This is only unambiguous when exactly one choice is set.
      for (Method lGetter : JaxbTemplateType.class.getDeclaredMethods()) {
        // Only no-argument methods whose names start with get are invoked; is- and set-methods are
        // skipped.
        Object lChoice = (lGetter.getName().startsWith("get") && lGetter.getParameterCount() == 0) ? lGetter.invoke(iJaxbTemplate) : null;
        if (lChoice == null) {
          continue;
        }
        // The first class in CONVERTERS with a public static convertToDm taking exactly the
        // choice's class and the template's class handles it, and the method returns right after.
        for (Class<?> lConverter : CONVERTERS) {
          Method lMethod = getConvertToDmMethod(lConverter, new Class[] {lChoice.getClass(), oTemplate.getClass()});
          if (lMethod != null) {
            try {
              lMethod.invoke(null, lChoice, oTemplate);
            } catch (InvocationTargetException e) {
              throw new RuntimeException(generateStringForEmbeddedException(lMethod, e.getCause()), e.getCause());
            }
            return;
          }
        }
        // A set choice that no converter accepts stops the conversion rather than trying other
        // getters.
        throw new UnsupportedOperationException("convertToDm(" + lChoice.getClass().getName() + ", " + oTemplate.getClass().getName() + ") is not defined.");
      }
    } catch (IllegalAccessException | InvocationTargetException e) {
      // Reflection failures on the getters themselves are reported as
      // UnsupportedOperationException.
      throw new UnsupportedOperationException(e.getMessage());
    }
  }

  private static JwstTemplateFactory getTemplateFactory(JaxbTemplateType iType) {
    /* Template Factories */
    /* Miri template factories */
    if (iType.getMiriImaging() != null) {
      // Returns the factory for the first set choice, checked in this fixed order. Null, when no
      // choice is set, is then passed on to setTemplateChooser and createTemplateInstanceIfNeeded.
      return MiriTemplateFactory.MIRI_IMAGING;
    }
    if (iType.getMiriAnneal() != null) {
      return MiriTemplateFactory.MIRI_ANNEAL;
    }
    if (iType.getMiriDark() != null) {
      return MiriTemplateFactory.MIRI_DARK;
    }
    if (iType.getMiriExternalFlat() != null) {
      return MiriTemplateFactory.MIRI_EXT_FLAT;
    }
    if (iType.getMiriMRS() != null) {
      return MiriTemplateFactory.MIRI_MRS;
    }
    if (iType.getMiriLRS() != null) {
      return MiriTemplateFactory.MIRI_LRS;
    }
    if (iType.getMiriCoron() != null) {
      return MiriTemplateFactory.MIRI_CORON;
    }
    if (iType.getMiriCpc() != null) {
      return MiriTemplateFactory.MIRI_CPC;
    }
    if (iType.getMiriWfss() != null) {
      return MiriTemplateFactory.MIRI_WFSS;
    }

    /* NircamTemplateFactories */
    if (iType.getNircamEngineeringImaging() != null) {
      return NirCamTemplateFactory.NIRCAM_ENGINEERING_IMAGING;
    }
    if (iType.getNircamImaging() != null) {
      return NirCamTemplateFactory.NIRCAM_IMAGING;
    }
    if (iType.getNircamCoron() != null) {
      return NirCamTemplateFactory.NIRCAM_CORON;
    }
    if (iType.getNircamDark() != null) {
      return NirCamTemplateFactory.NIRCAM_DARK;
    }
    if (iType.getNircamWheelExercise() != null) {
      return NirCamTemplateFactory.NIRCAM_WHEEL_EXERCISE;
    }
    if (iType.getNircamFocus() != null) {
      return NirCamTemplateFactory.NIRCAM_FOCUS;
    }
    if (iType.getNircamIprImaging() != null) {
      return NirCamTemplateFactory.NIRCAM_IPR_IMAGING;
    }
    if (iType.getNircamPilImaging() != null) {
      return NirCamTemplateFactory.NIRCAM_PIL_IMAGING;
    }
    if (iType.getNircamExternalFlat() != null) {
      return NirCamTemplateFactory.NIRCAM_EXTERNAL_FLAT;
    }
    if (iType.getNircamTimeSeries() != null) {
      return NirCamTemplateFactory.NIRCAM_TIME_SERIES;
    }
    if (iType.getNircamWfss() != null) {
      return NirCamTemplateFactory.NIRCAM_WFSS;
    }
    if (iType.getNircamGrismTimeSeries() != null) {
      return NirCamTemplateFactory.NIRCAM_GRISM_TIME_SERIES;
    }
    /* NirSpec template factories */
    if (iType.getNirspecDark() != null) {
      return NirSpecTemplateFactory.NIRSPEC_DARK;
    }
    if (iType.getNirspecFixedSlitSpectroscopy() != null) {
      return NirSpecTemplateFactory.NIRSPEC_FIXED_SLIT_SPEC;
    }
    if (iType.getNirspecFocus() != null) {
      return NirSpecTemplateFactory.NIRSPEC_FOCUS;
    }
    if (iType.getNirspecFocusReference() != null) {
      return NirSpecTemplateFactory.NIRSPEC_FOCUS_REF;
    }
    if (iType.getNirspecIFUSpectroscopy() != null) {
      return NirSpecTemplateFactory.NIRSPEC_IFU_SPEC;
    }
    if (iType.getNirspecImaging() != null) {
      return NirSpecTemplateFactory.NIRSPEC_IMAGING;
    }
    if (iType.getNirspecInternalLamp() != null) {
      return NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP;
    }
    if (iType.getNirspecMOS() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC;
    }
    if (iType.getNirspecMSAAnneal() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MSA_ANNEAL;
    }
    if (iType.getNirspecMSAShortDetect() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MSA_SHORT_DETECT;
    }
    if (iType.getNirspecMSAMasking() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MSA_MASKING;
    }
    if (iType.getNirspecFilterGratingWheelTest() != null) {
      return NirSpecTemplateFactory.NIRSPEC_FILTER_GRATING_WHEEL_TEST;
    }
    if (iType.getNirspecMimf() != null) {
      return NirSpecTemplateFactory.NIRSPEC_MIMF;
    }
    if (iType.getNirspecBrightObjectTimeSeries() != null) {
      return NirSpecTemplateFactory.NIRSPEC_BRIGHT_OBJECT_TIME_SERIES;
    }
    /* NIRISS template factories */
    if (iType.getNirissDark() != null) {
      return NirissTemplateFactory.NIRISS_DARK;
    }
    if (iType.getNirissImaging() != null) {
      return NirissTemplateFactory.NIRISS_IMAGING;
    }
    if (iType.getNirissFocus() != null) {
      return NirissTemplateFactory.NIRISS_FOCUS;
    }
    if (iType.getNirissWfss() != null) {
      return NirissTemplateFactory.NIRISS_WFSS;
    }
    if (iType.getNirissSoss() != null) {
      return NirissTemplateFactory.NIRISS_SOSS;
    }
    if (iType.getNirissAmi() != null) {
      return NirissTemplateFactory.NIRISS_AMI;
    }
    if (iType.getNirissInternalFlat() != null) {
      return NirissTemplateFactory.NIRISS_INTERNAL_FLAT;
    }
    if (iType.getNirissExternalCalibration() != null) {
      return NirissTemplateFactory.NIRISS_EXTERNAL_CALIBRATION;
    }

    /* FGS Template factories */
    if (iType.getFgsExternalCalibration() != null) {
      return FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION;
    }
    if (iType.getFgsInternalFlat() != null) {
      return FgsTemplateFactory.FGS_INTERNAL_FLAT;
    }
    if (iType.getFgsFocus() != null) {
      return FgsTemplateFactory.FGS_FOCUS;
    }

    /* Wfsc template factories */
    if (iType.getWfscCommissioning() != null) {
      return WfscTemplateFactory.WFSC_COMMISSIONING;
    }
    if (iType.getWfscGlobalAlignment() != null) {
      return WfscTemplateFactory.WFSC_GA_ALIGN;
    }
    if (iType.getWfscCoarsePhasing() != null) {
      return WfscTemplateFactory.WFSC_COARSE_PHASING;
    }
    if (iType.getWfscFinePhasing() != null) {
      return WfscTemplateFactory.WFSC_FINE_PHASING;
    }

    /* Spacecraft template factories. */
    if (iType.getRealtimeCommanding() != null) {
      return ScTemplateFactory.REALTIME_COMMANDING;
    }
    if (iType.getStationKeeping() != null) {
      return ScTemplateFactory.STATION_KEEPING;
    }
    if (iType.getSafeModeRecovery() != null) {
      return ScTemplateFactory.SAFEMODE_RECOVERY;
    }
    if (iType.getPointingOnly() != null) {
      return ScTemplateFactory.POINTING_ONLY;
    }
    if (iType.getIsimAsicTuning() != null) {
      return ScTemplateFactory.ISIM_ASIC_TUNING;
    }

    return null;
  }

  public static JaxbBetweenType convertToJaxb(BetweenDates iBetween) {
    JaxbBetweenType lJaxbBetween = new JaxbBetweenType();
    // After and before are written only when non-empty.
    if (!iBetween.getAfterAsString().isEmpty()) {
      lJaxbBetween.setAfter(iBetween.getAfterAsString());
    }
    if (!iBetween.getBeforeAsString().isEmpty()) {
      lJaxbBetween.setBefore(iBetween.getBeforeAsString());
    }
    return lJaxbBetween;
  }

  public static void convertToDm(JaxbBetweenType iJaxbBetween, BetweenDates oBetween) {
    if (iJaxbBetween != null) {
      // Values are passed as read, null included.
      oBetween.setAfter(iJaxbBetween.getAfter());
      oBetween.setBefore(iJaxbBetween.getBefore());
    }
  }

  public static JaxbOrientRangeType convertToJaxb(JwstPaRangeRequirement iObsOR) {
    JaxbOrientRangeType lJaxbObsSR = new JaxbOrientRangeType();
    // Mode V3PA writes spacecraft orient bounds and APA writes aperture bounds. When the editing
    // mode is null, no mode or bounds are written, only the MSA flag.
    if (iObsOR.isV3EditingMode() != null) {
      if (iObsOR.isV3EditingMode()) {
        lJaxbObsSR.setMode(JwstObservation.OrientFrame.V3PA.name());
        lJaxbObsSR.setOrientMin(iObsOR.getMinSpacecraftOrientAsString());
        lJaxbObsSR.setOrientMax(iObsOR.getMaxSpacecraftOrientAsString());
      } else {
        lJaxbObsSR.setMode(JwstObservation.OrientFrame.APA.name());
        lJaxbObsSR.setOrientMin(iObsOR.getMinApertureOrientAsString());
        lJaxbObsSR.setOrientMax(iObsOR.getMaxApertureOrientAsString());
      }
    }
    lJaxbObsSR.setMsaSelectedAngle( iObsOR.isMsaSelectedAngle() );
    return lJaxbObsSR;
  }

  public static void convertToDm(JaxbOrientRangeType iJaxbObsOR, JwstPaRangeRequirement oOR) {
    if (iJaxbObsOR != null) {
      // Any mode other than V3PA or APA, including none, leaves the editing mode and bounds
      // untouched. The MSA flag is applied only when present.
      if (JwstObservation.OrientFrame.V3PA.name().equals(iJaxbObsOR.getMode())) {
        oOR.setV3EditingMode(true);
        oOR.setMinSpacecraftOrient(iJaxbObsOR.getOrientMin());
        oOR.setMaxSpacecraftOrient(iJaxbObsOR.getOrientMax());
      } else if (JwstObservation.OrientFrame.APA.name().equals(iJaxbObsOR.getMode())) {
        oOR.setV3EditingMode(false);
        oOR.setMinApertureOrient(iJaxbObsOR.getOrientMin());
        oOR.setMaxApertureOrient(iJaxbObsOR.getOrientMax());
      }
      if (iJaxbObsOR.isMsaSelectedAngle() != null) {
        oOR.setMsaSelectedAngle(iJaxbObsOR.isMsaSelectedAngle());
      }
    }
  }

  public static JaxbLinkingRequirementsType convertToJaxb(JwstLinkContainer iObsLinks) {
    JaxbLinkingRequirementsType lJaxbLinks = new JaxbLinkingRequirementsType();
    List<JaxbGroupWithinLinkRequirementType> lJaxbAllGroupWithin = new ArrayList<>();
    List<JaxbAfterLinkRequirementType> lJaxbAllAfters = new ArrayList<>();
    List<JaxbOrientFromLinkRequirementType> lJaxbAllOrientFroms = new ArrayList<>();
    List<JaxbSameOrientRequirementType> lJaxbAllSameOrients = new ArrayList<>();
    // Each link is sorted by exact class into one of four lists. Any other link type is logged and
    // dropped. Lists are written by kind, so on load links come back grouped by kind rather than
    // in container order.
    for (JwstSpecialRequirement iLinkReq : iObsLinks.getChildren(JwstSpecialRequirement.class)) {
      if (iLinkReq.getClass() == GroupWithinLinkRequirement.class) {
        lJaxbAllGroupWithin.add(convertToJaxb((GroupWithinLinkRequirement) iLinkReq));
      } else if (iLinkReq.getClass() == AfterObservationLinkRequirement.class) {
        lJaxbAllAfters.add(convertToJaxb((AfterObservationLinkRequirement) iLinkReq));
      } else if (iLinkReq.getClass() == OrientFromLinkRequirement.class) {
        lJaxbAllOrientFroms.add(convertToJaxb((OrientFromLinkRequirement) iLinkReq));
      } else if (iLinkReq.getClass() == SameOrientLinkRequirement.class) {
        lJaxbAllSameOrients.add(convertToJaxb((SameOrientLinkRequirement) iLinkReq));
      } else {
        MessageLogger.getInstance().writeWarning(JwstProposalFile.class, "Link type is unsupported in JPF: " + iLinkReq.getClass().getSimpleName());
      }
    }
    lJaxbLinks.getGroupWithinLink().addAll(lJaxbAllGroupWithin);
    lJaxbLinks.getAfterObservationLink().addAll(lJaxbAllAfters);
    lJaxbLinks.getOrientFromLink().addAll(lJaxbAllOrientFroms);
    lJaxbLinks.getSameOrientLink().addAll(lJaxbAllSameOrients);
    return lJaxbLinks;
  }

  public static void convertToDm(JaxbLinkingRequirementsType iJaxbLinkBox, JwstLinkContainer oLinkBox) {
    if (iJaxbLinkBox != null) {
      // OnHoldFor links in the file only trigger a warning and are never loaded.
      if (!iJaxbLinkBox.getOnHoldForLink().isEmpty()) {
        MessageLogger.getInstance().writeWarning(null, "Deprecated On Hold For link found in the proposal file: it will be ignored");
      }
      for (JaxbGroupWithinLinkRequirementType lJaxbGroupWithin : iJaxbLinkBox.getGroupWithinLink()) {
        // Each link is filled before it is added to the container.
        GroupWithinLinkRequirement lGroupWithin = new GroupWithinLinkRequirement();
        convertToDm(lJaxbGroupWithin, lGroupWithin);
        oLinkBox.addLink(lGroupWithin);
      }
      for (JaxbAfterLinkRequirementType lJaxbAftObs : iJaxbLinkBox.getAfterObservationLink()) {
        AfterObservationLinkRequirement lAftObs = new AfterObservationLinkRequirement();
        convertToDm(lJaxbAftObs, lAftObs);
        oLinkBox.addLink(lAftObs);
      }
      for (JaxbOrientFromLinkRequirementType lJaxbOrientFrom : iJaxbLinkBox.getOrientFromLink()) {
        OrientFromLinkRequirement lOrientFrom = new OrientFromLinkRequirement();
        convertToDm(lJaxbOrientFrom, lOrientFrom);
        oLinkBox.addLink(lOrientFrom);
      }
      for (JaxbSameOrientRequirementType lJaxbSameOrient : iJaxbLinkBox.getSameOrientLink()) {
        SameOrientLinkRequirement lSameOrient = new SameOrientLinkRequirement();
        convertToDm(lJaxbSameOrient, lSameOrient);
        oLinkBox.addLink(lSameOrient);
      }
      // After loading, the proposal's maximum link number is raised to the highest loaded number.
      // The cast needs the container to belong to a JwstProposalSpecification.
      determineMaxLinkNumber((JwstProposalSpecification) oLinkBox.getTinaDocument(), oLinkBox);
    }
  }

  public static JaxbGroupWithinLinkRequirementType convertToJaxb(GroupWithinLinkRequirement iGroupWithin) {
    JaxbGroupWithinLinkRequirementType lJaxbGroupWithin = new JaxbGroupWithinLinkRequirementType();
    // The reorder spec is written only for sequences. Flags are written only when true.
    lJaxbGroupWithin.setNumber(iGroupWithin.getNumber());
    lJaxbGroupWithin.setTime(iGroupWithin.getIntervalAsString());
    if (iGroupWithin.isSequence()) {
      lJaxbGroupWithin.setSequence(true);
      EmptyUtils.ifNonEmpty(iGroupWithin.getReorderSpec(), lJaxbGroupWithin::setReorderSpec);
    }
    if (iGroupWithin.isNonInterruptible()) {
      lJaxbGroupWithin.setNonInterruptible(true);
    }
    if (iGroupWithin.isExclusiveInstrument()) {
      lJaxbGroupWithin.setExclusiveInstrument(true);
    }
    if (iGroupWithin.getObservations() != null) {
      List<String> lObsStrings = new ArrayList<>();
      // Observations are written as their toString form, which addObservationFromString reads
      // back.
      for (JwstObservation lObs : iGroupWithin.getObservations()) {
        lObsStrings.add(lObs.toString());
      }
      lJaxbGroupWithin.getObservation().addAll(lObsStrings);
    }
    return lJaxbGroupWithin;
  }

  public static void convertToDm(JaxbGroupWithinLinkRequirementType iJaxbGroupWithin, GroupWithinLinkRequirement oGroupWithin) {
    if (iJaxbGroupWithin == null) {
      return;
    }

    oGroupWithin.setNumber(iJaxbGroupWithin.getNumber());
    oGroupWithin.setSequence(isTrue(iJaxbGroupWithin.isSequence()));
    // A non-empty reorder spec also marks the link as reordered. Flags missing from the file read
    // as false.
    EmptyUtils.ifNonEmpty(iJaxbGroupWithin.getReorderSpec(), spec -> {
      oGroupWithin.setReordered(true);
      oGroupWithin.setReorderSpec(spec);
    });
    oGroupWithin.setNonInterruptible(isTrue(iJaxbGroupWithin.isNonInterruptible()));
    oGroupWithin.setExclusiveInstrument(isTrue(iJaxbGroupWithin.isExclusiveInstrument()));
    oGroupWithin.setIntervalFromString(iJaxbGroupWithin.getTime());
    for (String lObsStr : iJaxbGroupWithin.getObservation()) {
      oGroupWithin.addObservationFromString(lObsStr);
    }
  }

  public static JaxbAfterLinkRequirementType convertToJaxb(AfterObservationLinkRequirement iAfterObs) {
    JaxbAfterLinkRequirementType lJaxbAft = new JaxbAfterLinkRequirementType();
    lJaxbAft.setNumber(iAfterObs.getNumber());
    lJaxbAft.setMinInterval(iAfterObs.getMinIntervalAsString());
    lJaxbAft.setMaxInterval(iAfterObs.getMaxIntervalAsString());
    // PrimaryObs holds the model's second observation and AfterObs its first, and convertToDm maps
    // them back the same way. Implicit is always written.
    lJaxbAft.setPrimaryObs(iAfterObs.getSecondObsAsString());
    lJaxbAft.setAfterObs(iAfterObs.getFirstObsAsString());
    if (iAfterObs.isExclusiveInstrument()) {
      lJaxbAft.setExclusiveInstrument(true);
    }
    lJaxbAft.setImplicit(iAfterObs.isImplicit());
    return lJaxbAft;
  }

  public static void convertToDm(JaxbAfterLinkRequirementType iJaxbAft, AfterObservationLinkRequirement oAft) {
    if (iJaxbAft != null) {
      oAft.setNumber(iJaxbAft.getNumber());
      // Intervals and observations are set only when present, while the two flags default to false
      // when missing.
      if (iJaxbAft.getMinInterval() != null) {
        oAft.setMinInterval(iJaxbAft.getMinInterval());
      }
      if (iJaxbAft.getMaxInterval() != null) {
        oAft.setMaxInterval(iJaxbAft.getMaxInterval());
      }
      if (iJaxbAft.getPrimaryObs() != null) {
        oAft.setSecondObs(iJaxbAft.getPrimaryObs());
      }
      if (iJaxbAft.getAfterObs() != null) {
        oAft.setFirstObs(iJaxbAft.getAfterObs());
      }
      oAft.setExclusiveInstrument(isTrue(iJaxbAft.isExclusiveInstrument()));
      oAft.setImplicit(isTrue(iJaxbAft.isImplicit()));
    }
  }

	public static JaxbOrientFromLinkRequirementType convertToJaxb(OrientFromLinkRequirement iOrientFrom) {
		JaxbOrientFromLinkRequirementType lJaxbOrientFrom = new JaxbOrientFromLinkRequirementType();
		lJaxbOrientFrom.setNumber(iOrientFrom.getNumber());
		lJaxbOrientFrom.setMinAngle(iOrientFrom.getMinAngleAsString());
		lJaxbOrientFrom.setMaxAngle(iOrientFrom.getMaxAngleAsString());
		lJaxbOrientFrom.setMode(iOrientFrom.getMode());
		// PrimaryObs holds the oriented observation and OrientFromObs the reference observation.
		lJaxbOrientFrom.setPrimaryObs(iOrientFrom.getOrientedObsAsString());
		lJaxbOrientFrom.setOrientFromObs(iOrientFrom.getReferenceObsAsString());
		return lJaxbOrientFrom;
	}
	
	public static void convertToDm(JaxbOrientFromLinkRequirementType iJaxbOrientFrom, OrientFromLinkRequirement oOrientFrom) {
		if (iJaxbOrientFrom != null) {
			oOrientFrom.setNumber(iJaxbOrientFrom.getNumber());
			// Angles and observations are set only when present, and the mode is always passed,
			// null included.
			if (iJaxbOrientFrom.getMinAngle() != null) oOrientFrom.setMinAngle(iJaxbOrientFrom.getMinAngle());
			if (iJaxbOrientFrom.getMaxAngle() != null) oOrientFrom.setMaxAngle(iJaxbOrientFrom.getMaxAngle());
			oOrientFrom.setMode(iJaxbOrientFrom.getMode());
			if (iJaxbOrientFrom.getPrimaryObs() != null) oOrientFrom.setOrientedObs(iJaxbOrientFrom.getPrimaryObs());
			if (iJaxbOrientFrom.getOrientFromObs() != null) oOrientFrom.setReferenceObs(iJaxbOrientFrom.getOrientFromObs());
		}
	}
	
	public static JaxbSameOrientRequirementType convertToJaxb(SameOrientLinkRequirement iSameOrient) {
		JaxbSameOrientRequirementType lJaxbSameOrient = new JaxbSameOrientRequirementType();
		lJaxbSameOrient.setNumber(iSameOrient.getNumber());
		lJaxbSameOrient.setMode(iSameOrient.getMode());
		List<String> lObsStrings = new ArrayList<>();
		for (JwstObservation lObs : iSameOrient.getObservations()) {
			// Observations are written as their toString form and read back with
			// setObservationsFromStrings.
			lObsStrings.add(lObs.toString());
		}
		lJaxbSameOrient.getObservation().addAll(lObsStrings);
		return lJaxbSameOrient;				
	}
	
	public static void convertToDm(JaxbSameOrientRequirementType iJaxbSameOrient, SameOrientLinkRequirement oSameOrient) {
		if (iJaxbSameOrient != null) {
			oSameOrient.setNumber(iJaxbSameOrient.getNumber());
			oSameOrient.setMode(iJaxbSameOrient.getMode());
			oSameOrient.setObservationsFromStrings(iJaxbSameOrient.getObservation());
		}
	}
	
	public static JaxbSpecialRequirementsType convertToJaxb(JwstSpecialRequirementContainer iObsSR) {
		JaxbSpecialRequirementsType lJaxbObsSR = new JaxbSpecialRequirementsType();
		// Between and orient-range requirements are gathered into lists first, then a single loop
		// writes every other kind to its own element. MSA scheduled and planned APA ranges are
		// left out. An implicit no-parallel-attachments requirement is not written. For
		// single-valued kinds, a later requirement of the same kind overwrites an earlier one.
		// lNoArg is one shared empty object used for every flag-style requirement.
		JaxbSimpleSRType lNoArg = new JaxbSimpleSRType();
		List<BetweenRequirement> lAllBetweens = iObsSR.getChildren(BetweenRequirement.class);
		if (!lAllBetweens.isEmpty()) {
			List<JaxbBetweenType> lJaxbBetweenList = new ArrayList<JaxbBetweenType>();
			for (BetweenRequirement lBetween : lAllBetweens) {
				lJaxbBetweenList.add(JwstProposalFile.convertToJaxb(lBetween));
			}
			lJaxbObsSR.getBetween().addAll(lJaxbBetweenList);
		}
		List<JwstPaRangeRequirement> lAllORs = iObsSR.getChildren(JwstPaRangeRequirement.class);
		if (!lAllORs.isEmpty()) {
			List<JaxbOrientRangeType> lJaxbORList = new ArrayList<JaxbOrientRangeType>();
			for (JwstPaRangeRequirement lOR : lAllORs) {
				// MsaScheduledApaRequirement and MsaPlannedApaRequirement are
				// JwstPaRangeRequirement subtypes, but are left out of the saved orient ranges.
				if (!(lOR instanceof MsaScheduledApaRequirement || lOR instanceof MsaPlannedApaRequirement)) {
					lJaxbORList.add(JwstProposalFile.convertToJaxb(lOR));
				}
			}
			lJaxbObsSR.getOrientRange().addAll(lJaxbORList);
		}
		for (JwstSpecialRequirement lSR : iObsSR.getChildren(JwstSpecialRequirement.class)) {
			if (lSR instanceof AfterDateRequirement) {
				lJaxbObsSR.setAfter(((AfterDateRequirement)lSR).getValueAsString());
			} else if (lSR instanceof BeforeDateRequirement) {
				lJaxbObsSR.setBefore(((BeforeDateRequirement)lSR).getValueAsString());
			} else if (lSR instanceof BetweenRequirement) {
				// Ignore because Betweens are handled separately above.
			} else if (lSR instanceof PhaseRequirement lPZP) {
				lJaxbObsSR.setPeriodZeroPhase(JwstProposalFile.convertToJaxb(lPZP));
			} else if (lSR instanceof JwstPaRangeRequirement) {
				// Ignore because ORs are handled separately above.
			} else if (lSR instanceof PcsModeRequirement) {
				lJaxbObsSR.setPcsMode(((PcsModeRequirement)lSR).getValueAsString());
			} else if (lSR instanceof OffsetRequirement lOffsetReq) {
				lJaxbObsSR.setOffset(JwstProposalFile.convertToJaxb(lOffsetReq));
			} else if (lSR instanceof NoSlewRequirement) {
				lJaxbObsSR.setNoSlew(lNoArg);
			} else if (lSR instanceof NoParallelAttachmentsRequirement lNoParAttach) {
				// Only write out this requirement if it's NOT implicit.
				if (!lNoParAttach.isImplicit()) lJaxbObsSR.setNoParallelAttachments(lNoArg);
			} else if (lSR instanceof ParallelRequirement lPar) {
				JaxbSpecialRequirementsType.Parallel lJaxbPar = new JaxbSpecialRequirementsType.Parallel();
				lJaxbPar.setMinIterations(lPar.getMinIterationsAsString());
				lJaxbPar.setMaxIterations(lPar.getMaxIterationsAsString());
				lJaxbPar.setMinSeparation(lPar.getMinSeparationAsString());
				lJaxbPar.setSlewOnly(lPar.isSlewOnly());
				// The implicit marker is written only for implicit parallel requirements, and the
				// reader uses it to update the container's implicit object instead of adding one.
				if (lPar.isImplicit()) lJaxbPar.setImplicit(Boolean.TRUE);
				lJaxbObsSR.setParallel(lJaxbPar);
			} else if (lSR instanceof ParallelExcludePointingRequirement lParEx) {
				JaxbSpecialRequirementsType.ParallelExcludePointing lJaxbParEx = new JaxbSpecialRequirementsType.ParallelExcludePointing();
				lJaxbParEx.getRegions().addAll(lParEx.getRegions());
				lJaxbObsSR.setParallelExcludePointing(lJaxbParEx);
			} else if (lSR instanceof ParallelIncludePointingRequirement lParIn) {
				JaxbSpecialRequirementsType.ParallelIncludePointing lJaxbParIn = new JaxbSpecialRequirementsType.ParallelIncludePointing();
				lJaxbParIn.getRegions().addAll(lParIn.getRegions());
				lJaxbObsSR.setParallelIncludePointing(lJaxbParIn);
			} else if (lSR instanceof RealtimeRequirement) {
				lJaxbObsSR.setRealtime(lNoArg);
			} else if (lSR instanceof OnHoldRequirement) {
				lJaxbObsSR.setOnHold(((OnHoldRequirement)lSR).getValueAsString());
			} else if (lSR instanceof WavefrontSensingRequirement lWFReq) {
				lJaxbObsSR.setWavefrontSensing(lWFReq.getWavefrontSensingAsString());
			} else if (lSR instanceof OteTemperatureMonitoringRequirement) {
				lJaxbObsSR.setOteTemperatureMonitoring(lNoArg);
			} else if (lSR instanceof GuideStarIdRequirement lGSReq) {
				JaxbGuideStarIDType lJaxbGSReq = new JaxbGuideStarIDType();
				// Guide star and guider are written only when non-empty.
				if (!lGSReq.getGuideStarAsString().isEmpty()) lJaxbGSReq.setGuideStar(lGSReq.getGuideStarAsString());
				if (!lGSReq.getGuiderAsString().isEmpty()) lJaxbGSReq.setGuider(lGSReq.getGuiderAsString());
				lJaxbObsSR.setGuideStarID(lJaxbGSReq);
				// Setting the implicit flag after attaching still reaches the output, because the
				// container holds the same object.
				if (lGSReq.isImplicit()) lJaxbGSReq.setImplicit(Boolean.TRUE);
			} else if (lSR instanceof GuideStarLimitsRequirement lGSMag) {
				JaxbGuideStarLimitsType lJaxbGSMag = new JaxbGuideStarLimitsType();
				lJaxbGSMag.setGuideStarBrightLimit(lGSMag.getGuideStarBrightLimitAsString());
				lJaxbGSMag.setGuideStarFaintLimit(lGSMag.getGuideStarFaintLimitAsString());
				lJaxbObsSR.setGuideStarLimits(lJaxbGSMag);
			} else if (lSR instanceof VisitSplittingDistanceRequirement) {
				lJaxbObsSR.setSplittingDistance(((VisitSplittingDistanceRequirement)lSR).getSplittingDistanceAsString());
			} else if (lSR instanceof VisitSplittingDurationRequirement) {
				lJaxbObsSR.setSplittingDuration(((VisitSplittingDurationRequirement) lSR).getDurationAsString());
			} else if (lSR instanceof TargetOfOpportunityRequirement) {
				JaxbTargetOfOpportunityType lJaxbTargetOfOpportunityType = new JaxbTargetOfOpportunityType();
				lJaxbTargetOfOpportunityType.setTargetOfOpportunityMin(((TargetOfOpportunityRequirement) lSR).getMinimumResponseTimeAsString());
				lJaxbTargetOfOpportunityType.setTargetOfOpportunityMax(((TargetOfOpportunityRequirement) lSR).getMaximumResponseTimeAsString());
				lJaxbTargetOfOpportunityType.setCarryOver(((TargetOfOpportunityRequirement) lSR).isCarryOverToo());
				lJaxbObsSR.setTargetOfOpportunity(lJaxbTargetOfOpportunityType);
			} else if (lSR instanceof BackgroundLimitedRequirement) {
				lJaxbObsSR.setBackgroundLimited(((BackgroundLimitedRequirement)lSR).getValueAsString());
			} else if (lSR instanceof FiducialPointOverrideRequirement) {
				lJaxbObsSR.setFiducialPointOverride(((FiducialPointOverrideRequirement)lSR).getValueAsString());
			} else if (lSR instanceof GroupVisitsWithinRequirement){
				JaxbGroupVisitsRequirementType lGVisJax = new JaxbGroupVisitsRequirementType();
				GroupVisitsWithinRequirement lGVis = (GroupVisitsWithinRequirement)lSR;
				// Sequence and exclusive instrument are written only when set by the user,
				// non-interruptible whenever it is true, and the interval always.
				if(lGVis.isSequenceSetByUser()){
					lGVisJax.setSequence(true);
				}
				if(lGVis.isNonInterruptible()){
					lGVisJax.setNonInterruptible(true);
				}
				if(lGVis.isExclusiveInstrumentSetByUser()){
					lGVisJax.setExclusiveInstrument(true);
				}
				lGVisJax.setInterval(lGVis.getIntervalAsString());
				lJaxbObsSR.setGroupVisitsWithin(lGVisJax);
			} else if (lSR instanceof SamePAVisitsRequirement) {
				lJaxbObsSR.setSamePAVisits(lNoArg);
			} else if (lSR instanceof SpecialCommandingRequirement) {
				lJaxbObsSR.setSpecialCommanding(((SpecialCommandingRequirement)lSR).getValueAsString());
			} else if (lSR instanceof MomentumUnloadRequirement lMU) {
				JaxbMomentumUnloadType lMUJax = new JaxbMomentumUnloadType();
				lMUJax.setBiasX(lMU.getBiasXAsString());
				lMUJax.setBiasY(lMU.getBiasYAsString());
				lMUJax.setBiasZ(lMU.getBiasZAsString());
				lJaxbObsSR.setMomentumUnload(lMUJax);
			} else if (lSR instanceof SegmentGuideStarRequirement) {
				lJaxbObsSR.setSegmentGuideStar(lNoArg);
			} else if (lSR instanceof DmsPriorityRequirement) {
				lJaxbObsSR.setDmsPriority(((DmsPriorityRequirement) lSR).getValueAsString());
			} else if (lSR instanceof TimeSeriesObservationRequirement) {
				lJaxbObsSR.setTimeSeriesObservation(lNoArg);
			} else if (lSR instanceof RequiredObservationRequirement) {
				lJaxbObsSR.setRequired(lNoArg);
			} else if (lSR instanceof MaxReferenceStarsRequirement) {
				lJaxbObsSR.setMaxReferenceStars(((MaxReferenceStarsRequirement) lSR).getValueAsString());
			} else if (lSR instanceof PerformGSIdAfterMAMRequirement) {
				lJaxbObsSR.setPerformGsIdAfterMam(lNoArg);
			} else if (lSR instanceof ExposeOnlyRequirement) {
				lJaxbObsSR.setExposeOnly(lNoArg);
			} else if (lSR instanceof PersistenceRiskRequirement) {
				lJaxbObsSR.setPersistenceRisk(lNoArg);
			} else if (lSR instanceof PersistenceSensitiveRequirement) {
				lJaxbObsSR.setPersistenceSensitive(lNoArg);
			} else if (lSR instanceof MovingTargetShadowRequirement) {
				lJaxbObsSR.setMovingTargetShadow(((MovingTargetShadowRequirement)lSR).getValueAsString());
			} else {
				// An unknown requirement kind trips this only when assertions are enabled.
				// Otherwise it is simply not saved.
				assert false: "Add implementation to JwstProposalFile.convertToJaxb(JwstSpecialRequirementContainer) for " + lSR.getClass();
			}
		}
		return lJaxbObsSR;
	}

	public static void convertToDm(JaxbSpecialRequirementsType iJaxbObsSR, JwstSpecialRequirementContainer oObsSR) {
		// Creates one requirement per element present. Parallel and guide star ID marked implicit,
		// group-visits-within and special commanding update the container's implicit requirement
		// object instead of, or as well as, adding a new one.
		if (iJaxbObsSR != null) {
			if (iJaxbObsSR.getAfter() != null) {
				oObsSR.addRequirement(new AfterDateRequirement(iJaxbObsSR.getAfter()));
			}
			if (iJaxbObsSR.getBefore() != null) {
				oObsSR.addRequirement(new BeforeDateRequirement(iJaxbObsSR.getBefore()));
			}
			if (iJaxbObsSR.getBetween() != null) {
				for (JaxbBetweenType lJaxbBetween : iJaxbObsSR.getBetween()) {
					BetweenRequirement lBetween = new BetweenRequirement();
					convertToDm(lJaxbBetween, lBetween);
					// Betweens and orient ranges are added with add(..., true) rather than
					// addRequirement. Orient ranges are attached before they are filled.
					oObsSR.add(lBetween, true);
				}
			}
			if (iJaxbObsSR.getPeriodZeroPhase() != null) {
				PhaseRequirement lPZP = new PhaseRequirement();
				convertToDm(iJaxbObsSR.getPeriodZeroPhase(), lPZP);
				oObsSR.addRequirement(lPZP);
			}
			if (iJaxbObsSR.getOrientRange() != null) {
				for (JaxbOrientRangeType lJaxbOR : iJaxbObsSR.getOrientRange()) {
					JwstPaRangeRequirement lOR = new JwstPaRangeRequirement();
					oObsSR.add(lOR, true);
					convertToDm(lJaxbOR, lOR);
				}
			}
			if (iJaxbObsSR.getPcsMode() != null) {
				PcsModeRequirement lPcsReq = new PcsModeRequirement();
				lPcsReq.setValueFromString(iJaxbObsSR.getPcsMode());
				oObsSR.addRequirement(lPcsReq);
			}
			if (iJaxbObsSR.getOffset() != null) {
				OffsetRequirement lOffsetReq = new OffsetRequirement();
				convertToDm(iJaxbObsSR.getOffset(), lOffsetReq);
				oObsSR.addRequirement(lOffsetReq);
			}
			if (iJaxbObsSR.getNoSlew() != null) {
				oObsSR.addRequirement(new NoSlewRequirement());
			}
			if (iJaxbObsSR.getNoParallelAttachments() != null) {
				// Always added as a new explicit requirement, since implicit ones are never
				// written.
				oObsSR.addRequirement(new NoParallelAttachmentsRequirement());
			}
			if (iJaxbObsSR.getParallel() != null) {
				JaxbSpecialRequirementsType.Parallel iJaxbPar = iJaxbObsSR.getParallel();
				if (isTrue(iJaxbObsSR.getParallel().isImplicit())) {
					// The implicit parallel object is updated in place, and a missing slew-only
					// flag reads as false.
					ParallelRequirement lParallelSR = oObsSR.getImplicitRequirementObject(ParallelRequirement.class);
					lParallelSR.setMinIterationsFromString(iJaxbPar.getMinIterations());
					lParallelSR.setMaxIterationsFromString(iJaxbPar.getMaxIterations());
					lParallelSR.setMinSeparationFromString(iJaxbPar.getMinSeparation());
					lParallelSR.setSlewOnly(iJaxbPar.isSlewOnly() == null ? false : iJaxbPar.isSlewOnly());
				} else {
					oObsSR.addRequirement(new ParallelRequirement(iJaxbPar.getMinIterations(), iJaxbPar.getMaxIterations(), iJaxbPar.getMinSeparation(),
							iJaxbPar.isSlewOnly() == null ? false : iJaxbPar.isSlewOnly()));
				}
			}
			if (iJaxbObsSR.getParallelExcludePointing() != null) {
				JaxbSpecialRequirementsType.ParallelExcludePointing iJaxbParEx = iJaxbObsSR.getParallelExcludePointing();
				oObsSR.addRequirement(new ParallelExcludePointingRequirement(iJaxbParEx.getRegions()));
			}
			if (iJaxbObsSR.getParallelIncludePointing() != null) {
				JaxbSpecialRequirementsType.ParallelIncludePointing iJaxbParIn = iJaxbObsSR.getParallelIncludePointing();
				oObsSR.addRequirement(new ParallelIncludePointingRequirement(iJaxbParIn.getRegions()));
			}
			if (iJaxbObsSR.getRealtime() != null) {
				oObsSR.addRequirement(new RealtimeRequirement());
			}
			if (iJaxbObsSR.getOnHold() != null) {
				oObsSR.addRequirement(new OnHoldRequirement(iJaxbObsSR.getOnHold()));
			}
			if (iJaxbObsSR.getWavefrontSensing() != null) {
				oObsSR.addRequirement(new WavefrontSensingRequirement(iJaxbObsSR.getWavefrontSensing()));
			}
			if (iJaxbObsSR.getOteTemperatureMonitoring() != null) {
				oObsSR.addRequirement(new OteTemperatureMonitoringRequirement());
			}
			if (iJaxbObsSR.getRequired() != null) {
				oObsSR.addRequirement(new RequiredObservationRequirement());
			}
			if (iJaxbObsSR.getGuideStarID() != null) {
				String lGuider = iJaxbObsSR.getGuideStarID().getGuider();
				String lGuideStar = iJaxbObsSR.getGuideStarID().getGuideStar();
				if (isTrue(iJaxbObsSR.getGuideStarID().isImplicit())) {
					// For an implicit guide star ID, only the guide star is applied to the
					// existing implicit requirement.
					GuideStarIdRequirement lIdReq = oObsSR.getImplicitRequirementObject(GuideStarIdRequirement.class);

					lIdReq.setGuideStarFromString(lGuideStar);
				} else {
					oObsSR.addRequirement(new GuideStarIdRequirement(lGuideStar, lGuider));
				}
			}
			if (iJaxbObsSR.getGuideStarLimits() != null) {
				String lGuideStarBrightLimit = iJaxbObsSR.getGuideStarLimits().getGuideStarBrightLimit();
				String lGuideStarFaintLimit = iJaxbObsSR.getGuideStarLimits().getGuideStarFaintLimit();
				oObsSR.addRequirement(new GuideStarLimitsRequirement(lGuideStarBrightLimit, lGuideStarFaintLimit));
			}
			String lSplittingDistString = iJaxbObsSR.getSplittingDistance();
			if (lSplittingDistString != null) {
				// A bare number without units is taken to be in arcseconds.
				if (lSplittingDistString.trim().matches("^[0-9\\.]+$")) {
					// For example, "0.5" becomes "0.5 Arcsec", while "0.5 Arcmin" or "-1" do not
					// match the pattern and are passed on unchanged.
					lSplittingDistString = lSplittingDistString.trim() + " Arcsec";
				}
				oObsSR.addRequirement(new VisitSplittingDistanceRequirement(lSplittingDistString));
			}
			if (iJaxbObsSR.getSplittingDuration() != null) {
				oObsSR.addRequirement(new VisitSplittingDurationRequirement((iJaxbObsSR.getSplittingDuration())));
			}
			if (iJaxbObsSR.getTargetOfOpportunity() != null) {
				JaxbTargetOfOpportunityType lTargetOfOpportunity = iJaxbObsSR.getTargetOfOpportunity();

				TargetOfOpportunityRequirement lTargetOfOpportunityRequirement = new TargetOfOpportunityRequirement();
				Boolean lIsLongTermToO = lTargetOfOpportunity.isCarryOver();
				// The carry-over flag is passed as a boxed Boolean, null included. Both response
				// times are parsed from their strings.
				lTargetOfOpportunityRequirement.setCarryOverToo(lIsLongTermToO);
				String lTooMinDuration = lTargetOfOpportunity.getTargetOfOpportunityMin();
				lTargetOfOpportunityRequirement.setMinimumResponseTimeFromString(lTooMinDuration);
				String lTooMaxDuration = lTargetOfOpportunity.getTargetOfOpportunityMax();
				lTargetOfOpportunityRequirement.setMaximumResponseTimeFromString(lTooMaxDuration);

				oObsSR.addRequirement(lTargetOfOpportunityRequirement);
			}
			if (iJaxbObsSR.getBackgroundLimited() != null) {
				oObsSR.addRequirement(new BackgroundLimitedRequirement(iJaxbObsSR.getBackgroundLimited()));
			}
			if (iJaxbObsSR.getFiducialPointOverride() != null) {
				oObsSR.addRequirement(new FiducialPointOverrideRequirement(iJaxbObsSR.getFiducialPointOverride()));
			}
			JaxbGroupVisitsRequirementType lJaxbGVW = iJaxbObsSR.getGroupVisitsWithin();
			if (lJaxbGVW != null) {
				// Updates the implicit requirement and marks it as loaded from file. Flags missing
				// from the file read as false.
				GroupVisitsWithinRequirement lGVW = oObsSR.getImplicitRequirementObject(GroupVisitsWithinRequirement.class);
				lGVW.setIntervalFromString(lJaxbGVW.getInterval());
				lGVW.setNonInterruptible(isTrue(lJaxbGVW.isNonInterruptible()));
				lGVW.setExclusiveInstrument(isTrue(lJaxbGVW.isExclusiveInstrument()));
				lGVW.setSequence(isTrue(lJaxbGVW.isSequence()));
				lGVW.setLoadedFromFile(true);
			}
			if (iJaxbObsSR.getSpecialCommanding() != null) {
				// The value is applied to the implicit requirement and also added as a new
				// explicit requirement with the same value.
				oObsSR.getImplicitRequirementObject(SpecialCommandingRequirement.class).setValueFromString(iJaxbObsSR.getSpecialCommanding());
				oObsSR.addRequirement(new SpecialCommandingRequirement(iJaxbObsSR.getSpecialCommanding()));
			}
			if (iJaxbObsSR.getTimeSeriesObservation() != null) {
				oObsSR.addRequirement(new TimeSeriesObservationRequirement());
			}
			if (iJaxbObsSR.getMomentumUnload() != null) {
				JaxbMomentumUnloadType lMuJaxb = iJaxbObsSR.getMomentumUnload();
				// Bias values are passed as read and parsed by the requirement.
				MomentumUnloadRequirement lMU = new MomentumUnloadRequirement();
				lMU.setBiasX(lMuJaxb.getBiasX());
				lMU.setBiasY(lMuJaxb.getBiasY());
				lMU.setBiasZ(lMuJaxb.getBiasZ());
				oObsSR.addRequirement(lMU);
			}
			if (iJaxbObsSR.getSegmentGuideStar() != null) {
				oObsSR.addRequirement(new SegmentGuideStarRequirement());
			}
			if (iJaxbObsSR.getDmsPriority() != null) {
				oObsSR.addRequirement(new DmsPriorityRequirement(iJaxbObsSR.getDmsPriority()));
			}
			if (iJaxbObsSR.getExposeOnly() != null) {
				oObsSR.addRequirement(new ExposeOnlyRequirement());
			}
			if (iJaxbObsSR.getMaxReferenceStars() != null) {
				oObsSR.addRequirement(new MaxReferenceStarsRequirement(iJaxbObsSR.getMaxReferenceStars()));
			}
			if (iJaxbObsSR.getPerformGsIdAfterMam() != null) {
				oObsSR.addRequirement(new PerformGSIdAfterMAMRequirement());
			}
			if (iJaxbObsSR.getPersistenceRisk() != null) {
				oObsSR.addRequirement(new PersistenceRiskRequirement());
			}
			if (iJaxbObsSR.getPersistenceSensitive() != null) {
				oObsSR.addRequirement(new PersistenceSensitiveRequirement());
			}
			if (iJaxbObsSR.getMovingTargetShadow() != null) {
				MovingTargetShadowRequirement lSR = new MovingTargetShadowRequirement();
				String lValue = iJaxbObsSR.getMovingTargetShadow();
				// An empty value keeps the requirement's default minimum interval.
				if (!StringUtils.isNullOrEmpty(lValue)) {
					lSR.setMinIntervalFromString(lValue);
				}
				oObsSR.addRequirement(lSR);
			}
		}
	}

	/*
	 * Only the offset values that are not empty are copied.
	 */
	public static JaxbSpecialRequirementsType.Offset convertToJaxb(OffsetRequirement lOffsetReq) {
		JaxbSpecialRequirementsType.Offset lJaxbOffset = new JaxbSpecialRequirementsType.Offset();
		// Values are written without units, and the reader appends " Arcsec", so a round trip
		// gives back arcsecond values.
		if (!lOffsetReq.getXAsString().isEmpty())
			lJaxbOffset.setXvalue(lOffsetReq.getXAsStringNoUnits());
		if (!lOffsetReq.getYAsString().isEmpty())
			lJaxbOffset.setYvalue(lOffsetReq.getYAsStringNoUnits());
		return lJaxbOffset;
	}

	public static void convertToDm(JaxbSpecialRequirementsType.Offset iJaxbOffsetReq, OffsetRequirement oOffsetReq) {
		// Non-empty values get " Arcsec" appended before parsing, while null or empty strings are
		// passed on unchanged.
		String lXStr = iJaxbOffsetReq.getXvalue();
		if (lXStr != null && !lXStr.isEmpty())
			lXStr += " Arcsec";
		oOffsetReq.setXFromString(lXStr);

		String lYStr = iJaxbOffsetReq.getYvalue();
		if (lYStr != null && !lYStr.isEmpty())
			lYStr += " Arcsec";
		oOffsetReq.setYFromString(lYStr);
	}

	public static JaxbSpecialRequirementsType.PeriodZeroPhase convertToJaxb(PhaseRequirement iPZP) {
		JaxbSpecialRequirementsType.PeriodZeroPhase oJaxbPZP = new JaxbSpecialRequirementsType.PeriodZeroPhase();
		// Period, phase range and zero phase are written as strings and read back in the same
		// order.
		oJaxbPZP.setPeriod(iPZP.getPeriodAsString());
		oJaxbPZP.setPhaseStart(iPZP.getPhaseStartAsString());
		oJaxbPZP.setPhaseEnd(iPZP.getPhaseEndAsString());
		oJaxbPZP.setZeroPhase(iPZP.getZeroPhaseAsString());
		return oJaxbPZP;
	}

	public static void convertToDm(JaxbSpecialRequirementsType.PeriodZeroPhase iJaxbPZP, PhaseRequirement oPZP) {
		oPZP.setPeriod(iJaxbPZP.getPeriod());
		oPZP.setPhaseStart(iJaxbPZP.getPhaseStart());
		oPZP.setPhaseEnd(iJaxbPZP.getPhaseEnd());
		oPZP.setZeroPhase(iJaxbPZP.getZeroPhase());
	}

	public static JaxbMosaicParametersType convertToJaxb(JwstMosaic iMosaic) {
		JaxbMosaicParametersType lJaxbMosaic = new JaxbMosaicParametersType();
		// Size, overlap and skew use the mosaic's serialization strings. Tiles are written in the
		// mosaic's order with only their number and state, followed by the tile ordering.
		lJaxbMosaic.setRows(iMosaic.getRowsAsSerializationString());
		lJaxbMosaic.setColumns(iMosaic.getColsAsSerializationString());
		lJaxbMosaic.setRowOverlapPercent(iMosaic.getRowOverlapAsSerializationString());
		lJaxbMosaic.setColumnOverlapPercent(iMosaic.getColOverlapAsSerializationString());
		lJaxbMosaic.setSkewDegreesX(iMosaic.getSkewXAsSerializationString());
		lJaxbMosaic.setSkewDegreesY(iMosaic.getSkewYAsSerializationString());
		List<JaxbJwstMosaicTileType> lTiles = new ArrayList<JaxbJwstMosaicTileType>();
		for (JwstMosaicTile lTile : iMosaic.getMosaicTiles()) {
			JaxbJwstMosaicTileType lJaxbTile = convertToJaxb(lTile);
			lTiles.add(lJaxbTile);
		}
		lJaxbMosaic.getMosaicTiles().addAll(lTiles);

		lJaxbMosaic.setMosaicTileOrder((iMosaic.getTileOrderingAsString()));

		return lJaxbMosaic;
	}

	public static JaxbEphemerisType convertToJaxb(EphemerisContainer iEphemerisType) {
		JaxbEphemerisType lJaxbEphemeris = new JaxbEphemerisType();

		// Each position is stored with its date, Dec and RA in degrees, and distance. Center, step
		// size and date obtained follow.
		for (MossPosition lMossPosition: iEphemerisType.getEphemeris()) {
			JaxbMossPositionType lJaxbMossPositionType = new JaxbMossPositionType();
			lJaxbMossPositionType.setDate(lMossPosition.getDate());
			lJaxbMossPositionType.setDec(lMossPosition.getCoords().dec().inDegrees());
			lJaxbMossPositionType.setRA(lMossPosition.getCoords().ra().inDegrees());
			lJaxbMossPositionType.setDist(lMossPosition.getDist());
			lJaxbEphemeris.getMossPosition().add(lJaxbMossPositionType);
		}

		lJaxbEphemeris.setEphemerisCenter(iEphemerisType.getEphemCenter());
		lJaxbEphemeris.setMossStepSize(iEphemerisType.getStepSizeAsString());
		lJaxbEphemeris.setDateObtained(iEphemerisType.getDateObtained());

		return lJaxbEphemeris;
	}

	public static void convertToDm(JaxbEphemerisType iJaxbEphemeris, EphemerisContainer iEphemeris) {
		List <MossPosition> lMossPosition = new ArrayList<MossPosition>();

		for (JaxbMossPositionType lJaxbMossPositionType: iJaxbEphemeris.getMossPosition()) {
			// RA and Dec are passed to MossPosition as the decimal text of the stored numbers. The
			// new list replaces the container's positions at the end.
			MossPosition lCurrentMossPosition = new MossPosition(
				lJaxbMossPositionType.getDate(),
				lJaxbMossPositionType.getRA().toString(),
				lJaxbMossPositionType.getDec().toString(),
				lJaxbMossPositionType.getDist()
			);
			lMossPosition.add(lCurrentMossPosition);
		}

		iEphemeris.setEphemerisCenterFromString(iJaxbEphemeris.getEphemerisCenter());
		iEphemeris.setStepSizeFromString(iJaxbEphemeris.getMossStepSize());
		iEphemeris.setDateObtained(iJaxbEphemeris.getDateObtained());
		iEphemeris.setEphemeris(lMossPosition);
	}
	
	public static JaxbJwstMosaicTileType convertToJaxb(JwstMosaicTile lTile) {
		JaxbJwstMosaicTileType lJaxbTile = new JaxbJwstMosaicTileType();
		lJaxbTile.setTileNumber(lTile.getTileNumber());
		lJaxbTile.setTileState(lTile.getState());
		return lJaxbTile;
	}

  //----- Mosaic object conversions.
  public static void convertToDm(JaxbMosaicParametersType iJaxbMosaic, JwstMosaic iMosaic) {
    // Sizes are applied before tile states are read back, and states are matched to the mosaic's
    // tiles by position, not by tile number.
    iMosaic.setRowsFromSerializationString(iJaxbMosaic.getRows());
    iMosaic.setColsFromSerializationString(iJaxbMosaic.getColumns());
    iMosaic.setRowOverlapFromSerializationString(iJaxbMosaic.getRowOverlapPercent());
    iMosaic.setColOverlapFromSerializationString(iJaxbMosaic.getColumnOverlapPercent());
    iMosaic.setSkewXFromSerializationString(iJaxbMosaic.getSkewDegreesX());
    iMosaic.setSkewYFromSerializationString(iJaxbMosaic.getSkewDegreesY());

    if (iJaxbMosaic.getMosaicTileOrder() != null) {
      iMosaic.setTileOrderFromString(iJaxbMosaic.getMosaicTileOrder());
    }
    // If there is no tile order field, but not all tiles are included, then force the order to be row-major
    else if (!iJaxbMosaic.getMosaicTiles().stream()
            .map(JaxbJwstMosaicTileType::getTileState)
            .allMatch("Tile Included"::equals)) {
      // For example, a file with no order element whose tiles include any state other than "Tile
      // Included" is locked to row-major order. If every tile is "Tile Included", the current
      // order is kept.
      iMosaic.lockMosaicToRowMajorOrder();
    }

    Iterator<JwstMosaicTile> lTileIter = iMosaic.getMosaicTiles().iterator();
    for (JaxbJwstMosaicTileType lJaxbTile : iJaxbMosaic.getMosaicTiles()) {
      // Extra tile entries in the file are dropped with a warning, and leftover mosaic tiles keep
      // their current state with a warning.
      if (lTileIter.hasNext()) {
        convertToDm(lJaxbTile, lTileIter.next());
      } else {
        MessageLogger.getInstance().writeWarning(null, "Proposal file had more tile specifications "
                + "than specified tiles.  Dropping data.");
      }
    }

    if (lTileIter.hasNext()) {
      MessageLogger.getInstance().writeWarning(null, "Proposal file had unspecified tiles.  May "
              + "have written data to the wrong tile.");
    }
  }

  public static void convertToDm(JaxbJwstMosaicTileType iTile, JwstMosaicTile iMosaicTile) {
    // A null tile is skipped without a message.
    if (iMosaicTile != null) {
      iMosaicTile.setState(iTile.getTileState());
    }
  }

  //----- Observing window conversions.
  public static JaxbObservingWindowsContainerType convertToJaxb(JwstObservingWindowsContainer iObservingWindowsContainer) {
    JaxbObservingWindowsContainerType lJaxbObservingWindowsContainer = new JaxbObservingWindowsContainerType();

    // Every ObservingWindowSpec child is converted by exact class. MOSS planning start, end and
    // show flag are stored as strings.
    for (ObservingWindowSpec lWindow : iObservingWindowsContainer.getChildren(ObservingWindowSpec.class)) {
      lJaxbObservingWindowsContainer.getObservingWindowSpec().add(convertObservingWindowToJaxb(lWindow));
    }

    lJaxbObservingWindowsContainer.setMOSSStartDate(iObservingWindowsContainer.getMossPlanningStart().getValueAsString());
    lJaxbObservingWindowsContainer.setMOSSEndDate(iObservingWindowsContainer.getMossPlanningEnd().getValueAsString());
    lJaxbObservingWindowsContainer.setMOSSShowWindows(iObservingWindowsContainer.getMossShowWindows().getValueAsString());

    return lJaxbObservingWindowsContainer;
  }

  public static void convertToDm(JaxbObservingWindowsContainerType iJaxbObservingWindowsContainer, JwstObservingWindowsContainer oObservingWindowsContainer) {
    // Default windows are cleared first, so only the file's windows remain.
    oObservingWindowsContainer.clearDefaultWindows();
    for (JaxbObservingWindowSpecType lWindow : iJaxbObservingWindowsContainer.getObservingWindowSpec()) {
      oObservingWindowsContainer.addWindow(convertObservingWindowToDm(lWindow));
    }
    oObservingWindowsContainer.getMossPlanningStart().setValueFromString(iJaxbObservingWindowsContainer.getMOSSStartDate());
    oObservingWindowsContainer.getMossPlanningEnd().setValueFromString(iJaxbObservingWindowsContainer.getMOSSEndDate());
    oObservingWindowsContainer.getMossShowWindows().setValueFromString(iJaxbObservingWindowsContainer.getMOSSShowWindows());
  }

  private static ObservingWindowSpec convertObservingWindowToDm(JaxbObservingWindowSpecType iWindow) {
    // Dispatches on the exact class. Each default window class is checked separately because it is
    // a subclass of its base window, and its reader casts to the base.
    if (iWindow.getClass() == JaxbEclipseWindow.class) {
      JwstEclipseWindow lWindow = new JwstEclipseWindow();
      convertToDm((JaxbEclipseWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbDefaultEclipseWindow.class) {
      JwstDefaultEclipseWindow lWindow = new JwstDefaultEclipseWindow();
      convertToDm((JaxbDefaultEclipseWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbDefaultAngularSeparationWindow.class) {
      JwstDefaultAngularSeparationWindow lWindow = new JwstDefaultAngularSeparationWindow();
      convertToDm((JaxbDefaultAngularSeparationWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbDefaultOccultationWindow.class) {
      JwstDefaultOccultationWindow lWindow = new JwstDefaultOccultationWindow();
      convertToDm((JaxbDefaultOccultationWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbAngularSeparationWindow.class) {
      JwstAngularSeparationWindow lWindow = new JwstAngularSeparationWindow();
      convertToDm((JaxbAngularSeparationWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbDefaultAngularVelocityWindow.class) {
      JwstDefaultAngularVelocityWindow lWindow = new JwstDefaultAngularVelocityWindow();
      convertToDm((JaxbDefaultAngularVelocityWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbAngularVelocityWindow.class) {
      JwstAngularVelocityWindow lWindow = new JwstAngularVelocityWindow();
      convertToDm((JaxbAngularVelocityWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbAngularDiameterWindow.class) {
      JwstAngularDiameterWindow lWindow = new JwstAngularDiameterWindow();
      convertToDm((JaxbAngularDiameterWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbRadialVelocityWindow.class) {
      JwstRadialVelocityWindow lWindow = new JwstRadialVelocityWindow();
      convertToDm((JaxbRadialVelocityWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbRangeWindow.class) {
      JwstRangeWindow lWindow = new JwstRangeWindow();
      convertToDm((JaxbRangeWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbOccultationWindow.class) {
      JwstOccultationWindow lWindow = new JwstOccultationWindow();
      convertToDm((JaxbOccultationWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbOrbitalLongitudeWindow.class) {
      JwstOrbitalLongitudeWindow lWindow = new JwstOrbitalLongitudeWindow();
      convertToDm((JaxbOrbitalLongitudeWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbCentralMeridianLongitudeWindow.class) {
      JwstCentralMeridianLongitudeWindow lWindow = new JwstCentralMeridianLongitudeWindow();
      convertToDm((JaxbCentralMeridianLongitudeWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbSolarPhaseWindow.class) {
      JwstSolarPhaseWindow lWindow = new JwstSolarPhaseWindow();
      convertToDm((JaxbSolarPhaseWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbTransitWindow.class) {
      JwstTransitWindow lWindow = new JwstTransitWindow();
      convertToDm((JaxbTransitWindow) iWindow, lWindow);
      return lWindow;
    }
    if (iWindow.getClass() == JaxbGalacticLatitudeWindow.class) {
      JwstGalacticLatitudeWindow lWindow = new JwstGalacticLatitudeWindow();
      convertToDm((JaxbGalacticLatitudeWindow) iWindow, lWindow);
      return lWindow;
    }
    throw new UnsupportedOperationException("Observing Window " + iWindow.getClass() + " can not be converted to Jaxb");
  }

  private static JaxbObservingWindowSpecType convertObservingWindowToJaxb(ObservingWindowSpec iWindow) {
    // Exact-class dispatch on the model side, mirroring the reader. An unknown window class throws
    // UnsupportedOperationException.
    if (iWindow.getClass() == JwstEclipseWindow.class) {
      return convertToJaxb((JwstEclipseWindow) iWindow);
    }
    if (iWindow.getClass() == JwstDefaultEclipseWindow.class) {
      return convertToJaxb((JwstDefaultEclipseWindow) iWindow);
    }
    if (iWindow.getClass() == JwstAngularDiameterWindow.class) {
      return convertToJaxb((JwstAngularDiameterWindow) iWindow);
    }
    if (iWindow.getClass() == JwstDefaultAngularSeparationWindow.class) {
      return convertToJaxb((JwstDefaultAngularSeparationWindow) iWindow);
    }
    if (iWindow.getClass() == JwstAngularSeparationWindow.class) {
      return convertToJaxb((JwstAngularSeparationWindow) iWindow);
    }
    if (iWindow.getClass() == JwstDefaultAngularVelocityWindow.class) {
      return convertToJaxb((JwstDefaultAngularVelocityWindow) iWindow);
    }
    if (iWindow.getClass() == JwstAngularVelocityWindow.class) {
      return convertToJaxb((JwstAngularVelocityWindow) iWindow);
    }
    if (iWindow.getClass() == JwstRadialVelocityWindow.class) {
      return convertToJaxb((JwstRadialVelocityWindow) iWindow);
    }
    if (iWindow.getClass() == JwstRangeWindow.class) {
      return convertToJaxb((JwstRangeWindow) iWindow);
    }
    if (iWindow.getClass() == JwstDefaultOccultationWindow.class) {
      return convertToJaxb((JwstDefaultOccultationWindow) iWindow);
    }
    if (iWindow.getClass() == JwstOccultationWindow.class) {
      return convertToJaxb((JwstOccultationWindow) iWindow);
    }
    if (iWindow.getClass() == JwstOrbitalLongitudeWindow.class) {
      return convertToJaxb((JwstOrbitalLongitudeWindow) iWindow);
    }
    if (iWindow.getClass() == JwstCentralMeridianLongitudeWindow.class) {
      return convertToJaxb((JwstCentralMeridianLongitudeWindow) iWindow);
    }
    if (iWindow.getClass() == JwstSolarPhaseWindow.class) {
      return convertToJaxb((JwstSolarPhaseWindow) iWindow);
    }
    if (iWindow.getClass() == JwstTransitWindow.class) {
      return convertToJaxb((JwstTransitWindow) iWindow);
    }
    if (iWindow.getClass() == JwstGalacticLatitudeWindow.class) {
      return convertToJaxb((JwstGalacticLatitudeWindow) iWindow);
    }
    throw new UnsupportedOperationException("Observing Window " + iWindow.getClass() + " can not be converted to Jaxb");
  }

  public static JaxbAngularDiameterWindow convertToJaxb(JwstAngularDiameterWindow iWindow) {
    // Writes within, angle, condition and the single object.
    JaxbAngularDiameterWindow lJaxbWindow = new JaxbAngularDiameterWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setAngle(iWindow.getAngleAsString());
    lJaxbWindow.setCondition(iWindow.getConditionAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    return lJaxbWindow;
  }

  public static JaxbEclipseWindow convertToJaxb(JwstEclipseWindow iWindow) {
    JaxbEclipseWindow lJaxbWindow = new JaxbEclipseWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  public static JaxbDefaultEclipseWindow convertToJaxb(JwstDefaultEclipseWindow iWindow) {
    JaxbDefaultEclipseWindow lJaxbWindow = new JaxbDefaultEclipseWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  private static void convert(JwstEclipseWindow iWindow, JaxbEclipseWindow lJaxbWindow) {
    // Shared by eclipse and default eclipse windows.
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    lJaxbWindow.setObject2(iWindow.getObject2AsString());
    lJaxbWindow.setEclipseType(iWindow.getEclipseTypeAsString());
    lJaxbWindow.setCompleteness(iWindow.getEclipseCompletenessAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
  }

  public static JaxbDefaultAngularSeparationWindow convertToJaxb(JwstDefaultAngularSeparationWindow iWindow) {
    JaxbDefaultAngularSeparationWindow lJaxbWindow = new JaxbDefaultAngularSeparationWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  private static void convert(JwstAngularSeparationWindow iWindow, JaxbAngularSeparationWindow oWindow) {
    // Shared by angular separation and default angular separation windows.
    oWindow.setWithin(iWindow.getWithinAsString());
    oWindow.setCondition(iWindow.getConditionAsString());
    oWindow.setObject1(iWindow.getObject1AsString());
    oWindow.setObject2(iWindow.getObject2AsString());
    oWindow.setObserver(iWindow.getObserverAsString());
    oWindow.setAngle(iWindow.getAngleAsString());
  }

  private static void convert(JwstOccultationWindow iWindow, JaxbOccultationWindow oWindow) {
    // Shared by occultation and default occultation windows.
    oWindow.setWithin(iWindow.getWithinAsString());
    oWindow.setObject1(iWindow.getObject1AsString());
    oWindow.setObject2(iWindow.getObject2AsString());
    oWindow.setObserver(iWindow.getObserverAsString());
  }

  public static JaxbDefaultOccultationWindow convertToJaxb(JwstDefaultOccultationWindow iWindow) {
    JaxbDefaultOccultationWindow lJaxbWindow = new JaxbDefaultOccultationWindow();
    convert(iWindow, lJaxbWindow);
    // Default occultation windows also carry an optional MOSS step size, and an empty Optional
    // writes null.
    lJaxbWindow.setMossStepSize(iWindow.getMossStepSize().orElse(null));
    return lJaxbWindow;
  }

  public static JaxbAngularSeparationWindow convertToJaxb(JwstAngularSeparationWindow iWindow) {
    JaxbAngularSeparationWindow lJaxbWindow = new JaxbAngularSeparationWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  public static JaxbDefaultAngularVelocityWindow convertToJaxb(JwstDefaultAngularVelocityWindow iWindow) {
    JaxbDefaultAngularVelocityWindow lJaxbWindow = new JaxbDefaultAngularVelocityWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  public static JaxbAngularVelocityWindow convertToJaxb(JwstAngularVelocityWindow iWindow) {
    JaxbAngularVelocityWindow lJaxbWindow = new JaxbAngularVelocityWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  private static void convert(JwstAngularVelocityWindow iWindow, JaxbAngularVelocityWindow oWindow) {
    // Shared by angular velocity and default angular velocity windows.
    oWindow.setWithin(iWindow.getWithinAsString());
    oWindow.setCondition(iWindow.getConditionAsString());
    oWindow.setObject1(iWindow.getObject1AsString());
    oWindow.setObject2(iWindow.getObject2AsString());
    oWindow.setObserver(iWindow.getObserverAsString());
    oWindow.setVelocity(iWindow.getVelocityAsString());
  }

  public static JaxbRadialVelocityWindow convertToJaxb(JwstRadialVelocityWindow iWindow) {
    JaxbRadialVelocityWindow lJaxbWindow = new JaxbRadialVelocityWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setCondition(iWindow.getConditionAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    lJaxbWindow.setObject2(iWindow.getObject2AsString());
    lJaxbWindow.setVelocity(iWindow.getVelocityAsString());
    return lJaxbWindow;
  }

  public static JaxbRangeWindow convertToJaxb(JwstRangeWindow iWindow) {
    JaxbRangeWindow lJaxbWindow = new JaxbRangeWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setCondition(iWindow.getConditionAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    lJaxbWindow.setObject2(iWindow.getObject2AsString());
    lJaxbWindow.setDistance(iWindow.getDistanceAsString());
    return lJaxbWindow;
  }

  public static JaxbOccultationWindow convertToJaxb(JwstOccultationWindow iWindow) {
    JaxbOccultationWindow lJaxbWindow = new JaxbOccultationWindow();
    convert(iWindow, lJaxbWindow);
    return lJaxbWindow;
  }

  public static JaxbOrbitalLongitudeWindow convertToJaxb(JwstOrbitalLongitudeWindow iWindow) {
    JaxbOrbitalLongitudeWindow lJaxbWindow = new JaxbOrbitalLongitudeWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject(iWindow.getObjectAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    lJaxbWindow.setAngle1(iWindow.getAngle1AsString());
    lJaxbWindow.setAngle2(iWindow.getAngle2AsString());
    return lJaxbWindow;
  }

  public static JaxbCentralMeridianLongitudeWindow convertToJaxb(JwstCentralMeridianLongitudeWindow iWindow) {
    JaxbCentralMeridianLongitudeWindow lJaxbWindow = new JaxbCentralMeridianLongitudeWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject(iWindow.getObjectAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    lJaxbWindow.setAngle1(iWindow.getAngle1AsString());
    lJaxbWindow.setAngle2(iWindow.getAngle2AsString());
    return lJaxbWindow;
  }

  public static JaxbSolarPhaseWindow convertToJaxb(JwstSolarPhaseWindow iWindow) {
    JaxbSolarPhaseWindow lJaxbWindow = new JaxbSolarPhaseWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject(iWindow.getObjectAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    lJaxbWindow.setAngle1(iWindow.getAngle1AsString());
    lJaxbWindow.setAngle2(iWindow.getAngle2AsString());
    return lJaxbWindow;
  }

  public static JaxbTransitWindow convertToJaxb(JwstTransitWindow iWindow) {
    JaxbTransitWindow lJaxbWindow = new JaxbTransitWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject1(iWindow.getObject1AsString());
    lJaxbWindow.setObject2(iWindow.getObject2AsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    return lJaxbWindow;
  }

  public static JaxbGalacticLatitudeWindow convertToJaxb(JwstGalacticLatitudeWindow iWindow) {
    JaxbGalacticLatitudeWindow lJaxbWindow = new JaxbGalacticLatitudeWindow();
    lJaxbWindow.setWithin(iWindow.getWithinAsString());
    lJaxbWindow.setObject(iWindow.getObjectAsString());
    lJaxbWindow.setObserver(iWindow.getObserverAsString());
    lJaxbWindow.setCondition(iWindow.getConditionAsString());
    lJaxbWindow.setAngle1(iWindow.getAngle1AsString());
    lJaxbWindow.setAngle2(iWindow.getAngle2AsString());
    return lJaxbWindow;
  }

  public static void convertToDm(JaxbAngularDiameterWindow iWindow, JwstAngularDiameterWindow oWindow) {
    // Each field is parsed from its string by the window's FromString setter.
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setAngleFromString(iWindow.getAngle());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
  }

  public static void convertToDm(JaxbEclipseWindow iWindow, JwstEclipseWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setEclipseTypeFromString(iWindow.getEclipseType());
    oWindow.setEclipseCompletenessFromString(iWindow.getCompleteness());
    oWindow.setObserverFromString(iWindow.getObserver());
  }

  public static void convertToDm(JaxbAngularSeparationWindow iWindow, JwstAngularSeparationWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setAngleFromString(iWindow.getAngle());
  }

  public static void convertToDm(JaxbAngularVelocityWindow iWindow, JwstAngularVelocityWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setVelocityFromString(iWindow.getVelocity());
  }

  public static void convertToDm(JaxbDefaultAngularVelocityWindow iWindow, JwstDefaultAngularVelocityWindow oWindow) {
    // The default variant reuses the base reader through casts.
    convertToDm((JaxbAngularVelocityWindow) iWindow, (JwstAngularVelocityWindow) oWindow);
  }

  public static void convertToDm(JaxbRadialVelocityWindow iWindow, JwstRadialVelocityWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setVelocityFromString(iWindow.getVelocity());
  }

  public static void convertToDm(JaxbRangeWindow iWindow, JwstRangeWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setDistanceFromString(iWindow.getDistance());
  }

  public static void convertToDm(JaxbOccultationWindow iWindow, JwstOccultationWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setObserverFromString(iWindow.getObserver());
  }

  public static void convertToDm(JaxbOrbitalLongitudeWindow iWindow, JwstOrbitalLongitudeWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObjectFromString(iWindow.getObject());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setAngle1FromString(iWindow.getAngle1());
    oWindow.setAngle2FromString(iWindow.getAngle2());
  }

  public static void convertToDm(JaxbSolarPhaseWindow iWindow, JwstSolarPhaseWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObjectFromString(iWindow.getObject());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setAngle1FromString(iWindow.getAngle1());
    oWindow.setAngle2FromString(iWindow.getAngle2());
  }

  public static void convertToDm(JaxbCentralMeridianLongitudeWindow iWindow, JwstCentralMeridianLongitudeWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObjectFromString(iWindow.getObject());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setAngle1FromString(iWindow.getAngle1());
    oWindow.setAngle2FromString(iWindow.getAngle2());
  }

  public static void convertToDm(JaxbTransitWindow iWindow, JwstTransitWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObject1FromString(iWindow.getObject1());
    oWindow.setObject2FromString(iWindow.getObject2());
    oWindow.setObserverFromString(iWindow.getObserver());
  }

  public static void convertToDm(JaxbGalacticLatitudeWindow iWindow, JwstGalacticLatitudeWindow oWindow) {
    oWindow.setWithinFromString(iWindow.getWithin());
    oWindow.setObjectFromString(iWindow.getObject());
    oWindow.setObserverFromString(iWindow.getObserver());
    oWindow.setConditionFromString(iWindow.getCondition());
    oWindow.setAngle1FromString(iWindow.getAngle1());
    oWindow.setAngle2FromString(iWindow.getAngle2());
  }

  public static void convertToDm(JaxbDefaultOccultationWindow iWindow, JwstDefaultOccultationWindow oWindow) {
    // Occultation fields are read first, then the step size, passed as read and possibly null.
    convertToDm((JaxbOccultationWindow) iWindow, (JwstOccultationWindow) oWindow);
    oWindow.setMossStepSize(iWindow.getMossStepSize());
  }

  public static void convertToDm(JaxbDefaultEclipseWindow iWindow, JwstDefaultEclipseWindow oWindow) {
    convertToDm((JaxbEclipseWindow) iWindow, (JwstEclipseWindow) oWindow);
  }

  public static void convertToDm(JaxbDefaultAngularSeparationWindow iWindow, JwstDefaultAngularSeparationWindow oWindow) {
    convertToDm((JaxbAngularSeparationWindow) iWindow, (JwstAngularSeparationWindow) oWindow);
  }

  public static List<JaxbVisitType> convertVisitsToJaxb(JwstObservation iObs) {
    // A visit is written only if it has background noise data or, for NIRSpec MSA visits, a
    // non-empty reference star bin or MSA configuration. Visits with none of these are left out
    // even when they have a MAZ usage. The LinkedHashSet keeps first-insertion order and stops the
    // same visit object from being listed twice.
    Set<JaxbVisitType> lVisits = new LinkedHashSet<JaxbVisitType>();
    for (JwstVisit lVisit : iObs.getVisits()) {
      JaxbVisitType lJaxbVisit = new JaxbVisitType();
      lJaxbVisit.setNumber(lVisit.getNumber());
      if (lVisit.getBackgroundNoiseData() != null) {
        lJaxbVisit.getBackgroundNoise().addAll(convertBackgroundNoiseToJaxb(lVisit.getBackgroundNoiseData()));
        lVisits.add(lJaxbVisit);
      }
      lJaxbVisit.setMazUsage(lVisit.getMazUsage());
      if (lVisit instanceof NirSpecMsaVisit) {
        if (!((NirSpecMsaVisit) lVisit).getReferenceStarBinAsSerializationString().isEmpty()) {
          lJaxbVisit.setReferenceStarBin(((NirSpecMsaVisit) lVisit).getReferenceStarBinAsSerializationString());
          lVisits.add(lJaxbVisit);
        }
        if (!((NirSpecMsaVisit) lVisit).getMsaConfigurationAsSerializationString().isEmpty()) {
          lJaxbVisit.setMsaAcquisitionConfigFile(((NirSpecMsaVisit) lVisit).getMsaConfigurationAsSerializationString());
          lVisits.add(lJaxbVisit);
        }
      }
    }
    return new ArrayList<>(lVisits);
  }

  public static List<JaxbBackgroundNoiseType> convertBackgroundNoiseToJaxb(List<PCGBackgroundNoiseData> iBGN) {
    // Each point keeps its time value and noise value in list order.
    List<JaxbBackgroundNoiseType> lBackgroundNoiseList = new ArrayList<>();
    for (PCGBackgroundNoiseData lBGN : iBGN) {
      JaxbBackgroundNoiseType lBackgroundNoise = new JaxbBackgroundNoiseType();
      lBackgroundNoise.setTime(lBGN.getTimePoint().getValue());
      lBackgroundNoise.setNoise(lBGN.getValue());
      lBackgroundNoiseList.add(lBackgroundNoise);
    }
    return lBackgroundNoiseList;
  }

  public static void convertToDm(List<JaxbVisitType> iVisits, JwstObservation oObs) {
    // Visit data is stored on the observation by visit number. Missing fields are passed as null.
    for (JaxbVisitType lVisit : iVisits) {
      oObs.putBackgroundData(lVisit.getNumber(), convertToDm(lVisit.getBackgroundNoise()));
      oObs.putMazUsage(lVisit.getNumber(), lVisit.getMazUsage());
      oObs.putReferenceStarBin(lVisit.getNumber(), lVisit.getReferenceStarBin());
      oObs.putAcqMsaConfiguration(lVisit.getNumber(), lVisit.getMsaAcquisitionConfigFile());
    }
  }

  public static List<PCGBackgroundNoiseData> convertToDm(List<JaxbBackgroundNoiseType> iBGN) {
    List<PCGBackgroundNoiseData> lBackgroundNoiseList = new ArrayList<>();
    // Each point is rebuilt with a new time object holding the saved value.
    for (JaxbBackgroundNoiseType lBGN : iBGN) {
      PCGBackgroundNoiseData lBackgroundNoise = new PCGBackgroundNoiseData();
      PCGTime lTime = new PCGTime();
      lTime.setValue(lBGN.getTime());
      lBackgroundNoise.setTimePoint(lTime);
      lBackgroundNoise.setValue(lBGN.getNoise());
      lBackgroundNoiseList.add(lBackgroundNoise);
    }
    return lBackgroundNoiseList;
  }

  public static JaxbToolDataType convertToJaxb(ToolData iToolData) {
    JaxbToolDataType lJaxbToolData = new JaxbToolDataType();
    // Attributes become name/value pairs and children become nested named tool-data elements, both
    // in sorted key order so the output is stable.
    for (String lAttribute : iToolData.getSortedAttributeKeySet()) {
      JaxbToolValueType lJaxbToolValue = new JaxbToolValueType();
      lJaxbToolValue.setName(lAttribute);
      lJaxbToolValue.setValue(iToolData.getAttribute(lAttribute, null));
      lJaxbToolData.getToolValue().add(lJaxbToolValue);
    }
    for (String lChild : iToolData.getSortedChildKeySet()) {
      JaxbToolDataType lJaxbToolDataChild = convertToJaxb(iToolData.getChild(lChild));
      lJaxbToolDataChild.setName(lChild);
      lJaxbToolData.getToolData().add(lJaxbToolDataChild);
    }

    return lJaxbToolData;
  }

  public static void convertToDm(JaxbToolDataType iToolData, ToolData oToolData) {
    // Nested elements are read as children. A nested element with both a name and a value also
    // becomes an attribute, and one with values or children becomes a child keyed by its name.
    // Direct tool values become attributes.
    if (iToolData != null) {
      for (JaxbToolDataType lToolData : iToolData.getToolData()) {
        if (lToolData.getName() != null && lToolData.getValue() != null) {
          oToolData.putAttribute(lToolData.getName(), lToolData.getValue());
        }
        if (!lToolData.getToolValue().isEmpty() || !lToolData.getToolData().isEmpty()) {
          ToolData lChildToolData = new ToolData();
          convertToDm(lToolData, lChildToolData);
          oToolData.addChild(lToolData.getName(), lChildToolData);
        }
      }
      for (JaxbToolValueType lToolValue : iToolData.getToolValue()) {
        oToolData.putAttribute(lToolValue.getName(), lToolValue.getValue());
      }
    }
  }

	/**
	 * Supplies one metadata record per save. convertToJaxb adds that record to the proposal's
	 * metadata list before history is written.
	 */
	public static interface MetaDataProvider {
		public Properties createMetaData(JwstProposalSpecification iProp);
	}
	
	/**
	 * Holds the JAXB target so that anonymous subclasses can put a converted level into slot 1, 2
	 * or 3.
	 */
	private static abstract class LevelSetter {
		final JaxbSolarSystemTargetType fTarget;
		LevelSetter(JaxbSolarSystemTargetType iTarget) { fTarget = iTarget; }
		
		abstract void setLevel(JaxbSolarSystemTargetLevelType iLevel);
	}
	
	/**
	 * Adapter that clones an element by creating a new instance of its class
	 * and copying the original's contents into it.
	 */
	public static final class JpfCloneAdapter extends AbstractTinaAdapter<TinaDocumentElement> implements Cloner {

		/**
		 * Needs an accessible no-argument constructor on the element's class. Any failure,
		 * including copyObject finding no converter, is printed and null is returned.
		 */
		@Override
		public TinaDocumentElement cloneElement(TinaDocumentElement iElement) {
			Class<? extends TinaDocumentElement> lClass = iElement.getClass();
			TinaDocumentElement lNew = null;
			try {
				lNew = lClass.getDeclaredConstructor().newInstance();
				copyObject(iElement, lNew);
			} catch (Exception ex) {
				ex.printStackTrace();
			} 
			return lNew;
		}
	}

	public static final class JpfProposalCloneAdapter extends AbstractTinaAdapter<TinaDocumentElement> implements Cloner {
		@Override
		public TinaDocumentElement cloneElement(TinaDocumentElement iElement) {
			// The clone goes through convertToJaxb with the default metadata provider, which adds
			// a history record to the list the original's getMetadata returns and can clear fields
			// on the original as the proposal-information writer does. UUID and version stamps,
			// set only by saveToWriter, are not carried over.
			if(iElement instanceof JwstProposalSpecification) {
				JwstProposalSpecification lNewProp = new JwstProposalSpecification();
				JaxbJwstProposal lJaxbCopy = convertToJaxb((JwstProposalSpecification) iElement,JwstProposalFile.DEFAULT_META_DATA_PROVIDER);
				convertToDm(lJaxbCopy, lNewProp);
				return lNewProp;
			} else {
				throw new UnsupportedOperationException("Wrong adapter. This one works on JwstProposalSpecification only.");	
			}
		}
	}
	

	public static class MsaCatalogTargetCloner extends AbstractTinaCloner<MsaCatalogTarget> {

		/**
		 * Round-trips through JAXB: the catalog is rebuilt with a fresh id cache into the
		 * original's document, then the target fields are copied onto a new MsaCatalogTarget that
		 * wraps it.
		 */
		@Override
		public TinaDocumentElement doClone(MsaCatalogTarget iToClone) {
			
			JaxbMsaCatalogTargetType lJaxbCatalogTarget = convertToJaxb(iToClone);
			Map<Integer, Object> lCacheOut = new HashMap<Integer, Object>();
			JaxbCatalogType lJaxbCat = lJaxbCatalogTarget.getCatalog();
			// The rebuilt catalog belongs to the same proposal document as the original target.
			MsaCatalog lCatalog =
					MsaFileConverter.convertToMsaCatalog(lJaxbCat, (JwstProposalSpecification) iToClone.getTinaDocument(), lCacheOut);
			MsaCatalogTarget lCatalogTarget = new MsaCatalogTarget(lCatalog);
			convertToDm(lJaxbCatalogTarget, lCatalogTarget);
			return lCatalogTarget;
		}
		
		
	}

}
