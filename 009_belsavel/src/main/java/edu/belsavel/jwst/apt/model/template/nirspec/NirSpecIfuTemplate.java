/*
 * Models a NIRSpec IFU observation as a target-acquisition template with three added parts: an
 * embedded IFU dither, an aperture position-angle holder, and a container of IFU exposures, one
 * per grating. The timing hooks charge different mechanism, MSA and setup costs depending on
 * whether consecutive pointings share an exposure, tile and target, and on whether an exposure is
 * a leak-cal. cosiGroupingDiagnostics walks the exposures in list order and fills three shared
 * sets: exposures out of grating order, exposures out of filter order, and leak-cal groups. The
 * grouping, duplicate and unmatched diagnostic constraints read those sets, and sameLeakcalGroup
 * also reads the leak-cal groups.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecIfuTemplateFormBuilder;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class NirSpecIfuTemplate extends NirSpecTargetAcqTemplate {

    private final NirSpecIfuDither dither = new NirSpecIfuDither();
    /**
     * Holds every member of each grating/filter group for a grating that reappears after another
     * grating intervened; refilled by cosiGroupingDiagnostics and read by
     * cosiGratingGroupsDiagnostic.
     */
    private final CosiSet<NirSpecIfuExposureSpec> fGratingsOutOfOrder = CosiSet.hashSet();
    private final CosiSet<NirSpecIfuExposureSpec> fFiltersOutOfOrder = CosiSet.hashSet();
    /**
     * Grating/filter groups that contain at least one leak-cal exposure; cleared and rebuilt on
     * each grouping pass, so sameLeakcalGroup and the leak-cal diagnostics see the most recent
     * pass.
     */
    private final CosiSet<List<NirSpecIfuExposureSpec>> leakcalGroups = CosiSet.hashSet();

    /**
     * Its pointing is set by cosiApaPointing and its angle by cosiAssignedApa, not by callers.
     */
    private final AperturePA fAperturePA = new AperturePA(AngleAvailabilityService.DISABLED);

    static {
        // Runs once when the class loads, so forms for every instance use the IFU form builder.
        FormFactory.registerFormBuilder(NirSpecIfuTemplate.class, new NirSpecIfuTemplateFormBuilder<>());
    }

    public NirSpecIfuTemplate(String iName) {
        super(iName);
        add(dither, true);
        dither.setEmbedded(true);

        fTaMethod.setHelpInfo(JwstHelpInfo.NIRSPEC_IFU_ACQ);
        fWataExposure.acqFilter.setHelpInfo(JwstHelpInfo.NIRSPEC_IFU_ACQ);
        fWataExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRSPEC_IFU_ACQ);
        pointingExposure.filter.setHelpInfo(JwstHelpInfo.NIRSPEC_IFU_VERIFY);
        pointingExposure.totalExposureTimeField.setHelpInfo(JwstHelpInfo.NIRSPEC_IFU_VERIFY);
        pointingExposure.msaShutters.setHelpInfo(JwstHelpInfo.NIRSPEC_IFU_VERIFY);
        // The verification exposure may use only the all-open or all-closed predefined MSA
        // configurations, and the verify-only constraints below warn about each.
        pointingExposure.msaShutters.setLegalPredefinedConfigurations(PredefinedConfiguration.ALLOPEN, PredefinedConfiguration.ALLCLOSED);

        // Called last, after the dither, help texts and legal configurations are in place.
        Cosi.completeInitialization(this, NirSpecIfuTemplate.class);
    }

    @Override
    public NirSpecIfuDither getDither() {
        return dither;
    }

    @Override
    public boolean hasDithering() {
        // A null dither type counts as no dithering, the same as NONE.
        return (getDither().getDitherType() != null) && (getDither().getDitherType() != NirSpecIfuDither.DitherType.NONE);
    }

    @Override
    protected CreationAction getExposureFactory() {
        return new CreationAction<NirSpecIfuExposureSpec>(NirSpecIfuExposureSpec.class, "New Grating", null, "NewIfuExp") {
            @Override
            public NirSpecIfuExposureSpec makeInstance() {
                // The anonymous class captures the enclosing template, so each new grating row is
                // bound to this template.
                return new NirSpecIfuExposureSpec(NirSpecIfuTemplate.this);
            }
        };
    }

    @Override
    public AperturePA getAperturePA() {
        return fAperturePA;
    }

    @Override
    public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
        // The result depends on the case. If either exposure is missing the overhead is 0. If both
        // pointings use the same science exposure object on the same tile and target, nothing
        // moves; the first exposure duration plus the rounded-up SAM time goes to
        // updateLampOffTimes. Example: a duration of 100 s with 12.3 s of SAM gives 113. Otherwise
        // a tile change passes only the SAM time to updateLampOffTimes, and the mechanism move
        // time is returned. Either way the call has a side effect beyond its return value.
        JwstExposureSpecification lPrevExp = iPrevPointing.getExposure();
        JwstExposureSpecification lCurrentExp = iCurrentPointing.getExposure();
        if (lPrevExp == null || lCurrentExp == null) {
            return 0;
        } else if (lPrevExp == lCurrentExp
                && iPrevPointing.getTileNumber() == iCurrentPointing.getTileNumber()
                && iPrevPointing.getTargetOrderNumber() == iCurrentPointing.getTargetOrderNumber()
                && (lCurrentExp instanceof NirSpecScienceExposureSpec)) {
            updateLampOffTimes(lCurrentExp.getFirstExposureDurationAsInteger() + (int) Math.ceil(SAMModel.samTimeBetweenPointings(iPrevPointing, iCurrentPointing)));
            return 0;
        } else {
            if (iPrevPointing.getTileNumber() != iCurrentPointing.getTileNumber()) {
                updateLampOffTimes((int) Math.ceil(SAMModel.samTimeBetweenPointings(iPrevPointing, iCurrentPointing)));
            }
            return lCurrentExp.getMechMoveTime(lPrevExp);
        }
    }

    @Override
    public int getVisitEovOverheads(JwstPointing iLastPointing) {
        int lOverhead = super.getVisitEovOverheads(iLastPointing);
        // An autocal pointing is costed through its parent science exposure, so an autocal closing
        // the visit gets the same MSA overhead as its science exposure.
        JwstExposureSpecification lExp = iLastPointing.getExposure();
        if (lExp.getExposureType() == JwstExposureSpecification.ExposureType.AUTOCAL) {
            lExp = ((NirSpecAutocalExposureSpecification) lExp).getParentScienceExposure();
        }
        if (lExp instanceof NirSpecIfuExposureSpec) {
            // IFU visits drop the parent's no-file MSA configuration overhead; a non-leak-cal
            // exposure then adds the post-IFU overhead instead, and a leak-cal adds nothing.
            lOverhead -= MsaConfigModel.MSA_CONFIGURATION_NOFILE_OVERHEAD;
            if (!((NirSpecIfuExposureSpec) lExp).isLeakCal()) {
                lOverhead += MsaConfigModel.MSA_CONFIGURATION_POST_IFU_OVERHEAD;
            }
        }
        return lOverhead;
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
    public JwstPointingListCalculator.PointingExpansion pointingExpansionOrder() {
        // With more than one tile or target, pointings expand filter-first; a single tile and
        // target expands tile-first.
        return hasMultipleTilesOrTargets() ? JwstPointingListCalculator.PointingExpansion.FILTER_FIRST : JwstPointingListCalculator.PointingExpansion.TILE_FIRST;
    }

    @Override
    public List<NirSpecIfuExposureSpec> getExposures() {
        return getExposureContainer().getChildren(NirSpecIfuExposureSpec.class);
    }

    public void addExposure(NirSpecScienceExposureSpec<NirSpecIfuTemplate> iRow) {
        getExposureContainer().add(iRow, true);
    }

    @Override
    public SiafEntry getDefaultAperture() {
        return PrdManager.getInstance().getSiaf().getByName("NRS_FULL_IFU");
    }

    /**
     * iPointing is not used, which is why getAcqOffset can pass null. WATA uses WATA_APERTURE;
     * every other method uses the parent template's default aperture rather than the IFU aperture.
     */
    @Override
    public SiafEntry getAcqAperture(JwstPointing iPointing) {
        SiafEntry lNrsFullMsaAperture = super.getDefaultAperture();
        return getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA ? WATA_APERTURE : lNrsFullMsaAperture;
    }

    @Override
    public Point2D.Double getAcqOffset() {
        if (getTaMethod() == NirSpecInstrument.NirSpecTaMethod.WATA) {
            return super.getAcqOffset();
        }
        // For non-WATA methods, the IFU aperture's V2/V3 reference point is converted into the
        // acquisition aperture's ideal frame, which gives the offset from the acquisition aperture
        // to the IFU.
        SiafEntry aperture = getDefaultAperture();
        return getAcqAperture(null).vToIdl(new Coords(aperture.V2Ref, aperture.V3Ref));
    }

    /**
     * True only when a single group recorded by the last grouping pass holds both exposures; an
     * exposure in no leak-cal group never matches.
     */
    public boolean sameLeakcalGroup(JwstExposureSpecification iExp1, JwstExposureSpecification iExp2) {
        return leakcalGroups.stream()
                .anyMatch(g -> g.contains(iExp1) && g.contains(iExp2));
    }

    private boolean containsMultipleLeakcals(List<NirSpecIfuExposureSpec> leakcalGroup) {
        // Counts only leak-cal members, so a group with one leak-cal and any number of science
        // exposures returns false.
        return leakcalGroup.stream().filter(NirSpecIfuExposureSpec::isLeakCal).count() > 1;
    }

    @Override
    public boolean isLrpOrientRequired() {
        return getTaMethod() == NirSpecInstrument.NirSpecTaMethod.MSATA;
    }

    @Override
    public boolean supportsMtShadow() {
        return true;
    }

    @Override
    public JwstExposureSpecification createSetupExposure() {
        // A fresh IFU exposure; configureSetupExposure later copies the leak-cal flag onto it.
        return new NirSpecIfuExposureSpec(this);
    }

    /**
     * If the setup exposure is a leak-cal, the MSA change time is different.
     */
    @Override
    public int getSetupExposureTime() {
        //Get the setup time and also need to add in the OSS costs
        return getSetupExposure()
                .map(setup -> getOssCompilationTime() +
                        setup.getFirstExposureDurationAsInteger() +
                        setup.getInitialMechMoveTime() +
                        (((NirSpecIfuExposureSpec)setup).isLeakCal() ? MsaConfigModel.MsaConfigChangeType.NONE : MsaConfigModel.MsaConfigChangeType.ARMONLY).getMsaChangeTime())
                .orElse(0);
    }

    @Override
    public int getMovingTargetShadowEvastToScience() {
        // Sums the first science exposure's OSS compilation time, its mechanism move from the
        // setup exposure, the NONE MSA change time and its exposure setup time. The result is 0
        // unless both the setup and the science exposure exist.
        Optional<JwstExposureSpecification> lSetup = getSetupExposure();
        Optional<JwstExposureSpecification> lFirstScienceExp = getFirstScienceExposure();
        if (lSetup.isPresent() && lFirstScienceExp.isPresent()) {
            JwstExposureSpecification lScience = lFirstScienceExp.get();
            return lScience.getOssCompilationTime()
                    + lScience.getMechMoveTime(lSetup.get())
                    + MsaConfigModel.MsaConfigChangeType.NONE.getMsaChangeTime()
                    + lScience.getExposureSetupTime(true);
        }
        return 0;
    }

    @Override
    protected void configureSetupExposure(@Nonnull JwstExposureSpecification iSetup, @Nonnull JwstExposureSpecification iScience) {
        super.configureSetupExposure(iSetup, iScience);
        // The leak-cal flag is copied from the science exposure so that getSetupExposureTime picks
        // the matching MSA change type; pairs of other exposure types keep only the parent's
        // configuration.
        if (iSetup instanceof NirSpecIfuExposureSpec && iScience instanceof NirSpecIfuExposureSpec) {
            NirSpecIfuExposureSpec lNirSpecSetup = (NirSpecIfuExposureSpec) iSetup;
            NirSpecIfuExposureSpec lNirSpecScience = (NirSpecIfuExposureSpec) iScience;
            lNirSpecSetup.setLeakCal(lNirSpecScience.isLeakCal());
        }
    }

    @CosiConstraint
    private void cosiGroupingDiagnostics() {
        Set<List<NirSpecIfuExposureSpec>> gratingsOutOfOrder = new HashSet<>();
        Set<List<NirSpecIfuExposureSpec>> filtersOutOfOrder = new HashSet<>();
        leakcalGroups.clear();
        Map<NirSpecInstrument.NirSpecGrating, Map<NirSpecInstrument.NirSpecFilter, List<NirSpecIfuExposureSpec>>> groups = new HashMap<>();
        NirSpecIfuExposureSpec prevExp = null;

        for (NirSpecIfuExposureSpec exp : getExposures()) {
            NirSpecInstrument.NirSpecGrating grating = exp.getGrating();
            NirSpecInstrument.NirSpecFilter filter = exp.getPrimaryFilter();
            Map<NirSpecInstrument.NirSpecFilter, List<NirSpecIfuExposureSpec>> gratingGroup = groups.computeIfAbsent(grating, k -> new HashMap<>());
            List<NirSpecIfuExposureSpec> group = gratingGroup.computeIfAbsent(filter, k -> new ArrayList<>());
            group.add(exp);

            if (prevExp != null) {
                // A grating seen for the first time gives a group of size 1 in a grating map of
                // size 1, so only a returning grating is flagged here.
                if (grating != prevExp.getGrating() && (group.size() > 1 || gratingGroup.size() > 1)) {
                    gratingsOutOfOrder.addAll(gratingGroup.values());
                } else if (filter != prevExp.getPrimaryFilter() && group.size() > 1) {
                    filtersOutOfOrder.add(group);
                }
            }

            // A group is recorded whenever a leak-cal joins it, whatever its science members are.
            if (exp.isLeakCal()) leakcalGroups.add(group);

            prevExp = exp;
        }

        // The groups are flattened into their member exposures, so every member of an interrupted
        // group is flagged, including those in its first run.
        fGratingsOutOfOrder.clearAndAddAll(gratingsOutOfOrder.stream().flatMap(Collection::stream)
                .collect(Collectors.toSet()));
        fFiltersOutOfOrder.clearAndAddAll(filtersOutOfOrder.stream().flatMap(Collection::stream)
                .collect(Collectors.toSet()));
    }


    @CosiConstraint
    private void cosiGratingGroupsDiagnostic() {
        for (NirSpecIfuExposureSpec exp : getExposures()) {
            // The last argument decides whether the error applies, so exposures that are no longer
            // out of order are passed false on each pass.
            DiagnosticManager.ensureDiagnostic(exp, JwstDiagnosticText.NIRSPEC_IFU_GRATING_GROUPS,
                    this, Severity.ERROR, fGratingsOutOfOrder.contains(exp));
        }
    }

    @CosiConstraint
    private void cosiFiltersGroupsDiagnostic() {
        for (NirSpecIfuExposureSpec exp : getExposures()) {
            DiagnosticManager.ensureDiagnostic(exp, JwstDiagnosticText.NIRSPEC_IFU_FILTER_GROUPS,
                    this, Severity.ERROR, fFiltersOutOfOrder.contains(exp));
        }
    }

    @CosiConstraint
    private void cosiDuplicateLeakcalDiagnostic() {
        for (NirSpecIfuExposureSpec exp : getExposures()) {
            // Only the leak-cal exposures themselves are flagged, when their group holds more than
            // one leak-cal; science members of the group are not.
            DiagnosticManager.ensureDiagnostic(exp, JwstDiagnosticText.NIRSPEC_IFU_DUPLICATE_LEAKCAL,
                    this, Severity.ERROR, leakcalGroups.stream().anyMatch(g -> g.contains(exp) && exp.isLeakCal() && containsMultipleLeakcals(g)));
        }
    }

    @CosiConstraint
    private void cosiUnmatchedLeakcalDiagnostic() {
        for (NirSpecIfuExposureSpec exp : getExposures()) {
            // A recorded group of size 1 can only be a lone leak-cal, so this warns when no
            // science exposure shares the leak-cal's grating and filter.
            DiagnosticManager.ensureDiagnostic(exp, JwstDiagnosticText.NIRSPEC_IFU_UNMATCHED_LEAKCAL,
                    this, Severity.WARNING, leakcalGroups.stream().anyMatch(g -> g.size() == 1 && g.contains(exp)));
        }
    }

    @CosiConstraint(priority = 10)
    private void cosiApaPointing() {
        // Only fixed targets set the pointing; for any other target, or none, the previous
        // pointing stays.
        Optional.ofNullable(getObservationTarget())
                .filter(JwstFixedTarget.class::isInstance)
                .map(JwstFixedTarget.class::cast)
                .map(FixedTarget::getCoordinates)
                .ifPresent(getAperturePA()::setPointing);
    }

    @CosiConstraint(priority = 10)
    private void cosiAssignedApa() {
        // The angle comes from the minimum orient of the MSA scheduled APA requirement; if any
        // link in that chain is missing, the angle is cleared to null.
        Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getMsaScheduledApaRequirement)
                .map(JwstPaRangeRequirement::getMinApertureOrient)
                .ifPresentOrElse(getAperturePA()::setAperturePA, () -> getAperturePA().setAperturePA(null));
    }

    @CosiConstraint(priority = 20)
    private void cosiVerifyOnlyWarning() {
        // The warning is attached to the TA method field. Calling equals on the constant keeps a
        // null TA method from matching.
        DiagnosticManager.ensureDiagnostic(fTaMethod, JwstDiagnosticText.NIRSPEC_IFU_VERIFY_ONLY, this,
                Severity.WARNING, NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY.equals(getTaMethod()));
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyMsaConfig() {
        // Warns when no MSA configuration is chosen for the verification exposure.
        boolean lDiagNeeded = getPointingVerificationMsaConfiguration() == null;
        DiagnosticManager.ensureDiagnostic(getPointingVerificationExposure().msaShutters, JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_MSA_CONFIG,
                this, Severity.WARNING, lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyAllClosed() {
        boolean lDiagNeeded = getPointingVerificationMsaConfiguration() == PredefinedConfiguration.ALLCLOSED;
        DiagnosticManager.ensureDiagnostic(getPointingVerificationExposure().msaShutters, JwstDiagnosticText.NIRSPEC_IFU_VERIFY_ONLY_ALLCLOSED,
                this, Severity.WARNING, lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckVerifyOnlyAllOpen() {
        // Together with the next constraint, an all-open configuration gives the fixed-target
        // warning or the moving-target warning, never both.
        boolean lDiagNeeded = !(getObservationTarget() instanceof JwstSolarSystemTarget) &&
                (getPointingVerificationMsaConfiguration() == PredefinedConfiguration.ALLOPEN);
        DiagnosticManager.ensureDiagnostic(getPointingVerificationExposure().msaShutters, JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_ALLOPEN,
                this, Severity.WARNING, lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckMovingTargetVerifyOnlyAllOpen() {
        boolean lDiagNeeded = (getObservationTarget() instanceof JwstSolarSystemTarget) &&
                (getPointingVerificationMsaConfiguration() == PredefinedConfiguration.ALLOPEN);
        DiagnosticManager.ensureDiagnostic(getPointingVerificationExposure().msaShutters, JwstDiagnosticText.NIRSPEC_VERIFY_ONLY_ALLOPEN_MOVING_TARGET,
                this, Severity.WARNING, lDiagNeeded);
    }

}
