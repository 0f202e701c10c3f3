package edu.belsavel.jwst.apt.model.template;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PsfReferences;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.pointing.IdealFrameSelector;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcInterface;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

public abstract class JwstExposureSpecification extends AbstractTinaDocumentElement {

    /**
     * These PRD-derived constants are read once during class initialization, so the PrdManager
     * singleton must already be usable then.
     */
    protected static final int DATA_ACQ_CONFIG_OVERHEAD_TIME = PrdManager.getInstance().getNirCamDataAcqConfigDuration();
    protected static final int DATA_ACQ_REPEAT_TIME = PrdManager.getInstance().getDataAcqRepeatDuration();
    /**
     * This is the divisor in getDataAcqConfigTime: frames × detectors / 3200, rounded to whole
     * seconds per config.
     */
    protected static final double DATA_ACQ_FPI_PER_SECOND = 3200;
    static final int MT_TLM_DURATION = PrdManager.getInstance().getMovingTargetTlmDuration();
    protected static final Double FINEGUIDE_DATA_RATE_MBPERSEC = 0.018;
    protected static final Double TRACK_DATA_RATE_MBPERSEC = 0.077;

    private static final PrdManager sPRD = PrdManager.getInstance();
    private static final double BACKGROUND_ROW_RESET_DURATION = sPRD.getBackgroundRowResetDuration();

    private static final java.lang.Double MAX_COMBINED_DATA_RATE_MBPERSEC = sPRD.getMaxCombinedDataRateInMbPerSec();
    private static final java.lang.Double MAX_PRIME_DATA_RATE_MBPERSEC = sPRD.getMaxPrimeDataRateInMbPerSec();

    /**
     * ExposureType is used to generate exposure-type specific field names,
     * such as "Acq Groups/Int" and "Short Exposure Duration", and a printable
     * name for each kind of exposure.
     */
    public enum ExposureType {

        /**
         * Types with an empty prefix share SCIENCE's field names. For example, DIRECT_IMAGE and
         * GRISM both use "Groups/Int".
         */
        SCIENCE("", "Science"),
        AUTOCAL("", "Autocal"),
        ACQUISITION("Acq ", "Acquisition"),
        CONFIRMATION("Conf. ", "Confirmation"),
        SHORT("Short ", "Short"),
        LONG("Long ", "Long"),
        DIRECT_IMAGE("", "Direct Image"),
        GRISM("", "Grism (Long Wavelength)"),
        POINTING_VERIFICATION("PV ", "Pointing Verification"),
        OUT_OF_FIELD("", "Out of Field"),
        SETUP("Setup ", "Setup");

        private static final String SUBARRAY = "Subarray";
        private static final String READOUT_PATTERN = "Readout Pattern";
        public static final String NUMBER_OF_EXPS = "Exposures/Dith";
        private static final String NUMBER_OF_GROUPS = "Groups/Int";
        private static final String NUMBER_OF_INTS = "Integrations/Exp";
        private static final String TOTAL_DITHERS = "Total Dithers";
        private static final String TOTAL_INTEGRATIONS = "Total Integrations";
        private static final String AUTOCALFIELD = "Autocal";
        private static final String CALCULATED_PHOTON_COLLECT_DURATION = "Photon Collect Duration";
        private static final String TOTAL_PHOTON_COLLECT_DURATION = "Total Photon Collect Duration";
        private static final String EXPOSING_DURATION = "Exposing Duration";
        private static final String EXPOSURE_DURATION = "Exposure Duration";
        private static final String TOTAL_EXPOSURE_TIME = "Total Exposure Time";
        private static final String ETC_ID = "Optional ETC ID";
        private static final String MSA_CONFIGURATION = "MSA Configuration";

        /**
         * fFieldPrefix is used when defining the field name of per-exposure-type attributes.
         * For example, "Groups/Int" field for a SHORT exposure is "Short Groups/Int".
         */
        private final String fFieldPrefix;
        private final String fPrintableString;

        /**
         * Build an instance of ExposureType.
         */
        ExposureType(String fieldPrefix, String iPrintableString) {
            // The prefix carries its own trailing space, so the result is "Short Groups/Int" with
            // no separator added.
            fFieldPrefix = fieldPrefix;
            fPrintableString = iPrintableString;
        }

        public String getPrefix() {
            return fFieldPrefix;
        }

        public String getPrintableString() {
            return fPrintableString;
        }

        public String getSubarrayFieldName() {
            return getPrefix() + SUBARRAY;
        }

        public String getReadoutPatternFieldName() {
            return getPrefix() + READOUT_PATTERN;
        }

        public String getNumberOfExposuresFieldName() {
            return getPrefix() + NUMBER_OF_EXPS;
        }

        public String getNumberOfGroupsFieldName() {
            return getPrefix() + NUMBER_OF_GROUPS;
        }

        public String getNumberOfIntegrationsFieldName() {
            return getPrefix() + NUMBER_OF_INTS;
        }

        public String getTotalDithersFieldName() {
            return getPrefix() + TOTAL_DITHERS;
        }

        public String getTotalIntegrationsFieldName() {
            return getPrefix() + TOTAL_INTEGRATIONS;
        }

        public String getAutocalFieldName() {
            return getPrefix() + AUTOCALFIELD;
        }

        public String getCalculatedExpDurationFieldName() {
            return getPrefix() + CALCULATED_PHOTON_COLLECT_DURATION;
        }

        public String getPhotonCollectingTimeFieldName() {
            return getPrefix() + TOTAL_PHOTON_COLLECT_DURATION;
        }

        public String getExposingDurationFieldName() {
            return getPrefix() + EXPOSING_DURATION;
        }

        public String getExposureDurationFieldName() {
            return getPrefix() + EXPOSURE_DURATION;
        }

        public String getTotalExposureTimeFieldName() {
            return getPrefix() + TOTAL_EXPOSURE_TIME;
        }

        // The ETC ID field name carries no exposure-type prefix, so it is
        // the same no matter what type of exposure we are dealing with.
        public String getEtcIdFieldName() {
            return ETC_ID;
        }

        public String getMsaConfigurationFieldName() {
            return getPrefix() + MSA_CONFIGURATION;
        }

    }

    public enum DmsNote {
        WFSC_LOS_JITTER,
        WFSC_FINE_PHASING
    }

    static {
        // Associate a form builder with this class
        FormFactory.registerFormBuilder(JwstExposureSpecification.class, new JwstExposureSpecificationFormBuilder<>());
    }
    /**
     * This flag alone chooses SETUP or SCIENCE in getExposureType.
     */
    private final CosiBoolean fSetup = CosiBoolean.make(false);

