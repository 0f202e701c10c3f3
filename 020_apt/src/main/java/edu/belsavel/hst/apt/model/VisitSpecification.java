/*
 * Models one HST visit: its number, status and comments, an embedded VisitRequirements and
 * OrientRanges held as children, and its exposures and exposure groups. The constructor forwards
 * the requirements' property changes as the visit's own, adds a listener that warns once when an
 * executed-status visit is edited, and adds a first numbered exposure. Constraint methods choose
 * the shown fields by proposal access and check the number format. Links are gathered from the
 * requirements and from a persistent set, and getLinkedEdges also scans every visit in the
 * document. The visit also serves the visit planner and Aladin, largely from its requirements,
 * exposures and TIC data.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePhase;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.Constants;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.apt.view.VisitFormBuilder;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.linksetmanager.LinkableVertex;
import edu.belsavel.utilities.primitives.Base36Number;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * An HST visit: a number (two base-36 digits, 01-ZZ), its status at the observatory, its
 * requirements (an embedded VisitRequirements, whose fields are fields of the visit), its orient
 * ranges and its exposures and exposure groups. The orbit planner's results for the visit are kept
 * as its TIC data. The visit takes part in the links (timing, orient, offsets) the requirements and
 * the link manager make.
 */
public class VisitSpecification extends AbstractTinaDocumentElement implements SpikeVisit, OpVisitSpecification, AladinVisit, LinkableVertex<VisitLink>, PropertyChangeListener {

    static {
        // Runs once, when the class loads, so every visit form is built by VisitFormBuilder.
        FormFactory.registerFormBuilder(VisitSpecification.class, new VisitFormBuilder<>());
    }

    public static final String XMLNAME = "Visit";
    public static final String NUMBER = "Number";

    /**
     * Stays null when the image cannot be loaded; getIcon returns this value.
     */
    public static ImageIcon ICON = null;

    static {
        try {
            // If the resource is missing, getResource returns null and the ImageIcon constructor
            // throws; the catch below then leaves ICON null.
            ICON = new ImageIcon(VisitSpecification.class.getResource("/resources/images/VisitIcon.gif"));
        } catch (Exception e) {
            // The icon stays null when the image cannot be loaded.
        }
    }

    /**
     * Exactly two characters, each 0-9 or A-Z: "0A" matches, but "1", "ABC" and "a1" do not.
     * setNumber upper-cases input before it is checked.
     */
    private static final Pattern VISIT_NUMBER_RE = Pattern.compile("^[0-9A-Z]{2}$");

    /**
     * By number in base 36; visits without a number come last.
     */
    public static final Comparator<VisitSpecification> COMPARE_BY_VISIT_NUMBER = Comparator.comparing(
            (VisitSpecification iVisit) -> iVisit.getNumber() == null ? Integer.MAX_VALUE : Base36Number.parseBase36Number(iVisit.getNumber()));

    /**
     * Package-private, unlike most fields here.
     */
    final TinaCosiStringField fNumber = new TinaCosiStringField(this, NUMBER, true);
    private final TinaCosiStringField fStatus = new TinaCosiStringField(this, "Status", false);
    private final TinaCosiStringField fExecutionDate = new TinaCosiStringField(this, "Execution Date", false);
    /**
     * Given no lower or upper bound.
     */
    private final CosiConstrainedDouble fExecutionRoll = new CosiConstrainedDouble(this, "Execution Roll", false, null, null);
    private final BigString fComments = new BigString(this, "Comments");
    /**
     * Embedded, and its fields appear in the visit's own property list (see
     * cosiConfigureProperties).
     */
    private final VisitRequirements fRequirements = new VisitRequirements();
    final OrientRanges fOrientRangesElement = new OrientRanges();
    /**
     * The visit passes itself in. Orbit planning, the visit planner and DOM I/O all read this
     * object.
     */
    private final TicData fTicData = new TicData(this);

    /**
     * Keeps the Date itself; the fExecutionDate field holds only its text for display.
     */
    private Date fExecutionDateValue = null;
    private boolean fSpecialCalibrationVisit = false;
    /**
     * Set by setStatus and cleared once the warning shows. fWarnOnEditEnabled is a separate gate
     * set through setWarnOnEditEnabled.
     */
    private boolean fWarnOnEdit = false;
    private boolean fWarnOnEditEnabled = false;
    /**
     * Read only by initializeDomElement, which leaves the requirements out of the element when
     * this is false.
     */
    private boolean fInitRequirements = true;
    /**
     * Only a count is kept; addCoronSlewLink ignores its angle.
     */
    private int fCoronSlewLinkCount = 0;
    private PureParallelOpportunity.Visibility fVisibilityOverride = null;

