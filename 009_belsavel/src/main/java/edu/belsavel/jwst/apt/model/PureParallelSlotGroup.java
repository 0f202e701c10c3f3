/*
 * Maintains a named group of pure-parallel slots inside a document, with membership kept in
 * fCachedSlots and the visible set fSlots rebuilt from it. Adding or removing slots changes only
 * fCachedSlots and records an undoable edit. cosiUpdateGroup then reconciles the cached slots
 * against the parent's loaded slots and records the cached ones that were not found as
 * unavailable. The other constraint methods derive status and editability from the slots' visits,
 * raise diagnostics for unavailable slots, duplicate names and missing first dither slots, and
 * drop matched observations that no longer point back to this group.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.io.PureParallelSlotsIO.Status;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom2.Element;

import static edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus.UNKNOWN;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.PARALLEL_SLOT_DITHER;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.PARALLEL_SLOT_NO_LONGER_AVAILABLE;
import static edu.belsavel.utilities.diagnostics.DiagnosticManager.ensureDiagnostic;
import static edu.belsavel.utilities.diagnostics.Severity.ERROR;

/**
 * fCachedSlots is the membership that edits change, while fSlots is derived from it by
 * cosiUpdateGroup, so code that changes the group should go through fCachedSlots rather than
 * fSlots.
 */
public final class PureParallelSlotGroup extends AbstractTinaDocumentElement {

  // All slots, pure-parallel only
  private final CosiSet<PureParallelSlot> fSlots = CosiSet.treeSet(Comparator.comparing(Object::toString));

  // Slots assigned to this group, kept even when their PP visits are no longer loaded
  private final CosiSet<PureParallelSlot> fCachedSlots = CosiSet.linkedHashSet();

  // Set of slots in fCachedSlots that are not among the loaded slots
  private final CosiSet<PureParallelSlot> fUnavailableSlots = CosiSet.linkedHashSet();

  // First status, in enum order, of any slot's visit in the group
  private final CosiObject<JwstVisitStatus> fStatus = new CosiObject<>(UNKNOWN);

  // Any and all observations that use this slots group, but not necessarily all slots
  private final CosiSet<JwstObservation> fMatchedObservations = CosiSet.hashSet();

  /*==========================
   * methods
   *========================*/
  public PureParallelSlotGroup(String iName) {
    super();
    // The name is stored in the inherited label field, which is the only property registered
    // below.
    assert iName != null;
    fLabel.set(iName);

    this.setProperties(new TinaField[]{fLabel});
    Cosi.completeInitialization(this, PureParallelSlotGroup.class);
  }

  /**
   * Returns the live derived set, ordered by each slot's toString because of the tree set
   * comparator, not the cached membership.
   */
  public Collection<PureParallelSlot> getPureParallelSlots() {
    return fSlots;
  }

  // Set of PP slots (when available) for this group
  public void addPureParallelSlots(List<PureParallelSlot> iSlots) {
    // Assumes callers know what they're calling with, i.e. duplicates and that currently loaded PP slots have 
    // been loaded before adding
    fCachedSlots.addAll(iSlots);
    // Each call gets its own edit, whose undo removes exactly the slots passed here.
    TinaUndoManager.getInstance().addEdit(new PureParallelSlotsEdit(getTinaDocument(), iSlots, true));
  }

  // Removes the slots from this group
  public void removePureParallelSlots(Collection<PureParallelSlot> iSlots) {
    // The edit copies iSlots before the removal, so undo can restore them even if the caller's
    // collection changes later.
    TinaUndoManager.getInstance().addEdit(new PureParallelSlotsEdit(getTinaDocument(), iSlots, false));
    fCachedSlots.removeAll(iSlots);
  }

  public String getName() {
    return fLabel.get();
  }

  public JwstVisitStatus getStatus() {
    return fStatus.get();
  }

  /**
   * Slots that share an instrument collapse into a single entry because the result is a set.
   */
  public Set<String> getInstruments() {
    return fSlots.stream().
        map(slot -> String.valueOf(slot.visit.prime_si)).
        collect(Collectors.toSet());
  }

