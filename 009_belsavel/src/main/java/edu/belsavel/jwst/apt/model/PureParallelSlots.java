/*
 * Keeps a proposal's pure-parallel slot data: raw slots fetched by PureParallelSlotsIO and keyed
 * by science instrument, ten user filter fields, and collections rebuilt by the Cosi constraint
 * methods. cosiLoadPureParallelSlots starts the fetch once the proposal is pure parallel and
 * approved. cosiFilterPureParallelSlots then rebuilds per-instrument filtered sets, leaving out
 * the two chosen instruments and any slot already in a group. cosiMergeFilteredSlots flattens
 * those sets into one list. Slot groups are child elements, and the selected slots and the
 * visit-to-group map are derived from them; checkNumberOfSIsUsed raises an error when a prime
 * visit would use too many instruments.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.jwst.apt.io.PureParallelSlotsIO;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.PureParallelSlotsSelectionFormBuilder;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class PureParallelSlots extends AbstractTinaDocumentElement {

    /**
     * Read once at class load; the cast to int drops any fraction of the PRD value.
     * checkNumberOfSIsUsed uses it as the inclusive upper limit on distinct instruments per prime
     * visit.
     */
    private static final int MAX_NUMBER_OF_SIS = (int) PrdManager.getInstance().getMaxNumberOfParallelInstruments();
    /**
     * Legal values for both instrument selections, taken from the four instrument singletons'
     * names.
     */
    private static final String[] PARALLEL_INSTRUMENTS = { NirSpecInstrument.getInstance().getName()
        , NirCamInstrument.getInstance().getName()
        , MiriInstrument.getInstance().getName()
        , NirissInstrument.getInstance().getName() };

    public static final String MIN_DURATION = "Minimum Duration (secs)";
    public static final String MAX_DURATION = "Maximum Duration (secs)";
    public static final String MIN_RA = "Minimum RA (deg)";
    public static final String MAX_RA = "Maximum RA (deg)";
    public static final String MIN_DEC = "Minimum Dec (deg)";
    public static final String MAX_DEC = "Maximum Dec (deg)";
    public static final String MIN_LAT = "Minimum Latitude (deg)";
    public static final String MAX_LAT = "Maximum Latitude (deg)";
    public static final String FIRST_INSTRUMENT = "First Instrument";
    public static final String SECOND_INSTRUMENT = "Second Instrument";

    public static ImageIcon ICON = null;
    static {
        // Any exception while loading the image is swallowed, so ICON stays null and getIcon
        // returns null.
        try {
            ICON = new ImageIcon(PureParallelSlots.class.getResource("/resources/images/PureParallelSlotIcon.png"));
        } catch (Exception e) {
        }
    }

    static {
        // Runs once when the class loads, so FormFactory can find the selection form builder for
        // this element type.
        FormFactory.registerFormBuilder(PureParallelSlots.class,
                new PureParallelSlotsSelectionFormBuilder());
    }

    // FILTER FIELDS
    private final CosiConstrainedInt fMinDur = new CosiConstrainedInt(this, MIN_DURATION, false, 0, null);
    /**
     * Durations have a lower limit of 0 and no upper limit (null); when unset, shouldInclude
     * treats the range as 0 to Double.MAX_VALUE.
     */
    private final CosiConstrainedInt fMaxDur = new CosiConstrainedInt(this, MAX_DURATION, false, 0, null);
    /**
     * RA is limited to 0..360, Dec and latitude to -90..90. An unset field means no bound:
     * shouldInclude falls back to these limits through getMin and getMax.
     */
    private final CosiConstrainedDouble fMinRA = new CosiConstrainedDouble(this, MIN_RA, false, 0.0, 360.0);
    private final CosiConstrainedDouble fMaxRA = new CosiConstrainedDouble(this, MAX_RA, false, 0.0, 360.0);
    private final CosiConstrainedDouble fMinDec = new CosiConstrainedDouble(this, MIN_DEC, false, -90.0, 90.0);
    private final CosiConstrainedDouble fMaxDec = new CosiConstrainedDouble(this, MAX_DEC, false, -90.0, 90.0);
    private final CosiConstrainedDouble fMinLat = new CosiConstrainedDouble(this, MIN_LAT, false, -90.0, 90.0);
    private final CosiConstrainedDouble fMaxLat = new CosiConstrainedDouble(this, MAX_LAT, false, -90.0, 90.0);
    /**
     * The slots of the instruments picked here are left out of the filtered results for those
     * instruments, as decided by shouldInclude(String).
     */
    private final CosiConstrainedSelection<String> fFirstInstrument = CosiConstrainedSelection.builder(this, FIRST_INSTRUMENT, false)
            .setLegalValues(PARALLEL_INSTRUMENTS).build();
    private final CosiConstrainedSelection<String> fSecondInstrument = CosiConstrainedSelection.builder(this, SECOND_INSTRUMENT, false)
            .setLegalValues(PARALLEL_INSTRUMENTS).build();

    // FILTERED PARALLEL SLOTS
    private final CosiMap<String, CosiSet<PureParallelSlot>> fFilteredPureParallelSlots = CosiMap.hashMap("Filtered Pure Parallel Slots");
    /**
     * Flattened union of the per-instrument filtered sets; it is rebuilt by cosiMergeFilteredSlots
     * and exposed read-only by getMergedParallelSlots.
     */
    private final CosiList<PureParallelSlot> fMergedPureParallelSlots = CosiList.arrayList("Merged Pure Parallel Slots");
    /**
     * Every slot held by any child slot group; shouldInclude(PureParallelSlot) rejects these, so a
     * grouped slot never shows as available.
     */
    private final CosiList<PureParallelSlot> fSelectedPureParallelSlots = CosiList.arrayList("Selected Pure Parallel Slots");
    /**
     * Keyed by the prime visit's visit_id string, not by the PrimeVisit object, and rebuilt from
     * scratch by ensurePrimeVisitToSlotGroups.
     */
    private final CosiMap<String, CosiList<PureParallelSlotGroup>> fPrimeVisitToSlotGroups = CosiMap.hashMap("Prime visit to Slot Groups");

    // RAW PARALLEL SLOTS i.e. exactly as received from the server
    private final PureParallelSlotsIO fPureParallelSlotsIO = new PureParallelSlotsIO();

    public PureParallelSlots() {
        setProperties(new TinaField[] { fFirstInstrument
                , fSecondInstrument
                , fMinDur
                , fMaxDur
                , fMinRA
                , fMaxRA
                , fMinDec
                , fMaxDec
                , fMinLat
                , fMaxLat });
        // Component initialization
        Cosi.completeInitialization(this, PureParallelSlots.class);
    }

    @Override
    public String getTypeName() {
        return "Pure Parallel Slots";
    }

    public Icon getIcon() {
        return ICON;
    }

    public Element getDomElement() {
        return null;
    }

    @Override
    public String toString() {
        return "Pure Parallel Slots";
    }

    /**
     * Read-only view, so later rebuilds by the constraints show through it; callers cannot add or
     * remove entries.
     */
    public Map<String, Set<PureParallelSlot>> getFilteredParallelSlots() {
        return Collections.unmodifiableMap(fFilteredPureParallelSlots);
    }

    public List<PureParallelSlot> getMergedParallelSlots() {
        return Collections.unmodifiableList(fMergedPureParallelSlots);
    }

    public List<PureParallelSlotGroup> getParallelSlotGroups() {
        return this.getChildren(PureParallelSlotGroup.class);
    }

    /**
     * Distinct prime visits behind the selected slots; this is only as current as
     * fSelectedPureParallelSlots, which cosiCollectSelectedSlots maintains.
     */
    public Set<PrimeVisit> getSelectedPrimeVisits() {
        return fSelectedPureParallelSlots.stream().map(s -> s.visit).collect(Collectors.toSet());
    }

    public void addSlotGroup(PureParallelSlotGroup iGroup) {
        // The group is marked embedded before it is added as a child, and the undo edit is
        // recorded only after the add, so undo removes a group that is already in place.
        iGroup.setEmbedded(true);
        this.add(iGroup, true);
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(iGroup));
    }

    public void removeSlotGroup(PureParallelSlotGroup iGroup) {
        // The remove edit is recorded while the group is still a child, before it is detached.
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(iGroup));
        this.remove(iGroup);
    }

    /**
     * Null in every field means no instrument is excluded and every numeric range falls back to
     * its field limits, so all unselected slots pass the filter.
     */
    public void clearFilters() {
        fFirstInstrument.set(null);
        fSecondInstrument.set(null);
        fMinRA.set(null);
        fMaxRA.set(null);
        fMinDec.set(null);
        fMaxDec.set(null);
        fMinLat.set(null);
        fMaxLat.set(null);
        fMinDur.set(null);
        fMaxDur.set(null);
    }

    private JwstProposalSpecification getProposal() {
        return (JwstProposalSpecification)getTinaDocument();
    }

    public String getFirstInstrumentAsString() {
        return fFirstInstrument.get();
    }

    public void setFirstInstrument(String iInstrument) {
        fFirstInstrument.set(iInstrument);
    }

    public String getSecondInstrumentAsString() {
        return fSecondInstrument.get();
    }

    public void setSecondInstrument(String iInstrument) {
        fSecondInstrument.set(iInstrument);
    }

    public Double getMinRA() {
        return fMinRA.get();
    }

    public void setMinRA(Double iMinRA) {
        fMinRA.set(iMinRA);
    }

    public Double getMaxRA() {
        return fMaxRA.get();
    }

    public void setMaxRA(Double iMaxRA) {
        fMaxRA.set(iMaxRA);
    }

    public Double getMinDec() {
        return fMinDec.get();
    }

    public void setMinDec(Double iMinDec) {
        fMinDec.set(iMinDec);
    }

    public Double getMaxDec() {
        return fMaxDec.get();
    }

    public void setMaxDec(Double iMaxDec) {
        fMaxDec.set(iMaxDec);
    }

    public Double getMinLat() {
        return fMinLat.get();
    }

    public void setMinLat(Double iMinLat) {
        fMinLat.set(iMinLat);
    }

    public Double getMaxLat() {
        return fMaxLat.get();
    }

    public void setMaxLat(Double iMaxLat) {
        fMaxLat.set(iMaxLat);
    }

    public Integer getMinDur() {
        return fMinDur.get();
    }

    public void setMinDur(Integer iMinDur) {
        fMinDur.set(iMinDur);
    }

    public Integer getMaxDur() {
        return fMaxDur.get();
    }

    public void setMaxDur(Integer iMaxDur) {
        fMaxDur.set(iMaxDur);
    }

    public boolean hasLoaded() {
        return fPureParallelSlotsIO.hasLoaded();
    }

    public PureParallelSlotsIO.Status getLoadStatus() {
        return fPureParallelSlotsIO.getStatus();
    }

    public Map<String, List<PureParallelSlot>> getPureParallelSlots() {
        return fPureParallelSlotsIO.getPureParallelSlots();
    }

    @CosiConstraint(priority = 10)
    private void cosiLoadPureParallelSlots() {
        // Nothing happens without an owning document or while the document is still loading.
        JwstProposalSpecification lProp = (JwstProposalSpecification) getTinaDocument();
        if (lProp == null || lProp.isLoading()) {
            return;
        }
        if (lProp.isPureParallel() && lProp.isApproved()) {
            // The ID and server properties are read here, before submitting, so the background
            // task uses the values current at this point.
            Integer proposalIDAsInteger = lProp.getProposalIDAsInteger();
            Properties serverPropertiesForMode = lProp.getServerPropertiesForMode();

            // In batch mode the load runs on the calling thread, so slots are ready when this
            // returns. Otherwise it runs on a new single-thread executor and hasLoaded stays false
            // until it finishes.
            if(AbstractTinaController.isBatchMode()) {
                fPureParallelSlotsIO.loadPureParallelSlots(proposalIDAsInteger, serverPropertiesForMode);
            }
            else {
                Executors.newSingleThreadExecutor().submit(() ->
                        fPureParallelSlotsIO.loadPureParallelSlots(proposalIDAsInteger, serverPropertiesForMode));
            }
        }
    }

    @CosiConstraint(priority = 10)
    private void cosiFilterPureParallelSlots() {
        JwstProposalSpecification lProp = getProposal();
        // Filtering is skipped until the raw slots have arrived, so the filtered map keeps its old
        // contents until then.
        if (lProp == null || !fPureParallelSlotsIO.hasLoaded()) {
            return;
        }
        // Clearing first drops instruments that are no longer in the raw data; the
        // getFilteredSlotList calls below then always create fresh sets.
        fFilteredPureParallelSlots.clear();
        fPureParallelSlotsIO.getPureParallelSlots().forEach((si, slots) -> {
            if (shouldInclude(si)) {
                // Each raw slot is checked against the current numeric filters and the selected
                // set; the survivors replace the set's contents.
                getFilteredSlotList(si).clearAndAddAll(slots.parallelStream().filter(this::shouldInclude).collect(Collectors.toList()));
            } else {
                // An excluded instrument still gets a key, mapped to an empty set.
                getFilteredSlotList(si).clear();
            }
        });
    }

    /**
     * Creates the set on first use, ordered by the slot's toString. Because a TreeSet treats
     * comparator ties as equal, two slots with the same toString keep only one entry.
     */
    private CosiSet<PureParallelSlot> getFilteredSlotList(String iScienceInstrument) {
        CosiSet<PureParallelSlot> set = fFilteredPureParallelSlots.get(iScienceInstrument);
        if (set == null) {
            set = CosiSet.treeSet(Comparator.comparing(PureParallelSlot::toString));
            fFilteredPureParallelSlots.put(iScienceInstrument, set);
        }
        return set;
    }

    /**
     * Both checks use equals on the instrument name, and an unset selection is null, which never
     * matches. For example, with only NIRCam chosen, every other instrument is included.
     */
    private boolean shouldInclude(String iScienceInstrument) {
        return !iScienceInstrument.equals(getFirstInstrumentAsString()) && !iScienceInstrument.equals(getSecondInstrumentAsString());
    }

    /**
     * All bounds are inclusive. Example: with min RA unset and max RA 90, the range is 0 to 90, so
     * a slot at RA 90.0 passes and one at 90.5 fails. Duration compares
     * external_parallel_slot_duration, while RA and Dec come from the slot's prime visit and
     * latitude from the slot itself.
     */
    private boolean shouldInclude(PureParallelSlot iSlot) {
        double minDur = fMinDur.get() == null ? 0 : fMinDur.get();
        double maxDur = fMaxDur.get() == null ? Double.MAX_VALUE : fMaxDur.get();
        double minRA = fMinRA.get() == null ? fMinRA.getMin() : fMinRA.get();
        double maxRA = fMaxRA.get() == null ? fMaxRA.getMax() : fMaxRA.get();
        double minDec = fMinDec.get() == null ? fMinDec.getMin() : fMinDec.get();
        double maxDec = fMaxDec.get() == null ? fMaxDec.getMax() : fMaxDec.get();
        double minLat = fMinLat.get() == null ? fMinLat.getMin() : fMinLat.get();
        double maxLat = fMaxLat.get() == null ? fMaxLat.getMax() : fMaxLat.get();

        // A slot already placed in any group is rejected before the range tests are applied.
        return !fSelectedPureParallelSlots.contains(iSlot) &&
                (iSlot.external_parallel_slot_duration >= minDur &&
                        iSlot.external_parallel_slot_duration <= maxDur &&
                        iSlot.visit.getRa() >= minRA &&
                        iSlot.visit.getRa() <= maxRA &&
                        iSlot.visit.getDec() >= minDec &&
                        iSlot.visit.getDec() <= maxDec &&
                        iSlot.lat >= minLat &&
                        iSlot.lat <= maxLat);
    }

    @CosiConstraint(priority = 10)
    private void cosiMergeFilteredSlots() {
        // The instruments come out in hash-map order, which is not defined; within each
        // instrument, slots follow their set's toString order.
        fMergedPureParallelSlots.clearAndAddAll(
                fFilteredPureParallelSlots.values().stream().flatMap(Collection::stream).collect(Collectors.toList()));
    }

    @CosiConstraint(priority = 10)
    private void cosiCollectSelectedSlots() {
        // Collecting into a set first means a slot held by two groups is listed only once.
        fSelectedPureParallelSlots.clearAndAddAll(getParallelSlotGroups().stream()
            .flatMap(group -> group.getPureParallelSlots().stream())
            .collect(Collectors.toSet()));
    }

    @CosiConstraint(priority = 10)
    private void ensurePrimeVisitToSlotGroups() {
        fPrimeVisitToSlotGroups.clear();
        for (PureParallelSlotGroup lSlotGroup : getParallelSlotGroups()) {
            // Visits are made distinct per group first, so a group appears at most once in each
            // visit's list even if it holds several slots of that visit.
            Set<PrimeVisit> lPrimeVisitsInSlotGroup = lSlotGroup.getPureParallelSlots().stream().map(s -> s.visit).collect(Collectors.toSet());
            for (PrimeVisit lPrimeVisit : lPrimeVisitsInSlotGroup) {
                CosiList<PureParallelSlotGroup> lSet = fPrimeVisitToSlotGroups.get(lPrimeVisit.visit_id);
                if (lSet == null) {
                    lSet = CosiList.arrayList(String.format("Slot groups for visit %s", lPrimeVisit.visit_id));
                    fPrimeVisitToSlotGroups.put(lPrimeVisit.visit_id, lSet);
                }
                lSet.add(lSlotGroup);
            }
        }
    }

    /**
     * Maps each prime visit to the observations whose assigned slot group covers it. Observations
     * without a group are skipped, and a missing document gives an empty map. Unlike
     * ensurePrimeVisitToSlotGroups, this is built from the observations rather than from the child
     * groups.
     */
    private Map<PrimeVisit, List<JwstObservation>> getPrimeVisitToObsListMap() {
        JwstProposalSpecification lProp = (JwstProposalSpecification) getTinaDocument();
        Map<PrimeVisit, List<JwstObservation>> lPrimeVisitToObsListMap = new HashMap<>();
        if (lProp != null) {
            for (JwstObservation lObs : lProp.getObservations()) {
                if (lObs.getPureParallelSlotGroup() != null) {
                    lObs.getPureParallelSlotGroup().getPrimeVisits().forEach(visit -> lPrimeVisitToObsListMap
                            .computeIfAbsent(visit, key -> new ArrayList<>()).add(lObs));
                }
            }
        }
        return lPrimeVisitToObsListMap;
    }

    /**
     * Counts distinct instrument names per prime visit: the prime instrument, the serial and
     * parallel ones when non-empty, and each linked observation's instrument. Example: prime A,
     * parallel B, observations on C and A gives {A, B, C}, size 3, so the visit is flagged if the
     * maximum is 2.
     */
    @CosiConstraint(priority = 20)
    private void checkNumberOfSIsUsed() {
        List<String> lDiagPrimeVisits = new ArrayList<>();

        for (Map.Entry<PrimeVisit, List<JwstObservation>> lEntry : getPrimeVisitToObsListMap().entrySet()) {
            PrimeVisit lVisit = lEntry.getKey();
            Set<String> lSIs = new HashSet<>();
            lSIs.add(lVisit.prime_si);

            if (lVisit.serial_si != null && !lVisit.serial_si.isEmpty()) {
                lSIs.add(lVisit.serial_si);
            }

            if (lVisit.parallel_si != null && !lVisit.parallel_si.isEmpty()) {
                lSIs.add(lVisit.parallel_si);
            }

            for (JwstObservation lObs : lEntry.getValue()) {
                lSIs.add(lObs.getInstrumentAsString());
            }

            if (lSIs.size() > MAX_NUMBER_OF_SIS) {
                lDiagPrimeVisits.add(lVisit.visit_id);
            }
        }

        // The message lists the flagged visit IDs joined by commas, and the final argument is true
        // only when at least one visit was flagged.
        DiagnosticManager.ensureDiagnostic(this,
                "NumberOfSIsForPureParallel",
                "",
                Severity.ERROR,
                "The number of SIs used on prime visit(s) " +
                String.join(",", lDiagPrimeVisits) +
                " exceed the maximum allowed of " +
                MAX_NUMBER_OF_SIS +
                ".",
                null,
                !lDiagPrimeVisits.isEmpty());
    }
}