    /**
     * The links (save offset, ephemeris correction) the link manager keeps for the visit.
     */
    private final Set<VisitLink> fPersistentLinks = new LinkedHashSet<>();

    public VisitSpecification() {
        // Status, execution date and roll are read-only, so they change only through their
        // setters.
        fStatus.setEditable(false);
        fExecutionDate.setEditable(false);
        fExecutionRoll.setEditable(false);
        fRequirements.setEmbedded(true);
        // Adding the requirements and orient ranges as children puts them in the visit's tree.
        add(fRequirements, true);
        fOrientRangesElement.setEmbedded(true);
        add(fOrientRangesElement, true);

        // Holds a single action; the constructor below uses index 0 to make the first exposure.
        fActions = List.of(new CreationAction<ExposureSpecification>(ExposureSpecification.class, this, "New Exposure",
                ExposureSpecification.ICON, "Create a new Exposure") {
            @Override
            public ExposureSpecification makeInstance() {
                ExposureSpecification lExposure = new ExposureSpecification();
                // The number is set before configureNewExposure, so overrides can rely on it.
                lExposure.setNumber(Integer.toString(getNextExposureNumber()));
                configureNewExposure(lExposure);
                return lExposure;
            }
        });
        // One container action for each of the four group types.
        fGroupingActions.addAll(List.of(groupingAction(ExposureGroup.SEQUENCE, "New Non-Interruptible Sequence Container"),
                groupingAction(ExposureGroup.PARALLEL, "New Coordinated Parallel Container"),
                groupingAction(ExposureGroup.PATTERN, "New Pattern Container"),
                groupingAction(ExposureGroup.SAME_ALIGNMENT, "New Same Alignment Container")));

        // The requirements' changes are the visit's own.
        fRequirements.addPropertyChangeListener(iEvent -> {
            // Skips events whose source is already the visit, so the visit does not re-fire its
            // own events.
            if (iEvent.getSource() != this) {
                firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
            }
        });
        // A visit ready for execution or withdrawn warns once when it is changed.
        addPropertyChangeListener(iEvent -> {
            // Needs the visit's status flag, the per-visit gate and the global switch all on.
            // Diagnostics updates never trigger the warning.
            if (fWarnOnEdit && fWarnOnEditEnabled && ProposalSpecification.sWarnOnEditEnabled
                    && !"Diagnostics".equals(iEvent.getPropertyName())) {
                // Cleared before the dialog, so later edits stay silent until setStatus sets the
                // flag again.
                fWarnOnEdit = false;
                TinaOptionPane.showMessageDialog(null, VisitSpecification.this + Constants.VISIT_STATUS_WARNING);
            }
        });
        // A new visit starts with its first exposure, which New Visit selects; a visit read from
        // its element gets its exposures from it instead (reading clears the children).
        add(fActions.get(0).makeInstance(), true);
        // Runs after the first exposure is added, so the initial state includes it.
        Cosi.completeInitialization(this, VisitSpecification.class);
    }

    /**
     * this() builds a fresh visit, including a first exposure; initializeFromDom then fills it
     * from the element.
     */
    public VisitSpecification(Element iElement) {
        this();
        initializeFromDom(iElement);
    }

    private CreationAction<ExposureGroup> groupingAction(String iType, String iName) {
        // Makes an empty ExposureGroup of the given type.
        return new CreationAction<ExposureGroup>(ExposureGroup.class, this, iName, ExposureGroup.ICON, "Create a new " + iType + " container") {
            @Override
            public ExposureGroup makeInstance() {
                return new ExposureGroup(iType);
            }
        };
    }

