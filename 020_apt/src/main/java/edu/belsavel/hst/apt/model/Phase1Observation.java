package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetChooser;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePhase;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus;
import edu.belsavel.hst.apt.view.Phase1ObservationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * An observation of a Phase I proposal: a target observed with one instrument in one or more
 * setups for a number of orbits, its flags (target of opportunity, parallels, CVZ, ...), its
 * scheduling requirements and the optional Aladin information that draws it.
 */
public class Phase1Observation extends AbstractTinaDocumentElement implements HstPhase1ObsConstants, SpikeVisit, PropertyChangeListener {

    static {
        // Registers the form builder once, when the class loads, so forms for any
        // Phase1Observation are built by Phase1ObservationFormBuilder.
        FormFactory.registerFormBuilder(Phase1Observation.class, new Phase1ObservationFormBuilder<>());
    }

    public static final String XMLNAME = "Observation";

    public static ImageIcon ICON = null;

    static {
        try {
            // getResource returns null for a missing image, and the ImageIcon then fails; the
            // catch below covers that case as well as a bad image.
            ICON = new ImageIcon(Phase1Observation.class.getResource("/resources/images/ObservationIcon.gif"));
        } catch (Exception e) {
            // The icon stays null when the image cannot be loaded.
        }
    }

    public static final String NO_TOO = "No";
    public static final String TOO_FLEX_DAY = "Yes (Flex Day)";
    public static final String TOO_NON_DISRUPTIVE = "Yes (Non Disruptive)";
    public static final String TOO_DISRUPTIVE = "Yes (Disruptive)";
    public static final String TOO_ULTRA_DISRUPTIVE = "Yes (Ultra Disruptive)";

    /**
     * The instruments a Phase I observation may use.
     */
    public static final List<String> INSTRUMENTS = List.of("ACS", "COS", "FGS", "STIS", "WFC3");

    /**
     * Not editable; setEditingProperties assigns the number, and it doubles as the visit planner
     * id.
     */
    final TinaCosiStringField fNumber = new TinaCosiStringField(this, "Number", false);
    private final TargetChooser fTarget = new TargetChooser(this, "Target", true);
    /**
     * Starts with no instrument; the legal values are exactly INSTRUMENTS.
     */
    final ConstrainedString fInstrument = new ConstrainedString(this, "Instrument", null, INSTRUMENTS.toArray(new String[0]), true);
    final Phase1ConfigsField fConfigs = new Phase1ConfigsField(this, "Instrument Setup(s)");
    /**
     * Orbits per iteration, from 1 to 10000; iterations below have the same range.
     */
    private final CosiConstrainedInt fNumOrbits = new CosiConstrainedInt(this, "Number of Orbits", true, 1, 10000);
    private final CosiConstrainedInt fNumIterations = new CosiConstrainedInt(this, "Number of Iterations", true, 1, 10000);
    /**
     * Derived by cosiTotalOrbits and read-only. Its lower bound is 0 and it has no upper bound,
     * because the product can exceed 10000.
     */
    private final CosiConstrainedInt fTotalOrbits = new CosiConstrainedInt(this, "Total Orbits", false, 0, null);
    /**
     * Defaults to NO_TOO; getTargetOfOpportunity also treats null as NO_TOO.
     */
    final ConstrainedString fTargetOfOpportunity = new ConstrainedString(this, "Target of Opportunity", NO_TOO,
            new String[] {NO_TOO, TOO_FLEX_DAY, TOO_NON_DISRUPTIVE, TOO_DISRUPTIVE, TOO_ULTRA_DISRUPTIVE}, true);
    private final CosiBooleanField fCarryOverToo = new CosiBooleanField(this, "Carry-Over ToO", false);
    final CosiBooleanField fCoordinatedParallel = new CosiBooleanField(this, "Coordinated Parallel", false);
    final CosiBooleanField fPureParallel = new CosiBooleanField(this, "Pure Parallel", false);
    final CosiBooleanField fCVZ = new CosiBooleanField(this, "CVZ", false);
    private final CosiBooleanField fDuplication = new CosiBooleanField(this, "Duplication", false);
    private final CosiBooleanField fRelativeOrientLink = new CosiBooleanField(this, "Relative Orient Link", false);
    private final CosiBooleanField fOnHold = new CosiBooleanField(this, "On Hold", false);
    private final CosiBooleanField fGroupedInTime = new CosiBooleanField(this, "Observations Grouped in Time", false);
    private final CosiBooleanField fSequentialInTime = new CosiBooleanField(this, "Sequential Observations in Time", false);
    private final CosiBooleanField fNonInterruptible = new CosiBooleanField(this, "Non-Interruptible Sequential Observations", false);

