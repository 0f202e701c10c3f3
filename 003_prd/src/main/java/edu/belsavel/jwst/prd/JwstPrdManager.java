/*
 * Gives one shared access point to the JWST PRD reference data. Class initialization resolves a
 * PrdPackage, and each instance then parses every XML or text table it needs from that package in
 * its field initializers. getInstance builds the instance once: it prefers a static provider()
 * method on one of two named classes and otherwise falls back to a default with no shutter factory
 * and a placeholder Project. Most public methods read one field of a parsed object. The rest
 * derive values such as slew-based acquisition times, guide-star overheads, MSA shutter means and
 * rounded wavelengths. Subarray data is kept per Project, so callers must pass a Project the
 * instance was constructed with.
 */
package edu.belsavel.jwst.prd;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.apt.prd.PrdManagerInterface;
import edu.belsavel.apt.prd.PrdPackage;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.prd.msa.MsaFile;
import edu.belsavel.jwst.prd.msa.MsaPrdManager;
import edu.belsavel.jwst.prd.msa.MsaResourceResolver;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.jwst.prd.msa.MsaWavelengthTables;
import edu.belsavel.jwst.prd.siaf.JwstSiafManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafPrd;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Loads the JWST PRD data (timing model, observing limitations, spacecraft parameters, subarrays, SIAF, MSA, ...).
 * <p>
 * This is a singleton class as well (getInstance).
 */
public class JwstPrdManager<Shutters> implements PrdManagerInterface {

    /**
     * These two names are not final, so they are ordinary static fields set in textual order. They
     * must stay above PRD_PACKAGE, whose initializer reads them; if they moved below it, it would
     * receive null.
     */
    static String JWST_PRD_PROPERTY_NAME = "apt.prd.zip";
    static String JWST_PRD_ENV_VAR_NAME = "APT_PRD_ZIP";
    /**
     * Raw-typed singleton slot that getInstance fills lazily and never resets. It is read and
     * written only inside that synchronized method.
     */
    private static JwstPrdManager INSTANCE = null;

    /**
     * The method is synchronized on the class, so concurrent first calls build at most one
     * instance. The candidate class names are tried in list order, and the first whose static
     * provider() call returns without throwing decides the outcome. Later names are then not
     * tried.
     */
    public synchronized static JwstPrdManager getInstance() {
        // Look up a provider from either APT or OSS; fall back to a default instance if none is found
        List<String> classNames = ImmutableList.of("edu.belsavel.jwst.apt.model.prd.PrdManager", "edu.belsavel.jwst.msa.prd.MsaInstrumentPrd");

        // Every call after the first assignment, whether from a provider or the fallback, skips
        // straight to the return.
        if (INSTANCE == null) {
            for (String name : classNames) {
                // Any Exception here is swallowed and the next name is tried. That covers an
                // absent class, a missing no-argument provider method, the method throwing
                // (wrapped in InvocationTargetException) and a result that is not a
                // JwstPrdManager. Errors, such as a failed static initializer in the loaded class,
                // are not Exceptions and propagate to the caller.
                try {
                    Class lPrdManager = Class.forName(name);
                    // Invoking with a null receiver works only for a static method. For an
                    // instance method it throws NullPointerException, which the catch treats like
                    // any other failure.
                    INSTANCE = (JwstPrdManager) lPrdManager.getMethod("provider").invoke(null);
                    // The loop stops here even if provider() returned null. That case goes to the
                    // default below rather than trying the next name.
                    break;
                } catch (Exception e) {
                    //drop through
                }
            }

            // Reached when no candidate produced a non-null instance.
            if (INSTANCE == null) {
                // The default gets no shutter factory and a single placeholder Project, built as
                // an anonymous subclass. The constructor registers subarray loaders only for the
                // Projects it receives, so per-Project queries on this instance succeed only with
                // this Project, or one equal to it. Construction failures here are not caught and
                // reach the caller.
                INSTANCE = new JwstPrdManager(null, new Project("Dummy OSS", "100.0", Project.VersionComparator.stringVersionComparator) {
                });
                // The warning is written only once, because later calls find INSTANCE already set.
                MessageLogger.getInstance().writeWarning(JwstPrdManager.class, "Could not find PRD manager class. Using default JwstPrdManager.");
            }
        }
        return INSTANCE;
    }

    //Add it to initialize prd relative to your prd path and prd version
    public static final String JWST_PRD_VERSION_PROPERTY = "prd.version";
    public static final String JWST_PRD_PATH_PREFIX = "/prd/";
    /**
     * Resolved once during class initialization, before any instance exists. Every instance field
     * below and the static helpers read their files through this shared package. initializePrd
     * receives the property name, the environment variable name, the path prefix and the version
     * property, and prdOverrideSpecified checks the same two names for an override path.
     */
    static PrdPackage PRD_PACKAGE = PrdManagerInterface.initializePrd(
            JWST_PRD_PROPERTY_NAME, JWST_PRD_ENV_VAR_NAME, JWST_PRD_PATH_PREFIX, JWST_PRD_VERSION_PROPERTY);

    /**
     * Assigned first in the constructor body. All MSA shutter, quadrant, slit and version queries
     * go through it, typed by the same Shutters parameter as this class.
     */
    private final MsaPrdManager<Shutters> msaPrd;
    //ADD THE PRD FILES HERE
    private SiafPrd fSiafPrd = null;
    /**
     * These final field initializers run on every construction, in textual order and before the
     * constructor body. Each parses one file from PRD_PACKAGE, and an exception from any of them
     * aborts construction.
     */
    private final GSDitherOverheadPrd fGsDitherOverhead = new GSDitherOverheadPrd(PRD_PACKAGE.readResource("gs_overhead_paramXML/GS_dither_overhead.xml"));
    /**
     * The visit slew table behind getSlewDuration and the guide-star acquisition threshold.
     */
    private final VisitSlewPrd fVisitSlew = new VisitSlewPrd(PRD_PACKAGE.readResource("visit_slewXML/visit_slew.xml"));
    /**
     * Latitude-indexed splitting table used only by getSplittingDistance.
     */
    private final VisitSplittingPrd fSplitting = new VisitSplittingPrd(PRD_PACKAGE.readResource("visit_split_paramXML/visit_splitting_table.xml"));
    /**
     * Source of most timing getters below, including the visit start, in-between and end
     * overheads.
     */
    private final PrdTimingModel fTimingModel = new PrdTimingModel(PRD_PACKAGE.readResource("timing_modelXML/timing_model_parameters.xml"));
    /**
     * Source of the exposure, visit and target-of-opportunity limits and of the data volume
     * values.
     */
    private final ObservingLimitations fObservingLimitations = new ObservingLimitations(PRD_PACKAGE.readResource("observing_limitsXML/observing_limitations.xml"));
    /**
     * Source of slew pads, guide-star acquisition durations, moving-target limits and data rate
     * limits.
     */
    private final SpacecraftParameters fSpacecraftParameters = new SpacecraftParameters(PRD_PACKAGE.readResource("spacecraft_paramXML/spacecraft_parameters.xml"));
    /**
     * Data modes looked up by integer ID in the frame and reset getters.
     */
    private final DataModePrd fDataMode = new DataModePrd(PRD_PACKAGE.readResource("datamodeXML/Datamode.xml"));
    /**
     * Merged from the first Project's subarray loaders only. It maps a normalized subarray key to
     * the version strings that list it and is read only by getSubarrayOssVersions.
     */
    private final ImmutableMap<PrdSubarrayLoader.SubarrayKey, Set<String>> availableVersions;
    //add the rest of the stuff here on this same principle
    private final MsaPlanningParameters fMsaPlanningParameters = new MsaPlanningParameters(PRD_PACKAGE.readResource("msa_planning_parametersXML/msa_planning_parameters.xml"));
    /**
     * Used only by isInCrowdedField, which guards against a null position before calling it.
     */
    private final CrowdedFgsCircles fCrowdedFgsCircles = new CrowdedFgsCircles(PRD_PACKAGE.readResource("crowdedFGSCirclesXML/crowded_fgs_circles.xml"));
    /**
     * Guide-star magnitude limits per FGS, for fixed and moving targets.
     */
    private final FineGuidanceSensor fFineGuidanceSensor = new FineGuidanceSensor(PRD_PACKAGE.readResource("fine_guidanceXML/fine_guidance_sensor.xml"));
    /**
     * Receives the whole package rather than one resource, so it opens its own files.
     */
    private final MsaWavelengthTables fMsaWavelengthTables = new MsaWavelengthTables(PRD_PACKAGE);

