/*
 * Holds a proposal's Phase 2 details: availability level, a coordinator-only flag, a temporary
 * allow-restricted switch, orbits allocated and used, and a size category. The constructor wires
 * the fields: listeners on the availability and allow-restricted properties, a constraint that
 * recomputes orbits used from the document's visits, and a validater that compares used with
 * allocated. initializeFromDom and initializeDomElement read and write availability as a child
 * element and the PC flag and proposal size as attributes. lookupTACAllocation fills the allocated
 * and repeat orbit counts from the status server, and the repeat count is subtracted in the
 * orbits-used total.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.Constants;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.Validater;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.jdom2.Element;

public class Phase2ProposalInformation extends AbstractTinaDocumentElement {

    public static final String XMLNAME = "Phase2ProposalInformation";
    
    public static final String AVAILABILITY = "Availability";
    /**
     * Availability choices offered normally; the first entry, Supported, is the initial value of
     * the availability field.
     */
    protected static final List<String> DEFAULTAVAILABILITIES = Arrays.asList(Availability.SUPPORTED.toString(), Availability.AVAILABLE.toString());
    /**
     * Wider choice list swapped in by setAllowRestrictedAvaiability so that Restricted becomes
     * selectable.
     */
    private static final List<String> RESTRICTEDAVAILABILITIES = Arrays.asList(Availability.SUPPORTED.toString(), Availability.AVAILABLE.toString(), Availability.RESTRICTED.toString());

    public static final String PCONLY = "Program Coordinator Use Only";
    public static final String ALLOW_RESTRICTED = "Allow Restricted";
    private static final String ALLOW_RESTRICTED_DISCLAIMER = "<html>This option allows Restricted options to be specified for this session only.<br>"
            + "The prior Availability setting will be restored when the proposal is reloaded or<br>"
            + "this option is deselected.<br></html>";

    static {
        // Runs once when the class is loaded, so forms for this type are built by the default HST
        // builder.
        FormFactory.registerFormBuilder(Phase2ProposalInformation.class, new DefaultHstFormBuilder<Phase2ProposalInformation>());
    }

    public static final String PHASE2_PROPOSAL_SIZE_FIELD = "Proposal Size";

    public enum Phase2ProposalSize {
        /**
         * Each size carries an inclusive orbit range used by isInRange; for cycle 21 a proposal of
         * 74 orbits is small and one of 75 is large.
         */
        SMALL_CYCLE21(Integer.valueOf(1), Integer.valueOf(74), null),
        SMALL_CYCLE20(Integer.valueOf(1), Integer.valueOf(100), null),
        SMALL_CYCLE19(Integer.valueOf(1), Integer.valueOf(100), null),

        LARGE_CYCLE21(Integer.valueOf(75), Integer.MAX_VALUE, "100"),
        LARGE_CYCLE20(Integer.valueOf(100), Integer.MAX_VALUE, "100"),
        LARGE_CYCLE19(Integer.valueOf(100), Integer.MAX_VALUE, null),

        /**
         * UNKNOWN and EXEMPT have null bounds, so they must never be passed to isInRange, where
         * unboxing would fail.
         */
        UNKNOWN,
        EXEMPT;

        private final Integer min;
        private final Integer max;
        private final String defaultSched;

        // Constructor for sizes with an orbit range
        private Phase2ProposalSize(Integer iMin, Integer iMax, String iDefaultSched) {
            min = iMin;
            max = iMax;
            defaultSched = iDefaultSched;
        }

        // Constructor for sizes without an orbit range
        private Phase2ProposalSize() {
            min = null;
            max = null;
            defaultSched = null;
        }

        public Integer getMin() {
            return min;
        }

        public Integer getMax() {
            return max;
        }

        public String getDefaultSchedulability() {
            return defaultSched;
        }
    }

    /**
     * Starts at UNKNOWN and falls back to UNKNOWN by default; it is not in the property list given
     * to setProperties.
     */
    protected final CosiConstrainedSelection<Phase2ProposalSize> fPhase2ProposalSize = CosiConstrainedSelection.<Phase2ProposalSize>builder(this, PHASE2_PROPOSAL_SIZE_FIELD, true)
            .setInitialValue(Phase2ProposalSize.UNKNOWN)
            .setLegalValues(Phase2ProposalSize.values())
            .setDefaultCalculator(() -> Phase2ProposalSize.UNKNOWN).build();

    private final HstCosiConstrainedSelection<String> fAvailability = HstCosiConstrainedSelection.<String>builder(this, AVAILABILITY, true)
            .setLegalValues(DEFAULTAVAILABILITIES)
            .setInitialValue(DEFAULTAVAILABILITIES.get(0)).build();

    public final TinaBooleanField fPCOnlyFlag = new TinaBooleanField(this, PCONLY);
    private final CosiBooleanField fAllowRestricted = new CosiBooleanField(this, ALLOW_RESTRICTED, false);
    public static final String ORBITSALLOCATED = "Orbits Allocated";
    public static final String ORBITSUSED = "Orbits Used";

    /**
     * Both orbit counts are computed, not typed: allocated comes from lookupTACAllocation and used
     * from fNumOrbitsConstraint, so the constructor makes them read-only.
     */
    public final ConstrainedInt fOrbitsAllocated = new ConstrainedInt(this, ORBITSALLOCATED);
    public final ConstrainedInt fOrbitsUsed = new ConstrainedInt(this, ORBITSUSED);
    // Repeated orbits are kept in the model but not shown as a field
    public final CosiInt fRepeatOrbits = CosiInt.make("PhaseIIPropInfo- Repeat Orbits", 0);

    /**
     * True while a saved element is being loaded, so the Available-options warning is not shown
     * for values read from the file.
     */
    protected boolean fInitializing = false;

    /**
     * Recomputes fOrbitsUsed whenever its inputs change; kept as a field so the registered
     * constraint stays reachable.
     */
    Constraint fNumOrbitsConstraint;

    public Phase2ProposalInformation() {
        super();

        fOrbitsAllocated.setEditable(false);
        fOrbitsUsed.setEditable(false);

        setProperties(new TinaField[]{fAvailability, fPCOnlyFlag, fAllowRestricted, fOrbitsAllocated, fOrbitsUsed});

        // Warns when the user picks Available options, unless not initializing or coming from Restricted
        addPropertyChangeListener(AVAILABILITY, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent iEvent) {
                String lOldAvail = (String) iEvent.getOldValue();
                String lNewAvail = (String) iEvent.getNewValue();
                // Warns only on a user change to Available; moving from Restricted to Available
                // stays silent, which matters because deselecting allow-restricted fires an event
                // whose old value is Restricted.
                if (!fInitializing && Availability.AVAILABLE.toString().equals(lNewAvail) && !Availability.RESTRICTED.toString().equals(lOldAvail)) {
                    TinaOptionPane.showMessageDialog(null,
                            "You must have prior approval from BelsaVel to use available (but unsupported) options in this proposal.",
                            "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        });

        // Allow selecting "Restricted" availability and show the guidance dialog
        addPropertyChangeListener(ALLOW_RESTRICTED, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent iEvent) {
                handleAllowRestrictedChange((Boolean) iEvent.getNewValue());
            }
        });

        fNumOrbitsConstraint = new Constraint(this, "Number of Orbits Used") {
            @Override
            public void run() {
                // Repeat orbits start the total as a negative amount: with 2 repeat orbits and
                // active visits of 3 and 4 orbits, the total is -2 + 3 + 4 = 5.
                int lNumOrbits = -fRepeatOrbits.get();

                if (getTinaDocument() != null) {
                    Visits lVisits = ((HstProposalSpecification) getTinaDocument()).getVisits();
                    for (VisitSpecification lVisit : lVisits.<VisitSpecification>getVisits()) {
                        // Listening with the constraint itself on each visit's TicData and Status
                        // makes a change in either property run this constraint again.
                        lVisit.addPropertyChangeListener("TicData", this);
                        lVisit.addPropertyChangeListener("Status", this);
                        // A visit counts unless withdrawn, and a visit on hold counts only once
                        // completed; a withdrawn visit never counts, even if completed.
                        if (!Constants.isWithdrawn(lVisit.getStatus()) && ((Constants.isCompleted(lVisit.getStatus())) || !lVisit.getOnHold())) {
                            lNumOrbits += lVisit.getNumberOfOrbits();
                        }
                    }
                }
                // Runs even when there is no document yet, so the field then holds the negated
                // repeat orbits.
                fOrbitsUsed.setValue(lNumOrbits);
            }
        };
        Propagator.addConstraint(fNumOrbitsConstraint);

        addValidater(new Validater(new String[]{Phase2ProposalInformation.ORBITSALLOCATED, Phase2ProposalInformation.ORBITSUSED},
                "The number of orbits used exceeds the number allocated",
                "The number of orbits used exceeds the number allocated",
                Diagnostic.WARNING) {
                    @Override
                    protected boolean requiresDiagnostic(Diagnosable iObject) {
                        // No warning while the allocation is unknown or zero; with 10 allocated
                        // and 12 used the warning is raised on the orbits-used field.
                        return getOrbitsAllocated() != null
                                && getOrbitsAllocated() != 0
                                && getOrbitsUsed() > getOrbitsAllocated();
                    }

                    @Override
                    protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
                        return fOrbitsUsed;
                    }
                });

        // The flag starts on only in BelsaVel mode.
        fPCOnlyFlag.setValue(AbstractTinaController.isBelsavelMode());

        // The later steps run after all listeners and constraints exist, and
        // Cosi.completeInitialization is done last.
        setupHelpForFields();

        Cosi.completeInitialization(this, Phase2ProposalInformation.class);
    }

    private void setupHelpForFields() {
        fAvailability.setHelpInfo(HstPhase2HelpInfo.GENERAL_Avail);
    }

    public Phase2ProposalInformation(Element iElement) {
        // Builds the fully wired empty object first, then overwrites it from the saved element.
        this();
        initializeFromDom(iElement);
    }

    /**
     * Large is tested before small, which settles the overlap at 100 orbits in cycles 19 and 20:
     * 100 gives LARGE, 99 gives SMALL. Zero or negative orbits give UNKNOWN in every cycle; any
     * cycle below 20 uses the cycle 19 ranges.
     */
    public static Phase2ProposalSize calculatePhaseIIProposalSize(int iOrbits, int iCycle) {
        if (iCycle >= HstProposalInformation.CYCLE_21) {
            if (isInRange(Phase2ProposalSize.LARGE_CYCLE21, iOrbits)) {
                return Phase2ProposalSize.LARGE_CYCLE21;
            } else if (isInRange(Phase2ProposalSize.SMALL_CYCLE21, iOrbits)) {
                return Phase2ProposalSize.SMALL_CYCLE21;
            } else {
                return Phase2ProposalSize.UNKNOWN;
            }
        } else if (iCycle == HstProposalInformation.CYCLE_20) {
            if (isInRange(Phase2ProposalSize.LARGE_CYCLE20, iOrbits)) {
                return Phase2ProposalSize.LARGE_CYCLE20;
            } else if (isInRange(Phase2ProposalSize.SMALL_CYCLE20, iOrbits)) {
                return Phase2ProposalSize.SMALL_CYCLE20;
            } else {
                return Phase2ProposalSize.UNKNOWN;
            }
        } else {
            if (isInRange(Phase2ProposalSize.LARGE_CYCLE19, iOrbits)) {
                return Phase2ProposalSize.LARGE_CYCLE19;
            } else if (isInRange(Phase2ProposalSize.SMALL_CYCLE19, iOrbits)) {
                return Phase2ProposalSize.SMALL_CYCLE19;
            } else {
                return Phase2ProposalSize.UNKNOWN;
            }
        }
    }

    private static boolean isInRange(Phase2ProposalSize iProp, int iOrbits) {
        // Both bounds are inclusive; LARGE sizes use Integer.MAX_VALUE so no upper limit applies.
        if (iOrbits >= iProp.getMin() && iOrbits <= iProp.getMax()) {
            return true;
        }
        return false;
    }

    public Phase2ProposalSize getPhase2ProposalSizeWithoutDependencies() {
        return fPhase2ProposalSize.getWithoutDependencies();
    }

    public String getPhase2ProposalSizeAsSerializationString() {
        return fPhase2ProposalSize.getValueAsSerializationString();
    }

    public Phase2ProposalSize getPhase2ProposalSize() {
        return (Phase2ProposalSize) fPhase2ProposalSize.getValue();
    }

    public void setPhase2ProposalSize(Phase2ProposalSize iNewSize) {
        fPhase2ProposalSize.setValue(iNewSize);
    }

    public void setPhase2ProposalSizeFromSerializationString(String iNewSize) {
        fPhase2ProposalSize.setValueFromSerializationString(iNewSize);
    }

    public String getActualAvailability() {
        // The stored choice, unaffected by the allow-restricted switch.
        return (String) getNamedProperty(fAvailability);
    }

    public String getTemporaryAvailability() {
        // What the rest of the proposal should treat as in force: Restricted while the switch is
        // on, otherwise the stored value.
        String lTemporaryAvailability = getActualAvailability();
        if (getAllowRestricted()) {
            lTemporaryAvailability = Availability.RESTRICTED.toString();
        }
        return lTemporaryAvailability;
    }

    public boolean getAllowRestricted() {
        // A null field reads as false rather than failing.
        return fAllowRestricted != null ? (Boolean) fAllowRestricted.getValue() : false;
    }

    public void setAllowRestricted(boolean iValue) {
        fAllowRestricted.set(iValue);
    }

    public Boolean getPCOnlyFlag() {
        return fPCOnlyFlag.getValue();
    }

    public void setActualAvailability(String iAvailability) {
        setNamedProperty(fAvailability, iAvailability);
    }

    public void setPCFlag(Boolean iFlag) {
        fPCOnlyFlag.setValue(iFlag);
    }

    public Integer getOrbitsAllocated() {
        return fOrbitsAllocated.getValue();
    }

    public Integer getOrbitsUsed() {
        return fOrbitsUsed.getValue();
    }

    @Override
    public String getTypeName() {
        return "Phase 2 Information";
    }

    public void setAllowRestrictedAvaiability(boolean iAllowRestricted) {
        // Turning on both widens the legal values and selects Restricted; turning off only narrows
        // the list and leaves the current value as set.
        if (iAllowRestricted) {
            fAvailability.setLegalValues(RESTRICTEDAVAILABILITIES);
            fAvailability.setValue(Availability.RESTRICTED.toString());
        } else {
            fAvailability.setLegalValues(DEFAULTAVAILABILITIES);
        }
    }

    protected void handleAllowRestrictedChange(boolean iAllowRestricted) {
        String lOldValue = null;
        String lNewValue = null;

        if (iAllowRestricted) {
            // The disclaimer is shown before the event is fired, each time the switch turns on.
            TinaOptionPane.showMessageDialog(null, ALLOW_RESTRICTED_DISCLAIMER, "Warning", JOptionPane.WARNING_MESSAGE, ALLOW_RESTRICTED, new Action[0]);

            // The stored availability is left untouched; only the event reports Restricted, so
            // turning the switch off can report the stored value again as the new one.
            lOldValue = (String) fAvailability.getValue();
            lNewValue = Availability.RESTRICTED.toString();
        } else {
            lOldValue = Availability.RESTRICTED.toString();
            lNewValue = (String) fAvailability.getValue();
        }

        // The availability field is locked while the switch is on, so the user cannot edit the
        // value that will come back afterwards.
        fAvailability.setEditable(!iAllowRestricted);

        PropertyChangeEvent lEvent = new PropertyChangeEvent(this, AVAILABILITY, lOldValue, lNewValue);
        // Fires a synthetic Availability change so listeners see the temporary value; this also
        // reaches the Available warning listener, which stays silent when the old value is
        // Restricted.
        firePropertyChange(lEvent, false);
    }

    @Override
    public void initializeFromDom(Element iElement) {
        try {
            // Set before the superclass load so that any availability change it causes does not
            // pop up a dialog.
            fInitializing = true;

            super.initializeFromDom(iElement);

            if (iElement.getChild(AVAILABILITY) != null) {
                setActualAvailability(iElement.getChildText(AVAILABILITY));
            }

            if (iElement.getAttribute("ProposalSize") != null) {
                fPhase2ProposalSize.setValueFromSerializationString(iElement.getAttribute("ProposalSize").getValue());
            }

            if (iElement.getAttribute("PCFlag") != null) {
                // A missing PCFlag attribute leaves the value set in the constructor.
                setPCFlag(Boolean.valueOf(iElement.getAttribute("PCFlag").getValue()));
            }

            // In BelsaVel mode the flag is forced on, whatever the file says.
            if (AbstractTinaController.isBelsavelMode()) {
                // Applied after the file's PCFlag so that, when AbstractTinaController's mode
                // check returns true, it overrides whatever was read.
                fPCOnlyFlag.setValue(Boolean.TRUE);
            }
        } finally {
            // Reset in finally, so a load that throws does not leave warnings switched off.
            fInitializing = false;
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        if (getActualAvailability() != null) {
            iElement.addContent(new Element(AVAILABILITY).setText(getActualAvailability()));
        }

        if (getPCOnlyFlag() != null) {
            iElement.setAttribute("PCFlag", getPCOnlyFlag().toString());
        }

        String lSize = fPhase2ProposalSize.getValueAsString();
        // UNKNOWN and empty sizes are omitted, so on reload the field keeps its UNKNOWN initial
        // value.
        if (fPhase2ProposalSize.get() != Phase2ProposalSize.UNKNOWN && lSize != null && !lSize.isEmpty()) {
            iElement.setAttribute("ProposalSize", lSize);
        }

    }

    @Override
    public org.jdom2.Element getDomElement() {
        // The element name comes from XMLNAME, and all content is added by initializeDomElement.
        org.jdom2.Element lElement = new org.jdom2.Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String toString() {
        return "Phase 2 Information";
    }

    public void setInitializing(boolean iInitializing) {
        // Lets callers suppress the Available warning around their own bulk updates; they must
        // reset it afterwards.
        fInitializing = iInitializing;
    }

    public void lookupTACAllocation(Integer iPropID) {
        // Nothing happens unless status lookups are enabled; a null proposal id skips the server
        // call, and a failed lookup is logged while the old values stay.
        if (AbstractTinaController.isStatusEnabled()) {
            int[] lTACOrbits = null;
            if (iPropID != null) {
                lTACOrbits = APTServers.hstStatus(false).lookupTACAllocation(iPropID);
                if (lTACOrbits == null) {
                    MessageLogger.getInstance().writeError(this, "Failed looking up TAC Allocation for " + iPropID);
                }
            }
            if (lTACOrbits != null) {
                // Slots 0 and 1 are primary orbits, slot 2 parallel orbits, and an optional slot 3
                // repeat orbits; an all-zero result leaves the fields unchanged.
                if (lTACOrbits[0] + lTACOrbits[1] + lTACOrbits[2] > 0) {
                    // There is a TAC Allocation
                    int lParallelAlloc = lTACOrbits[2];
                    int lPrimaryAlloc = lTACOrbits[0] + lTACOrbits[1];
                    // Primary wins when positive, otherwise parallel is used: {3, 2, 10} gives 5
                    // and {0, 0, 4} gives 4.
                    fOrbitsAllocated.setValue((lPrimaryAlloc > 0) ? lPrimaryAlloc : lParallelAlloc);
                    if (lTACOrbits.length > 3) {
                        // Changing repeat orbits feeds fNumOrbitsConstraint, which lowers the
                        // orbits-used total by that amount.
                        fRepeatOrbits.set(lTACOrbits[3]);
                    }
                }
            }
        }
    }

}