    /**
     * The three elements below are embedded children; addEmbeddedChildren attaches them, and the
     * DOM methods read and write each of them as its own XML child.
     */
    final ObservationRequirements fRequirements = new ObservationRequirements();
    final OrientRanges fOrientRangesElement = new OrientRanges();
    private final AladinPhase1Requirements fAladinRequirements = new AladinPhase1Requirements();

    /**
     * An inner class, so it reads this observation's target and requirements directly instead of
     * copying them.
     */
    private final VisibilityCalculator fVisibilityCalculator = new VisibilityCalculator();

    public Phase1Observation() {
        fNumber.setEditable(false);
        fTotalOrbits.setEditable(false);
        // A new observation starts with one iteration, so total orbits equal the orbits until the
        // user changes it.
        fNumIterations.set(1);
        addEmbeddedChildren();
        // The children's changes are the observation's own.
        PropertyChangeListener lForward = iEvent -> {
            // An event whose source is already this observation is not wrapped again; only the
            // children's events are re-fired.
            if (iEvent.getSource() != this) {
                firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
            }
        };
        fRequirements.addPropertyChangeListener(lForward);
        fAladinRequirements.addPropertyChangeListener(lForward);
        new Phase1ObservationDiagnostics(this);
        // Comes last, after every field, embedded child and forwarding listener above has been
        // created.
        Cosi.completeInitialization(this, Phase1Observation.class);
    }

    /**
     * Reads an observation; the observations of old (cycle 12) files hold the same attributes and
     * children, so there is nothing more to convert here.
     */
    public Phase1Observation(Element iElement, boolean iConvertCycle12) {
        // Runs the no-argument constructor first, so the fields, children and listeners exist
        // before the element is read into them. The cycle-12 flag does not change the reading.
        this();
        initializeFromDom(iElement);
    }