    // Fields
    public final CosiConstrainedInt numberOfGroupsField = JwstTemplateFieldFactory.makeNumberOfGroupsField(this);
    public final CosiConstrainedInt numberOfIntegrationsField = JwstTemplateFieldFactory.makeNumberOfIntsField(this);
    public final CosiConstrainedInt numExps = JwstTemplateFieldFactory.makeNumberOfExpsField(this);
    public final CosiConstrainedInt totalDithersField = JwstTemplateFieldFactory.makeTotalDithersField(this);
    /**
     * Each derived property recomputes through its calculator, and a constraint below copies it
     * into the paired field.
     */
    protected final CosiDerivedProperty<Integer> totalDithers = CosiDerivedProperty.createUninitializedProperty("Total Dithers", this, 0, new TotalDithersCalculator());
    public final CosiConstrainedInt totalIntegrationsField = JwstTemplateFieldFactory.makeTotalIntegrationsField(this);
    protected final CosiDerivedProperty<Integer> totalIntegrations = CosiDerivedProperty.createUninitializedProperty("Total Integrations", this, 0, new TotalIntegrationsCalculator());
    public final CosiConstrainedDouble calculatedExpDurField = JwstTemplateFieldFactory.makeCalculatedExpDurField(this);
    protected final CosiDerivedProperty<Double> calculatedPhotonCollectDur = CosiDerivedProperty.createUninitializedProperty("Photon Collect Duration", this, 0.0, new PhotonCollectingTimeCalculator());
    public final TinaCosiDerivedField<Double> photonTimeField = JwstTemplateFieldFactory.makePhotonCollectingTimeField(this, new TotalPhotonCollectingTimeCalculator());
    // Exposing Duration is the photon collect duration plus the readout resets time.
    public final CosiDerivedProperty<Double> exposingDurationField
            = JwstTemplateFieldFactory.makeExposingDurationField(this, new ExposingDurationCalculator());
    // Exposure Duration is the photon collect duration plus the overheads
    // of the first exposure in a sequence.
    public final CosiDerivedProperty<Double> exposureDurationField
            = JwstTemplateFieldFactory.makeExposureDurationField(this, new ExposureDurationCalculator());
    public final CosiConstrainedDouble totalExposureTimeField = JwstTemplateFieldFactory.makeTotalExposureTimeField(this);
    public final CosiDerivedProperty<Double> totalExposureTime = CosiDerivedProperty.createUninitializedProperty("Total Exposure Time", this, 0.0, new TotalExposureTimeCalculator());
    public final TinaCosiStringField etcId = JwstTemplateFieldFactory.makeEtcIdField(this);
    public final TinaCosiDerivedValue<Integer> fNumberOfFrames
            = new TinaCosiDerivedValue<>(this,
                    "Total Frames",
                    0,
                    this::calculateNumberOfFrames,
                    0,
                    true);

    /**
     * Subclass fields are not yet assigned while this superclass constructor runs.
     * Cosi.completeInitialization is the last step, after all diagnostics here are registered. The
     * one-group warning is not registered here; a subclass that wants it calls
     * addOneGroupsDiagnosticConstraint itself.
     */
    public JwstExposureSpecification() {
        addEtcIdDiagnosticConstraints();
        addExpTimeDiagnosticConstraints();
        addNexpParallelDiagnosticConstraint();
        addMinDithersDiagnosticConstraint();
        addOssSubarrayVersionDiagnosticConstraint();
        setEmbedded(true);
        Cosi.completeInitialization(this, JwstExposureSpecification.class);
    }

// Getters
    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    public abstract JwstTemplate<?> getTemplate();

    public JwstObservation getObservation() {
        return Optional.ofNullable(getTemplate()).map(JwstTemplate::getParent).orElse(null);
    }

    /* 
     * Returns the one-indexed number of this exposure spec, according to its position in the template.  
     */
    public Integer getNumber() {
        JwstTemplate<?> lTemplate = getTemplate();
        if (lTemplate == null) {
            return null;
        }

        // list of science exposures without acq, etc.
        int lIndex = lTemplate.getScienceExposures().indexOf(this);

        // if not included, return null
        if (lIndex == -1) {
            return null;
        }

        // otherwise return the one-indexed integer
        return lIndex + 1;
    }

    /**
     * Get the 0-indexed position of this exposure in the template's list of
     * only science exposures, excluding acq, autocal, etc., or -1 if absent.
     */
    private int getExposureIndex() {
        return Optional.ofNullable(getTemplate())
                .map(JwstTemplate::getScienceExposures)
                .map(iExps -> iExps.indexOf(this))
                .orElse(-1);
    }

    public List<Optional<JwstExposureSpecification>> getParallelExposures() {
        int lIndex = getExposureIndex();
        // Parallel exposures are matched to this one by position in the science-exposure lists.
        // The result has one slot per parallel template, and a slot is empty when that template
        // has too few exposures. For example, index 2 against parallel templates of 5 and 2
        // exposures gives [exposure 2, empty]. The result is an empty list when this is not the
        // prime template or the exposure is not a science exposure.
        if (getTemplate().isCoordinatedParallelAndPrime() && lIndex >= 0) {
            List<JwstTemplate<? extends JwstInstrument>> lParallelTemplates = getTemplate().getObservation().getOnlyParallelTemplates();
            return lParallelTemplates.stream()
                    .map(JwstTemplate::getScienceExposures)
                    .map(exps -> (exps.size() > lIndex ? Optional.of(exps.get(lIndex)) : Optional.<JwstExposureSpecification>empty()))
                    .collect(Collectors.toList());
        }
        return ImmutableList.of();
    }

    public Optional<JwstExposureSpecification> getPrimeExposure() {
        int lIndex = getExposureIndex();
        // This mirrors getParallelExposures: the prime's science exposure at the same index is
        // returned. The result is empty when this template is not a coordinated non-prime, or when
        // the prime has too few exposures.
        if (lIndex >= 0 && getTemplate().isCoordinatedParallelAndNonPrime()) {
            JwstTemplate<? extends JwstInstrument> lTemplate = getTemplate().getObservation().getTemplate();
            return Optional.ofNullable(lTemplate)
                    .map(JwstTemplate::getScienceExposures)
                    .flatMap(iExps -> (iExps.size() > lIndex ? Optional.of(iExps.get(lIndex)) : Optional.empty()));
        }
        return Optional.empty();
    }

