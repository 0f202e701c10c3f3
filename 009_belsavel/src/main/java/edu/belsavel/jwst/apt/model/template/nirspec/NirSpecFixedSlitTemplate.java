/*
 * Models a NIRSpec fixed-slit spectroscopy template. It holds the slit and subarray choices, a
 * primary dither, a second dither that mirrors the first for the S200A1_S200A2 slit pair, and a
 * container of parent exposures created through a factory. Cosi constraint methods keep the
 * subarray's legal values and default in step with the slit, copy dither settings to the mirrored
 * dither, and feed target coordinates and a scheduled aperture angle into the AperturePA. The slit
 * selects the SIAF apertures; the first of these gives the acquisition offset when WATA is not the
 * acquisition method. Timing hooks compute mechanism-move overhead and extend lamp-off time when a
 * science exposure repeats at the same tile and target.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither.NirSpecFssPrimaryDitherPositions;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither.NirSpecFssSubPixelPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator.PointingExpansion;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFixedSlitTemplateFormBuilder;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Fixed Slit Spectroscopy Template
 */
public class NirSpecFixedSlitTemplate extends NirSpecTargetAcqTemplate {

    static {
        FormFactory.registerFormBuilder(NirSpecFixedSlitTemplate.class, new NirSpecFixedSlitTemplateFormBuilder());
    }

    /**
     * Full set of subarrays offered before any slit is chosen; updateLegalAndDefaultSubarrays
     * restores it when the slit becomes null and narrows it for each specific slit.
     */
    private static final List<NirSpecSubarray> lLegalSubarrays = Arrays.asList(
            NirSpecSubarray.FULL,
            NirSpecSubarray.ALLSLITS,
            NirSpecSubarray.SUB512,
            NirSpecSubarray.SUB512S,
            NirSpecSubarray.SUB1024A,
            NirSpecSubarray.SUB1024B,
            NirSpecSubarray.SUB2048,
            NirSpecSubarray.SUBS200A1,
            NirSpecSubarray.SUBS200A2,
            NirSpecSubarray.SUBS200B1,
            NirSpecSubarray.SUBS400A1);

    /**
     * Static, so all instances share it, and every constructor call writes all six entries again;
     * each value is an unmodifiable list, and only S200A1_S200A2 maps to more than one aperture.
     */
    private static final EnumMap<NirSpecSlit, List<SiafEntry>> fSiafMap = new EnumMap<>(NirSpecSlit.class);

    /**
     * Builds each new parent exposure bound to this template; the exposure container uses it when
     * the user adds a grating row.
     */
    private final CreationAction<NirSpecFixedSlitParentExposureSpec> fFSExposureFactory;
    private final IncludedElementContainer fFSExposureContainer;

    private final NirSpecFssDither dither;
    /**
     * Kept in step with the primary dither by the two update...ComboDithers constraints, so
     * callers read it but never edit it directly.
     */
    private final NirSpecFssDither fS200A2ComboDither;
    private final CosiConstrainedSelection<NirSpecSlit> slit;
    private final CosiConstrainedSelection<NirSpecSubarray> subarray;

    /**
     * Built with angle availability disabled; its pointing and aperture angle are set only by the
     * cosiApaPointing and cosiAssignedApa constraints.
     */
    private final AperturePA fAperturePA;