  /**
   * Several slots can share one prime visit, so visits are deduplicated and then ordered by
   * visit_id.
   */
  List<PrimeVisit> getPrimeVisits() {
    return fSlots.stream().map(slot -> slot.visit).
            distinct().
            sorted(Comparator.comparing(v -> v.visit_id)).
            collect(Collectors.toList());
  }

  /*=====================
   * Observation matching
   *===================*/

  public void addObservation(JwstObservation iObs) {
    fMatchedObservations.add(iObs);
  }

  public Set<JwstObservation> getMatchedObservations() {
    // Callers get a read-only view, so only addObservation and cosiManageMatchedObservations
    // change this set.
    return Collections.unmodifiableSet(fMatchedObservations);
  }

  /*=====================
   * Parallel Slots Panel
   *===================*/

  Map<PrimeVisit, Set<PureParallelSlot>> getPureParallelVisitSlotMap() {
    // Each visit's slots go into a LinkedHashSet, which keeps the toString order that fSlots
    // iterates in.
    return fSlots.stream().
        collect(Collectors.groupingBy(slot -> slot.visit,
            Collectors.toCollection(LinkedHashSet::new)));
  }

  /**
   * Matches on the prime visit's id, and a null iPrimeVisitId throws when the stream is evaluated.
   */
  Set<PureParallelSlot> getSlotsInVisit(String iPrimeVisitId) {
    return fSlots.stream().
        filter(s -> iPrimeVisitId.equals(s.visit.visit_id)).
        collect(Collectors.toSet());
  }

  /*=====================
   * Presentation 
   *===================*/

  @Override
  public String toString() {
    // For an empty group the minimum duration is null, which the %d conversion prints as "null",
    // for example "G1 (0 slots, null secs)".
    return String.format("%s (%d slots, %d secs)", fLabel.getValueAsString(), fSlots.size(), getMinSlotDuration());
  }

  public String getSlotIdsAsString() {
    return fSlots.stream().map(slot -> slot.slot_id)
        .collect(Collectors.joining("\n"));
  }

  /**
   * Returns null rather than a number when the group has no slots.
   */
  public Integer getMinSlotDuration() {
    return fSlots.stream().
        map(slot -> slot.external_parallel_slot_duration).
        min(Integer::compareTo).
        orElse(null);
  }

  /**
   * Returns null, not an empty map, when there are no slots, and Collectors.toMap throws if two
   * slots share a slot_id.
   */
  public Map<String, Float> getSlotGroupDataRates() {
    if (fSlots.isEmpty()) {
      return null;
    }
    return fSlots.stream()
        .collect(Collectors.toMap(slot -> slot.slot_id,
            slot -> slot.max_data_rate));
  }

  /**
   * The empty check is needed because getAsInt on an empty OptionalInt throws.
   */
  int getMaxNumberOfScas() {
    if (fSlots.isEmpty()) {
      return 0;
    }
    return fSlots.stream().
        mapToInt(slot -> slot.visit.number_of_scas).
        max().getAsInt();
  }

  /*=============================
   *  TinaDocumentElement overrides
   *=============================*/
  @Override
  public String getTypeName() {
    return "Pure Parallel Slot Group";
  }

  public Element getDomElement() {
    return null;
  }

  /*======================
   * Diffable 
   *====================*/

  @Override
  public boolean diff(DifferenceManager manager, Diffable lThat) {
    // Compare slots
    boolean diff = false;
    // Both slot sets are tree sets ordered by toString, so equal sets line up pair by pair. With
    // {A,B} against {A,C}, the second pair differs, the difference is recorded in both directions
    // and the loop stops. If the sizes differ, one iterator runs out first and that also counts as
    // a difference.
    Iterator<PureParallelSlot> iter1 = getPureParallelSlots().iterator();
    Iterator<PureParallelSlot> iter2 = ((PureParallelSlotGroup) lThat).getPureParallelSlots().iterator();
    while (!diff && (iter1.hasNext() || iter2.hasNext())) {
      if (!iter1.hasNext() || !iter2.hasNext() || !iter1.next().equals(iter2.next())) {
        manager.difference(this, lThat, null, null, "Set of Pure Parallel Slots changed");
        manager.difference(lThat, this, null, null, "Set of Pure Parallel Slots changed");
        diff = true;
      }
    }

    // super.diff is evaluated on every call, because it sits on the left of the ||.
    return super.diff(manager, lThat) || diff;
  }