    public boolean isPureParallelExposure() {
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::isPureParallel)
                .orElse(false);
    }

    public boolean isParallelExposure() {
        return isPureParallelExposure()
                || Optional.ofNullable(getTemplate())
                        .map(JwstTemplate::isCoordinatedParallelAndNonPrime)
                        .orElse(false);
    }

    public boolean isInParallelSet() {
        return isParallelExposure()
                || Optional.ofNullable(getTemplate())
                        .map(JwstTemplate::isCoordinatedParallelAndPrime)
                        .orElse(false);
    }

    public boolean allowsParallels() {
        return true;
    }

    public abstract JwstFilter getPrimaryFilter();

    public abstract String getPrimaryFilterAsString();

    /**
     * A new list is returned on each call; it is empty when there is no primary filter.
     */
    public List<JwstFilter> getFilters() {
        ArrayList<JwstFilter> lFilters = new ArrayList<>();
        if (getPrimaryFilter() != null) {
            lFilters.add(getPrimaryFilter());
        }
        return lFilters;
    }

    /**
     * Provides PSF reference specs extracted from the filters of this exposure,
     * one single-filter spec per filter.
     */
    public Stream<PsfReferences.PsfReferenceFilterSpec> getPsfReferenceSpecs() {
        return getFilters().stream().map(PsfReferences.PsfSingleFilterSpec::new);
    }

    // Methods to be overridden as needed
    public List<String> getOpticalElementsAsStrings() {
        List<String> lElements = new ArrayList<>();
        lElements.add(getPrimaryFilterAsString());
        return lElements;
    }

    /**
     * A null count is ignored here, unlike setNumberOfGroups, which passes null through.
     */
    public void setNumberOfExposures(Integer iNumExps) {
        if (iNumExps != null) {
            this.numExps.set(iNumExps);
        }
    }

    public void setNumberOfExposuresFromString(String iNumExps) {
        if (iNumExps != null && iNumExps.length() > 0) {
            this.numExps.setValueFromString(iNumExps);
        }
    }

    public Integer getNumberOfExposures() {
        return this.numExps.get();
    }

    public String getNumberOfExposuresAsString() {
        return numExps.getValueAsString();
    }

    public Integer getNumberOfGroups() {
        return this.numberOfGroupsField.get();
    }

    public String getNumberOfGroupsAsString() {
        return numberOfGroupsField.getValueAsString();
    }

    // This is the number of frame reads that contribute to a group
    public int getGroupFrameReads() {
        // Consecutive groups are separated by skipped frames. For example, 5 groups with NFrame 4
        // and GroupGap 1 give 5 × 4 + 4 × 1 = 24 frame reads. Without a readout pattern both terms
        // are 0.
        Optional<JwstReadoutPattern> readoutPattern = Optional.ofNullable(getReadoutPattern());
        int lNGroups = Optional.ofNullable(getNumberOfGroups()).orElse(0);
        int lNFrame = readoutPattern.map(JwstReadoutPattern::getNFrame).orElse(0);
        int lGroupGap = readoutPattern.map(JwstReadoutPattern::getGroupGap).orElse(0);
        return lNGroups * lNFrame + ((lNGroups - 1) * lGroupGap);
    }

    public Integer getNumberOfScas() {
        JwstTemplate lTemplate = getTemplate();
        return (lTemplate == null) ? null : lTemplate.getNumberOfScas();
    }

    public Integer getNumberOfIntegrations() {
        return this.numberOfIntegrationsField.get();
    }

    public Integer getNumberOfExpandedIntegrations() {
        return getNumberOfIntegrations();
    }

    public String getNumberOfIntegrationsAsString() {
        return numberOfIntegrationsField.getValueAsString();
    }

    public Integer getTotalDithers() {
        return this.totalDithersField.get();
    }

    public String getTotalDithersAsString() {
        return totalDithersField.getValueAsString();
    }

    public Integer getTotalIntegrations() {
        return this.totalIntegrationsField.get();
    }

    public String getTotalIntegrationsAsString() {
        return totalIntegrationsField.getValueAsString();
    }

    public abstract JwstReadoutPattern getReadoutPattern();

    public abstract String getReadoutPatternAsString();

    public Double getCalculatedPhotonCollectDuration() {
        return calculatedPhotonCollectDur.get();
    }

    /**
     * Duration × pointings × exposures. For example, 100.0 s × 3 pointings × 2 exposures = 600.0
     * s. Without a template one pointing is assumed, and a null photon collect duration gives 0.0.
     */
    public Double getTotalPhotonCollectDuration() {
        if (getCalculatedPhotonCollectDuration() == null) {
            return 0.0;
        }

        if (getTemplate() == null) {
            return (getCalculatedPhotonCollectDuration() * 1.0) * getNumberOfExposures();
        }

        return (getCalculatedPhotonCollectDuration() * getNumberOfPointings()) * getNumberOfExposures();
    }

    /**
     * An exposure that is not first in its sequence swaps the first-exposure setup time for the
     * reduced one. For example, 1000 s with 60 s first setup and 20 s reduced setup gives 960 s.
     * The stored field always holds the sequence-start value.
     */
    public Double getExposureDuration(boolean iIsExposureSequenceStart) {
        Double lExposureDuration = exposureDurationField.get();
        if (lExposureDuration != null && !iIsExposureSequenceStart) {
            lExposureDuration = lExposureDuration
                    - getFirstExposureSetupTime()
                    + getReducedExposureSetupTime();
        }
        return lExposureDuration;
    }

    public Double getFirstExposureDuration() {
        return getExposureDuration(true);
    }

    public Integer getExposureDurationAsInteger(boolean iIsExposureSequenceStart) {
        return (int) Math.ceil(getExposureDuration(iIsExposureSequenceStart));
    }

    public Integer getFirstExposureDurationAsInteger() {
        return getExposureDurationAsInteger(true);
    }

    public Double getExposingDuration() {
        return exposingDurationField.get();
    }

    public Integer getExposingDurationAsInteger() {
        return (int) Math.ceil(exposingDurationField.get());
    }

    public Double getTotalExposureTime() {
        return totalExposureTimeField.get();
    }

    public Integer getTotalExposureTimeAsInteger() {
        return (int) Math.ceil(totalExposureTimeField.get());
    }

    public String getEtcId() {
        return etcId.getValueAsString();
    }

