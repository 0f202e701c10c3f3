package edu.belsavel.jwst.apt.model.template;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.JwstVisitTimings;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.jwst.prd.SusceptibilityRegions;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jdom2.Element;

/**
 * Base for every JWST template driving instrument T. The template lives embedded inside a
 * JwstObservation, and its setup exposure is kept up to date by the CoSI constraints below.
 */
public abstract class JwstTemplate<T extends JwstInstrument> extends AbstractTinaDocumentElement {

    //////////////////////////////////////////////////////////////////////
    //                        Constructors
    //////////////////////////////////////////////////////////////////////

    protected final String name;
    protected final T instrument;

    // Configuration items
    private final CosiObject<JwstExposureSpecification> fSetupExposure = new CosiObject<>();
    /**
     * Starts false until setVisitClearing is called.
     */
    private final CosiBoolean fClearOldVisits = new CosiBoolean(Boolean.FALSE);

    static {
        // Registered once per class load, for JwstTemplate and for subclasses that register no
        // builder of their own.
        FormFactory.registerFormBuilder(JwstTemplate.class, new DefaultJwstFormBuilder<JwstTemplate>());
    }

    public JwstTemplate(String iName, T iInstrument) {
        name = iName;
        instrument = iInstrument;
        setEmbedded(true);
        // Runs last, so anything it triggers already sees name and instrument assigned.
        Cosi.completeInitialization(this, JwstTemplate.class);
    }

    //////////////////////////////////////////////////////////////////////
    //                  Essential to Compilation  
    //////////////////////////////////////////////////////////////////////

    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    public Project getOss() {
        // Falls back to JwstCompatibility.OSS when the template is not in a document or the
        // document yields no value.
        return Optional.ofNullable(getTinaDocument()).map(JwstProposalSpecification::getOss).orElse(JwstCompatibility.OSS);
    }

    public Boolean shouldClearOldVisits() {
        return fClearOldVisits.get();
    }

    public void setVisitClearing(final Boolean iShouldClearVisits) {
        fClearOldVisits.set(iShouldClearVisits);
    }

    public int getOssCompilationTime() {
        return 0;
    }

    public int getOssEovCompilationTime() {
        return 0;
    }

    //////////////////////////////////////////////////////////////////////
    //                       Instrument
    //////////////////////////////////////////////////////////////////////

    public String getName() {
        return this.name;
    }

    public String getAbbreviatedName() {
        return getName();
    }

    public T getInstrument() {
        return this.instrument;
    }

    public List<? extends JwstInstrument> getInstrumentSequence() {
        final T lInstrumentSelection = getInstrument();
        return ImmutableList.of(lInstrumentSelection);
    }

    /**
     * @return the number of SCAs used by this instrument.
     */
    public abstract Integer getNumberOfScas();

    //////////////////////////////////////////////////////////////////////
    //                  Capability Queries
    //////////////////////////////////////////////////////////////////////

    public boolean shouldLinkVisits() {
        return true;
    }

    public boolean shouldSequenceVisits() {
        return false;
    }

    public boolean shouldNonIntVisits() {
        return false;
    }

    public boolean isSequenceVisitsRequired() {
        return false;
    }

    public boolean isNonIntVisitsRequired() {
        return false;
    }

    ////////////////////////////////////////////////////////////
    // Apertures, Nature, Set of DOFs, etc
    ////////////////////////////////////////////////////////////

    public final List<SiafEntry> getApertures() {
        // An override replaces the whole list with that single entry. Coordinated-parallel
        // non-prime templates ignore it. orElse evaluates getAperturesInternal() even when an
        // override wins. The method is final, so subclasses change getAperturesInternal() instead.
        return getFiducialPointOverride()
                .filter(siaf -> !isCoordinatedParallelAndNonPrime()) // fiducial overrides disabled for cp-nonprime
                .<List<SiafEntry>>map(lOverride -> ImmutableList.of(lOverride))
                .orElse(getAperturesInternal());
    }

    protected List<SiafEntry> getAperturesInternal() {
        return ImmutableList.of(getDefaultAperture());
    }

    protected abstract SiafEntry getDefaultAperture();

    public Optional<SiafEntry> getFiducialPointOverride() {
        // Empty when there is no observation, no requirements, no override, or no SIAF entry for
        // it. Each map turns a null result into empty.
        return Optional.ofNullable(getObservation())
                .map(JwstObservation::getRequirements)
                .map(JwstSpecialRequirements::getFiducialPointOverride)
                .map(FiducialPointOverrideRequirement::getValueAsSiafEntry);
    }

