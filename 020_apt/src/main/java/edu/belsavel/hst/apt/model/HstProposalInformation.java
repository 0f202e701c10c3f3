package edu.belsavel.hst.apt.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Mission;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformationConverter;
import edu.belsavel.apt.model.ProposalInformationConverter.ConversionInformation;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.hst.apt.model.Phase1ProposalInformation.Phase1ProposalSize;
import edu.belsavel.hst.apt.model.Phase2ProposalInformation.Phase2ProposalSize;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalInformation;
import edu.belsavel.hst.apt.view.HstProposalInformationFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.function.Predicate;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Besides the per-instance fields, this class keeps the static CATEGORIES list, which
 * configureCategories reassigns. Every instance therefore shares the most recently chosen category
 * list.
 */
public class HstProposalInformation extends BelsavelProposalInformation implements PropertyChangeListener, OpProposalInformation {

    // Shared converter used for all instances.
    private static final ProposalInformationConverter<HstProposalInformation> fConverter = new ProposalInformationConverter<>();

    /*===============================================================================*
     * Constants
     *===============================================================================*/

    // Cycle constants.

    public static int CYCLE_21 = 21;
    /**
     * These cycle numbers are plain public statics, unlike the final constants that follow;
     * nothing in this class reads them.
     */
    public static int CYCLE_20 = 20;
    public static int CYCLE_19 = 19;
    public static final String CYCLE = "Cycle";
    /**
     * The constructor puts CURRENT_CYCLE into the cycle field. ensureCorrectPhase1Cycle accepts
     * only this value in Phase I, apart from GO/DD.
     */
    public static final Integer CURRENT_CYCLE = 34;
    /**
     * Derived rather than stored, so it follows CURRENT_CYCLE: with 34 it is 34 - 1 = 33.
     */
    public static final Integer PREVIOUS_CYCLE = CURRENT_CYCLE - 1;

    /**
     * These strings are both the field names passed to the builders and the property-change names.
     * propertyChange matches incoming events against CATEGORY and CYCLE, and the cycle constraint
     * is subscribed under PHASE and CATEGORY.
     */
    public static final String PHASE = "Proposal Phase";
    public static final String PHASE2ID = "Phase II ID";
    public static final String CATEGORY = "Category";
    public static final String SNAP_CATEGORY = "SNAP";
    public static final String SNAP_PRIORITY = "SNAP Priority";
    public static final String GO_CATEGORY = "GO";

    // The only cycle a Multi-Cycle Treasury proposer can select.
    private static final List<Integer> MULTI_CYCLE_TREASURY_PHASES = new ArrayList<>(Arrays.asList(18));

    // These are a collection of lists, through which the category field is configured.
    // They are used to set legal values.
    private static final List<String>PHASE1CATEGORIES = ImmutableList.of(
            Phase1Category.GO.toString(),
            Phase1Category.SNAP.toString(),
            Phase1Category.AR.toString(),
            Phase1Category.DD.toString()
            );

    /**
     * Calibration categories. They feed EXEMPT_CATEGORIES, the BelsaVel-mode Phase II list and
     * isScienceCategory. Any category starting with "CAL" also allows restricted availability in
     * propertyChange.
     */
    private static final List<String> CAL_CATEGORIES = ImmutableList.of(
            "CAL/NIC",
            "CAL/STIS",
            "CAL/ACS",
            "CAL/AST",
            "CAL/OS",
            "CAL/COS",
            "CAL/OTA",
            "CAL/WFC3",
            "CAL/CROSS"
            );

    /**
     * Engineering categories, used in the same places as CAL_CATEGORIES.
     */
    private static final List<String> ENG_CATEGORIES = ImmutableList.of(
            "ENG/NIC",
            "ENG/STIS",
            "ENG/ACS",
            "ENG/FGS",
            "ENG/AST",
            "ENG/COS",
            "ENG/SC",
            "ENG/OTA",
            "ENG/WFC3"
            );

    /**
     * Categories offered in Phase II outside BelsaVel mode; BelsaVel mode appends the CAL and ENG
     * lists to them.
     */
    private static final List<String> EXTERNAL_CATEGORIES = ImmutableList.of(
            "GO",
            "SNAP",
            "GO/DD",
            "NASA",
            "GTO/COS",
            "GTO/ACS"
            );

    // Cal, eng, SNAPs are exempt from SCHED
    public static final List<String> EXEMPT_CATEGORIES = ImmutableList.<String>builder()
            .add("SNAP")
            .addAll(CAL_CATEGORIES)
        .addAll(ENG_CATEGORIES)
        .build();

    /**
     * Both are filled by the static block, depending on BelsaVel mode.
     */
    private static List<String> PHASE2CATEGORIES = null;
    private static List<String> CATEGORIES = null;

    static {
        // Register the form builder for this class.
        FormFactory.registerFormBuilder(HstProposalInformation.class, new HstProposalInformationFormBuilder<HstProposalInformation>());

        // In BelsaVel mode the Phase II list adds the CAL and ENG categories to the external ones.
        if (AbstractTinaController.isBelsavelMode()) {
            // The order is external, then CAL, then ENG, and that order carries into the category
            // field's legal values.
            PHASE2CATEGORIES = ImmutableList.<String> builder()
                    .addAll(EXTERNAL_CATEGORIES)
                    .addAll(CAL_CATEGORIES)
                    .addAll(ENG_CATEGORIES)
                    .build();
        } else {
            // Outside BelsaVel mode the Phase II list is the external list itself, not a copy.
            PHASE2CATEGORIES = EXTERNAL_CATEGORIES;
        }

        // Runs after PHASE2CATEGORIES is chosen, so every instance starts with the Phase II set
        // until configureCategories switches it.
        CATEGORIES = PHASE2CATEGORIES;
    }

    /**
     * Each constant pairs the category text stored in fCategory with its default exclusive access
     * period. GO and SNAP default to 6; AR and GO/DD default to 0.
     */
    public enum Phase1Category {
        GO("GO", 6),
        SNAP("SNAP", 6),
        AR("AR", 0),
        /**
         * The text of DD is "GO/DD", so lookups by name map "GO/DD" to DD, while the text "DD"
         * matches no constant.
         */
        DD("GO/DD", 0);

        private final String name;
        private final Integer defaultExclusiveAccessPeriod;

        Phase1Category(String iName, Integer iDefaultExclusiveAccessPeriod) {
            name = iName;
            defaultExclusiveAccessPeriod = iDefaultExclusiveAccessPeriod;
        }

        public String getName() {
            return name;
        }

        public Integer getDefaultExclusiveAccessPeriod() {
            return defaultExclusiveAccessPeriod;
        }