    public static Comparator<VisitSpecification> getComparator() {
        return COMPARE_BY_VISIT_NUMBER;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    /**
     * The visit's own fields, then those of its requirements; the limited-access requirements
     * (guiding, bright earth avoidance, pure parallel) only for restricted or program coordinator
     * proposals.
     */
    @CosiConstraint
    private void cosiConfigureProperties() {
        // Shorthand; the requirement fields are read directly and put in the visit's own list.
        VisitRequirements r = fRequirements;
        // fLabel comes from the superclass. This order is the order of the shown fields.
        List<TinaField> lFields = new ArrayList<>(List.<TinaField>of(fNumber, fStatus, fExecutionDate, fExecutionRoll, fLabel, fComments,
                r.fOrientFrom, r.fOrientFromMin, r.fOrientFromMax, r.fSameOrientAs, r.fCvz, r.fSchedulability, r.fNoTrack,
                r.fVisibilityInterval, r.fCoron, r.fGyroBiasUpdate, r.fAfter, r.fAfterVisit, r.fAfterVisitBy, r.fAfterVisitTo,
                r.fBefore, r.fGroup, r.fPeriod, r.fZeroPhase, r.fSequence, r.fSequenceTime, r.fOnHold, r.fOnHoldFor,
                r.fTooFlexDay, r.fTargetOfOpMinTime, r.fTargetOfOpMaxTime, r.fOnHoldComments));
        // Guiding, bright earth avoidance, gyro and pure-parallel fields are added only for
        // limited-access proposals.
        if (isLimitedAccess()) {
            lFields.addAll(List.<TinaField>of(r.fBrightEarthAvoid, r.fPCSMode, r.fGuidingTolerance, r.fDropToGyro, r.fNoReacq, r.fGyroMode,
                    r.fNoSingleStarGuiding, r.fPureParallel));
        }
        // Visibility Interval's legal mode is always RESTRICTED; its current mode is RESTRICTED
        // only for limited access and SUPPORTED otherwise.
        r.fVisibilityInterval.setLegalMode(ProposalModes.RESTRICTED);
        r.fVisibilityInterval.setCurrentMode(isLimitedAccess() ? ProposalModes.RESTRICTED : ProposalModes.SUPPORTED);
        setProperties(lFields.toArray(new TinaField[0]));
    }

    /**
     * Visit numbers are two base-36 digits.
     */
    @CosiConstraint
    private void cosiCheckVisitNumber() {
        String lNumber = fNumber.get();
        // The condition is true only for a set number that fails the pattern, so "1" or "ABC" is
        // flagged and a null number is not.
        DiagnosticManager.ensureDiagnostic(fNumber, HstDiagnosticText.VISIT_ID_MUST_BE_TWO_DIGITS, this, Severity.ERROR,
                lNumber != null && !VISIT_NUMBER_RE.matcher(lNumber).matches(), new Object[0]);
    }

    private boolean isLimitedAccess() {
        // Without a document the visit is treated as not limited.
        HstProposalSpecification lDoc = getTinaDocument();
        if (lDoc == null) {
            return false;
        }
        Phase2ProposalInformation lPhase2 = lDoc.getProposalInformation().getPhase2Information();
        // Limited when the Phase II temporary availability is RESTRICTED or the PC-only flag is
        // TRUE; a null flag counts as false.
        return Availability.RESTRICTED.toString().equals(lPhase2.getTemporaryAvailability())
               || Boolean.TRUE.equals(lPhase2.getPCOnlyFlag());
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        return (HstProposalSpecification) super.getTinaDocument();
    }

    /**
     * Changes of the requirements that named this visit reach it here, so it checks its links
     * again.
     */
    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        // Re-fires the event with the visit as its source, so listeners on this visit see changes
        // made in other visits' requirements.
        firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
    }

    //----------------------------------------------------------------------------------------
    // Number, status and comments.
    //----------------------------------------------------------------------------------------

    public String getNumber() {
        return fNumber.get();
    }

    /**
     * Numbers are upper case.
     */
    public void setNumber(String iNumber) {
        // Trims and upper-cases, so " 1a " is stored as "1A"; null stays null.
        fNumber.set(iNumber == null ? null : iNumber.trim().toUpperCase());
    }

    public String getShortName() {
        // Without a number, falls back to toString.
        return getNumber() == null ? toString() : getNumber();
    }

    public String getComments() {
        return (String) fComments.getValue();
    }

    public String getStatus() {
        return fStatus.get();
    }

    /**
     * The status only rises unless forced. A scheduled, completed or failed visit can't be edited;
     * one ready for execution or withdrawn warns before it is changed. Its targets follow.
     */
    public void setStatus(String iStatus, boolean iForceValue) {
        // Status ranks come from Constants.getStatusValue; a lower rank is ignored unless forced.
        // The steps after this run either way, based on the status that results.
        if (iForceValue || Constants.getStatusValue(iStatus) >= Constants.getStatusValue(getStatus())) {
            fStatus.set(iStatus);
        }
        setEditable(!Constants.isUneditableStatus(getStatus()));
        // When the visit is uneditable, the edit warning gives its reason; otherwise it is
        // cleared.
        fEditWarning = isEditable() ? null : Constants.VISIT_STATUS_UNEDITABLE;
        // Arms the one-time warning for statuses listed in WARN_ON_EDIT_STATUSES.
        fWarnOnEdit = Constants.WARN_ON_EDIT_STATUSES.contains(Constants.getStatusValue(getStatus()));
        // Runs on every call, even when the status did not change.
        propogateStatus(iForceValue);
    }

