package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.ocm.Availability;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.util.linksetmanager.LinkSetManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Manages linking activities in the HST model. This class should manage how
 * links get added, removed, and updated.
 * <p>
 * Save/use offset and ephemeris correction links are kept here as persistent
 * links; other links are collected from the visits.
 * <p>
 * This provides methods to access sets of links based on their types.
 */
public class LinkManager {

    // Construct
    final Visits fVisits;

    /**
     * The maps and set below are field initializers, so they already exist when this runs; fVisits
     * is assigned first so it is set before Cosi.completeInitialization is called.
     */
    protected LinkManager(Visits iVisits) {
        fVisits = iVisits;
        Cosi.completeInitialization(this, LinkManager.class);
    }

    // Private data for links.
    // Each map goes from an offset id to the exposures that use it.

    protected Map<String, Set<ExposureSpecification>> fEphemerisOrphanMap = new HashMap<String, Set<ExposureSpecification>>(); //offsetID->exposures
    protected Map<String, Set<ExposureSpecification>> fSaveExpMap = new HashMap<String, Set<ExposureSpecification>>(); //offsetID->save exposures
    protected Map<String, Set<ExposureSpecification>> fUseExpMap = new HashMap<String, Set<ExposureSpecification>>(); //offsetID->use exposure

    /**
     * Only addPersistentLink fills this set. Save offset and ephemeris correction links are read
     * from here, while the other link types are read from the visits.
     */
    protected Set<VisitLink> fPersistentLinks = new HashSet<VisitLink>();

    //This just ensures that the id has a set attached to it.  Sometimes that is 
    //because neither a save nor a use have been specified, so we need to make sure the
    //maps are primed with a Key.
    private <T> Set<T> ensureSet(Map<String, Set<T>> theMap, String iSetID) {
        // Callers skip null ids, so an empty id is the case that reaches this throw. The exception
        // message is the id itself.
        if (theMap == null || iSetID == null || "".equals(iSetID)) {
            throw new NullPointerException(iSetID);
        }
        // The returned set is the live map entry, so callers that add or remove change the map. A
        // lookup also leaves an empty entry behind for the id.
        Set<T> theSet = theMap.get(iSetID);
        if (theSet == null) {
            theSet = new HashSet<T>();
            theMap.put(iSetID, theSet);
        }
        return theSet;
    }

    //Many diags get handled all in one place, but they need separate IDs so that
    //users can have fine-grained control over which diags they want to see.
    private static enum SaveUseDiags {
        DUPLICATE_SAVE,
        SAME_VISIT,
        NO_USE,
        NO_SAVE
    }

    // Many diagnostic checks involve changes to multiple objects.  When these
    // diagnostics are needed, this map will have entries that have their values set
    // which can then be used to update the Diagnostics properly.
    private Map<ExposureSpecification, Boolean> fSaveDiagUpdater = CosiMap.hashMap();