  @Override
  public boolean matches(Diffable lThat) {
    // Groups are paired by name alone, so a renamed group does not match its earlier version.
    return lThat instanceof PureParallelSlotGroup && Objects.equals(((PureParallelSlotGroup) lThat).getName(), this.getName());
  }

  /*==================
   * Undoable edit
   *================*/

  protected class PureParallelSlotsEdit extends AbstractTinaUndoableEdit {
    /**
     * A snapshot of the slots taken when the edit is built.
     */
    private final List<PureParallelSlot> fMovedSlots = new ArrayList<>();
    private final boolean fIsAddition;

    protected PureParallelSlotsEdit(TinaDocument iDocument, Collection<PureParallelSlot> iSlots, boolean isAddition) {
      super(iDocument);
      fMovedSlots.addAll(iSlots);
      fIsAddition = isAddition;
    }

    @Override
    public String getPresentationName() {
      return fIsAddition ? "Add Slots To Group" : "Remove Slots From Group";
    }

    @Override
    public void undo() {
      // Undo and redo change only fCachedSlots, and fSlots follows once cosiUpdateGroup runs
      // again.
      if (fIsAddition) {
        fCachedSlots.removeAll(fMovedSlots);
      } else {
        fCachedSlots.addAll(fMovedSlots);
      }
    }

    @Override
    public void redo() {
      if (fIsAddition) {
        fCachedSlots.addAll(fMovedSlots);
      } else {
        fCachedSlots.removeAll(fMovedSlots);
      }
    }
  }

  /*============
   * Constraints
   *==========*/

  @CosiConstraint
  private void cosiUpdateGroup() {
    // With no parent, or with a load status other than LOADED or FAILED, both derived sets stay as
    // they are.
    PureParallelSlots lPureParallelSlots = (PureParallelSlots) this.getParent();
    if (lPureParallelSlots != null) {
      if (lPureParallelSlots.getLoadStatus() == Status.LOADED) {
        // Rebuild the slots for this group from the newly loaded set of slots
        MessageLogger.getInstance().writeDebug(this, "Updating slots for pure parallel group: " + this);
        // With cached {A,B} and only A among the loaded slots, fSlots becomes {A},
        // fUnavailableSlots becomes {B}, and adding the cached slots back makes fSlots {A,B}.
        // Unavailable slots therefore stay visible and are also reported by
        // cosiSlotsNoLongerAvailable.
        fSlots.clearAndAddAll(lPureParallelSlots.getPureParallelSlots().values().stream().
            flatMap(Collection::stream).
            filter(slot -> fCachedSlots.contains(slot)).
            collect(Collectors.toSet()));
        fUnavailableSlots.clearAndAddAll(fCachedSlots);
        fUnavailableSlots.removeAll(fSlots);
        fSlots.addAll(fCachedSlots);
      } else if (lPureParallelSlots.getLoadStatus() == Status.FAILED) {
        // Load failed, need to use what is cached
        MessageLogger.getInstance().writeDebug(this, "Using cached slots for pure parallel group: " + this);
        // After a failed load, nothing can be checked against the loaded slots, so the unavailable
        // set is emptied and that diagnostic is not raised.
        fSlots.clearAndAddAll(fCachedSlots);
        fUnavailableSlots.clear();
      }
    }
  }