    /**
     * Gives the visit's status to the targets its exposures use, so targets of executed visits
     * can't be changed either.
     */
    public void propogateStatus(boolean iForceValue) {
        // Each distinct target once, via getTargets; only NumberedTarget instances take the
        // status.
        for (Target lTarget : getTargets()) {
            if (lTarget instanceof NumberedTarget) {
                ((NumberedTarget) lTarget).setStatus(Constants.getStatusValue(getStatus()), iForceValue);
            }
        }
    }

    public boolean getWarnOnEdit() {
        return fWarnOnEdit;
    }

    public boolean getWarnOnEditEnabled() {
        return fWarnOnEditEnabled;
    }

    public void setWarnOnEditEnabled(boolean iEnabled) {
        fWarnOnEditEnabled = iEnabled;
    }

    public Date getExecutionDate() {
        return fExecutionDateValue;
    }

    public void setExecutionDate(Date iDate) {
        fExecutionDateValue = iDate;
        // A null date clears both the Date and its text.
        fExecutionDate.set(iDate == null ? null : iDate.toString());
    }

    public void setExecutionRoll(Double iRoll) {
        fExecutionRoll.set(iRoll);
    }

    public boolean isSpecialCalibrationVisit() {
        return fSpecialCalibrationVisit;
    }

    public void setAsSpecialCalibrationVisit(boolean iSpecial) {
        fSpecialCalibrationVisit = iSpecial;
    }

    /**
     * Visits of pure parallel observations are shown by their observation.
     */
    public boolean isVisitActive() {
        // False for visits inside a PureParallelObservation.
        return getPureParallelObservation() == null;
    }

    public PureParallelObservation getPureParallelObservation() {
        return (getParent() instanceof PureParallelObservation) ? (PureParallelObservation) getParent() : null;
    }

    public PureParallelOpportunity.Visibility getVisibilityOverride() {
        return fVisibilityOverride;
    }

    public void setVisibilityOverride(PureParallelOpportunity.Visibility iVisibility) {
        fVisibilityOverride = iVisibility;
    }

    /**
     * A visit whose exposures are parallels: in a pure parallel observation or proposal.
     */
    public boolean isParallelVisit() {
        HstProposalSpecification lDoc = getTinaDocument();
        // Either condition is enough; without a document only the parent is checked.
        return getPureParallelObservation() != null
               || (lDoc != null && Boolean.TRUE.equals(lDoc.getProposalInformation().getPureParallelProposal()));
    }

    //----------------------------------------------------------------------------------------
    // Exposures.
    //----------------------------------------------------------------------------------------

    /**
     * All the visit's exposures, those in groups included, in order.
     */
    public List<ExposureSpecification> getExposures() {
        return getChildren(ExposureSpecification.class);
    }

    /**
     * The exposure groups of the type (all of them for null), at any depth.
     */
    public Vector<ExposureGroup> getExposureGroups(String iType) {
        // A null type keeps every group. A new Vector is built on each call.
        return getChildren(ExposureGroup.class).stream().filter(iGroup -> iType == null || iType.equals(iGroup.getType()))
                .collect(Collectors.toCollection(Vector::new));
    }

    private int getNextExposureNumber() {
        // One more than the highest existing exposure number; for example 1, 2 and 5 give 6, and
        // no numbered exposures give 1. Each non-null number must be a decimal integer, because
        // Integer.parseInt throws otherwise.
        return getExposures().stream().map(ExposureSpecification::getNumber).filter(iNumber -> iNumber != null)
                .mapToInt(Integer::parseInt).max().orElse(0) + 1;
    }

    /**
     * Sets up an exposure made in the visit; the pattern tile visit places it on its tile.
     */
    public void configureNewExposure(ExposureSpecification iExp) {
    }

    /**
     * Exposures added without a number get the next one.
     */
    @Override
    public void add(TinaDocumentElement iChild, boolean iIsActive) {
        // Fills in only a missing number; an existing number is kept as it is.
        if (iChild instanceof ExposureSpecification && ((ExposureSpecification) iChild).getNumber() == null) {
            ((ExposureSpecification) iChild).setNumber(Integer.toString(getNextExposureNumber()));
        }
        super.add(iChild, iIsActive);
    }