        /**
         * This is an exact, case-sensitive comparison with the category text; a null argument
         * gives false.
         */
        public boolean matches(String iCategoryString) {
            return name.equals(iCategoryString);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The legal values of the SNAP Priority field. The constructor starts the field at NORMAL, and
     * toString supplies the displayed text.
     */
    public enum SnapPriority {
        LOW("Low Priority"),
        NORMAL("Normal Priority");

        private final String name;

        SnapPriority(String iName) {
            name = iName;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // Supplies the Phase II proposal size for a proposal number and cycle.
    public interface ProposalSizeProvider {
        /**
         * Implementations may return null; updateProposalSize treats null as UNKNOWN.
         */
        Phase2ProposalSize getProposalSize(int iProposalNumber, int iCycle);
    }

    /*===============================================================================*
     * Instance Data
     *===============================================================================*/

    protected final List<Integer> fPhase1Cycles = new Vector<Integer>();
    /**
     * Both lists are refilled in place (clear, then addAll) by the cycle constraint and
     * updateLegalCycleValues, and are then passed to fCycle.setLegalValues again.
     */
    protected final List<Integer> fPhase2Cycles = new Vector<Integer>();

    /**
     * The two legal values of the phase field; the field starts at PHASE1MODE.
     */
    protected final List<HstProposalPhase> fEditingModes;

    protected final Phase1ProposalInformation fPhase1ProposalInformation;
    protected final Phase1OrbitEstimates fOrbitEstimates;
    protected final Phase2ProposalInformation fPhase2ProposalInformation;
    protected final CosiConstrainedSelection<HstProposalPhase> fPhase;
    protected final CosiConstrainedSelection<String> fCategory;
    protected final CosiConstrainedSelection<SnapPriority> fSnapPriority;
    protected final HstCosiConstrainedSelection<Integer> fCycle;
    /**
     * Error diagnostic on the cycle field, raised in Phase II when the cycle differs from the one
     * the status server returns for the Phase II ID.
     */
    private final DiagnosticConstraint fCycleCheck;
    protected final CosiConstrainedInt fPhase2ID;
    /**
     * Supplies the Phase II size for updateProposalSize. It is never null after construction,
     * because of the checkNotNull call below.
     */
    private final ProposalSizeProvider fProvider;

    protected final HstProposalDescription fProposalDescription;
    protected final HstTeamExpertise fTeamExpertise;
    protected final HstTargetOfOpportunityActivations fToOActivations;

    /**
     * The fields shown for each phase. setProperties receives one of these arrays joined with the
     * matching sub-section's properties.
     */
    protected final TinaField[] fPhase1Properties;
    protected final TinaField[] fPhase2Properties;

    // Configures the legal cycle values, using the status server's cycle in Phase II.
    private final Constraint fConfigureCycleConstraint;
    
    /*===============================================================================*
     * Constructors
     *===============================================================================*/

    // Default constructor that uses Status Server as the resource
    // for determining proposal size.
    public HstProposalInformation() {
        // PROVIDED_BY_STATUS_SERVER is a static final created during class initialisation, so it
        // exists before any instance is built.
        this(PROVIDED_BY_STATUS_SERVER);
    }

    /**
     * The order of steps matters: the sub-sections and fields are built first, then the
     * constraints and listeners that read them, then the child order and help topics, and
     * Cosi.completeInitialization runs last.
     */
    public HstProposalInformation(ProposalSizeProvider iProvider) {
        super(Mission.HST);

        // Both cycle lists start from the same active cycles. The Phase II list can later gain the
        // cycle found in the database.
        fPhase1Cycles.addAll(ProposalDates.getActiveCycles());
        fPhase2Cycles.addAll(ProposalDates.getActiveCycles());

        fEditingModes = new Vector<HstProposalPhase>();
        fEditingModes.add(HstProposalPhase.PHASE1MODE);
        fEditingModes.add(HstProposalPhase.PHASE2MODE);

        fPhase1ProposalInformation = new Phase1ProposalInformation();
        add(fPhase1ProposalInformation, false);
        fOrbitEstimates = fPhase1ProposalInformation.getOrbitEstimates();
        add(fOrbitEstimates, false);
        fPhase2ProposalInformation = new Phase2ProposalInformation();
        add(fPhase2ProposalInformation, false);
        fPhase = CosiConstrainedSelection.builder(this, PHASE, true)
                .setLegalValues(fEditingModes)
                .setInitialValue(HstProposalPhase.PHASE1MODE)
                .build();
        // The category starts at "GO" and takes the static CATEGORIES list current at construction
        // as its legal values.
        fCategory = CosiConstrainedSelection.builder(this, CATEGORY, true)
                .setInitialStringValue(GO_CATEGORY)
                .setLegalValues(CATEGORIES)
                .build();
        fSnapPriority = CosiConstrainedSelection.builder(this, SNAP_PRIORITY, true)
                .setLegalValues(SnapPriority.values())
                .setInitialValue(SnapPriority.NORMAL)
                .build();
        fCycle = HstCosiConstrainedSelection.<Integer>builder(this, CYCLE, true)
                .setLegalValues(fPhase1Cycles)
                .build();
        // The default cycle is applied after the legal values are set.
        fCycle.setValue(CURRENT_CYCLE);
        fCycleCheck = new DiagnosticConstraint(DocumentModelDiagnosticText.CYCLE_CHECK, fCycle, Severity.ERROR) {
            @Override
            public boolean isDiagNeeded() {
                // The check runs only in Phase II, and only when the database gives a cycle of 0
                // or more. For example, a cycle of 34 with 33 in the database raises the error.
                // With no Phase II ID, or with status disabled, the lookup is null and no error is
                // raised.
                boolean lDiagNeeded = false;
                boolean lIsPhase2Mode = getProposalPhase().equals(HstProposalPhase.PHASE2MODE);
                Integer lCycle = Integer.valueOf(getCycle());
                Integer lCycleFromDB = lookupPhase2CycleFromDB();
                if (lIsPhase2Mode && lCycleFromDB != null && lCycleFromDB > -1) {
                    lDiagNeeded = !lCycle.equals(lCycleFromDB);
                }
                return lDiagNeeded;
            }

            // Supplies the message arguments in this order: proposal cycle, Phase II ID, database
            // cycle. Each null becomes an empty string. The database cycle is fetched again here
            // when status is enabled.
            public Object[] getDiagStringArgs() {
                Integer lPropID = getPhase2ID();
                String lPropCycle = getCycle();
                Integer lDBCycle = null;
                if (AbstractTinaController.isStatusEnabled()) {
                    lDBCycle = APTServers.hstStatus(false).lookupCycleNumberFromDB(lPropID);
                }
                Object[] lReturnArgs = new Object[] {
                    lPropCycle != null ? lPropCycle : "",
                    lPropID != null ? lPropID.toString() : "",
                    lDBCycle != null ? lDBCycle.toString() : "",
                };
                return lReturnArgs;
            }
        };
        fPhase2ID = new CosiConstrainedInt(this, PHASE2ID, true, 1, 20000);
        // fBelsaVelEditNumber is inherited; only its tooltip is set here.
        fBelsaVelEditNumber.setToolTipText("The BelsaVel Edit Number for the Phase II program.");

        fProposalDescription = new HstProposalDescription();
        fTeamExpertise = new HstTeamExpertise();
        fToOActivations = new HstTargetOfOpportunityActivations();

        fPhase1Properties = new TinaField[] {
                fTitle, fAbstract, fCategory, fCycle,
                fScientificCategory, fAlternateCategory, fScienceKeywords
        };

        // The Phase II set adds the Phase II ID, edit number, SNAP priority and pure-parallel
        // flag, and drops the science keywords and scientific categories.
        fPhase2Properties = new TinaField[] {
                fTitle, fAbstract, fPhase2ID, fBelsaVelEditNumber,
                fCategory, fSnapPriority, fPureParallelProposal, fCycle
        };

        // Start with the Phase I properties active.
        setProperties(ArrayUtils.<TinaField> addArrays(fPhase1Properties, fPhase1ProposalInformation.getProperties()));


        // This constraint configures the list of legal cycle values based on the
        // proposal mode (and the proposer's status server entry).
        fConfigureCycleConstraint = new Constraint(HstProposalInformation.this, "Update the cycle for MCT") {

            // This runs on each phase or category change and from updateLegalCycleValues.
            @Override
            public void run() {
                fCycle.setEditable(true);
                if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
                    if (fPhase1ProposalInformation.isMultiCycleTreasury()) {
                        fCycle.setLegalValues(MULTI_CYCLE_TREASURY_PHASES);
                        fCycle.setEditable(false);
                    } else {
                        fCycle.setLegalValues(fPhase1Cycles);
                    }
                } else {

                    // Grab the cycle value from DB.
                    Integer lCycleFromDB = lookupPhase2CycleFromDB();
                    // A null or negative database cycle leaves fPhase2Cycles as it was. For
                    // example, with active cycles [34, 35], a database cycle of 30 gives [30, 34,
                    // 35], while 34 gives [34, 35].
                    if (lCycleFromDB != null && lCycleFromDB > -1) {

                        // If cycle from DB is part of active cycles then set legal values to ProposalDates' list.
                        if (ProposalDates.getActiveCycles().contains(lCycleFromDB)) {
                            fPhase2Cycles.clear();
                            fPhase2Cycles.addAll(ProposalDates.getActiveCycles());
                        } else {

                            // If cycle from DB is not part of active cycles then add it in addition to active cycles.
                            fPhase2Cycles.clear();
                            fPhase2Cycles.add(lCycleFromDB);
                            fPhase2Cycles.addAll(ProposalDates.getActiveCycles());
                        }
                    }

                    // This applies in Phase II whether or not the database lookup returned a
                    // cycle.
                    fCycle.setLegalValues(fPhase2Cycles);
                }
            }

        };

        // fActions is an inherited field; here it holds only the inherited newCoIAction.
        fActions = List.of(newCoIAction);

        // A null proposal size provider is rejected.
        // Note however that the default: PROVIDED_BY_STATUS_SERVER, is not null.
        fProvider = Preconditions.checkNotNull(iProvider);

        // Listening to itself routes this object's own category and cycle changes into
        // propertyChange. The source check there keeps those events from being re-fired.
        addPropertyChangeListener(this);
        fOrbitEstimates.addPropertyChangeListener(this);
        fPhase1ProposalInformation.addPropertyChangeListener(this);
        fPhase2ProposalInformation.addPropertyChangeListener(this);

        // Initialize the composites in the desired order.
        insert(fProposalDescription, 0, true);
        // The description and team expertise take child positions 0 and 1; clear() re-inserts them
        // at the same positions.
        insert(fTeamExpertise, 1, true);
        add(fPhase1ProposalInformation, false);
        add(fPhase2ProposalInformation, false);
        add(fOrbitEstimates, false);
        add(fToOActivations, true);

        // Help topics that do not depend on the phase are installed once.
        setupFixedHelpTopics();

        // The setup for these should normally be driven by the editing mode of the document.
        setupHelpTopicsForPhase(1);

        // If the phase or category changes we need to reconfigure the legal values in the cycle field.
        addPropertyChangeListener(PHASE, fConfigureCycleConstraint);
        // The same constraint object listens to both PHASE and CATEGORY, and is also registered
        // with the Propagator.
        addPropertyChangeListener(CATEGORY, fConfigureCycleConstraint);
        Propagator.addConstraint(fConfigureCycleConstraint);

        // Add diagnostics
        Constraint lMCTProgramSizeReqt = new DiagnosticConstraint(HstDiagnosticText.MCT_PROGRAM_SIZE, fOrbitEstimates.fThisCyclePrimary) {
            // The diagnostic message takes no arguments.
            public Object[] getDiagStringArgs() {
                return null;
            }

            @Override
            public boolean isDiagNeeded() {
                // A null primary count counts as 0. For example, an MCT proposal with 300 primary
                // orbits this cycle raises the diagnostic, while 450 or more does not. A proposal
                // that is not MCT never raises it.
                int lPrime = fOrbitEstimates.getThisCyclePrimary() == null ? 0 : fOrbitEstimates.getThisCyclePrimary();
                return fPhase1ProposalInformation.isMultiCycleTreasury() && lPrime < 450;
            }
        };

        // Recompute the proposal size when the Phase II ID, category or cycle changes.
        PropertyChangeListener fProposalSizeListener = new PropertyChangeListener() {
            // Any change to the Value of the Phase II ID, category or cycle recomputes the
            // proposal size.
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateProposalSize();
            }
        };

        // A cycle change also makes every observation and visit clear its visit package cache.
        PropertyChangeListener fClearVPCacheListener =
                event -> HstProposalInformation.this.clearVPCache();

        // Each listener is attached only to the "Value" property of each field.
        fPhase2ID.addPropertyChangeListener("Value", fProposalSizeListener);
        fCategory.addPropertyChangeListener("Value", fProposalSizeListener);
        fCycle.addPropertyChangeListener("Value", fProposalSizeListener);
        fCycle.addPropertyChangeListener("Value", fClearVPCacheListener);
        
        // The check is subscribed to both the parallel and primary orbit names, although
        // isDiagNeeded reads only the primary count.
        fOrbitEstimates.addPropertyChangeListener("Parallel Orbits This Cycle", lMCTProgramSizeReqt);
        fOrbitEstimates.addPropertyChangeListener("Primary Orbits This Cycle", lMCTProgramSizeReqt);

        // Register the constraints with the propagator.
        Propagator.addConstraint(lMCTProgramSizeReqt);
        // Registering fCycleCheck makes the Propagator evaluate it along with the other
        // constraints.
        Propagator.addConstraint(fCycleCheck);
        // Called last, after every field and constraint above exists.
        Cosi.completeInitialization(this, HstProposalInformation.class);
    }

    public HstProposalInformation(Element iElement) {
        // The full default object is built first; values found in the element then overwrite the
        // defaults.
        this();
        initializeFromDom(iElement);
    }

    public boolean isDefaultExclusiveAccessPeriodSelected() {
        return getPhase1Information().isDefaultSelectedForExclusiveAccessPeriod();
    }

    /**
     * The checks run in this order. Roman or HWO science gives "0". No category gives null. GO
     * combined with large, treasury or calibration gives "0". Otherwise the enum default applies.
     * For example, a small non-treasury GO gives "6", SNAP gives "6", and "CAL/ACS" matches no
     * enum, so it gives "0".
     */
    public String getDefaultExclusiveAccessPeriod() {

        // Does the proposal contain an HWO or HST+Roman observation?
        if (fPhase1ProposalInformation.getHstRomanScience() || fPhase1ProposalInformation.getHWOPrecursorScience()) {
            return "0";
        }

        // No default without a category.
        String lCategory = fCategory.getValue();
        if (lCategory == null) {
            return null;
        }

        // Large, treasury and calibration GO proposals have no default exclusive access period.
        if (lCategory.equals(GO_CATEGORY) && (isLarge() || fPhase1ProposalInformation.getTreasury() || fPhase1ProposalInformation.getCalibProp())) {
            return "0";
        }

        // Matching is by category text, so "GO/DD" maps to DD and any CAL, ENG or Phase II-only
        // category maps to null.
        Phase1Category lCurrentCategory = getPhase1CategoryAsEnum();

        // We didn't return above. Grab the default value associated with the matched enum constant.
        String lDefPropPeriod = (lCurrentCategory == null) ? "0" : lCurrentCategory.getDefaultExclusiveAccessPeriod().toString();

        return lDefPropPeriod;
    }

    /**
     * Exemption is checked before the ID and cycle, so SNAP, CAL and ENG proposals are EXEMPT even
     * with no Phase II ID. A non-exempt proposal lacking an ID or cycle is UNKNOWN; otherwise the
     * provider decides.
     */
    private void updateProposalSize() {
        Integer lPhase2Id = getPhase2ID();
        Integer lCycle = getCycleNumber();

        Phase2ProposalSize lSize;
        if (EXEMPT_CATEGORIES.contains(getCategory())) {
            lSize = Phase2ProposalSize.EXEMPT;
        } else if ((lPhase2Id == null) || (lCycle == null)) {
            lSize = Phase2ProposalSize.UNKNOWN;
        } else {
            lSize = fProvider.getProposalSize(lPhase2Id, lCycle);
        }
        if (lSize == null) {
            lSize = Phase2ProposalSize.UNKNOWN;
        }

        // The new size is set only when it differs from the stored size, so repeated triggers with
        // the same inputs change nothing. The debug line is written only when a Phase II ID
        // exists.
        if (fPhase2ProposalInformation.getPhase2ProposalSizeWithoutDependencies() != lSize) {
            fPhase2ProposalInformation.setPhase2ProposalSize(lSize);
            if (lPhase2Id != null) {
                MessageLogger.getInstance().writeDebug(this, "Proposal Size is now: " + lSize + " (and has a default SCHED of " + lSize.getDefaultSchedulability() + ")");
            }
        }
    }

    // Tells all observations and visits to clear their visit package caches.
    private void clearVPCache() {
        // Both passes fire a "ClearVPCache" event with null old and new values on each child found
        // in the document.
        getTinaDocument().getChildren(Phase1Observation.class).forEach(o -> o.firePropertyChange(new PropertyChangeEvent(o, "ClearVPCache", null, null)));
        getTinaDocument().getChildren(VisitSpecification.class).forEach(v -> v.firePropertyChange(new PropertyChangeEvent(v, "ClearVPCache", null, null)));
    }

    @Override
    public HstProposalDescription getProposalDescription() {
        assert fProposalDescription != null;
        return fProposalDescription;
    }

    @Override
    public HstTeamExpertise getTeamExpertiseElement() {
        assert fTeamExpertise != null;
        return fTeamExpertise;
    }

    /**
     * @return ID for this proposal, which depends upon the editing mode
     */
    public Integer getProposalID() {
        if (getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            String lPhase1ID = getParent() == null ? null : getParent().getPhase1ID();
            return (lPhase1ID == null) ? null : Integer.valueOf(lPhase1ID);
        } else {
            return getPhase2ID();
        }
    }

    public Integer getPhase2ID() {
        return fPhase2ID.get();
    }

    public void setPhase2ID(Integer iPhase2ID) {
        fPhase2ID.set(iPhase2ID);
    }

    /**
     * @return the category of the proposal.
     */
    public String getCategory() {
        // The null check covers calls made before the constructor has created fCategory.
        return (fCategory == null) ? null : fCategory.getValue();
    }

    public boolean isCategoryBrokenLink() {
        return fCategory.isBrokenLink();
    }

    public String getCategoryAsString() {
        // This serialization form is what initializeDomElement writes as the Category attribute.
        return fCategory.getValueAsSerializationString();
    }

    public void setCategory(String iCategory) {
        fCategory.set(iCategory);
    }

    public boolean isSnapProposal() {
        return SNAP_CATEGORY.equals(getCategory());
    }

    public SnapPriority getSnapPriority() {
        return fSnapPriority.get();
    }

    public ConversionInformation toConversionInfo() {
        return fConverter.toConversionInfo(this);
    }

    public void fromConversionInfo(ConversionInformation iInfo) {
        fConverter.fromConversionInfo(iInfo, this);
    }

    /**
     * @return true if the category is neither a calibration nor an engineering category.
     */
    public boolean isScienceCategory() {
        // Any category not in the CAL or ENG lists counts as science, including null and every
        // external category. For example, "GO" gives true and "ENG/SC" gives false.
        return !(CAL_CATEGORIES.contains(getCategory()) || ENG_CATEGORIES.contains(getCategory()));
    }

    public boolean isArchiveCategory() {
        return Phase1Category.AR.getName().equals(getCategory());
    }

    public Phase1Category getPhase1CategoryAsEnum() {
        // The loop visits every constant; the names are distinct, so at most one matches. A null
        // category matches none and yields null.
        final String lCategoryString = fCategory.getValue();
        Phase1Category lCategoryEnum = null;
        for (Phase1Category lCat : Phase1Category.values()) {
            if (Objects.equals(lCategoryString, lCat.getName())) {
                lCategoryEnum = lCat;
            }
        }
        return lCategoryEnum;
    }

    /**
     * String.valueOf receives an Integer reference, so an unset cycle yields the text "null", not
     * a null reference; getAbstractMaxLength's NumberFormatException handler covers that case.
     */
    public String getCycle() {
        // The base class's constraints ask before this class's fields exist.
        return String.valueOf(fCycle == null ? null : fCycle.get());
    }

    public void setCycle(Integer iCycle) {
        fCycle.set(iCycle);
    }

    public Integer getCycleNumber() {
        return fCycle.get();
    }


    public Phase1ProposalInformation getPhase1Information() {
        return fPhase1ProposalInformation;
    }

    public Phase2ProposalInformation getPhase2Information() {
        return fPhase2ProposalInformation;
    }

    public File getPhase1PdfAttachment() {
        return fPhase1ProposalInformation.getPdfAttachment();
    }

    public HstProposalPhase getProposalPhase() {
        // The base class's constraints ask before this class's fields exist.
        if (fPhase == null) {
            return HstProposalPhase.PHASE1MODE;
        }
        return fPhase.get();
    }

    public void setProposalPhase(HstProposalPhase iPhase) {
        // The phase is set before the help topics change. In Phase II the TAC lookup uses whatever
        // Phase II ID is set at that moment, so the ID should be set first.
        fPhase.set(iPhase);
        if (iPhase == HstProposalPhase.PHASE1MODE) {
            setupHelpTopicsForPhase(1);
        } else {
            setupHelpTopicsForPhase(2);
            // Look up the TAC allocation for the Phase II ID.
            fPhase2ProposalInformation.lookupTACAllocation(getPhase2ID());
        }
    }

    // Sets the phase from its string form.
    public void setProposalPhaseFromString(String iPhaseString) {
        // An unknown string makes fromString throw, and the current phase is kept.
        try {
            HstProposalPhase lPhase = HstProposalPhase.fromString(iPhaseString);
            setProposalPhase(lPhase);
        } catch (IllegalArgumentException e) {
            // Invalid phase strings are ignored.
        }
    }

    // Help topics that do not change with the phase.
    private void setupFixedHelpTopics () {
        // These topics are set once in the constructor; setupHelpTopicsForPhase changes only the
        // title, abstract, category and cycle topics.
        fPhase2ID.setHelpInfo(HstPhase2HelpInfo.GENERAL_PhaseIIID);
        fPureParallelProposal.setHelpInfo(HstPhase2HelpInfo.GENERAL_PureParallel);
        fScientificCategory.setHelpInfo(HstPhase1HelpInfo.SCIENTIFIC_CATEGORY);
        fScienceKeywords.setHelpInfo(HstPhase1HelpInfo.KEYWORDS);
        fAlternateCategory.setHelpInfo(HstPhase1HelpInfo.SCIENTIFIC_CATEGORY);
    }

    /**
     * Only 1 and 2 are valid arguments. Any other value trips the assertion when assertions are
     * enabled and otherwise changes nothing.
     */
    private void setupHelpTopicsForPhase(int iPhase) {
        switch(iPhase) {
        case 1:
            fTitle.setHelpInfo(HstPhase1HelpInfo.TITLE);
            fAbstract.setHelpInfo(HstPhase1HelpInfo.ABSTRACT);
            fCategory.setHelpInfo(HstPhase1HelpInfo.PROPOSAL_CATEGORY);
            fCycle.setHelpInfo(HstPhase1HelpInfo.CYCLE);
            break;
        case 2:
            fTitle.setHelpInfo(HstPhase2HelpInfo.GENERAL_Intro);
            fAbstract.setHelpInfo(HstPhase2HelpInfo.GENERAL_Abstract);
            fCategory.setHelpInfo(HstPhase2HelpInfo.GENERAL_PropCat);
            fCycle.setHelpInfo(HstPhase2HelpInfo.GENERAL_Cycle);
            break;
        default:
            assert(false): "invalid phase";
        }
    }

    /**
     * Returns null when there is no Phase II ID, when status is disabled, or when the server
     * returns null. Callers also treat a negative result as no cycle.
     */
    private Integer lookupPhase2CycleFromDB() {
        Integer lCycle = null;
        Integer lPropID = getPhase2ID();
        if (lPropID != null && AbstractTinaController.isStatusEnabled()) {
            lCycle = APTServers.hstStatus(false).lookupCycleNumberFromDB(lPropID);
        }
        return lCycle;
    }

    public Boolean isLarge() {
        HstProposalPhase lPhase = getProposalPhase();
        if (lPhase == null) {
            return false;
        }

        if (HstProposalPhase.PHASE1MODE == lPhase) {
            Phase1ProposalSize lP1Size = fPhase1ProposalInformation.getPhase1ProposalSize();
            if (lP1Size == null) {
                return false;
            }

            if (Phase1ProposalSize.LARGE == lP1Size) {
                return true;
            }
            return false;
        }

        if (HstProposalPhase.PHASE2MODE == lPhase) {
            Phase2ProposalSize lP2Size = fPhase2ProposalInformation.getPhase2ProposalSize();
            if (lP2Size == null) {
                return false;
            }

            if (Phase2ProposalSize.LARGE_CYCLE19 == lP2Size || Phase2ProposalSize.LARGE_CYCLE20 == lP2Size || Phase2ProposalSize.LARGE_CYCLE21 == lP2Size) {
                return true;
            }
            return false;

        }
        return false;
    }

    public String getExclusiveAccessPeriodSelection() {
        return fPhase1ProposalInformation.getExclusiveAccessPeriodSelection();
    }

    public String getExclusiveAccessPeriodResolveDefault() {
        return fPhase1ProposalInformation.getExclusiveAccessPeriodResolveDefault();
    }

    /**
     * These wrappers turn a missing orbit count into 0, so callers get primitive ints.
     */
    public int getThisCyclePrimary() {
        return Optional.ofNullable(fOrbitEstimates.getThisCyclePrimary()).orElse(0);
    }

    public int getThisCycleParallel() {
        return Optional.ofNullable(fOrbitEstimates.getThisCycleParallel()).orElse(0);
    }

    public int getFutureCyclePrimary(int iOffset) {
        return Optional.ofNullable(fOrbitEstimates.getFutureCyclePrimary(iOffset)).orElse(0);
    }

    public int getFutureCycleParallel(int iOffset) {
        return Optional.ofNullable(fOrbitEstimates.getFutureCycleParallel(iOffset)).orElse(0);
    }

    public boolean hasFutureCycleRequest() {
        return fOrbitEstimates.hasFutureCycleRequest();
    }

    public int getLatestFutureCycle() {
        return fOrbitEstimates.getLatestFutureCycle();
    }

    public boolean isLongTermMonitoring() {
        return fPhase1ProposalInformation.isLongTermMonitoring();
    }

    public int getAbstractMaxLength() {
        final boolean lPhaseI = HstProposalPhase.PHASE1MODE == getProposalPhase();

        boolean lGrandfatheredCycle;
        try {
            final int FIRST_CYCLE = 19;
            Integer lCycle = Integer.parseInt(getCycle());
            lGrandfatheredCycle = lCycle < FIRST_CYCLE;
        } catch (NumberFormatException e) {
            lGrandfatheredCycle = false;
        }

        return lPhaseI && !lGrandfatheredCycle ? 1700 : 0;
    }

    public int getTotalOrbitsParallel() {
        // GO/DD reports only this cycle's parallel orbits; every other category reports the
        // estimates' total.
        return "GO/DD".equals(getCategory()) ? getThisCycleParallel() : fOrbitEstimates.getTotalParallel();
    }

    /**
     * Create an empty principal investigator.
     */
    @Override
    protected HstPrincipalInvestigator createPrincipalInvestigator() {
        HstPrincipalInvestigator lPI = new HstPrincipalInvestigator();
        return lPI;
    }

    @Override
    public HstPrincipalInvestigator getPrincipalInvestigator() {
        return (HstPrincipalInvestigator) super.getPrincipalInvestigator();
    }

    /**
     * Create an empty CoInvestigator.
     */
    public CoInvestigator createCoInvestigator() {
        HstCoInvestigator lInvestigator = new HstCoInvestigator();
        // The new CoI gets the document's phase only when this element is attached to a document;
        // otherwise it keeps its own default.
        if (getTinaDocument() != null) {
            lInvestigator.propagateEditingMode(getTinaDocument().getProposalPhase());
        }
        return lInvestigator;

    }

    /**
     * Create a CoInvestigator from a Dom Element.
     */
    public CoInvestigator createCoInvestigator(Element iElement) {
        HstCoInvestigator lInvestigator = new HstCoInvestigator(iElement);
        // Unlike the no-argument version, this one calls getTinaDocument without a null check, so
        // it needs an attached document.
        lInvestigator.propagateEditingMode(getTinaDocument().getProposalPhase());
        return lInvestigator;
    }

    /**
     * Clears the element and re-adds the description, team expertise and ToO activations.
     */
    @Override
    public void clear() {
        // The base clear comes first. Then the description and team expertise are inserted again
        // at positions 0 and 1, and the ToO activations are appended.
        super.clear();
        insert(fProposalDescription, 0, true);
        insert(fTeamExpertise, 1, true);
        add(fToOActivations, true);
    }


    /**
     * @return the Proposal_Information section of the prop file.
     */
    public String propFileProposalInfo() {
        StringBuffer lInfo = new StringBuffer();
        String lTitle = getTitle();
        // The ID comes from the document's Phase II ID rather than this element's field.
        Integer lPhase2ID = getTinaDocument().getPhase2ID();
        Integer lBelsavelEditNumber = getBelsavelEditNumber();
        String lAvailability = getPhase2Information().getActualAvailability();

        lInfo.append("Proposal_Information\n");
        lInfo.append("              Title: ");
                if (lTitle != null) {
                    lInfo.append(lTitle);
                }
        lInfo.append("\n");
        lInfo.append("        Proposal_ID:");
        if (lPhase2ID != null) {
            lInfo.append(" " + lPhase2ID);
        }
        lInfo.append("\n");
        // A pure-parallel proposal gets "/PAR" after the category, for example "GO/PAR".
        if (getPureParallelProposal() != null && getPureParallelProposal()) {
            lInfo.append("  Proposal_Category: " + getCategory() + "/PAR\n");
        } else {
            lInfo.append("  Proposal_Category: " + getCategory() + "\n");
        }
        lInfo.append("              Cycle: " + getCycle() + "\n");

        // Avail_Ok is written only when an availability is set and differs from "SUPPORTED".
        if (lAvailability != null && lAvailability.compareTo("SUPPORTED") != 0) {
            lInfo.append("           Avail_Ok: YES\n");
        }

        // The edit-number line and the blank line after it appear only when an edit number exists.
        if (lBelsavelEditNumber != null) {
            lInfo.append("  BelsaVel_Edit_Number: " + lBelsavelEditNumber + "\n\n");
        }

        return lInfo.toString();
    }

    /**
     * @param oPropFileWriter the writer for the prop file
     */
    public void propFileWriter(FileWriter oPropFileWriter) {
        String lAbstract = getAbstract();
        HstProposalDescription lQuestions = getProposalDescription();
        List<CoInvestigator> lCois = getCoInvestigators();
        // Sections are written in this order: proposal information, investigators, abstract,
        // questions. An IOException is printed, and whatever was written before it stays in the
        // file.
        try {
            oPropFileWriter.write(propFileProposalInfo());
            oPropFileWriter.write("\nInvestigators\n\n");
            if (getPrincipalInvestigator() != null) {
                getPrincipalInvestigator().propFileWriter(oPropFileWriter);
            }
            if (lCois != null) {
                // Each CoI is cast to HstCoInvestigator, so this list must hold only that type.
                Iterator iter = lCois.iterator();
                while(iter.hasNext()) {
                    ((HstCoInvestigator) iter.next()).propFileWriter(oPropFileWriter);
                }
            }
            oPropFileWriter.write("Abstract:\n");
            if (lAbstract != null) {
                oPropFileWriter.write(lAbstract + "\n\n");
            }

            oPropFileWriter.write("\nQuestions\n\n");
            if (lQuestions != null) {
                lQuestions.propFileWriter(oPropFileWriter);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param iListproExporter the listpro exporter to write to
     */
    public void listproFileWriter(ExportListpro iListproExporter) throws IOException {
        // This writes a fixed-width header block. The program number is right-aligned in 5
        // columns, and each section ends with lSeparator.
        String lSeparator = "------------------------------------------------------------------------------------\n";

        String lTitle = getTitle();
        HstProposalSpecification lProp = getTinaDocument();
        Integer lPhase2ID = lProp.getPhase2ID();
        String lVersion = AbstractTinaController.getProposalLibraryVersion();
        String lCheckinDate = AbstractTinaController.getProposalCheckinDate();
        Integer lBelsavelEditNumber = getBelsavelEditNumber();
        String lAbstract = getAbstract();
        HstProposalDescription lQuestions = getProposalDescription();
        List<CoInvestigator> lCois = getCoInvestigators();

        // Page numbering restarts with this block.
        iListproExporter.resetPageNumbers();
        iListproExporter.writeListproNewPageHeader();
        iListproExporter.write(String.format("                  HUBBLE SPACE TELESCOPE OBSERVING PROGRAM %5d%n%n", lPhase2ID));
        iListproExporter.write(String.format("Version: %3s  Check-in Time: %-25s  BelsaVel Edit Number: %-6s%n%n", lVersion, lCheckinDate,
                (lBelsavelEditNumber == null) ? "<none>" : lBelsavelEditNumber));

        iListproExporter.write("Title\n");
        if (lTitle != null) {
            iListproExporter.write(String.format("%-80s%n", lTitle));
        }
        iListproExporter.write(lSeparator);

        iListproExporter.write("Type             Cycle\n");
        String lCategory = getCategory();
        // As in the prop file, pure-parallel proposals get "/PAR" appended. The category is
        // left-aligned in 16 columns and the cycle in 9.
        if (getPureParallelProposal() != null && getPureParallelProposal()) {
            lCategory = lCategory + "/PAR";
        }
        iListproExporter.write(String.format("%-16s %-9s%n", lCategory, getCycle()));
        iListproExporter.write(lSeparator);

        // "Investigators" is padded to 80 columns, and "Contact?" is right-aligned in 93 columns
        // on the next line.
        iListproExporter.write(String.format("%-80s%n%93s%n", "Investigators", "Contact?"));

        PrincipalInvestigator lInvestigator = getPrincipalInvestigator();
        String[] lInvData = { "", lInvestigator.getInvestigatorType() + ":", lInvestigator.getFullName(), lInvestigator.getInstitution(), "",
                lInvestigator.getContact() ? "Y" : "N" };
        // There is one width per entry of lInvData. The PI row puts the type label after a
        // 3-column blank; CoI rows use widths 2 and 4 for those first two columns, keeping the
        // same total.
        int[] lInvCols = { 3, 3, 33, 42, 2, 1 };
        iListproExporter.write(StringUtils.getColumnatedStrings(lInvData, lInvCols).toString());

        Iterator iter = lCois.iterator();
        while (iter.hasNext()) {
            CoInvestigator lCoInvestigator = (CoInvestigator)iter.next();
            String[] lCoInvData = { "", lCoInvestigator.getInvestigatorType() + ":", lCoInvestigator.getFullName(), lCoInvestigator.getInstitution(),
                    "", lCoInvestigator.getContact() ? "Y" : "N" };
            int[] lCoInvCols = { 2, 4, 33, 42, 2, 1 };
            iListproExporter.write(StringUtils.getColumnatedStrings(lCoInvData, lCoInvCols).toString());
        }
        iListproExporter.write("\n" + lSeparator);

        iListproExporter.write("Abstract\n\n");
        if (lAbstract != null) {
            // The abstract is broken into lines of up to 84 characters, and each line is padded to
            // 84.
            Vector<String> lBroken = StringUtils.breakLine(lAbstract, 84);
            for (String lLine : lBroken) {
                iListproExporter.write(String.format("%-84s%n", lLine));
            }
        }
        iListproExporter.write(lSeparator);

        if (lQuestions != null) {
            lQuestions.listproFileWriter(iListproExporter);
        }

        iListproExporter.write(lSeparator + "\n");
    }

    public HstTargetOfOpportunityActivations getTargetOfOpportunityActivations() {
        return fToOActivations;
    }

    /*===============================================================================*
     * Xml Parsing and Serialization
     *===============================================================================*/

    @Override
    public void initializeFromDom(Element iElement) {
        // The base class reads its own attributes first. An attribute that is absent leaves the
        // current value, so defaults from the constructor survive.
        super.initializeFromDom(iElement);

        Attribute lAttribute;

        // setCategory fires a category change, so propertyChange may reconfigure categories and
        // targets during loading when a parent is present.
        lAttribute = iElement.getAttribute(CATEGORY);
        if (lAttribute != null) {
            setCategory(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("SnapPriority");
        if (lAttribute != null) {
            fSnapPriority.setValueFromSerializationString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("PureParallelProposal");
        if (lAttribute != null) {
            // Boolean.valueOf gives true only for "true", ignoring case; any other text gives
            // false.
            setPureParallelProposal(Boolean.valueOf(lAttribute.getValue()));
        }

        lAttribute = iElement.getAttribute("Cycle");
        if (lAttribute != null) {
            // An unparsable Cycle or BelsaVelEditNumber attribute is printed and skipped, leaving the
            // previous value.
            try {
                setCycle(lAttribute.getIntValue());
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }

        lAttribute = iElement.getAttribute("BelsaVelEditNumber");
        if (lAttribute != null) {
            try {
                setBelsavelEditNumber(lAttribute.getIntValue());
            } catch (DataConversionException ex) {
                ex.printStackTrace();
            }
        }

        // The controller's BelsaVel edit number overrides the one from the element.
        if (AbstractTinaController.getBelsaVelEditNumber() != null) {
            // When the controller has an edit number, it replaces both the element's value and the
            // constructor default.
            setBelsavelEditNumber(Integer.valueOf(AbstractTinaController.getBelsaVelEditNumber()));
        }

        // Each child element is optional. A missing one leaves that section as constructed.
        Element lElement = iElement.getChild("Questions");
        if (lElement != null) {
            fProposalDescription.initializeFromDom(lElement);
        }

        lElement = iElement.getChild("TeamExpertise");
        if (lElement != null) {
            fTeamExpertise.initializeFromDom(lElement);
        }

        lElement = iElement.getChild("Orbits");
        if (lElement != null) {
            fOrbitEstimates.initializeFromDom(lElement);
        }

        lElement = iElement.getChild("TargetOfOpportunityActivations");
        if (lElement != null) {
            fToOActivations.initializeFromDom(lElement);
        }

        lElement = iElement.getChild("Phase1ProposalInformation");
        if (lElement != null) {
            fPhase1ProposalInformation.initializeFromDom(lElement);
        }

        lElement = iElement.getChild("Phase2ProposalInformation");
        if (lElement != null) {
            fPhase2ProposalInformation.initializeFromDom(lElement);
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        // Attributes come before child elements: category, SNAP priority, pure-parallel flag,
        // cycle and edit number. Then the description, team expertise, orbits, ToO activations and
        // the two phase sections follow.
        super.initializeDomElement(iElement);

        if (getCategoryAsString() != null) {
            iElement.setAttribute(CATEGORY, getCategoryAsString());
        }

        // SNAP priority is written only when the field is specified.
        if (fSnapPriority.isSpecified()) {
            iElement.setAttribute("SnapPriority", fSnapPriority.getValueAsSerializationString());
        }

        // Outside approved phases, writing the element also recomputes the pure-parallel flag from
        // the orbit estimates, so serialising changes the model.
        if (!getProposalPhase().isApproved()) {
            setPureParallelProposal(fOrbitEstimates.isOnlyParallel());
        }

        if (getPureParallelProposal() != null) {
            iElement.setAttribute("PureParallelProposal", getPureParallelProposal().toString());
        }

        if (getCycle() != null) {
            iElement.setAttribute("Cycle", getCycle().toString());
        }

        if (getBelsavelEditNumber() != null) {
            iElement.setAttribute("BelsaVelEditNumber", getBelsavelEditNumber().toString());
        }

        if (fProposalDescription != null) {
            iElement.addContent(fProposalDescription.getDomElement());
        }

        // Team expertise is written only when its text is non-empty.
        if (!StringUtils.isNullOrEmpty(getTeamExpertiseElement().getTeamExpertise())) {
            iElement.addContent(fTeamExpertise.getDomElement());
        }

        // AR proposals omit the Orbits element.
        if (!"AR".equals(getCategory()) && (fOrbitEstimates != null)) {
            iElement.addContent(fOrbitEstimates.getDomElement());
        }

        if (fToOActivations != null) {
            iElement.addContent(fToOActivations.getDomElement());
        }

        if (fPhase1ProposalInformation != null) {
            iElement.addContent(fPhase1ProposalInformation.getDomElement());
        }

        if (fPhase2ProposalInformation != null) {
            iElement.addContent(fPhase2ProposalInformation.getDomElement());
        }
    }

    /**
     * Convenience method to handle the proper propagation of the editing
     * mode from the document to the questions, the PI and the CoIs. It doesn't
     * error check, so the caller should be sure that the PI is a
     * HstPrincipalInvestigator.
     *
     * @param iEditingMode
     */
    protected void propagateEditingMode(HstProposalPhase iEditingMode) {
        //propagate to Questions composite as well.
        fProposalDescription.propagateEditingMode(iEditingMode);
        ((HstPrincipalInvestigator) fPrincipalInvestigator).propagateEditingMode(iEditingMode);
        // Only HstCoInvestigator children receive the mode. configureCategories runs afterwards,
        // so the category list and properties follow the new mode.
        Iterator<TinaDocumentElement> children = getChildren(ALL).iterator();
        while (children.hasNext()) {
            TinaDocumentElement lElement = children.next();
            if (lElement instanceof HstCoInvestigator) {
                ((HstCoInvestigator) lElement).propagateEditingMode(iEditingMode);
            }
        }
        configureCategories(iEditingMode);
    }

    protected void configureCategories(HstProposalPhase iEditingMode) {
        if (iEditingMode.equals(HstProposalPhase.PHASE1MODE)) {
            CATEGORIES = PHASE1CATEGORIES;
            fCategory.setLegalValues(CATEGORIES);
            String lCategory = getCategory();
            fProposalDescription.setActive(false);
            TinaField[] lPhase1Props = fPhase1ProposalInformation.getProperties(lCategory);
            if (GO_CATEGORY.equals(lCategory) || "GO/DD".equals(lCategory)) {
                lPhase1Props = ArrayUtils.addArrays(fOrbitEstimates.getProperties(lCategory), lPhase1Props);
            }
            setProperties(ArrayUtils.<TinaField> addArrays(fPhase1Properties, lPhase1Props));
        } else if (iEditingMode.equals(HstProposalPhase.PHASE2MODE)) {
            // Phase II restores the Phase II category list and shows the description with the
            // Phase II fields.
            CATEGORIES = PHASE2CATEGORIES;
            fCategory.setLegalValues(CATEGORIES);
            fProposalDescription.setActive(true);
            setProperties(ArrayUtils.addArrays(fPhase2Properties, fPhase2ProposalInformation.getProperties()));
        }
    }

    @Override
    public HstProposalSpecification getParent() {
        return (HstProposalSpecification) super.getParent();
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        String lPropName = iEvent.getPropertyName();

        // When the category changes and we have a document, reconfigure the categories,
        // restricted availability, target reference frames and the MCT check.
        if ((lPropName == CATEGORY) || (lPropName == "GO-Archival")) {
            // Category handling needs a parent document. Without one, category events are only
            // forwarded.
            if (getParent() != null) {
                HstProposalPhase lEditingMode = getParent().getProposalPhase();
                String lCategory = getCategory();
                // Categories are reconfigured on a category change only outside Phase II. In Phase
                // II only the restricted flag, targets and MCT diagnostic update.
                if (lEditingMode != HstProposalPhase.PHASE2MODE) {
                    configureCategories(lEditingMode);
                }

                // Calibration, engineering and SM categories allow restricted availability.
                boolean lAllowRestricted = ((lCategory != null) && (lCategory.startsWith("CAL") || lCategory.startsWith("ENG")
                 || lCategory.startsWith("SM")));
                // For example, "CAL/ACS" and "ENG/SC" give true, while "GO" and a null category
                // give false.
                fPhase2ProposalInformation.setAllowRestrictedAvaiability(lAllowRestricted);
                configureTargetReferenceFrames();
                multiCycleTreasuryCantBeSpecifiedUnlessGO();
            }
        } else if (lPropName == CYCLE) {
            configureTargetReferenceFrames();
        }

        // Everything we receive, should be propagated upward, not just what we need.
        if (iEvent.getSource() != this) {
            // The event is re-fired with this object as its source. When this object's own
            // listener receives it again, the source check stops a second re-fire.
            firePropertyChange(new PropertyChangeEvent(this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
        }

    }

    /**
     * Both cycle lists are refreshed from the active cycles, and the constraint then runs directly
     * to reapply the list for the current phase.
     */
    public void updateLegalCycleValues() {
        fPhase1Cycles.clear();
        fPhase1Cycles.addAll(ProposalDates.getActiveCycles());
        fPhase2Cycles.clear();
        fPhase2Cycles.addAll(ProposalDates.getActiveCycles());
        fConfigureCycleConstraint.run();
    }

    @CosiConstraint(priority = 20)
    private void ensureCorrectPhase1Cycle() {
        // This diagnostic is only a warning within BelsaVel.
        Severity lSeverity = AbstractTinaController.isBelsavelMode() ? Severity.WARNING : Severity.ERROR;
        boolean lDiagNeeded = false;
        if (getProposalPhase().equals(HstProposalPhase.PHASE1MODE)) {
            if ("GO/DD".equals(getCategory())) {
                // In Phase I, GO/DD may use the previous or the current cycle (33 or 34), while
                // every other category must use the current cycle (34). In BelsaVel mode the same
                // condition is only a warning.
                lDiagNeeded = !(PREVIOUS_CYCLE.equals(Integer.parseInt(getCycle())))
                        && !(CURRENT_CYCLE.equals(Integer.parseInt(getCycle())));
            } else {
                // For example, GO with cycle 33 needs the diagnostic, while GO/DD with cycle 33
                // does not.
                lDiagNeeded = !(CURRENT_CYCLE.equals(Integer.parseInt(getCycle())));
            }
        }
        // The message argument is the current cycle as text.
        DiagnosticManager.ensureDiagnostic(fCycle, HstDiagnosticText.INVALID_PHASE_1_CYCLE, this, lSeverity, lDiagNeeded, new Object[] { String.valueOf(CURRENT_CYCLE) });
    }

    @CosiConstraint
    private void multiCycleTreasuryCantBeSpecifiedUnlessGO() {
        // A set MCT flag is made editable so that the user can clear it. The error stays attached
        // for as long as the flag is true.
        if (fPhase1ProposalInformation.isMultiCycleTreasury()) {
            fPhase1ProposalInformation.fIsMultiCycleTreasury.setEditable(true);
        }
        DiagnosticManager.ensureDiagnostic(fPhase1ProposalInformation.fIsMultiCycleTreasury, "Is MultiCycleTreasury Legal", this,
                Diagnostic.ERROR, "MCT can not be legally specified in this release of APT.", null, fPhase1ProposalInformation.isMultiCycleTreasury());
    }

    /**
     * Dynamically reconfigure the position properties of all fixed targets in the document
     * when in Phase II. This is called when the cycle or category changes.
     */
    protected void configureTargetReferenceFrames() {
        if (getProposalPhase() == HstProposalPhase.PHASE2MODE) {
            // This requires a parent document in Phase II, and casts each fixed target to
            // HstFixedTarget before reconfiguring it.
            HstTargets lAllTargets = getParent().getTargets();
            for (FixedTarget lFixedTarg : lAllTargets.getFixedTargets()) {
                ((HstFixedTarget) lFixedTarg).configurePositionProperties();
            }
        }
    }

    @CosiConstraint(priority = 20)
    protected void cosiInvestigatorsFromBelsaVel() {
        // The lookup runs only with status enabled, an approved phase, and a known category and
        // proposal ID.
        if (AbstractTinaController.isStatusEnabled() && getProposalPhase().isApproved() && (getCategory() != null) && (getProposalID() != null)) {
            // The list is cleared before the lookup, so a null result leaves it empty and logs an
            // error.
            fBelsaVelInvestigators.clear();
            Set<String> lInvestigators = APTServers.proper(false).getInvestigators(APTServers.Mission.HST, getProposalID(), getCategory());
            if (lInvestigators != null) {
                fBelsaVelInvestigators.addAll(lInvestigators);
            } else {
                MessageLogger.getInstance().writeError(this, "Error looking up investigators");
            }
        }
    }

    @Override
    public Element getDomElement() {
        // The root element is named "ProposalInformation"; its attributes and children come from
        // initializeDomElement.
        Element lElement = new Element("ProposalInformation");
        initializeDomElement(lElement);
        return lElement;
    }

    // Property name accessors
    public String getPhase2IdPropertyName() {
        return PHASE2ID;
    }

    public String getPureParallelProposalPropertyName() {
        return "Pure Parallel Proposal";
    }

    public String getCategoryPropertyName() {
        return CATEGORY;
    }

    public String getCyclePropertyName() {
        return CYCLE;
    }

    /**
     * The BelsaVel edit number field is skipped when differences are listed.
     */
    @Override
    protected boolean diffFields(DifferenceManager manager, TinaField iField1, TinaField iField2) {
        // Keep the BelsaVel edit number out of the diffs.

        if (iField1 == fBelsaVelEditNumber || iField2 == fBelsaVelEditNumber) {
            // The edit-number field is dropped whichever side of the comparison it appears on.
            return false;
        } else {
            return super.diffFields(manager, iField1, iField2);
        }
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        return (HstProposalSpecification) super.getTinaDocument();
    }

    protected Integer lookupBelsaVelEditNumberFromDB() {
        Integer lBelsaVelEditNumber = null;
        Integer lPropId = getProposalID();
        int lPropIDValue = 0;
        // Only IDs above 1000, and only with status enabled, reach the server. Otherwise the
        // result is null and nothing is logged.
        if (lPropId != null) {
            lPropIDValue = lPropId.intValue();
            if (AbstractTinaController.isStatusEnabled() && lPropIDValue > 1000) {

                lBelsaVelEditNumber = APTServers.hstStatus(false).lookupBelsaVelEditNumberFromDB(lPropIDValue);
                // A null answer from the server is logged and returned as null.
                if (lBelsaVelEditNumber == null) {
                    MessageLogger.getInstance().writeError(this, "Failed Looking Up BelsaVel Edit Number");
                }
            }
        }
        return lBelsaVelEditNumber;
    }


    /**
     * Asks the status server for the orbits allocated to the proposal and its same-cycle
     * relatives, then converts that number to a size for the given cycle.
     */
    public static final ProposalSizeProvider PROVIDED_BY_STATUS_SERVER = new ProposalSizeProvider() {
        @Override
        public Phase2ProposalSize getProposalSize(int iProposalNumber, int iCycle) {
            try {
                // Without status, and after any exception, the result is UNKNOWN rather than an
                // exception.
                if (AbstractTinaController.isStatusEnabled()) {
                    int lOrbitAllocation = APTServers.hstStatus(false).getOrbitsForProposalAndThisCycleRelatives(iProposalNumber);
                    MessageLogger.getInstance().writeDebug(this, "Proposal " + iProposalNumber + " and its same cycle relatives have " + lOrbitAllocation + " orbits allocated");
                    return Phase2ProposalInformation.calculatePhaseIIProposalSize(lOrbitAllocation, iCycle);
                } else {
                    return Phase2ProposalSize.UNKNOWN;
                }
            }
            catch (Exception e) {
                // Any failure leaves the size unknown.
                e.printStackTrace();
                return Phase2ProposalSize.UNKNOWN;
            }
        }
    };

    /**
     * A non-static inner class: it reads the outer object's cycle and document, so it exists only
     * inside an HstProposalInformation.
     */
    public class HstTargetOfOpportunityActivations extends TargetOfOpportunityActivations {
        private static final String XMLNAME = "TargetOfOpportunityActivations";
        private static final String NON_DISRUPTIVE = "NonDisruptive";
        private static final String DISRUPTIVE = "Disruptive";
        private static final String ULTRA_DISRUPTIVE = "UltraDisruptive";
        private static final String FLEX = "Flex";

        /**
         * The constructor is private, so only the outer class creates it. All four counts share
         * one help topic.
         */
        private HstTargetOfOpportunityActivations() {
            fNumActivationsNonDisrupt.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
            fNumActivationsDisrupt.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
            fNumActivationsUltraDisrupt.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);
            fNumActivationsFlex.setHelpInfo(HstPhase1HelpInfo.SPECIAL_REQUIREMENTS_FLAGS);

            Cosi.completeInitialization(this, HstTargetOfOpportunityActivations.class);
        }

        public boolean isFlexEnabled() {
            return true;
        }

        public boolean isEnabled() {
            // Only cycles after 30 have ToO activations: 31 gives true, 30 gives false.
            return getCycleNumber() > 30;
        }

        public boolean hasNonDisruptiveToO() {
            // In Phase I, each observation's ToO text is compared. In Phase II, each visit's
            // requirements are tested with the given predicate. Each flag is false when
            // activations are disabled.
            return isEnabled() && (isPhaseOne()
                    ? isPhase1ToOMatching("Yes (Non Disruptive)")
                    : isPhase2ToOMatching(VisitRequirements::isTargetOfOpNonDisruptive));
        }

        public boolean hasDisruptiveToO() {
            return isEnabled() && (isPhaseOne()
                    ? isPhase1ToOMatching("Yes (Disruptive)")
                    : isPhase2ToOMatching(VisitRequirements::isTargetOfOpDisruptive));
        }

        public boolean hasUltraDisruptiveToO() {
            return isEnabled() && (isPhaseOne()
                    ? isPhase1ToOMatching("Yes (Ultra Disruptive)")
                    : isPhase2ToOMatching(VisitRequirements::isTargetOfOpUltraDisruptive));
        }

        public boolean hasFlexToO() {
            return isEnabled() && (isPhaseOne()
                    ? isPhase1ToOMatching("Yes (Flex Day)")
                    : isPhase2ToOMatching(VisitRequirements::getTargetOfOpFlexDay));
        }

        private boolean isPhase1ToOMatching(String iType) {
            // The observation's text must equal the given label exactly.
            return getObservations().stream()
                    .map(Phase1Observation::getTargetOfOpportunity)
                    .anyMatch(type -> type.equals(iType));
        }

        private boolean isPhase2ToOMatching(Predicate<VisitRequirements> iPredicate) {
            return getVisits().stream()
                    .map(VisitSpecification::getRequirements)
                    .anyMatch(iPredicate);
        }

        // Accessor methods to get either the phase 1 or phase 2 objects

        private Optional<HstProposalSpecification> getProposalSpecification() {
            // The document may be absent, so the accessors below fall back to "not Phase I" and
            // empty lists.
            return Optional.ofNullable(HstProposalInformation.this.getTinaDocument());
        }

        /**
         * With no document the object is treated as not in Phase I, so the has...ToO methods take
         * the Phase II path over an empty visit list and return false.
         */
        private boolean isPhaseOne() {
            return getProposalSpecification()
                    .filter(HstProposalSpecification::isPhaseOne)
                    .isPresent();
        }

        private List<Phase1Observation> getObservations() {
            return getProposalSpecification()
                    .map(prop -> prop.getObservations().getChildren(Phase1Observation.class))
                    .orElse(Collections.emptyList());
        }

        private List<VisitSpecification> getVisits() {
            return getProposalSpecification()
                    .map(prop -> prop.getChildren(VisitSpecification.class))
                    .orElse(Collections.emptyList());
        }

        // Get the number of activations, convert to string, set as an attribute

        @Override
        public Element getDomElement() {
            Element lElement = new Element(XMLNAME);
            initializeDomElement(lElement);
            return lElement;
        }

        /**
         * Only counts that are present are written as attributes; an absent count produces no
         * attribute.
         */
        protected void initializeDomElement(Element iElement) {
            getNumActivationsNonDisrupt().map(String::valueOf).ifPresent(num -> iElement.setAttribute(NON_DISRUPTIVE, num));
            getNumActivationsDisrupt().map(String::valueOf).ifPresent(num -> iElement.setAttribute(DISRUPTIVE, num));
            getNumActivationsUltraDisrupt().map(String::valueOf).ifPresent(num -> iElement.setAttribute(ULTRA_DISRUPTIVE, num));
            getNumActivationsFlex().map(String::valueOf).ifPresent(num -> iElement.setAttribute(FLEX, num));
        }

        // Read activation information from XML

        public void initializeFromDom(Element iElement) {
            // An absent attribute leaves the count unchanged. Non-numeric text makes
            // Integer.parseInt throw NumberFormatException.
            Optional.ofNullable(iElement.getAttributeValue(NON_DISRUPTIVE)).map(Integer::parseInt).ifPresent(this::setNumActivationsNonDisrupt);
            Optional.ofNullable(iElement.getAttributeValue(DISRUPTIVE)).map(Integer::parseInt).ifPresent(this::setNumActivationsDisrupt);
            Optional.ofNullable(iElement.getAttributeValue(ULTRA_DISRUPTIVE)).map(Integer::parseInt).ifPresent(this::setNumActivationsUltraDisrupt);
            Optional.ofNullable(iElement.getAttributeValue(FLEX)).map(Integer::parseInt).ifPresent(this::setNumActivationsFlex);
        }

        // Totals the activations of the Phase I observations by ToO type.

        @CosiConstraint
        private void cosiNumberOfActivations() {
            int lNumNonDisrupt = 0;
            int lNumDisrupt = 0;
            int lNumUltraDisrupt = 0;
            int lNumFlex = 0;
            for (Phase1Observation lObs : getObservations()) {
                final int lNum = lObs.getNumberOfActivations();
                switch (lObs.getTargetOfOpportunity()) {
                    case "Yes (Non Disruptive)": lNumNonDisrupt += lNum; break;
                    case "Yes (Disruptive)": lNumDisrupt += lNum; break;
                    case "Yes (Ultra Disruptive)": lNumUltraDisrupt += lNum; break;
                    case "Yes (Flex Day)": lNumFlex += lNum; break;
                    // Any other ToO value is not counted.
                    default:
                }
            }

            // Set the usage total here
            if (lNumNonDisrupt > 0) {
                // Only positive totals are set, so a total of 0 leaves the field as it is.
                fNumActivationsNonDisrupt.set(lNumNonDisrupt);
            }
            if (lNumDisrupt > 0) {
                fNumActivationsDisrupt.set(lNumDisrupt);
            }
            if (lNumUltraDisrupt > 0) {
                fNumActivationsUltraDisrupt.set(lNumUltraDisrupt);
            }
            if (lNumFlex > 0) {
                fNumActivationsFlex.set(lNumFlex);
            }
        }
    }

}