  /**
   * Visit statuses are sorted in enum order and the first one is kept, so the earliest status
   * wins, and an empty group gets UNKNOWN.
   */
  @CosiConstraint
  private void cosiSetEditable() {
    // Set the editability based on the visits currently loaded for this group
    fStatus.set(fSlots.stream().
        map(slot -> slot.visit.status).
        sorted().
        findFirst().orElse(UNKNOWN));

    // Editability is derived from that combined status, so one visit with an early status can lock
    // the whole group.
    setEditable(JwstChangeChecker.getChangeAllowance(fStatus.get()).isAllowed());
  }

  @CosiConstraint
  private void cosiSlotsNoLongerAvailable() {
    // Active only while some cached slot was not among the loaded slots, and its text lists their
    // slot ids separated by commas.
    ensureDiagnostic(this, PARALLEL_SLOT_NO_LONGER_AVAILABLE, this, ERROR,
        !fUnavailableSlots.isEmpty(),
        fUnavailableSlots.stream().map(s -> s.slot_id).collect(Collectors.joining(", ")));
  }

  @CosiConstraint(priority = 20)
  private void cosiCheckUniqueGroupName() {
    PureParallelSlots lPureParallelSlots = (PureParallelSlots) this.getParent();
    // Every other group under the same parent with an equal name triggers this check, so both
    // groups with that name carry the error.
    boolean isNeeded = lPureParallelSlots != null && (lPureParallelSlots.getParallelSlotGroups().stream().
      filter(group -> group != this).
      anyMatch(group -> group.getName().equals(this.getName())));
    ensureDiagnostic(fLabel, this, this, ERROR, "Names must be unique", "", isNeeded);
  }

  @CosiConstraint(priority = 20)
  private void cosiCheckDitherPointUsage() {
    // Each entry adds a line such as "\n    S1 for [S3, S4]", meaning that slots S3 and S4 are in
    // the group but their first dither slot S1 is not.
    Map<PureParallelSlot, List<PureParallelSlot>> lMissingSlots = missingDitherSlots();
    String lDesc = lMissingSlots.entrySet().stream().
            map(e -> String.format("\n    %s for %s", e.getKey().slot_id, e.getValue().stream().map(slot -> slot.slot_id).toList())).
            collect(Collectors.joining());
    ensureDiagnostic(fLabel, PARALLEL_SLOT_DITHER, this, ERROR, !lMissingSlots.isEmpty(), lDesc);
  }

  /**
   * @return  map from first dither point slot to the group's slots that are missing it
   */
  private Map<PureParallelSlot, List<PureParallelSlot>> missingDitherSlots() {
    // A slot that is its own first dither point maps to itself, and because it is in fSlots it is
    // filtered out. The results are grouped under the missing first slot.
    return fSlots.stream().
            map(slot -> Tuple2.of(slot, firstDitherSlotInPrimeVisit(slot))).
            filter(tuple -> tuple.getSecond() != null).
            filter(tuple -> !fSlots.contains(tuple.getSecond())).
            collect(Collectors.groupingBy(Tuple2::getSecond,
                    Collectors.mapping(Tuple2::getFirst, Collectors.toList())));
  }

  // Returns the first dither point slot for the prime visit, null if no such dither slot
  private PureParallelSlot firstDitherSlotInPrimeVisit(PureParallelSlot iSlot) {
    // Candidates are the slots of the same prime visit that share the exposure spec, mosaic tile
    // and target order numbers, and the one with the lowest dither_point_index is chosen.
    return iSlot.visit.slots.stream().
            filter(slot -> slot.exposure_spec_order_number == iSlot.exposure_spec_order_number). // same exposure spec
            filter(slot -> slot.mosaic_tile_order_number == iSlot.mosaic_tile_order_number). // same mosaic tile
            filter(slot -> slot.target_order_number == iSlot.target_order_number). // same target
            min(Comparator.comparing(slot -> slot.dither_point_index)). // least dither point index
            orElse(null);
  }

  @CosiConstraint(priority = 10)
  private void cosiManageMatchedObservations() {
    // An observation added through addObservation stays only while its getPureParallelSlotGroup
    // returns this group.
    fMatchedObservations.removeIf(o -> (o.getPureParallelSlotGroup() != this));
  }

}