    public boolean isPointed() {
        return true;
    }

    public boolean isDark() {
        return false;
    }

    @Deprecated
    public final boolean isInternal() {
        // Always the opposite of isPointed().
        return !isPointed();
    }

    ////////////////////////////////////////////////////////////
    // Special Requirements
    ////////////////////////////////////////////////////////////

    public boolean isParallelSrExpected() {
        return false;
    }

    /**
     * The severity of the missing PARALLEL requirement that this template expects.
     */
    public Severity getParallelDiagSeverity() {
        return Severity.WARNING;
    }

    public boolean isParallelSrDisallowed() {
        return true;
    }

    public boolean isNoParallelAttachmentsSrRequired() {
        return false;
    }

    public boolean isNoParallelAttachmentsSrDisallowed() {
        return false;
    }

    public boolean isAllowedAsSciencePureParallel() {
        return false;
    }

    public boolean isBackgroundLimitedAllowed() {
        return true;
    }

    /**
     * Only a TargetAcqTemplate can return true, and only with precise guiding on an attached
     * observation.
     */
    public boolean hasTargetAcqEnabled() {
        // For a coordinated parallel non-prime observation, the target acquisition
        // option is disabled and the target acq template *should not be made*
        return (this instanceof TargetAcqTemplate)
                && !isCoordinatedParallelAndNonPrime()
                && getObservation() != null
                && getObservation().hasPreciseGuiding();
    }

    public boolean requiresProperMotion() {
        return hasTargetAcqEnabled();
    }

    public abstract JwstSubarray getSubarray();

    //////////////////////////////////////////////////////////////////////
    // Form Representation
    //////////////////////////////////////////////////////////////////////

    @Override
    public String getTypeName() {
        return "JWST Template";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("DOM is not supported for JWST.");
    }

    public boolean isExpTimeParameterOverridden() {
        return true;
    }

    //////////////////////////////////////////////////////////////////////
    // Timing analysis
    //////////////////////////////////////////////////////////////////////

    public boolean isTimeSeriesObservation() {
        return getObservation() != null && getObservation().isTimeSeriesObservation();
    }

    public boolean containsDirectImageExposure() {
        // Default to false, not all templates override this method.
        return false;
    }

    public int getVisitPreTargetAcqOverheads() {
        // A coordinated-parallel non-prime template carries no visit overhead of its own.
        if (isCoordinatedParallelAndNonPrime()) {
            return 0;
        }
        return JwstVisitTimings.VISIT_START_OVERHEAD;
    }

    public int getVisitPostTargetAcqOverheads() {
        if (isCoordinatedParallelAndNonPrime()) {
            return 0;
        }
        final PrdManager lPrd = PrdManager.getInstance();
        int lVisitOverhead = 0;
        if (getObservation() != null && getObservation().hasPreciseGuiding()) {
            // The drop-guiding duration may be fractional and is rounded up, e.g. 2.1 becomes 3,
            // before the FGS terminate duration is added.
            lVisitOverhead += lPrd.getFgsTerminateCompilationDuration() + (int) Math.ceil(lPrd.getDropGuidingDuration());
        }
        if (getObservation() != null && getObservation().isMovingTarget()) {
            lVisitOverhead += lPrd.getMovingTargetVisitOverhead();
        }
        // Coordinated-parallel prime and science pure-parallel templates skip the in-between
        // overhead. The end overhead is always added.
        return lVisitOverhead
                + ((isCoordinatedParallelAndPrime() || isSciencePureParallel()) ? 0 : lPrd.getVisitInBetweenOverheadDuration())
                + lPrd.getVisitEndOverheadDuration();

    }

    public int getVisitEovOverheads() {
        return 0;
    }

    /**
     * The total visit overhead is the sum of the pre-TA, post-TA and end-of-visit parts.
     */
    protected final int getVisitOverheads() {
        return getVisitPreTargetAcqOverheads()
                + getVisitPostTargetAcqOverheads()
                + getVisitEovOverheads();
    }

    public int getSetupExposureTime() {
        return 0;
    }

    public int getMovingTargetShadowEvastToScience() {
        return 0;
    }

    /**
     * Return the mech-move overhead associated with the start of this observation, to be added to the MT SE -> science duration.
     */
    public int getInitialMechMoveOverhead(final JwstPointing iFirstPointing) {
        // A pointing without an exposure adds no mechanism time.
        final JwstExposureSpecification lFirstExp = iFirstPointing.getExposure();
        return lFirstExp == null ? 0 : lFirstExp.getInitialMechMoveTime();
    }

