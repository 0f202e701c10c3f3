/*
 * Decides, for one JWST proposal, which restricted combinations of model class, field and value
 * the editor may use, and loads and reports the grants that unlock them. A static catalogue of
 * every restricted combination is built once when the class loads. Building each catalogue entry
 * also records a one-to-one pairing of entity name and class, which later turns database rows into
 * model classes and back. For each proposal, populateFromDatabase or addDbValues fills the
 * allowed-values map handed to the superclass, checks each row against the catalogue and pulls in
 * dependent grants; getCurrentlyAllowedValues flattens that map back into rows. The
 * isAccessAllowed overloads first admit engineering or allow-restricted proposals, then the
 * pure-parallel exceptions, and only then defer to the inherited check.
 */
package edu.belsavel.jwst.apt.model.lap;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.jwst.StatusClient.JwstDbLimitedAccessParameter;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither.MiriLrsDitherType;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither.MiriMrsDitherType;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.MaxReferenceStarsRequirement;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoSlewRequirement;
import edu.belsavel.jwst.apt.model.requirements.OteTemperatureMonitoringRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PerformGSIdAfterMAMRequirement;
import edu.belsavel.jwst.apt.model.requirements.PersistenceRiskRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SegmentGuideStarRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.template.FgsTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.NirissTemplateFactory;
import edu.belsavel.jwst.apt.model.template.ScTemplateFactory;
import edu.belsavel.jwst.apt.model.template.WfscTemplateFactory;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.lap.LocalLimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaDocumentElement;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Adds to the local manager the JWST catalogue of restricted parameters and the exceptions that
 * depend on the proposal's mode. Each instance serves one proposal specification. The catalogue,
 * the entity mapping and the dependency table are static, so every instance shares them.
 */
public class JwstLimitedAccessParametersManager extends LocalLimitedAccessParametersManager {

    /**
     * Two-way map between the entity names in database rows and the model classes, e.g. 'MIRI LRS'
     * to MiriLrsTemplate. It is filled only through recordEntityNameToClassMapping, which every
     * LimitedAccessParameters constructor calls. It must therefore be declared above the static
     * block: that block builds catalogue entries and would otherwise write into a field that is
     * not yet assigned.
     */
    private static final BiMap<String, Class<? extends TinaDocumentElement>> entityNameToClassMap = HashBiMap.create();

    /**
     * Grants that come along with another grant: when addDbValues accepts a row whose catalogue
     * entry is a key here, every member of its set is enabled too. LimitedAccessParameters does
     * not override equals or hashCode, so keys match by identity. A key must therefore be the very
     * object that isParameterLimitedAccess returns from sPossibleParameters.
     */
    private static final Map<LimitedAccessParameters, Set<LimitedAccessParameters>> fLapDependencies = new HashMap<>();

    /**
     * Placeholder allowed value meaning any number greater than one. valueMatches recognises it by
     * string equality, and because the catalogue entries carrying it are not wildcards, a database
     * row must hold exactly this text to be accepted.
     */
    public static final String NEXPS_RANGE = ">1 except Time Series observations";
    /**
     * Catalogue of every restricted combination; it cannot be changed once built. Order matters,
     * because isParameterLimitedAccess returns the first entry that matches, and an entry with an
     * empty value matches any value for its class and parameter.
     */
    private static final List<LimitedAccessParameters> sPossibleParameters;