    /**
     * NO_SAVE does not call ensureDiagnostic directly. It records isNeeded in fSaveDiagUpdater,
     * and the exposure's constraint reads that flag when it is evaluated.
     */
    private void ensurePersistentLinkDiagnostic(SaveUseDiags iDiag, final ExposureSpecification iExp, boolean isNeeded) {
        switch (iDiag) {
            case DUPLICATE_SAVE:
                DiagnosticManager.ensureDiagnostic(iExp.getSpecialRequirements().fSaveOffset, "DUPLICATE_SAVE_OFFSET_ERROR", iExp,
                        Severity.ERROR,
                        "Save Offset Ids must be unique within a proposal.",
                        "Two or more Save Offset Special Requirements use the Same Id. Save Offset Ids must be unique",
                        isNeeded);
                break;
            case SAME_VISIT:
                DiagnosticManager.ensureDiagnostic(iExp.getSpecialRequirements().fSaveOffset,
                        "SAVE_USE_SAME_VISIT_ERROR", iExp,
                        Severity.ERROR,
                        "You can't specify SAVE OFFSET and USE OFFSET with the same id in the Same Visit.",
                        "You can't specify SAVE OFFSET and USE OFFSET with the same id in the Save Visit.",
                        isNeeded);
                break;
            case NO_USE:
                DiagnosticManager.ensureDiagnostic(iExp.getSpecialRequirements().fSaveOffset, "NO_USE_OFFSET_ERROR", iExp,
                        Severity.ERROR,
                        "Save Offset Id specified, but no Use Offset specified with this Id.",
                        "Save Offset must have a corresponding Use Offset specified.",
                        isNeeded);
                break;
            case NO_SAVE:
                // This is the most complicated, because we have to evoke the constraint system to make sure
                // that we display this diag only at the appropriate time i.e. not for ACS Coron Use Offsets or
                // for engineering observations, and only relevant when targets and pricipals change.

                // Make sure we construct one Constraint for this exposure. Re-use for multiple updates
                // as the state of the exposure changes.
                if (!fSaveDiagUpdater.containsKey(iExp)) {
                    // We have not yet set up this Diagnostic Constraint.
                    DiagnosticConstraint lDiagConstraint = new DiagnosticConstraint(HstDiagnosticText.NO_SAVE_OFFSET, iExp.getSpecialRequirements().fUseOffset) {
                        // The NO_SAVE text takes no arguments.
                        public Object[] getDiagStringArgs() {
                            return null;
                        }

                        @Override
                        public boolean isDiagNeeded() {
                            // SaveUse offsets are not needed for external use for ACS Coronagraphy.
                            // They are, however, needed for ACS Coronagraphy specified by EarthCalib.
                            // Also these Diags are never needed for Engineering.
                            boolean lIsCoronaExp = iExp.isACSCoronExpUsingExternal()
                                    && !iExp.isACSCoronExpUsingEarthCalib()
                                    && !iExp.isPureParallelVisit();
                            boolean lIsEngineering = Availability.RESTRICTED.equals(iExp.getAvailability());

                            // isNeeded is assumed false unless explicitly set to true.
                            boolean lIsNeeded = fSaveDiagUpdater.get(iExp) == null ? false : fSaveDiagUpdater.get(iExp);

                            // The diag shows only when the last stored flag is true and the
                            // exposure is neither an external ACS coronagraphic use nor of
                            // restricted availability.
                            return lIsNeeded && !lIsCoronaExp && !lIsEngineering;
                        }
                    };
                    // The containsKey guard means this runs once per exposure, so repeated updates
                    // do not stack constraints or listeners.
                    Propagator.addConstraint(lDiagConstraint);
                    // Add all Prop chgs that will trigger re-evaluation of this diag.
                    String[] lConstraintProperties = {"Target", "Pure Parallel Visit", "Mode"};
                    for (String lProp : lConstraintProperties) {
                        iExp.addPropertyChangeListener(lProp, lDiagConstraint);
                    }
                }
                // This is stored on every call, including the first. If the constraint is
                // evaluated before this put, a missing entry is read as false.
                fSaveDiagUpdater.put(iExp, isNeeded);
                break;
            default:
                // This is unreachable while the enum has only these four values.
                throw new IllegalArgumentException("Unknown diag enum: " + iDiag);
        }
    }

    //All save offsets are explicitly linked.
    protected void updateSaveOffset(ExposureSpecification iSaveExp, String iOldID, String iNewID) {

        // Restrict linking activity to cases where there is an actual change and where the link
        // can be established.
        if (iNewID == iOldID || iSaveExp == null || iSaveExp.getVisit() == null) {
            // Only the same reference, including both null, counts as no change. A missing
            // exposure or visit means no link can be formed.
            return;
        }

        MessageLogger.getInstance().write(MessageLogger.DEBUG, this,
                "---Save " + iSaveExp + " AddID: " + iNewID + " RemoveID: " + iOldID);

        // CLEAN UP THE OLD ENTRIES
        if (iOldID != null) {
            // DIAGNOSTICS - INIT
            // SAVE DUPLICATE CHECKS: Must always go through the remaining list of
            // exposures to see if the diagnostic should get turned off.
            ensurePersistentLinkDiagnostic(SaveUseDiags.DUPLICATE_SAVE, iSaveExp, false);

            // SAME VISIT CHECK: a Save and a Use with the same id in the same visit
            ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, iSaveExp, false);

            // NO USE CHECK: a save with no corresponding use.
            ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, iSaveExp, false);