    /**
     * Two separate tables, target acquisition and science, read the same way through getPrdFile.
     * getMiriTaOffset and getMiriSciOffset each consult only their own table.
     */
    private final MiriBoresightCorrectionPrd fMiriTaBoresightCorrection = new MiriBoresightCorrectionPrd(MiriBoresightCorrectionPrd.readFile(PRD_PACKAGE::getPrdFile, "miri_boresight_correction_files/miri_boresight_ta.txt"));
    private final MiriBoresightCorrectionPrd fMiriSciBoresightCorrection = new MiriBoresightCorrectionPrd(MiriBoresightCorrectionPrd.readFile(PRD_PACKAGE::getPrdFile, "miri_boresight_correction_files/miri_boresight_sci.txt"));
    // Verify these files each time we update the PRD zip file.
    private final SusceptibilityRegions fNirissSusceptibilityRegions = new SusceptibilityRegions(PRD_PACKAGE.readResourceIfPresent("stray_light_regionXML/NIRISS_susceptibility_regions.xml"));
    /**
     * When the NIRCam susceptibility feature is disabled, the file is not read and null goes to
     * the constructor. The flag is checked once, at construction, so toggling it later has no
     * effect on this instance.
     */
    private final SusceptibilityRegions fNircamSusceptibilityRegions =
            new SusceptibilityRegions(
                    Feature.NIRCAM_SUSCEPTIBILITY.isEnabled()
                            ? PRD_PACKAGE.readResourceIfPresent("stray_light_regionXML/NIRCAM_susceptibility_regions.xml")
                            : null
            );
    /**
     * Read only by getCoronOffset, keyed by aperture name.
     */
    private final NirCamCoronOffsetParameters fNirCamCoronOffsets = new NirCamCoronOffsetParameters(PRD_PACKAGE.readResource("coron_offsetsXML/CoronagraphicOffsets.xml"));
    /**
     * Supplies the moving-target shadow intervals that the day-conversion getters divide down.
     */
    private final VisitSchedulingParameters fVisitScheduling = new VisitSchedulingParameters(PRD_PACKAGE.readResource("visit_paramXML/visit_scheduling_parameters.xml"));


    /**
     * Built in the constructor with a reference to this instance. At that point availableVersions
     * is still unassigned and fSubarrayLoaders is still empty.
     */
    private final JwstSiafManager fSiaf;
    /**
     * Holds one SubarrayLoaders per Project given to the constructor, looked up through Project's
     * equals and hashCode. An unregistered Project yields null, and every per-Project getter below
     * then throws NullPointerException.
     */
    private final Map<Project, SubarrayLoaders> fSubarrayLoaders = new HashMap<>();

    /**
     * At least one Project is required: iOss[0] is read unconditionally, so an empty varargs array
     * throws ArrayIndexOutOfBoundsException. If the same Project appears twice, its loaders are
     * built twice and the later put replaces the earlier.
     */
    protected JwstPrdManager(MsaShutterMapFactory<Shutters> factory, Project... iOss) {
        // The factory may be null, as in the fallback in getInstance.
        msaPrd = new MsaPrdManager<>(factory, PRD_PACKAGE);
        // Runs after every field initializer, so the SIAF manager sees all parsed tables but not
        // yet the subarray loaders.
        fSiaf = new JwstSiafManager(this);

        // Each Project gets its own set of five loaders, built from the same files but with that
        // Project.
        for (Project lOSS : iOss) {
            fSubarrayLoaders.put(lOSS, new SubarrayLoaders(lOSS));
        }

        // Only this first Project feeds availableVersions, so versions known only to other
        // Projects' loaders are not merged. ImmutableMap.Builder.build throws
        // IllegalArgumentException if two loaders report the same key, so the keys must differ
        // across instruments.
        SubarrayLoaders loaders = fSubarrayLoaders.get(iOss[0]);

        // Make a combined map from all of the subarray loaders' maps.
        availableVersions =
                ImmutableMap.<PrdSubarrayLoader.SubarrayKey, Set<String>>builder()
                        .putAll(loaders.fFgsSubarrays.getAvailableVersions())
                        .putAll(loaders.fNirSpecSubarrays.getAvailableVersions())
                        .putAll(loaders.fNirissSubarrays.getAvailableVersions())
                        .putAll(loaders.fMiriSubarrays.getAvailableVersions())
                        .putAll(loaders.fNirCamSubarrays.getAvailableVersions())
                        .build();
    }

    // SIAF data.

    public SiafEntries getSiaf() {
        // Delegates to the SIAF manager built in the constructor.
        return fSiaf.getSiaf();
    }

    public SiafEntry getNamedAperture(String iName) {
        return fSiaf.getNamedAperture(iName);
    }

    // Data files required for some instruments.

    public static boolean prdOverrideSpecified() {
        // True when the property or the environment variable supplies an override path, as
        // reported by an Optional being present.
        return PrdManagerInterface.prdOverridePath(JWST_PRD_PROPERTY_NAME, JWST_PRD_ENV_VAR_NAME).isPresent();
    }

    public static InputStream getResourceAsStream(String iResource) {
        // Static, so it works before any instance exists and reads straight from the class-level
        // PRD package.
        return PRD_PACKAGE.getPrdFile(iResource);
    }

    public static Map<String, List<Point2D.Double>> loadDitherFile(JwstDitherTable.JwstDitherFilePath iDitherPath) {
        // Opens the file named by the dither path and passes the same path string along with the
        // stream.
        return JwstDitherTable.loadDitherFile(getResourceAsStream(iDitherPath.getPath()), iDitherPath.getPath());
    }

    /**
     * Builds a lookup key normalized per instrument. NIRCam, NIRISS and FGS drop the readout
     * pattern to an empty string, MIRI drops the output count to 0, and any other name keeps both.
     * For example (MIRI, SUBX, FAST, 4) becomes (MIRI, SUBX, FAST, 0), and (NIRCam, SUBX, RAPID,
     * 1) becomes (NIRCam, SUBX, "", 1). A lookup hits only if the loaders stored their keys in the
     * same form.
     */
    protected Set<String> getSubarrayOssVersions(String instrument, String subarrayName, String readoutPattern, int numberOfOutputs) {
        final PrdSubarrayLoader.SubarrayKey key;

        // A switch on a String compares with equals, so instrument names are case-sensitive. A
        // differently cased name such as "Nircam" falls to the default branch and keeps both
        // pattern and outputs.
        switch (instrument) {
            case "NIRCam":
            case "NIRISS":
            case "FGS":
                key = new PrdSubarrayLoader.SubarrayKey(instrument, subarrayName, "", numberOfOutputs);
                break;
            case "MIRI":
                key = new PrdSubarrayLoader.SubarrayKey(instrument, subarrayName, readoutPattern, 0);
                break;
            default:
                key = new PrdSubarrayLoader.SubarrayKey(instrument, subarrayName, readoutPattern, numberOfOutputs);
        }

        // An unknown key returns an empty immutable set, never null.
        return availableVersions.getOrDefault(key, ImmutableSet.of());
    }