// Setters
    public void setNumberOfGroups(Integer iNumGroups) {
        numberOfGroupsField.set(iNumGroups);
    }

    public void setNumberOfGroupsFromString(String iNumGroups) {
        numberOfGroupsField.setValueFromString(iNumGroups);
    }

    public void setNumberOfIntegrations(Integer iIntegrations) {
        numberOfIntegrationsField.set(iIntegrations);
    }

    public void setNumberOfIntegrationsFromString(String iIntegrations) {
        numberOfIntegrationsField.setValueFromString(iIntegrations);
    }

    public void setTotalDithers(Integer iTotalDithers) {
        totalDithersField.set(iTotalDithers);
    }

    public void setTotalDithersFromString(String iTotalDithers) {
        totalDithersField.setValueFromString(iTotalDithers);
    }

    public void setTotalIntegrations(Integer iTotalIntegrations) {
        totalIntegrationsField.set(iTotalIntegrations);
    }

    public void setTotalIntegrationsFromString(String iTotalIntegrations) {
        totalIntegrationsField.setValueFromString(iTotalIntegrations);
    }

    public Integer getNumberOfFrames() {
        return fNumberOfFrames.get();
    }

    public void setEtcId(String iEtcId) {
        etcId.setValueFromString(iEtcId);
    }

    // Factor applied when computing the total number of integrations.
    // This is normally one, but could be different for subclasses.
    public Double getExpSpecSpecificIntsFactor() {
        return 1.0;
    }

    // Methods and support for dithers
    public DitherSpecification getDither() {
        return null;
    }

    public boolean hasDithering() {
        if (getDither() == null || getTemplate() == null) {
            return false;
        }
        return getTemplate().hasDithering();
    }

    /**
     * "Internal Dithering" means that each dither position is the combination
     * of more than one exposure, and calibration combines all images that were
     * taken to form the dither image.  External dithering, on the other hand, is
     * when each dither position is an independent, individual image and must be
     * calibrated individually.
     */
    public boolean hasInternalDithering() {
        return false;
    }

    /**
     * With no dither a single (0, 0) offset is returned, so every exposure counts as one pointing.
     */
    public List<Point2D.Double> getDitherOffsets() {
        DitherSpecification lDither = getDither();
        if (lDither != null) {
            return lDither.getOffsets(this);
        }
        Vector<Point2D.Double> lZeroOffset = new Vector<>();
        lZeroOffset.add(new Point2D.Double(0.0, 0.0));
        return lZeroOffset;
    }

    /**
     * The pointing count is the number of dither offsets, which is always at least 1 because
     * getDitherOffsets returns a single zero offset when there is no dither.
     */
    public int getNumberOfPointings() {
        // If an exposure is a non-prime exposure in a Coordinated Parallel then the matching
        // prime exposure determines what gets returned.  Note: if the prime and parallel
        // templates have different numbers of exposures, this exposure's own dither offsets are used.
        if (getObservation() != null && getObservation().isCoordinatedParallel()
                && getObservation().getParallelTemplateSet() != null
                && getObservation().getTemplate() != null
                && getObservation().getTemplate() != this.getTemplate()) {
            int lIndex = getTemplate().getScienceExposures().indexOf(this);
            if (lIndex != -1
                    && !getObservation().getTemplate().getScienceExposures().isEmpty()
                    && getObservation().getTemplate().getScienceExposures().size()
                    == getTemplate().getScienceExposures().size()) {
                return getObservation().getTemplate().getScienceExposures().get(lIndex).getDitherOffsets().size();
            }
        }
        return getDitherOffsets().size();
    }

    // Returns the size of the pointing data volume, added up over all instances of the pointing.
    public long getDataVolume(JwstVisit iVisit) {
        return iVisit.getAllPointings().stream()
                .filter(p -> p.containsExposure(this))
                .mapToLong(JwstPointing::getDataVolume)
                .sum();
    }

    public long getPointingDataVolume() {

        // Generally, each pixel is represented by two bytes.    
        int lBytesPerPixel = 2;

        // Get several necessary variables, all of which must be non-null.
        Integer lNGrp = getDataVolumeNumberOfGroups();
        Integer lNInt = getNumberOfIntegrations();
        Integer lNDetectors = getNumberOfScas();
        JwstSubarray lSubarray = getSubarray();
        JwstReadoutPattern lReadout = getReadoutPattern();

        // Calculate the number of pixels for each detector from the subarray size and the readout pattern.
        if (lNGrp != null && lNInt != null
                && lNDetectors != null && lSubarray != null
                && lReadout != null) {
            // The final product multiplies groups, integrations, pixels, detectors and bytes. It
            // casts the group count to long first so the whole chain is evaluated in long
            // arithmetic. For example, 10 groups × 2 ints × 4,194,304 pixels × 1 detector × 2
            // bytes = 167,772,160, and a larger exposure of this kind could exceed the int range
            // of about 2.1e9.
            int lNPixels = lSubarray.getNumberOfPixels(lReadout, getOss());

            // Compute total data volume as
            // (bytes per pixel) x (pixels per frame) x (number of groups per int) x (number of ints per exp) x (number of detectors)
            return (long) lNGrp * lNInt * lNPixels * lNDetectors * lBytesPerPixel;
        }

        // If any of the above wasn't found, then return 0.
        return 0;
    }

    public Project getOss() {
        // Without a document the compiled-in OSS default is used.
        return Optional.ofNullable(getTinaDocument())
                .map(JwstProposalSpecification::getOss)
                .orElse(JwstCompatibility.OSS);
    }

    public Integer getDataVolumeNumberOfGroups() {
        return getNumberOfGroups();
    }

    /**
     * Return the list of visits that contain this exposure. This is probably
     * only ever one visit, but there's no sense protecting against anything.
     */
    public List<JwstVisit> getVisits() {
        JwstObservation lObs = getObservation();
        if (lObs == null) {
            return Collections.emptyList();
        }

        return lObs.getVisits().stream()
                .filter(v -> v.getAllPointings().stream().anyMatch(p -> p.containsExposure(this)))
                .collect(Collectors.toList());
    }

    /**
     * Return an appropriate string for naming the type of this Exposure
     */
    @Override
    public String getTypeName() {
        return "JWST Exposure";
    }

    public ExposureType getExposureType() {
        return isSetup() ? ExposureType.SETUP : ExposureType.SCIENCE;
    }

    public DmsNote getDmsNote() {
        return null;
    }

    // Returns the target aperture for an exposure spec, preferring the template-wide override
    // unless this is an acquisition or a parallel exposure.
    public final SiafEntry getAperture() {
        // Optional.orElse evaluates its argument eagerly, so getDefaultAperture() runs even when
        // an override is present. The template's aperture list must therefore be non-empty in
        // every case. Acquisitions and parallel exposures always ignore the override and keep the
        // default aperture.
        return getTemplate().getFiducialPointOverride()
                .filter(aper -> ExposureType.ACQUISITION != getExposureType())
                .filter(aper -> !isParallelExposure())
                .orElse(getDefaultAperture());
    }

    // The apertures to draw for this exposure; by default only the target aperture.
    public List<SiafEntry> getAperturesToDraw() {
        return ImmutableList.of(getAperture());
    }

    protected SiafEntry getDefaultAperture() {
        // The template's first aperture is the default; an empty aperture list throws.
        return getTemplate().getApertures().get(0);
    }

    public SiafEntry getOssAperture() {
        return IdealFrameSelector.idealFrameForPointing(getDefaultAperture().InstrName, getDefaultAperture().AperName, getTemplate());
    }

    // Return the appropriate value for the compilation against the PRD
    public int getOssCompilationTime() {
        // Parallel exposures use the PRD parallel compilation duration instead of the template's.
        if (isParallelExposure()) {
            return sPRD.getParallelCompilationDuration();
        }

        return getTemplate().getOssCompilationTime();
    }

    /**
     * DOM elements are not supported for exposures.
     */
    public Element getDomElement() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns number of detector outputs
     *
     * Definition is placed here as default implementation; instruments with
     * multiple active detectors override it
     */
    public Integer getNumberOfDetectorOutputs() {
        // With no subarray a single output is assumed.
        if (getSubarray() == null) {
            return 1;
        }
        return getSubarray().getNumberOfOutputs(getReadoutPattern(), getOss());
    }

    /**
     * Return the number of seconds required to move the instrument between its
     * last exposed pointing from any previous visit and its first pointing of
     * this visit
     */
    public abstract int getInitialMechMoveTime();

    /**
     * Return the number of seconds required to move the instrument mechanisms
     * between this exposure and another exposure
     */
    abstract public int getMechMoveTime(JwstExposureSpecification iOtherExp);

    /**
     * Helper method to return the subarray for this mode. If template is null
     * then return null
     */
    public JwstSubarray getSubarray() {
        if (getTemplate() != null) {
            return getTemplate().getSubarray();
        } else {
            return null;
        }
    }

    public double getFrameReadTime() {
        if (getSubarray() == null || getReadoutPattern() == null) {
            return 0;
        }
        double lReadTime = getSubarray().getFrameReadTime(getReadoutPattern(), getOss());
        return (double) (lReadTime);
    }

    public boolean isSetup() {
        return fSetup.get();
    }

    public void setSetup(boolean iSetup) {
        this.fSetup.set(iSetup);
    }

    public int getTotalNumDithers() {
        // A coordinated non-prime exposure takes its dither count from the matching prime
        // exposure, or 1 when there is none. Otherwise the count comes from its own dither, or 1
        // with no dither.
        return getTemplate().isCoordinatedParallelAndNonPrime()
                ? getPrimeExposure().map(JwstExposureSpecification::getTotalNumDithers).orElse(1)
                : (getDither() != null ? getDither().getTotalDithers() : 1);
    }

    public final int getExposureSetupTime(boolean iIsExposureSequenceStart) {

        // First exposure in the exposure sequence incurs the full cost.
        if (iIsExposureSequenceStart) {
            return getFirstExposureSetupTime();
        } else {
            return getReducedExposureSetupTime();
        }
    }

    protected final int getFgsHgaDuration(int iHgaTlmDuration) {
        // Moving-target observations add the moving-target telemetry duration on top of the given
        // HGA telemetry duration.
        return iHgaTlmDuration
                + (getObservation() != null && getObservation().isMovingTarget() ? MT_TLM_DURATION : 0);
    }

    abstract protected int getFirstExposureSetupTime();

    // Returns the duration of an exposure available for parallel observations
    public int getParallelDuration() {
        // The setup time is subtracted after the duration has been rounded up to whole seconds.
        return getExposureDurationAsInteger(true) - getExposureSetupTime(true);
    }

    /**
     * By default the reduced setup equals the full setup, so sequence position changes nothing
     * unless a subclass overrides this.
     */
    protected int getReducedExposureSetupTime() {
        return getFirstExposureSetupTime();
    }

    protected int getDataAcqNumberOfConfigs() {
        return 1;
    }

    protected int getDataAcqConfigTime() {
        int lNumDetectors = 0;

        // When there is more than one config, each config counts one detector; otherwise the SCA
        // count is used, or 0 when unknown. For example, 6400 frames on 2 SCAs with 1 config gives
        // round(12800 / 3200) = 4 s plus the overhead. With 2 configs it gives 2 × (round(6400 /
        // 3200) + overhead) = 2 × (2 + overhead).
        lNumDetectors = (getDataAcqNumberOfConfigs() > 1) ? 1
                : (getNumberOfScas() == null ? 0 : getNumberOfScas());

        return (getDataAcqNumberOfConfigs() * (((int) Math.round((getNumberOfFrames() * lNumDetectors) / DATA_ACQ_FPI_PER_SECOND))
                + getDataAcqConfigOverheadTime()));
    }

    protected int getDataAcqRepeatTime() {
        return (getDataAcqNumberOfConfigs() * DATA_ACQ_REPEAT_TIME);
    }

    protected int getDataAcqConfigOverheadTime() {
        return DATA_ACQ_CONFIG_OVERHEAD_TIME;
    }

    abstract public int getExposureCleanupTime();

    public int getNumberOfBackgroundRowResets() {
        if (getSubarray() != null && getReadoutPattern() != null) {
            return getSubarray().getNumberOfBackgroundRowResets(getOss());
        }
        return 0;
    }

    // Time spent on the background row resets of the subarray.
    protected double getBackgroundResetsTime() {
        return getNumberOfBackgroundRowResets() * BACKGROUND_ROW_RESET_DURATION;
    }

    protected int getNumberOfResets() {
        int lNumInts = getNumberOfIntegrations();
        int lNumResets1 = getReadoutPattern().getNumResets1();
        int lNumResets2 = getReadoutPattern().getNumResets2();

        // The first integration uses NumResets1 and every later one uses NumResets2. For example,
        // 3 integrations with 1 and 1 give 1 + 2 × 1 = 3 resets.
        return (lNumResets1 + ((lNumInts - 1) * lNumResets2));
    }

    public int getReadoutResetsTime() {
        if (getNumberOfIntegrations() == null || getReadoutPattern() == null) {
            return 0;
        }

        double lFrameRead = getFrameReadTime();
        int lNumResets = getNumberOfResets();

        // Each reset costs one frame read plus the background row resets, and half a frame read is
        // added once. For example, 3 resets, a 10.6 s frame read and no background resets give
        // 31.8 + 5.3 = 37.1, which ceil turns into 38. Math.round only converts the
        // already-rounded double to an integer.
        return (int) Math.round(Math.ceil((lNumResets * (lFrameRead + getBackgroundResetsTime())) + (lFrameRead * 0.5)));
    }

    public double getResetsTime() {
        if (getNumberOfIntegrations() == null || getNumberOfIntegrations() == 0 || getReadoutPattern() == null) {
            return 0;
        }

        double lFrameRead = getFrameReadTime();
        int lNumInts = getTotalIntegrations();
        // The exposure count is recovered by integer division of total integrations by
        // integrations per exposure. For example, 12 total / 3 per exposure = 4 exposures, and any
        // remainder from a non-unit ints factor is dropped. Unlike getReadoutResetsTime, this
        // result is fractional and has no half-frame term.
        int lNumExposures = lNumInts / getNumberOfIntegrations();

        return ((lFrameRead + getBackgroundResetsTime()) * getNumberOfResets() * lNumExposures);
    }

    public final int getExposureOverheads(boolean iIsExposureSequenceStart) {
        // Setup, cleanup and readout resets are combined, all as whole seconds.
        return (getExposureSetupTime(iIsExposureSequenceStart) + getExposureCleanupTime() + getReadoutResetsTime());
    }

    public final int getFirstExposureOverheads() {
        return (getFirstExposureSetupTime() + getExposureCleanupTime() + getReadoutResetsTime());
    }

    // Subclasses should return true to indicate that they should be included in the science timing display
    public boolean countTiming() {
        return true;
    }

    // This is for one time costs such as LOS jitter calibration
    public int getCalibrationOverheads() {
        return 0;
    }

    public boolean isImplicit() {
        return false;
    }

    // Indicate that this should break or avoid coalescing with an exposure that
    // has identical target, filter, readout pattern, etc., with other differentiators.
    public boolean isForceBreakingExposure() {
        return false;
    }

    // This is used to decide whether a background exposure can be similar without  
    // requiring that for example, anchors are exactly matched.  If the templates, filters,
    // subarrays and apertures are the same then these exposures will be background
    // similar even if the id's differ 
    public boolean isSimilarForBackground(JwstExposureSpecification iOtherExp) {
        // Templates are compared by class only, and both exposures must have a template.
        return Objects.equals(this.getTemplate().getClass(), iOtherExp.getTemplate().getClass())
                && Objects.equals(this.getPrimaryFilter(), iOtherExp.getPrimaryFilter())
                && Objects.equals(this.getSubarray(), iOtherExp.getSubarray())
                && Objects.equals(this.getAperture(), iOtherExp.getAperture());
    }

    // Whether this exposure must be merged with another exposure when the
    // exposures are expanded into a graph.
    public boolean mustMergeWith(JwstExposureSpecification iOtherExp) {
        return false;
    }

    public final Double getExposureSsrDataRate() {
        // The data rate stays 0.0 until the observation has a non-zero number, and the guiding
        // rate is not computed before then.
        if (getObservation() == null || getObservation().getNumber() == null || getObservation().getNumber() == 0) {
            return 0.0;
        }

        return getInstrumentExposureSsrDataRate() + getGuidingSsrDataRate();
    }

    protected Double getInstrumentExposureSsrDataRate() {
        return 0.0;
    }

    private final Double getGuidingSsrDataRate() {
        Double lPcsModeDataRate = 0.0;

        // if it is a pure-parallel instrument or coordinated-parallel non prime then no guiding for PCS overhead
        if (!getObservation().isPureParallel()
                && !getTemplate().isCoordinatedParallelAndNonPrime()) {

            if (getObservation().getPcsMode() == PcsModeRequirement.PcsMode.FINEGUIDE) {
                lPcsModeDataRate = FINEGUIDE_DATA_RATE_MBPERSEC;

            } else if (getObservation().getPcsMode() == PcsModeRequirement.PcsMode.TRACK
                    || getObservation().getPcsMode() == PcsModeRequirement.PcsMode.MOVING) {
                lPcsModeDataRate = TRACK_DATA_RATE_MBPERSEC;
            }
        }

        return lPcsModeDataRate;
    }

    // This method checks parameters required to calculate the data rate
    protected Boolean hasValidDataRateParameters() {

        // Every value must be set and non-zero, including the frame read time.
        if (getReadoutPattern() == null
                || getSubarray() == null
                || getNumberOfGroups() == null
                || getNumberOfGroups() == 0
                || getNumberOfIntegrations() == null
                || getNumberOfIntegrations() == 0
                || getNumberOfScas() == null
                || getFrameReadTime() == 0) {
            return false;
        }

        return true;
    }

    // Method to provide a hook in the number of groups and integrations checking code
    // for subclasses that need to treat zero groups or INTS as "implicit"
    protected boolean suppressNumGroupsNumIntsDiagnostic() {
        return false;
    }

    @Override
    public String toString() {
        return "Exposure";
    }

    /**
     * Return a clone of this exposure.
     */
    @Override
    public JwstExposureSpecification clone() {
        // The constructor taking the template's exact class is preferred. Otherwise the first
        // public constructor is invoked with the template as its only argument. Any reflection
        // failure becomes UnsupportedOperationException, and JwstProposalFile.copyObject then
        // copies the field values onto the new instance.
        JwstExposureSpecification lClone = null;
        try {
            try {
                JwstExposureSpecification lNew
                        = getClass().getConstructor(getTemplate().getClass()).newInstance(getTemplate());
                lClone = (JwstExposureSpecification) lNew;
            } catch (NoSuchMethodException ex) {
                Constructor<JwstExposureSpecification> lConstructor
                        = (Constructor<JwstExposureSpecification>) getClass().getConstructors()[0];
                JwstExposureSpecification lNew = lConstructor.newInstance(getTemplate());
                lClone = lNew;
            }
        } catch (Exception e) {
            // If we can't clone the object then we can't continue
            System.err.println("The JwstExposureSpecification subclass must contain a single-arg constructor that takes its template as a parameter.");
            e.printStackTrace();
            throw new UnsupportedOperationException(e.getMessage());
        }
        JwstProposalFile.copyObject(this, lClone);

        return lClone;
    }

    // Private methods
    private Integer calculateNumberOfFrames() {
        // Frames = NFrame × groups × expanded integrations. For example, 4 × 10 × 3 = 120. The
        // result is 0 when any input is missing.
        if (getReadoutPattern() != null && getNumberOfGroups() != null && getNumberOfIntegrations() != null) {
            return getReadoutPattern().getNFrame()
                    * getNumberOfGroups()
                    * getNumberOfExpandedIntegrations();
        }
        return 0;
    }

    /**
     * These constraints copy each derived property into its user-visible field whenever the inputs
     * change. Without them the displayed Total Dithers, Total Integrations, Photon Collect
     * Duration and Total Exposure Time would keep stale values.
     */
    @CosiConstraint
    private void cosiTotalDithers() {
        totalDithersField.set(totalDithers.get());
    }

    @CosiConstraint
    private void cosiTotalIntegrations() {
        totalIntegrationsField.set(totalIntegrations.get());
    }

    @CosiConstraint
    private void cosiCalculateExpDuration() {
        calculatedExpDurField.set(calculatedPhotonCollectDur.get());
    }

    @CosiConstraint
    private void cosiTotalExposureTime() {
        totalExposureTimeField.set(totalExposureTime.get());
    }

    // Flag science exposures of time series observations where nints = 1.  Specs must be specified at the
    // integrations level in order for metadata to be generated properly.
    @CosiConstraint
    protected void cosiTimeSeriesNintDiagnosticConstraint() {
        // This applies only to science exposures of time-series templates with exactly one
        // integration, unless a subclass suppresses it.
        boolean isTimeSeries = Optional.ofNullable(getTemplate()).map(JwstTemplate::isTimeSeriesObservation).orElse(false);
        boolean isScienceExposure = ExposureType.SCIENCE.equals(getExposureType());
        boolean suppressDiagnostic = suppressNumGroupsNumIntsDiagnostic();
        int nint = Optional.ofNullable(getNumberOfIntegrations()).orElse(0);
        DiagnosticManager.ensureDiagnostic(numberOfIntegrationsField, JwstDiagnosticText.NINTS_TIME_SERIES, this, Severity.ERROR,
                isTimeSeries && (isScienceExposure) && (nint == 1) && !suppressDiagnostic);
    }

    private void addEtcIdDiagnosticConstraints() {
        // interface with ETC to validate ID entered
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ETC_ID_INVALID, etcId) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{getExposureType().getEtcIdFieldName()};
            }

            @Override
            public boolean isDiagNeeded() {
                // An empty-valued ETC ID that is null raises no diagnostic; otherwise validity is
                // decided by EtcInterface.
                String lEtcId = (String) etcId.get();
                return ((lEtcId != null) && (!EtcInterface.validateEtcId(lEtcId)));
            }

            @Override
            public Severity getSeverity() {
                return Severity.ERROR;
            }
        });
    }

    private void addExpTimeDiagnosticConstraints() {

        // Exposure duration over the maximum for NIRISS AMI or time-series templates
        DiagnosticConstraint exposureDuration_warning
                = new DiagnosticConstraint(JwstDiagnosticText.EXPTIME_MAXDUR_WARNING, totalExposureTimeField) {
                    @Override
                    public Object[] getDiagStringArgs() {
                        return new Object[]{
                            getExposureType().getExposureDurationFieldName(),
                            getFirstExposureDurationAsInteger(),
                            null,
                            sPRD.getCurrentMaxExposureTime()
                        };
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        double lMaxExpTime = sPRD.getCurrentMaxExposureTime();
                        Double lCalcExpTime = exposureDurationField.get();
                        JwstTemplate<?> lTemplate = getTemplate();
                        return ((lCalcExpTime != null)
                                && (lTemplate != null)
                                && (lTemplate instanceof NirissAmiTemplate || lTemplate.isTimeSeriesObservation())
                                && (lCalcExpTime > lMaxExpTime));
                    }

                    @Override
                    public Severity getSeverity() {
                        return Severity.WARNING;
                    }
                };

        Propagator.addConstraint(exposureDuration_warning);

        // Exposure duration over the maximum for all other templates
        DiagnosticConstraint exposureDuration_error
                = new DiagnosticConstraint(JwstDiagnosticText.EXPTIME_MAXDUR_ERROR, totalExposureTimeField) {
                    @Override
                    public Object[] getDiagStringArgs() {
                        return new Object[]{
                            getExposureType().getExposureDurationFieldName(),
                            getFirstExposureDurationAsInteger(),
                            null,
                            sPRD.getCurrentMaxExposureTime()
                        };
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        double lMaxExpTime = sPRD.getCurrentMaxExposureTime();
                        Double lCalcExpTime = exposureDurationField.get();
                        JwstTemplate<?> lTemplate = getTemplate();
                        return ((lCalcExpTime != null)
                                && (lTemplate != null)
                                && (!(lTemplate instanceof NirissAmiTemplate) && !lTemplate.isTimeSeriesObservation())
                                && (lCalcExpTime > lMaxExpTime));
                    }

                    @Override
                    public Severity getSeverity() {
                        return Severity.ERROR;
                    }
                };
        Propagator.addConstraint(exposureDuration_error);

        // Exposure time over the maximum allowed exposure duration for time-series
        // observations
        DiagnosticConstraint exposureDuration_tso_error
                = new DiagnosticConstraint(JwstDiagnosticText.TSO_EXPTIME_MAXDUR_ERROR, totalExposureTimeField) {
                    @Override
                    public Object[] getDiagStringArgs() {
                        return new Object[]{
                            getExposureType().getExposureDurationFieldName(),
                            getFirstExposureDurationAsInteger(),
                            null,
                            sPRD.getCurrentTsoMaxExposureDuration()
                        };
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        double lTsoMaxExpTime = sPRD.getCurrentTsoMaxExposureDuration();
                        Double lCalcExpTime = exposureDurationField.get();
                        JwstTemplate<?> lTemplate = getTemplate();
                        return ((lCalcExpTime != null)
                                && (lTemplate != null)
                                && (lTemplate instanceof NirissAmiTemplate || lTemplate.isTimeSeriesObservation())
                                && (lCalcExpTime > lTsoMaxExpTime));
                    }

                    @Override
                    public Severity getSeverity() {
                        return Severity.ERROR;
                    }
                };
        Propagator.addConstraint(exposureDuration_tso_error);
    }

    protected void addNexpParallelDiagnosticConstraint() {
        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.NEXP_NO_PARALLEL, numExps, Severity.ERROR) {
                    @Override
                    public Object[] getDiagStringArgs() {
                        JwstObservation lObservation = getObservation();
                        if (lObservation.isSciencePureParallel()) {
                            return new Object[]{"is in a Pure Parallel proposal"};
                        } else if (lObservation.isCoordinatedParallel()) {
                            return new Object[]{"is a Coordinated Parallel"};
                        } else {
                            return new Object[]{"has the Parallel Special Requirement"};
                        }
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        Integer lnumExps = getNumberOfExposures();
                        // More than one exposure per dither is an error in both pure and
                        // coordinated parallels.
                        return (lnumExps != null)
                                && (lnumExps > 1)
                                && getObservation() != null
                                && (getObservation().isPureParallel() || getObservation().isCoordinatedParallel());
                    }
                });

    }

    protected void addOneGroupsDiagnosticConstraint() {
        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.NGROUPS_ONE_WARNING, numberOfGroupsField, Severity.WARNING) {
                    @Override
                    public Object[] getDiagStringArgs() {
                        return new Object[]{};
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        Integer lNumGroups = getNumberOfGroups();

                        return (lNumGroups != null)
                                && (lNumGroups == 1)
                                && !suppressNumGroupsNumIntsDiagnostic();
                    }

                });
    }

    // Some modes always dither.  
    protected void addMinDithersDiagnosticConstraint() {
        Propagator.addConstraint(
                new DiagnosticConstraint(JwstDiagnosticText.TOO_FEW_DITHERS, totalDithersField, Severity.ERROR) {
                    @Override
                    public Object[] getDiagStringArgs() {
                        return new Object[]{};
                    }

                    @Override
                    public boolean isDiagNeeded() {
                        // This error applies when the template dithers but the total dither count
                        // is 1.
                        return ((getTemplate() != null)
                                && hasDithering() && (getTotalDithers() == 1));
                    }

                }
        );

    }

    @CosiConstraint
    private void maxNumFramesPerExposureConstraint() {
        // The frame-count limit is reported on the integrations field, the usual input to lower
        // when the limit is exceeded.
        DiagnosticManager.ensureDiagnostic(numberOfIntegrationsField, JwstDiagnosticText.MAX_EXP_FRAME, this, Severity.ERROR,
                getNumberOfFrames() > sPRD.getMaxNumFramesPerExposure(),
                getNumberOfFrames(), sPRD.getMaxNumFramesPerExposure());
    }

    /**
     * The following CosiDerivedProperty calculator classes perform the
     * necessary constraint calculations for derived property fields.
     *
     */
    final class TotalDithersCalculator implements Calculator<Integer> {

        @Override
        public Integer calculate() {
            int lNumDithers = 1;
            // The dither count is computed even without a dither of its own when this is a
            // coordinated non-prime, since the prime's dithers apply.
            if (getTemplate().isCoordinatedParallelAndNonPrime() || getDither() != null) {
                lNumDithers = getTotalNumDithers();
            }
            return lNumDithers;
        }
    }

    final class TotalIntegrationsCalculator implements Calculator<Integer> {

        @Override
        public Integer calculate() {
            Double lNumInts = 1.0;

            // The result is integrations × exposures × dithers × the subclass factor, truncated by
            // intValue. For example, 2 × 3 × 4 × 1.0 = 24, and with a factor of 0.5 it would be
            // 12. If any input is null the result is 1, not 0.
            if (getNumberOfIntegrations() != null && getNumberOfExposures() != null && getTotalDithers() != null) {
                lNumInts = getNumberOfIntegrations() * getNumberOfExposures() * getTotalDithers()
                        * getExpSpecSpecificIntsFactor();
            }

            return lNumInts.intValue();
        }
    }

    final class PhotonCollectingTimeCalculator implements Calculator<Double> {

        @Override
        public Double calculate() {
            Double lExpTime = 0.0;

            if (getSubarray() != null && getReadoutPattern() != null
                    && getNumberOfGroups() != null && getNumberOfIntegrations() != null) {

                double lFrameReadTime = getFrameReadTime();
                int lGroupFrameReads = getGroupFrameReads();
                int lNInts = getNumberOfIntegrations();

                // Photon collect time is frame read time × frame reads per integration ×
                // integrations. For example, 10.737 s × 24 × 2 = 515.376 s. It is then rounded to
                // three decimals through DecimalFormat, whose default rounding is half-even.
                lExpTime = (lFrameReadTime * lGroupFrameReads) * lNInts;
                DecimalFormat df = new DecimalFormat("0.000");
                lExpTime = (Double.parseDouble(df.format(lExpTime)));
            }

            return lExpTime;
        }
    }

    final class TotalPhotonCollectingTimeCalculator implements Calculator<Double> {

        @Override
        public Double calculate() {
            return getTotalPhotonCollectDuration();
        }
    }

    final class ExposingDurationCalculator implements Calculator<Double> {

        @Override
        public Double calculate() {
            // Exposing duration is photon collect time plus the readout resets, rounded up to
            // whole seconds.
            return getCalculatedPhotonCollectDuration()
                    + getReadoutResetsTime();
        }
    }

    final class ExposureDurationCalculator implements Calculator<Double> {

        @Override
        public Double calculate() {
            // Exposure duration always uses sequence-start overheads; getExposureDuration adjusts
            // it for later exposures.
            return getCalculatedPhotonCollectDuration()
                    + getExposureOverheads(true);
        }
    }

    final class TotalExposureTimeCalculator implements Calculator<Double> {

        @Override
        public Double calculate() {
            Double lExpTime = 0.0;

            if (getSubarray() != null && getReadoutPattern() != null
                    && getNumberOfGroups() != null && getTotalIntegrations() != null) {

                double lFrameReadTime = getFrameReadTime();
                double lResetsTime = (double) getResetsTime();
                int lGroupFrameReads = getGroupFrameReads();
                int lNInts = getTotalIntegrations();

                // Total exposure time has the same form, but uses integrations over all exposures
                // and dithers and adds the fractional resets time from getResetsTime.
                lExpTime = ((lFrameReadTime * lGroupFrameReads) * lNInts) + lResetsTime;
                DecimalFormat df = new DecimalFormat("0.000");
                lExpTime = (Double.parseDouble(df.format(lExpTime)));
            }

            return lExpTime;
        }
    }

    /**
     * Check that the duration of a parallel exposure fits in the duration of its prime exposure
     */
    @CosiConstraint
    private void checkExposureDurationFitsInPrimeDuration() {
        // The parallel's duration, excluding its first setup time, must not exceed the prime's
        // duration computed the same way. With no matching prime the diagnostic is cleared.
        double lParallelDuration = getFirstExposureDuration() - getFirstExposureSetupTime();
        Optional<Double> lPrimeDuration = getPrimeExposure().map(iPrime -> iPrime.getFirstExposureDuration() - iPrime.getFirstExposureSetupTime());
        boolean isDiagNeeded = lPrimeDuration.map(iPrime -> lParallelDuration > iPrime).orElse(false);
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.COORDINATED_PARALLEL_EXPOSURE_DURATION, this, Severity.ERROR, isDiagNeeded,
                lParallelDuration, lPrimeDuration.orElse(0.0));
    }

    /*
     * From the PRD:
     * The maximum amount of data that an exposure from an observation’s science instrument can transmit to the spacecraft
     * solid state recorder memory (SSR) is different for 1) Prime (P) (the observation uses the primary instrument for the program) 
     * or 2) Pure Parallel Science (the observation is a parallel for another observation in a parallel proposal) and 
     * Coordinated Parallel Non-Prime (the observation was submitted for a parallel opportunity using a template provided by the proposal team).
     */
    @CosiConstraint(priority = 20)
    private void checkMaxSsrDataRateNotExceeded() {
        // The comparison uses the unrounded rate; rounding to two decimals, half-up, is only for
        // the message.
        double lDataRate = getExposureSsrDataRate();
        boolean isDiagNeeded = lDataRate > MAX_PRIME_DATA_RATE_MBPERSEC;
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MAX_SSR_DATA_RATE_EXCEEDED, this, Severity.ERROR, isDiagNeeded,
                BigDecimal.valueOf(lDataRate).setScale(2, RoundingMode.HALF_UP),
                MAX_PRIME_DATA_RATE_MBPERSEC);
    }

    /*
     * From the PRD:
     * The sum of the data rate for a prime observation from the primary instrument and for a parallel observation by the parallel 
     * science instrument cannot transmit more than the maximum allowed combined data rate to SSR.
     */
    @CosiConstraint(priority = 20)
    private void checkMaxCombinedDataRatePrimeParallelNotExceeded() {
        double lParallelDataRate = this.getExposureSsrDataRate();
        Optional<Double> lPrimeDataRate = getPrimeExposure().map(iPrime -> iPrime.getExposureSsrDataRate());
        double lCombinedDataRate = 0.0;

        boolean isDiagNeeded = false;
        // The combined check applies only when a matching prime exposure exists; otherwise the
        // diagnostic is cleared and the reported rate is 0.0.
        if (lPrimeDataRate.isPresent()) {
            lCombinedDataRate = lParallelDataRate + lPrimeDataRate.get();
            isDiagNeeded = lPrimeDataRate.get() + lParallelDataRate > MAX_COMBINED_DATA_RATE_MBPERSEC;
        }
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.COORDINATED_PARALLEL_MAX_COMBINED_DATA_RATE_EXCEEDED, this, Severity.ERROR, isDiagNeeded,
                BigDecimal.valueOf(lCombinedDataRate).setScale(2, RoundingMode.HALF_UP),
                MAX_COMBINED_DATA_RATE_MBPERSEC);
    }

    /* 
     * This diagnostic flags a subarray / readout pattern / outputs combination that is not available in the
     * current OSS version, listing the versions in which it is available. MIRI engineering templates using the
     * SLOW readout pattern are exempt.
     */
    @CosiConstraint(priority = 20)
    private void addOssSubarrayVersionDiagnosticConstraint() {
        try {
            JwstSubarray subarray = this.getSubarray();
            JwstReadoutPattern readoutPattern = this.getReadoutPattern();
            // A null output count is checked as 0.
            Integer outputs = Optional.ofNullable(getNumberOfDetectorOutputs()).orElse(0);
            String ossVersion = this.getOss().getVersion();

            // If one of these is null there is nothing to check. (Probably an uninitialized template.) 
            if ((subarray == null) || (readoutPattern == null)) {
                return;
            }

            // MIRI engineering templates using the SLOW readout pattern are exempt from this check.
            ImmutableList<Class<? extends MiriTemplate>> miriEngineering = ImmutableList.of(
                    MiriAnnealTemplate.class,
                    MiriDarkTemplate.class,
                    MiriExternalFlatTemplate.class,
                    MiriCpcTemplate.class
            );

            // The exemption needs both conditions: one of the listed MIRI engineering templates
            // and the SLOW readout pattern.
            boolean isMiriEngineeringWithSlow
                    = miriEngineering.stream().anyMatch(cls -> cls.isInstance(this.getTemplate()))
                    && readoutPattern == MiriInstrument.MiriReadoutPattern.SLOW;

            // The diagnostic is needed only if it is explicitly not an available subarray in this version of the OSS.
            boolean iIsNeeded = !isMiriEngineeringWithSlow
                    && !sPRD.isSubarrayAvailableForCurrentOssVersion(subarray, readoutPattern, outputs, this.getOss());

            // Sort the available versions using the OSS version ordering.
            List<String> availableOSSVersions = sPRD.subarrayAvailableInOssVersions(subarray, readoutPattern, outputs).stream()
                    .sorted(this.getOss()::compare)
                    .collect(Collectors.toList());

            DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.SUBARRAY_UNAVAILABLE_IN_OSS_VERSION, this, Severity.ERROR,
                    iIsNeeded && !availableOSSVersions.isEmpty(),
                    subarray.getSubarrayName(), readoutPattern, outputs, ossVersion, availableOSSVersions);

        } // Someone's not initialized.
        catch (NullPointerException e) {

        }
    }

}