            // Update Save storage
            Set<ExposureSpecification> lOldExpSet = ensureSet(fSaveExpMap, iOldID);
            // The exposure leaves the old id's save set. The loops below judge the remaining
            // state.
            lOldExpSet.remove(iSaveExp);
            // DIAG - update DUP checks
            for (ExposureSpecification e : lOldExpSet) {
                // Each remaining save stays flagged only while two or more share the id. For
                // example, saves A and B on "X": removing A leaves size 1, so B's flag goes off.
                ensurePersistentLinkDiagnostic(SaveUseDiags.DUPLICATE_SAVE, e, lOldExpSet.size() > 1);
            }
            // DIAG - update NO_SAVE checks.  Only the USE's in question get checked
            for (ExposureSpecification e : ensureSet(fUseExpMap, iOldID)) {
                // Uses of the old id get NO_SAVE once no save remains for it.
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, e, (lOldExpSet.size() == 0) ? true : false);
            }

            // Depending on storage state after update, use offset links could be updated.
            // If this was the last Save with this offset in this visit, verify that no other
            // Use offsets are still using the old ID, and that we should remove any 
            // persistent links
            boolean visitRemoved = true;
            // Any exposure in the visit that still reports the old id keeps the visit in the link.
            for (ExposureSpecification e : iSaveExp.getVisit().getChildren(ExposureSpecification.class)) {
                if (iOldID.equals(e.getSaveOffset())) {
                    visitRemoved = false;
                }
            }
            // If we are no longer part of this link, remove persistent links.
            // This is switching from a Map to a Link set (for the time being), so we have 
            // to search.
            if (visitRemoved) {
                // All remote Use Offsets should agree on this
                VisitSpecification lSaveVisit = iSaveExp.getVisit();
                // getSaveOffSetLinks returns a new set, so removing links inside this loop does
                // not alter the set being iterated.
                for (SaveOffsetLink s : getSaveOffSetLinks()) {
                    // If the current visit has a Save with the target id, the use was 
                    // removed so the link has been broken.
                    if (s.getSaveOffsetVisit() == lSaveVisit && iOldID.equals(s.getOffsetId())) {
                        removePersistentLink(s);
                    }
                }
            }

        }

        // ADD NEW LINK: New Id, not already present
        if (iNewID != null && !ensureSet(fSaveExpMap, iNewID).contains(iSaveExp)) {
            // Add it
            Set<ExposureSpecification> lNewExpSet = ensureSet(fSaveExpMap, iNewID);
            lNewExpSet.add(iSaveExp);
            // DIAG - duplicates - must always be updated on all the parties involved.
            for (ExposureSpecification e : lNewExpSet) {
                // All saves sharing the id are flagged, not just the new one.
                ensurePersistentLinkDiagnostic(SaveUseDiags.DUPLICATE_SAVE, e, lNewExpSet.size() > 1);
            }
            // DIAG - same visit - just for this exposure
            boolean lSameVisitUse = false;
            for (ExposureSpecification e : ensureSet(fUseExpMap, iNewID)) {
                // Only this save's SAME_VISIT flag is set. It is on when any use of the id is in
                // the same visit.
                lSameVisitUse |= (iSaveExp.getVisit() == e.getVisit());
            }
            ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, iSaveExp, lSameVisitUse);

            // Depending on storage state after update, use offset links could be updated.
            // If this Save is the first with this offset in this visit, add persistent links
            // to the visits using the new ID.
            boolean visitAdded = true;
            for (ExposureSpecification e : iSaveExp.getVisit().getChildren(ExposureSpecification.class)) {
                // The exposure itself is excluded, since it may already report the new id. A
                // different exposure in the visit with this id means the visit is already linked.
                if (iNewID.equals(e.getSaveOffset()) && e != iSaveExp) {
                    visitAdded = false;
                }
            }
            // If we are newly part of this link, add persistent links
            if (visitAdded) {
                // All remote Use Offsets should agree on this
                VisitSpecification lSaveVisit = iSaveExp.getVisit();
                Set<ExposureSpecification> lExp = ensureSet(fUseExpMap, iNewID);
                // get the visits using the target id.
                Set<VisitSpecification> lUseVisits = new HashSet<VisitSpecification>();
                // turn off the NO_SAVE diags on the uses
                for (ExposureSpecification e : lExp) {
                    // Collecting visits in a set gives one link per use visit, even when a visit
                    // holds several uses of the id.
                    lUseVisits.add(e.getVisit());
                    ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, e, false);
                }
                boolean lLinkMade = false;
                // create link to each of them
                for (VisitSpecification lUseVisit : lUseVisits) {
                    // A use in the save's own visit is also linked. That case is reported through
                    // SAME_VISIT.
                    addPersistentLink(new SaveOffsetLink(iNewID, lSaveVisit, lUseVisit));
                    lLinkMade = true;
                }
                // NO_USE is on only when no use of the id exists anywhere.
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, iSaveExp, !lLinkMade);
            }
        }
    }

    protected void updateUseOffset(ExposureSpecification iUseExp, String iOldID, String iNewID) {
        if (iUseExp == null) {
            // Can't do anything
            return;
        }

        // If the id did not change, only re-evaluate the NO_SAVE diag.
        if (iNewID == iOldID) {
            // Any SaveOffsetLink that contains this visit clears NO_SAVE, whatever its id.
            if (iNewID != null) {
                VisitSpecification thisVisit = iUseExp.getVisit();
                boolean lExpInLink = false;
                for (SaveOffsetLink s : getSaveOffSetLinks()) {
                    lExpInLink |= s.contains(thisVisit);
                }
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, iUseExp, !lExpInLink);
            }
            return;
        }

        // REMOVE OLD
        VisitSpecification thisVisit = iUseExp.getVisit();
        // Without a visit, neither the old id is removed nor a new one added.
        if (iOldID != null && thisVisit != null) {
            // Remove link info
            // Don't forget to turn the NO_SAVE diag off even though there's no id here.
            ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, iUseExp, false);
            Set<ExposureSpecification> lOldUses = ensureSet(fUseExpMap, iOldID);
            lOldUses.remove(iUseExp);
            // Check for any remaining links with similar connectivity 
            // An existing Use Exp with a save id and an existing save exp with a use id means
            // the links remains, so we should only turn off the diags if both of those remain false.
            boolean visitRemoved = true;
            boolean otherUses = false;
            for (ExposureSpecification e : lOldUses) {
                if (e.getVisit() == thisVisit && e != iUseExp) {
                    visitRemoved = false;
                }
                // A single remaining use still reporting the old id keeps the saves' NO_USE off.
                if (iOldID.equals(e.getUseOffset())) {
                    otherUses = true; //just 1 is good enough
                }
            }
            for (ExposureSpecification e : ensureSet(fSaveExpMap, iOldID)) {
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, e, !otherUses);
            }
            //FIXME -- Finish this diag.  What does "same visit" mean?  
            //Maybe it's not on the Save.  It could be that the Use is in the same
            //visit as a different Save.
            if (visitRemoved) {
                // Remove any same visit diag.
                for (ExposureSpecification e : thisVisit.getChildren(ExposureSpecification.class)) {
                    // Only saves in this visit with the old id can have been flagged for sharing
                    // the visit with this use.
                    if (iOldID.equals(e.getSaveOffset())) {
                        ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, e, false);
                    }
                }
                // Remove any links to remote Save Offsets
                for (SaveOffsetLink s : getSaveOffSetLinks()) {
                    // Only links whose use side is this visit are dropped. Other visits using the
                    // id keep theirs.
                    if (s.getUseOffsetVisit() == thisVisit && iOldID.equals(s.getOffsetId())) {
                        removePersistentLink(s);
                    }
                }
            }
        }

        // CREATE NEW
        if (iNewID != null && thisVisit != null) {
            // Turn off NO_USE diag
            for (ExposureSpecification e : ensureSet(fSaveExpMap, iNewID)) {
                // A use now exists for the id, so every save of it loses NO_USE.
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_USE, e, false);
            }
            Set<ExposureSpecification> lNewUses = ensureSet(fUseExpMap, iNewID);
            // Conditions are met if this visit doesn't already have 
            // a use for this id
            boolean lLinkCompleted = true;
            for (ExposureSpecification e : lNewUses) {
                // Another use of this id in the same visit means the visit is already linked, so
                // no new links are made.
                if (e.getVisit() == thisVisit) {
                    lLinkCompleted = false;
                }
                // SAME_VISIT Check here is not necessary since there can only
                // be one Save per every Use Exp.
                // A Save in the same visit will eventually trigger that check appropriately.
            }
            // Every Use Exp must save its id in iNewUses
            lNewUses.add(iUseExp);
            // With no save for the id yet, no link is made and NO_SAVE turns on.
            if (lLinkCompleted) {
                // get the saves using the target id.
                Set<ExposureSpecification> lNewSaves = ensureSet(fSaveExpMap, iNewID);
                // link them with this visit
                boolean linkMade = false;
                for (ExposureSpecification e : lNewSaves) {
                    // This flags the save if the new use sits in the save's own visit.
                    ensurePersistentLinkDiagnostic(SaveUseDiags.SAME_VISIT, e, thisVisit == e.getVisit());
                    // addPersistentLink adds the link to visits only when the set did not already
                    // hold an equal link.
                    addPersistentLink(new SaveOffsetLink(iNewID, e.getVisit(), thisVisit));
                    linkMade = true;
                }
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, iUseExp, !linkMade);
            } else {
                // The visit was already linked through another use, so this use has its save.
                ensurePersistentLinkDiagnostic(SaveUseDiags.NO_SAVE, iUseExp, false);
            }
        }
    }

    /**
     * iEphemExp must be non-null; it is dereferenced before any check.
     */
    protected void updateEphemerisCorrection(ExposureSpecification iEphemExp, String iOldEphemID, String iNewEphemID) {

        // Get the visit the exposure is currently in
        VisitSpecification lEphemVisit = iEphemExp.getVisit();

        // If this exposure is not being added to a visit doo nothing.  Any changes will happen
        // when the exposure gets added to a visit.  Note that we do NOT check parallels here so that 
        // the link gets broken.
        if (lEphemVisit == null) {
            return;
        }

        // CLEAN UP THE OLD ENTRIES
        if (iOldEphemID != null) {
            // Remove this exposure from the old offset map.
            Set<ExposureSpecification> lOrphanExp = ensureSet(fEphemerisOrphanMap, iOldEphemID);
            boolean otherExp = false;
            // If another exposure in the visit still requires the old id, the visit stays in its
            // link.
            for (ExposureSpecification e : lEphemVisit.getChildren(ExposureSpecification.class)) {
                if (iOldEphemID.equals(e.getRequiresEphemerisCorrection())) {
                    otherExp = true; //only 1 needs correcion, so this is all we need
                }
            }
            // A false result means the exposure was not an orphan, so its visit sits in a link for
            // the id.
            if (!lOrphanExp.remove(iEphemExp)) {
                // If the entry was not in the orphan map, it was in the link
                if (!otherExp) {
                    // Iterate over all links to find one that contains the visit
                    for (EphemerisCorrectionLink link : getEphemerisCorrectionLinks()) {
                        Set<VisitSpecification> ephemVisits = link.getLinkedVertices();
                        if (ephemVisits.contains(lEphemVisit)) {
                            // The link most likely spans more than 2 visits.  If it doesn't
                            // then we need to break the link.
                            if (ephemVisits.size() > 2) {
                                // With more than two visits, dropping this one still leaves a
                                // valid link.
                                link.removeVisit(lEphemVisit);
                            } else {
                                // the link joins only 2 visits, so break the link and put the
                                // exposures on the other visit back into the orphans map.
                                ephemVisits.remove(lEphemVisit);
                                // look in the other visit for relevant exposures, and keep them
                                for (ExposureSpecification e : ((VisitSpecification) ephemVisits.iterator().next()).getChildren(ExposureSpecification.class)) {
                                    if (iOldEphemID.equals(e.getRequiresEphemerisCorrection())) {
                                        // Exposures in the one remaining visit become orphans
                                        // under the old id, because a link needs two visits.
                                        lOrphanExp.add(e);
                                        // MUST NOT: turn on the Singleton diag.  It was originally off.
                                        // SAFE: leave this exposure neutraly flagged.
                                    }
                                }
                                // getEphemerisCorrectionLinks returns a new set, so removing the
                                // link does not disturb this loop.
                                removePersistentLink(link);
                            }
                        }
                    }
                }
            }
        }

        // ADD THE NEW ONE
        if (iNewEphemID != null) {
            boolean linkFound = false;
            // is there a link with this ID?
            for (EphemerisCorrectionLink link : getEphemerisCorrectionLinks()) {
                // The visit joins every link carrying this id.
                if (iNewEphemID.equals(link.getOffsetId())) {
                    link.addVisit(lEphemVisit);
                    linkFound = true;
                }
            }
            if (!linkFound) {
                // no existing link, collect this visit and those of any orphans.
                Set<VisitSpecification> lEphemVisits = new HashSet<VisitSpecification>();
                lEphemVisits.add(lEphemVisit);
                // If there were other orphans before, we need to make a link and add those too.
                for (ExposureSpecification e : ensureSet(fEphemerisOrphanMap, iNewEphemID)) {
                    lEphemVisits.add(e.getVisit());
                }
                // Orphans in other visits push the size past 1. For example, orphan A in V1 on "E"
                // plus this exposure in V2 gives {V1, V2}, so a link is made. An orphan in the
                // same visit keeps the size at 1.
                if (lEphemVisits.size() > 1) {
                    // If there was more than one orphan, make a link and get rid 
                    // of the entry in the orphan map
                    fEphemerisOrphanMap.remove(iNewEphemID);
                    addPersistentLink(new EphemerisCorrectionLink(iNewEphemID, lEphemVisits));
                } else {
                    // There were no other orphans, so this one should be added to the map.
                    // No diags if it's an orphan
                    ensureSet(fEphemerisOrphanMap, iNewEphemID).add(iEphemExp);
                }
            }
        }

    }

    /**
     * Return a collection of all LinkSets sorted appropriately
     *
     * @return Collection<VisitLinkSet>
     */
    public Collection<VisitLinkSet> getLinkSets() {
        Set<VisitLink> lAllLinks = getAllLinks();
        // Link sets are built from visit links, which include the persistent links added to each
        // visit.
        List<VisitLinkSet> lLinkSets = LinkSetManager.intoLinkSets(lAllLinks, VisitLinkSet.VISITLINKSET_FACTORY, VisitLinkSet.TIMING_ORIENT_TYPER);
        // Sort the link sets first
        java.util.Collections.sort(lLinkSets, VisitLinkSet.getComparator());
        for (VisitLinkSet lLinkSet : lLinkSets) {
            // Every link set is tied to the proposal document after sorting.
            lLinkSet.setProposal(fVisits.getTinaDocument());
            MessageLogger.getInstance().writeDebug(this, lLinkSet.toString());
        }
        return lLinkSets;
    }

    /**
     * Get every link currently active in te visits
     *
     * @return the set of non-null links of all visits
     */
    public Set<VisitLink> getAllLinks() {
        // A link shared by several visits appears once here.
        Set<VisitLink> lAllLinks = new HashSet<VisitLink>();
        for (VisitSpecification lVisit : fVisits.getChildren(VisitSpecification.class)) {
            for (VisitLink l : lVisit.getVisitLinks()) {
                if (l != null) {
                    lAllLinks.add(l);
                }
            }
        }
        return lAllLinks;
    }

    private <V extends VisitLink> Set<V> getLinksOfType(Class<V> iThisType) {
        Set<V> theLinks = new HashSet<V>();
        for (VisitLink l : getAllLinks()) {
            if (iThisType.isInstance(l)) {
                // The isInstance check guarantees this cast holds.
                theLinks.add((V) l);
            }
        }
        return theLinks;
    }

    public Set<OrientFromLink> getOrientFromLinks() {
        return getLinksOfType(OrientFromLink.class);
    }

    public Set<SameOrientLink> getSameOrientLinks() {
        return getLinksOfType(SameOrientLink.class);
    }

    public Set<GroupWithinLink> getGroupWithinLinks() {
        return getLinksOfType(GroupWithinLink.class);
    }

    public Set<SequentialWithinLink> getSequentialWithinLinks() {
        return getLinksOfType(SequentialWithinLink.class);
    }

    /**
     * These are read from the persistent set, not from the visits.
     */
    public Set<SaveOffsetLink> getSaveOffSetLinks() {
        return getPersistentLinksOfType(SaveOffsetLink.class);
    }

    public Set<EphemerisCorrectionLink> getEphemerisCorrectionLinks() {
        return getPersistentLinksOfType(EphemerisCorrectionLink.class);
    }

    /**
     * This returns a fresh set, so callers may add or remove persistent links while iterating it.
     */
    private <T extends VisitLink> Set<T> getPersistentLinksOfType(Class<T> iLinkClass) {
        Set<T> lLinks = new HashSet<T>();
        for (VisitLink l : fPersistentLinks) {
            if (iLinkClass.isInstance(l)) {
                lLinks.add((T) l);
            }
        }
        return lLinks;
    }

    public Set<SequentialLink> getSequentialLinks() {
        return getLinksOfType(SequentialLink.class);
    }

    /**
     * This method will remove specific link from any visit.
     *
     * @param iOldLink
     */
    public void removePersistentLink(VisitLink iOldLink) {
        // The log runs before the null check, so a null link is still logged.
        MessageLogger.getInstance().write(MessageLogger.DEBUG, this, "Removing Persistent Link: " + iOldLink);
        if (iOldLink == null) {
            return;
        }
        fPersistentLinks.remove(iOldLink);
        for (VisitSpecification v : iOldLink.getVisits()) {
            // The link is detached from every visit it names, as well as from the manager.
            v.removeLink(iOldLink);
        }
    }

    public void addPersistentLink(VisitLink iNewLink) {
        MessageLogger.getInstance().write(MessageLogger.DEBUG, this, "Creating Persistent Link: " + iNewLink);
        if (iNewLink == null) {
            return;
        }
        // Visits get the link only if the set did not already contain it.
        if (fPersistentLinks.add(iNewLink)) {
            for (VisitSpecification v : iNewLink.getVisits()) {
                v.addLink(iNewLink);
            }
        }
    }

    /**
     * Return list of Severe Diagnostics that are connected to Link problems.
     * @return the severe link diagnostics of all visits
     */
    public List<Diagnostic> getSevereLinkDiagnostics() {
        List<Diagnostic> lDiags = new Vector<Diagnostic>();
        for (VisitSpecification lVisit : fVisits.getChildren(VisitSpecification.class)) {
            lDiags.addAll(lVisit.getSevereLinkDiagnostics());
        }
        return lDiags;
    }

}
