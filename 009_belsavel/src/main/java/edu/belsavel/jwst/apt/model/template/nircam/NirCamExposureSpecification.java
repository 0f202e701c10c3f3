/*
 * Models one NIRCam exposure: it holds short and long filter, pupil and readout-pattern
 * selections, and derives filter lists, data volume, frame read time and overhead durations from
 * them. The constructor builds the selection fields through NirCamTemplateFieldFactory, registers
 * them with the inherited group, integration and time fields, adjusts the calculated-duration
 * field, adds diagnostics and only then calls Cosi.completeInitialization. Timing methods add
 * durations read once from the PRD. Mechanism move times compare this exposure's uncrossed filters
 * and pupils with those of the previous exposure, using one, two or four wheels. Diagnostic
 * constraints flag readout pattern, module, subarray and group or integration combinations.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.NirCamExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class NirCamExposureSpecification extends JwstExposureSpecification {

    /**
     * The PRD singleton is read once when the class loads; every duration constant below is taken
     * from it at that moment, so later PRD changes do not reach these values.
     */
    private static final PrdManager sPrd = PrdManager.getInstance();

    private static final int FPE_CONFIG_TIME = sPrd.getNirCamFpeConfigDuration();
    private static final int FGS_HGA_TLM_DURATION = sPrd.getNirCamFgsHgaTlmDuration();
    private static final int SPACEWIRE_CONFIG_TIME = sPrd.getNirCamSpaceWireConfigDuration();

    /**
     * These four durations are protected so subclasses can add them to their own overheads;
     * getExposureCleanupTime uses all four.
     */
    protected static final int DATA_ACQ_EXP_COMPLETION_ALL_TIME = sPrd.getNirCamDataAcqExpCompleteAllDuration();
    protected static final int DATA_ACQ_EXP_COMPLETION_MODULE_TIME = sPrd.getNirCamDataAcqExpCompleteModDuration();
    protected static final int POST_EXPOSURE_CORRECTION_TIME = sPrd.getNirCamPostExpCorrectionDuration();
    protected static final int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration();

    /**
     * Maps a module to its named full-frame SIAF entries: five each for A and B, and all ten in
     * A-then-B order for ALL. The map is static, but it is filled in the constructor.
     */
    protected static final EnumMap<NirCamInstrument.NirCamModule, List<SiafEntry>> fFullSiafMap = new EnumMap<>(NirCamInstrument.NirCamModule.class);


    /**
     * Separate filter and pupil selections exist for the short and long channels; the uncrossed
     * getters and the mechanism-move code read them as pairs.
     */
    protected final CosiConstrainedSelection<NirCamFilter> shortFilter;
    protected final CosiConstrainedSelection<NirCamFilter> longFilter;

    protected final CosiConstrainedSelection<NirCamPupil> shortPupil;
    protected final CosiConstrainedSelection<NirCamPupil> longPupil;

    /**
     * Public so callers can reach the field itself; updateLegalReadoutPatterns resets its legal
     * values.
     */
    public final CosiConstrainedSelection<NirCamReadoutPattern> readoutPatternField;


    /**
     * The order is needed: the fields must exist before setProperties registers them, and
     * Cosi.completeInitialization runs last so it sees every field and the constraint added by
     * addOneGroupsDiagnosticConstraint.
     */
    public NirCamExposureSpecification() {
        fFullSiafMap.put(NirCamInstrument.NirCamModule.A, ImmutableList.of(
                PrdManager.getInstance().getSiaf().getByName("NRCA1_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA2_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA3_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA4_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA5_FULL")));
        fFullSiafMap.put(NirCamInstrument.NirCamModule.B, ImmutableList.of(
                PrdManager.getInstance().getSiaf().getByName("NRCB1_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB2_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB3_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB4_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB5_FULL")));
        fFullSiafMap.put(NirCamInstrument.NirCamModule.ALL, ImmutableList.of(
                PrdManager.getInstance().getSiaf().getByName("NRCA1_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA2_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA3_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA4_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCA5_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB1_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB2_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB3_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB4_FULL"),
                PrdManager.getInstance().getSiaf().getByName("NRCB5_FULL")));

        shortFilter = NirCamTemplateFieldFactory.makeShortFilterField(this);
        longFilter = NirCamTemplateFieldFactory.makeLongFilterField(this);
        shortPupil = NirCamTemplateFieldFactory.makeShortPupilField(this);
        longPupil = NirCamTemplateFieldFactory.makeLongPupilField(this);
        readoutPatternField = NirCamTemplateFieldFactory.makeReadoutPatternField(this);

        // Set the properties
        setProperties(
                new TinaField[]{
                        shortFilter, longFilter, readoutPatternField,
                        numberOfGroupsField, numberOfIntegrationsField, totalIntegrationsField, totalExposureTimeField,
                        etcId});
        setupFields();
        addOneGroupsDiagnosticConstraint();
        Cosi.completeInitialization(this, NirCamExposureSpecification.class);
    }


    /**
     * Returns the names of all set optical elements (short filter, long filter, short pupil, then long pupil)
     *
     * @return list of Optical Element Names
     */
    @Override
    public List<String> getOpticalElementsAsStrings() {
        // Null elements and elements whose name is blank are dropped, so the list can hold zero to
        // four names. A short filter alone gives a one-element list.
        return Stream.of(getShortFilter(), getLongFilter(), getShortPupil(), getLongPupil())
                .filter(Objects::nonNull)
                .map(e -> e.name())
                .filter(s -> !s.isBlank())
                .collect(Collectors.toList());
    }

    /**
     * NIRCAM needs a way to indicate its "primary" filter rather than a single filter
     *
     * @return longFilter if it is set otherwise shortFilter
     */
    @Override
    public NirCamFilter getPrimaryFilter() {
        if (hasLongFilter()) {
            return getLongFilter();
        } else {
            return getShortFilter();
        }
    }

    /**
     * Resolves to String same as {@link #getShortFilterAsString} or {@link #getLongFilterAsString}
     * depending on if the Long filter is set.
     *
     * @return {@link String}
     */
    @Override
    public String getPrimaryFilterAsString() {
        if (hasLongFilter()) {
            return getLongFilterAsString();
        } else {
            return getShortFilterAsString();
        }
    }


    /**
     * True only when the short-filter selection holds a specified value; getPrimaryFilter and
     * getFilters use this test instead of a null check.
     */
    public boolean hasShortFilter() {
        return shortFilter.isSpecified();
    }

    public NirCamFilter getShortFilter() {
        return shortFilter.get();
    }

    public String getShortFilterAsString() {
        return shortFilter.getValueAsString();
    }

    public void setShortFilter(NirCamFilter iFilter) {
        shortFilter.set(iFilter);
    }

    public void setShortFilterFromString(String iFilter) {
        shortFilter.setValueFromString(iFilter);
    }


    public boolean hasLongFilter() {
        return longFilter.isSpecified();
    }

    public NirCamFilter getLongFilter() {
        return longFilter.get();
    }

    public String getLongFilterAsString() {
        return longFilter.getValueAsString();
    }

    public void setLongFilter(NirCamFilter iFilter) {
        longFilter.set(iFilter);
    }

    public void setLongFilterFromString(String iFilter) {
        longFilter.setValueFromString(iFilter);
    }

    /**
     * Builds a new list each call, long filter first, then short. If neither filter is specified
     * it returns an empty list, not null.
     */
    @Override
    public List<JwstFilter> getFilters() {
        ArrayList<JwstFilter> lFilters = new ArrayList<>();
        if (hasLongFilter()) {
            lFilters.add(getLongFilter());
        }
        if (hasShortFilter()) {
            lFilters.add(getShortFilter());
        }
        return lFilters;
    }


    /**
     * Pupils are read with getValue, while filters and the readout pattern are read with get.
     */
    public NirCamPupil getShortPupil() {
        return shortPupil.getValue();
    }

    public String getShortPupilAsString() {
        return shortPupil.getValueAsString();
    }

    public void setShortPupil(NirCamPupil iPupil) {
        shortPupil.set(iPupil);
    }

    public void setShortPupilFromString(String iPupil) {
        shortPupil.setValueFromString(iPupil);
    }


    public NirCamPupil getLongPupil() {
        return longPupil.getValue();
    }

    public String getLongPupilAsString() {
        return longPupil.getValueAsString();
    }

    public void setLongPupil(NirCamPupil iPupil) {
        longPupil.set(iPupil);
    }

    public void setLongPupilFromString(String iPupil) {
        longPupil.setValueFromString(iPupil);
    }


    /**
     * A crossed filter combines a filter and a pupil. For the filter wheel only its filter part
     * counts, so this returns getFilter() of a crossed value, or the plain selection (possibly
     * null) otherwise.
     */
    protected NirCamFilter getUncrossedShortFilter() {
        final NirCamFilter lFilter = getShortFilter();
        return lFilter != null && lFilter.areCrossedFilters() ? lFilter.getFilter() : lFilter;
    }

    protected NirCamFilter getUncrossedLongFilter() {
        final NirCamFilter lFilter = getLongFilter();
        return lFilter != null && lFilter.areCrossedFilters() ? lFilter.getFilter() : lFilter;
    }

    /**
     * For a crossed short filter the pupil comes from the filter value itself, and the shortPupil
     * field is ignored. Otherwise the field's pupil is returned.
     */
    protected NirCamPupil getUncrossedShortPupil() {
        final NirCamFilter lFilter = getShortFilter();
        return lFilter != null && lFilter.areCrossedFilters() ? lFilter.getPupil() : getShortPupil();
    }

    protected NirCamPupil getUncrossedLongPupil() {
        final NirCamFilter lFilter = getLongFilter();
        return lFilter != null && lFilter.areCrossedFilters() ? lFilter.getPupil() : getLongPupil();
    }

    @Override
    public NirCamReadoutPattern getReadoutPattern() {
        return readoutPatternField.get();
    }

    @Override
    public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
    }

    public void setReadoutPattern(NirCamReadoutPattern iReadoutPattern) {
        readoutPatternField.set(iReadoutPattern);
    }

    public void setReadoutPatternFromString(String iReadoutPattern) {
        readoutPatternField.setValueFromString(iReadoutPattern);
    }

    /**
     * The cast assumes the inherited subarray is a NirCamSubarray or null; any other subarray type
     * throws ClassCastException.
     */
    @Override
    public NirCamSubarray getSubarray() {
        return (NirCamSubarray) super.getSubarray();
    }

    @Override
    public Integer getDataVolumeNumberOfGroups() {
        final Integer lNGrp = getNumberOfGroups();
        if (lNGrp == null) {
            return null;
        }
        final NirCamReadoutPattern lReadout = getReadoutPattern();
        if ((lReadout != null) && (lReadout.getNFrame() != 1)) {
            return (lNGrp + 1);
        }
        return lNGrp;
    }

    /**
     * Package-private hook, false here. A subclass that returns true makes
     * getNumberOfDetectorOutputs take its value from the NirCam template.
     */
    boolean hasVariableSubarrayOutputs() {
        return false;
    }

    @Override
    public Integer getNumberOfDetectorOutputs() {
        // When variable outputs apply and a template is set, a null output count on the template
        // defaults to 1. In every other case the base class decides. The cast needs the template
        // to be a NirCamTemplate.
        if (hasVariableSubarrayOutputs() && (getTemplate() != null)) {
            final Integer lNumOutputs = ((NirCamTemplate) getTemplate()).getNumberOfDetectorOutputs();

            return (lNumOutputs == null) ? 1 : lNumOutputs;
        } else {
            return super.getNumberOfDetectorOutputs();
        }
    }

    @Override
    public double getFrameReadTime() {
        final Integer lOutputs = getNumberOfDetectorOutputs();
        if ((lOutputs == null) || (getSubarray() == null)) {
            return 0;
        } else if (lOutputs == 1) {
            final NirCamSubarray lSubarray = getSubarray();
            return lSubarray.getFrameReadTime1Out(getOss());
        } else if (lOutputs == 4) {
            final NirCamSubarray lSubarray = getSubarray();
            return lSubarray.getFrameReadTime4Out(getOss());
        } else {
            throw new IllegalArgumentException("Illegal value for Number of Outputs field, " +
                    "which implies the legal value list may need to be updated.");
        }
    }


    /**
     * The calculated exposure duration is derived, so it is made optional and read-only; it is
     * called from the constructor before Cosi finishes initialization.
     */
    private void setupFields() {
        calculatedExpDurField.setRequired(false);
        calculatedExpDurField.setEditable(false);
    }

    @Override
    public boolean isSimilarForBackground(JwstExposureSpecification iOtherExp) {
        if (iOtherExp instanceof NirCamExposureSpecification) {
            final NirCamExposureSpecification lOtherExp = (NirCamExposureSpecification) iOtherExp;
            return Objects.equals(getShortFilter(), lOtherExp.getShortFilter()) &&
                    Objects.equals(getLongFilter(), lOtherExp.getLongFilter()) &&
                    super.isSimilarForBackground(iOtherExp);
        }

        return false;
    }

    @Override
    protected int getDataAcqNumberOfConfigs() {
        // For point-source or subgrism subarrays the count is the number of SCAs, or 0 if that is
        // unknown. Other subarrays, and a null subarray, use the inherited count.
        final NirCamSubarray lSubarray = getSubarray();

        // edit the value of dataAcqNumberOfConfigs to be the number of SCAs
        // in the case of pointsource or subgrism
        return (lSubarray != null && (lSubarray.isPointSource(getOss()) || lSubarray.isSubGrism(getOss()))) ?
                ((getNumberOfScas() == null) ? 0 : getNumberOfScas()) :
                super.getDataAcqNumberOfConfigs();
    }

    @Override
    protected int getFirstExposureSetupTime() {
        return FPE_CONFIG_TIME + getDataAcqConfigTime() + SPACEWIRE_CONFIG_TIME +
                getFgsHgaDuration(FGS_HGA_TLM_DURATION) + (EVENT_MESSAGE_TIME * 2);
    }

    @Override
    protected int getReducedExposureSetupTime() {
        return getDataAcqRepeatTime() + getFgsHgaDuration(FGS_HGA_TLM_DURATION) + (EVENT_MESSAGE_TIME * 2);
    }

    @Override
    public int getExposureCleanupTime() {
        return POST_EXPOSURE_CORRECTION_TIME + (EVENT_MESSAGE_TIME * 2) +
                ((((NirCamTemplate) getTemplate()).getModule() == NirCamModule.ALL) ?
                        DATA_ACQ_EXP_COMPLETION_ALL_TIME :
                        DATA_ACQ_EXP_COMPLETION_MODULE_TIME);
    }

    // If true, mech move times are calculated for a single filter and pupil wheel.
    protected boolean hasSingleWheelMoves() {
        return false;
    }

    @Override
    public int getInitialMechMoveTime() {
        // Takes the module from the NirCam template and forwards it; the template must be a
        // non-null NirCamTemplate.
        return getInitialMechMoveTime(((NirCamTemplate) getTemplate()).getModule());
    }

    protected int getInitialMechMoveTime(NirCamModule iModule) {
        // Each branch times a move between the CLEAR and FLAT pupil positions and doubles the
        // result. The branches use one wheel, four wheels for module ALL, or two wheels for a
        // single module.
        if (hasSingleWheelMoves()) {
            return NirCamTemplate.calcOneWheelMoveTime(NirCamPupil.CLEAR, NirCamPupil.FLAT, isSetup()) * 2;
        } else if (iModule == NirCamModule.ALL) {
            return NirCamTemplate.calcFourWheelMoveTime(NirCamPupil.CLEAR, NirCamPupil.CLEAR, NirCamPupil.FLAT, NirCamPupil.FLAT, NirCamPupil.FLAT, NirCamPupil.FLAT, isSetup()) * 2;
        } else {
            return NirCamTemplate.calcTwoWheelMoveTime(NirCamPupil.CLEAR, NirCamPupil.CLEAR, NirCamPupil.FLAT, NirCamPupil.FLAT, isSetup()) * 2;
        }
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        final NirCamModule lModule = ((NirCamTemplate) getTemplate()).getModule();
        final NirCamExposureSpecification lPrevExp = (NirCamExposureSpecification) iPrevExp;

        return getMechMoveTime(lModule, lPrevExp);
    }


    /**
     * Both exposures are read through the uncrossed getters, so the filter and pupil wheels are
     * each timed for the element they actually hold. The result is the filter-wheel time plus the
     * pupil-wheel time.
     */
    protected int getMechMoveTime(NirCamModule iModule, NirCamExposureSpecification iPreviousExp) {
        final NirCamPupil lPreviousShortPupil = iPreviousExp.getUncrossedShortPupil();
        final NirCamPupil lCurrentShortPupil = getUncrossedShortPupil();

        final NirCamFilter lPreviousShortFilter = iPreviousExp.getUncrossedShortFilter();
        final NirCamFilter lCurrentShortFilter = getUncrossedShortFilter();


        final NirCamPupil lPreviousLongPupil = iPreviousExp.getUncrossedLongPupil();
        final NirCamPupil lCurrentLongPupil = getUncrossedLongPupil();

        final NirCamFilter lPreviousLongFilter = iPreviousExp.getUncrossedLongFilter();
        final NirCamFilter lCurrentLongFilter = getUncrossedLongFilter();

        // Single wheel moves use only the channel (short or long) of the primary filter.
        final int lFilterMoveTime;
        final int lPupilMoveTime;

        // The channel follows getPrimaryFilter: long when a long filter is specified, otherwise
        // short. If the primary filter is null, all four values stay null and are passed to
        // calcOneWheelMoveTime as null.
        if (hasSingleWheelMoves()) {
            final NirCamFilter lSingleMoveFilter = getPrimaryFilter();
            NirCamFilter lCurrentFilter = null;
            NirCamFilter lPreviousFilter = null;
            NirCamPupil lCurrentPupil = null;
            NirCamPupil lPreviousPupil = null;

            if (lSingleMoveFilter != null) {
                if (lSingleMoveFilter.isShort()) {
                    lCurrentFilter = getUncrossedShortFilter();
                    lPreviousFilter = iPreviousExp.getUncrossedShortFilter();
                    lCurrentPupil = getUncrossedShortPupil();
                    lPreviousPupil = iPreviousExp.getUncrossedShortPupil();
                } else {
                    lCurrentFilter = getUncrossedLongFilter();
                    lPreviousFilter = iPreviousExp.getUncrossedLongFilter();
                    lCurrentPupil = getUncrossedLongPupil();
                    lPreviousPupil = iPreviousExp.getUncrossedLongPupil();
                }
            }

            lFilterMoveTime = NirCamTemplate.calcOneWheelMoveTime(lCurrentFilter, lPreviousFilter, isSetup());
            lPupilMoveTime = NirCamTemplate.calcOneWheelMoveTime(lCurrentPupil, lPreviousPupil, isSetup());
        } else {
            // For module ALL the four-wheel helper gets the current short and long values, then
            // the previous short and long values twice, in the last two pairs of arguments. Other
            // modules use the two-wheel helper with one current pair and one previous pair.
            if (iModule == NirCamModule.ALL) {
                lFilterMoveTime = NirCamTemplate.calcFourWheelMoveTime(lCurrentShortFilter, lCurrentLongFilter, lPreviousShortFilter, lPreviousLongFilter, lPreviousShortFilter, lPreviousLongFilter, isSetup());
                lPupilMoveTime = NirCamTemplate.calcFourWheelMoveTime(lCurrentShortPupil, lCurrentLongPupil, lPreviousShortPupil, lPreviousLongPupil, lPreviousShortPupil, lPreviousLongPupil, isSetup());
            } else {
                lFilterMoveTime = NirCamTemplate.calcTwoWheelMoveTime(lCurrentShortFilter, lCurrentLongFilter, lPreviousShortFilter, lPreviousLongFilter, isSetup());
                lPupilMoveTime = NirCamTemplate.calcTwoWheelMoveTime(lCurrentShortPupil, lCurrentLongPupil, lPreviousShortPupil, lPreviousLongPupil, isSetup());
            }
        }

        return lFilterMoveTime + lPupilMoveTime;
    }

    @Override
    public Double getInstrumentExposureSsrDataRate() {
        if (hasValidDataRateParameters()) {
            final NirCamExposureSsrDataRate lSsrDataRate = new NirCamExposureSsrDataRate(this);
            return lSsrDataRate.getExposureSsrDataRateMbPerSec();
        }

        return 0.0;
    }

    /**
     * Marked as a Cosi constraint. A null subarray, FULL and FULLP ask getSciPatterns for the list
     * with true; every other subarray asks with false. This changes which readout patterns the
     * field accepts.
     */
    @CosiConstraint
    protected void updateLegalReadoutPatterns() {
        NirCamSubarray lSubarray = getSubarray();

        if (lSubarray == null || lSubarray == NirCamSubarray.FULL || lSubarray == NirCamSubarray.FULLP) {
            readoutPatternField.setLegalValues(NirCamInstrument.getSciPatterns(getOss(), true));
        } else {
            readoutPatternField.setLegalValues(NirCamInstrument.getSciPatterns(getOss(), false));
        }
    }

    @Override
    protected void addOneGroupsDiagnosticConstraint() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NGROUPS_ONE_WARNING, numberOfGroupsField, Severity.WARNING) {
            @Override
            public boolean isDiagNeeded() {
                Integer lNumGroups = getNumberOfGroups();
                NirCamReadoutPattern lReadoutPattern = getReadoutPattern();

                return (NirCamInstrument.isPattern(lReadoutPattern, NirCamReadoutPattern::isBright1) ||
                        NirCamInstrument.isPattern(lReadoutPattern, NirCamReadoutPattern::isRapid)) &&
                        (lNumGroups != null) &&
                        (lNumGroups == 1);
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }
        });
    }


    /**
     * The template is passed as a Supplier, so it is read each time the diagnostic is evaluated
     * rather than when the constraint is added. Both diagnostics apply only while the exposure is
     * in a parallel set.
     */
    protected final void addParallelLimitationsDiagnosticConstraints(Supplier<NirCamTemplate> iTemplate) {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_NIRCAM_RAPID_IN_PARALLEL, this) {
            @Override
            public boolean isDiagNeeded() {
                return isInParallelSet() && NirCamInstrument.isPattern(getReadoutPattern(), NirCamReadoutPattern::isRapid);
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }
        });

        // A null template makes the module test false, so no diagnostic is raised. All three
        // conditions are needed: parallel, module ALL and a BRIGHT1-type pattern.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NO_NIRCAM_BRIGHT1_AND_ALL_IN_PARALLEL, this) {
            @Override
            public boolean isDiagNeeded() {
                return isInParallelSet() && Optional.ofNullable(iTemplate.get()).map(t -> t.getModule() == NirCamModule.ALL).orElse(false) && NirCamInstrument.isPattern(getReadoutPattern(), NirCamReadoutPattern::isBright1);
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }
        });
    }

    /**
     * An error diagnostic for group and integration counts. It is bound to either a NirCam or a
     * WFSC template and reads the module from whichever one was given.
     */
    protected final class NirCamIntGroupDiagnosticConstraint extends DiagnosticConstraint {
        private final JwstTemplate fTemplate;

        public NirCamIntGroupDiagnosticConstraint(NirCamTemplate iTemplate, Diagnosable iDiagTarget) {
            super(JwstDiagnosticText.NINTS_NGROUPS, iDiagTarget, Severity.ERROR);
            fTemplate = iTemplate;
        }

        public NirCamIntGroupDiagnosticConstraint(WfscTemplate iTemplate, Diagnosable iDiagTarget) {
            super(JwstDiagnosticText.NINTS_NGROUPS, iDiagTarget, Severity.ERROR);
            fTemplate = iTemplate;
        }

        @Override
        public boolean isDiagNeeded() {
            // A null template, or any null module, pattern, subarray, group count or integration
            // count, means no diagnostic.
            if (fTemplate == null) {
                return false;
            }
            NirCamModule lModule;
            if (fTemplate instanceof NirCamTemplate) {
                lModule = ((NirCamTemplate) fTemplate).getModule();
            } else {
                lModule = ((WfscTemplate) fTemplate).getModule();
            }
            NirCamReadoutPattern lReadoutPattern = getReadoutPattern();
            NirCamSubarray lSubArray = getSubarray();
            Integer lNgroups = getNumberOfGroups();
            Integer lNints = getNumberOfIntegrations();

            if (lModule == null || lReadoutPattern == null || lSubArray == null || lNgroups == null || lNints == null) {
                return false;
            }

            // The error needs module ALL, a RAPID-type or BRIGHT2-type pattern and the FULL
            // subarray, together with more than four groups or any integration count other than
            // one. Example: 5 groups with 1 integration flags; 4 groups with 1 integration does
            // not; 3 groups with 2 integrations flags.
            boolean lModuleFlag = (lModule == NirCamModule.ALL);
            boolean lReadoutFlag = NirCamInstrument.isPattern(lReadoutPattern, NirCamReadoutPattern::isRapid) || NirCamInstrument.isPattern(lReadoutPattern, NirCamReadoutPattern::isBright2);
            boolean lSubArrayFlag = (lSubArray == NirCamSubarray.FULL);

            if (lModuleFlag && lReadoutFlag && lSubArrayFlag && (lNgroups > 4 || lNints != 1)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Object[] getDiagStringArgs() {
            return null;
        }
    }

}