    private void addEmbeddedChildren() {
        // Each child is marked embedded before it is added.
        fRequirements.setEmbedded(true);
        add(fRequirements, true);
        fOrientRangesElement.setEmbedded(true);
        add(fOrientRangesElement, true);
        fAladinRequirements.setEmbedded(true);
        add(fAladinRequirements, true);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    /**
     * The observation's fields, those of its scheduling requirements and of its Aladin
     * information; Carry-Over only for targets of opportunity.
     */
    @CosiConstraint
    private void cosiConfigureProperties() {
        ObservationRequirements r = fRequirements;
        // The list order is the form's field order: identity and orbit fields first, then the
        // flags, then the requirement fields, then the Aladin fields.
        List<TinaField> lFields = new ArrayList<>(List.<TinaField>of(fNumber, fTarget, fInstrument, fConfigs, fNumOrbits, fNumIterations,
                fTotalOrbits, fTargetOfOpportunity));
        // Carry-Over is inserted right after the Target of Opportunity field, and only while that
        // is not "No".
        if (isTargetOfOpportunity()) {
            lFields.add(fCarryOverToo);
        }
        lFields.addAll(List.<TinaField>of(fCoordinatedParallel, fPureParallel, fCVZ, fDuplication, fRelativeOrientLink, fOnHold,
                fGroupedInTime, fSequentialInTime, fNonInterruptible, r.fNoConstraints, r.fShadow, r.fLowSky, r.fSameOrient,
                r.fOneGyro, r.fImprovedScheduling, r.fAfterObservation, r.fAfterObservationBy, r.fAfterObservationTo,
                r.fPeriod, r.fZeroPhase, r.fPhaseStart, r.fPhaseEnd));
        lFields.addAll(List.<TinaField>of(fAladinRequirements.getFormFields()));
        setProperties(lFields.toArray(new TinaField[0]));
    }

    /**
     * Total orbits are the orbits of one iteration times the iterations.
     */
    @CosiConstraint
    private void cosiTotalOrbits() {
        Integer lOrbits = fNumOrbits.get();
        Integer lIterations = fNumIterations.get();
        // For example, 3 orbits and 4 iterations give 12. Null iterations count as 1, so 3 orbits
        // give 3. Null orbits leave the total null.
        fTotalOrbits.set(lOrbits == null ? null : lOrbits * (lIterations == null ? 1 : lIterations));
    }

    /**
     * The setups follow the instrument.
     */
    @CosiConstraint
    private void cosiInstrumentToSetups() {
        // Keeps the setups field tied to the current instrument; initializeFromDom also sets it
        // before the setups are read.
        fConfigs.setInstrument(getInstrument());
    }

    /**
     * Carry-Over is only for targets of opportunity.
     */
    @CosiConstraint
    private void cosiCarryOverOnlyForToo() {
        // Setting the ToO back to "No" clears a Carry-Over that was set; isCarryOverToo adds the
        // same guard for reads in between.
        if (!isTargetOfOpportunity() && Boolean.TRUE.equals(fCarryOverToo.get())) {
            fCarryOverToo.set(false);
        }
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        return (HstProposalSpecification) super.getTinaDocument();
    }

    @Override
    public void setTinaDocument(TinaDocument iDocument) {
        super.setTinaDocument(iDocument);
        // Legal targets can only be refreshed once a document is present, so a null document is
        // skipped.
        if (iDocument != null) {
            fTarget.refreshLegalValues();
        }
    }

    /**
     * Called when the observation joins its folder: it gets the next free number and offers the
     * proposal's targets.
     */
    public void setEditingProperties() {
        // Numbers only an unnumbered observation that already has a parent, so re-adding an
        // observation keeps its number.
        if (getNumber() == null && getParent() != null) {
            int lMax = 0;
            for (Phase1Observation lObs : getParent().getChildren(Phase1Observation.class)) {
                try {
                    // Integer.parseInt throws NumberFormatException for null as well as for
                    // non-numeric text. This observation's own null number is therefore skipped,
                    // and siblings numbered "1", "3" and "x" give 3, so the new number is "4".
                    lMax = Math.max(lMax, Integer.parseInt(lObs.getNumber()));
                } catch (NumberFormatException e) {
                    // Unnumbered observations don't count.
                }
            }
            fNumber.set(Integer.toString(lMax + 1));
        }
        if (getTinaDocument() != null) {
            fTarget.refreshLegalValues();
        }
    }

    /**
     * Changes of the observations that named this one (after links) reach it here.
     */
    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        // Wraps the event with this observation as its source, keeping the original property name
        // and values.
        firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
    }

    //----------------------------------------------------------------------------------------
    // Number, target and instrument.
    //----------------------------------------------------------------------------------------

    public String getNumber() {
        return fNumber.get();
    }

    public Target getTarget() {
        Object lTarget = fTarget.getValue();
        // Any chooser value that is not a Target, including no selection, reads as null.
        return (lTarget instanceof Target) ? (Target) lTarget : null;
    }

    /**
     * The target, under the name the diagnostics and reports use.
     */
    public Target getTarget_2() {
        return getTarget();
    }

    public void setTarget(Target iTarget) {
        fTarget.setValue(iTarget);
    }

    public String getInstrument() {
        return fInstrument.getValue();
    }

    public void setInstrument(String iInstrument) {
        fInstrument.setValue(iInstrument);
    }

    public List<Phase1Config> getInstrConfigs() {
        return fConfigs.getInstrConfigs();
    }

    /**
     * One line per setup ("WFC3/UVIS Imaging F606W").
     */
    public List<String> getInstrParams() {
        return fConfigs.getInstrParams();
    }

