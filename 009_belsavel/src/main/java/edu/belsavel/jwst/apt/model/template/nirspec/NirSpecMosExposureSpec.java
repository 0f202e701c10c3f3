/*
 * Models one NIRSpec multi-object (MSA) science exposure inside a MOS template and keeps its
 * derived state current through @CosiConstraint methods. The observer picks a setup exposure, an
 * MSA shutter configuration, a nod pattern and an optional pointing with shutter offsets.
 * Constraints then copy the setup's grating and readout values, derive the aperture PA and the
 * dither nods, and rebuild the planned exposures: one per nod position, or a single one at the
 * base pointing when there is no nod pattern. Planned exposures carry a target set and, when the
 * configuration asks for it, search-engine metadata. The failed-open, failed-closed and background
 * diagnostics query that metadata to map conflicting shutters to sources. An optional confirmation
 * exposure is created lazily, and its readout choices follow the science readout pattern.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.view.MptPrecision;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class NirSpecMosExposureSpec extends NirSpecScienceExposureSpec<NirSpecMosTemplate> {
    // TODO TINA FIELD NAMES
    public static final String EXPOSURE_SPEC = "Exposure Specification";
    public static final String POINTING = "Pointing";
    public static final String APA = "Aperture PA";
    public static final String NOD_PATTERN = "Nod Pattern";
    /**
     * The HTML wrapping lets these labels render over two lines. The same text is passed as the
     * field name to the CosiConstrainedDouble fields below, so editing it changes both.
     */
    public static final String DISPERSION_OFFSET = "<html>Dispersion<br>Offset (Shutters)</html>";
    public static final String CROSS_DISPERSION_OFFSET = "<html>Cross-Dispersion<br>Offset (Shutters)</html>";

    /**
     * Fixed at construction. When true, cosiConfigurePointingField makes the pointing field
     * read-only. It is separate from the template's own isMptGenerated flag, which drives the
     * legal configurations, nod patterns and grating filters.
     */
    private final boolean fMptGenerated;

    /**
     * Planned exposures for this exposure spec.
     * These are rebuilt by the MSA exposures constraint from the MSA configuration, pointing and nod pattern.
     */
    private final CosiList<PlannedExposure> msaExposures = CosiList.arrayList();

    /**
     * Choices come from getSetupExposures, so the legal setups follow the template's science
     * exposures and, for planned configurations, the configuration's grating/filter list.
     */
    private final AutoConstrainedSelection<NirSpecScienceExposureSpec> exposureSpec = CosiConstrainedSelection.CosiAutoConstrainedSelectionField.builder(this, EXPOSURE_SPEC, true).buildAuto(this::getSetupExposures);
    /**
     * Starts with every MOS slitlet. For MPT-generated templates that have a slitlet,
     * cosiConfigureMptGenerated narrows it to that slitlet's nod patterns.
     */
    private final CosiConstrainedSelection<MsaSlitlet> nodPattern = CosiConstrainedSelection.builder(this, NOD_PATTERN, false).setLegalValues(MSA_SLITLET.mosLegalValues()).build();
    /**
     * Counts nod exposures met while reading an older file. It starts at 1, and
     * guessNodPatternIfNeeded folds it into nodPattern.
     */
    private final CosiInt nodCount = CosiInt.make(1);

    private final CosiCoordinatesField pointing = new CosiCoordinatesField(this, POINTING, false, 5, 3);
    /**
     * Bounded to 0–360 degrees and made read-only in the constructors, because cosiSetAperturePA
     * overwrites it from the MSA pointing.
     */
    private final CosiConstrainedDouble apa = new CosiConstrainedDouble(this, APA, false, 0.0, 360.0, MptPrecision.APA_DEGREES_FORMAT);
    /**
     * Measured in shutters, with no bounds. Null means no offset on that axis, as
     * getMsaPointingAndOrient treats it.
     */
    private final CosiConstrainedDouble dispersionOffset = new CosiConstrainedDouble(this, DISPERSION_OFFSET, false, null, null);
    private final CosiConstrainedDouble spatialOffset = new CosiConstrainedDouble(this, CROSS_DISPERSION_OFFSET, false, null, null);
    /**
     * Owned by this spec and refilled by cosiConfigureDither whenever the nod pattern or pointing
     * changes. getNodPattern hands out this object.
     */
    private final NirSpecMosDither dither = new NirSpecMosDither();

    /**
     * Stays false until requireConfirmationExposure sets it. getConfirmationExposure exposes
     * confExposure only while this is true.
     */
    private final CosiBoolean requiresConfExp = CosiBoolean.make(false);

    /**
     * Created lazily by ensureConfirmationExposure. It is kept when the requirement is switched
     * off, so its readout pattern and group count survive toggling the flag.
     */
    private NirSpecMosConfirmationExpSpec confExposure = null;

    /**
     * Construct a new MOS exposure.
     */
    public NirSpecMosExposureSpec(NirSpecMosTemplate iTemplate) {
        super(iTemplate);
        // Every MOS exposure starts on the NRS readout pattern. cosiSyncExposureSpec copies the
        // setup's readout pattern once a setup exposure is chosen.
        readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);
        apa.setEditable(false);

        setProperties(
                exposureSpec,
                msaShutters,
                nodPattern,
                pointing,
                apa,
                dispersionOffset,
                spatialOffset,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField);
        fMptGenerated = false;
        // Called after fMptGenerated is assigned, since cosiConfigurePointingField reads that
        // flag.
        Cosi.completeInitialization(this, NirSpecMosExposureSpec.class);
    }

    /**
     * Passing true here locks the pointing field; the no-flag constructor always stores false.
     */
    public NirSpecMosExposureSpec(NirSpecMosTemplate iTemplate, boolean iMptGenerated) {
        super(iTemplate);
        readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);
        apa.setEditable(false);

        setProperties(
                exposureSpec,
                msaShutters,
                nodPattern,
                pointing,
                apa,
                dispersionOffset,
                spatialOffset,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField);
        fMptGenerated = iMptGenerated;
        Cosi.completeInitialization(this, NirSpecMosExposureSpec.class);
    }

    void setExposureSpec(NirSpecScienceExposureSpec iExposureSpec) {
        exposureSpec.set(iExposureSpec);
    }

    NirSpecScienceExposureSpec getExposureSpec() {
        return exposureSpec.get();
    }

    public String getExposureSpecAsSerializationString() {
        return exposureSpec.getValueAsSerializationString();
    }

    public void setExposureSpecFromSerializationString(String iExposureSpec) {
        exposureSpec.setValueFromSerializationString(iExposureSpec);
    }

    public void setPointing(Coords iPointing) {
        pointing.set(iPointing);
    }

    public Coords getPointing() {
        return pointing.get();
    }

    public String getPointingAsSerializationString() {
        return pointing.getValueAsSerializationString();
    }

    public void setPointingFromSerializationString(String iPointing) {
        pointing.setValueFromSerializationString(iPointing);
    }

    public void setDispersionOffset(Double iOffset) {
        dispersionOffset.set(iOffset);
    }

    public Double getDispersionOffset() {
        return dispersionOffset.get();
    }

    public void setCrossDispersionOffset(Double iOffset) {
        spatialOffset.set(iOffset);
    }

    public Double getCrossDispersionOffset() {
        return spatialOffset.get();
    }

    void setNodPattern(MsaSlitlet iMsaDither) {
        nodPattern.set(iMsaDither);
    }

    public String getNodPatternAsSerializationString() {
        return nodPattern.getValueAsSerializationString();
    }

    public void setNodPatternFromSerializationString(String iNodPattern) {
        nodPattern.setValueFromSerializationString(iNodPattern);
    }

    /**
     * Returns the dither built from nodPattern, not the MsaSlitlet value itself. That value is
     * reachable here only through its serialization string.
     */
    NirSpecMosDither getNodPattern() {
        return dither;
    }

    void incrementNodCount() {
        nodCount.increment();
    }

    // An older MOS exposure read from a file may have no nod pattern but several nod exposures.
    // In that case the counted number of nods is used to guess the nod pattern name.
    void guessNodPatternIfNeeded() {
        // Example: no pattern and a count of 3 gives the name "3 Shutter Slitlet", and the count
        // then drops back to 1. If a pattern is already specified, or only one nod was counted,
        // nothing changes.
        if (!nodPattern.isSpecified() && nodCount.get() > 1) {
            nodPattern.setValueFromSerializationString(String.format("%d Shutter Slitlet", nodCount.get()));
            nodCount.set(1);
        }
    }

    public List<PlannedExposure> getMsaExposures() {
        // An unmodifiable view of the live list, which cosiMsaExposures clears and refills, so
        // later rebuilds show through it.
        return Collections.unmodifiableList(msaExposures);
    }

    public String getConfirmationReadoutPatternAsString() {
        // Gives null when no confirmation exposure is required, even if one was created earlier.
        return getConfirmationExposure().map(NirSpecExposureSpecification::getReadoutPatternAsString).orElse(null);
    }

    public void setConfirmationReadoutPatternFromString(String iReadoutPattern) {
        // Creates the confirmation exposure even while requiresConfExp is false, so the value is
        // kept. The getters report it only once the flag is true.
        ensureConfirmationExposure();
        confExposure.setReadoutPatternFromString(iReadoutPattern);
    }

    public String getConfirmationNumberOfGroupsAsString() {
        return getConfirmationExposure().map(NirSpecMosConfirmationExpSpec::getNumberOfGroupsAsString).orElse(null);
    }

    public void setConfirmationNumberOfGroupsFromString(String iNumberOfGroups) {
        ensureConfirmationExposure();
        confExposure.setNumberOfGroupsFromString(iNumberOfGroups);
    }

    public boolean isMptGenerated() {
        return fMptGenerated;
    }

    private List<NirSpecScienceExposureSpec> getSetupExposures() {
        // The chosen MSA configuration decides whether the candidate setups are filtered.
        MsaConfigurationProvider<Configuration> lConfig = msaShutters.get();

        // Without a template there are no candidate setups at all.
        List<NirSpecScienceExposureSpec> lSpecList = getTemplate() != null ?
                getTemplate().getExposureSpecContainer().getChildren(NirSpecScienceExposureSpec.class) : Collections.EMPTY_LIST;

        // Only planned, non-manual configurations are filtered by their grating/filter list; any
        // other configuration offers every science exposure of the template. Example: a planned
        // configuration listing one grating/filter keeps just the specs whose gratingFilter equals
        // it.
        if (getTemplate() != null && (lConfig instanceof PlannedConfiguration) && !(lConfig instanceof ManualConfiguration)) {
            return lSpecList.stream()
                    .filter(spec -> ((PlannedConfiguration) lConfig).getGratingFilters().contains(spec.gratingFilter.get()))
                    .collect(Collectors.toList());
        } else {
            return lSpecList;
        }
    }

    @Override
    public DitherSpecification getDither() {
        // With no template there is no dither. With a template, the nod dither held by this spec
        // is returned first.
        if (getTemplate() == null) {
            return null;
        } else if (getNodPattern() != null) {
            return getNodPattern();
        } else {
            return getTemplate().getDither();
        }
    }

    /**
     * Sets whether this MOS exposure requires a confirmation exposure, depending on whether {@code iRequiresConf}
     * is {@code true} or {@code false}. Returns the confirmation exposure spec if one is required, otherwise empty.
     */
    public Optional<NirSpecMosConfirmationExpSpec> requireConfirmationExposure(boolean iRequiresConf) {
        // Only sets the flag; the confirmation spec itself is created when getConfirmationExposure
        // runs with the flag true.
        requiresConfExp.set(iRequiresConf);
        return getConfirmationExposure();
    }

    public Optional<NirSpecMosConfirmationExpSpec> getConfirmationExposure() {
        // While a confirmation is required, this getter creates it on first use, so even a read
        // can allocate.
        if (requiresConfExp.get()) {
            ensureConfirmationExposure();
            return Optional.of(confExposure);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Creates the confirmation exposure spec ({@code confExposure}) for this MOS exposure if it doesn't exist yet.
     */
    private void ensureConfirmationExposure() {
        if (confExposure == null) {
            confExposure = new NirSpecMosConfirmationExpSpec(this, getTemplate());
        }
    }

    public List<Source> getTargetSet(PlannedExposure msaExposure) {
        // The exposure must be non-null. The shutter layout comes from the current MSA
        // configuration, not from the planned exposure, and only the pointing is taken from
        // msaExposure.
        assert msaExposure != null;
        final NirSpecMosTemplate template = getTemplate();

        final Configuration shutterConfig = getMsaConfiguration().getShutterConfig();
        final PointingAndOrient pointingAndOrient = msaExposure.getPointingAndOrient();

        // Flattens the sources of the template's primary candidate catalog. If no primary
        // candidate set is present, the list and the result are empty.
        List<? extends Source> primaryCandidateSet = template.getPrimaryCandidateSet()
                .map(SourceCatalog::getCatalog)
                .stream()
                .flatMap(c -> c.getSources().stream())
                .collect(Collectors.toList());

        // The search engine computes the target set for these candidates at the exposure's
        // pointing and orient under the shutter configuration.
        final Set<Source> sources = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance())
                .calculateTargetSet(primaryCandidateSet, pointingAndOrient, shutterConfig);

        final List<Source> sortedTargetSet = new ArrayList<>(sources);
        // Copied into a list and sorted by Source's natural ordering, so callers get a stable
        // order that the returned Set does not promise.
        Collections.sort(sortedTargetSet);

        return sortedTargetSet;
    }

    public boolean hasUneditableStatus() {
        // True when any visit's status does not allow changes; with no visits it is false.
        return getVisits().stream()
                .map(JwstVisit::getStatus)
                .anyMatch(status -> !JwstChangeChecker.getChangeAllowance(status).isAllowed());
    }

    /*----------------------------------------------------------------------------------------------------------------*/

    // CONSTRAINTS

    /**
     * Synchronize any properties set by the exposureSpec field.
     */
    @CosiConstraint
    private void cosiSyncExposureSpec() {
        // Until a setup is chosen, this exposure keeps its own values. Once one is chosen,
        // grating, grating filter, readout pattern, groups, integrations, autocal and ETC id are
        // copied from it each time the constraint runs, so values set directly on this spec are
        // replaced.
        if (exposureSpec.isSpecified()) {
            setGrating(exposureSpec.get().getGrating());
            setGratingFilter(exposureSpec.get().getGratingFilter());
            setReadoutPattern(exposureSpec.get().getReadoutPattern());
            setNumberOfGroups(exposureSpec.get().getNumberOfGroups());
            setNumberOfIntegrations(exposureSpec.get().getNumberOfIntegrations());
            setAutocal(exposureSpec.get().getAutocal());
            setEtcId(exposureSpec.get().getEtcId());
        }
    }

    @CosiConstraint
    private void cosiSetAperturePA() {
        // The APA follows the offset MSA pointing, so changing the pointing or either shutter
        // offset updates this read-only field.
        apa.set(getMsaPointingAndOrient().getApa().inDegrees());
    }

    @CosiConstraint
    private void cosiConfigureDither() {
        // The cast relies on the nod pattern values being MSA_SLITLET instances.
        final MSA_SLITLET slitlet = (MSA_SLITLET) this.nodPattern.get();

        this.dither.setNodType(slitlet);

        // No slitlet means a single position with no dither.
        if (slitlet == null) {
            this.dither.setNods(NirSpecMosDither.NON_DITHER);
        } else {
            PointingAndOrient pointing = getMsaPointingAndOrient();

            // Only the slitlet's first nod pattern is used. Each of its shutter offsets becomes
            // one dither nod, measured relative to the current offset MSA pointing.
            this.dither.setNods(
                    slitlet.getNodPattern(0).getShutters().stream()
                            .map(offset -> getDitherOffset(offset, pointing))
                            .collect(Collectors.toList()));
        }
    }

    /**
     * Turns a shutter offset into a dither offset. The offset is negated (+1 shutter becomes −1),
     * the MSA finds the sky pointing for that inverse offset from iPointing, and skyToIdl
     * expresses that pointing relative to iPointing.
     */
    private Point2D.Double getDitherOffset(InstrumentModel.ShutterOffset iOffset, PointingAndOrient iPointing) {
        MsaShutterOffset inverseOffset = MsaShutterOffset.ZERO.minus(iOffset);
        MSA lMsa = MSA.getInstance();
        MsaCoords lOffsetCoords = lMsa.getPointingForShutterOffset(inverseOffset, iPointing);

        return lMsa.skyToIdl(lOffsetCoords, iPointing);
    }


    /**
     * Get the {@link PointingAndOrient} of this MSA exposure,
     * taking into account the base pointing, and shutter offsets by which the observer
     * intends to offset the pointing.
     * If no such offsets have been specified, just return the base pointing.
     */
    public PointingAndOrient getMsaPointingAndOrient() {
        PointingAndOrient baseMsaPointingAndOrient = getBaseMsaPointingAndOrient();

        // The base pointing is returned unchanged only when both offsets are null; one set offset
        // is enough to translate. Example: dispersion 2.0 with cross-dispersion null translates by
        // (2.0, 0.0) shutters from the base.
        if (getDispersionOffset() == null && getCrossDispersionOffset() == null) {
            return baseMsaPointingAndOrient;
        } else {
            double dispersionOffset = Optional.ofNullable(getDispersionOffset()).orElse(0.0);
            double spatialOffset = Optional.ofNullable(getCrossDispersionOffset()).orElse(0.0);

            MSA msa = MSA.getInstance();
            return baseMsaPointingAndOrient.translatedTo(msa, msa.getPointingForShutterOffset(dispersionOffset, spatialOffset, baseMsaPointingAndOrient));
        }
    }

    /**
     * Get the {@link PointingAndOrient} of this exposure,
     * using either the pointing from this exposure, or from the template.
     * Does not take into account any offsets.
     */
    private PointingAndOrient getBaseMsaPointingAndOrient() {
        // Requires a template, whose base pointing is the starting point.
        final PointingAndOrient lPointing = getTemplate().getBaseMsaPointingAndOrient();

        // A pointing set on this exposure moves the template's base pointing to it through
        // translatedTo; otherwise the template's pointing is used as is.
        return pointing.isSpecified() ?
                lPointing.translatedTo(MSA.getInstance(), MsaCoords.fromCoords(pointing.get()))
                : lPointing;
    }

    /*----------------------------------------------------------------------------------------------------------------*/

    @CosiConstraint
    private void cosiLegalReadoutPatterns() {
        // Calling getConfirmationExposure here also creates the confirmation spec when it is
        // required. Its legal readout patterns follow the science readout: IRS2 science allows
        // only IRS2 patterns, any other set pattern allows only non-IRS2 patterns, and no pattern
        // yet allows the science patterns.
        getConfirmationExposure()
                .ifPresent(c -> c.readoutPatternField.setLegalValues(Optional.ofNullable(getReadoutPattern())
                        .map(p -> p.isIrs2() ? NirSpecInstrument.NirSpecReadoutPattern.IRS2_READOUT_PATTERNS
                                : NirSpecInstrument.NirSpecReadoutPattern.NON_IRS2_READOUT_PATTERNS)
                        .orElse(NirSpecInstrument.NirSpecReadoutPattern.SCIENCE_READOUT_PATTERNS)));
    }

    @CosiConstraint
    private void cosiMsaExposures() {
        // Cleared first, so a rebuild never mixes nods from an earlier configuration or nod
        // pattern. Without an MSA configuration the list stays empty.
        msaExposures.clear();


        // Computed once, so every nod is offset from the same pointing.
        final PointingAndOrient msaPointingAndOrient = getMsaPointingAndOrient();
        if (getMsaConfiguration() != null) {

            MSA_SLITLET msa_slitlet = (MSA_SLITLET) nodPattern.get();
            if (msa_slitlet == null) {
                // If no nodding pattern is defined for this exposure, assume one exposure at the base location.
                msaExposures.add(
                        getPlannedExposure(
                                msaPointingAndOrient,
                                MsaInstrumentModel.getInstance().shutterOffsetOf(0, 0),
                                0
                        )
                );
            } else {

                // A single-shutter nodding pattern gets a plain name such as "e1",
                // other nodding patterns get "e1n1", "e1n2", ...
                int nodNumber = msa_slitlet.size() == 1 ? 0 : 1;
                // Each shutter offset of the slitlet gives one planned exposure. Example: a
                // three-shutter slitlet, configuration name "c" and the first exposure spec give
                // ce1n1, ce1n2 and ce1n3.
                for (InstrumentModel.ShutterOffset nodOffset : msa_slitlet.getShutters()) {
                    msaExposures.add(
                            getPlannedExposure(
                                    msaPointingAndOrient,
                                    nodOffset,
                                    nodNumber++
                            )
                    );
                }
            }
        }
    }

    private PlannedExposure getPlannedExposure(PointingAndOrient basePointingAndOrient, InstrumentModel.ShutterOffset nodOffset, int nodNumber) {
        // The nod offset moves the base pointing to where this nod's shutters fall.
        MsaCoords lPointing = MSA.getInstance().getPointingForShutterOffset(nodOffset, basePointingAndOrient);
        PointingAndOrient lPointingAndOrient = basePointingAndOrient.translatedTo(MSA.getInstance(), lPointing);
        Setup<NirSpecScienceExposureSpec> lSetup = new Setup<>(getExposureSpec(), getGratingFilter());
        lSetup.setMsaSlitlet(nodPattern.get());
        PlannedExposure lPlannedExposure = new PlannedExposure(lSetup, lPointingAndOrient);
        // The cast assumes the MSA configuration is a PlannedConfiguration. cosiMsaExposures calls
        // this only after checking that the configuration is non-null.
        PlannedConfiguration lPlannedConfiguration = (PlannedConfiguration) getMsaConfiguration();
        lPlannedExposure.setConfig(lPlannedConfiguration);
        // Name the planned exposure
        lPlannedExposure.setName(getPlannedExposureName(nodNumber));

        // Populate exposure with other needed data
        lPlannedExposure.setCandidates(new HashSet<>(getTemplate().getSourceCatalogs()));

        // Every template catalog has just been set as candidates, not only the primary set used by
        // getTargetSet. The target set and metadata are computed only when the configuration
        // requires metadata.
        if (lPlannedConfiguration.requiresMetaData()) {
            MsaSearchEngine lSearchEngine = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance());
            // The target set is computed at the nodded pointing, for this nod's position.
            lPlannedExposure.setTargetSet(lSearchEngine.calculateTargetSet(
                    lPlannedExposure.getAllCandidates(),
                    lPointingAndOrient,
                    lPlannedConfiguration.getConfig()));

            // Falls back to false when there is no observation or target. Otherwise the engine
            // decides from the configuration and from whether the target is an MsaCatalogTarget.
            boolean lSingletonSlitlets = Optional.ofNullable(getObservation())
                    .map(JwstObservation::getTarget)
                    .map(target -> target instanceof MsaCatalogTarget)
                    .map(isCatalogTarget -> MsaSearchEngine.useSingletonSlitlets(getMsaConfiguration(), isCatalogTarget))
                    .orElse(false);

            // Metadata uses the base pointing, not the nodded pointing used for the target set
            // just above.
            lPlannedExposure.setMetaData(lSearchEngine.calculateMetaData(
                    lPlannedConfiguration,
                    lPlannedExposure.getTargetSet(),
                    basePointingAndOrient,
                    lSingletonSlitlets));
        }

        return lPlannedExposure;
    }

    private String getPlannedExposureName(int nodNumber) {
        // The name joins three parts: the configuration name (empty if none); "e" plus the 1-based
        // position of the setup among the template's exposure specs; and "n" plus the nod number
        // when it is positive. Example: configuration "c", setup at index 1, nod 0 gives "ce2". A
        // setup missing from the list gets index −1 and number 0.
        final String configName = getMsaConfiguration() != null ?
                getMsaConfiguration().getName() : "";
        final String nodName = nodNumber > 0 ?
                "n" + nodNumber : "";
        final int expNum = 1 + getTemplate().getExposureSpecs().indexOf(getExposureSpec());
        return String.format("%se%d%s", configName, expNum, nodName);
    }

    @CosiConstraint
    private void cosiConfigureMptGenerated() {
        final NirSpecMosTemplate template = getTemplate();
        // MPT-generated templates may use only the all-closed predefined configuration. When the
        // template has a slitlet, they may also use only that slitlet's nod patterns.
        if (template.isMptGenerated()) {
            msaShutters.setLegalPredefinedConfigurations(PredefinedConfiguration.ALLCLOSED);

            if (template.getMsaSlitlet().isPresent()) {
                nodPattern.setLegalValues(template.getMsaSlitlet().get().nodPatterns());
            }
        }

        // Enable all grating filter combinations by default unless MPT generated definition is set.
        gratingFilter.setLegalValues(
                Optional.ofNullable(getTemplate())
                        .filter(NirSpecMosTemplate::isMptGenerated)
                        .map(NirSpecMosTemplate::getLegalGratingFilters)
                        .filter(vals -> !vals.isEmpty())
                        .orElse(Arrays.asList(NirSpecInstrument.NirSpecGratingFilter.values())));
    }

    @CosiConstraint
    private void cosiConfigurePointingField() {
        // For solar-system targets the pointing is cleared and locked. MPT-generated exposures
        // keep their pointing, but it cannot be edited.
        boolean movingTarget = getTemplate().getObservationTarget() instanceof SolarSystemTarget;
        pointing.setEditable(!fMptGenerated && !movingTarget);
        if (movingTarget) {
            pointing.set(null);
        }
    }

    @CosiConstraint
    private void cosiPrimaryFailedOpenDiagnostic() {
        // Warns when planned-open shutters whose source is a primary (driver) source conflict with
        // failed-open shutters.
        ensureFailedOpenDiagnostic(JwstDiagnosticText.FAILED_OPEN_PRIMARY_IMPACTS, this::isPrimarySource);
    }

    @CosiConstraint
    private void cosiFillerFailedOpenDiagnostic() {
        ensureFailedOpenDiagnostic(JwstDiagnosticText.FAILED_OPEN_FILLER_IMPACTS, this::isFillerSource);
    }

    private void ensureFailedOpenDiagnostic(JwstDiagnosticText iDiagnostic, Predicate<? super InstrumentModel.ShutterIndex> iSourceFilter) {
        // Keys are planned-open shutters that conflict with at least one failed-open shutter. Only
        // those whose source passes the filter are kept.
        List<InstrumentModel.ShutterIndex> failedOpenShutterConflicts = failedOpenTraceConflicts()
                .keySet()
                .stream()
                .filter(iSourceFilter)
                .collect(Collectors.toList());
        // just the targets impacted
        List<Integer> failedOpenSourceConflicts = failedOpenShutterConflicts.stream()
                .flatMap(loc -> getSourceForShutter(loc).stream())
                .map(Source::getId)
                .distinct()
                .collect(Collectors.toList());

        // The warning depends on whether any shutter matched. Its arguments are the configuration,
        // this exposure's number, the count of distinct affected source ids and the matching
        // shutters.
        DiagnosticManager.ensureDiagnostic(
                this, iDiagnostic, this, Severity.WARNING,
                !failedOpenShutterConflicts.isEmpty(),
                getMsaConfiguration(), getNumber(), failedOpenSourceConflicts.size(), failedOpenShutterConflicts);
    }

    private boolean isPrimarySource(InstrumentModel.ShutterIndex iShutter) {
        // The cast is reached only through filters on conflict collections, and those are empty
        // when there is no configuration.
        Set<? extends Source> primaries = ((PlannedConfiguration) getMsaConfiguration()).getDrivers();
        Optional<Source> source = getSourceForShutter(iShutter);

        // A shutter with no known source is never counted as primary; the filler check works the
        // same way.
        return source.isPresent() && primaries.contains(source.get());
    }

    private boolean isFillerSource(InstrumentModel.ShutterIndex iShutter) {
        Set<? extends Source> fillers = ((PlannedConfiguration) getMsaConfiguration()).getFillers();
        Optional<Source> source = getSourceForShutter(iShutter);

        return source.isPresent() && fillers.contains(source.get());
    }

    public Optional<Source> getSourceForShutter(InstrumentModel.ShutterIndex shutter) {
        // Looks only at the first planned exposure's metadata. With no planned exposures the
        // result is empty, and Optional.map also yields empty when the metadata or the found
        // source is null.
        PlannedConfiguration config = (PlannedConfiguration) getMsaConfiguration();

        return getMsaExposures()
                .stream()
                .findFirst()
                .map(PlannedExposure::getMetaData)
                .map(m -> m.findPrimarySource(List.of(shutter), config));
    }

    public Map<InstrumentModel.ShutterIndex, List<InstrumentModel.ShutterIndex>> failedOpenTraceConflicts() {
        // Only custom shutter configurations are checked; no configuration, or a non-custom one,
        // gives an empty map.
        if (getMsaConfiguration() == null || !getMsaConfiguration().getShutterConfig().isCustomConfiguration()) {
            return Collections.emptyMap();
        } else {
            Configuration config = getMsaConfiguration().getShutterConfig();
            Set<MsaLocation> failedOpen = MSA.getInstance().failedOpenShutters();
            ShutterConflictModel conflictModel = getConflictModel();
            // LinkedHashMap keeps the keys in the order of the MSA location universe stream, so
            // diagnostics list shutters in a stable order.
            Map<InstrumentModel.ShutterIndex, List<InstrumentModel.ShutterIndex>> conflictMap = new LinkedHashMap<>();

            // With no conflict model, or one set to ignore stuck-open shutters, the map stays
            // empty.
            if (conflictModel != null && !conflictModel.ignoreStuckOpenShutters()) {
                // Each planned-open location is tested against every failed-open shutter. A
                // location with no conflicts gets no entry.
                MsaLocation.getUniverseStream()
                        .filter(location -> config.getShutterState(location).isPlannedOpen())
                        .forEach(plannedOpen -> {
                            List<InstrumentModel.ShutterIndex> conflicts = getConflicts(plannedOpen, failedOpen, conflictModel);
                            if (!conflicts.isEmpty()) {
                                conflictMap.put(plannedOpen, conflicts);
                            }
                        });
            }

            return conflictMap;
        }
    }

    @Override
    public ShutterConflictModel getConflictModel() {
        // Null when there is no configuration or it has no conflict model. The cast assumes any
        // configuration here is a PlannedConfiguration.
        return Optional.ofNullable(getMsaConfiguration())
                .map(PlannedConfiguration.class::cast)
                .map(PlannedConfiguration::getShutterConflictModel)
                .map(ShutterConflictModel.class::cast)
                .orElse(null);
    }

    /**
     * Returns the members of shutters that the model says conflict with shutter, in the set's
     * iteration order; all three arguments must be non-null.
     */
    private List<InstrumentModel.ShutterIndex> getConflicts(MsaLocation shutter, Set<MsaLocation> shutters, ShutterConflictModel conflictModel) {
        assert shutter != null;
        assert shutters != null;
        assert conflictModel != null;

        return shutters.stream()
                .filter(loc -> conflictModel.doShuttersConflict(shutter, loc))
                .collect(Collectors.toList());
    }

    @CosiConstraint
    private void cosiFailedClosedPrimaryDiagnostic() {
        ensureFailedShutterDiagnostic(JwstDiagnosticText.FAILED_CLOSED_PRIMARY_CONFLICTS, this::isPrimarySource);
    }

    @CosiConstraint
    private void cosiFailedClosedFillerDiagnostic() {
        ensureFailedShutterDiagnostic(JwstDiagnosticText.FAILED_CLOSED_FILLER_CONFLICTS, this::isFillerSource);
    }

    private void ensureFailedShutterDiagnostic(JwstDiagnosticText iDiagnostic, Predicate<? super InstrumentModel.ShutterIndex> iSourceFilter) {
        // Failed-closed shutters listed among the configuration's conflicts, narrowed to those
        // whose source passes the filter.
        List<InstrumentModel.ShutterIndex> failedShutterConflicts = failedClosedConflicts()
                .stream()
                .filter(iSourceFilter)
                .collect(Collectors.toList());

        // Sources are made distinct before they are mapped to ids and sorted, so the id list is
        // ascending.
        List<Integer> sources = failedShutterConflicts.stream()
                .flatMap(loc -> getSourceForShutter(loc).stream())
                .distinct()
                .map(Source::getId)
                .sorted()
                .collect(Collectors.toList());

        DiagnosticManager.ensureDiagnostic(this, iDiagnostic, this, Severity.WARNING,
                !failedShutterConflicts.isEmpty(),
                getMsaConfiguration(), getNumber(), sources.size(), failedShutterConflicts);
    }

    @CosiConstraint
    private void cosiFailedBackgroundShutterDiagnostic() {
        // Background warnings cover conflicting shutters with no source in the first planned
        // exposure's metadata, from both the failed-open and failed-closed checks. The reported
        // count is the total number of such shutters, not of sources.
        List<InstrumentModel.ShutterIndex> failedOpenShutterConflicts = failedOpenTraceConflicts()
                .keySet()
                .stream()
                .filter(this::isNoSource)
                .collect(Collectors.toList());

        List<InstrumentModel.ShutterIndex> failedClosedShutterConflicts = failedClosedConflicts()
                .stream()
                .filter(this::isNoSource)
                .collect(Collectors.toList());

        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.FAILED_BACKGROUND_CONFLICTS, this, Severity.WARNING,
                !failedOpenShutterConflicts.isEmpty() || !failedClosedShutterConflicts.isEmpty(),
                getMsaConfiguration(), getNumber(),
                failedOpenShutterConflicts.size() + failedClosedShutterConflicts.size(),
                failedOpenShutterConflicts, failedClosedShutterConflicts);
    }

    public Set<MsaLocation> failedClosedConflicts() {
        // Same guard as failedOpenTraceConflicts: only custom configurations can produce
        // conflicts.
        if (getMsaConfiguration() == null || !getMsaConfiguration().getShutterConfig().isCustomConfiguration()) {
            return Collections.emptySet();
        } else {
            Configuration config = getMsaConfiguration().getShutterConfig();

            // Guava's Sets.intersection returns an unmodifiable view of the shutters that are both
            // failed closed and listed in the configuration's conflicts.
            return Sets.intersection(MSA.getInstance().failedClosedShutters(), config.getConflicts());
        }
    }

    private boolean isNoSource(InstrumentModel.ShutterIndex iShutter) {
        // True when the first planned exposure's metadata gives no source for the shutter,
        // including when there are no planned exposures.
        return getSourceForShutter(iShutter).isEmpty();
    }

}