    /**
     * Return the mech-move overhead to go from prev to current
     */
    public int getMechMoveOverhead(final JwstPointing iPrevPointing, final JwstPointing iCurrentPointing) {

        // Pure-parallel mode is decided from the previous pointing alone. In that mode both order
        // numbers are read from the pointings' slots, not from the pointings.
        final PureParallelSlotServer.PureParallelSlot lPrevSlot = iPrevPointing.getPureParallelSlot();
        boolean isPureParallel = lPrevSlot != null;
        final int lPrevTileNumber = iPrevPointing.getTileNumber();
        final int lPrevExpOrderNumber = isPureParallel ? lPrevSlot.exposure_spec_order_number : iPrevPointing.getExposureOrderNumber();
        final int lPrevTargetOrderNumber = iPrevPointing.getTargetOrderNumber();
        final PureParallelSlotServer.PureParallelSlot lCurrentSlot = iCurrentPointing.getPureParallelSlot();
        final int lCurrentTileNumber = iCurrentPointing.getTileNumber();
        final int lCurrentExpOrderNumber = isPureParallel ? lCurrentSlot.exposure_spec_order_number : iCurrentPointing.getExposureOrderNumber();
        final int lCurrentTargetOrderNumber = iCurrentPointing.getTargetOrderNumber();

        final JwstExposureSpecification lPrevExp = iPrevPointing.getExposure();
        final JwstExposureSpecification lCurrentExp = iCurrentPointing.getExposure();

        // A move is charged only when both pointings have exposures and something changes. That
        // can be the exposure instance (reference comparison), the tile, the exposure order or the
        // target order. Repeating the same exposure at the same place costs 0.
        if (lPrevExp != null && lCurrentExp != null && (lPrevExp != lCurrentExp
                || lPrevTileNumber != lCurrentTileNumber
                || lPrevExpOrderNumber != lCurrentExpOrderNumber
                || lPrevTargetOrderNumber != lCurrentTargetOrderNumber)) {
            return lCurrentExp.getMechMoveTime(lPrevExp);
        } else {
            return 0;
        }
    }

    public Integer getTemplateSpecificOverhead() {
        return null;
    }

    public List<? extends JwstExposureSpecification> getExposures() {
        return getChildren(JwstExposureSpecification.class);
    }

    /**
     * The setup comes first, then the exposure children in their order. Only items that are
     * instances of iClass are kept.
     */
    public <E extends JwstExposureSpecification> List<E> getSetupAndExposures(Class<E> iClass) {
        final List<E> lExposures = new ArrayList<>();

        getSetupExposure()
                .filter(iClass::isInstance).map(iClass::cast)
                .ifPresent(lExposures::add);

        getExposures().stream()
                .filter(iClass::isInstance).map(iClass::cast)
                .forEach(lExposures::add);

        return lExposures;
    }

    public List<? extends JwstExposureSpecification> getAllExposures() {
        return getExposures();
    }

    /**
     * Drops target-acquisition exposures and keeps the remaining order.
     */
    public List<JwstExposureSpecification> getScienceExposures() {
        final List<JwstExposureSpecification> lExps = new LinkedList<>();
        for (final JwstExposureSpecification lExp : getExposures()) {
            if (!(lExp instanceof JwstTargetAcqExposure))
                lExps.add(lExp);
        }
        return lExps;
    }

    ////////////////////////////////////////////////////////////
    //                      Dither
    ////////////////////////////////////////////////////////////

    /**
     * The dither of the template's science exposures; none unless the template has one.
     */
    public DitherSpecification getDither() {
        return null;
    }

    public List<? extends DitherSpecification> getDithers() {
        return getChildren(DitherSpecification.class);
    }

    public boolean hasDithering() {
        return false;
    }

    ////////////////////////////////////////////////////////////
    //                      Parent 
    ////////////////////////////////////////////////////////////    

    @Override
    public JwstObservation getParent() {
        return (JwstObservation) super.getParent();
    }

    public JwstObservation getObservation() {
        return getParent();
    }