    public static String getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath iDitherPath) {
        // Returns the stored relative path unchanged; nothing is read from the package.
        return iDitherPath.getPath();
    }

    // OSS Parameters

    public double getCurrentMaxExposureTime() {
        // This getter and the ones that follow return fields parsed once at construction from the
        // observing limitations file, with no conversion.
        return fObservingLimitations.fMaxExposureTime;
    }

    public double getCurrentMiriMaxExposureTime() {
        return fObservingLimitations.fMiriMaxExposureTime;
    }

    public double getCurrentTsoMaxExposureDuration() {
        return fObservingLimitations.fTsoMaxExposureDuration;
    }

    public double getCurrentMaxVisitTime() {
        return fObservingLimitations.fMaxVisitTime;
    }

    public double getCurrentTsoMaxVisitDuration() {
        return fObservingLimitations.fTsoMaxVisitDuration;
    }

    public double getCurrentTsoMaxNonIntDuration() {
        return fObservingLimitations.fTsoMaxNonIntDuration;
    }

    public int getCurrentNircamPilMaxVisitDuration() {
        return fObservingLimitations.fNircamPilMaxVisitDuration;
    }

    public double getCurrentMaximumObservationDuration() {
        return fObservingLimitations.fMaximumObservationDuration;
    }

    public double getCurrentMinimumTimingWindowWithoutOverhead() {
        return fObservingLimitations.fMinimumTimingWindowWithoutOverhead;
    }

    public double getCurrentMinimumTooResponseTimeWithoutOverhead() {
        return fObservingLimitations.fMinimumTooResponseTimeWithoutOverhead;
    }

    public double getCurrentTooDisruptiveTriggerTime() {
        return fObservingLimitations.fTooDisruptiveTriggerTime;
    }

    public double getCurrentMinimumTooResponseTime() {
        return fObservingLimitations.fMinimumTooResponseTime;
    }

    public double getCurrentMaximumNonInterruptibleTime() {
        return fObservingLimitations.fMaximumNonInterruptibleTime;
    }

    public int getCurrentMaximumLinkSet() {
        return fObservingLimitations.fMaximumLinkSet;
    }

    public double getCurrentMinimumSchedulingWindow() {
        return fObservingLimitations.fMinimumSchedulingWindow;
    }

    public double getCurrentRealtimeNormalContactDuration() {
        return fObservingLimitations.fRealtimeNormalContactDuration;
    }

    public double getCurrentRealtimeMaximumContactDuration() {
        return fObservingLimitations.fRealtimeMaximumContactDuration;
    }

    public int getCurrentNirspecLineLampMaximumOnTime() {
        return fObservingLimitations.fNirspecLineLampMaximumOnTime;
    }

    public int getCurrentNirspecCalLampMaximumOnTime() {
        return fObservingLimitations.fNirspecCalLampMaximumOnTime;
    }

    public int getCurrentMiriSingleLampMaximumOnTime() {
        return fObservingLimitations.fMiriMaxLampOnDurationSingle;
    }

    public int getCurrentMiriDualLampMaximumOnTime() {
        return fObservingLimitations.fMiriMaxLampOnDurationDual;
    }

    //data volume
    public double getMovingTargetSplittingDistance() {
        // The data volume values also come from ObservingLimitations, like the limits above.
        return fObservingLimitations.fMovingTargetSplittingDistance;
    }

    public double getDataRateFineGuideOverhead() {
        return fObservingLimitations.fDataRateFineGuideOverhead;
    }

    public double getDataRateTrackOverhead() {
        return fObservingLimitations.fDataRateTrackOverhead;
    }

    public double getDataVolumeIdPlusAcqOverhead() {
        return fObservingLimitations.fDataVolumeIdPlusAcqOverhead;
    }

    public double getDataVolumePacketizationOverheadFactor() {
        return fObservingLimitations.fDataVolumePacketizationOverheadFactor;
    }

    /**
     * The frame limit and the three excess thresholds are ints, while the rates and factors around
     * them are doubles.
     */
    public int getMaxNumFramesPerExposure() {
        return fObservingLimitations.fMaxNumFramesPerExposure;
    }

    public int getDataVolumeExcessLowerThreshold() {
        return fObservingLimitations.fDataVolumeExcessLower;
    }

    public int getDataVolumeExcessMiddleThreshold() {
        return fObservingLimitations.fDataVolumeExcessMiddle;
    }

    public int getDataVolumeExcessUpperThreshold() {
        return fObservingLimitations.fDataVolumeExcessUpper;
    }

    public double getSustainableDataDownlinkRate() {
        return fObservingLimitations.fSustainableDownlinkRate;
    }

    public int getNircamCoronMaxIntegrationDuration() {
        return fObservingLimitations.fNircamCoronMaxIntegrationDuration;
    }

    /**
     * Unlike its neighbours, this getter and the next read the timing model, not the observing
     * limitations.
     */
    public double getCurrentOverheadForTightTimingWindow() {
        return fTimingModel.fOverheadForTightTimingWindow;
    }

    public double getCurrentTooOverheadWithShortResponseTime() {
        return fTimingModel.fTooOverheadWithShortResponseTime;
    }

    // Timing Model Parameters
    public int getCurrentMiriReadoutSettlingDuration() {
        // Although it is grouped with timing model values, this one is read from
        // ObservingLimitations.
        return fObservingLimitations.fMiriReadoutSettlingDuration;
    }

    public int getMiriTargetLocateDuration() {
        // From here on the values come from PrdTimingModel, loaded from the timing model
        // parameters file at construction.
        return fTimingModel.fMiriTargetLocateDuration;
    }

    public int getMiriCoronTargetLocateDuration() {
        return fTimingModel.fMiriCoronTargetLocateDuration;
    }

    public int getNirSpecWataTargetLocateDuration() {
        return fTimingModel.fNirSpecWataTargetLocateDuration;
    }

    public int getNirissTargetLocateDuration() {
        return fTimingModel.fNirissTargetLocateDuration;
    }

    public int getNirCamSub128TargetLocateDuration() {
        return fTimingModel.fNirCamSub128TargetLocateDuration;
    }

    public int getNirCamSub64TargetLocateDuration() {
        return fTimingModel.fNirCamSub64TargetLocateDuration;
    }

    public int getNirCamSub32TargetLocateDuration() {
        return fTimingModel.fNirCamSub32TargetLocateDuration;
    }

    public int getNirCamSub128DitheredTargetLocateDuration() {
        return fTimingModel.fNirCamSub128DitheredTargetLocateDuration;
    }

    public int getNirCamSub64DitheredTargetLocateDuration() {
        return fTimingModel.fNirCamSub64DitheredTargetLocateDuration;
    }

    public int getNirCamSub32DitheredTargetLocateDuration() {
        return fTimingModel.fNirCamSub32DitheredTargetLocateDuration;
    }

    public double getCurrentObservatoryOverheadRate() {
        return fTimingModel.fObservatoryOverheadRate;
    }

    public int getCurrentNirSpecAsicLoadDuration() {
        return fTimingModel.fNirSpecAsicLoadDuration;
    }

    public double getNirSpecAsicLoadFrequency() {
        return fTimingModel.fNirSpecAsicLoadFrequency;
    }

    public int getCurrentNirSpecLampCooldownTime() {
        return fTimingModel.fNirSpecLampCooldownTime;
    }

    public int getCurrentNirSpecMsaReconfigOverhead() {
        return fTimingModel.fNirSpecMsaReconfigOverhead;
    }

    public int getMsaAnnealVisitSeparation() {
        // Returns the timing model's MSA anneal cooldown time under a separation name; no
        // arithmetic is applied.
        return fTimingModel.fNirSpecMsaAnnealCooldownTime;
    }

    public int getCurrentFgsFocusReacqOverhead() {
        return fTimingModel.fFgsFocusReacqOverhead;
    }

    public int getWfsMirrorMoveTime() {
        return fTimingModel.fWfsMirrorMoveTime;
    }

    public int getMovingTargetGSReacqOverhead() {
        // This getter and the next read SpacecraftParameters, although they sit among timing model
        // values.
        return fSpacecraftParameters.fMovingTargetGsReacqOverhead;
    }

    public int getMovingTargetVisitOverhead() {
        return fSpacecraftParameters.fMovingTargetVisitOverhead;
    }

    public int getNirCamScienceCompilationDuration() {
        return fTimingModel.fNirCamScienceCompilationDuration;
    }

    public int getNirCamSubarrayCompilationDuration() {
        return fTimingModel.fNirCamSubarrayCompilationDuration;
    }

    public int getNirCamEovCompilationDuration() {
        return fTimingModel.fNirCamEovCompilationDuration;
    }

    public int getNirCamFocusCompilationDuration() {
        return fTimingModel.fNirCamFocusCompilationDuration;
    }

    public int getNirCamWheelCompilationDuration() {
        return fTimingModel.fNirCamWheelCompilationDuration;
    }

    public int getNirCamIprCompilationDuration() {
        return fTimingModel.fNirCamIprCompilationDuration;
    }

    public int getNirSpecScienceCompilationDuration() {
        return fTimingModel.fNirSpecScienceCompilationDuration;
    }

    public int getNirSpecEovCompilationDuration() {
        return fTimingModel.fNirSpecEovCompilationDuration;
    }

    public int getNirSpecFocusCompilationDuration() {
        return fTimingModel.fNirSpecFocusCompilationDuration;
    }

    public int getNirissScienceCompilationDuration() {
        return fTimingModel.fNirissScienceCompilationDuration;
    }

    public int getNirissEovCompilationDuration() {
        return fTimingModel.fNirissEovCompilationDuration;
    }

    public int getNirissFocusCompilationDuration() {
        return fTimingModel.fNirissFocusCompilationDuration;
    }

    public int getMiriScienceCompilationDuration() {
        return fTimingModel.fMiriScienceCompilationDuration;
    }

    public int getMiriEovCompilationDuration() {
        return fTimingModel.fMiriEovCompilationDuration;
    }

    public int getMiriAnnealWarmingDuration() {
        return fTimingModel.fMiriAnnealWarmingDuration;
    }

    public int getMiriAnnealCoolingDuration() {
        return fTimingModel.fMiriAnnealCoolingDuration;
    }

    public int getMiriAnnealOverheadDuration() {
        return fTimingModel.fMiriAnnealOverheadDuration;
    }

    public int getMiriAnnealMaxHeatExchangeDuration() {
        return fTimingModel.fMiriAnnealMaxHeatExchangeDuration;
    }

    public int getFgsScienceCompilationDuration() {
        return fTimingModel.fFgsScienceCompilationDuration;
    }

    public int getFgsFocusCompilationDuration() {
        return fTimingModel.fFgsFocusCompilationDuration;
    }

    public int getFgsTerminateCompilationDuration() {
        return fTimingModel.fFgsTerminateCompilationDuration;
    }

    public int getWfscCompilationDuration() {
        return fTimingModel.fWfscCompilationDuration;
    }

    public int getMiriTargetAcqCompilationDuration() {
        return fTimingModel.fMiriTargetAcqCompilationDuration;
    }

    public int getNirSpecWataCompilationDuration() {
        return fTimingModel.fNirSpecWataCompilationDuration;
    }

    public int getNirissTargetAcqCompilationDuration() {
        return fTimingModel.fNirissTargetAcqCompilationDuration;
    }

    public int getNirCamTargetAcqCompilationDuration() {
        return fTimingModel.fNirCamTargetAcqCompilationDuration;
    }

    public int getNirCamWheelSensorReadDuration() {
        return fTimingModel.fNirCamWheelSensorReadDuration;
    }

    public int getNirCamWheelPairMoveDuration() {
        return fTimingModel.fNirCamWheelPairMoveDuration;
    }

    public int getNirCamWheelMinimumDuration() {
        return fTimingModel.fNirCamWheelMinimumDuration;
    }

    public int getNirCamWheelTlmDuration() {
        return fTimingModel.fNirCamWheelTlmDuration;
    }

    public int getNirCamWheelCmdSamePosDuration() {
        return fTimingModel.fNirCamWheelCmdSamePosDuration;
    }

    public int getNirCamSubarrayConfigDuration() {
        return fTimingModel.fNirCamSubarrayConfigDuration;
    }

    public int getNirCamPilOverheadDuration() {
        return fTimingModel.fNirCamPilOverheadDuration;
    }

    public int getNirCamFpeResetDuration() {
        return fTimingModel.fNirCamFpeResetDuration;
    }

    public int getNirCamAsicSyncDuration() {
        return fTimingModel.fNirCamAsicSyncDuration;
    }

    public int getNirSpecAsicSyncDuration() {
        return fTimingModel.fNirSpecAsicSyncDuration;
    }

    public int getNirCamFpeConfigDuration() {
        return fTimingModel.fNirCamFpeConfigDuration;
    }

    public int getNirCamSpaceWireConfigDuration() {
        return fTimingModel.fNirCamSpaceWireConfigDuration;
    }

    public int getNirCamDataAcqConfigDuration() {
        return fTimingModel.fNirCamDataAcqConfigDuration;
    }

    public int getNirCamFgsHgaTlmDuration() {
        return fTimingModel.fNirCamFgsHgaTlmDuration;
    }

    public int getNirCamDataAcqExpCompleteAllDuration() {
        return fTimingModel.fNirCamDataAcqExpCompleteAllDuration;
    }

    public int getNirCamDataAcqExpCompleteModDuration() {
        return fTimingModel.fNirCamDataAcqExpCompleteModDuration;
    }

    public int getNirCamPostExpCorrectionDuration() {
        return fTimingModel.fNirCamPostExpCorrectionDuration;
    }

    public int getNirCamFocusCmdStepLimit() {
        return fTimingModel.fNirCamFocusCmdStepLimit;
    }

    public int getNirCamFocusStepsPerIceCmd() {
        return fTimingModel.fNirCamFocusStepsPerIceCmd;
    }

    public int getNirCamFocusIceCmdDuration() {
        return fTimingModel.fNirCamFocusIceCmdDuration;
    }

    public int getNirCamFocusCmdOverheadDuration() {
        return fTimingModel.fNirCamFocusCmdOverheadDuration;
    }

    public int getNirCamFullDefaultOutputs() {
        // Default output counts per NIRCam readout size, read as they are from the timing model.
        // The subarray loaders give a separate per-subarray default through
        // getDefaultNirCamDetectorOutputs.
        return fTimingModel.fNirCamFullDefaultOutputs;
    }

    public int getNirCamGrism64DefaultOutputs() {
        return fTimingModel.fNirCamGrism64DefaultOutputs;
    }

    public int getNirCamGrism128DefaultOutputs() {
        return fTimingModel.fNirCamGrism128DefaultOutputs;
    }

    public int getNirCamGrism256DefaultOutputs() {
        return fTimingModel.fNirCamGrism256DefaultOutputs;
    }

    public int getNirSpecFilterMoveDuration() {
        return fTimingModel.fNirSpecFilterMoveDuration;
    }

    public int getNirSpecFilterBaseDuration() {
        return fTimingModel.fNirSpecFilterBaseDuration;
    }

    public int getNirSpecFilterPositionDuration() {
        return fTimingModel.fNirSpecFilterPositionDuration;
    }

    public double getNirSpecFilterAptPositionsMoved() {
        // Position counts are doubles, unlike the integer durations around them.
        return fTimingModel.fNirSpecFilterAptPositionsMoved;
    }

    public double getNirSpecFilterMaxPositionsMoved() {
        return fTimingModel.fNirSpecFilterMaxPositionsMoved;
    }

    public int getNirSpecGratingMoveDuration() {
        return fTimingModel.fNirSpecGratingMoveDuration;
    }

    public int getNirSpecGratingBaseDuration() {
        return fTimingModel.fNirSpecGratingBaseDuration;
    }

    public int getNirSpecGratingPositionDuration() {
        return fTimingModel.fNirSpecGratingPositionDuration;
    }

    public double getNirSpecGratingAptPositionsMoved() {
        return fTimingModel.fNirSpecGratingAptPositionsMoved;
    }

    public double getNirSpecGratingMaxPositionsMoved() {
        return fTimingModel.fNirSpecGratingMaxPositionsMoved;
    }

    public int getNirSpecGratingTiltDuration() {
        return fTimingModel.fNirSpecGratingTiltDuration;
    }

    public int getNirSpecGratingTlmDuration() {
        return fTimingModel.fNirSpecGratingTlmDuration;
    }

    public int getNirSpecLampPowerDuration() {
        return fTimingModel.fNirSpecLampPwrDuration;
    }

    public int getNirSpecFpeConfigDuration() {
        return fTimingModel.fNirSpecFpeConfigDuration;
    }

    public int getNirSpecFpeConfigIrs2Duration() {
        return fTimingModel.fNirSpecFpeConfigIrs2Duration;
    }

    public int getNirSpecSpaceWireConfigDuration() {
        return fTimingModel.fNirSpecSpaceWireConfigDuration;
    }

    public int getNirSpecDataAcqConfigDuration() {
        return fTimingModel.fNirSpecDataAcqConfigDuration;
    }

    public int getNirSpecDataAcqConfigIrs2Duration() {
        return fTimingModel.fNirSpecDataAcqConfigIrs2Duration;
    }

    public int getNirSpecFgsHgaTlmDuration() {
        return fTimingModel.fNirSpecFgsHgaTlmDuration;
    }

    public int getNirSpecDataAcqExpCompleteFullDuration() {
        return fTimingModel.fNirSpecDataAcqExpCompleteFullDuration;
    }

    public int getNirSpecDataAcqExpCompleteSubDuration() {
        return fTimingModel.fNirSpecDataAcqExpCompleteSubDuration;
    }

    public int getNirSpecMsaConfigBarDuration() {
        return fTimingModel.fNirSpecMsaConfigBarDuration;
    }

    public int getNirSpecMsaConfigPostIfuDuration() {
        return fTimingModel.fNirSpecMsaConfigPostIfuDuration;
    }

    public int getNirSpecMsaConfigNoFileDuration() {
        return fTimingModel.fNirSpecMsaConfigNoFileDuration;
    }

    public int getNirSpecMsaTaLocateDuration() {
        return fTimingModel.fNirSpecMsaTaLocateDuration;
    }

    public int getNirSpecMsaTaOverhead() {
        return fTimingModel.fNirSpecMsaTaOverhead;
    }

    public int getNirSpecMsaTaMaxNumRefStars() {
        return fTimingModel.fNirSpecMsaTaMaxNumRefStars;
    }

    public int getNirSpecMsaTaMinNumRefStars() {
        return fTimingModel.fNirSpecMsaTaMinNumRefStars;
    }

    public int getNirSpecMsaTaConstant() {
        return fTimingModel.fNirSpecMsaTaConstant;
    }

    public int getNirSpecShortDetQuadStdDuration() {
        return fTimingModel.fNirSpecShortDetectionQuadStdDuration;
    }

    public int getNirSpecShortDetQuadAllDuration() {
        return fTimingModel.fNirSpecShortDetectionQuadAllDuration;
    }

    public int getNirSpecWheelCharacterOssCompilationDuration() {
        return fTimingModel.fNirSpecWheelCharacterOssCompilationDuration;
    }

    public int getNirSpecGratingCharacterDuration() {
        return fTimingModel.fNirSpecGratingCharacterDuration;
    }

    public int getNirSpecFilterCharacterDuration() {
        return fTimingModel.fNirSpecFilterCharacterDuration;
    }

    public int getNirSpecWheelRuninOssCompilationDuration() {
        return fTimingModel.fNirSpecWheelRuninOssCompilationDuration;
    }

    public int getNirSpecGratingRuninDuration() {
        return fTimingModel.fNirSpecGratingRuninDuration;
    }

    public int getNirSpecFilterRuninDuration() {
        // The only timing getter here that changes the loaded value: it adds 12, so a stored 100
        // is returned as 112.
        return fTimingModel.fNirSpecFilterRuninDuration + 12;
    }

    public int getNirissTransitionDuration() {
        return fTimingModel.fNirissTransitionDuration;
    }

    public int getNirissWheelMoveBaseDuration() {
        return fTimingModel.fNirissWheelMoveBaseDuration;
    }

    public int getNirissWheelMovePositionDuration() {
        return fTimingModel.fNirissWheelMovePositionDuration;
    }

    public int getNirissWheelPostMoveDuration() {
        return fTimingModel.fNirissWheelPostMoveDuration;
    }

    public int getNirissFpeConfigDuration() {
        return fTimingModel.fNirissFpeConfigDuration;
    }

    public int getNirissDataAcqConfigDuration() {
        return fTimingModel.fNirissDataAcqConfigDuration;
    }

    public int getNirissFgsHgaTlmDuration() {
        return fTimingModel.fNirissFgsHgaTlmDuration;
    }

    public int getNirissDataAcqExpCompleteDuration() {
        return fTimingModel.fNirissDataAcqExpCompleteDuration;
    }

    public int getNirissFocusPositionReadDuration() {
        return fTimingModel.fNirissFocusPosReadDuration;
    }

    public int getNirissFocusPositionTlmDuration() {
        return fTimingModel.fNirissFocusPosTlmDuration;
    }

    public int getNirissFocusMoveBaseDuration() {
        return fTimingModel.fNirissFocusMoveBaseDuration;
    }

    public double getNirissFocusMovePerMmDuration() {
        // The per-millimetre and backlash focus durations are doubles, while the base duration
        // above is an int.
        return fTimingModel.fNirissFocusMovePerMmDuration;
    }

    public double getNirissFocusMoveBacklashDuration() {
        return fTimingModel.fNirissFocusMoveBacklashDuration;
    }

    public int getNirissLampOnDuration() {
        return fTimingModel.fNirissLampOnDuration;
    }

    public int getNirissLampOffDuration() {
        return fTimingModel.fNirissLampOffDuration;
    }

    public int getMiriCccMoveDuration() {
        return fTimingModel.fMiriCccMoveDuration;
    }

    public int getMiriLampOnDuration() {
        return fTimingModel.fMiriLampOnDuration;
    }

    public int getMiriLampOffDuration() {
        return fTimingModel.fMiriLampOffDuration;
    }

    public int getMiriEovLampOffDuration() {
        return fTimingModel.fMiriEovLampOffDuration;
    }

    public int getMiriFilterMoveDuration() {
        return fTimingModel.fMiriFilterMoveDuration;
    }

    public int getMiriZeroFilterMoveDuration() {
        return fTimingModel.fMiriZeroFilterMoveDuration;
    }

    public int getMiriFilterBaseDuration() {
        return fTimingModel.fMiriFilterBaseDuration;
    }

    public int getMiriFilterPositionDuration() {
        return fTimingModel.fMiriFilterPositionDuration;
    }

    public double getMiriFilterAptPositionsMoved() {
        return fTimingModel.fMiriFilterAptPositionsMoved;
    }

    public double getMiriFilterMaxPositionsMoved() {
        return fTimingModel.fMiriFilterMaxPositionsMoved;
    }

    public int getMiriGratingMoveDuration() {
        return fTimingModel.fMiriGratingMoveDuration;
    }

    public int getMiriZeroGratingMoveDuration() {
        return fTimingModel.fMiriZeroGratingMoveDuration;
    }

    public int getMiriGratingDiagDuration() {
        return fTimingModel.fMiriGratingDiagDuration;
    }

    public int getMiriFpeConfigDuration() {
        return fTimingModel.fMiriFpeConfigDuration;
    }

    public int getMiriSpaceWireConfigDuration() {
        return fTimingModel.fMiriSpaceWireConfigDuration;
    }

    public int getMiriDataAcqConfigDuration() {
        return fTimingModel.fMiriDataAcqConfigDuration;
    }

    public int getMiriFgsHgaTlmDuration() {
        return fTimingModel.fMiriFgsHgaTlmDuration;
    }

    public int getMiriExposureStopDuration() {
        return fTimingModel.fMiriExposureStopDuration;
    }

    public int getMiriMultiExposureTlmDuration() {
        return fTimingModel.fMiriMultiExposureTlmDuration;
    }

    public int getMiriPostExposureTlmDuration() {
        return fTimingModel.fMiriPostExposureTlmDuration;
    }

    public int getMiriMinimumExposureDuration() {
        return fTimingModel.fMiriMiniumExposureDuration;
    }

    public int getMiriShortExposureThresholdDuration() {
        return fTimingModel.fMiriShortExposureThresholdDuration;
    }

    public int getMiriEovDetectorFullConfigDuration() {
        return fTimingModel.fMiriEovFullConfigDuration;
    }

    public int getMiriAllDetectorConfigDuration() {
        return fTimingModel.fMiriAllDetectorConfigDuration;
    }

    public int getFgsFpeConfigDuration() {
        return fTimingModel.fFgsFpeConfigDuration;
    }

    public int getFgsDataAcqConfigDuration() {
        return fTimingModel.fFgsDataAcqConfigDuration;
    }

    public int getFgsTransitionCalDuration() {
        return fTimingModel.fFgsTransitionCalDuration;
    }

    public int getFgsFgsHgaTlmDuration() {
        return fTimingModel.fFgsFgsHgaTlmDuration;
    }

    public int getFgsTransitionStandbyDuration() {
        return fTimingModel.fFgsTransitionStandbyDuration;
    }

    public int getFgsPostExposureTlmDuration() {
        return fTimingModel.fFgsPostExposureTlmDuration;
    }

    public int getFgsFocusPositionReadDuration() {
        return fTimingModel.fFgsFocusPosReadDuration;
    }

    public int getFgsFocusMoveBaseDuration() {
        return fTimingModel.fFgsFocusMoveBaseDuration;
    }

    public double getFgsFocusMovePerMmDuration() {
        return fTimingModel.fFgsFocusMovePerMmDuration;
    }

    public double getFgsFocusMoveBacklashDuration() {
        return fTimingModel.fFgsFocusMoveBacklashDuration;
    }

    public int getOssEventMessageDuration() {
        return fTimingModel.fOssEventMessageDuration;
    }

    public double getBackgroundRowResetDuration() {
        return fTimingModel.fBackgroundRowResetDuration;
    }

    public double getDropGuidingDuration() {
        return fTimingModel.fDropGuidingDuration;
    }

    public int getDataAcqRepeatDuration() {
        return fTimingModel.fDataAcqRepeatDuration;
    }

    public int getNirCamWheelPositionsMoved() {
        return fTimingModel.fNirCamWheelPositionsMoved;
    }

    public int getNirCamWheelMaxPositionsMoved() {
        return fTimingModel.fNirCamWheelMaxPositionsMoved;
    }

    public int getAsicMultiStripConfigDuration() {
        // Reads a field whose name says Stripe while the method says Strip; both refer to the same
        // value.
        return fTimingModel.fAsicMultiStripeConfigDuration;
    }

    public int getParExpGroupSeqDuration() {
        return fTimingModel.fParExpGroupSeqDuration;
    }

    public int getParSamGroupDuration() {
        return fTimingModel.fParSamGroupDuration;
    }

    public int getParallelCompilationDuration() {
        return fTimingModel.fParallelCompilationDuration;
    }

    public int getMovingTargetTlmDuration() {
        return fTimingModel.fMovingTargetTlmDuration;
    }

    //Spacecraft Parameters on down
    public double getMaxMovingTargetVelocity() {
        // Spacecraft parameters start here. Each getter is a field read, except the guide-star
        // acquisition choice, the overhead sums and the table lookups below.
        return fSpacecraftParameters.fMaxMovingTargetVelocity;
    }

    public double getMaxMovingTargetScienceVelocity() {
        return fSpacecraftParameters.fMaxMovingTargetScienceVelocity;
    }

    public double getMaxMovingTargetSurveyVelocity() {
        return fSpacecraftParameters.fMaxMovingTargetSurveyVelocity;
    }

    public double getMaxCombinedDataRateInMbPerSec() {
        return fSpacecraftParameters.fMaxCombinedDataRate;
    }

    public double getMaxPrimeDataRateInMbPerSec() {
        return fSpacecraftParameters.fMaxPrimeDataRate;
    }

    public int getWorstCaseSlewDuration() {
        return fSpacecraftParameters.fWorstCaseSlewDuration;
    }

    public int getMaxCoarsePostSamDuration() {
        return fSpacecraftParameters.fMaxCoarsePostSamDuration;
    }

    public double getSamOverheadDuration() {
        return fSpacecraftParameters.fSamOverheadDuration;
    }

    public double getSamCoarseOverheadDuration() {
        return fSpacecraftParameters.fSamCoarseOverheadDuration;
    }

    public int getSamCompilationDuration() {
        // Read from the timing model, despite sitting among spacecraft values.
        return fTimingModel.fSamCompilationDuration;
    }

    private int getGsReacqFineGuideDuration() {
        // Private, and used only by getGSOverhead to reduce the moving-target overhead.
        return fSpacecraftParameters.fGsReacqFineGuideDuration;
    }

    /**
     * spacecraftParameters is the value that does not get invalidated if the initial slew changes
     */
    public int getCurrentInitialSlewDuration() {
        return fSpacecraftParameters.fInitialSlewDuration;
    }

    /**
     * For a single visit, pick one of these up front. Need to know duration of previous slew
     *
     * @param iSlewDuration time of previous in sec
     * @return duration of initial guide star acquisition attempt for the visit based on the initial slew duration
     */
    public int getSlewBasedGuideStarAcqDuration(Integer iSlewDuration) {
        // The threshold is the slew time for 5 arcminutes plus the visit slew overhead. The
        // comparison is strict, and a null duration is treated like a large slew. Example: a 100
        // slew time and a 50 overhead give a 150 threshold; a previous slew of 149 selects the
        // small-slew attempt duration, while 150 or null selects the large-slew one.
        double lDurationOf5ArcMinSlew = getGuideStarAcqSlewDurationThreshold();  // 5 arc min
        if (iSlewDuration != null && iSlewDuration < lDurationOf5ArcMinSlew) {
            return getGuideStarAcqDurationForSmallSlew();
        } else {
            return getGuideStarAcqDurationForLargeSlew();
        }
    }

    public double getGuideStarAcqSlewDurationThreshold() {
        // Combines the slew table lookup with the three summed spacecraft pads, so a change to
        // either file moves the small/large boundary.
        return (getSlewDuration(new Angle(5., AngleUnits.ARCMINS)) + getCurrentVisitSlewOverheadDuration());
    }

    public int getGuideStarAcqDurationForSmallSlew() {
        return fSpacecraftParameters.fGsAcqAttemptDurationSmallSlew;
    }

    public int getGuideStarAcqDurationForLargeSlew() {
        return fSpacecraftParameters.fGsAcqAttemptDurationLargeSlew;
    }

    public int getGuideStarAcqDurationForCrowdedField() {
        return fSpacecraftParameters.fGsAcqAttemptDurationCrowdedField;
    }

    public int getGuideStarAcqDurationForMovingTarget() {
        return fSpacecraftParameters.fGsAcqAttemptDurationMovingTarget;
    }

    public double getCurrentSAMWaitTime() {
        return fSpacecraftParameters.fSAMWaitTime;
    }

    public double getCurrentFSMWaitTime() {
        return fSpacecraftParameters.fFSMWaitTime;
    }

    public double getCurrentFSMDistance() {
        return fSpacecraftParameters.fFSMDIstance;
    }

    public double getMaxDataVolume() {
        return fSpacecraftParameters.fMaxDataVolumeMB;
    }

    public int getMaxNumberOfScas() {
        return fSpacecraftParameters.fMaximumNumberOfScas;
    }

    public int getMaxNumberOfParallelInstruments() {
        return fSpacecraftParameters.fMaximumNumberOfParallelInstruments;
    }

    public double getCurrentVisitSlewOverheadDuration() {
        // Sum of the wait time, pre-pad and post-pad; for example 30 + 10 + 10 gives 50.
        return (fSpacecraftParameters.fVisitSlewWaitTime + fSpacecraftParameters.fVisitSlewPrePadDuration + fSpacecraftParameters.fVisitSlewPostPadDuration);
    }

    public double getSlewDuration(Angle iDist) {
        // Looks the angle up in the visit slew table parsed at construction.
        double lDist = fVisitSlew.getSlewDuration(iDist);
        return lDist;
    }

    /**
     * For moving targets the passed distance is ignored: the dither overhead table is read at a
     * fixed 30 arcseconds and the fine-guide reacquisition duration is subtracted. Example: a
     * table value of 60 at 30 arcsec and a reacquisition duration of 20 give 40. For a fixed
     * target, the table value at iDist is returned unchanged.
     */
    public double getGSOverhead(Angle iDist, boolean iIsMovingTarget) {
        Angle lDist;
        double lMovingTargetOverheadSubtraction;

        if (iIsMovingTarget) {
            lDist = Angle.arcsecs(30.0);  // 30 arc seconds
            lMovingTargetOverheadSubtraction = getGsReacqFineGuideDuration();
        } else {
            lDist = iDist;
            lMovingTargetOverheadSubtraction = 0.;
        }

        double lGSOverhead = fGsDitherOverhead.getGSOverhead(lDist) - lMovingTargetOverheadSubtraction;
        return lGSOverhead;
    }

    public double getGSLongReacqOverhead() {
        // Example: a maximum table overhead of 100 yields 116.
        return fGsDitherOverhead.getMaxGSOverhead() + 16;  // 16 is worst case long reacq attempt in AGT
    }

    public Angle getSplittingDistance(double iLat) {
        // Looks the splitting distance up by latitude in the visit splitting table.
        Angle lDist = fSplitting.getSplittingDistance(iLat);
        return lDist;
    }

    public int getNumFrames(int iDataModeID) {
        // Each data mode getter looks the mode up by ID on every call and reads one attribute from
        // it.
        return fDataMode.getDataMode(iDataModeID).getNumFrames();
    }

    public int getFrameDivisor(int iDataModeID) {
        return fDataMode.getDataMode(iDataModeID).getFrameDivisor();
    }

    public int getGroupGap(int iDataModeID) {
        return fDataMode.getDataMode(iDataModeID).getGroupGap();
    }

    public int getNumResets1(int iDataModeID) {
        return fDataMode.getDataMode(iDataModeID).getNumResets1();
    }

    public int getNumResets2(int iDataModeID) {
        return fDataMode.getDataMode(iDataModeID).getNumResets2();
    }

    //More PRD objects

    public Shutters getCurrentMsaShutterConfiguration() {
        // MSA state comes from the manager created with the constructor's shutter factory; the
        // fallback instance passes a null factory.
        return msaPrd.getCurrentMsaShutterConfiguration();
    }

    public Shutters getMsaStateByVersion(String iVersion) {
        // Looks a stored shutter state up by version string through the MSA manager.
        return msaPrd.getMsaStateByVersion(iVersion);
    }

    public String getCurrentVersion() {
        return msaPrd.getCurrentVersion();
    }

    //SIAF

    public SiafEntries getSiafEntries() {
        // Built on the first call and reused on later calls. The map is keyed by each stream
        // opened through getPrdFile, with its path as the value, one entry for each of the five
        // SIAF files.
        if (fSiafPrd == null)
            fSiafPrd = new SiafPrd(
                    ImmutableList.of(
                            "SIAFXML/SIAFXML/FGS_SIAF.xml",
                            "SIAFXML/SIAFXML/MIRI_SIAF.xml",
                            "SIAFXML/SIAFXML/NIRCam_SIAF.xml",
                            "SIAFXML/SIAFXML/NIRISS_SIAF.xml",
                            "SIAFXML/SIAFXML/NIRSpec_SIAF.xml"
                    )
                            .stream()
                            .collect(Collectors.toMap(PRD_PACKAGE::getPrdFile, Function.identity()))
            );

        return fSiafPrd.getEntries();
    }

    // MSA Shutters

    private double getMsaShutterHeightMeters(int iQuadrant) {
        // Quadrants are numbered from 1; the mean methods below iterate 1 to 4.
        return msaPrd.getMsaShutterHeightMeters(iQuadrant);
    }

    private double getMsaShutterWidthMeters(int iQuadrant) {
        return msaPrd.getMsaShutterWidthMeters(iQuadrant);
    }

    public double getMeanMsaShutterHeightMeters() {
        // Averages quadrants 1 through 4 inclusive. The range is never empty, so getAsDouble
        // cannot throw. Example: heights 2, 2, 3 and 3 give 2.5.
        return IntStream.rangeClosed(1, 4)
                .mapToDouble(this::getMsaShutterHeightMeters)
                .average()
                .getAsDouble();
    }

    public double getMeanMsaShutterWidthMeters() {
        return IntStream.rangeClosed(1, 4)
                .mapToDouble(this::getMsaShutterWidthMeters)
                .average()
                .getAsDouble();
    }

    public double getMeanBarFractionalWidth() {
        // For each quadrant this takes half of one minus the ratio of aperture width to shutter
        // width, then averages over the four quadrants. Example: an aperture of 0.8 in a shutter
        // of 1.0 gives 0.5 × 0.2 = 0.1. The float literal 1.0f is widened to double before the
        // subtraction.
        double width = IntStream.rangeClosed(1, 4)
                .mapToObj(this::getQuadrant)
                .mapToDouble(q -> 0.5 * (1.0f - (q.getApertureWidthMeters() / q.getShutterWidthMeters())))
                .average()
                .getAsDouble();

        return width;
    }

    public MsaFile.Quadrant getQuadrant(int iQuadrant) {
        return msaPrd.getQuadrant(iQuadrant);
    }

    public MsaFile.Slit getSlit(int iSlit) {
        return msaPrd.getSlit(iSlit);
    }

    public int getMsaColumnsPerQuadrant() {
        return msaPrd.getMsaColumnsPerQuadrant();
    }

    public int getMsaRowsPerQuadrant() {
        return msaPrd.getMsaRowsPerQuadrant();
    }

    public int getQuadrantGapInShutters() {
        return msaPrd.getQuadrantGapInShutters();
    }

    public MsaResourceResolver getMsaResolver() {
        return msaPrd.getMsaResolver();
    }

    // MIRI Boresight offsets.

    public Point2D.Double getMiriSciOffset(String lApertureName, String lFilterName) {
        // Looks the pair up in the science table; the names must match that table's keys exactly.
        return fMiriSciBoresightCorrection.getOffset(lApertureName, lFilterName);
    }

    public Point2D.Double getMiriTaOffset(String lApertureName, String lFilterName) {
        return fMiriTaBoresightCorrection.getOffset(lApertureName, lFilterName);
    }

    // Subarray Parameters
    // FGS - Query these with the appropriate OSS in case we need to grab subarry data from sips

    public int getFgsRows(String iFgsSubarrayName, Project iOss) {
        // The subarray getters pick the loaders registered for iOss, then query by subarray name.
        // FGS, NIRISS and NIRCam use the name alone, while MIRI and NIRSpec also need the readout
        // pattern.
        return fSubarrayLoaders.get(iOss).fFgsSubarrays.getRows(iFgsSubarrayName);
    }

    public int getFgsColumns(String iFgsSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fFgsSubarrays.getColumns(iFgsSubarrayName);
    }

    public double getFgsFrameReadTime(String iFgsSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fFgsSubarrays.getFrameReadTime(iFgsSubarrayName);
    }

    public int getFgsNumResetRows(String iFgsSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fFgsSubarrays.getNumResetRows(iFgsSubarrayName);
    }

    public int getFgsNumOutputs(String iFgsSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fFgsSubarrays.getNumOutputs(iFgsSubarrayName);
    }

    public int getFgsNImagesMax(String iFgsSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fFgsSubarrays.getNImagesMax(iFgsSubarrayName);
    }

    public int getFgsNRowsPktMax(String iFgsSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fFgsSubarrays.getNRowsPktMax(iFgsSubarrayName);
    }

    // NIRISS - Query these with the appropriate OSS in case we need to grab subarry data from sips

    public int getNirissRows(String iNirissSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirissSubarrays.getRows(iNirissSubarrayName);
    }

    public int getNirissColumns(String iNirissSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirissSubarrays.getColumns(iNirissSubarrayName);
    }

    public double getNirissFrameReadTime(String iNirissSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirissSubarrays.getFrameReadTime(iNirissSubarrayName);
    }

    public int getNirissNumResetRows(String iNirissSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirissSubarrays.getNumResetRows(iNirissSubarrayName);
    }

    public int getNirissNumOutputs(String iNirissSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirissSubarrays.getNumOutputs(iNirissSubarrayName);
    }

    public int getNirissNImagesMax(String iNirissSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirissSubarrays.getNImagesMax(iNirissSubarrayName);
    }

    public int getNirissNRowsPktMax(String iNirissSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirissSubarrays.getNRowsPktMax(iNirissSubarrayName);
    }

    // MIRI - Query these with the appropriate OSS in case we need to grab subarry data from sips

    public int getMiriRows(String iMiriSubarrayName, String iReadoutPatternName, Project iOss) {
        // The readout pattern is part of the MIRI lookup, just as the MIRI branch of
        // getSubarrayFrametime indexes by pattern first.
        return fSubarrayLoaders.get(iOss).fMiriSubarrays.getRows(iMiriSubarrayName, iReadoutPatternName);
    }

    public int getMiriColumns(String iMiriSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fMiriSubarrays.getColumns(iMiriSubarrayName, iReadoutPatternName);
    }

    public double getMiriFrameReadTime(String iMiriSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fMiriSubarrays.getFrameReadTime(iMiriSubarrayName, iReadoutPatternName);
    }

    public boolean isValidMiriSubarrayReadoutPattern(String iSubarrayName, String iReadoutPatternName, Project iOss) {
        // Reports whether this Project's MIRI loader knows the subarray and pattern pair.
        return fSubarrayLoaders.get(iOss).fMiriSubarrays.isValidSubarrayReadoutPattern(iSubarrayName, iReadoutPatternName);
    }

    public int getMiriNumOutputs(String iMiriSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fMiriSubarrays.getNumOutputs(iMiriSubarrayName, iReadoutPatternName);
    }

    public int getMiriNImagesMax(String iMiriSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fMiriSubarrays.getNImagesMax(iMiriSubarrayName, iReadoutPatternName);
    }

    public int getMiriNRowsPktMax(String iMiriSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fMiriSubarrays.getNRowsPktMax(iMiriSubarrayName, iReadoutPatternName);
    }

    // NIRSpec - Query these with the appropriate OSS in case we need to grab subarry data from sips

    public int getNirSpecRows(String iNirSpecSubarrayName, String iReadoutPatternName, Project iOss) {
        // NIRSpec subarray queries are answered here, but getStripeParams has no NIRSpec branch
        // and rejects that instrument.
        return fSubarrayLoaders.get(iOss).fNirSpecSubarrays.getRows(iNirSpecSubarrayName, iReadoutPatternName);
    }

    public int getNirSpecColumns(String iNirSpecSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirSpecSubarrays.getColumns(iNirSpecSubarrayName, iReadoutPatternName);
    }

    public double getNirSpecFrameReadTime(String iNirSpecSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirSpecSubarrays.getFrameReadTime(iNirSpecSubarrayName, iReadoutPatternName);
    }

    public int getNirSpecNumResetRows(String iNirSpecSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirSpecSubarrays.getNumResetRows(iNirSpecSubarrayName, iReadoutPatternName);
    }

    public int getNirSpecNumOutputs(String iNirSpecSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirSpecSubarrays.getNumOutputs(iNirSpecSubarrayName, iReadoutPatternName);
    }

    public int getNirSpecNImagesMax(String iNirSpecSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirSpecSubarrays.getNImagesMax(iNirSpecSubarrayName, iReadoutPatternName);
    }

    public int getNirSpecNRowsPktMax(String iNirSpecSubarrayName, String iReadoutPatternName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirSpecSubarrays.getNRowsPktMax(iNirSpecSubarrayName, iReadoutPatternName);
    }

    // NIRCam - Query these with the appropriate OSS in case we need to grab subarry data from sips

    public int getNirCamRows(String iNirCamSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.getRows(iNirCamSubarrayName);
    }

    public int getNirCamColumns(String iNirCamSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.getColumns(iNirCamSubarrayName);
    }

    protected int getDefaultNirCamDetectorOutputs(String iSubarrayName, Project iOss) {
        // Protected, like getSubarrayOssVersions and getAllLegalNirCamOutputs, so only subclasses
        // and same-package code can call it.
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.getDefaultNumOutputs(iSubarrayName);
    }

    protected Set<Integer> getAllLegalNirCamOutputs(Project iOss) {
        // Returns the legal output counts across the NIRCam subarray table for the given Project.
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.getAllLegalNumOutputs();
    }

    public double getNirCamFrameReadTime(String iNirCamSubarrayName, Project iOss) {
        // This overload asks the loader without an output count. The next one passes an Integer
        // count, which may be null, and the loader decides what that means.
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.getFrameReadTime(iNirCamSubarrayName);
    }

    public double getNirCamFrameReadTime(String iNirCamSubarrayName, Integer iNumOutputs, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.getNirCamFrameReadTime(iNirCamSubarrayName, iNumOutputs);
    }

    public int getNirCamNumResetRows(String iNirCamSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.getNumResetRows(iNirCamSubarrayName);
    }

    public int getNirCamNImagesMax(String iNirCamSubarrayName, Integer iNumOutputs, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.getNImagesMax(iNirCamSubarrayName, iNumOutputs);
    }

    public int getNirCamNRowsPktMax(String iNirCamSubarrayName, Integer iNumOutputs, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.getNRowsPktMax(iNirCamSubarrayName, iNumOutputs);
    }

    // Query these with the appropriate OSS in case we need to grab subarry data from sips
    public boolean isNirCamPointSource(String iNirCamSubarrayName, Project iOss) {
        // These classification flags are read from the NIRCam subarray table for the given
        // Project.
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.isPointSource(iNirCamSubarrayName);
    }

    public boolean isNirCamExtendedSource(String iNirCamSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.isExtendedSource(iNirCamSubarrayName);
    }

    public boolean isNirCamSubGrism(String iNirCamSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.isSubGrism(iNirCamSubarrayName);
    }

    public boolean isNirCamAsicStripe(String iNirCamSubarrayName, Project iOss) {
        return fSubarrayLoaders.get(iOss).fNirCamSubarrays.isAsicStripe(iNirCamSubarrayName);
    }

    // Select SIAF data

    public List<String> getSiafNames(boolean iIncludeTransform) {
        // iIncludeTransform is passed straight to the SIAF manager.
        return fSiaf.getSiafNames(iIncludeTransform);
    }

    public Collection<? extends String> getSiafNamesByInstrumentName(String iInstrumentName, boolean iIncludeTransform) {
        return fSiaf.getSiafNamesByInstrumentName(iInstrumentName, iIncludeTransform);
    }

    // get offset from generic SIAF entry
    public Point2D.Double getMiriBoresightTaOffset(SiafEntry iAperture, Filter iFilter) {
        // Compound apertures share one table entry under the literal name MIRIFU*, while other
        // apertures use their own name. The filter enum constant's name() is used in every case.
        String lApertureName;
        if (iAperture.AperType == SiafEntry.SiafType.COMPOUND) {
            lApertureName = "MIRIFU*";
        } else {
            lApertureName = iAperture.getApertureName();
        }

        String lFilterName = iFilter.name();
        return getMiriTaOffset(lApertureName, lFilterName);
    }

    public Point2D.Double getMiriBoresightSciOffset(SiafEntry iAperture, Filter iFilter) {
        String lApertureName;
        String lFilterName;
        // The filter is replaced by ALL for compound apertures and for any aperture whose name
        // starts with MIRIM_SLIT or MIRIM_SUBSLIT, including longer names with those prefixes.
        // Only the remaining apertures use the filter name. Example: a non-compound MIRIM_SLITX
        // with any filter looks up (MIRIM_SLITX, ALL).
        if (iAperture.AperType == SiafEntry.SiafType.COMPOUND) {
            lApertureName = "MIRIFU*";
            lFilterName = "ALL";
        } else if (iAperture.getApertureName().startsWith("MIRIM_SLIT") || iAperture.getApertureName().startsWith("MIRIM_SUBSLIT")) {
            lApertureName = iAperture.getApertureName();
            lFilterName = "ALL";
        } else {
            lApertureName = iAperture.getApertureName();
            lFilterName = iFilter.name();
        }
        return getMiriSciOffset(lApertureName, lFilterName);
    }

    @Override
    public double getF070LPRefWavelength() {
        // Each reference wavelength is the planning parameter scaled by 1e-6; for example a stored
        // 1.0 is returned as 1.0e-6.
        return fMsaPlanningParameters.F070LP_ref_wavel * 1.e-6;
    }

    @Override
    public double getF100LPRefWavelength() {
        return fMsaPlanningParameters.F100LP_ref_wavel * 1.e-6;
    }

    @Override
    public double getF170LPRefWavelength() {
        return fMsaPlanningParameters.F170LP_ref_wavel * 1.e-6;
    }

    @Override
    public double getF290LPRefWavelength() {
        return fMsaPlanningParameters.F290LP_ref_wavel * 1.e-6;
    }

    @Override
    public double getCLEARRefWavelength() {
        return fMsaPlanningParameters.CLEAR_ref_wavel * 1.e-6;
    }

    @Override
    public double getF110WRefWavelength() {
        return fMsaPlanningParameters.F110W_ref_wavel * 1.e-6;
    }

    @Override
    public double getF140XRefWavelength() {
        return fMsaPlanningParameters.F140X_ref_wavel * 1.e-6;
    }

    @Override
    public double getSpectralOverlapThreshold() {
        // Unlike the wavelengths above, the remaining planning values are returned unscaled.
        return fMsaPlanningParameters.spectral_overlap_thresh;
    }

    @Override
    public double getMsaPlatescale() {
        return fMsaPlanningParameters.avg_plate_scale;
    }

    @Override
    public int getPrismMinSeparation() {
        return fMsaPlanningParameters.prism_disp_sep;
    }

    @Override
    public int getGratingMinSeparation() {
        return fMsaPlanningParameters.min_sep_gratings;
    }

    @Override
    public double getMarginTightlyConstrained() {
        return fMsaPlanningParameters.margin_tightly_constr;
    }

    @Override
    public double getMarginConstrained() {
        return fMsaPlanningParameters.margin_constr;
    }

    @Override
    public double getMarginMidpoint() {
        return fMsaPlanningParameters.margin_midpoint;
    }

    @Override
    public double getMarginUnconstrained() {
        return fMsaPlanningParameters.margin_unconstr;
    }

    @Override
    public int getMsataRefStarWindowDisp() {
        return fMsaPlanningParameters.MSATA_refstar_window_disp;
    }

    @Override
    public int getMsataRefStarWindowXdisp() {
        return fMsaPlanningParameters.MSATA_refstar_window_xdisp;
    }

    @Override
    public List<MsaReferenceStarBin> getMsaReferenceStarBins() {
        return fMsaPlanningParameters.msaReferenceStarBins;
    }

    @Override
    public int getVisitStartOverheadDuration() {
        // The start overhead is the sum of two timing model fields; for example 60 + 120 gives
        // 180. The in-between and end overheads below are single fields.
        return fTimingModel.fOssOpeConstraintDuration + fTimingModel.fVisitStartOverheadDuration;
    }

    @Override
    public int getVisitInBetweenOverheadDuration() {
        return fTimingModel.fVisitInBetweenOverheadDuration;
    }

    @Override
    public int getVisitEndOverheadDuration() {
        return fTimingModel.fVisitEndOverheadDuration;
    }

    @Override
    public double getMiriTaDataTransferRate() {
        return fTimingModel.fMiriTaDataTransferRate;
    }

    public boolean isInCrowdedField(Point2D iGalactic) {
        // A null position returns false without consulting the crowded-circle table.
        return iGalactic != null && fCrowdedFgsCircles.isInCrowdedField(iGalactic);
    }

    public float[] getDetectorWavelengths(String iGratingFilter, MsaShutterMapFactory.ShutterPosition iShutter) {
        // Delegates to the wavelength tables loaded from the package, selected by grating/filter
        // name and shutter position.
        return fMsaWavelengthTables.getWavelengths(iGratingFilter, iShutter);
    }

    // The wavelengths in the tables are specified in microns to 2 places after the decimal so this
    // rounds the choosen min/max wavelength to 2 places after the decimal to avoid unnecessary
    // wavelenghts outside the range of the tables from being included in the wavelength chant
    public double getGratingFilterMinWavelengh(String iGratingFilter) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so binary representation
        // does not tip the rounding. 0.605 rounds HALF_UP to 0.61, and 0.6049 rounds to 0.60.
        return BigDecimal.valueOf(fMsaWavelengthTables.getMinWavelength(iGratingFilter)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public double getGratingFilterMaxWavelengh(String iGratingFilter) {
        // Applies the same two-place HALF_UP rounding to the maximum; for example 5.275 becomes
        // 5.28.
        return BigDecimal.valueOf(fMsaWavelengthTables.getMaxWavelength(iGratingFilter)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public List<SusceptibilityRegions.SusceptibilityRegion> getNirissSusceptibilityRegions() {
        // Returns the regions field of the object parsed at construction.
        return fNirissSusceptibilityRegions.regions;
    }

    public List<SusceptibilityRegions.SusceptibilityRegion> getNircamSusceptibilityRegions() {
        // When the feature flag was off at construction, this reflects a SusceptibilityRegions
        // built from null.
        return fNircamSusceptibilityRegions.regions;
    }

    public int getMtShadowMinimumIntervalInDays() {
        // Integer division by 86400 seconds truncates: 172800 gives 2, and 259199 still gives 2.
        return fVisitScheduling.fMtShadowMinimumInterval / (24 * 60 * 60);
    }

    public int getMtShadowIntervalOffsetInDays() {
        // Uses the same truncating conversion, so an offset under one day becomes 0.
        return fVisitScheduling.fMtShadowIntervalOffset / (24 * 60 * 60);
    }

    public FrameTime.StripeParams getStripeParams(Project iOss, String iInstrument, String iSubarray, String iReadoutPattern) {
        // An unregistered Project makes lOssSubarrays null, and the helper then throws
        // NullPointerException.
        SubarrayLoaders lOssSubarrays = fSubarrayLoaders.get(iOss);
        return getSubarrayFrametime(iInstrument, iSubarray, iReadoutPattern, lOssSubarrays).getStripeParams();
    }

    /**
     * NIRCam and MIRI tables are nested by readout pattern, then subarray; NIRISS and FGS are
     * keyed by subarray only. Any other instrument, including NIRSpec, throws
     * IllegalArgumentException. A missing pattern makes the inner get throw NullPointerException.
     * A missing subarray returns null, and the call to getStripeParams on it then throws.
     */
    private static <Shutters> FrameTime getSubarrayFrametime(String iInstrument, String iSubarray, String iReadoutPattern, SubarrayLoaders lOssSubarrays) {
        FrameTime time;
        switch (iInstrument) {
            case "NIRCam":
                time = lOssSubarrays.fNirCamSubarrays.subarrayMap().get(iReadoutPattern).get(iSubarray);
                break;
            case "NIRISS":
                time = lOssSubarrays.fNirissSubarrays.subarrayMap().get(iSubarray);
                break;
            case "FGS":
                time = lOssSubarrays.fFgsSubarrays.subarrayMap().get(iSubarray);
                break;
            case "MIRI":
                time = lOssSubarrays.fMiriSubarrays.subarrayMap().get(iReadoutPattern).get(iSubarray);
                break;
            default:
                throw new IllegalArgumentException("Invalid instrument: " + iInstrument);
        }
        return time;
    }


    /**
     * Groups the five per-instrument loaders for one Project, each constructed from its subarray
     * XML and that Project. NIRSpec and MIRI share the MirNrsSubarrayLoader type but read
     * different files.
     */
    private static class SubarrayLoaders {
        // Each Element Acts as a Cache.  On OSS the lists should be empty.
        private final FgsSubarrayLoader fFgsSubarrays;
        private final FgsNisSubarrayLoader fNirissSubarrays;
        private final MirNrsSubarrayLoader fNirSpecSubarrays;
        private final MirNrsSubarrayLoader fMiriSubarrays;
        private final NrcSubarrayLoader fNirCamSubarrays;

        private SubarrayLoaders(Project iOSS) {
            // Every new SubarrayLoaders reads all five files again, so each registered Project
            // costs five more parses.
            fFgsSubarrays = new FgsSubarrayLoader(PRD_PACKAGE.readResource("subarraysXML/subarraysXML/FGS_Subarrays.xml"), iOSS);
            fNirissSubarrays = new FgsNisSubarrayLoader(PRD_PACKAGE.readResource("subarraysXML/subarraysXML/NIRISS_Subarrays.xml"), iOSS);
            fNirSpecSubarrays = new MirNrsSubarrayLoader(PRD_PACKAGE.readResource("subarraysXML/subarraysXML/NIRSpec_Subarrays.xml"), iOSS);
            fMiriSubarrays = new MirNrsSubarrayLoader(PRD_PACKAGE.readResource("subarraysXML/subarraysXML/MIRI_Subarrays.xml"), iOSS);
            fNirCamSubarrays = new NrcSubarrayLoader(PRD_PACKAGE.readResource("subarraysXML/subarraysXML/NIRCam_Subarrays.xml"), iOSS);
        }
    }


    //FGS PARAMS (not so many)
    public double getGSFixedBrightestMag(Integer iFgs) {

        // Guide-star magnitude limits come from the fine guidance file, selected by FGS number;
        // the Integer is passed through unchanged.
        return fFineGuidanceSensor.getGSFixedBrightestMag(iFgs);
    }

    public double getGSFixedFaintestMag(Integer iFgs) {

        return fFineGuidanceSensor.getGSFixedFaintestMag(iFgs);
    }

    public double getGSMovingBrightestMag(Integer iFgs) {

        return fFineGuidanceSensor.getGSMovingBrightestMag(iFgs);
    }

    public double getGSMovingFaintestMag(Integer iFgs) {

        return fFineGuidanceSensor.getGSMovingFaintestMag(iFgs);
    }


    public Point2D.Double getCoronOffset(String iAperture) {
        // Looks the coronagraphic offset up by aperture name in the NIRCam offsets table.
        return fNirCamCoronOffsets.getCoronOffset(iAperture);
    }

}