    public void runOcm() {
        fConfigs.runOcm();
    }

    //----------------------------------------------------------------------------------------
    // Orbits.
    //----------------------------------------------------------------------------------------

    public Integer getNumOrbits() {
        return fNumOrbits.get();
    }

    public void setNumOrbits(Integer iOrbits) {
        fNumOrbits.set(iOrbits);
    }

    public Integer getNumberIterations() {
        return fNumIterations.get();
    }

    public void setNumberIterations(Integer iIterations) {
        fNumIterations.set(iIterations);
    }

    public Integer getTotalOrbits() {
        return fTotalOrbits.get();
    }

    /**
     * Each iteration of a target of opportunity is one activation.
     */
    public int getNumberOfActivations() {
        Integer lIterations = getNumberIterations();
        // No iterations set counts as one activation.
        return lIterations == null ? 1 : lIterations;
    }

    //----------------------------------------------------------------------------------------
    // Flags.
    //----------------------------------------------------------------------------------------

    /**
     * One of "No" and the four "Yes (...)" kinds; never null.
     */
    public String getTargetOfOpportunity() {
        String lValue = fTargetOfOpportunity.getValue();
        return lValue == null ? NO_TOO : lValue;
    }

    public void setTargetOfOpportunity(String iValue) {
        fTargetOfOpportunity.setValue(iValue);
    }

    public boolean isTargetOfOpportunity() {
        return !NO_TOO.equals(getTargetOfOpportunity());
    }

    public boolean isTargetOfOpportunityDisruptive() {
        // Only the two disruptive kinds count; Flex Day and Non Disruptive return false.
        return TOO_DISRUPTIVE.equals(getTargetOfOpportunity()) || TOO_ULTRA_DISRUPTIVE.equals(getTargetOfOpportunity());
    }

    public boolean isCarryOverToo() {
        // A stored true is ignored while the observation is not a target of opportunity.
        return isTargetOfOpportunity() && Boolean.TRUE.equals(fCarryOverToo.get());
    }

    public void setCarryOverToo(boolean iCarryOver) {
        fCarryOverToo.set(iCarryOver);
    }

    public Boolean getCoordinatedParallel() {
        return fCoordinatedParallel.get();
    }

    public Boolean getPureParallel() {
        return fPureParallel.get();
    }

    public Boolean getCVZ() {
        return fCVZ.get();
    }

    public void setCVZ(Boolean iValue) {
        fCVZ.set(iValue);
    }

    public Boolean getDuplication() {
        return fDuplication.get();
    }

    public Boolean getRelativeOrientLink() {
        return fRelativeOrientLink.get();
    }

    public Boolean getOnHold() {
        return fOnHold.get();
    }

    public Boolean getObservationsGroupedInTime() {
        return fGroupedInTime.get();
    }

    public Boolean getSequentialObservationsInTime() {
        return fSequentialInTime.get();
    }

    public Boolean getNonInterruptibleSequentialObservations() {
        return fNonInterruptible.get();
    }

    /**
     * SNAP proposals ask fewer flags of their observations.
     */
    public boolean isSnapCategory() {
        HstProposalSpecification lDoc = getTinaDocument();
        // False while the observation has no document or the document has no proposal information.
        return lDoc != null && lDoc.getProposalInformation() != null && lDoc.getProposalInformation().isSnapProposal();
    }

    //----------------------------------------------------------------------------------------
    // Requirements, orient ranges and links.
    //----------------------------------------------------------------------------------------

    public ObservationRequirements getRequirements() {
        return fRequirements;
    }

    public OrientRanges getOrientRangesElement() {
        return fOrientRangesElement;
    }

    /**
     * Never null.
     */
    public List<OrientRange> getOrientRanges() {
        // Callers can iterate the result without a null check; with no ranges it is empty.
        List<OrientRange> lRanges = fRequirements.getOrientRanges();
        return lRanges == null ? Collections.emptyList() : lRanges;
    }


    public SpikeSequentialLink getSequentialLink() {
        return fRequirements.getSpikeSequentialLink();
    }