    /**
     * Tells Cosi how to construct a new Fixed Slit Spectroscopy template, i.e. NirSpecFixedSlitTemplate, using a constructor with a single string parameter.
     * 
     * @param iName the template element's "observation name"
     */
    public NirSpecFixedSlitTemplate(String iName) {
        super(iName, false);

        /*
         * This is a map from slit to a list of siaf entries. The S200A1_S200A2 entry combines the S200A1 and S200A2 entries,
         * in that order.
         */
        fSiafMap.put(NirSpecSlit.S200A1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S200A1_SLIT")));
        fSiafMap.put(NirSpecSlit.S200A2, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S200A2_SLIT")));
        fSiafMap.put(NirSpecSlit.S200B1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S200B1_SLIT")));
        fSiafMap.put(NirSpecSlit.S400A1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S400A1_SLIT")));
        fSiafMap.put(NirSpecSlit.S1600A1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_S1600A1_SLIT")));
        // Must come after the S200A1 and S200A2 puts, because it reads both entries; the result
        // has two apertures, S200A1 first.
        fSiafMap.put(NirSpecSlit.S200A1_S200A2, Collections.unmodifiableList(
                Stream.concat(fSiafMap.get(NirSpecSlit.S200A1).stream(), fSiafMap.get(NirSpecSlit.S200A2).stream()).collect(Collectors.toList())));

        fFSExposureFactory = new CreationAction<NirSpecFixedSlitParentExposureSpec>(
                NirSpecFixedSlitParentExposureSpec.class, "New Grating", null, "NewScienceExp") {

            // Passing the enclosing template lets each new exposure reach the slit, subarray and
            // dither of the template that created it.
            public NirSpecFixedSlitParentExposureSpec makeInstance() {
                return new NirSpecFixedSlitParentExposureSpec(NirSpecFixedSlitTemplate.this);
            }

        };

        // Holds the parent exposures that getExposures and getParentExposures read back.
        fFSExposureContainer = new IncludedElementContainer(fFSExposureFactory);

        // Embedded so the dither is shown as part of this template rather than as a separate
        // element.
        dither = new NirSpecFssDither(this, 1);
        dither.setEmbedded(true);

        fS200A2ComboDither = new NirSpecFssDither(this, 2);
        fS200A2ComboDither.setEmbedded(true);

        slit = NirSpecTemplateFieldFactory.makeSlitField(this);
        slit.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_SLIT);
        subarray = NirSpecTemplateFieldFactory.makeSubarrayField(this);
        subarray.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_SUBARRAY);
        subarray.setLegalValues(lLegalSubarrays);
        // Appends slit and subarray after the inherited properties, so both fields must exist
        // before this line runs.
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[]{slit, subarray}));

        fAperturePA = new AperturePA(AngleAvailabilityService.DISABLED);

        // The superclass constraints are registered first, then the child elements are added, and
        // only then the fixed-slit diagnostic, which reads the subarray field and the exposure
        // list.
        super.addDiagnosticConstraints();

        add(dither, true);
        add(fFSExposureContainer, true);

        // Modify defaults (from superclass) to Fixed Slit Spectroscopy values
        addDiagConstraints();
        // Narrows the inherited acquisition-method field to the values returned by getTaMethods
        // for fixed slit.
        fTaMethod.setLegalValues(getTaMethods());
        fTaMethod.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_ACQ);
        fWataExposure.acqFilter.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_ACQ);
        fWataExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRSPEC_FSS_ACQ);

        // Call Cosi Propagator to register constraints and complete the final initialization of this element
        Cosi.completeInitialization(this, NirSpecFixedSlitTemplate.class);

    }

    /**
     * Second dither used with the S200A1_S200A2 pair; its primary positions and subpixel pattern
     * are copied from getDither by constraints.
     */
    public NirSpecFssDither getS200A2ComboDither() {
        return fS200A2ComboDither;
    }

    @Override
    public NirSpecSubarray getSubarray() {
        return subarray.get();
    }

    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    public void setSubarray(NirSpecSubarray iSubarray) {
        subarray.set(iSubarray);
    }

    public void setSubarrayFromString(String iSub) {
        subarray.setValueFromString(iSub);
    }

    public NirSpecSlit getSlit() {
        return slit.get();
    }

    public String getSlitAsString() {
        return slit.getValueAsString();
    }

    public void setSlit(NirSpecSlit iSlit) {
        slit.set(iSlit);
    }

    public void setSlitFromString(String iSlit) {
        slit.setValueFromString(iSlit);
    }

    public IncludedElementContainer getExposureContainer() {
        return fFSExposureContainer;
    }

    /**
     * Returns exposures in execution order; only the S200A1_S200A2 slit changes the order, and a
     * null slit takes the container-order branch.
     */
    public List<? extends NirSpecFixedSlitExposureSpec> getExposures() {
        if (getSlit() == null || getSlit() != NirSpecSlit.S200A1_S200A2) {
            // For any other slit, return the exposures in container order
            return getExposureContainer().getChildren(NirSpecFixedSlitParentExposureSpec.class, TinaDocumentElement.ALL);
        }

        // For S200A1_S200A2, the order of execution alternates between each parent and its child exposure.
        // The order is calculated on-the-fly rather than stored in the model.
        List<NirSpecFixedSlitExposureSpec> lOrderedList = new ArrayList<>();
        // This branch includes each parent's child exposure, so for the slit pair the list is
        // twice as long as the number of parents.
        List<NirSpecFixedSlitParentExposureSpec> lParentExps = getExposureContainer().getChildren(NirSpecFixedSlitParentExposureSpec.class);
        for (int i = 0; i < lParentExps.size(); i++) {
            NirSpecFixedSlitParentExposureSpec lParentExp = lParentExps.get(i);
            // Even-indexed parents run before their child and odd-indexed parents run after it;
            // for parents P0, P1, P2 with children C0, C1, C2 the order is P0, C0, C1, P1, P2, C2.
            if (i % 2 == 0) {
                lOrderedList.add(lParentExp);
                lOrderedList.add(lParentExp.getChildExposure());
            }
            else {
                lOrderedList.add(lParentExp.getChildExposure());
                lOrderedList.add(lParentExp);
            }
        }
        return lOrderedList;
    }

    public List<NirSpecFixedSlitParentExposureSpec> getParentExposures() {
        return getExposureContainer().getChildren(NirSpecFixedSlitParentExposureSpec.class, TinaDocumentElement.ALL);
    }

    @Override
    public NirSpecFssDither getDither() {
        return dither;
    }

    @Override
    public boolean hasDithering() {
        // Both dither fields must be set and at least one of them must differ from NONE; for
        // example, primary NONE with subpixel NONE gives false, and primary NONE with any other
        // subpixel pattern gives true.
        return getDither().getPrimaryPositions() != null && getDither().getSubpixelPattern() != null
                && (getDither().getPrimaryPositions() != NirSpecFssPrimaryDitherPositions.NONE
                        || getDither().getSubpixelPattern() != NirSpecFssSubPixelPattern.NONE);
    }

    public NirSpecFssPrimaryDitherPositions getPrimaryPositions() {
        return dither.getPrimaryPositions();
    }

    public String getPrimaryPositionsAsString() {
        return dither.getPrimaryPositionsAsString();
    }

    public void setPrimaryPositions(NirSpecFssPrimaryDitherPositions iType) {
        dither.setPrimaryPositions(iType);
    }

    public NirSpecFssSubPixelPattern getSubpixelPattern() {
        return dither.getSubpixelPattern();
    }

    public String getSubpixelPatternAsString() {
        return dither.getSubpixelPatternAsString();
    }

    public void setSubpixelPattern(NirSpecFssSubPixelPattern iType) {
        dither.setSubpixelPattern(iType);
    }

    /**
     * Supplies the legal acquisition methods that the constructor applies to the
     * acquisition-method field.
     */
    @Override
    List<NirSpecTaMethod> getTaMethods() {
        return NirSpecTaMethod.NONE_WATA_VALUES;
    }

    @Override
    public AperturePA getAperturePA() {
        return fAperturePA;
    }

    /**
     * Returns 0 when either pointing has no exposure. A science exposure repeated at the same tile
     * and target order also gives 0, but it first extends lamp-off time. Any other pair takes the
     * current exposure's move time measured from the previous one.
     */
    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        JwstExposureSpecification lPrevExp = iPrevPointing.getExposure();
        // If this is the first science exposure, then the mech move is undefined and set to 0.
        JwstExposureSpecification lCurrentExp = iCurrentPointing.getExposure();
        if (lPrevExp == null || lCurrentExp == null) {
            return 0;
        }

        // If this is the same exposure at the same tile and target and the current pointing is a science exposure,
        // there is no mechanism move; the lamp-off time is extended instead.
        if ((lPrevExp == lCurrentExp)
                && (iPrevPointing.getTileNumber() == iCurrentPointing.getTileNumber())
                && (iPrevPointing.getTargetOrderNumber() == iCurrentPointing.getTargetOrderNumber())
                && (lCurrentExp instanceof NirSpecScienceExposureSpec)) {
            // Lamp-off extension is one exposure's duration plus the SAM gap rounded up to whole
            // seconds; for example, 100 plus a gap of 12.3 gives 100 + 13 = 113.
            int lPointingDuration = lCurrentExp.getFirstExposureDurationAsInteger().intValue();
            int lPointingsTimeBetween = (int) Math.ceil(SAMModel.samTimeBetweenPointings(iPrevPointing, iCurrentPointing));
            updateLampOffTimes(lPointingDuration + lPointingsTimeBetween);
            return 0;
        }

        return lCurrentExp.getMechMoveTime(lPrevExp);
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    @Override
    public boolean useCaseForBackgroundTargets() {
        return true;
    }

    @Override
    public PointingExpansion pointingExpansionOrder() {
        // With more than one tile or target, the pointings expand filter-first; a single tile and
        // target expands tile-first.
        return hasMultipleTilesOrTargets() ? PointingExpansion.FILTER_FIRST : PointingExpansion.TILE_FIRST;
    }

    public void addExposure(NirSpecScienceExposureSpec<NirSpecFixedSlitTemplate> iRow) {
        getExposureContainer().add(iRow, true);
    }

    /**
     * @param iSlit the slit to look up
     * @return The list of siaf entries which correspond to this slit
     */
    public List<SiafEntry> getSiafMapping(NirSpecSlit iSlit) {
        // Returns null for a slit with no entry; the combined slit yields both apertures.
        return fSiafMap.get(iSlit);
    }

    /**
     * Get the first siaf entry mapped to this slit.
     * 
     * @param iSlit the slit to look up
     * @return the first siaf entry for the slit
     */
    public SiafEntry getFirstSiafMapping(NirSpecSlit iSlit) {
        // Precondition: iSlit must be one of the six mapped slits, since the list is read at index
        // 0 without a check.
        return fSiafMap.get(iSlit).get(0);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no slit chosen, the template falls back to the inherited default aperture as a
        // one-element list.
        if (getSlit() == null) {
            return ImmutableList.of(getDefaultAperture());
        }

        return getSiafMapping(getSlit());
    }

    @Override
    public Point2D.Double getAcqOffset() {
        // For WATA the superclass offset applies; any other method uses the reference V2/V3 of the
        // first slit aperture, converted to ideal coordinates by the acquisition aperture.
        if (getTaMethod() == NirSpecTaMethod.WATA) {
            return super.getAcqOffset();
        }
        else {
            // Use the first aperture
            SiafEntry aperture = getAperturesInternal().get(0);
            return getAcqAperture(null).vToIdl(new Coords(aperture.V2Ref, aperture.V3Ref));
        }

    }

    @Override
    public boolean isLrpOrientRequired() {
        // True only for MSATA.
        return getTaMethod() == NirSpecTaMethod.MSATA;
    }

    /////////////////
    // Diagnostics //
    /////////////////

    /**
     * Adds the diagnostics specific to fixed slit templates.
     */
    private void addDiagConstraints() {
        // Raises an error when the subarray is not FULL and any exposure uses an IRS2 readout
        // pattern.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ILLEGAL_SUBARRAY_IRS2, subarray, Severity.ERROR) {
            public Object[] getDiagStringArgs() {
                return new Object[] {};
            }

            @Override
            public boolean isDiagNeeded() {
                if (NirSpecFixedSlitTemplate.this.subarray == null) {
                    return false;
                }
                // FULL accepts every readout pattern, so the exposures are not inspected.
                if (NirSpecFixedSlitTemplate.this.subarray.get() == NirSpecSubarray.FULL) {
                    return false;
                }
                if (NirSpecFixedSlitTemplate.this.getExposures() != null && !NirSpecFixedSlitTemplate.this.getExposures().isEmpty()) {
                    // For the slit pair, getExposures also returns the child exposures, so their
                    // readout patterns are checked as well.
                    for (NirSpecScienceExposureSpec lExp : NirSpecFixedSlitTemplate.this.getExposures()) {
                        // Exposures with no readout pattern yet are skipped rather than counted as
                        // violations.
                        if (lExp.getReadoutPattern() == null) {
                            continue;
                        }
                        NirSpecReadoutPattern lPat = lExp.getReadoutPattern();
                        if (lPat == NirSpecReadoutPattern.NRSIRS2RAPID || lPat == NirSpecReadoutPattern.NRSIRS2) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Mirrors the primary dither's primary positions into the combo dither whenever Cosi
     * re-evaluates this constraint.
     */
    @CosiConstraint
    private void updateS200A2ComboPrimaryDithers() {
        fS200A2ComboDither.setPrimaryPositions(dither.getPrimaryPositions());
    }

    /**
     * Mirrors the subpixel pattern in the same way, keeping both dithers identical on both
     * settings.
     */
    @CosiConstraint
    private void updateS200A2ComboSecondaryDithers() {
        fS200A2ComboDither.setSubpixelPattern(dither.getSubpixelPattern());
    }

    /**
     * Each run on a non-null slit also resets the subarray to that slit's default, so a
     * user-chosen subarray is replaced whenever the constraint fires.
     */
    @CosiConstraint
    private void updateLegalAndDefaultSubarrays() {
        /*
         * Restricts the legal subarrays to those allowed for the selected slit and sets the subarray to that slit's default.
         */
        if (getSlit() == null) {
            subarray.setLegalValues(lLegalSubarrays);
        }
        else {
            switch (getSlit()) {
                case S1600A1:
                    subarray.setLegalValues(ImmutableList.of(
                            NirSpecSubarray.FULL,
                            NirSpecSubarray.ALLSLITS,
                            NirSpecSubarray.SUB512,
                            NirSpecSubarray.SUB1024A,
                            NirSpecSubarray.SUB1024B,
                            NirSpecSubarray.SUB2048));
                    // S1600A1 defaults to SUB2048 and is the only slit that allows SUB512,
                    // SUB1024A and SUB1024B.
                    subarray.set(NirSpecSubarray.SUB2048);
                    break;
                case S200A1:
                    subarray.setLegalValues(ImmutableList.of(
                            NirSpecSubarray.SUBS200A1,
                            NirSpecSubarray.ALLSLITS,
                            NirSpecSubarray.FULL));
                    subarray.set(NirSpecSubarray.SUBS200A1);
                    break;
                // The slit pair is limited to ALLSLITS and FULL and defaults to ALLSLITS, since no
                // single-slit subarray covers both slits.
                case S200A1_S200A2:
                    subarray.setLegalValues(ImmutableList.of(
                            NirSpecSubarray.ALLSLITS,
                            NirSpecSubarray.FULL));
                    subarray.set(NirSpecSubarray.ALLSLITS);
                    break;
                case S200A2:
                    subarray.setLegalValues(ImmutableList.of(
                            NirSpecSubarray.SUBS200A2,
                            NirSpecSubarray.ALLSLITS,
                            NirSpecSubarray.FULL));
                    subarray.set(NirSpecSubarray.SUBS200A2);
                    break;
                case S200B1:
                    subarray.setLegalValues(ImmutableList.of(
                            NirSpecSubarray.SUBS200B1,
                            NirSpecSubarray.ALLSLITS,
                            NirSpecSubarray.FULL));
                    subarray.set(NirSpecSubarray.SUBS200B1);
                    break;
                case S400A1:
                    subarray.setLegalValues(ImmutableList.of(
                            NirSpecSubarray.SUBS400A1,
                            NirSpecSubarray.ALLSLITS,
                            NirSpecSubarray.FULL));
                    subarray.set(NirSpecSubarray.SUBS400A1);
                    break;
                default:
                    // Reached only if a slit value is added without a case here.
                    throw new IllegalArgumentException("Slit contains an unexpected value of " + getSlit().toString());
            }
        }
    }

    @CosiConstraint(priority = 10)
    private void cosiApaPointing() {
        // Only a JwstFixedTarget supplies coordinates; for a missing or other target the
        // AperturePA pointing is left unchanged.
        Optional.ofNullable(getObservationTarget())
                .filter(JwstFixedTarget.class::isInstance)
                .map(JwstFixedTarget.class::cast)
                .map(FixedTarget::getCoordinates)
                .ifPresent(getAperturePA()::setPointing);
    }

    @CosiConstraint(priority = 10)
    private void cosiAssignedApa() {
        // If the observation, requirements or scheduled APA requirement is absent, the aperture
        // angle is set to null, so a removed requirement clears the earlier value.
        Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getMsaScheduledApaRequirement)
                .map(JwstPaRangeRequirement::getMinApertureOrient)
                .ifPresentOrElse(
                        getAperturePA()::setAperturePA,
                        () -> getAperturePA().setAperturePA(null));
    }
}
