/*
 * Models the special requirements of a single visit as a set of observable fields, checks them,
 * and converts them to and from XML and a text form. The constructor creates each field, groups
 * the link fields, and registers validaters, property listeners and diagnostic constraints. The
 * annotated constraint methods then keep editability, required flags and diagnostics in step as
 * values change. initializeFromDom reads an element back through the public setters, while
 * initializeDomElement and getRequirementsAsStrings write the current values out. The parent must
 * be a VisitSpecification: it supplies the orient ranges, visit numbers and orbit count. The
 * proposal information attached through setTinaDocument and elementInsertedIntoHierarchy drives
 * the pure-parallel flag and the legal schedulability values.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.CosiBetween;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeContainer;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.Duration;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.ListeningDiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.diagnostics.Validater;
import edu.belsavel.utilities.jdombinding.JdomUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Stream;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * A class to store information about requirements needed by a single visit.
 */
public class VisitRequirements extends AbstractTinaDocumentElement implements HstVisitRequirementsConstants {

    static {
        // Runs once when the class is loaded, so every form built for an instance of this class
        // uses the default HST form builder.
        FormFactory.registerFormBuilder(VisitRequirements.class, new DefaultHstFormBuilder<>());
    }

    // Diagnostic for On hold comments when not on hold
    private static final String ON_HOLD_COMMENTS_DIAG = "On Hold Comments can't be specified when not on hold.";
    /**
     * Suggested lower and upper spans for On Hold, 60 days and 365 days, held as Time values in
     * days.
     */
    public static final Time ON_HOLD_FOR_SUGGESTED_MIN = new Time(Double.valueOf(60), "Days");
    public static final Time ON_HOLD_FOR_SUGGESTED_MAX = new Time(Double.valueOf(365), "Days");

    /**
     * Tag name of the element built by getDomElement; initializeDomElement only fills in its
     * attributes and children.
     */
    public static final String XMLNAME = "VisitRequirements";
    
    // Constants for and info about max TOO times. 
    private final static Duration MIN_TARGET_OF_OPP_RESPONSE = Duration.days(1);    // No TOO can be less than 1 day
    /**
     * Response-time limits used by the TOO classifiers through isShorter. A given minimum or
     * maximum time strictly under 2 days makes the visit ultra-disruptive, and one strictly under
     * 21 days makes it disruptive.
     */
    private final static Duration TARGET_OF_OPP_ULTRA_DISRUPTIVE = Duration.days(2);
    private final static Duration TARGET_OF_OPP_DISRUPTIVE = Duration.days(21);
    protected static final String PCS_MODE_GYRO = "Gyro";
    protected static final String PCS_MODE_FINE = "Fine";
    /**
     * The two legal PCS modes. setPcsMode matches input against them case-insensitively and stores
     * the canonical spelling.
     */
    protected static final String sPcsModes[] = { PCS_MODE_GYRO, PCS_MODE_FINE };
    protected final CosiConstrainedSelection<String> fPCSMode = CosiConstrainedSelection.builder(this, "PCS Mode", false).setLegalValues(sPcsModes).build();

    /**
     * Proposal information cached by setTinaDocument; it stays null until a document is attached.
     * setPureParallelProposal and setLegalSchedParameters read it, and
     * elementInsertedIntoHierarchy hangs listeners on it, which are removed again in
     * elementRemovedFromHierarchy.
     */
    protected HstProposalInformation fPropInfo;

    /**
     * Cached copy of the proposal's pure-parallel flag, refreshed by setPureParallelProposal. That
     * method also fires a change under PUREPARALLELPROPOSAL so that dependent checks run again.
     */
    protected boolean fPureParallelProposal;
    
    /**
     * Event name fired by setPureParallelProposal and listened to on the proposal information. It
     * is also the first property named by sPureParallelVisitCheck, so a change of the proposal
     * flag re-evaluates that check.
     */
    protected static final String PUREPARALLELPROPOSAL = "Pure Parallel Proposal";

    /**
     * If the proposal is pure parallel the user should not be able to set any
     * observation requirement besides Visibility interval. The validation logic
     * checks whether the proposal is pure parallel and adds an error diagnostic
     * on the parameters if set.
     */
    protected final CosiBooleanField fPureParallel = new CosiBooleanField(this, "Pure Parallel", false);

    /**
     * Visibility interval. The constructor sets its default units to minutes, and it is cleared
     * whenever Coron is switched on.
     */
    protected final TimeField fVisibilityInterval = new TimeField(this,"Visibility Interval");

    /**
     * Coron flag. The constructor's listeners make it and a typed visibility interval exclude each
     * other.
     */
    protected final CosiBooleanField fCoron;


    protected final CosiBooleanField fGyroBiasUpdate;


    // Legal schedulabilities are 3 gyro 30 40 50 60 70 80 90 100
    // or 100
    protected static final String sLegalScheds3Gyro[] = { "30",
                                                        "40",
                                                        "50", 
                                                        "60", 
                                                        "70", 
                                                        "80", 
                                                        "90",
                                                        "100" };
    /**
     * Schedulability choices offered with 2-gyro mode, and also the initial list and the list for
     * cycles up to 16, as chosen by setLegalSchedParameters.
     */
    protected static final String sLegalScheds2Gyro[] = { "70",
                                                        "80", 
                                                        "90",
                                                        "100", };
    /**
     * Schedulability choices for 1-gyro mode; they hold the same values as the 2-gyro list but are
     * a separate array.
     */
    protected static final String sLegalScheds1Gyro[] = { "70",
            "80", 
            "90",
            "100", };
    /**
     * Schedulability percentage whose legal values are replaced by setLegalSchedParameters.
     * getSchedulability maps an empty value to null, so checks can treat "unset" as null.
     */
    protected final CosiConstrainedSelection<String> fSchedulability;

    protected final CosiBooleanField fCvz;

    /**
     * Guiding tolerance, limited to 0 through 360 degrees and entered in arcseconds.
     */
    protected final CosiAngleField fGuidingTolerance;

    /**
     * Bright Earth avoidance angle in degrees, limited to 0 through 90; it may be null.
     */
    protected final ConstrainedDouble fBrightEarthAvoid;

    // The orient ranges are held by the parent visit specification.
    private OrientRanges fSpecOrientRangesElement;
    
    // Makes sure visits are a valid visit!
    protected final VisitChooser fOrientFrom;
    /**
     * Lower and upper angles of an Orient From requirement, each limited to -180 through 180
     * degrees. sOrientFromRequiredCheck demands both angles together with the visit.
     */
    protected final CosiAngleField fOrientFromMin;
    protected final CosiAngleField fOrientFromMax;

    /**
     * Same Orient As visit. setSameOrientAsGroupID follows these links from visit to visit to
     * build orient groups.
     */
    protected final VisitChooser fSameOrientAs;

    // Makes sure visits are a valid visit!
    protected final VisitChooser fAfterVisit;
    /**
     * Minimum (By) and maximum (To) separation from the After visit, in days by default.
     * sAfterByTimesCheck requires By to be strictly less than To, and checkOnHoldForRequiresAfter
     * also reads both.
     */
    protected final TimeField fAfterVisitBy;
    protected final TimeField fAfterVisitTo;

    /**
     * TOO minimum and maximum response times, each with a lower bound of 1 day.
     * cosiDisableRangeForDisabledTooTime removes the minimum's bound when the flex day is set.
     */
    protected final TinaCosiDuration fTargetOfOpMinTime;
    protected final TinaCosiDuration fTargetOfOpMaxTime;
    
    /**
     * TOO flex day. When it is true, getMinTargetOfOpportunityTime and
     * getMaxTargetOfOpportunityTime return null, so both times drop out of the XML and the text
     * output.
     */
    protected final CosiBooleanField fTooFlexDay;
    
    /** Calculate the TOO follow-up status based on the presence of other TOO requirements */
    private final Calculator<Boolean> fTOOFollowUpCalc = () -> {
        // A visit that is itself a TOO is never a follow-up. Otherwise it is a follow-up if its
        // After visit or its On Hold For visit is a TOO or is itself a follow-up, so the flag
        // passes down chains. For example, if V3 is after V2 and V2 is after V1, a TOO, then V2 is
        // a follow-up and so is V3.
        if (isTargetOfOpportunity()) {
            return false;
        } else {
            return Stream.of(getAfterVisit(), getOnHoldFor())
                .filter(Objects::nonNull)
                .map(VisitSpecification::getRequirements)
                .anyMatch(reqs -> reqs.isTargetOfOpportunity() || reqs.isTargetOfOppFollowup());
        }
    };
    
    /** A special requirement which encodes whether or not this visit is the follow-up to a TOO */
    protected final CosiDerivedProperty<Boolean> fTOOFollowUp = CosiDerivedProperty.createUninitializedProperty(
        "TOO Follow-up", this, Boolean.FALSE, fTOOFollowUpCalc, 20);

    /**
     * On Hold flag. isOnHold also counts a visit as held when On Hold For is set.
     */
    protected final CosiBooleanField fOnHold;

    /**
     * Visit this one is held for. updateOnHoldForLegalValues limits the choices to the other
     * visits in the same Visits container, sorted by the VisitSpecification comparator.
     */
    protected final CosiConstrainedSelection<VisitSpecification> fOnHoldFor;

    /**
     * On Hold comments. The constructor's refresher decides whether they are editable and
     * required, and raises an error when they are present on a visit that is not held.
     */
    protected final BigString fOnHoldComments;

    /**
     * Drop To Gyro flag. configureDropToGyro makes No Reacq editable only while this is true.
     */
    protected final CosiBooleanField fDropToGyro;

    /**
     * No Reacq starts non-editable and is only offered once Drop To Gyro is true.
     */
    protected final CosiBooleanField fNoReacq;
    
    protected final CosiBooleanField fNoTrack;

    protected static final String[] sLegalGyroModes = { "1G", "2G", "3GOBAD", "3GFHST" };
    /**
     * Gyro mode, one of the four strings in sLegalGyroModes. A change re-runs
     * setLegalSchedParameters through fGyroModeListener.
     */
    protected final ConstrainedString fGyroMode;

    protected final CosiBooleanField fNoSingleStarGuiding;


    /**
     * Fixed After and Before dates, each bounded by the earliest and latest dates in
     * TinaConstants.
     */
    protected final CosiTinaField<Date> fAfter;
    protected final CosiTinaField<Date> fBefore;

    /**
     * Folder of Between windows. It is added as an embedded child element rather than as a plain
     * field, and initializeFromDom adds it again after the superclass has run.
     */
    protected final BetweenFolder fBetweens;

    // For the Period special requrement
    protected final TimeField fPeriod;
    /**
     * Zero phase as an HJD value limited to a fixed window. configurePeriod and configureZeroPhase
     * make it and the Period require each other.
     */
    protected final ConstrainedDouble fZeroPhase;

    /**
     * Group Within requirements; each entry is a GroupWithin with its own visits and time.
     */
    protected final GroupWithinField fGroup;

    private static final String VISIT_LIST_TAG = "VisitList".intern();

    /**
     * Sequence Within visits. The legal values are the other visits in the container, and
     * getSeqWithin adds the parent visit before the list is used.
     */
    protected final CosiConstrainedMultiSelection<VisitSpecification> fSequence;
    protected final TimeField fSequenceTime;

    /**
     * fLinkFields is the union of the groups below and feeds getLinkDiagnostics. Each smaller
     * group is checked with DiagnosticManager.isErrorFree before the matching link object is
     * built.
     */
    private List<TinaField<?>> fLinkFields;
    private List<TinaField<?>> fOrientFromFields;
    private List<TinaField<?>> fSameOrientFields;
    private List<TinaField<?>> fAfterLinkFields;
    private List<TinaField<?>> fGroupWithinFields;
    private List<TinaField<?>> fSequentialWithinFields;
    private List<TinaField<?>> fOnHoldForLinkFields;

    /**
     * Properties that hold one visit (or angles tied to one) and properties that hold visit
     * collections. Their listeners tell a visit when it has been replaced or removed.
     */
    private static final String[] SINGLE_VISIT_LINK_PROPERTIES = { "Orient From", "Orient From Min", "Orient From Max", "Same Orient As", "After Visit", "On Hold For" };
    private static final String[] MULTI_VISIT_LINK_PROPERTIES = { "Sequence", "Sequence Time", "Group" };