    /**
     * The targets the exposures use, each once.
     */
    public Target[] getTargets() {
        // A LinkedHashSet drops repeated targets and keeps the order of first use.
        Set<Target> lTargets = new LinkedHashSet<>();
        for (ExposureSpecification lExp : getExposures()) {
            if (lExp.getTarget() != null) {
                lTargets.add(lExp.getTarget());
            }
        }
        return lTargets.toArray(new Target[0]);
    }

    public boolean usesBrightObjectHSWithSSTarget() {
        // True when a single exposure has both a bright-object health-and-safety concern and a
        // solar system target.
        return getExposures().stream().anyMatch(iExp -> iExp.hasBrightObjectHealthAndSafetyConcern() && iExp.getTarget() instanceof SolarSystemTarget);
    }

    /**
     * A visit whose exposures ask for real-time analysis.
     */
    public boolean isRealtime() {
        // True when any one exposure asks for it.
        return getExposures().stream().anyMatch(iExp -> iExp.getSpecialRequirements().getRealtimeAnalysis());
    }

    public void runOcm() {
        for (ExposureSpecification lExp : getExposures()) {
            lExp.runOcm();
        }
    }

    /**
     * A pattern tile visit's exposures share their offset changes.
     */
    public boolean getSameOffsetDeltaGroup() {
        return false;
    }

    public Boolean getInMosaic() {
        return false;
    }

    //----------------------------------------------------------------------------------------
    // Requirements.
    //----------------------------------------------------------------------------------------

    public VisitRequirements getRequirements() {
        return fRequirements;
    }

    public OrientRanges getOrientRangesElement() {
        return fOrientRangesElement;
    }

    public List<OrientRange> getOrientRanges() {
        return fOrientRangesElement.getOrientRangeList();
    }

    public Boolean getCoron() {
        return fRequirements.getCoron();
    }

    public Boolean getCvz() {
        return fRequirements.getCvz();
    }

    public Double getBrightEarthAvoid() {
        return fRequirements.getBrightEarthAvoid();
    }

    public Boolean getDropToGyro() {
        return fRequirements.getDropToGyro();
    }

    public Boolean getNoReacq() {
        return fRequirements.getNoReacq();
    }

    public Boolean getNoTrack() {
        return fRequirements.getNoTrack();
    }

    public Boolean isGyroBiasUpdate() {
        return fRequirements.isGyroBiasUpdate();
    }

    public String getGyroMode() {
        return fRequirements.getGyroMode();
    }

    public String getPcsMode() {
        return fRequirements.getPcsMode();
    }

    public Angle getGuidingTolerance() {
        return fRequirements.getGuidingTolerance();
    }

    public String getSchedulability() {
        return fRequirements.getSchedulability();
    }

    public void setSchedulability(String iSchedulability) {
        fRequirements.setSchedulability(iSchedulability);
    }

    public Boolean getOnHold() {
        return fRequirements.getOnHold();
    }

    public VisitSpecification getOnHoldFor() {
        return fRequirements.getOnHoldFor();
    }

    public String getOnHoldComments() {
        return fRequirements.getOnHoldComments();
    }

    public boolean isTargetOfOpportunity() {
        return fRequirements.isTargetOfOpportunity();
    }

    public Time getPeriod() {
        return fRequirements.getPeriod();
    }

    public Double getZeroPhase() {
        return fRequirements.getZeroPhase();
    }

    public VisitSpecification getOrientFrom() {
        return fRequirements.getOrientFrom_2();
    }

    public VisitSpecification getOrientFromLinkedVisit() {
        return fRequirements.getOrientFrom_2();
    }

    public Double getOrientFromMin() {
        return fRequirements.getOrientFromMin();
    }

    public Double getOrientFromMax() {
        return fRequirements.getOrientFromMax();
    }

    public VisitSpecification getSameOrientAs() {
        return fRequirements.getSameOrientAs_2();
    }

    public VisitSpecification getSameOrientLinkedVisit() {
        return fRequirements.getSameOrientAs_2();
    }

    /**
     * The largest slew, in degrees, the Orient From offsets ask for.
     */
    public double getMaxOrientSlew() {
        // Null offsets count as 0; for example min -30 and max 10 give 30.
        double lMin = getOrientFromMin() == null ? 0.0 : Math.abs(getOrientFromMin());
        double lMax = getOrientFromMax() == null ? 0.0 : Math.abs(getOrientFromMax());
        return Math.max(lMin, lMax);
    }