    /**
     * The errors of the after-observation link.
     */
    public List<Diagnostic> getSevereLinkDiagnostics() {
        // Keeps diagnostics whose severity is ERROR or later in Severity's order and drops
        // warnings and lower.
        return fRequirements.getLinkDiagnostics().stream().filter(iDiag -> iDiag.getSeverity().compareTo(Severity.ERROR) >= 0)
                .collect(Collectors.toList());
    }

    public AladinPhase1Requirements getAladinPhase1Requirements() {
        return fAladinRequirements;
    }

    //----------------------------------------------------------------------------------------
    // Visit planner.
    //----------------------------------------------------------------------------------------

    @Override
    public String getSpikeId() {
        // The visit planner identifies the observation by its number, so it is null until
        // setEditingProperties numbers it.
        return getNumber();
    }

    @Override
    public String getSpikeIdPropertyName() {
        return "Number";
    }

    /**
     * The visit planner reaches the proposal through its own adapter.
     */
    @Override
    public SpikeProposal getSpikeProposal() {
        return null;
    }

    @Override
    public String getSpikeProposalPropertyName() {
        return "Proposal";
    }

    @Override
    public SpikeTarget[] getSpikeTargets() {
        // With no target chosen the single entry is null; targets() filters nulls, so the array is
        // then empty.
        return HstSpikeVisits.targets(Collections.singletonList(getTarget()));
    }

    @Override
    public String getSpikeTargetsPropertyName() {
        return "Target";
    }

    @Override
    public SpikeRollRange[] getSpikeAbsoluteOrients() {
        // Each orient range becomes a roll range from its minimum to its maximum spacecraft orient
        // in degrees.
        return HstSpikeVisits.rollRanges(getOrientRanges());
    }

    @Override
    public String getSpikeAbsoluteOrientsPropertyName() {
        return "Orient";
    }

    @Override
    public SpikeRollRange getSpikeOrientFromNominal() {
        return null;
    }

    @Override
    public String getSpikeOrientFromNominalPropertyName() {
        return "Relative Orient Link";
    }

    @Override
    public boolean getSpikeCvz() {
        // Boolean.TRUE.equals makes an unset (null) flag false; the other boolean visit getters
        // below do the same.
        return Boolean.TRUE.equals(getCVZ());
    }

    @Override
    public String getSpikeCvzPropertyName() {
        return "CVZ";
    }

    @Override
    public boolean getSpikeDark() {
        return Boolean.TRUE.equals(fRequirements.getShadow());
    }

    @Override
    public String getSpikeDarkPropertyName() {
        return "Shadow";
    }

    @Override
    public boolean getSpikeLowSky() {
        return Boolean.TRUE.equals(fRequirements.getLowSky());
    }

    @Override
    public String getSpikeLowSkyPropertyName() {
        return "Low Sky";
    }

    @Override
    public boolean getSpikeParallel() {
        return Boolean.TRUE.equals(getPureParallel());
    }

    @Override
    public String getSpikeParallelPropertyName() {
        return "Pure Parallel";
    }

    @Override
    public SpikePcsModeValue getSpikePcsMode() {
        return null;
    }

    @Override
    public String getSpikePcsModePropertyName() {
        return "PCS Mode";
    }

    @Override
    public SpikePhase getSpikePhase() {
        return null;
    }

    @Override
    public String getSpikePhasePropertyName() {
        return "Phase Start";
    }

    @Override
    public SpikeProposerWindow[] getSpikeProposerWindows() {
        // An empty array rather than null, so callers can loop over it without a check.
        return new SpikeProposerWindow[0];
    }

    @Override
    public String getSpikeProposerWindowsPropertyName() {
        return "Between";
    }

    @Override
    public SpikeVisitStatus getSpikeStatus() {
        return null;
    }

    @Override
    public String getSpikeStatusPropertyName() {
        return "Status";
    }

    @Override
    public SpikeTicData getSpikeTicData() {
        return null;
    }

    @Override
    public String getSpikeTicDataPropertyName() {
        return "TicData";
    }