    /**
     * Overridden to be more explicit in the result type and to use Observation instead of TinaDocumentElement.
     */
    @Override
    public void setParent(TinaDocumentElement parent) {
        // A null parent is accepted so the template can be detached.
        if ((parent == null) || (parent instanceof JwstObservation)) {
            super.setParent(parent);
        } else {
            throw new IllegalArgumentException("Got parent: " + parent + " class: " + parent.getClass() + " should be a JwstObservation");
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    //////////////////////////////////////////////////////////////////////
    // Pointing
    //////////////////////////////////////////////////////////////////////

    /**
     * Create a new visit suitable for this template.
     *
     * @return A subclass of JwstVisit for this template, or just JwstVisit if we choose to keep things simple.
     */
    public JwstVisit makeVisit() {
        return new JwstVisit();
    }

    // only defined at the Template Level
    public boolean isPrimeTemplate() {
        // Compares the observation's template by reference. It expects an attached observation
        // unless the template is pure parallel.
        return !isPureParallel() && getObservation().getTemplate() == this;
    }

    // only defined at the Template Level
    public boolean isCoordinatedParallelAndPrime() {
        if (getObservation() != null && getObservation().isCoordinatedParallel()) {
            return getObservation().getTemplate() == this;
        }
        return false;
    }

    // only defined at the Template Level
    public boolean isCoordinatedParallelAndNonPrime() {
        // False when unattached, not coordinated parallel, or when the observation returns no
        // parallel-template list.
        if (getObservation() == null) {
            return false;
        } else if (getObservation().isCoordinatedParallel()) {
            final List<JwstTemplate<? extends JwstInstrument>> lTemplates = getObservation().getOnlyParallelTemplates();
            if (lTemplates != null) {
                return lTemplates.contains(this);
            }
        }
        return false;
    }

    public boolean isPureParallel() {
        return (getObservation() != null) && getObservation().isPureParallel();
    }

    public boolean isSciencePureParallel() {
        return (getObservation() != null) && getObservation().isSciencePureParallel();
    }

    public Long getDataVolumeOverride(final JwstVisit iVisit) {
        return null;
    }

    public List<Point2D.Double> getCannedMosaic() {
        return Collections.emptyList();
    }

    public boolean hasCannedMosaic() {
        return false;
    }

    public abstract boolean canHaveMosaic();

    // Answer if target should be added/deleted/changed to a background target when a target is changed
    public boolean useCaseForBackgroundTargets() {
        return false;
    }

    public PcsModeRequirement.PcsMode getDefaultPcsMode() {
        if (isPointed()) {
            return PcsModeRequirement.PcsMode.FINEGUIDE;
        } else {
            return PcsModeRequirement.PcsMode.NONE;
        }
    }

    /**
     * The TA template uses a StarSelection which could be one of the targets
     * attached to the observation.
     */
    public boolean usesTarget(final Target iCheckThisTarget) {
        if (this instanceof TargetAcqTemplate) {
            // Reference comparison against the acquisition target.
            return iCheckThisTarget == ((TargetAcqTemplate) this).getActualAcqTarget();
        } else {
            return false;
        }
    }

    //////////////////////////////////////////////////////////////////////
    // PP constraints
    //////////////////////////////////////////////////////////////////////

    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        return JwstSpecialRequirement.Usage.DISALLOWED;
    }

    // Used to suppress linked/timed warnings for parallels that are
    // defined in different Proposals
    public boolean isExternalParallel() {
        return false;
    }

    public Optional<String> specialCommanding() {
        return Optional.empty();
    }

    public Severity getMovingTargetDisallowedSeverity() {
        return Severity.NONE;
    }

    public JwstTemplate<? extends JwstInstrument> getOverrideTemplate(JwstVisit iVisit) {
        return this;
    }

    // Method to indicate if a mechanism is moving between two exposures.  This
    // can be evaluated in the context of prime, parallel and pure parallels,
    // that's why we accept JwstExposureSpecification instead of
    // JwstPointing.  However the method to calculate the mech move time
    // between 2 exposures that use different primary elements cannot be
    // called directly but instead should always be called through
    // JwstExposureSpecification.getMechMoveTime(previous)
    public boolean mechanismMotionBetweenExposures(final JwstExposureSpecification iExp1,
                                                   final JwstExposureSpecification iExp2) {
        // The same instance never counts as motion. Otherwise only the primary filters are
        // compared, null-safely, so two null filters mean no motion.
        if (iExp1 == iExp2) {
            return false;
        } else {
            return !Objects.equals(iExp1.getPrimaryFilter(), iExp2.getPrimaryFilter());
        }
    }

    public JwstPointingListCalculator.PointingExpansion pointingExpansionOrder() {
        return JwstPointingListCalculator.PointingExpansion.TILE_FIRST;
    }

    protected boolean hasMultipleTilesOrTargets() {
        final JwstObservation lObs = getObservation();
        if (lObs == null) {
            return false;
        }
        // True for more than one mosaic tile, or for a target that expands to more than one target
        // through its groups.
        if (lObs.getMosaicTiles().size() > 1)
            return true;
        if (lObs.getTarget() == null) {
            return false;
        }
        if (lObs.getTarget().getTargetsExpandingTargetGroups().size() > 1) {
            return true;
        }
        return false;
    }

    public int getInitialScienceExposureOrderNumber() {
        // Order numbers start at 1. With a setup exposure, the first science exposure is number 2.
        int lOrderNumber = 1;
        if (requiresSetup()) {
            lOrderNumber++;
        }
        return lOrderNumber;
    }

    public List<JwstPointing> expandVisitPointings(List<JwstPointing> iPointings) {
        return iPointings;
    }

    public boolean hasOffAxisSusceptibility() {
        return false;
    }

    public List<SusceptibilityRegions.SusceptibilityRegion> getOffAxisSusceptibilityRegions() {
        return Collections.emptyList();
    }

    public Optional<ObservationAssociations> getAssociations() {
        return Optional.empty();
    }

    public boolean isZeroExclusiveAccessPeriod() {
        return false;
    }

    //
    // Support for Setup Exposure
    //
    //

    /**
     * Indicate if this template supports use of the setup exposure. Must be overridden with explicit "true" statement.
     *
     * @return true or false
     */
    public boolean supportsMtShadow() {
        return false;
    }

    /**
     * Should this template have a setup exposure for shadow evasion at the start of the initial visit. It should make that decision based on whether
     * mt-shadow evasion is enabled at the observation level.
     *
     * @return true or false
     */
    public boolean requiresSetup() {
        // All three must hold: attached, shadow-evasion observation, and support for it in this
        // template.
        return getObservation() != null && getObservation().isMtShadowObservation() && supportsMtShadow();
    }

    /**
     * This method exists because each template type needs its own setup exposure template and there is no way to use the COSI installerFor constructs
     * like we do for the exposure-specs.
     */
    public JwstExposureSpecification createSetupExposure() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the setup exposure for this template, if it exists. Empty unless requiresSetup() is true.
     *
     * @return may be empty
     */
    public <E extends JwstExposureSpecification> Optional<E> getSetupExposure() {
        // The cast to E is unchecked, so a wrong E fails only where the caller uses the value. A
        // stored setup stays hidden while requiresSetup() is false.
        return Optional.ofNullable(requiresSetup() ? (E) fSetupExposure.get() : null);
    }

    @CosiConstraint
    private void cosiCreateSetup() {
        // The setup is created once. The field is set before insertion, so a re-run finds it
        // present and skips this block. The contains check keeps an existing child from being
        // inserted twice.
        if (requiresSetup() && getSetupExposure().isEmpty()) {
            final JwstExposureSpecification setupExposure = createSetupExposure();

            this.fSetupExposure.set(setupExposure);

            if (!getChildren(TinaDocumentElement.Visibility.ALL).contains(setupExposure)) {
                setupExposure.setSetup(true);
                setupExposure.setEditable(false);
                // Index 0 puts the setup ahead of every other exposure child.
                this.insert(setupExposure, 0, false);
            }
        }
    }

    public Optional<JwstExposureSpecification> getFirstScienceExposure() {
        return getScienceExposures().stream().findFirst();
    }

    @CosiConstraint
    private void cosiConfigureSetupExposure() {
        // Runs again whenever the setup or the first science exposure changes. It does nothing
        // until both exist.
        final Optional<? extends JwstExposureSpecification> lSetup = getSetupExposure();
        final Optional<? extends JwstExposureSpecification> lScience = getFirstScienceExposure();
        if (lSetup.isPresent() && lScience.isPresent()) {
            configureSetupExposure(lSetup.get(), lScience.get());
        }
    }

    /**
     * Configure a newly created setup exposure. Subclasses can extend this as necessary to add calls to set fields on the setup exposure.
     */
    protected void configureSetupExposure(@Nonnull final JwstExposureSpecification iSetup, @Nonnull final JwstExposureSpecification iScience) {
        // Only a single exposure is permitted for the “Exposure” in a setup. Only 1 group and 1 integration can be selected.

        // Lock the number of exposures to unity
        iSetup.setNumberOfExposures(1);

        // Lock the number of integrations to unity
        iSetup.setNumberOfIntegrations(1);

        // Lock the number of groups to unity
        iSetup.setNumberOfGroups(1);

    }

    ////////////////////////////////////////////////////////////////////////////////

}