    /**
     * False when the Orient From and Same Orient As references form a cycle; the chain of
     * references is written to oDependencies when it is given (Aladin gives none).
     */
    public boolean orientLinksResolvable(StringBuffer oDependencies) {
        Set<VisitSpecification> lSeen = new HashSet<>();
        VisitSpecification lVisit = this;
        // Follows Same Orient As in preference to Orient From. For example, A to B to A records A
        // and B, then meets A again and returns false with "A\nB\nA\n" written. A chain that
        // reaches null returns true.
        while (lVisit != null) {
            if (oDependencies != null) {
                oDependencies.append(lVisit).append("\n");
            }
            if (!lSeen.add(lVisit)) {
                return false;
            }
            lVisit = (lVisit.getSameOrientAs() != null) ? lVisit.getSameOrientAs() : lVisit.getOrientFrom();
        }
        return true;
    }

    //----------------------------------------------------------------------------------------
    // Coronagraphic slews.
    //----------------------------------------------------------------------------------------

    public void addCoronSlewLink(double iSlewAngle) {
        // The angle is not stored; only the count grows.
        fCoronSlewLinkCount++;
    }

    public void clearCoronSlewLinks() {
        fCoronSlewLinkCount = 0;
    }

    public int getCoronSlewLinkCount() {
        return fCoronSlewLinkCount;
    }

    public void resetCoronSlew() {
        // Has the same effect as clearCoronSlewLinks.
        fCoronSlewLinkCount = 0;
    }

    //----------------------------------------------------------------------------------------
    // Links.
    //----------------------------------------------------------------------------------------

    public void addLink(VisitLink iLink) {
        fPersistentLinks.add(iLink);
    }

    public void removeLink(VisitLink iLink) {
        fPersistentLinks.remove(iLink);
    }

    /**
     * The links the requirements make, and those the link manager keeps for the visit.
     */
    public List<VisitLink> getVisitLinks() {
        // The group-within links come first, then the single links, then the persistent ones.
        // Nulls are removed at the end; duplicates are not.
        List<VisitLink> lLinks = new ArrayList<>(List.of(fRequirements.getGroupWithinLinks()));
        lLinks.add(fRequirements.getOrientFromLink());
        lLinks.add(fRequirements.getSameOrientLink());
        lLinks.add(fRequirements.getAfterLink());
        lLinks.add(fRequirements.getSequentialWithinLink());
        lLinks.addAll(fPersistentLinks);
        lLinks.removeIf(iLink -> iLink == null);
        return lLinks;
    }

    /**
     * The links that touch the visit: those of all the proposal's visits that name it.
     */
    @Override
    public Collection<VisitLink> getLinkedEdges() {
        // A LinkedHashSet removes a link reached both from this visit and from another. Every
        // visit's links are scanned, so the work grows with the number of visits and links.
        Set<VisitLink> lLinks = new LinkedHashSet<>(getVisitLinks());
        HstProposalSpecification lDoc = getTinaDocument();
        if (lDoc != null) {
            for (VisitSpecification lVisit : lDoc.getChildren(VisitSpecification.class)) {
                if (lVisit != this) {
                    for (VisitLink lLink : lVisit.getVisitLinks()) {
                        // A link counts when its visit array contains this visit.
                        if (List.of(lLink.getVisits()).contains(this)) {
                            lLinks.add(lLink);
                        }
                    }
                }
            }
        }
        return lLinks;
    }

    /**
     * The errors of the link requirements.
     */
    public List<Diagnostic> getSevereLinkDiagnostics() {
        // Keeps diagnostics whose severity compares at or above ERROR.
        return fRequirements.getLinkDiagnostics().stream().filter(iDiag -> iDiag.getSeverity().compareTo(Severity.ERROR) >= 0)
                .collect(Collectors.toList());
    }

    //----------------------------------------------------------------------------------------
    // Orbit planner.
    //----------------------------------------------------------------------------------------

    public OpTicData getOpTicData() {
        return fTicData;
    }

    public TicData getTicData() {
        return fTicData;
    }

    /**
     * The orbits the orbit planner laid the visit out in; 0 before it has.
     */
    public int getNumberOfOrbits() {
        // A negative planner value is reported as 0.
        return Math.max(0, fTicData.getNumOrbits());
    }

    /**
     * The orbit planner draws the orbit structure; the model keeps no picture of it.
     */
    public Image[] getOrbitsViews() {
        return new Image[0];
    }

    //----------------------------------------------------------------------------------------
    // Orients, as mosaics and Aladin use them.
    //----------------------------------------------------------------------------------------

    public void setSameOrientAs(VisitSpecification iVisit) {
        fRequirements.setSameOrientAs(iVisit);
    }