    /**
     * Phase I observations are not laid out in orbits.
     */
    @Override
    public boolean isSpikeTicDataAcceptable() {
        return true;
    }

    @Override
    public int getSpikeTransEfficiencyLevel() {
        return 0;
    }

    @Override
    public String getSpikeTransEfficiencyLevelPropertyName() {
        return "Trans Efficiency Level";
    }

    @Override
    public int getSpikeNumPrimeOrbits() {
        Integer lOrbits = getNumOrbits();
        // An unset orbit count is given to the planner as 1.
        return lOrbits == null ? 1 : lOrbits;
    }

    @Override
    public String getSpikeGyroMode() {
        // The operational default gyro mode of the proposal, or null before the observation
        // belongs to a document.
        return getTinaDocument() == null ? null : getTinaDocument().getGyroModeOperationalDefault();
    }

    @Override
    public String getSpikeGyroModePropertyName() {
        return SPIKE_GYRO_MODE_PROPERTY_NAME;
    }

    //----------------------------------------------------------------------------------------
    // Orbital visibility.
    //----------------------------------------------------------------------------------------

    public VisibilityCalculator getVisibilityCalculator() {
        return fVisibilityCalculator;
    }

    /**
     * The seconds of target visibility per orbit, or null when the target has no declination
     * (no fixed target chosen).
     */
    public Integer getCalculatedVisibility() {
        return fVisibilityCalculator.calculate();
    }

    /**
     * Estimates the visibility per orbit as the Phase I tables of the Primer do: by the target's
     * declination, shortened by the requirements that shorten it.
     */
    public final class VisibilityCalculator {

        /**
         * Upper declination bounds (degrees, absolute) and the minutes of visibility up to them.
         */
        private static final double[] DEC_BOUNDS = {18, 28, 38, 48, 58, 68, 90};
        private static final int[] DEFAULT_MINUTES = {52, 53, 54, 55, 57, 58, 59};
        private static final int[] FLEXIBLE_MINUTES = {47, 48, 49, 50, 51, 52, 53};
        private static final int SHADOW_MINUTES = 25;
        private static final int LOW_SKY_MINUTES = 47;

        private Double getTargetDeclination() {
            Target lTarget = getTarget();
            // Only a fixed target with a position has a declination; other target kinds give null,
            // and so does a fixed target without a position.
            if (!(lTarget instanceof FixedTarget) || ((FixedTarget) lTarget).getPosition() == null) {
                return null;
            }
            Coords lCoords = ((FixedTarget) lTarget).getPosition().getCoordinates();
            // The absolute value makes north and south declinations share one row of the tables.
            return lCoords == null ? null : Math.abs(lCoords.dec().inDegrees());
        }

        /**
         * Returns the first row whose bound is at or above the declination. A declination of 30
         * gives row 2, since it is above 18 and 28 but not above 38. The last row catches anything
         * above every bound.
         */
        private int index(double iDec) {
            for (int i = 0; i < DEC_BOUNDS.length; i++) {
                if (iDec <= DEC_BOUNDS[i]) {
                    return i;
                }
            }
            return DEC_BOUNDS.length - 1;
        }

        /**
         * Seconds of visibility for the target's declination without any requirement; null
         * without a declination.
         */
        public Integer calculateDefaultForTargetDec() {
            Double lDec = getTargetDeclination();
            // At declination 30 this is 54 minutes, that is 3240 seconds.
            return lDec == null ? null : DEFAULT_MINUTES[index(lDec)] * 60;
        }

        /**
         * The requirements that shorten the visibility, as the form names them.
         */
        public List<String> reasonsForReducedVisibility() {
            List<String> lReasons = new ArrayList<>();
            // The order here is Shadow, Low Sky, then Increase Scheduling Flexibility, whichever
            // of them are set.
            if (Boolean.TRUE.equals(fRequirements.getShadow())) {
                lReasons.add("Shadow");
            }
            if (Boolean.TRUE.equals(fRequirements.getLowSky())) {
                lReasons.add("Low Sky");
            }
            if (Boolean.TRUE.equals(fRequirements.getImprovedScheduling())) {
                lReasons.add("Increase Scheduling Flexibility");
            }
            return lReasons;
        }

