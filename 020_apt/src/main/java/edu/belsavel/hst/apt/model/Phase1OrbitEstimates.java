/*
 * Holds a proposal's orbit requests as ten constrained integer fields: a primary and a parallel
 * count for the current cycle and for each of four later cycles. The default constructor builds
 * the fields, installs them as properties and finishes Cosi setup, and the DOM constructor then
 * overlays any attribute values. How many later cycles count comes from the parent
 * HstProposalInformation (0, 2 or 4 via getAllowedFutureCycles), and the sums and latest-cycle
 * scan use that limit. Writing to XML picks which attributes to emit from the parent's category,
 * and a Cosi constraint keeps a per-cycle warning when parallel orbits exceed primary ones.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class Phase1OrbitEstimates extends AbstractTinaDocumentElement {

    /**
     * Shared by every instance and stays null if the static loader below fails, in which case
     * getIcon returns null.
     */
    protected static ImageIcon sIcon = null;

    static {
        //-------------------------------------------------------------------------------------------------------
        // LOAD THE ICON, IF WE CAN
        //-------------------------------------------------------------------------------------------------------
        try {
            // Any exception while locating or building the icon is swallowed, so class loading
            // still succeeds and the class simply has no icon.
            sIcon = new ImageIcon(Phase1OrbitEstimates.class.getResource("/resources/images/OrbitEstimatesIcon.gif"));
        } catch (Exception ex) {
            ; // if something goes wrong...oh well, never mind!
        }
    }

    static {
        // Runs once at class load so FormFactory has a builder for this element type before any
        // form for it is requested.
        FormFactory.registerFormBuilder(Phase1OrbitEstimates.class, new DefaultHstFormBuilder<Phase1OrbitEstimates>());
    }
    //-------------------------------------------------------------------------------------------------------
    // PUBLIC CONSTANTS
    //-------------------------------------------------------------------------------------------------------
    public static final String XMLNAME = "Orbits";
    /**
     * Display names, passed to each CosiConstrainedInt as its field name; they are not the names
     * used in the XML.
     */
    public static final String THIS_CYCLE_PRIMARY = "Primary Orbits This Cycle";
    public static final String THIS_CYCLE_PARALLEL = "Parallel Orbits This Cycle";
    public static final String CYCLE_PLUS1_PRIMARY = "Primary Orbits Cycle Plus 1";
    public static final String CYCLE_PLUS1_PARALLEL = "Parallel Orbits Cycle Plus 1";
    public static final String CYCLE_PLUS2_PRIMARY = "Primary Orbits Cycle Plus 2";
    public static final String CYCLE_PLUS2_PARALLEL = "Parallel Orbits Cycle Plus 2";
    public static final String CYCLE_PLUS3_PRIMARY = "Primary Orbits Cycle Plus 3";
    public static final String CYCLE_PLUS3_PARALLEL = "Parallel Orbits Cycle Plus 3";
    public static final String CYCLE_PLUS4_PRIMARY = "Primary Orbits Cycle Plus 4";
    public static final String CYCLE_PLUS4_PARALLEL = "Parallel Orbits Cycle Plus 4";
    //-------------------------------------------------------------------------------------------------------
    // PRIVATE CONSTANTS
    //-------------------------------------------------------------------------------------------------------
    private static final String THIS_CYCLE_PRIMARY_DOM = "ThisCycle2GyroPrimary";
    /**
     * XML attribute names read by initializeFromDom and written by initializeDomElement; renaming
     * one means attributes stored under the old name are no longer read back.
     */
    private static final String THIS_CYCLE_PARALLEL_DOM = "ThisCycle2GyroParallel";
    private static final String CYCLE_PLUS1_PRIMARY_DOM = "NextCycle2GyroPrimary";
    private static final String CYCLE_PLUS1_PARALLEL_DOM = "NextCycle2GyroParallel";
    private static final String CYCLE_PLUS_2_PRIMARY_DOM = "AfterNext2GyroPrimary";
    private static final String CYCLE_PLUS_2_PARALLEL_DOM = "AfterNext2GyroParallel";
    private static final String CYCLE_PLUS_3_PRIMARY_DOM = "CyclePlus3Primary";
    private static final String CYCLE_PLUS_3_PARALLEL_DOM = "CyclePlus3Parallel";
    private static final String CYCLE_PLUS_4_PRIMARY_DOM = "CyclePlus4Primary";
    private static final String CYCLE_PLUS_4_PARALLEL_DOM = "CyclePlus4Parallel";
    //-------------------------------------------------------------------------------------------------------
    // MEMBER VARIABLES
    //-------------------------------------------------------------------------------------------------------
    public final CosiConstrainedInt fThisCyclePrimary = new CosiConstrainedInt(this, THIS_CYCLE_PRIMARY, true, 0, 10000);
    /**
     * The remaining nine are assigned in the constructor, after the default for this-cycle primary
     * is set.
     */
    public final CosiConstrainedInt fThisCycleParallel;
    public final CosiConstrainedInt fCyclePlus1Primary;
    public final CosiConstrainedInt fCyclePlus1Parallel;
    public final CosiConstrainedInt fCyclePlus2Primary;
    public final CosiConstrainedInt fCyclePlus2Parallel;
    public final CosiConstrainedInt fCyclePlus3Primary;
    public final CosiConstrainedInt fCyclePlus3Parallel;
    public final CosiConstrainedInt fCyclePlus4Primary;
    public final CosiConstrainedInt fCyclePlus4Parallel;
    /**
     * Full list of all ten fields, installed as the property set by the constructor and by
     * getProperties("GO").
     */
    protected TinaField<?>[] fProperties;
    /**
     * Reduced set holding only the current-cycle primary and parallel fields, installed by
     * getProperties("GO/DD").
     */
    protected TinaField<?>[] fDDProperties;

    //-------------------------------------------------------------------------------------------------------
    // CONSTRUCTOR - CREATES DEFAULT INSTANCE
    //-------------------------------------------------------------------------------------------------------
    public Phase1OrbitEstimates() {
        //---------------------------------------------------------------------------------------------------
        // This is the "this cycle" primary orbit request.
        //--------------------------------------------------------------------------------------------------
        // Set default value
        fThisCyclePrimary.set(1);
        // These fields get no default value, so their getters return whatever get() yields until a
        // value is set or read from XML.
        fThisCycleParallel = new CosiConstrainedInt(this, THIS_CYCLE_PARALLEL, false, 0, 10000);
        fCyclePlus1Primary = new CosiConstrainedInt(this, CYCLE_PLUS1_PRIMARY, false, 0, 10000);
        fCyclePlus1Parallel = new CosiConstrainedInt(this, CYCLE_PLUS1_PARALLEL, false, 0, 10000);
        fCyclePlus2Primary = new CosiConstrainedInt(this, CYCLE_PLUS2_PRIMARY, false, 0, 10000);
        fCyclePlus2Parallel = new CosiConstrainedInt(this, CYCLE_PLUS2_PARALLEL, false, 0, 10000);
        fCyclePlus3Primary = new CosiConstrainedInt(this, CYCLE_PLUS3_PRIMARY, false, 0, 10000);
        fCyclePlus3Parallel = new CosiConstrainedInt(this, CYCLE_PLUS3_PARALLEL, false, 0, 10000);
        fCyclePlus4Primary = new CosiConstrainedInt(this, CYCLE_PLUS4_PRIMARY, false, 0, 10000);
        fCyclePlus4Parallel = new CosiConstrainedInt(this, CYCLE_PLUS4_PARALLEL, false, 0, 10000);
        // The order here is the order in which the fields are exposed as properties.
        fProperties = new TinaField<?>[]{fThisCyclePrimary, fThisCycleParallel, fCyclePlus1Primary, fCyclePlus1Parallel, fCyclePlus2Primary, fCyclePlus2Parallel, fCyclePlus3Primary, fCyclePlus3Parallel, fCyclePlus4Primary, fCyclePlus4Parallel};
        fDDProperties = new TinaField<?>[]{fThisCyclePrimary, fThisCycleParallel};
        setProperties(fProperties);
        fThisCyclePrimary.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        fThisCycleParallel.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        fCyclePlus1Primary.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        fCyclePlus1Parallel.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        fCyclePlus2Primary.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        fCyclePlus2Parallel.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        fCyclePlus3Primary.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        fCyclePlus3Parallel.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        fCyclePlus4Primary.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        fCyclePlus4Parallel.setHelpInfo(HstPhase1HelpInfo.TOTAL_GO_ORBITS);
        // Last step, after every field exists and the properties are installed, so Cosi sees a
        // fully built element.
        Cosi.completeInitialization(this, Phase1OrbitEstimates.class);
    }

    //-------------------------------------------------------------------------------------------------------
    // CONSTRUCTOR - INSTANCE GIVEN DOM ELEMENT
    //-------------------------------------------------------------------------------------------------------
    public Phase1OrbitEstimates(Element iElement) {
        // Defaults are built first, so an attribute missing from the XML keeps its default; for
        // example this-cycle primary stays 1.
        this();
        initializeFromDom(iElement);
    }

    /**
     * Replaces the element's active property set as a side effect: "GO" installs all ten fields
     * and "GO/DD" only the current-cycle pair. Any other string or null changes nothing, so the
     * result is whichever set a previous call or the constructor installed.
     */
    public TinaField[] getProperties(String iCategory) {
        if (iCategory != null) {
            if (iCategory.equals("GO")) {
                setProperties(fProperties);
            } else if (iCategory.equals("GO/DD")) {
                setProperties(fDDProperties);
            }
        }
        return getProperties();
    }

    @Override
    public Icon getIcon() {
        return sIcon;
    }

    public Integer getThisCyclePrimary() {
        return (Integer) fThisCyclePrimary.get();
    }

    public Integer getThisCycleParallel() {
        return (Integer) fThisCycleParallel.get();
    }

    /**
     * Offsets 1 to 4 pick that later cycle; any other value, including 0 and negatives, falls to
     * the current cycle, which the diagnostics rely on by passing 0.
     */
    public Integer getFutureCyclePrimary(int iOffset) {
        final Integer lPrimaryOrbits;
        switch (iOffset) {
            case 1:
                lPrimaryOrbits = (Integer) fCyclePlus1Primary.get();
                break;
            case 2:
                lPrimaryOrbits = (Integer) fCyclePlus2Primary.get();
                break;
            case 3:
                lPrimaryOrbits = (Integer) fCyclePlus3Primary.get();
                break;
            case 4:
                lPrimaryOrbits = (Integer) fCyclePlus4Primary.get();
                break;
            default:
                lPrimaryOrbits = getThisCyclePrimary();
                break;
        }
        return lPrimaryOrbits;
    }

    /**
     * Same offset mapping as getFutureCyclePrimary, applied to the parallel fields.
     */
    public Integer getFutureCycleParallel(int iOffset) {
        final Integer lParallelOrbits;
        switch (iOffset) {
            case 1:
                lParallelOrbits = (Integer) fCyclePlus1Parallel.get();
                break;
            case 2:
                lParallelOrbits = (Integer) fCyclePlus2Parallel.get();
                break;
            case 3:
                lParallelOrbits = (Integer) fCyclePlus3Parallel.get();
                break;
            case 4:
                lParallelOrbits = (Integer) fCyclePlus4Parallel.get();
                break;
            default:
                lParallelOrbits = getThisCycleParallel();
                break;
        }
        return lParallelOrbits;
    }

    /**
     * Scans from the highest allowed offset downward and returns the first cycle with either value
     * non-null. Example: with 4 allowed, plus-4 both null and plus-3 parallel set, it returns 3.
     * It returns 0 when nothing is set or no later cycles are allowed.
     */
    public int getLatestFutureCycle() {
        for (int offset = getAllowedFutureCycles(); offset > 0; --offset) {
            if (getFutureCyclePrimary(offset) != null || getFutureCycleParallel(offset) != null) {
                return offset;
            }
        }
        return 0;
    }

    /**
     * Needs a parent whose category equals "GO" exactly; then long-term monitoring allows 4 later
     * cycles and otherwise 2. Any other case, including no parent, allows none.
     */
    public int getAllowedFutureCycles() {
        if (getParent() != null && "GO".equals(getParent().getCategory())) {
            return getParent().isLongTermMonitoring() ? 4 : 2;
        }
        return 0;
    }

    /**
     * Counts only the later cycles within the allowed limit; the current cycle is ignored.
     */
    public boolean hasFutureCycleRequest() {
        return getFuturePrimary() > 0 || getFutureParallel() > 0;
    }

    /**
     * Sums offsets 1 through the allowed limit, skipping nulls. With 0 allowed the range is empty
     * and the sum is 0; with 2 allowed, plus-1 = 3 and plus-2 null, the sum is 3.
     */
    public int getFuturePrimary() {
        return IntStream.rangeClosed(1, getAllowedFutureCycles())
                .mapToObj(this::getFutureCyclePrimary)
                .filter(Objects::nonNull)
                .mapToInt(Integer::intValue)
                .sum();
    }

    /**
     * A null current-cycle value counts as 0, so the total never fails on an unset field.
     */
    public int getTotalPrimary() {
        return Optional.ofNullable(getThisCyclePrimary()).orElse(0) + getFuturePrimary();
    }

    public int getFutureParallel() {
        return IntStream.rangeClosed(1, getAllowedFutureCycles())
                .mapToObj(this::getFutureCycleParallel)
                .filter(Objects::nonNull)
                .mapToInt(Integer::intValue)
                .sum();
    }

    public int getTotalParallel() {
        return Optional.ofNullable(getThisCycleParallel()).orElse(0) + getFutureParallel();
    }

    /**
     * True, for example, when every primary value is 0 or null and the parallel total is 2.
     */
    public boolean isOnlyParallel() {
        return getTotalPrimary() == 0 && getTotalParallel() > 0;
    }

    public String getTypeName() {
        return "Orbit Estimates";
    }

    //-------------------------------------------------------------------------------------------------------
    // DOM ELEMENT MANAGEMENT
    //-------------------------------------------------------------------------------------------------------
    @Override
    public void initializeFromDom(Element iElement) {
        // The superclass reads its own part first; each attribute then present is parsed into its
        // field, and absent attributes leave the field unchanged.
        super.initializeFromDom(iElement);
        Optional.ofNullable(iElement.getAttributeValue(THIS_CYCLE_PRIMARY_DOM)).
                ifPresent(fThisCyclePrimary::setValueFromString);
        Optional.ofNullable(iElement.getAttributeValue(THIS_CYCLE_PARALLEL_DOM)).
                ifPresent(fThisCycleParallel::setValueFromString);
        Optional.ofNullable(iElement.getAttributeValue(CYCLE_PLUS1_PRIMARY_DOM)).
                ifPresent(fCyclePlus1Primary::setValueFromString);
        Optional.ofNullable(iElement.getAttributeValue(CYCLE_PLUS1_PARALLEL_DOM)).
                ifPresent(fCyclePlus1Parallel::setValueFromString);
        Optional.ofNullable(iElement.getAttributeValue(CYCLE_PLUS_2_PRIMARY_DOM)).
                ifPresent(fCyclePlus2Primary::setValueFromString);
        Optional.ofNullable(iElement.getAttributeValue(CYCLE_PLUS_2_PARALLEL_DOM)).
                ifPresent(fCyclePlus2Parallel::setValueFromString);
        Optional.ofNullable(iElement.getAttributeValue(CYCLE_PLUS_3_PRIMARY_DOM)).
                ifPresent(fCyclePlus3Primary::setValueFromString);
        Optional.ofNullable(iElement.getAttributeValue(CYCLE_PLUS_3_PARALLEL_DOM)).
                ifPresent(fCyclePlus3Parallel::setValueFromString);
        Optional.ofNullable(iElement.getAttributeValue(CYCLE_PLUS_4_PRIMARY_DOM)).
                ifPresent(fCyclePlus4Primary::setValueFromString);
        Optional.ofNullable(iElement.getAttributeValue(CYCLE_PLUS_4_PARALLEL_DOM)).
                ifPresent(fCyclePlus4Parallel::setValueFromString);
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // The current-cycle pair is omitted for AR and SNAP categories, and a null value never
        // produces an attribute.
        if (!isArProp() && !isSnapProp()) {
            Optional.ofNullable(getThisCyclePrimary())
                    .ifPresent(value -> iElement.setAttribute(THIS_CYCLE_PRIMARY_DOM, value.toString()));
            Optional.ofNullable(getThisCycleParallel())
                    .ifPresent(value -> iElement.setAttribute(THIS_CYCLE_PARALLEL_DOM, value.toString()));
        }
        // Later-cycle attributes are written only for GO proposals that are not DD, and cycles 3
        // and 4 only when the parent is long-term monitoring, matching the 2 or 4 limit in
        // getAllowedFutureCycles.
        if (isGoNonDdProp()) {
            Optional.ofNullable((Integer) fCyclePlus1Primary.get())
                    .ifPresent(value -> iElement.setAttribute(CYCLE_PLUS1_PRIMARY_DOM, value.toString()));
            Optional.ofNullable((Integer) fCyclePlus1Parallel.get())
                    .ifPresent(value -> iElement.setAttribute(CYCLE_PLUS1_PARALLEL_DOM, value.toString()));
            Optional.ofNullable((Integer) fCyclePlus2Primary.get())
                    .ifPresent(value -> iElement.setAttribute(CYCLE_PLUS_2_PRIMARY_DOM, value.toString()));
            Optional.ofNullable((Integer) fCyclePlus2Parallel.get())
                    .ifPresent(value -> iElement.setAttribute(CYCLE_PLUS_2_PARALLEL_DOM, value.toString()));
            if (getParent().isLongTermMonitoring()) {
                Optional.ofNullable((Integer) fCyclePlus3Primary.get())
                        .ifPresent(value -> iElement.setAttribute(CYCLE_PLUS_3_PRIMARY_DOM, value.toString()));
                Optional.ofNullable((Integer) fCyclePlus3Parallel.get())
                        .ifPresent(value -> iElement.setAttribute(CYCLE_PLUS_3_PARALLEL_DOM, value.toString()));
                Optional.ofNullable((Integer) fCyclePlus4Primary.get())
                        .ifPresent(value -> iElement.setAttribute(CYCLE_PLUS_4_PRIMARY_DOM, value.toString()));
                Optional.ofNullable((Integer) fCyclePlus4Parallel.get())
                        .ifPresent(value -> iElement.setAttribute(CYCLE_PLUS_4_PARALLEL_DOM, value.toString()));
            }
        }
    }

    private boolean isSnapProp() {
        // Category checks go through getCategory, so each of these helpers depends on the parent's
        // category.
        return HstProposalInformation.Phase1Category.SNAP.matches(getCategory());
    }

    private boolean isArProp() {
        return HstProposalInformation.Phase1Category.AR.matches(getCategory());
    }

    private boolean isDdProp() {
        return HstProposalInformation.Phase1Category.DD.matches(getCategory());
    }

    private boolean isGoNonDdProp() {
        return !isDdProp() && HstProposalInformation.Phase1Category.GO.matches(getCategory());
    }

    /**
     * Yields null when no parent has been set.
     */
    private String getCategory() {
        return Optional.ofNullable(getParent()).map(HstProposalInformation::getCategory).orElse(null);
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        // Narrows the superclass result by cast, so the owning document is expected to be an
        // HstProposalSpecification.
        return (HstProposalSpecification) super.getTinaDocument();
    }

    /**
     * The parent must be a HstProposalInformation instance. This method will return null if no parent has been set; it
     * should never return anything else.
     */
    @Override
    public HstProposalInformation getParent() {
        final TinaDocumentElement lParent = super.getParent();
        if (lParent == null) {
            return null;
        } else {
            // The assert is checked only when assertions are enabled; otherwise a parent of
            // another type fails at the cast with a ClassCastException.
            assert lParent instanceof HstProposalInformation;
            return (HstProposalInformation) lParent;
        }
    }

    @Override
    public Element getDomElement() {
        // Builds a new "Orbits" element on every call and fills it from the current field values.
        final Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String toString() {
        // Returns the same text as getTypeName.
        return "Orbit Estimates";
    }

    //-------------------------------------------------------------------------------------------------------
    // DIAGNOSTICS
    //-------------------------------------------------------------------------------------------------------
    @CosiConstraint(priority = 20)
    private void cosiParallelRequestDiagnostic() {
        // Checks all five cycles whatever the allowed limit; offset 0 reaches the current cycle
        // through the default branch of the getters. Each warning is attached to that cycle's
        // primary field.
        ensureParallelRequestDiagnostic(fThisCyclePrimary, 0);
        ensureParallelRequestDiagnostic(fCyclePlus1Primary, 1);
        ensureParallelRequestDiagnostic(fCyclePlus2Primary, 2);
        ensureParallelRequestDiagnostic(fCyclePlus3Primary, 3);
        ensureParallelRequestDiagnostic(fCyclePlus4Primary, 4);
    }

    /**
     * Adds or removes the parallel request warning on the given field, depending on whether the cycle at the given
     * offset requests more parallel than primary orbits.
     */
    private void ensureParallelRequestDiagnostic(CosiConstrainedInt iField, int iOffset) {
        // The final argument decides whether the warning is present, so the same call both adds
        // and clears it as values change.
        DiagnosticManager.ensureDiagnostic(iField, HstDiagnosticText.PARALLEL_REQUEST, this, Diagnostic.WARNING, isParallelWarningRequired(iOffset));
    }

    private boolean isParallelWarningRequired(int iOffset) {
        // Nulls count as 0. Primary 2 with parallel 5 warns; primary 0 with parallel 5 does not,
        // because primary must be above 0; equal counts such as 5 and 5 do not warn.
        int lPrimary = Optional.ofNullable(getFutureCyclePrimary(iOffset)).orElse(0);
        int lParallel = Optional.ofNullable(getFutureCycleParallel(iOffset)).orElse(0);
        return lParallel > lPrimary && lPrimary > 0;
    }

}