    /**
     * Removes the visit's orient ranges.
     */
    public void clearOrientRanges() {
        // Iterates over a copy, because each removal changes the list being read.
        for (OrientRange lRange : new ArrayList<>(getOrientRanges())) {
            fOrientRangesElement.remove(lRange);
        }
    }

    /**
     * Whether a copy of the visit (its DOM) takes its requirements along; a mosaic turns this off
     * while it copies its template into tiles that keep their own requirements.
     */
    public void setInitRequirements(boolean iInitRequirements) {
        fInitRequirements = iInitRequirements;
    }

    /**
     * Gives another visit this visit's requirements (and orient ranges).
     */
    public void copyRequirementsTo(VisitSpecification iOther) {
        // The other visit's ranges are cleared first, because its requirements read orient ranges
        // as they load; the copy goes through a DOM round trip.
        iOther.clearOrientRanges();
        iOther.fRequirements.initializeFromDom(fRequirements.getDomElement());
    }

    @Override
    public Double getExecutionRoll() {
        return fExecutionRoll.get();
    }

    /**
     * Aladin draws the visit at the start of its first orient range; null without one.
     */
    @Override
    public Double getAladinOrientationAngle() {
        List<OrientRange> lRanges = getOrientRanges();
        // The minimum spacecraft orient of the first range.
        return lRanges.isEmpty() ? null : lRanges.get(0).getMinSpacecraftOrientDegrees();
    }

    /**
     * The visit's orient ranges; relative to another visit's orient (orient from) when asked
     * and the visit has one.
     */
    @Override
    public List<OrientRange> getRelativeOrientRanges(boolean iRelative) {
        // Needs a reference visit plus both offsets; otherwise returns the absolute ranges.
        if (iRelative && getOrientFrom() != null && getOrientFromMin() != null && getOrientFromMax() != null) {
            return List.of(new OrientRangeImpl(getOrientFromMin(), getOrientFromMax()));
        }
        return getOrientRanges();
    }


    //----------------------------------------------------------------------------------------
    // Visit planner.
    //----------------------------------------------------------------------------------------

    @Override
    public String getSpikeId() {
        return getNumber();
    }

    @Override
    public String getSpikeIdPropertyName() {
        return NUMBER;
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
        // Built from the distinct targets of the exposures.
        return HstSpikeVisits.targets(List.of(getTargets()));
    }

    @Override
    public String getSpikeTargetsPropertyName() {
        return "Target";
    }

    @Override
    public SpikeRollRange[] getSpikeAbsoluteOrients() {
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
        return "Orient From";
    }

    @Override
    public boolean getSpikeCvz() {
        // A null CVZ counts as false.
        return Boolean.TRUE.equals(fRequirements.getCvz());
    }

    @Override
    public String getSpikeCvzPropertyName() {
        return "CVZ";
    }

    /**
     * Dark when an exposure asks for Earth shadow.
     */
    @Override
    public boolean getSpikeDark() {
        return getExposures().stream().anyMatch(iExp -> Boolean.TRUE.equals(iExp.getSpecialRequirements().getShadow()));
    }

    @Override
    public String getSpikeDarkPropertyName() {
        return "Shadow";
    }

    @Override
    public boolean getSpikeLowSky() {
        return getExposures().stream().anyMatch(iExp -> Boolean.TRUE.equals(iExp.getSpecialRequirements().getLowSky()));
    }

    @Override
    public String getSpikeLowSkyPropertyName() {
        return "Low Sky";
    }

    @Override
    public boolean getSpikeParallel() {
        // True when the requirements ask for pure parallel or the visit sits in a pure parallel
        // observation.
        return Boolean.TRUE.equals(fRequirements.getPureParallel()) || getPureParallelObservation() != null;
    }

    @Override
    public String getSpikeParallelPropertyName() {
        return fRequirements.getPureParallelPropertyName();
    }

    @Override
    public SpikePcsModeValue getSpikePcsMode() {
        return null;
    }

    @Override
    public String getSpikePcsModePropertyName() {
        return fRequirements.getPcsModePropertyName();
    }

    @Override
    public SpikePhase getSpikePhase() {
        return null;
    }

    @Override
    public String getSpikePhasePropertyName() {
        return "Phase";
    }

    @Override
    public SpikeProposerWindow[] getSpikeProposerWindows() {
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
        return TicData.XMLNAME;
    }