        public Integer calculate() {
            Double lDec = getTargetDeclination();
            if (lDec == null) {
                return null;
            }
            // Improved scheduling switches to the shorter table; at declination 30 it is 49
            // minutes instead of 54.
            int lMinutes = Boolean.TRUE.equals(fRequirements.getImprovedScheduling()) ? FLEXIBLE_MINUTES[index(lDec)]
                    : DEFAULT_MINUTES[index(lDec)];
            if (Boolean.TRUE.equals(fRequirements.getLowSky())) {
                // Low Sky caps the minutes at 47, so 54 becomes 47, while a flexible 47 or less
                // stays as it is.
                lMinutes = Math.min(lMinutes, LOW_SKY_MINUTES);
            }
            if (Boolean.TRUE.equals(fRequirements.getShadow())) {
                // Shadow is applied last and caps at 25, so with Shadow set the result is at most
                // 1500 seconds whatever else is set.
                lMinutes = Math.min(lMinutes, SHADOW_MINUTES);
            }
            return lMinutes * 60;
        }
    }

    //----------------------------------------------------------------------------------------
    // DOM.
    //----------------------------------------------------------------------------------------

    private TinaField<?>[] getSavedFields() {
        // The fields written as plain values. The target, setups and requirements go separately as
        // an attribute and child elements. Total orbits is not saved, since cosiTotalOrbits
        // derives it.
        return new TinaField<?>[] {fNumber, fLabel, fInstrument, fNumOrbits, fNumIterations, fTargetOfOpportunity, fCarryOverToo,
                fCoordinatedParallel, fPureParallel, fCVZ, fDuplication, fRelativeOrientLink, fOnHold, fGroupedInTime,
                fSequentialInTime, fNonInterruptible};
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // The embedded children are added here before their own XML children are read into them
        // below.
        addEmbeddedChildren();
        HstFieldsDom.read(iElement, getSavedFields());
        // The attribute holds the text that initializeDomElement wrote from the chooser's
        // selection UID and is handed back to the chooser unchanged. A missing attribute leaves
        // the target as it was.
        if (iElement.getAttributeValue("Target") != null) {
            fTarget.setValue(iElement.getAttributeValue("Target"));
        }
        // The setups are made for the instrument read above.
        fConfigs.setInstrument(getInstrument());
        Element lChild = iElement.getChild(Phase1ConfigsField.XMLNAME);
        // Each child element is optional when reading; a missing one leaves that part at its
        // defaults.
        if (lChild != null) {
            fConfigs.initializeFromDom(lChild);
        }
        lChild = iElement.getChild(ObservationRequirements.XMLNAME);
        if (lChild != null) {
            fRequirements.initializeFromDom(lChild);
        }
        lChild = iElement.getChild(AladinPhase1Requirements.XMLNAME);
        if (lChild != null) {
            fAladinRequirements.initializeFromDom(lChild);
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        HstFieldsDom.write(iElement, getSavedFields());
        // No target selected means no Target attribute, which the reader above tolerates.
        Object lUID = fTarget.getSelectionUID();
        if (lUID != null) {
            iElement.setAttribute("Target", lUID.toString());
        }
        // The setups and requirements are always written; the Aladin element is written only when
        // isSpecified returns true.
        iElement.addContent(fConfigs.getDomElement());
        iElement.addContent(fRequirements.getDomElement());
        if (fAladinRequirements.isSpecified()) {
            iElement.addContent(fAladinRequirements.getDomElement());
        }
    }

    @Override
    public Element getDomElement() {
        // A fresh element named XMLNAME ("Observation") is filled by initializeDomElement on each
        // call.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String getTypeName() {
        return "Observation";
    }

    @Override
    public String toString() {
        // Number "4" with label "M31" gives "Observation 4 (M31)"; with neither set it gives
        // "Observation " with a trailing space.
        return "Observation " + (getNumber() == null ? "" : getNumber()) + (getLabel() == null ? "" : " (" + getLabel() + ")");
    }
}