    /**
     * Shared by all instances. It forwards the change to the visit that was the old value, so that
     * visit learns it lost the link; a newly chosen visit is not notified here.
     */
    private static final PropertyChangeListener SINGLE_VISIT_LINK_LISTENER = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent iEvent)
        {
            Object lOldVal = iEvent.getOldValue();
            if (lOldVal != null && lOldVal instanceof VisitSpecification)
            {
                ((VisitSpecification)iEvent.getOldValue()).propertyChange(iEvent);
            }
        }
    };

    /**
     * An instance member rather than static, because it builds a new event whose source is the
     * enclosing requirements object.
     */
    private final PropertyChangeListener MULTI_VISIT_LINK_LISTENER = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent iEvent)
        {
            Object lOldVal = iEvent.getOldValue();
            if (lOldVal != null && lOldVal instanceof Collection)
            {
                // A copy is taken so that removeAll does not change the old collection carried by
                // the event. Only visits dropped from the selection are notified: with old {V1,
                // V2} and new {V2, V3}, only V1 receives the event.
                Collection<Object> lOldCollection = new HashSet<Object>((Collection<Object>)lOldVal);
                Object lNewVal = iEvent.getNewValue();
                // The forwarded event keeps the original old and new values but names this element
                // as its source.
                PropertyChangeEvent lEvent = new PropertyChangeEvent(VisitRequirements.this, iEvent.getPropertyName(), lOldVal, lNewVal);
                if (lNewVal != null && lNewVal instanceof Collection)
                {
                    lOldCollection.removeAll((Collection<?>)lNewVal);
                }
                for(Object v : lOldCollection)
                {
                    if (v instanceof VisitSpecification)
                    {
                        ((VisitSpecification)v).propertyChange(lEvent);
                    }
                }
            }
        }
    };
    
    /**
     * Held in a field so that elementRemovedFromHierarchy can remove this exact listener from the
     * proposal information.
     */
    private final PropertyChangeListener fPureParallelListener = iEvent -> {
        setPureParallelProposal();
    };
    
    /**
     * A change of proposal cycle can switch between the 2-gyro and 3-gyro schedulability lists, so
     * the legal values are recomputed.
     */
    private final PropertyChangeListener fCycleListener = iEvent -> {
        setLegalSchedParameters();
    };
    
    /**
     * A change of gyro mode picks one of the three schedulability lists in
     * setLegalSchedParameters.
     */
    private final PropertyChangeListener fGyroModeListener = iEvent -> {
        setLegalSchedParameters();
    };

    /**
     * A basic constructor.
     */
    public VisitRequirements()
    {
        // Intervals typed without units are taken as minutes.
        fVisibilityInterval.setDefaultUnits("Mins");
        fCoron = new CosiBooleanField(this, "Coron", false);
        fGyroBiasUpdate = new CosiBooleanField(this, "Gyro Bias Update", false);
        // The 2-gyro list is only the starting set. setLegalSchedParameters replaces it once the
        // element is inserted under a proposal.
        fSchedulability = HstCosiConstrainedSelection.<String>builder(this, "Schedulability", false).setLegalValues(sLegalScheds2Gyro).build();
        fCvz = new CosiBooleanField(this, "CVZ", false);
        // Any angle from 0 through 360 degrees is accepted, but entry is offered in arcseconds
        // only.
        fGuidingTolerance = new CosiAngleField(this, "Guiding Tolerance", false, new Angle(0, AngleUnits.DEGREES), new Angle(360, AngleUnits.DEGREES), new AngleUnits[] {AngleUnits.ARCSECS});
        fBrightEarthAvoid = new ConstrainedDouble(this, "Bright Earth Avoidance (degrees)", null, 0.0, 90.0);

        // The orient ranges belong to the parent visit, which is not known yet during
        // construction. getOrientRangesElement resolves this field later.
        fSpecOrientRangesElement = null;
        fOrientFrom = new VisitChooser(this, "Orient From");
        // Orient From angles accept -180 through 180 degrees and are entered only in degrees.
        fOrientFromMin = new CosiAngleField(this, "Orient From Min", false, new Angle(-180, AngleUnits.DEGREES), new Angle(180, AngleUnits.DEGREES), new AngleUnits[] {AngleUnits.DEGREES});
        fOrientFromMax = new CosiAngleField(this, "Orient From Max", false, new Angle(-180, AngleUnits.DEGREES), new Angle(180, AngleUnits.DEGREES), new AngleUnits[] {AngleUnits.DEGREES});
        fSameOrientAs = new VisitChooser(this, "Same Orient As");
        fAfterVisit = new VisitChooser(this, "After Visit");
        fAfterVisitBy = new TimeField(this, "After Visit By");
        fAfterVisitBy.setDefaultUnits("Days");
        fAfterVisitTo = new TimeField(this, "After Visit To");
        fAfterVisitTo.setDefaultUnits("Days");

    	// Both response times share a lower bound of 1 day and have no upper bound; the empty
    	// units array passes no unit list.
    	fTargetOfOpMinTime = new TinaCosiDuration(this, "Target of Opportunity Minimum Response time", false, MIN_TARGET_OF_OPP_RESPONSE, null, new Duration.Units[0]);
    	fTargetOfOpMaxTime = new TinaCosiDuration(this, "Target of Opportunity Maximum Response time", false, MIN_TARGET_OF_OPP_RESPONSE, null, new Duration.Units[0]);
        fTooFlexDay = new CosiBooleanField(this, "Flex Day (Flexible Thursday)", false);

        fOnHold = new CosiBooleanField(this, "On Hold", false);
        fOnHoldFor = CosiConstrainedSelection.<VisitSpecification>builder(this, "On Hold For", false).setComparator(VisitSpecification.getComparator()).build();
        fOnHoldComments = new BigString(this, "On Hold Comments");
        // Comments start read-only. The On Hold refresher makes them editable once the visit is
        // held or comments already exist.
        fOnHoldComments.setEditable(false);
        fDropToGyro = new CosiBooleanField(this, "Drop To Gyro", false);
        fNoReacq = new CosiBooleanField(this, "No Reacq", false);
        // No Reacq starts locked; configureDropToGyro unlocks it when Drop To Gyro is true.
        fNoReacq.setEditable(false);
        fNoTrack = new CosiBooleanField(this, "No Track", false);
        fGyroMode = new ConstrainedString(this, "Gyro Mode", null, sLegalGyroModes);
        fNoSingleStarGuiding = new CosiBooleanField(this, "No Single Star Guiding", false);

        fAfter = (CosiTinaField<Date>)new TinaCosiDate(this, "After", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
        fBefore = (CosiTinaField<Date>)new TinaCosiDate(this, "Before", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

        fBetweens = new BetweenFolder();
        // The betweens folder is added as a real child element, so its Between entries live in the
        // document hierarchy.
        add(fBetweens, true);
        fBetweens.setEmbedded(true);

        fPeriod = new TimeField(this,"Period");
        fPeriod.setDefaultUnits("Days");
        // A zero-length period is rejected by the field itself.
        fPeriod.setAllowsZeroTime(false);
        fZeroPhase = new ConstrainedDouble(this,"Zero Phase (HJD)");
        fZeroPhase.setMin(2.4153855E06);
        // Together with the minimum above, this keeps the zero phase inside a fixed HJD window.
        fZeroPhase.setMax(2.4698075E06);

        fGroup = new GroupWithinField(this,"Group");
        // Entries are ordered with the VisitSpecification comparator, as in On Hold For.
        fSequence = CosiConstrainedMultiSelection.builder(this, "Sequence", false).setComparator(VisitSpecification.getComparator()).build();
        fSequenceTime = new TimeField(this,"Sequence Time");
        fSequenceTime.setDefaultUnits("Days");
        fSequenceTime.setAllowsZeroTime(false);

        // Each group is a separate list because each link getter checks only its own fields for
        // errors. For example, an error on Sequence Time does not stop getAfterLink from building
        // its link.
        fLinkFields = new Vector<TinaField<?>>();
        fOrientFromFields = new Vector<TinaField<?>>();
        fSameOrientFields = new Vector<TinaField<?>>();
        fAfterLinkFields = new Vector<TinaField<?>>();
        fGroupWithinFields = new Vector<TinaField<?>>();
        fSequentialWithinFields = new Vector<TinaField<?>>();
        fOnHoldForLinkFields = new Vector<TinaField<?>>();

        fOrientFromFields.add(fOrientFrom);
        fOrientFromFields.add(fOrientFromMin);
        fOrientFromFields.add(fOrientFromMax);
        fSameOrientFields.add(fSameOrientAs);
        fAfterLinkFields.add(fAfterVisit);
        fAfterLinkFields.add(fAfterVisitBy);
        fAfterLinkFields.add(fAfterVisitTo);
        fGroupWithinFields.add(fGroup);
        fSequentialWithinFields.add(fSequence);
        fSequentialWithinFields.add(fSequenceTime);
        fOnHoldForLinkFields.add(fOnHoldFor);

        // The order of these addAll calls only fixes the order of the diagnostics returned by
        // getLinkDiagnostics.
        fLinkFields.addAll(fOrientFromFields);
        fLinkFields.addAll(fSameOrientFields);
        fLinkFields.addAll(fGroupWithinFields);
        fLinkFields.addAll(fAfterLinkFields);
        fLinkFields.addAll(fOnHoldForLinkFields);
        fLinkFields.addAll(fSequentialWithinFields);

        // Each validater decides on its own whether a diagnostic is needed and places it on the
        // field returned by its objectForDiagnostic.
        addValidater(sGroupWithinCheck);
        addValidater(sGroupWithinVisitCheck);
        addValidater(sSeqWithinCheck);
        addValidater(sAbsoluteOrientCheck);
        addValidater(sAbsoluteOrientInRangeCheck);
        addValidater(sAbsoluteOrientFullRangeCheck);
        addValidater(sCVZVisitCheck);
        addValidater(sCVZBrightEarthAvoidCheck);
        addValidater(sAfterByCheckTime);
        addValidater(sAfterByCheckObs);
        addValidater(sOrientFromRequiredCheck);
        addValidater(sAfterByTimesCheck);
        addValidater(sOrientFromCheck);
        addValidater(sPureParallelVisitCheck);
        addValidater(sMultipleOrientFromCheck);
        addValidater(sMultipleSameOrientCheck);
        addValidater(sMultipleOrientCheck);
        // sVisibilityIntervalCheck is an instance field, not static. Instance field initialisers
        // run before the constructor body, so it already exists here even though it is declared
        // further down.
        addValidater(sVisibilityIntervalCheck);

        // Recheck the On Hold For requirements when the After times change
        PropertyChangeListener lListenToAfterTimes = iEvent -> checkOnHoldForRequiresAfter();
        // When the After By or To times change, the On Hold For checks run again, because they
        // compare those times with the 17-day threshold.
        addPropertyChangeListener("After Visit By", lListenToAfterTimes);
        addPropertyChangeListener("After Visit To", lListenToAfterTimes);

        // A new element belongs to no Same Orient group until setSameOrientAsGroupID assigns one.
        fGroupID = NO_GROUP_ID;

        // Error when the interval exceeds about 70 minutes (as isVisitIntervalValid measures it)
        // and the parent visit spans more than one orbit. For example, 90 Mins on a 2-orbit visit
        // raises it, while 90 Mins on a 1-orbit visit does not.
        Propagator.addConstraint(new ListeningDiagnosticConstraint(HstDiagnosticText.HST_PHASE2_EXTENDED_VISIBILITY,fVisibilityInterval,this,Diagnostic.ERROR,"Visibility Interval") {
            public boolean isDiagNeeded() {
                return isVisitIntervalValid() && isNumberOfOrbitsMoreThanOne();
            }
            public Object[] getDiagStringArgs() {
                return null;
            }         
        });
        
        // Warns when an interval is under 5 minutes in any units. For example, 3 Mins warns, while
        // 300 Secs equals 5 minutes and does not.
        ListeningDiagnosticConstraint lShortVisibilityIntervalWarning = new ListeningDiagnosticConstraint(HstDiagnosticText.SHORT_VISIBILITY_INTERVAL, fVisibilityInterval, this, Diagnostic.WARNING, "Visibility Interval") {
            static final int sMinTimeInMinutes = 5;
            
            public boolean isDiagNeeded() {
                Time lVisInterval = getVisibilityInterval();
                return (lVisInterval != null) && lVisInterval.getValueInUnits("Mins") < sMinTimeInMinutes;
            }

            public Object[] getDiagStringArgs() {
                return null;
            }
        };
           
        Propagator.addConstraint(lShortVisibilityIntervalWarning);

        // The same listener instance is registered once per property name, so each listed property
        // forwards its changes.
        for(String iPropertyName : SINGLE_VISIT_LINK_PROPERTIES) addPropertyChangeListener(iPropertyName,SINGLE_VISIT_LINK_LISTENER);
        for(String iPropertyName : MULTI_VISIT_LINK_PROPERTIES) addPropertyChangeListener(iPropertyName,MULTI_VISIT_LINK_LISTENER);

        //Turn off the visibility interval when coron is selected
        addPropertyChangeListener("Coron", iEvent -> {
            // Turning Coron on clears the interval. That fires a change with a null new value,
            // which the interval listener below ignores, so the two listeners do not bounce off
            // each other.
            if (fCoron.getValue()) {
                setVisibilityInterval(null);
            }
        });
        //If a visibility interval is typed then turn off coron
        addPropertyChangeListener("Visibility Interval", iEvent -> {
            // Typing an interval switches Coron off. The Coron listener then sees false and leaves
            // the interval alone.
            if (iEvent.getNewValue() != null) {
                fCoron.setValue(false);
            }
        });

        // Get into a consistent state when on hold, on hold for, or on hold
        // comments changes.
        PropertyChangeListener lOnHoldRefresher = iEvent -> {
            // lHeld counts On Hold For as being held (isOnHold), while lOnHold is the bare On Hold
            // flag. The editability rules below use the bare flag.
            boolean lHeld = isOnHold();
            boolean lCommentsSpec = fOnHoldComments.isSpecified();
            boolean lOnHoldFor = (fOnHoldFor.getValue() != null);
            boolean lOnHold = fOnHold.getValue();

            // On Hold Comments are required when on hold
            fOnHoldComments.setRequired(lHeld);

            // On Hold comments are always editable when on hold, otherwise
            // editable when specified (the user can't delete On Hold
            // Comments when not on hold)
            fOnHoldComments.setEditable((lCommentsSpec || lHeld));

            // On Hold For visit chooser only editable when On Hold here is
            // not set.  Likewise, On Hold is only editable when On Hold For
            // isn't specified.
            fOnHoldFor.setEditable((!lOnHold || lOnHoldFor));
            // The two controls lock each other. With On Hold set and no On Hold For, the chooser
            // is locked; with On Hold For chosen and no flag, the flag is locked. When both are
            // set, both stay editable so one can be cleared, and onHoldWithOnHoldForError reports
            // the clash.
            fOnHold.setEditable(lOnHold || !lOnHoldFor);

            // On hold comments can't be set if not On hold
            DiagnosticManager.ensureDiagnostic(fOnHoldComments,
                                               ON_HOLD_COMMENTS_DIAG,
                                               this,
                                               Diagnostic.ERROR,
                                               "On Hold Comments aren't allowed on a visit which is not on hold.",
                                               "On Hold Comments aren't allowed on a visit which is not on hold.",
                                               fOnHoldComments.isSpecified() && !lHeld);
        };
        // One refresher serves all three properties, so any change among them recomputes the same
        // consistent state.
        addPropertyChangeListener("On Hold", lOnHoldRefresher);
        addPropertyChangeListener("On Hold For", lOnHoldRefresher);
        addPropertyChangeListener("On Hold Comments", lOnHoldRefresher);

        // A specified Period makes the zero phase required.
        addPropertyChangeListener("Period", iEvent -> {
            configurePeriod();
        });
        // A non-null zero phase makes the Period required.
        addPropertyChangeListener("Zero Phase (HJD)", iEvent -> {
            configureZeroPhase();
        });
        addPropertyChangeListener("Gyro Mode", fGyroModeListener);

        // Keeps No Reacq editable only while Drop To Gyro is true.
        addPropertyChangeListener("Drop To Gyro", iEvent -> {
            configureDropToGyro();
        });

        // Setup up the help ID
        setupHelpTags();

        // Flag sequenced visits that are out of visit number order
        Propagator.addConstraint(new DiagnosticConstraint(HstDiagnosticText.SEQUENCE_VISITS_IN_ORDER, fSequence) {
            public Object[] getDiagStringArgs() {
                return null;
            }

            @Override
            public boolean isDiagNeeded() {
                // Collects the selected visits plus the parent, sorts them by their natural order,
                // and flags any visit whose number is lower than the one before it. Pairs where
                // either visit or either number is null are skipped, and an empty selection with
                // only the parent never flags.
                List<VisitSpecification> lSelection = new Vector<VisitSpecification>((Collection<VisitSpecification>)fSequence.get());
                if (VisitRequirements.this.getParent() != null) {
                    lSelection.add(VisitRequirements.this.getParent());
                }
                Collections.sort(lSelection);
                VisitSpecification lPrevVisit = null;
                for (VisitSpecification lVisit : lSelection) {
                    if (lPrevVisit != null && lPrevVisit.getNumber() != null && lVisit != null &&
                        lVisit.getNumber() != null && lVisit.getNumber().compareTo(lPrevVisit.getNumber()) < 0) {
                        return true;
                    }
                    lPrevVisit = lVisit;
                }
                return false;
            }
        });

        // Warn when the schedulability differs from the program size's default
        Propagator.addConstraint(new DiagnosticConstraint(HstDiagnosticText.SCHEDULABILITY_DEFAULT_OVERWRITTEN, fSchedulability, Severity.WARNING) {
            // Supplies the program's default schedulability, the cycle and the size minimum for
            // the message text.
            public Object[] getDiagStringArgs() {
                return new String[] { getDefSched(), getCycle(), getLargeMin() };
            }

            @Override
            public boolean isDiagNeeded() {
                String lDefSched = getDefSched();
                // Warns only when the program size gives a default and the visit's value differs.
                // An unset schedulability (null) counts as different. For example, a default of
                // "100" with the visit set to "70" warns, and so does a default of "100" with
                // nothing set.
                return lDefSched != null && !Objects.equals(lDefSched, VisitRequirements.this.getSchedulability());
            }

            private String getDefSched() {
                return getProgramSize().getDefaultSchedulability();
            }

            private String getCycle() {
                // Reached only when building the message text. It assumes a document is attached,
                // while getProgramSize guards against a missing one.
                HstProposalInformation lDoc = VisitRequirements.this.getTinaDocument().getProposalInformation();
                return lDoc.getCycle();
            }

            private String getLargeMin() {
                Phase2ProposalInformation.Phase2ProposalSize lSize = getProgramSize();
                return lSize.getMin().toString();
            }

            // With no document attached, the UNKNOWN size is used; its default schedulability
            // decides whether the warning can appear at all.
            private Phase2ProposalInformation.Phase2ProposalSize getProgramSize() {
                HstProposalSpecification lDoc = VisitRequirements.this.getTinaDocument();
                if (lDoc != null) {
                    return lDoc.getProposalInformation().getPhase2Information().getPhase2ProposalSize();
                }
                return Phase2ProposalInformation.Phase2ProposalSize.UNKNOWN;
            }
        });

        // Called last, after every field, listener and constraint of this class exists.
        Cosi.completeInitialization(this, VisitRequirements.class);
    }

    /**
     * Several fields share a help topic: the three Orient From fields, the three After fields,
     * both Period fields, both Sequence fields and all TOO fields. No Reacq uses the Drop To Gyro
     * topic.
     */
    private void setupHelpTags()
    {
        fPCSMode.setHelpInfo(HstPhase2HelpInfo.VSR_PcsModeFine);
        fSchedulability.setHelpInfo(HstPhase2HelpInfo.VSR_Schedulability);

        fVisibilityInterval.setHelpInfo(HstPhase2HelpInfo.VSR_VisInterval_Eng);
        fCoron.setHelpInfo(HstPhase2HelpInfo.VSR_Visibility);
        fCvz.setHelpInfo(HstPhase2HelpInfo.VSR_Cvz);
        fGuidingTolerance.setHelpInfo(HstPhase2HelpInfo.VSR_GuidTol);
        fBrightEarthAvoid.setHelpInfo(HstPhase2HelpInfo.VSR_BrightEarthAvoid);
        fOrientFrom.setHelpInfo(HstPhase2HelpInfo.VSR_OrientFrom);
        fOrientFromMax.setHelpInfo(HstPhase2HelpInfo.VSR_OrientFrom);
        fOrientFromMin.setHelpInfo(HstPhase2HelpInfo.VSR_OrientFrom);
        fSameOrientAs.setHelpInfo(HstPhase2HelpInfo.VSR_SameOrient);
        fAfterVisit.setHelpInfo(HstPhase2HelpInfo.VSR_AfterVisit);
        fAfterVisitBy.setHelpInfo(HstPhase2HelpInfo.VSR_AfterVisit);
        fAfterVisitTo.setHelpInfo(HstPhase2HelpInfo.VSR_AfterVisit);
        fDropToGyro.setHelpInfo(HstPhase2HelpInfo.VSR_DropToGyro);
        fGyroMode.setHelpInfo(HstPhase2HelpInfo.VSR_GyroMode);

        fGyroBiasUpdate.setHelpInfo(HstPhase2HelpInfo.VSR_GyroBiasUpdate);
        fNoReacq.setHelpInfo(HstPhase2HelpInfo.VSR_DropToGyro);
        fNoTrack.setHelpInfo(HstPhase2HelpInfo.VSR_NoTrack);
        fAfter.setHelpInfo(HstPhase2HelpInfo.VSR_AfterDate);
        fBefore.setHelpInfo(HstPhase2HelpInfo.VSR_BeforeDate);
        fBetweens.setHelpInfo(HstPhase2HelpInfo.VSR_Between);
        fPeriod.setHelpInfo(HstPhase2HelpInfo.VSR_Period);
        fZeroPhase.setHelpInfo(HstPhase2HelpInfo.VSR_Period);
        fGroup.setHelpInfo(HstPhase2HelpInfo.VSR_GroupWithin);
        fSequence.setHelpInfo(HstPhase2HelpInfo.VSR_SeqWithin);
        fSequenceTime.setHelpInfo(HstPhase2HelpInfo.VSR_SeqWithin);
        fTargetOfOpMinTime.setHelpInfo(HstPhase2HelpInfo.VSR_TOO);
        fTargetOfOpMaxTime.setHelpInfo(HstPhase2HelpInfo.VSR_TOO);
        fTooFlexDay.setHelpInfo(HstPhase2HelpInfo.VSR_TOO);
        fOnHold.setHelpInfo(HstPhase2HelpInfo.VSR_OnHold);
        fOnHoldFor.setHelpInfo(HstPhase2HelpInfo.VSR_OnHold);
        fOnHoldComments.setHelpInfo(HstPhase2HelpInfo.VISIT_OnHoldComments);
        fPureParallel.setHelpInfo(HstPhase2HelpInfo.VSR_Par);
    }

    public String getPcsMode()
    {
        return fPCSMode.getValue();
    }

    public String getSchedulability() {
        String lSched = fSchedulability.getValueAsString();
        // An empty string from the selection is returned as null, so callers and validaters test
        // for null only.
        return "".equals(lSched) ? null : lSched;
    }

    public Time getVisibilityInterval() {
        return getNamedProperty(fVisibilityInterval);
    }

    public Boolean getCoron() {
        return fCoron.getValue();
    }

    /**
     * These name getters return the same strings used when the fields were built, so property
     * listeners elsewhere can subscribe by name. A renamed field must be renamed here too.
     */
    public String getCoronPropertyName() {
        return "Coron";
    }

    public String getPeriodPropertyName() {
        return "Period";
    }

    public String getPureParallelPropertyName() {
        return "Pure Parallel";
    }

    public String getPcsModePropertyName() {
        return "PCS Mode";
    }

    public Boolean getCvz() {
        return getNamedProperty(fCvz);
    }

    public Angle getGuidingTolerance() {
        // The field holds an Angle object, so the raw value is cast back.
        return (Angle)fGuidingTolerance.get();
    }

    public Double getBrightEarthAvoid() {
        return fBrightEarthAvoid.getValue();
    }

    public String getBrightEarthAvoidAsString() {
        return fBrightEarthAvoid.toString();
    }

    /**
     * Returns null when there is no parent visit to supply the ranges element, and the container's
     * list otherwise. Several validaters iterate the result without a null check, so they rely on
     * a parent being set.
     */
    public List<OrientRange> getOrientRanges() {
        List<OrientRange> lOrientRanges = null;
        OrientRangeContainer lRangesElement = null;
        if ((lRangesElement = getOrientRangesElement()) != null) {
            lOrientRanges = lRangesElement.getOrientRangeList();
        }
        return lOrientRanges;
    }
    /**
     * Requires a parent visit; without one, getOrientRangesElement returns null.
     */
    public void clearOrientRanges() {
        getOrientRangesElement().clearOrientRanges();
    }

    /**
     * Takes the parent's ranges element on the first call that finds a parent and caches it. Later
     * parent changes are not picked up through this cache.
     */
    private OrientRanges getOrientRangesElement() {
        if (fSpecOrientRangesElement == null)
        {
            VisitSpecification lVisitSpec = getParent();
            if (lVisitSpec != null) {
                fSpecOrientRangesElement = lVisitSpec.fOrientRangesElement;
            }
        }

        return fSpecOrientRangesElement;
    }

    /**
     * Constraint at priority 10 that fires an Orient event carrying the whole range list. The old
     * value is null, so listeners always see a change.
     */
    @CosiConstraint(priority=10)
    private void fireOrientPropertyChange() {
        OrientRangeContainer lOrientRangesElement = getOrientRangesElement();
        if (lOrientRangesElement != null)
        {
            List<OrientRange> lOrientRangeList = lOrientRangesElement.getOrientRangeList();
            for(OrientRange lRange : lOrientRangeList)
            {
                // The return values are discarded; the loop only reads each range's orient degrees
                // before the event is fired.
                lRange.getMaxSpacecraftOrientDegrees();
                lRange.getMinSpacecraftOrientDegrees();
            }
            // "Orient" is among the property names of the orient validaters, so this event lets
            // them run again.
            firePropertyChange(new PropertyChangeEvent(this,"Orient",null,lOrientRangeList));
        }

    }

    /**
     * Builds an Orient element with a FromVisit child holding the selected visit's UID, plus From
     * and To angles when set. setOrient(Element) reads this shape back as an Orient From
     * requirement.
     */
    public Element getOrientFromElement()
    {
        Element lElement = new Element("Orient");
        lElement.addContent(new Element("FromVisit").setAttribute("Visit", fOrientFrom.getSelectionUID()));
        if( fOrientFromMin.get() != null )
        {
            lElement.addContent(Angles.getDomElement(fOrientFromMin,"From"));
        }
        if( fOrientFromMax.get() != null )
        {
            lElement.addContent(Angles.getDomElement(fOrientFromMax,"To"));
        }
        return lElement;
    }


    public VisitSpecification getOrientFrom_2()
    {
        return fOrientFrom.getValue();
    }

    public Double getOrientFromMin()
    {
        Angle lMinAngle = (Angle)fOrientFromMin.get();
        // Returns the raw value of the stored Angle; these fields only accept degrees, so the
        // number is in degrees.
        return ( lMinAngle == null ) ? null : Double.valueOf( lMinAngle.getValue() );
    }

    public Double getOrientFromMax()
    {
        Angle lMaxAngle = (Angle)fOrientFromMax.get();
        return ( lMaxAngle == null ) ? null : Double.valueOf( lMaxAngle.getValue() );
    }


    public VisitSpecification getSameOrientAs_2()
    {
        return fSameOrientAs.getValue();
    }

    public VisitSpecification getAfterVisit()
    {
        return fAfterVisit.getValue();
    }

    public Time getAfterVisitBy()
    {
        return fAfterVisitBy.getValue();
    }

    public Time getAfterVisitTo()
    {
        return fAfterVisitTo.getValue();
    }

    /**
     * Builds an AfterVisit element with the visit's UID and optional From (By) and To times;
     * setAfterVisit(Element) reads it back.
     */
    public Element getAfterVisitElement()
    {
        Element lElement = new Element("AfterVisit");
        lElement.setAttribute("Visit", fAfterVisit.getSelectionUID().toString());
        if (fAfterVisitBy != null && fAfterVisitBy.getValue() != null)
        {
            lElement.addContent(fAfterVisitBy.getValue().getDomElement("From"));
        }
        if (fAfterVisitTo != null && fAfterVisitTo.getValue() != null)
        {
            lElement.addContent(fAfterVisitTo.getValue().getDomElement("To"));
        }
        return lElement;
    }

    public Date getAfter()
    {
        return fAfter.getValue();
    }

    public Date getBefore()
    {
        return fBefore.getValue();
    }

    public List<CosiBetween> getBetweens()
    {
        // Only CosiBetween children of the folder are returned.
        return fBetweens.getChildren(CosiBetween.class);
    }

    public BetweenFolder getBetweenFolder()
    {
        return fBetweens;
    }

    public List<GroupWithin> getGroupWithins()
    {
        return fGroup.getValue();
    }

    /**
     * Returns a copy of the selection. When it is non-empty, the parent visit is added and the
     * list is sorted, so two selected visits yield three. An empty selection stays empty and does
     * not include the parent.
     */
    public List<VisitSpecification> getSeqWithin()
    {
        Vector<VisitSpecification> lSeq = new Vector<VisitSpecification>((Collection<VisitSpecification>)fSequence.get());
        if (!lSeq.isEmpty())
        {
            lSeq.add(getParent());
            Collections.sort(lSeq);
        }
        return lSeq;
    }

    public Time getSeqWithinTime()
    {
        return fSequenceTime.getValue();
    }

    /**
     * The SeqWithin element always carries a VisitList child, even when empty; Within is added
     * only when a time is set.
     */
    public Element getSeqWithinElement()
    {

        Element lElement = new Element("SeqWithin");
        if( getSeqWithinTime() != null )
        {
            lElement.addContent(getSeqWithinTime().getDomElement("Within"));
        }
        Element lElement2 = new Element(VISIT_LIST_TAG);
        fillElementWithVisits(lElement2,fSequence.getValueAsStrings());
        lElement.addContent(lElement2);
        return lElement;
    }

    public Time getPeriod()
    {
        return fPeriod.getValue();
    }

    /**
     * A period counts as usable only if it is present, specified and has no diagnostics errors.
     */
    public final boolean isValidPeriodAvailable() {
        return (fPeriod.getValue() != null)
               && fPeriod.getValue().isSpecified()
               && !fPeriod.hasErrors();
    }

    public Double getZeroPhase()
    {
        return fZeroPhase.getValue();
    }

    public String getZeroPhaseAsString()
    {
        return fZeroPhase.toString();
    }

    public final boolean isValidZeroPhaseAvailable() {
        return (fZeroPhase.getValue() != null)
               && !fZeroPhase.hasErrors();
    }


    /**
     * The Period child is written only when set, and ZeroPhase is written through the date helper
     * that setPeriod(Element) also uses to read it back.
     */
    public Element getPeriodElement()
    {
        Element lElement = new Element("Period");
        if( getPeriod() != null )
            lElement.addContent(getPeriod().getDomElement("Period"));
        if( getZeroPhase() != null )
            lElement.addContent(JdomUtilities.getElementFromDate(fZeroPhase.toString(),"ZeroPhase"));
        return lElement;
    }

    public Boolean getDropToGyro()
    {
        return fDropToGyro.getValue();
    }

    public String getGyroMode() {
        return fGyroMode.getValue();
    }

    public Boolean getPureParallel()
    {
        return fPureParallel.getValue();
    }

    public Boolean getNoReacq()
    {
        return fNoReacq.getValue();
    }

    public Boolean getNoSingleStarGuiding()
    {
        return fNoSingleStarGuiding.getValue();
    }

    public Boolean getNoTrack()
    {
        return fNoTrack.getValue();
    }

    /**
     * The field's generic value is cast to Boolean.
     */
    public Boolean isGyroBiasUpdate() {
        return (Boolean)fGyroBiasUpdate.get();
    }
    public void setGyroBiasUpdate(boolean iGyroBiasUpdate) {
        fGyroBiasUpdate.set(iGyroBiasUpdate);
    }

    /**
     * A flex day hides both response times. getMaxTargetOfOpportunityTime does the same, so
     * neither time is written to XML or to the requirement text while the flex day is set.
     */
    public Duration getMinTargetOfOpportunityTime()
    {
        if (getTargetOfOpFlexDay()) {
            return null;
        }

        return fTargetOfOpMinTime.get();
    }

    public Duration getMaxTargetOfOpportunityTime()
    {
        if (getTargetOfOpFlexDay()) {
            return null;
        }

        return fTargetOfOpMaxTime.get();
    }
    
    public Boolean getTargetOfOpFlexDay() {
        return fTooFlexDay.get();
    }
    
    /** Whether this visit exhibits TOO behavior */
    public boolean isTargetOfOpportunity() {
        // Any of the three TOO fields being specified makes the visit a TOO, even when the flex
        // day hides the times.
        return fTooFlexDay.isSpecified() || fTargetOfOpMinTime.isSpecified() || fTargetOfOpMaxTime.isSpecified();
    }
    
    /**
     * The three classes exclude each other. For example, a minimum of 30 days and a maximum of 60
     * days are both at or above 21 days, so the visit is non-disruptive; any flex day makes all
     * three false.
     */
    public boolean isTargetOfOpNonDisruptive() {
        return
            !getTargetOfOpFlexDay() &&
            (fTargetOfOpMinTime.isSpecified() || fTargetOfOpMaxTime.isSpecified()) &&
            !isTargetOfOpDisruptive() && !isTargetOfOpUltraDisruptive();
    }
    
    /** Does this TOO have short enough response times to be considered disruptive? */
    public boolean isTargetOfOpDisruptive() {
        // For example, a 5-day minimum with a 30-day maximum is disruptive. A 1-day minimum falls
        // under the 2-day limit, so the visit is ultra-disruptive and therefore not disruptive.
        return
            !getTargetOfOpFlexDay() &&
            (isShorter(getMinTargetOfOpportunityTime(), TARGET_OF_OPP_DISRUPTIVE) || isShorter(getMaxTargetOfOpportunityTime(), TARGET_OF_OPP_DISRUPTIVE)) &&
            !isTargetOfOpUltraDisruptive();
    }
    
    /** Does this TOO have short enough response times to be considered ultra-disruptive? */
    public boolean isTargetOfOpUltraDisruptive() {
        // For example, a minimum response of 1 day is under 2 days, so this is true unless the
        // flex day is set.
        return
          !getTargetOfOpFlexDay() &&
          (isShorter(getMinTargetOfOpportunityTime(), TARGET_OF_OPP_ULTRA_DISRUPTIVE) || isShorter(getMaxTargetOfOpportunityTime(), TARGET_OF_OPP_ULTRA_DISRUPTIVE));
    }

    /**
     * A response time that is given and shorter than the limit; visits that are no target of
     * opportunity give none.
     */
    private static boolean isShorter(Duration iTime, Duration iLimit) {
        // Strictly shorter: a time of exactly 21 days is not disruptive, and a null time never
        // counts.
        return iTime != null && iLimit.isGreaterThan(iTime);
    }

    /** Is this visit the follow-up to a TOO? */
    public boolean isTargetOfOppFollowup() {
        // Reads the derived property computed by fTOOFollowUpCalc.
        return fTOOFollowUp.get();
    }

    public Boolean getOnHold()
    { return fOnHold.getValue(); }

    public VisitSpecification getOnHoldFor()
    { return fOnHoldFor.get(); }

    public String getOnHoldComments()
    { return (String) getNamedProperty(fOnHoldComments); }

    public Element getOnHoldElement()
    {
        // Written when the visit is flagged on hold, holds for another visit, or the On Hold For
        // link is broken. In the broken case getOnHoldFor is null, so the element carries no Visit
        // child. Returns null when none of these holds.
        if( (getOnHold() != null && getOnHold()) || (getOnHoldFor() != null) || fOnHoldFor.isBrokenLink())
        {
            // Add the OnHold tag to the element, with the On Hold and On Hold For
            // entries
            Element lElement = new Element("OnHold");
            if( getOnHold() != null )
            {
                lElement.setAttribute("OnHold", getOnHold().toString());
            }
            if( getOnHoldFor() != null )
            {
                // fillElementWithVisits writes this single entry as a Visit child with a Number or
                // BrokenNumber attribute.
                ImmutableList<String>lListOfVisit = ImmutableList.<String> of(fOnHoldFor.getValueAsString());
                fillElementWithVisits(lElement, lListOfVisit);
            }
            return lElement;
        } else // Neither field is set
        {
            return null;
        }
    }

    public void setPcsMode(String iPCSMode)
    {
        // Matches case-insensitively, so "fine" is stored as "Fine" and "GYRO" as "Gyro". Any
        // other string, or null, is stored unchanged.
        if (iPCSMode != null && iPCSMode.compareToIgnoreCase(PCS_MODE_FINE) == 0)
        {
            fPCSMode.set(PCS_MODE_FINE);
        }
        else if (iPCSMode != null && iPCSMode.compareToIgnoreCase(PCS_MODE_GYRO) == 0)
        {
            fPCSMode.set(PCS_MODE_GYRO);
        } 
        else
        {
            fPCSMode.set(iPCSMode);
        }
    }

    public void setPureParallel(Boolean iParallel)
    {
        setNamedProperty(fPureParallel, iParallel);
    }

    public void setSchedulability(String iSchedulability) {
        setNamedProperty(fSchedulability, iSchedulability);
    }

    public void setVisibilityInterval(Time iVisibility) {
        setNamedProperty(fVisibilityInterval, iVisibility);
    }

    public void setCoron(Boolean iCoron)
    {
        fCoron.setValue(iCoron);
    }

    public void setCvz(Boolean iCvz)
    {
        setNamedProperty(fCvz, iCvz);
    }

    public void setGuidingTolerance(String iGuidingTolerance) {
        // Parses the text, including its units, into the angle field.
        fGuidingTolerance.setValueFromString(iGuidingTolerance);
    }

    public void setBrightEarthAvoid(Double iBrightEarthAvoid)
    {
        fBrightEarthAvoid.setValue(iBrightEarthAvoid);
    }

    public void setBrightEarthAvoid(String iBrightEarthAvoid)
    {
        fBrightEarthAvoid.setValue(iBrightEarthAvoid);
    }

    public void setGuidingTolerance(Element iGuidingTolerance)
    {
        // Reads the Angle child of the given element; a missing element or child leaves the
        // tolerance unchanged.
        if (iGuidingTolerance != null)
        {
            Element lAngleElement = iGuidingTolerance.getChild("Angle");
            if (lAngleElement != null)
            {
                 Angles.initializeFromDom(fGuidingTolerance, lAngleElement);
            }
        }
    }

    /**
     * A FromVisit child makes this an Orient From requirement, read from the visit UID and the
     * From and To children. Without it, From and To form an absolute range appended to the
     * parent's ranges element, which requires a parent visit.
     */
    public void setOrient(Element iOrient) {
        Element lFrom = iOrient.getChild("FromVisit");
        Element lFromChild = iOrient.getChild("From");
        Element lToChild = iOrient.getChild("To");
        if (lFrom != null) {
            //Can be a from to set Or a from visit reference. optional to to go with.

            fOrientFrom.setValueFromString(lFrom.getAttributeValue("Visit"));
            Angles.initializeFromDom(fOrientFromMin, lFromChild);
            Angles.initializeFromDom(fOrientFromMax, lToChild);
         } else {
             OrientRangeImpl impl = new OrientRangeImpl(lFromChild, lToChild);
             getOrientRangesElement().add(impl, true);
         }
    }
    /**
     * A non-null visit name sets the Orient From requirement with both angles in degrees. A null
     * name adds an absolute range instead, which requires a parent visit.
     */
    public void setOrient(Double iFromAngle, Double iToAngle, String iFromVisit)
    {
        if (iFromVisit != null) {
            fOrientFrom.setValueFromString(iFromVisit);
            fOrientFromMin.set(new Angle(iFromAngle, AngleUnits.DEGREES));
            fOrientFromMax.set(new Angle(iToAngle, AngleUnits.DEGREES));
        } else {
            //add orient line in DOM with from- to specification.
            OrientRangeImpl impl = new OrientRangeImpl(iFromAngle, iToAngle);
            getOrientRangesElement().add(impl, true);
        }
    }

    /**
     * Same split as setOrient, but takes a visit object and parses the angles from strings.
     */
    public void setPropImportOrient(String iFromAngle, String iToAngle, VisitSpecification iFromVisit)
    {
        if (iFromVisit != null) {
            fOrientFrom.setValue(iFromVisit);
            fOrientFromMin.setValueFromString(iFromAngle);
            fOrientFromMax.setValueFromString(iToAngle);
        } else {
            //add orient line in DOM with from- to specification.
            OrientRangeImpl impl = new OrientRangeImpl(iFromAngle, iToAngle);
            getOrientRangesElement().add(impl, true);
        }
    }


    public void setSameOrientAs(String iVisit)
    {
        fSameOrientAs.setValueFromString(iVisit);
    }


    public void setSameOrientAs(VisitSpecification iVisitSpec)
    {
        fSameOrientAs.setValue(iVisitSpec);
    }

    /**
     * The visit is changed only when the Visit attribute exists. Both times are always replaced,
     * with a fresh Time when the From or To child is missing.
     */
    private void setAfterVisit(Element iElement)
    {
        Attribute lVisit = iElement.getAttribute("Visit");
        if( lVisit != null)
        {
            fAfterVisit.setValueFromString(lVisit.getValue());
        }
        Time lFrom = new Time();
        Time lTo = new Time();
        Element lChild;
        lChild = iElement.getChild("From");
        if( lChild != null )
            lFrom.initializeFromDom(lChild);
        lChild = iElement.getChild("To");
        if( lChild != null )
            lTo.initializeFromDom(lChild);

        fAfterVisitBy.setValue(lFrom);
        fAfterVisitTo.setValue(lTo);
    }

    public void setAfterVisit(String iVisit, Time iFrom, Time iTo)
    {
        fAfterVisit.setValueFromString(iVisit);
        fAfterVisitBy.setValue(iFrom);
        fAfterVisitTo.setValue(iTo);
    }

    public void setAfterVisit(VisitSpecification iVisit, Time iFrom, Time iTo)
    {
        fAfterVisit.setValue(iVisit);
        fAfterVisitBy.setValue(iFrom);
        fAfterVisitTo.setValue(iTo);
    }

    public void setAfter(Element iElement)
    {
        Object lDate = JdomUtilities.getDateFromElement(iElement.getChild("Date"));
        // Only a Date result is applied; any other result leaves the date unchanged.
        if( lDate instanceof java.util.Date)
            fAfter.setValue((Date)lDate);
    }

    public void setAfter(String iDate)
    {
        fAfter.setValueFromString(iDate);
    }

    public void setAfter(java.util.Date iDate)
    {
        fAfter.setValue(iDate);
    }

    public void setBefore(Element iElement)
    {
        Object lDate = JdomUtilities.getDateFromElement(iElement.getChild("Date"));
        // As for setAfter, only a Date result is applied.
        if( lDate instanceof java.util.Date)
            fBefore.setValue((Date)lDate);
    }

    public void setBefore(String iDate)
    {
        fBefore.setValueFromString(iDate);
    }

    public void setBefore(java.util.Date iDate)
    {
        fBefore.setValue(iDate);
    }

    public void addBetween(Element iElement)
    {
        // Builds a Between from its element and adds it to the folder.
        addBetween(new CosiBetween(iElement));
    }

    public void addBetween(CosiBetween iBetween)
    {
        fBetweens.add(iBetween,true);
    }

    public void addGroupWithin(Element iElement)
    {
        // The GroupWithin is built with this element as its owner before being added to the field.
        addGroupWithin(new GroupWithin(this, iElement));
    }

    public void addGroupWithin(GroupWithin iGroupWithin)
    {
        fGroup.addField(iGroupWithin);
    }

    public void setSeqWithin(Element iElement)
    {
        Time lWithin = new Time();
        // The Within time is replaced only when present. A missing VisitList yields an empty ID
        // list, which clears the sequence selection.
        if( iElement.getChild("Within") != null )
        {
            lWithin.initializeFromDom(iElement.getChild("Within"));
            fSequenceTime.setValue(lWithin);
        }
        Element lElement = iElement.getChild(VISIT_LIST_TAG);
        fSequence.setValueFromStrings(getVisitIDsFromElement(lElement));
    }

    public void setSeqWithin(List<VisitSpecification> iVisits, Time iWithin)
    {
        fSequence.setValueFromCollection(iVisits);
        fSequenceTime.setValue(iWithin);
    }

    public void setPeriod(Element iElement)
    {
        // The Period is replaced only when its child exists. The zero phase is always set, from
        // the date helper's result cast to a String.
        if ( iElement.getChild("Period") != null )
        {
            Time lPeriod = new Time();
            lPeriod.initializeFromDom(iElement.getChild("Period"));
            fPeriod.setValue(lPeriod);
        }
        Element lZPElement = iElement.getChild("ZeroPhase");
        String lZeroPhase = (String)JdomUtilities.getDateFromElement(lZPElement);
        fZeroPhase.setValue(lZeroPhase);
    }

    public void setPeriod(Time iPeriod, String iZeroPhase)
    {
        fPeriod.setValue(iPeriod);
        fZeroPhase.setValue(iZeroPhase);
    }


    public void setDropToGyro(Boolean iDTG)
    {
        fDropToGyro.setValue(iDTG);
    }

    public void setGyroMode(String iGyroMode) {
        fGyroMode.setValue(iGyroMode);
    }

    public void setNoReacq(Boolean iNoReacq)
    {
        fNoReacq.setValue(iNoReacq);
    }

    public void setNoSingleStarGuiding(Boolean iNoSingleStarGuiding)
    {
        fNoSingleStarGuiding.setValue(iNoSingleStarGuiding);
    }

    public void setNoTrack(Boolean iNoTrack)
    {
        fNoTrack.setValue(iNoTrack);
    }

    public void setTargetOfOpportunityMinTime(Duration iResponseTime)
    {
        fTargetOfOpMinTime.set(iResponseTime);
    }

    public void setTargetOfOpportunityMinTime(String iResponseTime)
    {
        fTargetOfOpMinTime.setValueFromString(iResponseTime);
    }

    public void setTargetOfOpportunityMaxTime(Duration iResponseTime)
    {
        fTargetOfOpMaxTime.set(iResponseTime);
    }

    public void setTargetOfOpportunityMaxTime(String iResponseTime)
    {
        fTargetOfOpMaxTime.setValueFromString(iResponseTime);
    }

    public void setTargetOfOppFlexDay(boolean iVal) {
        fTooFlexDay.set(iVal);
    }

    public void setTargetOfOppFlexDayFromString(String iVal) {
        fTooFlexDay.setValueFromString(iVal);
    }

    public void setOnHold(Boolean iOnHold)
    { fOnHold.setValue(iOnHold); }

    public void setOnHoldEditable(boolean iIsEditable)
    { fOnHold.setEditable(iIsEditable); }

    /**
     * The OnHold attribute is optional. The Visit children are expected to number at most one
     * (asserted); none clears On Hold For, and one selects that visit by its ID string.
     */
    public void setOnHold(Element iElement)
    {
        Attribute lOnHold = iElement.getAttribute("OnHold");
        if( lOnHold != null )
            fOnHold.setValue(Boolean.valueOf(lOnHold.getValue()));

        List<String> lVisitIDs = getVisitIDsFromElement(iElement);
        assert(lVisitIDs.size() <= 1);
        if (lVisitIDs.isEmpty())
        {
            fOnHoldFor.setValue(null);
        } else
        {
            fOnHoldFor.setValueFromString(lVisitIDs.get(0));
        }
    }

    public void setOnHoldFor(VisitSpecification iVisit)
    { fOnHoldFor.setValue(iVisit); }

    public void setOnHoldComments(String iOnHoldComments)
    { setNamedProperty(fOnHoldComments, iOnHoldComments); }


    public boolean isOnHold() {
        // Held either by the explicit flag or by waiting on another visit.
        return (getOnHold() != null && getOnHold()) || isOnHoldFor();
    }

    /* Whether this visit is on hold for another visit. */
    private boolean isOnHoldFor()
    {
        return getOnHoldFor() != null;
    }


    protected void configurePeriod() {
        // Zero phase becomes required once a specified Period exists, and optional again when it
        // is cleared.
        fZeroPhase.setRequired( getPeriod() != null && getPeriod().isSpecified() );
    }

    protected void configureZeroPhase() {
        fPeriod.setRequired( getZeroPhase() != null );
    }

    protected void configureDropToGyro() {
        // A null Drop To Gyro counts as false.
        fNoReacq.setEditable( getDropToGyro() != null && getDropToGyro() );
    }

    @Override
    public HstProposalSpecification getTinaDocument()
    {
        // The document is always treated as an HST proposal specification; the cast fails for any
        // other document type.
        return (HstProposalSpecification) super.getTinaDocument();
    }

    @Override
    public VisitSpecification getParent() {
        return (VisitSpecification) super.getParent();
    }

    @Override
    public void setParent(TinaDocumentElement parent)
    {
        // Only a VisitSpecification may own these requirements; null is allowed so the element can
        // be detached.
        if (parent != null && !(parent instanceof VisitSpecification)) {
            throw new IllegalArgumentException("Visit Requirements parent must be a visit spec. It was a " + parent.getClass());
        }
        super.setParent(parent);
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // The betweens folder is added again after the superclass has read the element.
        add(fBetweens, true);

        Attribute lAttribute;
        Element lElement;
        Iterator lIter;

        // pass jdomDocument element
        lElement = iElement.getChild("PCSMode");
        // If both the PCSMode child and the PCSMode attribute exist, the attribute is read second
        // and wins.
        if( lElement != null )
            setPcsMode(lElement.getText());
        // pass jdomDocument attribute
        lAttribute = iElement.getAttribute("PCSMode");
        if( lAttribute != null )
            setPcsMode(lAttribute.getValue());

        // The older Parallel attribute is read first, so PureParallel wins when both exist.
        lAttribute = iElement.getAttribute("Parallel");
        if( lAttribute != null )
            setPureParallel(Boolean.valueOf(lAttribute.getValue()));
        lAttribute = iElement.getAttribute("PureParallel");
        if( lAttribute != null )
            setPureParallel(Boolean.valueOf(lAttribute.getValue()));

        lElement = iElement.getChild("GuidingTolerance");
        if( lElement != null )
            setGuidingTolerance(lElement);
        // attribute
        lAttribute = iElement.getAttribute("BrightEarthAvoid");
        if( lAttribute != null )
            setBrightEarthAvoid(lAttribute.getValue());
        // attribute
        lAttribute = iElement.getAttribute("DropToGyro");
        if( lAttribute != null )
            setDropToGyro(Boolean.valueOf(lAttribute.getValue()));
        // attribute
        lAttribute = iElement.getAttribute("GyroMode");
        if( lAttribute != null )
            setGyroMode(lAttribute.getValue());

        lAttribute = iElement.getAttribute("NoReacq");
        if( lAttribute != null )
            setNoReacq(Boolean.valueOf(lAttribute.getValue()));

        lAttribute = iElement.getAttribute("NoSingleStarGuiding");
        if( lAttribute != null )
            setNoSingleStarGuiding(Boolean.valueOf(lAttribute.getValue()));

        // Every Orient child is read; each becomes either an Orient From requirement or an
        // absolute range, depending on whether it has a FromVisit child.
        lIter = iElement.getChildren("Orient").iterator();
        while( lIter.hasNext() )
        {
            setOrient( (Element)lIter.next());
        }

        //Read older files and new files with orientfrom, orientfrommin and orientfrommax line.
        // child
        lElement = iElement.getChild("OrientFrom");
        // An OrientFrom child goes through the same setOrient path as an Orient child.
        if( lElement != null )
            setOrient(lElement);
        // child
        lElement = iElement.getChild("SameOrient");
        if( lElement != null )
        {
            // Reads the Visit attribute of the SameOrient element, as written by
            // initializeDomElement.
            setSameOrientAs(lElement.getAttribute("Visit").getValue());
        }
        // attribute
        lAttribute =  iElement.getAttribute("CVZ");
        if( lAttribute != null )
            setCvz(Boolean.valueOf(lAttribute.getValue()));

        // attribute
        lAttribute = iElement.getAttribute("Schedulability");
        // Uses the serialization form, which pairs with getValueAsSerializationString on output.
        if (lAttribute != null)
            fSchedulability.setValueFromSerializationString(lAttribute.getValue());

        // child
        lElement = iElement.getChild("VisibilityInterval");
        if( lElement != null )
        {
            Element lTimeElement = lElement.getChild("Time");
            if ( lTimeElement != null )
            {
                Time lTime = new Time();
                lTime.initializeFromDom(lTimeElement);
                setVisibilityInterval(lTime);
            }
            // Attribute
            lAttribute = lElement.getAttribute("Coron");
            // Only the exact text "true" sets Coron; any other value leaves it unchanged.
            if( lAttribute != null && lAttribute.getValue().equals("true") )
                fCoron.setValue(true);
        }
        lAttribute =  iElement.getAttribute("GyroBiasUpdate");
        if( lAttribute != null )
        {
            // The mere presence of the attribute turns the update on, whatever its value; the
            // writer only emits it when true.
            setGyroBiasUpdate(true);
        }

        // attribute
        lAttribute =  iElement.getAttribute("NoTrack");
        if( lAttribute != null )
            setNoTrack(Boolean.valueOf(lAttribute.getValue()));
        // Note, this is written as an attribute, but read as an element
        lElement = iElement.getChild("After");
        // Accepts After either as a child element or as an attribute. initializeDomElement writes
        // the attribute form.
        if( lElement != null )
        {
            setAfter(lElement);
        }
        else
        {
            // Passes the attribute text, which is null when the attribute is absent, to the
            // field's string parser.
            fAfter.setValueFromString(iElement.getAttributeValue("After"));
        }

        lElement = iElement.getChild("AfterVisit");
        if( lElement != null )
            setAfterVisit(lElement);
        // Note, this is written as an attribute, but read as an element
        lElement = iElement.getChild("Before");
        if( lElement != null )
        {
            setBefore(lElement);
        }
        else
        {
            fBefore.setValueFromString(iElement.getAttributeValue("Before"));
        }

        lIter = iElement.getChildren("Between").iterator();
        while( lIter.hasNext() )
        {
            addBetween((Element)lIter.next());
        }

        lIter = iElement.getChildren("Group").iterator();
        while( lIter.hasNext() )
        {
            addGroupWithin((Element)lIter.next());
        }

        // Both Group and GroupWithin children are added, in that order.
        lIter = iElement.getChildren("GroupWithin").iterator();
        while( lIter.hasNext() )
        {
            addGroupWithin((Element)lIter.next());
        }

        lElement = iElement.getChild("Period");
        if( lElement != null )
            setPeriod(lElement);

        lElement = iElement.getChild("SeqWithin");
        if( lElement != null )
            setSeqWithin(lElement);

        String lTOOTime = iElement.getAttributeValue("TargetOfOpMinResponseTime");
        if( lTOOTime != null )
            setTargetOfOpportunityMinTime(lTOOTime);

        // The legacy attribute is read before TargetOfOpMaxResponseTime, so the newer attribute
        // wins when both are present.
        lTOOTime = iElement.getAttributeValue("TargetOfOpResponseTime");
        if (lTOOTime != null) {
            // This is an old Special Requirement and is synonymous with 'Target of Opportunity Maximum Response Time'
            setTargetOfOpportunityMaxTime(lTOOTime);
        }

        lTOOTime = iElement.getAttributeValue("TargetOfOpMaxResponseTime");
        if( lTOOTime != null) {
            setTargetOfOpportunityMaxTime(lTOOTime);
        }

        final String lTOOFlexDay = iElement.getAttributeValue("TargetOfOpFlexDay");
        if (lTOOFlexDay != null) {
            setTargetOfOppFlexDayFromString(lTOOFlexDay);
        }

        lElement = iElement.getChild("OnHold");
        // The OnHold element, as built by getOnHoldElement, restores both the flag and the On Hold
        // For visit.
        if( lElement != null )
            setOnHold(lElement);

        lElement = iElement.getChild("OnHoldComments");
        // Goes through setOnHoldComments, so the On Hold refresher runs on the new value.
        if( lElement != null )
            setOnHoldComments(lElement.getText());
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        // Most flags are written only when true, so false and null both produce no attribute, and
        // reading back leaves the constructor default.
        if (getPcsMode() != null) {
            iElement.setAttribute("PCSMode", getPcsMode());
        }
        if ((getPureParallel() != null) && getPureParallel()) {
            iElement.setAttribute("PureParallel", getPureParallel().toString());
        }
        // The GuidingTolerance element is always written, whether or not an angle is set.
        iElement.addContent(new Element("GuidingTolerance").addContent(Angles.getDomElement(fGuidingTolerance, "Angle")));
        if (getBrightEarthAvoid() != null) {
            iElement.setAttribute("BrightEarthAvoid", getBrightEarthAvoidAsString());
        }
        if ((getDropToGyro() != null) && getDropToGyro()) {
            iElement.setAttribute("DropToGyro", getDropToGyro().toString());
        }
        if ((getNoReacq() != null) && getNoReacq()) {
            iElement.setAttribute("NoReacq", getNoReacq().toString());
        }
        if (getGyroMode() != null) {
            iElement.setAttribute("GyroMode", getGyroMode());
        }

        if ((getNoSingleStarGuiding() != null) && getNoSingleStarGuiding()) {
            iElement.setAttribute("NoSingleStarGuiding", getNoSingleStarGuiding().toString());
        }

        // Absolute ranges are each written as an Orient element. The Orient From requirement below
        // is also an Orient element but has a FromVisit child, which is how setOrient tells the
        // two apart on reading.
        if (getOrientRanges() != null) {
            Iterator iter = getOrientRanges().iterator();
            while (iter.hasNext()) {
                OrientRange lRange = (OrientRange)iter.next();
                iElement.addContent(lRange.getDomElement("Orient"));
            }
        }
        // An empty selection UID means no visit is chosen.
        if (!"".equals(fOrientFrom.getSelectionUID())) {
            iElement.addContent(getOrientFromElement());
        }

        if (!"".equals(fSameOrientAs.getSelectionUID())) {
            iElement.addContent(new Element("SameOrient").setAttribute("Visit", fSameOrientAs.getSelectionUID()));
        }

        if ((getCvz() != null) && getCvz()) {
            iElement.setAttribute("CVZ", getCvz().toString());
        }

        // The attribute is skipped when the serialization form is empty.
        if (!fSchedulability.getValueAsSerializationString().isEmpty())
            iElement.setAttribute("Schedulability", fSchedulability.getValueAsSerializationString());

        // An unspecified Coron counts as false, so the element is written only for a real interval
        // or Coron set to true.
        boolean lCoron = fCoron.isSpecified() ? fCoron.get() : false;
        if (getVisibilityInterval() != null || lCoron) {
            Element lVisInt = new Element("VisibilityInterval");
            if (getVisibilityInterval() != null) {
                lVisInt.addContent(getVisibilityInterval().getDomElement("Time"));
            }
            if (lCoron) {
                lVisInt.setAttribute("Coron","true");
            }
            iElement.addContent(lVisInt);
        }

        // Written only when the value is Boolean.TRUE.
        if (isGyroBiasUpdate() == Boolean.TRUE) {
            iElement.setAttribute("GyroBiasUpdate",isGyroBiasUpdate().toString());
        }
        if ((getNoTrack() != null) && getNoTrack()) {
            iElement.setAttribute("NoTrack", getNoTrack().toString());
        }

        // Note, this is written as an attribute, but read as an element
        iElement.setAttribute("After",fAfter.getValueAsString());

        if (!"".equals(fAfterVisit.getSelectionUID())) {
            iElement.addContent(getAfterVisitElement());
        }
        // Note, this is written as an attribute, but read as an element
        iElement.setAttribute("Before",fBefore.getValueAsString());

        Iterator<CosiBetween> iter = getBetweens().iterator();
        while(iter.hasNext())
        {
            CosiBetween lBetween = iter.next();
            iElement.addContent(lBetween.getDomElement());
        }

        // Each GroupWithin writes its own element.
        for ( Iterator lIter = getGroupWithins().iterator(); lIter.hasNext(); )
        {
            GroupWithin lGroup = (GroupWithin)lIter.next();
            iElement.addContent(lGroup.getDomElement());
        }

        // A Period element is written if either the period or the zero phase is set.
        if( (getPeriod() != null) || (getZeroPhase() != null) )
        {
            iElement.addContent(getPeriodElement());
        }
        // SeqWithin is always written, even when no sequence is set.
        iElement.addContent(getSeqWithinElement());

        // These getters return null under a flex day, so the times are only written when they are
        // in effect.
        if (getMinTargetOfOpportunityTime() != null) {
            iElement.setAttribute("TargetOfOpMinResponseTime", fTargetOfOpMinTime.getValueAsString());
        }
        if ((getMaxTargetOfOpportunityTime() != null)) {
            iElement.setAttribute("TargetOfOpMaxResponseTime", fTargetOfOpMaxTime.getValueAsString());
        }
        if ((getTargetOfOpFlexDay() != null) && getTargetOfOpFlexDay()) {
            iElement.setAttribute("TargetOfOpFlexDay", getTargetOfOpFlexDay().toString());
        }
        // Null when neither hold setting nor a broken link is present, so nothing is added.
        Element lOnHoldElement = getOnHoldElement();
        if( lOnHoldElement != null )
            iElement.addContent(lOnHoldElement);
        if( getOnHoldComments() != null )
            iElement.addContent(new Element("OnHoldComments").setText(getOnHoldComments()));

    }

    @Override
    public Element getDomElement() {
        // Builds a fresh element on each call; nothing is cached.
        final Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }



    /**
     * Maps a unit name to its suffix in the requirement text. For example, "Mins" gives "M" and
     * "Degrees" gives "D"; null or any other name gives an empty suffix.
     */
    private String getPropFileUnits(String iunit)
    {
        String oUnit = "";
        {
            if(iunit != null)
            {
                if (iunit.compareTo("Secs")  == 0) { oUnit="S"; }
                if (iunit.compareTo("Arcsec")   == 0) { oUnit="\""; }
                if (iunit.compareTo("Arcmin")   == 0) { oUnit="'"; }
                if (iunit.compareTo("Degrees")   == 0) { oUnit="D"; }
                if (iunit.compareTo("Mins") == 0) { oUnit="M";}
            }
        }
        return oUnit;
    }


    /**
     * Joins the visit numbers with commas and no spaces. For example, visits numbered 3, 5 and 7
     * give "3,5,7", and an empty list gives an empty string.
     */
    private String getPropFileVisitList(List<VisitSpecification> ilist)
    {
        String lVisitList = new String();
        Iterator<VisitSpecification> iter = ilist.iterator();
        boolean lwritecomma = false;

        while(iter.hasNext())
        {
            if(lwritecomma) { lVisitList += ","; }
            lVisitList += ((iter.next()).getNumber());
            lwritecomma = true;
        }
        return(lVisitList);
    }

    /**
     * Produces one line per special requirement in a fixed order, starting with PCS mode and
     * guiding tolerance and ending with visibility interval and Coron. getRequirementsString and
     * propFileWriter join these lines.
     */
    public final String[] getRequirementsAsStrings() {
        NumberFormat lForm = NumberFormat.getInstance();
        lForm.setMaximumFractionDigits(9);
        lForm.setGroupingUsed(false);
        List<String> lRequirementsStrings = new Vector<String>();
        if( (getPcsMode() != null) && (getPcsMode().compareTo("") != 0) )
        {
            lRequirementsStrings.add("PCS MODE " + getPcsMode().toUpperCase());
        }
        if( (getGuidingTolerance() != null) && (Angles.getAngle(getGuidingTolerance())  != null ))
        {
            // The tolerance value without units is followed by the suffix from getPropFileUnits
            // for the angle's HST unit name.
            lRequirementsStrings.add("GUID TOL " + fGuidingTolerance.getStringValueNoUnits() + getPropFileUnits(Angles.getHstUnitsString(getGuidingTolerance())));
        }

        if (getBrightEarthAvoid() != null)
        {
            lRequirementsStrings.add("BRIGHT EARTH AVOID " + getBrightEarthAvoidAsString() + "D");
        }

        if( getDropToGyro() )
        {
            String lDropToGyro = "DROP TO GYRO IF NECESSARY ";
            // NO REACQ goes on the same line as DROP TO GYRO rather than on a line of its own.
            if( getNoReacq() )
                lDropToGyro += "NO REACQ";
            lRequirementsStrings.add(lDropToGyro);
        }

        if( getGyroMode() != null )
        {
            lRequirementsStrings.add("GYRO MODE " + getGyroMode());
        }

        if (Boolean.TRUE.equals(getNoSingleStarGuiding()))
        {
            lRequirementsStrings.add("NO SINGLE STAR GUIDING");
        }

        if( getCvz() )
        {
            lRequirementsStrings.add("CVZ");
        }

        if ( getSchedulability() != null)
        {
            // For example, a schedulability of "70" becomes "SCHED 70%".
            lRequirementsStrings.add("SCHED " + getSchedulability() + "%");
        }

        if(isGyroBiasUpdate())
        {
            lRequirementsStrings.add("GYRO BIAS UPDATE");
        }

        if( getNoTrack() )
        {
            lRequirementsStrings.add("NOTRACK");
        }

        if( getSameOrientAs_2() != null )
        {
            String lSameOrientAs = getSameOrientAs_2().getNumber();
            if( (lSameOrientAs != null) && ( lSameOrientAs.length() > 0 ) )
            {
                lRequirementsStrings.add("SAME ORIENT AS " + lSameOrientAs);
            }
        }

        if( getOrientFrom_2() != null )
        {
            String lOrientFrom = getOrientFrom_2().getNumber();
            if( (lOrientFrom != null) && ( lOrientFrom.length() > 0 ) )
            {
                // For example, -10 to 20 degrees from visit 3 becomes "ORIENT -10D TO 20D FROM 3";
                // the line appears only when the source visit has a non-empty number.
                lRequirementsStrings.add("ORIENT " + fOrientFromMin.getStringValueNoUnits() + "D" + " TO " + fOrientFromMax.getStringValueNoUnits() + "D" + " FROM " + lOrientFrom);
            }
        }
        if (getOrientRanges() != null) {
            Iterator iterOR = getOrientRanges().iterator();
            while (iterOR.hasNext()) {
                OrientRange lRange = (OrientRange)iterOR.next();
                // One ORIENT line per absolute range, built from each range's own minimum and
                // maximum text.
                lRequirementsStrings.add("ORIENT " + lRange.getMinSpacecraftOrientAsStringNoUnits()
                                         + "D" + " TO " + lRange.getMaxSpacecraftOrientAsStringNoUnits() +
                                         " D");
            }
        }
        if( getAfter() != null )
        {
            lRequirementsStrings.add("AFTER " + fAfter.getValueAsString());
        }

        if( getAfterVisit() != null )
        {
            String lAfterVisit = "AFTER ";
            // The visit number is appended only when present. BY and TO follow only when
            // specified, each with its value and unit suffix.
            if( getAfterVisit().getNumber() != null )
                lAfterVisit += " " + getAfterVisit().getNumber();
            if( (getAfterVisitBy() != null) && getAfterVisitBy().isSpecified() )
            {
                lAfterVisit += (" BY " + getAfterVisitBy().getStringValue() + " " + getAfterVisitBy().propFileUnits());
            }
            if( ( (getAfterVisitTo() != null) && getAfterVisitTo().isSpecified() ) )
            {
                lAfterVisit += (" TO " + getAfterVisitTo().getStringValue() + " " + getAfterVisitTo().propFileUnits());
            }
            lRequirementsStrings.add(lAfterVisit);
        }

        if( getBefore() != null )
        {
            lRequirementsStrings.add("BEFORE " + fBefore.getValueAsString());
        }

        if( getBetweens() != null )
        {
            Iterator<CosiBetween> lIter = getBetweens().iterator();
            while(lIter.hasNext())
            {
                CosiBetween lBetween = lIter.next();
                String lBtweenStr = lBetween.toFormattedString(false);
                // Betweens whose formatted text is empty produce no line.
                if (!lBtweenStr.equals("")) {
                    lRequirementsStrings.add(lBtweenStr);
                }
            }
        }

        // Needs a specified, non-zero period in days and a non-zero zero phase. For example, a
        // 2.5-day period with zero phase set gives one Period line, while a zero phase of 0 gives
        // none.
        if ((getPeriod() != null) && (getPeriod().isSpecified()) && getPeriod().getValueInUnits("Days") != 0. && (getZeroPhase() != null) && (getZeroPhase().doubleValue() != 0.))
        {
            lRequirementsStrings.add("Period " + getPeriod().getStringValue() + " " +  getPeriod().propFileUnits() + " AND ZERO-PHASE HJD" + getZeroPhaseAsString());
        }

        if( getGroupWithins() != null )
        {
            for ( Iterator lIter = getGroupWithins().iterator(); lIter.hasNext(); )
            {
                lRequirementsStrings.add(lIter.next().toString());
            }
        }

        // getSeqWithin already includes the parent visit. An empty selection gives an empty list,
        // so no SEQ line is produced; otherwise WITHIN is appended when a time is specified.
        if( getSeqWithin() != null )
        {
            String lSeqWithin = getPropFileVisitList(getSeqWithin());
            if (lSeqWithin.length() > 0) {
                lSeqWithin = "SEQ " + lSeqWithin;
                if( (getSeqWithinTime () != null) && getSeqWithinTime().isSpecified() )
                {
                    lSeqWithin += (" WITHIN " + getSeqWithinTime().getStringValue() + " " +  getSeqWithinTime().propFileUnits());
                }
                lRequirementsStrings.add(lSeqWithin);
            }
        }

        if( getOnHold() )
        {
            lRequirementsStrings.add("ON HOLD ");
        }

        if( getOnHoldFor() != null )
        {
            String lOnHoldFor = getOnHoldFor().getNumber();
            lRequirementsStrings.add("ON HOLD FOR " + lOnHoldFor);
        }

        Duration lMinTargetOfOppTime = getMinTargetOfOpportunityTime();
        if( lMinTargetOfOppTime != null )
        {
            lRequirementsStrings.add("TOO MIN RESPONSE TIME " + lMinTargetOfOppTime.getShortString());
        }

        Duration lMaxTargetOfOppTime = getMaxTargetOfOpportunityTime();
        if( lMaxTargetOfOppTime != null )
        {
            lRequirementsStrings.add("TOO MAX RESPONSE TIME " + lMaxTargetOfOppTime.getShortString());
        }
        if (getTargetOfOpFlexDay()) {
            lRequirementsStrings.add("TOO FLEX DAY");
        }
        if( getPureParallel() )
        {
        	lRequirementsStrings.add("PARALLEL");
        }
        if( (getVisibilityInterval() != null) && getVisibilityInterval().isSpecified() )
        {
            lRequirementsStrings.add("VISIBILITY INTERVAL " + getVisibilityInterval().getStringValue() + " " + getVisibilityInterval().propFileUnits());
        }
        if( getCoron() )
        {
            lRequirementsStrings.add("VISIBILITY INTERVAL CORON");
        }
        return lRequirementsStrings.toArray(new String[lRequirementsStrings.size()]);
    }

    /**
     * The index starts at 2 and is halved before each use, giving 1 for the first line (empty
     * prefix) and 0 afterwards ("; "). For example, ["CVZ", "SCHED 70%"] becomes "CVZ; SCHED 70%".
     */
    public String getRequirementsString() {
        String[] lDelim = new String[]{ "; ", "" };
        int lDelimIndex = 2;
        String[] lReqs = getRequirementsAsStrings();
        String lReturnReqs = "";
        for (String lReq : lReqs) {
            lReturnReqs += (lDelim[(lDelimIndex /= 2)] + lReq);
        }
        return lReturnReqs;
    }

    /**
     * Uses the same halving index, so the first line is prefixed only by a newline and indent and
     * later lines by ";" plus a newline and indent. An IOException ends the loop and is printed,
     * not thrown; the writer stays open for the caller.
     */
    public void propFileWriter(FileWriter iPropFileWriter) {
        String[] lDelim = new String[]{ ";\n          ", "\n          " };
        int lDelimIndex = 2;
        String[] lReqs = getRequirementsAsStrings();
        try {
            for (String lReq : lReqs) {
                iPropFileWriter.write(lDelim[(lDelimIndex /= 2)] + lReq);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getTypeName()
    {
        return "VisitRequirements";
    }

    @Override
    public String toString()
    {
        // Named after the parent visit when there is one.
        VisitSpecification lParent = getParent();
        if (lParent != null) {
            return lParent.toString() + " Requirements";
        }
        return "Unknown Visit Specification Requirements";
    }

    @Override
    public void setTinaDocument(TinaDocument iDocument) {
        // Caches the proposal information when a document is attached. Passing null keeps the
        // earlier reference.
        super.setTinaDocument(iDocument);
        if (iDocument != null) {
            fPropInfo = ((HstProposalSpecification)iDocument).getProposalInformation();
        }
    }

    // Note, this method really shouldn't be a property of this class - it should be a property of the proposal itself.
    protected void setPureParallelProposal() {
        // Recomputes the flag from the proposal information, treating a missing or null value as
        // false, and fires a change from the old value to the new one.
        boolean lOldParallel = fPureParallelProposal;

        boolean lParallel = false;
        if(fPropInfo != null)
        {
            Boolean lParallelObj = fPropInfo.getPureParallelProposal();
            lParallel = (lParallelObj != null) && lParallelObj;
        }
        fPureParallelProposal = lParallel;
        this.firePropertyChange(new PropertyChangeEvent(this, PUREPARALLELPROPOSAL, lOldParallel, lParallel));
    }

    /**
     * Picks the schedulability list only when proposal information exists. For a cycle above 16,
     * "2G" gives the 2-gyro list, "1G" the 1-gyro list, and any other or unset mode the 3-gyro
     * list; otherwise the 2-gyro list is used. For example, cycle "17" with mode "1G" allows 70
     * through 100. The cycle string is parsed as an integer.
     */
    protected void setLegalSchedParameters() {
        if (fPropInfo != null) {
            // There are three sets of legal values 3-gyro, 2-gyro, and 1-gyro.
            // After cycle 16, if no gyro mode is specified then assume the program is 3-gyro.
            if (fPropInfo.getCycle() != null && Integer.valueOf(fPropInfo.getCycle()) > 16) {
                if (getGyroMode() != null) {
                    switch (getGyroMode()) {
                    case "2G":
                        fSchedulability.setLegalValues(Arrays.asList(sLegalScheds2Gyro));
                        break;
                    case "1G":
                        fSchedulability.setLegalValues(Arrays.asList(sLegalScheds1Gyro));
                        break;
                    case "3GFHST":
                    case "3GOBAD":
                    default: fSchedulability.setLegalValues(Arrays.asList(sLegalScheds3Gyro));
                    }
                }
                else {
                  fSchedulability.setLegalValues(Arrays.asList(sLegalScheds3Gyro));
                }
            }
            else {
                fSchedulability.setLegalValues(Arrays.asList(sLegalScheds2Gyro));
            }
        }
    }
    
    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
        if(getTinaDocument()!=null)
        {
            // Listeners are registered and both values computed at once, so the element is correct
            // without waiting for the first proposal change. fPropInfo was set by setTinaDocument,
            // which the superclass call is expected to have run.
            fPropInfo.addPropertyChangeListener(PUREPARALLELPROPOSAL,fPureParallelListener);
            setPureParallelProposal();
            fPropInfo.addPropertyChangeListener("Cycle",fCycleListener);
            setLegalSchedParameters();
        }
        // "Inserted into hierarchy" is one of the property names of sPureParallelVisitCheck, so
        // insertion makes that check run again.
        firePropertyChange(new PropertyChangeEvent(this, "Inserted into hierarchy", null, this));
    }

    @Override
    public void elementRemovedFromHierarchy() {
        Visits lVisits = null;
        TinaDocumentElement lElement = this;
        while (lElement != null && lVisits == null) {
            if (lElement instanceof Visits) {
                lVisits = (Visits) lElement;
            }
            lElement = lElement.getParent();
        }              
            
        if (fPropInfo != null)
        {
            // Removes the same listener instances added on insertion, before the superclass
            // detaches the element.
            fPropInfo.removePropertyChangeListener(PUREPARALLELPROPOSAL, fPureParallelListener);
            fPropInfo.removePropertyChangeListener("Cycle", fCycleListener);
        }
        super.elementRemovedFromHierarchy();
    }

    /**
     * Builds one link per GroupWithin, with its time converted to seconds, but only when every
     * group field is free of errors. Otherwise the array is empty.
     */
    public GroupWithinLink[] getGroupWithinLinks()
    {
        Vector<GroupWithinLink> lGroupWithins = new Vector<GroupWithinLink>();
        if( DiagnosticManager.isErrorFree(fGroupWithinFields) )
        {
            for ( GroupWithin lGroup : getGroupWithins() )
            {
                List<VisitSpecification> lVisits = lGroup.getVisits();
                VisitSpecification lVisitArray[] = new VisitSpecification[lVisits.size()];
                lVisits.toArray(lVisitArray);
                lGroupWithins.add(new GroupWithinLink(lGroup.getWithin().getValueInUnits("Secs"),lVisitArray) );
            }
        }
        return lGroupWithins.toArray(new GroupWithinLink[lGroupWithins.size()]);
    }

    /**
     * Returns a link only when the source visit and both angles are set and the three Orient From
     * fields are error-free; otherwise null.
     */
    public OrientFromLink getOrientFromLink()
    {
        VisitSpecification lFromVisit = getOrientFrom_2();
        if( (lFromVisit != null) && (getOrientFromMin() != null) && getOrientFromMax() != null  && DiagnosticManager.isErrorFree(fOrientFromFields) )
        {
            return new OrientFromLink(lFromVisit,getParent(),getOrientFromMin(),getOrientFromMax());
        }
        else
        {
            return null;
        }
    }

    public SameOrientLink getSameOrientLink()
    {
        VisitSpecification lOtherVisit = getSameOrientAs_2();
        if( DiagnosticManager.isErrorFree(fSameOrientFields) && (lOtherVisit != null) )
        {
            // The link pairs the other visit with the parent visit, in that order.
            return new SameOrientLink(new VisitSpecification[]{ lOtherVisit, getParent() });
        }
        else
        {
            return null;
        }
    }

    /**
     * Missing times fall back to an open range. For example, By 2 days with no To gives a
     * separation from 172800 seconds up to positive infinity. Null is returned when there is no
     * visit or any After field has an error.
     */
    public SequentialLink getAfterLink()
    {
        VisitSpecification lVisit = getAfterVisit();
        if( DiagnosticManager.isErrorFree(fAfterLinkFields)  && (lVisit != null) )
        {
            Time lByTimeObj = getAfterVisitBy();
            double lByTime = 0;
            if( (lByTimeObj != null) && lByTimeObj.isSpecified() )
            {
                lByTime = lByTimeObj.getValueInUnits("Secs");
            }
            Time lToTimeObj = getAfterVisitTo();
            double lToTime = Double.POSITIVE_INFINITY;
            if( (lToTimeObj != null) && lToTimeObj.isSpecified() )
            {
                lToTime = lToTimeObj.getValueInUnits("Secs");
            }
            return new AfterLink(lByTime, lToTime, lVisit, getParent());
        }
        else
        {
            return null;
        }
    }

    public SequentialWithinLink getSequentialWithinLink()
    {
        // Requires error-free sequence fields, a non-empty selection and a specified time. The
        // visit array includes the parent, since getSeqWithin adds it.
        if( DiagnosticManager.isErrorFree(fSequentialWithinFields) && (getSeqWithin() != null) && !getSeqWithin().isEmpty() && (getSeqWithinTime() != null) && getSeqWithinTime().isSpecified() )
        {
            List<VisitSpecification> lVisits = getSeqWithin();
            Time lWithin = getSeqWithinTime();
            VisitSpecification lVisitArray[] = new VisitSpecification[lVisits.size()];
            lVisits.toArray(lVisitArray);
            return new SequentialWithinLink(lWithin.getValueInUnits("Secs"),lVisitArray);
        }
        else
        {
            return null;
        }
    }


    protected boolean isOrientFromSpecified() {
        return  getOrientFromMax() != null || getOrientFromMin() != null || getOrientFrom_2() != null;
    }

    protected boolean isSameOrientSpecified() {
        return getSameOrientAs_2() != null;
    }

    protected boolean isOrientSpecified() {
        return getOrientRanges() != null && !getOrientRanges().isEmpty();
    }

    /**
     * Counts how many of the three orient styles are in use. For example, Same Orient As plus one
     * absolute range gives 2, which is more than one.
     */
    protected boolean isMultipleOrientsSpecified() {
        int lCount = 0;
        if (isOrientFromSpecified())
            lCount ++;
        if (isSameOrientSpecified())
            lCount++;
        if (isOrientSpecified())
            lCount++;

        return lCount > 1;
    }

    // Which orientation we have - for the sake of moving logic out of the view
    public boolean hasFixedOrient() {
        boolean lHasAbsoluteOrient = false;
        List lOrientRanges = getOrientRanges();
        if (lOrientRanges != null && lOrientRanges.size() == 1) {
            OrientRangeImpl lRange = (OrientRangeImpl) lOrientRanges.get(0);
            if (lRange.getMinSpacecraftOrientDegrees() == lRange.getMaxSpacecraftOrientDegrees() &&
                !"".equals(lRange.getMinSpacecraftOrientAsString()) &&
                !"".equals(lRange.getMaxSpacecraftOrientAsString())) {
                lHasAbsoluteOrient = true;
            }
        }
        return lHasAbsoluteOrient;
    }

    @CosiConstraint
    private final void checkPureParallelAndBetweens()
    {
        // Without a document there is no proposal to test, so any earlier diagnostic is left as it
        // was.
        ProposalSpecification lProp = getTinaDocument();
        if( lProp == null ) { return; }
        Boolean lParallelPropObj = lProp.getProposalInformation().getPureParallelProposal();
        boolean lParallelProposal = (lParallelPropObj != null) && lParallelPropObj;
        // Between windows count as a scheduling constraint, so they raise an error on the folder
        // in a pure-parallel proposal.
        DiagnosticManager.ensureDiagnostic(fBetweens,
                                           this,
                                           this,
                                           Diagnostic.ERROR,
                                           "No requirements other than Visibilty Interval are allowed on Visits in a Pure Parallel Proposal.",
                                           "Special requirements change the scheduling requirements for a Visit. In order to allow scheduling of Parallel Visits to be very flexible, they cannot constrain the scheduling of the observation.",
                                           lParallelProposal && !getBetweens().isEmpty());
    }

    @CosiConstraint
    private void MultipleOreintFromCheck() {
        // The ranges are read and the result discarded before the three multi-orient validaters
        // update their diagnostics.
        getOrientRanges();

        sMultipleOrientFromCheck.updateDiagnositc(this);
        sMultipleOrientCheck.updateDiagnositc(this);
        sMultipleSameOrientCheck.updateDiagnositc(this);

    }

    @CosiConstraint(priority=20)
    private final void checkOnHoldForRequiresAfter()
    {

        // The held-for visit comes from the parent visit, while the After comparison uses this
        // element's getters. It returns early when no parent is set.
        final VisitSpecification lVisit = getParent();
        if( lVisit == null ) { return; }
        final VisitSpecification lOnHoldForVisit = lVisit.getOnHoldFor();
        final boolean lIsOnHoldFor = (lOnHoldForVisit != null);
        final String lStartMissingAfterDataError = "On Hold For requires a matching After requirement (same visit) with minimum and maximum timing specified. ";
        final String lMissingAfterDataError = lStartMissingAfterDataError +
            "The minimum should allow time to receive/analyze the data, and rewrite/resubmit/reschedule the visit.";
        final String lExtendedMissingAfterDataError = lStartMissingAfterDataError +
            "The minimum should allow time to receive/analyze the data, and rewrite/resubmit/reschedule the visit. " +
            "This visit has been marked On Hold For " + getOnHoldFor() + ". ";
        final String lShortTimeWarning = "For a visit On Hold For another, a minimum separation of less than " + sLowOnHoldDuration + " is disruptive and requires permission from your program coordinator. " +
            "(The minimum should allow time to receive/analyze the data, and rewrite/resubmit/reschedule the visit.)";

        // An error is raised when the visit is held for another but the After visit differs from
        // the held-for visit or has no By time. For example, on hold for V2 with After V2 By 20
        // days passes; After V4 fails.
        final boolean lIsMissingFieldsOnAfter = lIsOnHoldFor &&
            (getOnHoldFor() != getAfterVisit() ||
             getAfterVisitBy() == null);
        // A warning is raised when either After time is below 17 days. For example, On Hold For V2
        // with After V2 By 10 days warns.
        final boolean lIsAfterTimeTooShort = lIsOnHoldFor &&
            (tooShortForOnHold(getAfterVisitBy()) || tooShortForOnHold(getAfterVisitTo()));
        
        DiagnosticManager.ensureDiagnostic(fOnHoldFor, "MISSING_AFTER__ONHOLDFORFIELD", "", Diagnostic.ERROR,
                                           lMissingAfterDataError, null, lIsMissingFieldsOnAfter);
        DiagnosticManager.ensureDiagnostic(fAfterVisit, "MISSING_AFTER__AFTERFIELD", "", Diagnostic.ERROR,
                                           lExtendedMissingAfterDataError, null, lIsMissingFieldsOnAfter);
        DiagnosticManager.ensureDiagnostic(fAfterVisit, "WARN_SHORT_AFTER", "", Diagnostic.WARNING, 
                                           lShortTimeWarning, null, lIsAfterTimeTooShort);

    }
    
    private static boolean tooShortForOnHold(final Time iTime) {
        final double lMinDays = sLowOnHoldDuration.inDays();
        // Compared in days. For example, a 17-day time is not too short, while 16.5 days is.
        return iTime != null && iTime.getValueInUnits("Days") < lMinDays;
    }

    public static final String sOnHoldWhyMsg =
        "The minimum should allow time to receive/analyze the data, and rewrite/resubmit/reschedule the visit.";

    /**
     * The 17-day threshold shared by tooShortForOnHold and the warning text.
     */
    public final static  Duration sLowOnHoldDuration = Duration.days(17);                           

    public static void resetSameOrientAsGroupID() {
        // Only the shared counter is reset; group IDs already stored in instances are kept.
        fStaticGroupID = NO_GROUP_ID;
    }

    public int getSameOrientAsGroupID() {
        return fGroupID;
    }

    /**
     * Follows Same Orient As links to the visit that has none, which takes the next counter value,
     * and each visit on the path copies it. For example, A same as B and B same as nothing gives
     * both group 1. In a cycle A→B→A, reaching A again while it is marked traversing starts a new
     * group, which then flows back to both A and B.
     */
    public int setSameOrientAsGroupID() {
        // If the fGroupID is NO_GROUP_ID, that means we haven't assigned this
        // VisitRequirements to any SameOrient group.
        // In that case, if this VisitRequirement has a non-Null fSameOrientAs,
        // then we need to find the group that this VisRequirement's fSameOrientAs
        // points to, and assign the same group ID.
        if (fGroupID == NO_GROUP_ID)
        {
            if (getSameOrientAs_2() != null) {
                // Indicate that we are in the process of traversing
                // from this Req node and its SameOrientAs's. The purpose is
                // to allow the traversal detect cycles -- i.e. something
                // like A has "Same Orient As" B, and B has "Same Orient As" A.
                fGroupID = TRAVERSING_GROUP_ID;
                fGroupID = getSameOrientAs_2().getRequirements().setSameOrientAsGroupID();
            }
            else // this is the "top" visit which has a "Same Orient As" group
            {
                fGroupID = ++fStaticGroupID;
            }
        }
        else if (fGroupID == TRAVERSING_GROUP_ID)
        {
            // If we traverse the same branch more than once, it means there's
            // a "SameOrientAs" cycle.
            // Just introduce a new group for this branch.
            fGroupID = ++fStaticGroupID;
        }

        return fGroupID;
    }

    /**
     * NO_GROUP_ID marks an unassigned element, and TRAVERSING_GROUP_ID marks one whose link is
     * being followed, which is how a cycle is detected.
     */
    public static final int NO_GROUP_ID = 0;
    protected static final int TRAVERSING_GROUP_ID = -1;
    protected int fGroupID;
    
    /**
     * Shared counter, so group IDs are unique across all instances until resetSameOrientAsGroupID.
     */
    protected static int fStaticGroupID = NO_GROUP_ID;

    /**
     * Collects the diagnostics of every link field into one new list, in the order of fLinkFields.
     */
    protected List<Diagnostic> getLinkDiagnostics() {
        List<Diagnostic> lDiags = new Vector<Diagnostic>();
        for (TinaField<?> lField : fLinkFields)
        {
            lDiags.addAll(lField.getDiagnostics());
        }
        return lDiags;
    }

    /**
     * Flags the group field when any GroupWithin reports itself invalid; an empty list passes.
     */
    private static Validater sGroupWithinCheck =
    new Validater(new String[]{"Group", GroupWithin.GROUPWITH}, "Group Within must specify one or more visits and a time.", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            Iterator<GroupWithin> lIter = lReqs.getGroupWithins().iterator();
            while ( lIter.hasNext() )
            {
                if ( !lIter.next().isValid() )
                {
                    return true;
                }
            }
            return false;
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).fGroup;
        }
    };

    /**
     * The 32-visit limit is decided by GroupWithin.isTooManyVisits; one offending group is enough.
     */
    private static Validater sGroupWithinVisitCheck =
    new Validater(new String[]{"Group", GroupWithin.GROUPWITH}, "You can't specify more than 32 visits in a Group Within Special Requirement.", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            Iterator lIter = lReqs.getGroupWithins().iterator();
            while ( lIter.hasNext() )
            {
                if ( ((GroupWithin)lIter.next()).isTooManyVisits() )
                {
                    return true;
                }
            }
            return false;
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).fGroup;
        }
    };

    /**
     * Visits and time must be given together. Visits without a time, or a time without visits,
     * raise the error; neither or both pass.
     */
    private static Validater sSeqWithinCheck =
    new Validater(new String[]{ "Sequence", "Sequence Time"}, "Sequence Within must specify one or more visits and a time.", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            boolean lVisitsSpecified = !lReqs.getSeqWithin().isEmpty();
            boolean lTimeSpecified = (lReqs.getSeqWithinTime() != null) && lReqs.getSeqWithinTime().isSpecified();
            if( (!lVisitsSpecified && lTimeSpecified) || (lVisitsSpecified && !lTimeSpecified) )
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).fSequence;
        }
    };

    /**
     * Compares every pair of ranges, skipping a range paired with itself. It needs a parent visit,
     * because getOrientRanges is null without one.
     */
    private static Validater sAbsoluteOrientCheck =
        new Validater(new String[]{ "Orient" }, "Overlapping Orient ranges.", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
            {
                List<OrientRange> lOrients = ((VisitRequirements)iDiag).getOrientRanges();
                Iterator<OrientRange> lIter1 = lOrients.iterator();
                while (lIter1.hasNext()) {
                    OrientRange lOrient1 = lIter1.next();
                    for (Iterator lIter2 = lOrients.iterator(); lIter2.hasNext(); ) {
                        OrientRange lOrient2 = (OrientRange)lIter2.next();
                        if (lOrient1 != lOrient2 && lOrient1.overlaps(lOrient2)) {
                            return true;
                        }
                    }
                }
                return false;
            }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
            {
                return ((VisitRequirements)iObject).getOrientRangesElement();
            }
    };

    /**
     * Any range outside the normal range reported by inNormalRange raises the error.
     */
    private static Validater sAbsoluteOrientInRangeCheck =
        new Validater(new String[]{ "Orient" }, "Orient Values must be between 0.0 and 360.0 inclusive", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
            {
                List lOrients = ((VisitRequirements)iDiag).getOrientRanges();
                Iterator lIter1 = lOrients.iterator();
                while (lIter1.hasNext()) {
                    OrientRange lOrient = (OrientRange)lIter1.next();
                    if (!lOrient.inNormalRange()) {
                        return true;
                    }
                }
                return false;
            }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
            {
                return ((VisitRequirements)iObject).getOrientRangesElement();
            }
    };

    /**
     * A range covering the whole circle is rejected, because it restricts nothing.
     */
    private static Validater sAbsoluteOrientFullRangeCheck =
        new Validater(new String[]{ "Orient" },
                      "Specifying a 0 to 360 degree range means no orient restrictions. Please remove the constraint.",
                      Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
            {
                List lOrients = ((VisitRequirements)iDiag).getOrientRanges();
                Iterator lIter1 = lOrients.iterator();
                while (lIter1.hasNext()) {
                    OrientRange lOrient = (OrientRange)lIter1.next();
                    if (lOrient.fullRangeSpecified()) {
                        return true;
                    }
                }
                return false;
            }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
            {
                return ((VisitRequirements)iObject).getOrientRangesElement();
            }
    };

    /**
     * CVZ may not be combined with any set schedulability; an unset schedulability is null and
     * passes.
     */
    private static Validater sCVZVisitCheck =
    new Validater(new String[]{ "CVZ", "Schedulability"}, "Can't Specify CVZ and SCHEDULABILITY together on the same Visit.", "Can't Specify CVZ and SCHEDULABILITY together on the same Visit.", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            Boolean lCVZ = lReqs.getCvz();
            String lSched = lReqs.getSchedulability();
            if( (lCVZ != null) && (lSched != null) && lCVZ)
            {
                return true;
            }
            else
                return false;
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).fCvz;
        }
    };

    /**
     * CVZ may not be combined with any Bright Earth avoidance value.
     */
    private static Validater sCVZBrightEarthAvoidCheck =
        new Validater(new String[] { "CVZ", "Bright Earth Avoidance (degrees)" },
                      "Can't Specify CVZ and BRIGHT EARTH AVOIDANCE together on the same Visit.",
                      "Can't Specify CVZ and BRIGHT EARTH AVOIDANCE together on the same Visit.", Validater.ERROR) {
            
            public boolean requiresDiagnostic(Diagnosable iDiag) {
                VisitRequirements lReqs = (VisitRequirements) iDiag;
                Boolean lCVZ = lReqs.getCvz();
                Double lBrightEarthAvoid = lReqs.getBrightEarthAvoid();
                if ((lCVZ != null) && (lBrightEarthAvoid != null) && (lCVZ)) {
                    return true;
                } else {
                    return false;
                }
            }
            
            protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
                return ((VisitRequirements) iObject).fCvz;
            }
        };

    /**
     * Exactly one of By and To being specified raises the error; both or neither pass.
     */
    private static Validater sAfterByCheckTime =
    new Validater(new String[]{ "After Visit","After Visit By", "After Visit To"}, "Must specify both a BY time and TO time or no times at all.", null, Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            boolean lHasAfterVisitBy = (lReqs.getAfterVisitBy() != null) && lReqs.getAfterVisitBy().isSpecified();
            boolean lHasAfterVisitTo = (lReqs.getAfterVisitTo() != null) && lReqs.getAfterVisitTo().isSpecified();
            return (lHasAfterVisitBy != lHasAfterVisitTo);
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).fAfterVisit;
        }
    };

    /**
     * A By or To time without an After visit raises the error.
     */
    private static Validater sAfterByCheckObs =
        new Validater(new String[]{ "After Visit","After Visit By", "After Visit To"},
                      "Can't specify a time without a Visit.", null, Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            boolean lHasAfterVisitBy = (lReqs.getAfterVisitBy() != null) && lReqs.getAfterVisitBy().isSpecified();
            boolean lHasAfterVisitTo = (lReqs.getAfterVisitTo() != null) && lReqs.getAfterVisitTo().isSpecified();
            boolean lAfterVisitSpecified = lReqs.fAfterVisit.isSpecified();
            return ( !lAfterVisitSpecified && (lHasAfterVisitBy || lHasAfterVisitTo) );
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).fAfterVisit;
        }
    };

    /**
     * Once any of the visit, minimum or maximum is given, all three are required. For example, a
     * visit with only a minimum angle fails.
     */
    private static Validater sOrientFromRequiredCheck = new Validater(new String[]{ "Orient From", "Orient From Min", "Orient From Max"}, "Must specify both a TO angle and FROM angle. Can't specify an angle without a Visit.", "Must specify both a TO angle and FROM angle. Can't specify an angle without a Visit.", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            boolean lOrientFromMin = lReqs.getOrientFromMin() != null;
            boolean lOrientFromMax = lReqs.getOrientFromMax() != null;
            boolean lOrientFromSpecified = lReqs.fOrientFrom.isSpecified();
            boolean lDiagRequired = false;
            if (lOrientFromSpecified || lOrientFromMin || lOrientFromMax)
            {
                // Once any part is given, the visit and both angles are all required.
                lDiagRequired = !lOrientFromSpecified || !lOrientFromMin || !lOrientFromMax;
            }
            return lDiagRequired;
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).fOrientFrom;
        }
    };

    /**
     * Both times are compared in seconds. For example, By 5 days and To 5 days fail because By
     * must be strictly smaller.
     */
    private static Validater sAfterByTimesCheck =
        new Validater(new String[]{ "After Visit By", "After Visit To"},
                      "AFTER Special Requirement BY time needs to be less than TO time.",
                      "AFTER Special Requirement BY time needs to be less than the TO time.", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            boolean lAfterVisitBy = (lReqs.getAfterVisitBy() != null) && lReqs.getAfterVisitBy().isSpecified();
            boolean lAfterVisitTo = (lReqs.getAfterVisitTo() != null) && lReqs.getAfterVisitTo().isSpecified();

            return (lAfterVisitBy &&
                    lAfterVisitTo &&
                    (lReqs.getAfterVisitBy().getValueInUnits("Secs") >=
                     lReqs.getAfterVisitTo().getValueInUnits("Secs")) );
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).fAfterVisit;
        }
    };

    /**
     * Warns when the counterclockwise span from minimum to maximum exceeds 180 degrees. For
     * example, 20 to 10 spans 350 degrees; -100 to 90 gives 100 + 90 = 190; 10 to -10 gives 170 +
     * 170 = 340. By contrast, 100 to -100 gives 80 + 80 = 160 and passes.
     */
    private static Validater sOrientFromCheck =
    new Validater(new String[]{ "Orient From", "Orient From Min", "Orient From Max"}, "What is specified is legitimate.  Did you really want your ORIENT FROM Special Requirement to have an orient range larger than 180 degrees?", "What is specified is legitimate.  Angles are measured counterclockwise. Specifying an angle like 20 to 10 or -20 to -30, you are really requesting a 350 range.", Validater.WARNING) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            Double lOrientFromMin = lReqs.getOrientFromMin();
            Double lOrientFromMax = lReqs.getOrientFromMax();
            boolean lLargeOrient = false;
            if( (lOrientFromMin != null) && (lOrientFromMax != null) && !lReqs.fOrientFrom.hasErrors() && !lReqs.fOrientFromMin.hasErrors() && !lReqs.fOrientFromMax.hasErrors() )
            {
                double lMin = lOrientFromMin.doubleValue();
                double lMax = lOrientFromMax.doubleValue();
                lLargeOrient = (lMin >= 0 && lMax >= 0 && lMin > lMax) ||
                        (lMin < 0 && lMax < 0 && lMin > lMax) ||
                        (lMin < 0 && lMax >= 0 && (-lMin + lMax) > 180) ||
                        (lMax < 0 && lMin >= 0 && (180 - lMin) + (180 + lMax) > 180);
            }
            return lLargeOrient;
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).fOrientFrom;
        }
    };

    /**
     * In a pure-parallel proposal, any requirement other than the visibility interval (including
     * the visit's own Pure Parallel flag) raises an error on the parent visit. Without a document
     * it never fires.
     */
    private static Validater sPureParallelVisitCheck =
    new Validater(new String[]{"Pure Parallel Proposal","Pure Parallel","PCS Mode","Schedulability","CVZ","Guiding Tolerance", "Bright Earth Avoidance (degrees)", "Orient", "Orient From", "Orient From Min","Orient From Max","Same Orient As","After Visit","Drop To Gyro","No Track","After","Before","Period", "Within", "Within","Target of Opportunity", "Flex Day (Flexible Thursday)", "On Hold", "On Hold For", "Inserted into hierarchy" }, "No requirements other than Visibilty Interval are allowed on Visits in a Pure Parallel Proposal.", "Special requirements change the scheduling requirements for a Visit.  In order to allow scheduling of Parallel Visits to be very flexible, they cannot constrain the scheduling of the observation.", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag)
        {
            boolean lNeedsDiag = false;
            VisitRequirements lReqs = (VisitRequirements)iDiag;
            boolean lParallelProposal = false;
            ProposalSpecification lProp = lReqs.getTinaDocument();
            if( lProp != null )
            {
                Boolean lParallelPropObj = lProp.getProposalInformation().getPureParallelProposal();
                lParallelProposal = (lParallelPropObj != null) && lParallelPropObj;
                if( lParallelProposal )
                {
                    lNeedsDiag = ( (lReqs.getPcsMode() != null) ||
                                   ( (lReqs.getCvz() != null) && lReqs.getCvz() ) ||
                                   (lReqs.getSchedulability() != null) ||
                                   (Angles.getAngle(lReqs.getGuidingTolerance()) != null) ||
                                   (lReqs.getBrightEarthAvoid() != null) ||
                                   !lReqs.getOrientRanges().isEmpty() ||
                                   (lReqs.fOrientFrom.isSpecified()) ||
                                   (lReqs.fSameOrientAs.isSpecified()) ||
                                   (lReqs.fAfterVisit.isSpecified()) ||
                                   ((lReqs.getDropToGyro() != null) && lReqs.getDropToGyro()) ||
                                   ((lReqs.getNoTrack() != null ) && lReqs.getNoTrack()) ||
                                   (lReqs.getAfter() != null) ||
                                   (lReqs.getBefore() != null) ||
                                   (lReqs.getPeriod() != null ) ||
                                   !lReqs.getGroupWithins().isEmpty() ||
                                   !lReqs.getSeqWithin().isEmpty() ||
                                   (lReqs.isTargetOfOpportunity()) ||
                                   ((lReqs.getOnHold() != null) && lReqs.getOnHold()) ||
                                   (lReqs.getOnHoldFor() != null) ||
                                   lReqs.getPureParallel() );
                }
            }
            return lNeedsDiag;
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject)
        {
            return ((VisitRequirements)iObject).getParent();
        }
    };


    /**
     * The three multi-orient validaters share one rule and message. Each places it on the field of
     * one orient style, so every style in use shows the error.
     */
    private static Validater sMultipleOrientFromCheck =
        new Validater(new String[]{ "Orient From", "Orient From Min",
                          "Orient From Max","Same Orient As","Orient"},
                      "Either specify Orient, Same Orient, or Orient From on a Visit. Can't specify combinations of them on the same visit.",
                      "Either specify Orient, Same Orient, or Orient From on a Visit. Can't specify combinations of them on the same visit.",
                      Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag) {
                VisitRequirements lVReq = (VisitRequirements) iDiag;
                return ((lVReq.isOrientFromSpecified()) &&
                        lVReq.isMultipleOrientsSpecified());
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
                return ((VisitRequirements) iObject).fOrientFrom;
        }
    };

    private static Validater sMultipleOrientCheck =
        new Validater(new String[]{ "Orient From", "Orient From Min",
                          "Orient From Max","Same Orient As","Orient"},
                      "Either specify Orient, Same Orient, or Orient From on a Visit. Can't specify combinations of them on the same visit.",
                      "Either specify Orient, Same Orient, or Orient From on a Visit. Can't specify combinations of them on the same visit.",
                      Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iDiag) {
                VisitRequirements lVReq = (VisitRequirements) iDiag;
                return ((lVReq.isOrientSpecified()) &&
                        lVReq.isMultipleOrientsSpecified());
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
                return ((VisitRequirements)iObject).getOrientRangesElement();
        }
    };

    private static Validater sMultipleSameOrientCheck =
        new Validater(new String[]{ "Orient From", "Orient From Min",
                          "Orient From Max","Same Orient As","Orient"},
                      "Either specify Orient, Same Orient, or Orient From on a Visit. Can't specify combinations of them on the same visit.",
                      "Either specify Orient, Same Orient, or Orient From on a Visit. Can't specify combinations of them on the same visit.",
                      Validater.ERROR) {
        public boolean requiresDiagnostic(Diagnosable iDiag) {
            VisitRequirements lVReq = (VisitRequirements) iDiag;
            return ((lVReq.isSameOrientSpecified()) &&
                    lVReq.isMultipleOrientsSpecified());
        }

        protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
            return ((VisitRequirements)iObject).fSameOrientAs;
        }
    };

    /**
     * Warns when the interval in seconds exceeds the seconds per orbit reported by Time. It is an
     * instance field, which is why the constructor can register it.
     */
    private Validater sVisibilityIntervalCheck =
        new Validater(new String[] { "Visibility Interval" },
                      "Visibility Interval should be no longer than 1 Orbit (" +
                      Time.getSecondsPerOrbit() + " secs).",
                      "Visibility Interval should be no longer than 1 Orbit (" +
                      Time.getSecondsPerOrbit() + " secs).", Validater.WARNING) {
                          public boolean requiresDiagnostic(Diagnosable iDiag) {
                              VisitRequirements lVReq = (VisitRequirements) iDiag;
                              Time lVisInt = lVReq.getVisibilityInterval();
                              Double lVisIntSecs = 0.;
                              if (lVisInt != null) {
                                  lVisIntSecs = lVisInt.getValueInUnits("Secs");
                              }
                              boolean lRequired = (lVisInt != null) && (lVisIntSecs != null) &&
                                  lVisIntSecs > Time.getSecondsPerOrbit();
                              return lRequired;
                          }

                          protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
                              return ((VisitRequirements)iObject).fVisibilityInterval;
                          }
                      };


    @CosiConstraint
    private void setOnHoldCommentsEditable()
    {
        // Comments are editable when On Hold For is set or when comments already have a value.
        fOnHoldComments.setEditable(fOnHoldFor.get() != null || fOnHoldComments.getValue() != null);
    }

    @CosiConstraint(priority=10)
    private void updateOnHoldForLegalValues()
    {
        // Offers every visit in the enclosing Visits container except the parent as a held-for
        // choice.
        fOnHoldFor.setLegalValues(getVisitListLegalValues());
    }

    @CosiConstraint(priority=10)
    private void updateSequenceLegalValues()
    {
        // Uses the same legal visit list as On Hold For, so a visit cannot sequence itself.
        fSequence.setLegalValues(getVisitListLegalValues());
    }

    // Whether the parent visit has more than one orbit.
    private boolean isNumberOfOrbitsMoreThanOne() {
        // With no parent, the orbit count falls back to 0, which is not more than one.
        return Optional.ofNullable(getParent()).map(VisitSpecification::getNumberOfOrbits).orElse(0) > 1;
    }

    @CosiConstraint
    private void cosiDiagnosticForCvzExtendedVisibilityIn() {
        // CVZ set on a visit of more than one orbit raises the extended-visibility error on the
        // CVZ field.
        DiagnosticManager.ensureDiagnostic(
                fCvz,
                HstDiagnosticText.HST_PHASE2_EXTENDED_VISIBILITY,
                this,
                Severity.ERROR,
                (Boolean)fCvz.get() && isNumberOfOrbitsMoreThanOne());
    }
    
    /**
     * Tests whether the interval is longer than one span of time, written for each unit: 70
     * minutes, which is 4200 seconds, about 1.167 hours or about 0.0486 days. Orbits share the
     * days threshold, and unknown units and a null value count as not longer.
     */
    private boolean isVisitIntervalValid() {
        if (fVisibilityInterval.fValue != null) {
            boolean lInRange;
            
            switch (fVisibilityInterval.fValue.getUnits()) {
            case "Orbits": case "Days": lInRange = (fVisibilityInterval.getValue().fDoubleValue > 0.0486); break;
            case "Hours":               lInRange = (fVisibilityInterval.getValue().fDoubleValue > 1.167); break;
            case "Mins":                lInRange = (fVisibilityInterval.getValue().fDoubleValue > 70.0); break;
            case "Secs":                lInRange = (fVisibilityInterval.getValue().fDoubleValue > 4200.0); break;
            default:                    lInRange = false; break;
            }
            return lInRange;
        } else return false;
    }
    
    /**
     * Collects the distinct fixed targets of the parent's exposures; other target types and null
     * targets are skipped. A parent visit must be set.
     */
    private final Collection<HstFixedTarget> getFixedTargets()
    {
        Collection<HstFixedTarget> lTargets = new Vector<>();

        Collection<ExposureSpecification> lExposures = getParent().getChildren(ExposureSpecification.class);

        for ( Iterator<ExposureSpecification> lIter = lExposures.iterator(); lIter.hasNext(); )
        {
            ExposureSpecification lChild = lIter.next();
            Target lTarget = lChild.getTarget();

            if ( (lTarget != null) && (!lTargets.contains(lTarget)) && (lTarget instanceof HstFixedTarget)  )
            {
                HstFixedTarget lHstTarget = (HstFixedTarget)lTarget;

                lTargets.add(lHstTarget);
            }
        }

        return lTargets;
    }
    
    private boolean doCycle20CoordinateRestrictionsPhaseTwoApply() {
        HstProposalSpecification lSpec = (HstProposalSpecification)getFirstAncestor(HstProposalSpecification.class);
        if ((lSpec != null) && (lSpec.getProposalInformation() != null)) {
            HstProposalInformation lPropInfo = lSpec.getProposalInformation();
            
            // All of these must hold: category "GO", cycle 20, phase 2 mode, schedulability not
            // "100", and at least one fixed target for which the cycle 20 restrictions apply.
            if ("GO".equals(lPropInfo.getCategory()) &&
                (lPropInfo.getCycleNumber() != null) && 
                (lPropInfo.getCycleNumber().intValue() == HstProposalInformation.CYCLE_20) &&
                (lSpec.getProposalPhase() == HstProposalPhase.PHASE2MODE)) {	
                if (!"100".equals(fSchedulability.get())) {
                    for (HstFixedTarget lTarget : getFixedTargets()) {
                        if (lTarget.doCycle20CoordinateRestrictionsApply()) {
                            return true;
                        }
                    }
                }
            }
            
            return false;            
        }
        return false;
    }
    
    @CosiConstraint(priority=20)
    private void restrictedCoordinatePhaseTwoWarning() {
        // The warning sits on the schedulability field and disappears once "100" is chosen.
        DiagnosticManager.ensureDiagnostic(
                fSchedulability,
                "PR.69636.TargetWarning",
                "",
                Severity.WARNING, 
                "The 'SCHED=100' special requirement must be selected for this visit.",
                "Due to the special scheduling restrictions for Cycle 20, the\n'SCHED=100' special requirement must be set for this visit.",
                doCycle20CoordinateRestrictionsPhaseTwoApply());
    }
    
    @CosiConstraint(priority=20)
    private void onHoldWithOnHoldForError() {        
        // Setting both the On Hold flag and On Hold For is an error on the flag.
        DiagnosticManager.ensureDiagnostic(
            fOnHold,
            HstDiagnosticText.ON_HOLD_ON_HOLD_FOR,
            "",
            Severity.ERROR, 
            getOnHold() && (getOnHoldFor() != null));
    }

    @CosiConstraint(priority=20)
    private void cosiDisableRangeForDisabledTooTime() {
        // A flex day removes the minimum bound on the minimum response time, since the time is
        // then hidden.
        fTargetOfOpMinTime.setMin(getTargetOfOpFlexDay() ? null : MIN_TARGET_OF_OPP_RESPONSE);
    }

    @CosiConstraint(priority=20)
    private void cosiSetTooRequired() {
        // If either TOO parameter is set, the other one is required as well.
        final boolean lIsRequired = getMinTargetOfOpportunityTime()!=null || getMaxTargetOfOpportunityTime()!=null;
        fTargetOfOpMinTime.setRequired(lIsRequired);
        fTargetOfOpMaxTime.setRequired(lIsRequired);
    }

    @CosiConstraint(priority=20)
    private void cosiEnsureDifferenceBetweenMinMaxResponseTime() {
        // The maximum must exceed the minimum by at least 1 day. For example, a 2-day minimum with
        // a 2.5-day maximum gives a 0.5-day gap and an error.
        final boolean isNeeded = (getMinTargetOfOpportunityTime() != null) &&
            (getMaxTargetOfOpportunityTime() != null) &&
            (getMaxTargetOfOpportunityTime().minus(getMinTargetOfOpportunityTime()).isLessThan(Duration.days(1)));
        DiagnosticManager.ensureDiagnostic(
                fTargetOfOpMinTime,
                HstDiagnosticText.TOO_STRAT_END_RESPONSE_TIME,
                this,
                Diagnostic.ERROR,
                isNeeded);
    }

    /**
     * All visits of the nearest Visits ancestor except the parent, so a visit never lists itself.
     * Without such an ancestor the list is empty.
     */
    protected Collection<VisitSpecification> getVisitListLegalValues()
    {
        Visits lVisits = getFirstAncestor(Visits.class);
        List<VisitSpecification> lVisitSpecs = new ArrayList<VisitSpecification>();
        if (lVisits != null)
        {
            lVisitSpecs.addAll(lVisits.getVisits());
        }
        lVisitSpecs.remove(getParent());
        return lVisitSpecs;
    }
    /**
     * Read the visit IDs from the Visit children of a DOM element.
     * @param iElement The element holding the visits, may be null.
     * @return The visit IDs, empty if there are none.
     */
    protected static List<String> getVisitIDsFromElement(Element iElement)
    {
        // A Number attribute becomes "Visit " plus the number, so Number="12" gives "Visit 12". A
        // BrokenNumber is kept as is, and a Visit child with neither attribute is skipped. A null
        // element gives an empty list.
        List<String> lVisitNames = new Vector<String>(2);
        if (iElement == null)
        {
            return lVisitNames;
        }
        List<Element> lVisits = (List<Element>)(iElement).getChildren("Visit");
        if (lVisits != null)
        {
            for(Element lElement : lVisits)
            {
                String lNumber = lElement.getAttributeValue("Number");
                String lBrokenNumber = lElement.getAttributeValue("BrokenNumber");
                if (lNumber != null)
                {
                    lVisitNames.add("Visit " + lNumber);
                }
                else if (lBrokenNumber != null)
                {
                    lVisitNames.add(lBrokenNumber);
                }
            }
        }
        return lVisitNames;
    }

    /**
     * Fill in a DOM element with a list of strings representing visitIDs.
     * @param iElement: The Element to be filled.
     * @param iSpecs: The Strings representing the visits.
     */
    protected static void fillElementWithVisits(Element iElement, List<String> iSpecs)
    {
        // The inverse of getVisitIDsFromElement: "Visit 12" is written as Number="12", and any
        // other string is written as a BrokenNumber.
        for(String lVisit : iSpecs)
        {
            // The visit comes in with a string of the form Visit #, so need to strip that part off in order to just have the #
            if( lVisit.startsWith("Visit ") )
            {
                iElement.addContent(new Element("Visit").setAttribute("Number",lVisit.replaceFirst("Visit ", "")));
            }
            else //store the string name as a broken name
            {
                iElement.addContent(new Element("Visit").setAttribute("BrokenNumber",lVisit));
            }

        }
    }

}