    static {
        // Kept in a local so that the same instance serves both as the dependency key below and as
        // the catalogue entry near the end of the list; identity is what links the two.
        LimitedAccessParameters lPersistenceRiskLap = new LimitedAccessParameters(
                PersistenceRiskRequirement.class, "Persistence Risk");
        // Held in a local because it is both a dependent of the persistence-risk entry and,
        // further down, the NIRCam dark template entry in the catalogue.
        LimitedAccessParameters lNircamDarkTemplateLap = new LimitedAccessParameters(
                JwstObservation.class, "Observation",
                "Template", NirCamTemplateFactory.NIRCAM_DARK.getTemplateName(), LimitedAccessParameters.Category.NIRCAM);
        // Held in a local for the same reason: it is a dependent of persistence risk and also
        // appears among the requirement entries of the catalogue.
        LimitedAccessParameters lExclusiveAfterLap = new LimitedAccessParameters(
                AfterObservationLinkRequirement.class, "After Observation", "Exclusive Use Of Instrument",
                "true", LimitedAccessParameters.Category.GENERAL);
        // Granting Persistence Risk also grants the NIRCam dark template on observations and
        // exclusive instrument use on After Observation links.
        fLapDependencies.put(lPersistenceRiskLap, Set.of(lNircamDarkTemplateLap, lExclusiveAfterLap));

        // Each constructor call here also registers its entity name against its class, so one
        // entity string must always pair with one class and one class with one string. Reusing
        // 'MIRI LRS' with another class, or MiriLrsTemplate with another name, throws
        // IllegalStateException and so fails class initialisation. Entries built from only a class
        // and an entity name have an empty parameter and value and fall in the GENERAL category.
        // The three locals above go in as the same objects, so the dependency lookup can find
        // them.
        sPossibleParameters = ImmutableList.of(
            //@formatter:off
            // MIRI Observations.
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_DARK.getTemplateName(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_EXT_FLAT.getTemplateName(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_ANNEAL.getTemplateName(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", MiriTemplateFactory.MIRI_CPC.getTemplateName(), LimitedAccessParameters.Category.MIRI),

            // FGS Observations.
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_EXTERNAL_CALIBRATION.getTemplateName(), LimitedAccessParameters.Category.FGS),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_INTERNAL_FLAT.getTemplateName(), LimitedAccessParameters.Category.FGS),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", FgsTemplateFactory.FGS_FOCUS.getTemplateName(), LimitedAccessParameters.Category.FGS),

            // NIRSpec Observations.
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_DARK.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_FOCUS.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_FOCUS_REF.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MSA_ANNEAL.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MSA_MASKING.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MSA_SHORT_DETECT.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_FILTER_GRATING_WHEEL_TEST.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_MIMF.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirSpecTemplateFactory.NIRSPEC_IMAGING.getTemplateName(), LimitedAccessParameters.Category.NIRSPEC),
            // NIRCam Observations.
            lNircamDarkTemplateLap,
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_FOCUS.getTemplateName(), LimitedAccessParameters.Category.NIRCAM),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_WHEEL_EXERCISE.getTemplateName(), LimitedAccessParameters.Category.NIRCAM),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_IPR_IMAGING.getTemplateName(), LimitedAccessParameters.Category.NIRCAM),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_PIL_IMAGING.getTemplateName(), LimitedAccessParameters.Category.NIRCAM),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_EXTERNAL_FLAT.getTemplateName(), LimitedAccessParameters.Category.NIRCAM),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirCamTemplateFactory.NIRCAM_ENGINEERING_IMAGING.getTemplateName(), LimitedAccessParameters.Category.NIRCAM),

            // NIRISS Observations.
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_DARK.getTemplateName(), LimitedAccessParameters.Category.NIRISS),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_FOCUS.getTemplateName(), LimitedAccessParameters.Category.NIRISS),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_INTERNAL_FLAT.getTemplateName(), LimitedAccessParameters.Category.NIRISS),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", NirissTemplateFactory.NIRISS_EXTERNAL_CALIBRATION.getTemplateName(), LimitedAccessParameters.Category.NIRISS),

            // WFSC Observations.
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_COMMISSIONING.getTemplateName(), LimitedAccessParameters.Category.WFSC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_GA_ALIGN.getTemplateName(), LimitedAccessParameters.Category.WFSC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_COARSE_PHASING.getTemplateName(), LimitedAccessParameters.Category.WFSC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", WfscTemplateFactory.WFSC_FINE_PHASING.getTemplateName(), LimitedAccessParameters.Category.WFSC),

            // SC Observations
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.REALTIME_COMMANDING.getTemplateName(), LimitedAccessParameters.Category.SC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.STATION_KEEPING.getTemplateName(), LimitedAccessParameters.Category.SC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.SAFEMODE_RECOVERY.getTemplateName(), LimitedAccessParameters.Category.SC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.POINTING_ONLY.getTemplateName(), LimitedAccessParameters.Category.SC),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Template", ScTemplateFactory.ISIM_ASIC_TUNING.getTemplateName(), LimitedAccessParameters.Category.SC),

            // Special instruments
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Instrument", FgsInstrument.getInstance().getName(), LimitedAccessParameters.Category.GENERAL),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Instrument", WfscInstrument.getInstance().getName(), LimitedAccessParameters.Category.GENERAL),
            new LimitedAccessParameters(JwstObservation.class, "Observation", "Instrument", ScInstrument.getInstance().getName(), LimitedAccessParameters.Category.GENERAL),

            // Exposures/Dith
            new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Exposures/Dith", NEXPS_RANGE, LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", "Exposures/Dith", NEXPS_RANGE, LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Exposures/Dith", NEXPS_RANGE, LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriCoronTemplate.class, "MIRI Coron", "Exposures/Dith", NEXPS_RANGE, LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Dither", MiriImagingDither.NO_DITHER.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", ExposureType.SCIENCE.getNumberOfGroupsFieldName(), "2", LimitedAccessParameters.Category.MIRI),

            // Other parameters
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", ExposureType.SCIENCE.getNumberOfGroupsFieldName(), "2", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriCoronTemplate.class, "MIRI Coron", ExposureType.SCIENCE.getNumberOfGroupsFieldName(), "2", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", ExposureType.SCIENCE.getNumberOfGroupsFieldName(), "2", LimitedAccessParameters.Category.MIRI),

            // MIRI LRS dither types.
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.NONE.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.ONE_PIXEL_SLIT_SCAN.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.TWO_PIXEL_SLIT_SCAN.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.SEVEN_PIXEL_SLIT_SCAN.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.PIXEL_MAP_7_X_3_CENTER.toString(), LimitedAccessParameters.Category.MIRI),        
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.PIXEL_MAP_7_X_3_NOD_1.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.PIXEL_MAP_7_X_3_NOD_2.toString(), LimitedAccessParameters.Category.MIRI), 
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.INTRAPIXEL_SLIT_SCAN_CENTER.toString(), LimitedAccessParameters.Category.MIRI),        
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.INTRAPIXEL_SLIT_SCAN_NOD_1.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.INTRAPIXEL_SLIT_SCAN_NOD_2.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.LONG_CROSS_SCAN_CENTER.toString(), LimitedAccessParameters.Category.MIRI),            
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.LONG_CROSS_SCAN_NOD_1.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.LONG_CROSS_SCAN_NOD_2.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.SHORT_CROSS_SCAN_CENTER.toString(), LimitedAccessParameters.Category.MIRI),      
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.SHORT_CROSS_SCAN_NOD_1.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.SHORT_CROSS_SCAN_NOD_2.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.SEVEN_PIXEL_FIVE_PIXEL_SLIT_SCAN.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.ONE_PIXEL_SLITLESS_LONG.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.ONE_PIXEL_SLITLESS_SHORT.toString(), LimitedAccessParameters.Category.MIRI),       
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.TWO_PIXEL_SLITLESS_SHORT.toString(), LimitedAccessParameters.Category.MIRI), 
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.PIXEL_MAP_7_X_3_SLITLESS.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.SEVEN_PIXEL_9_X_3_SLITLESS.toString(), LimitedAccessParameters.Category.MIRI),    
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.FIVE_PIXEL_8_X_4_SLITLESS.toString(), LimitedAccessParameters.Category.MIRI), 
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.SEVEN_PIXEL_SLITLESS_SCAN.toString(), LimitedAccessParameters.Category.MIRI),   
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.FIVE_PIXEL_SLITLESS_SCAN.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.INTRAPIXEL_SLITLESS_SCAN.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", MiriLrsDither.DITHER_TYPE, MiriLrsDitherType.EXTENDED_FLAT_SLITLESS.toString(), LimitedAccessParameters.Category.MIRI),

            // MIRI MRS dither type and grating wheel direction.
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Dither Type", MiriMrsDitherType.MIRI_SCAN_CAL.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Grating Wheel Direction", "", LimitedAccessParameters.Category.MIRI),

            // MIRI imaging sparse cycling dither
            new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", MiriImagingDither.DITHER_TYPE, MiriImagingDitherType.SPARSE_CYCLING.toString(), LimitedAccessParameters.Category.MIRI),

            // MIRI Imaging subarrays and readout pattern.
            new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Subarray", MiriSubarray.SLITLESSPRISM.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Subarray", MiriSubarray.SLITLESSPRISM_IPS.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Subarray", MiriSubarray.SLITLESSPRISM_IP.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Subarray", MiriSubarray.SUBSLIT.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriImagingTemplate.class, "MIRI Imaging", "Readout Pattern", MiriReadoutPattern.FASTGRPAVG.toString(), LimitedAccessParameters.Category.MIRI),

            // MIRI readout patterns and MRS filters.
            new LimitedAccessParameters(MiriLrsTemplate.class, "MIRI LRS", "Readout Pattern", MiriReadoutPattern.FASTGRPAVG.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriCoronTemplate.class, "MIRI Coron", "Readout Pattern", MiriReadoutPattern.FASTGRPAVG.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Readout Pattern", MiriReadoutPattern.FASTGRPAVG.toString(), LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "OPAQUE", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "FLENS", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F1065C", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F1140C", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F1550C", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F2300C", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "F2550WR", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "P750L", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "Filter", "FND", LimitedAccessParameters.Category.MIRI),
            new LimitedAccessParameters(MiriMrsTemplate.class, "MIRI MRS", "MRS Subarray", "", LimitedAccessParameters.Category.MIRI),

            // Predefined Targets
            new LimitedAccessParameters(NirCamCoronTemplate.class, "NIRCam Coron", "AcqTarget", PredefinedTarget.NONE.toString(),
                    LimitedAccessParameters.Category.NIRCAM),

            // NIRSpec Target Acquisition
            new LimitedAccessParameters(NirSpecTargetAcqTemplate.class, "NIRSpec TA", "HFF Readout Mode", "", LimitedAccessParameters.Category.NIRSPEC),

            // MOSS parameters
            new LimitedAccessParameters(JwstObservingWindowsContainer.class, "Windows", "MOSS Planning Start", "", LimitedAccessParameters.Category.GENERAL),
            new LimitedAccessParameters(JwstObservingWindowsContainer.class, "Windows", "MOSS Planning End", "", LimitedAccessParameters.Category.GENERAL),
            new LimitedAccessParameters(JwstObservingWindowsContainer.class, "Windows", "MOSS Show Windows", "", LimitedAccessParameters.Category.GENERAL),
            
            // Proposal level requirements
            new LimitedAccessParameters(DmsPriorityRequirement.class, "DMS Priority"),
            new LimitedAccessParameters(ExposeOnlyRequirement.class, "Expose Only"),
            new LimitedAccessParameters(OteTemperatureMonitoringRequirement.class, "OTE Temperature Monitoring"),
            new LimitedAccessParameters(FiducialPointOverrideRequirement.class, "Fiducial Point Override"),
            new LimitedAccessParameters(GuideStarIdRequirement.class, "Guide Star ID"),
            new LimitedAccessParameters(GuideStarLimitsRequirement.class, "Guide Star Limits"),
            new LimitedAccessParameters(MomentumUnloadRequirement.class, "Momentum Unload"),
            new LimitedAccessParameters(NoSlewRequirement.class, "No Slew"),
            new LimitedAccessParameters(NoParallelAttachmentsRequirement.class, "No Parallel Attachments"),
            new LimitedAccessParameters(ParallelExcludePointingRequirement.class, "Parallels Exclude Pointings"),
            new LimitedAccessParameters(ParallelIncludePointingRequirement.class, "Parallels Include Pointings"),
            new LimitedAccessParameters(ParallelRequirement.class, "Parallel"),
            new LimitedAccessParameters(PcsModeRequirement.class, "PCS Mode"),
            new LimitedAccessParameters(RealtimeRequirement.class, "Realtime"),
            new LimitedAccessParameters(RequiredObservationRequirement.class, "Required"),
            new LimitedAccessParameters(SegmentGuideStarRequirement.class, "Segment Guide Star"),
            new LimitedAccessParameters(SpecialCommandingRequirement.class, "Special Commanding"),
            new LimitedAccessParameters(VisitSplittingDistanceRequirement.class, "Visit Splitting Distance"),
            new LimitedAccessParameters(WavefrontSensingRequirement.class, "Wavefront Sensing"),
            new LimitedAccessParameters(MaxReferenceStarsRequirement.class, "Maximum Reference Stars"),
            new LimitedAccessParameters(PerformGSIdAfterMAMRequirement.class, "Perform GS ID after MAM"),
            
            // Requirements
            lPersistenceRiskLap,
            new LimitedAccessParameters(GroupWithinLinkRequirement.class, "Group/Sequence Within", "Exclusive Use Of Instrument", "true",
                    LimitedAccessParameters.Category.GENERAL),
            new LimitedAccessParameters(GroupVisitsWithinRequirement.class, "Group Visits Within", "Exclusive Use Of Instrument", "true",
                    LimitedAccessParameters.Category.GENERAL), lExclusiveAfterLap,
            new LimitedAccessParameters(JwstPaRangeRequirement.class, "Aperture PA Range", "MSA Selected Angle",
                    "true", LimitedAccessParameters.Category.GENERAL))
        //@formatter:on
        ;
    }

    /**
     * Proposal whose category, restricted-mode flag, pure-parallel flag and ID steer every access
     * check and the database lookup; it is not null after construction.
     */
    private final JwstProposalSpecification fProposalSpecification;

    /**
     * The same map object that is passed to the superclass constructor, shaped as class to
     * parameter name to allowed values. This class only clears and fills it in place and never
     * reassigns it.
     */
    private final Map<Class<? extends TinaDocumentElement>, Map<String, List<String>>> fAllowedValues;

    /**
     * Receives the allowed-values map from outside, so that the public constructor can build one
     * map and give the same reference both to super and to this class.
     */
    private JwstLimitedAccessParametersManager(Map<Class<? extends TinaDocumentElement>, Map<String, List<String>>> iAllowedValues,
            JwstProposalSpecification iProposalSpecification) {
        super(iAllowedValues);
        JwstObservatory.getInstruments(); // Makes sure the instruments are initialized.
        // The null check runs after super has already received the map, so a null proposal fails
        // here with a NullPointerException before the manager can be used.
        fProposalSpecification = Preconditions.checkNotNull(iProposalSpecification);
        // Kept as a separate reference so this class can clear and fill the very map the
        // superclass was given.
        fAllowedValues = iAllowedValues;
    }

    /**
     * Starts from an empty allowed-values map; grants appear only after populateFromDatabase or
     * addDbValues fills it.
     */
    public JwstLimitedAccessParametersManager(JwstProposalSpecification iProposalSpecification) {
        this(newLapMap(), iProposalSpecification);
    }

    /**
     * Each call returns a new, empty map, so two managers never share granted values.
     */
    private static CosiMap<Class<? extends TinaDocumentElement>, Map<String, List<String>>> newLapMap() {
        return CosiMap.hashMap("JwstLimitedAccessParametersManager allowed values");
    }

    /**
     * Value-level check in three steps. Engineering or allow-restricted proposals pass everything.
     * A pure-parallel proposal passes its listed exceptions. Only otherwise does the inherited
     * check decide.
     */
    @Override
    public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass, String iFieldName, String iValue) {
        if (isAllowedByDefaultInCurrentProposalMode()) {
            return true;
        } else if (isParameterAllowedInPureParallelProposal(iClass, iFieldName, iValue)) {
            return true;
        } else {
            return super.isAccessAllowed(iClass, iFieldName, iValue);
        }
    }

    /**
     * Field-level variant. Its pure-parallel step always returns false, so after the proposal-mode
     * test the inherited check decides.
     */
    @Override
    public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass, String iFieldName) {
        if (isAllowedByDefaultInCurrentProposalMode()) {
            return true;
        } else if (isParameterAllowedInPureParallelProposal(iClass, iFieldName)) {
            return true;
        } else {
            return super.isAccessAllowed(iClass, iFieldName);
        }
    }

    /**
     * Class-level variant. As with the field-level one, the pure-parallel step always returns
     * false, so only the proposal mode or the inherited check can allow access.
     */
    @Override
    public boolean isAccessAllowed(Class<? extends TinaDocumentElement> iClass) {
        if (isAllowedByDefaultInCurrentProposalMode()) {
            return true;
        } else if (isParameterAllowedInPureParallelProposal(iClass)) {
            return true;
        } else {
            return super.isAccessAllowed(iClass);
        }
    }

    /**
     * True for proposals in an engineering category or with the allow-restricted option selected.
     * A missing category counts as not engineering, and the restricted flag is still consulted in
     * that case.
     */
    boolean isAllowedByDefaultInCurrentProposalMode() {
        JwstProposalInformation.Category lCategory = fProposalSpecification.getProposalInformation().getCategory();
        return (lCategory != null && lCategory.isEngineering()) ||
                fProposalSpecification.getProposalInformation().isAllowRestrictedSelected();
    }

    /**
     * Value rule for the placeholder: an allowed list containing NEXPS_RANGE accepts any number
     * above one. For example, allowed [NEXPS_RANGE] with value '3' gives true, and with '1' gives
     * false. The value is parsed only when an entry equals NEXPS_RANGE, since && short-circuits; a
     * non-numeric value then throws NumberFormatException. Lists without the placeholder always
     * give false here.
     */
    protected boolean valueMatches(List<String> iAllowedValues, String iValue) {
        // Notice that we simply compare numbers to see if they are greater than one.
        return iAllowedValues.stream().anyMatch(val -> (val.equals(NEXPS_RANGE) && Double.parseDouble(iValue) > 1));
    }

    /**
     * In a pure parallel proposal, parallel requirements and the MIRI imaging exposure dither are allowed.
     */
    private boolean isParameterAllowedInPureParallelProposal(Class<? extends TinaDocumentElement> iClass, String iFieldName,
            String iValue) {
        // Outside pure-parallel proposals this exception never applies. Inside one, any field and
        // value of ParallelRequirement is accepted, as is any value of the 'Dither' field of
        // MiriImagingExposureSpecification; iValue is never examined. A null field name throws
        // only when the class is MiriImagingExposureSpecification.
        if (fProposalSpecification.isPureParallel()) {
            return ((iClass == ParallelRequirement.class)
                    || ((iClass == MiriImagingExposureSpecification.class) && (iFieldName.equals("Dither"))));
        } else {
            return false;
        }
    }

    /**
     * Always false, so at field level a pure-parallel proposal gets no exception beyond the
     * proposal-mode test.
     */
    private boolean isParameterAllowedInPureParallelProposal(Class<? extends TinaDocumentElement> iClass, String iFieldName) {
        return false;
    }

    /**
     * Always false, so at class level a pure-parallel proposal gets no exception beyond the
     * proposal-mode test.
     */
    private boolean isParameterAllowedInPureParallelProposal(Class<? extends TinaDocumentElement> iClass) {
        return false;
    }

    /**
     * Populates limited access permissions from the database for the current proposal.
     *
     * @param iProps Status database connection properties
     */
    public void populateFromDatabase(Properties iProps) {
        // Any exception, whether from the lookup or from addDbValues, is logged and swallowed, so
        // callers never see a failure. If one is thrown part way through addDbValues, the entries
        // added up to that point stay in the map.
        try {
            // With the status service disabled, the current grants are left untouched.
            if (!AbstractTinaController.isStatusEnabled()) {
                return;
            }
            // A proposal without a numeric ID cannot be looked up, so its grants are likewise left
            // as they are.
            if (fProposalSpecification.getProposalIDAsInteger() == null) {
                return;
            }
            List<JwstDbLimitedAccessParameter> lList = APTServers.jwstStatus(iProps, false)
                    .lookupLimitedAccessPermissions(fProposalSpecification.getProposalIDAsInteger());
            // A null result counts as a failed lookup: it is logged and the existing grants
            // survive. An empty list is different: it reaches addDbValues and leaves the map
            // empty.
            if (lList == null) {
                MessageLogger.getInstance().writeError(this, "Failed to get limited access permissions.");
                return;
            }
            // Grants are replaced, not merged with what was there before.
            fAllowedValues.clear();
            addDbValues(lList);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Failed to get limited access permissions: " + e.getMessage());
        }
    }

    /**
     * Replaces the allowed values with the given database values, also enabling their dependent parameters.
     *
     * @param iDbValues L&AP values read from the database.
     */
    public void addDbValues(List<JwstDbLimitedAccessParameter> iDbValues) {
        /**
         * JwstLimitedAccessParametersManager.fAllowedValues = Map<Class, Map<String, List<String>>> where Map<String, List<String>> = Map of
         * "Parameter Name" to List of "Parameter Values"
         */
        fAllowedValues.clear();
        // Each row goes through three steps. Its entity string becomes a class; the class,
        // parameter and value must match a catalogue entry; only then is the row's own parameter
        // and value added, followed by that entry's dependents. An empty list leaves the map
        // empty.
        for (JwstDbLimitedAccessParameter p : iDbValues) {
            // Reverse lookup of Class from the Entity name from STATUS database
            Class<? extends TinaDocumentElement> lEntityClass = entityStringToClass(p.entity);
            // An unknown entity gives a null class. No catalogue entry has a null class, so such a
            // row comes back empty here and is skipped after two log lines, one from
            // entityStringToClass and one below.
            Optional<LimitedAccessParameters> lPossibleLap = isParameterLimitedAccess(lEntityClass, p.parameter, p.value);
            if (lPossibleLap.isEmpty()) {
                MessageLogger.getInstance().writeError("JwstLimitedAccessParametersManager", p.entity + " does not have a restricted parameter '"
                        + p.parameter + "' with value '" + p.value + "'.");
                continue;
            }
            // Stores the row's value, not the catalogue entry's. For a wildcard entry such as
            // 'MIRI MRS' / 'Grating Wheel Direction' / '', whatever value the row carries is what
            // gets granted. The same row read twice adds its value twice.
            enableLap(lEntityClass, p.parameter, p.value);

            // Dependents are enabled with their own catalogue parameter and value; entries that
            // are not keys fall back to the empty set, so nothing more happens. For a Persistence
            // Risk row, this adds the NIRCam dark template under JwstObservation 'Template' and
            // 'true' under AfterObservationLinkRequirement 'Exclusive Use Of Instrument'.
            fLapDependencies.getOrDefault(lPossibleLap.get(), Set.of()).forEach(this::enableLap);
        }
    }

    /**
     * Grants a catalogue entry exactly as it is defined; used for dependents, whose values never
     * come from a database row.
     */
    private void enableLap(LimitedAccessParameters iLap) {
        enableLap(iLap.fClass, iLap.getParameter(), iLap.getValue());
    }

    /**
     * Adds one value under a class and parameter, creating the inner map and the value list the
     * first time each is needed. Values are appended without checking for duplicates.
     */
    private void enableLap(Class<? extends TinaDocumentElement> lEntityClass, String iParameter, String iValue) {
        if (!fAllowedValues.containsKey(lEntityClass)) {
            fAllowedValues.put(lEntityClass, CosiMap.hashMap());
        }
        if (!fAllowedValues.get(lEntityClass).containsKey(iParameter)) {
            fAllowedValues.get(lEntityClass).put(iParameter, CosiList.vector("List of parameter values"));
        }
        fAllowedValues.get(lEntityClass).get(iParameter).add(iValue);
    }

    /**
     * Turns a database entity name into its class. An unknown name is logged but not rejected; the
     * result is then null, and addDbValues drops the row because no catalogue entry matches a null
     * class.
     */
    private static Class<? extends TinaDocumentElement> entityStringToClass(String iEntity) {
        if (!entityNameToClassMap.containsKey(iEntity)) {
            MessageLogger.getInstance().writeError("JwstLimitedAccessParametersManager",
                    iEntity + " is not a possible entity for limited access permissions. This is a bug in database entry or apt.");
        }
        return entityNameToClassMap.get(iEntity);
    }

    /**
     * Reverse of entityStringToClass through the bimap's inverse view. An unregistered class is
     * logged and gives null, which getCurrentlyAllowedValues then places in the entity field of
     * its rows.
     */
    private static String classToEntityString(Class<? extends TinaDocumentElement> iClass) {
        if (!entityNameToClassMap.containsValue(iClass)) {
            MessageLogger.getInstance().writeError("JwstLimitedAccessParametersManager",
                    iClass + " is not a possible class for limited access permissions. This is a bug in database entry or apt.");
        }
        return entityNameToClassMap.inverse().get(iClass);
    }

    /**
     * Scans the catalogue in list order and returns the first entry whose class and parameter are
     * equal and whose value is equal or empty. For example, MiriMrsTemplate, 'Filter', 'FND'
     * returns the FND entry, while 'XYZ' gives empty because no 'Filter' entry has an empty value.
     * The result is the catalogue instance itself, which the dependency lookup relies on.
     */
    private static Optional<LimitedAccessParameters> isParameterLimitedAccess(Class<? extends TinaDocumentElement> iClass, String iParameter,
            String iValue) {
        for (LimitedAccessParameters i : sPossibleParameters) {
            // Calling equals on the catalogue entry's class means a null iClass gives false
            // instead of throwing.
            if (i.fClass.equals(iClass) && i.fParameter.equals(iParameter) && (i.fValue.equals(iValue) || i.fValue.isEmpty())) {
                return Optional.of(i);
            }
        }
        return Optional.empty();
    }

    /**
     * @return (classname / entity, parameter, value) for all allowed parameters
     */
    public List<JwstDbLimitedAccessParameter> getCurrentlyAllowedValues() {
        // Flattens the allowed-values map into one row per entity, parameter and value, the shape
        // the database uses. For example, {MiriMrsTemplate: {'Filter': ['FND','P750L']}} gives
        // ('MIRI MRS','Filter','FND') and ('MIRI MRS','Filter','P750L'). Row order follows the
        // maps' iteration order.
        List<JwstDbLimitedAccessParameter> lResult = new ArrayList<>();
        for (Class<? extends TinaDocumentElement> lClass : fAllowedValues.keySet()) {
            String lEntity = classToEntityString(lClass);
            Map<String, List<String>> lEntityToValuesMap = fAllowedValues.get(lClass);
            // A class with an empty parameter map still yields one row with empty parameter and
            // value, so it does not vanish from the output.
            if (lEntityToValuesMap != null && !lEntityToValuesMap.keySet().isEmpty()) {
                for (String p : lEntityToValuesMap.keySet()) {
                    List<String> lValues = lEntityToValuesMap.get(p);
                    // Likewise, a parameter with no values yields one row with an empty value.
                    if (lValues != null && !lValues.isEmpty()) {
                        for (String v : lValues) {
                            lResult.add(new JwstDbLimitedAccessParameter(lEntity, p, v));
                        }
                    } else {
                        // Still adds parameter
                        lResult.add(new JwstDbLimitedAccessParameter(lEntity, p, ""));
                    }
                }
            } else {
                // Still add entity
                lResult.add(new JwstDbLimitedAccessParameter(lEntity, "", ""));
            }
        }
        return lResult;
    }

    /**
     * Groups the catalogue by category display name, rebuilding the lists on each call. Every
     * category becomes a key, even one with no entries, and GENERAL appears under the empty
     * string. Collectors.toMap would throw on a repeated key, which cannot happen while each
     * category has a distinct name.
     */
    public static Map<String, List<LimitedAccessParameters>> getPossibleParametersByCategory() {
        return Arrays.stream(LimitedAccessParameters.Category.values()).map(LimitedAccessParameters.Category::toString).sorted().collect(Collectors.toMap(cat -> cat,
                cat -> sPossibleParameters.stream().filter(p -> Objects.equals(cat, p.getCategoryName())).collect(Collectors.toList())));
    }

    /**
     * Returns the catalogue itself; because it is an ImmutableList, callers cannot change it.
     */
    public static List<LimitedAccessParameters> getPossibleParameters() {
        return sPossibleParameters;
    }

    /**
     * Registers one pair of entity name and class and keeps the pairing one-to-one. Repeating a
     * known pair does nothing, as with the many 'Observation' / JwstObservation entries. A known
     * name with a different class, or a known class with a different name, throws
     * IllegalStateException. These checks run before put, so HashBiMap's own rejection of a value
     * already bound to another key is never reached.
     */
    private static void recordEntityNameToClassMapping(String iEntityName, Class<? extends TinaDocumentElement> iClass) {
        String existingEntity = entityNameToClassMap.inverse().get(iClass);
        Class<? extends TinaDocumentElement> existingClass = entityNameToClassMap.get(iEntityName);

        // Neither side is known yet, so the pair is new and is recorded.
        if ((existingEntity == null) && (existingClass == null)) {
            entityNameToClassMap.put(iEntityName, iClass);
        } else {
            // Reaching here means at least one side is already registered; if both sides match
            // this pair, neither check throws and nothing changes.
            if ((existingClass != null) && !Objects.equals(existingClass, iClass)) {
                throw new IllegalStateException(
                        String.format("Entity '%s' maps to classes %s and %s. This is a bug in database entry or apt.",
                                iEntityName,
                                iClass.getSimpleName(),
                                existingClass));
            }

            if ((existingEntity != null) && !Objects.equals(existingEntity, iEntityName)) {
                throw new IllegalStateException(
                        String.format("Class %s maps to entity names '%s' and '%s'. This is a bug in database entry or apt.",
                                iClass.getSimpleName(),
                                iEntityName,
                                existingEntity));
            }
        }
    }

    /**
     * One catalogue entry: a model class with its entity name, a parameter, a value where empty
     * means any value, and a category used for grouping. Creating one always registers its entity
     * and class in the shared bimap, including when it is created outside the static block.
     */
    public static class LimitedAccessParameters {
        /**
         * Private, yet usable anywhere in the enclosing top-level class. toString returns the
         * display name, which getPossibleParametersByCategory uses as its key.
         */
        private enum Category {
            FGS("FGS"),
            NIRCAM("NIRCAM"),
            NIRSPEC("NIRSPEC"),
            MIRI("MIRI"),
            NIRISS("NIRISS"),
            WFSC("WFSC"),
            SC("SC"),
            /**
             * Empty display name, so general entries are grouped under the empty string.
             */
            GENERAL("");

            final String fName;

            Category(String iName) {
                fName = iName;
            }

            @Override
            public String toString() {
                return fName;
            }
        }

        /**
         * Package-visible and final; isParameterLimitedAccess and enableLap read these fields
         * directly instead of through the getters.
         */
        final Class<? extends TinaDocumentElement> fClass;
        final String fEntity;
        final String fParameter;
        final String fValue;
        final Category fCategory;

        /**
         * Registration comes first, so a conflicting pair throws before any field is set.
         */
        public LimitedAccessParameters(Class<? extends TinaDocumentElement> iClass, String iEntity, String iParameter, String iValue,
                Category iCategory) {
            recordEntityNameToClassMapping(iEntity, iClass);

            fClass = iClass;
            fEntity = iEntity;
            fParameter = iParameter;
            fValue = iValue;
            fCategory = iCategory;
        }

        /**
         * Whole-entity entry with empty parameter and value in the GENERAL category. The empty
         * value matches any value, but only for a row whose parameter is also empty.
         */
        public LimitedAccessParameters(Class<? extends TinaDocumentElement> iClass, String iEntity) {
            this(iClass, iEntity, "", "", Category.GENERAL);
        }

        public String getEntity() {
            return fEntity;
        }

        public String getParameter() {
            return fParameter;
        }

        public String getValue() {
            return fValue;
        }

        /**
         * Gives the empty string for GENERAL entries.
         */
        public String getCategoryName() {
            return fCategory.toString();
        }

        @Override
        public String toString() {
            // Debug form, e.g. c:'MiriMrsTemplate'; e:'MIRI MRS'; p:'Grating Wheel Direction';
            // v:''; cat:'MIRI';
            return "c:'" + fClass.getSimpleName() + "'; e:'" + fEntity + "'; p:'" + fParameter + "'; v:'" + fValue + "'; cat:'"
                    + fCategory
                    + "';";
        }

    }
}