    /**
     * Acceptable when the orbit planner's layout is current.
     */
    @Override
    public boolean isSpikeTicDataAcceptable() {
        return fTicData.isTicDataCurrent();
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
        // Reports at least 1 orbit, even before the orbit planner has run.
        return Math.max(1, getNumberOfOrbits());
    }

    /**
     * The visit's gyro mode, else the proposal's.
     */
    @Override
    public String getSpikeGyroMode() {
        String lMode = fRequirements.getGyroMode();
        // A null or empty mode falls back to the document's operational default; without a
        // document the visit's value is returned unchanged.
        if ((lMode == null || lMode.isEmpty()) && getTinaDocument() != null) {
            lMode = getTinaDocument().getGyroModeOperationalDefault();
        }
        return lMode;
    }

    @Override
    public String getSpikeGyroModePropertyName() {
        return SPIKE_GYRO_MODE_PROPERTY_NAME;
    }

    //----------------------------------------------------------------------------------------
    // Text proposal.
    //----------------------------------------------------------------------------------------

    public void propFileWriter(FileWriter oPropFileWriter, boolean iWriteSubExposures) throws IOException {
        // Writes the text-proposal header; null values are written as empty strings.
        oPropFileWriter.write("\n\n   Visit_Number: " + (getNumber() == null ? "" : getNumber()));
        oPropFileWriter.write("\n    Visit_Label: " + (getLabel() == null ? "" : getLabel()));
        oPropFileWriter.write("\nVisit_Requirements:");
        fRequirements.propFileWriter(oPropFileWriter);
        oPropFileWriter.write("\nOn_Hold_Comments: " + (getOnHoldComments() == null ? "" : getOnHoldComments()));
        oPropFileWriter.write("\nVisit_Comments: " + (getComments() == null ? "" : getComments()));
        // Exposures follow in getExposures order.
        for (ExposureSpecification lExp : getExposures()) {
            lExp.propFileWriter(oPropFileWriter, iWriteSubExposures);
        }
    }

    //----------------------------------------------------------------------------------------
    // DOM.
    //----------------------------------------------------------------------------------------

    @Override
    public void initializeFromDom(Element iElement) {
        // Re-adds the requirements and orient ranges after the superclass read, which clears the
        // children.
        super.initializeFromDom(iElement);
        // The requirements read the orient ranges into the visit's ranges element.
        add(fRequirements, true);
        add(fOrientRangesElement, true);
        HstFieldsDom.read(iElement, fNumber, fLabel);
        // Sets the field directly, bypassing setStatus, so the rank rule, editability and warning
        // flag are not applied here.
        if (iElement.getAttributeValue("Status") != null) {
            fStatus.set(iElement.getAttributeValue("Status"));
        }
        if (iElement.getChild("Comments") != null) {
            fComments.setValue(iElement.getChildText("Comments"));
        }
        Element lChild = iElement.getChild(VisitRequirements.XMLNAME);
        if (lChild != null) {
            fRequirements.initializeFromDom(lChild);
        }
        lChild = iElement.getChild(TicData.XMLNAME);
        if (lChild != null) {
            fTicData.initializeFromDom(lChild);
        }
        // Children are added in document order; elements with other names are skipped.
        for (Element lElement : iElement.getChildren()) {
            if (ExposureSpecification.XMLNAME.equals(lElement.getName())) {
                add(new ExposureSpecification(lElement), true);
            } else if (ExposureGroup.XMLNAME.equals(lElement.getName())) {
                add(new ExposureGroup(lElement), true);
            }
        }
    }

    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        HstFieldsDom.write(iElement, fNumber, fLabel);
        if (getStatus() != null) {
            iElement.setAttribute("Status", getStatus());
        }
        if (getComments() != null) {
            iElement.addContent(new Element("Comments").setText(getComments()));
        }
        // Leaves the requirements out when a mosaic has turned copying off.
        if (fInitRequirements) {
            iElement.addContent(fRequirements.getDomElement());
        }
        // The TIC data is always written.
        iElement.addContent(fTicData.getDomElement());
        // Only exposures and groups are written here; the requirements and orient ranges are also
        // children, but this loop skips them.
        for (TinaDocumentElement lChild : getChildren(ALL)) {
            if (lChild instanceof ExposureSpecification || lChild instanceof ExposureGroup) {
                iElement.addContent(lChild.getDomElement());
            }
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String getTypeName() {
        return "Visit";
    }

    @Override
    public String toString() {
        // Gives, for example, "Visit 0A (Deep field)" or "Visit 0A".
        return "Visit " + (getNumber() == null ? "" : getNumber()) + (getLabel() == null ? "" : " (" + getLabel() + ")");
    }
}
