package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.io.AbstractChangeChecker;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.sql.LinkIdEncoder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.util.email.EmailMessage;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.mail.MessagingException;

import org.jdom2.Element;

/**
 * JwstChangeChecker keeps static information about the changes between 2 proposals
 * and the implications of those changes.
 */
public final class JwstChangeChecker extends AbstractChangeChecker<JwstChangeChecker> {

    private static final String sNAME = "JWST Change Checker";

    private final DifferenceManager differenceManager;

    // For multiple line output
    private static final String sGAP = "\n" + " ".repeat(10);

    // Contains proposal difference information
    private static JwstProposalSpecification sOldProp;
    private static JwstProposalSpecification sNewProp;

    // Does a proposal-level change exist
    private static boolean sProposalLevelChanged = false;

    // Keeps the status and revision structure information from the visit status results
    private static Map<String, StatusServer.JwstVisitStatusAndStructure> sVisitStatusResults;

    // Target, target group, observation and visit differences
    private static final Differences<NumberedTarget> sTargetDiffs = new Differences<>(Target.getComparator());
    private static final Differences<JwstTargetGroup> sGroupDiffs = new Differences<>(JwstTargetGroup.COMPARE_TARGET_BY_NUMBER_NULL_FIRST);

    private static final Differences<JwstObservation> sObsDiffs = new Differences<>(JwstObservation.COMPARE_BY_NUMBER);
    private static final Differences<JwstVisit> sVisitDiffs = new Differences<>(JwstVisit.COMPARE_BY_NUMBER);

    // Links differences
    private static final Differences<JwstLink> sLinkDiffs = new Differences<>(Ordering.natural());

    private static boolean initialized = false;

    public JwstChangeChecker(DifferenceManager differenceManager) {
        this.differenceManager = differenceManager;
    }

    public void initialize() {
        // The state is static and this flag is never reset, so diffing happens only once per
        // process. Later calls, even from a checker built with a different DifferenceManager, keep
        // the first results.
        if (!initialized) {
            // This only logs an error and carries on. Without visit status every status lookup
            // returns nothing, and all version checks then report no change.
            if (!AbstractTinaController.isStatusEnabled()) {
                MessageLogger.getInstance().writeError(JwstChangeChecker.class, "Option -nostatus is incompatible with the JWST Change Checker.");
            }
            // The first diffable is the new proposal and the second is the old one. Every
            // added/removed decision below depends on this order.
            sNewProp = (JwstProposalSpecification) differenceManager.getFirstDiffable();
            sOldProp = (JwstProposalSpecification) differenceManager.getSecondDiffable();
            // do the change checking in stages: proposal level, targets, observations/visits,
            // then links.
            // First, proposal level
            final JwstProposalInformation lPropInfo = sNewProp.getProposalInformation();
            // Differences may be recorded on either side of a match, so both the new and the
            // matched old proposal information are checked. This assumes the proposal information
            // always has a match.
            sProposalLevelChanged = lPropInfo.hasDifferences(true)
                                    || ((JwstProposalInformation) differenceManager.getMatchedObject(lPropInfo)).hasDifferences(true);
            // get the target differences
            findChanged(sNewProp.getTargets().getNumberedTargets(), sOldProp.getTargets().getNumberedTargets(), sTargetDiffs);
            findChanged(sNewProp.getTargets().getTargetGroups(), sOldProp.getTargets().getTargetGroups(), sGroupDiffs);
            // Get the differences at the observation level, determine what we can change
            findChangedObservationsAndVisits();
            // Finally, the links.
            findChangedLinks();

            // This must run after findChangedObservationsAndVisits, because that is where
            // sVisitDiffs is filled. Added visits get no check in determineChangesAllowed, so the
            // override status has no effect on that check.
            sVisitDiffs.getAdded().forEach(visit -> {
                assert (visit.getStatus() == null);
                visit.setOverrideStatus(StatusServer.JwstVisitStatus.IMPLEMENTATION);
            });

            initialized = true;
        }
    }

    /**
     * For all observations in the new proposal, determine the observation and visit-level changes.
     * The differenceManager tells us what the corresponding object is, if any, from the old proposal.
     * <p>
     * Some rules:
     * <ul>
     * <li>If the observation has structural changes (a different number of visits than recorded in the
     * visit status), non-timing differences outside its visits, or a changed target, then the whole
     * observation and all its visits are marked as changed (or added).</li>
     * <li>A visit's differences only count as a change if it has non-timing differences or its status
     * allows it to be changed.</li>
     * </ul>
     */
    private void findChangedObservationsAndVisits() {
        sObsDiffs.clear();
        sVisitDiffs.clear();
        sVisitStatusResults = sNewProp.getVisitStatusResults();

        for (JwstObservation lObs : sNewProp.getDataRequestFolder().getObservations()) {
            JwstObservation lMatchedObs = (JwstObservation) differenceManager.getMatchedObject(lObs);
            if (differenceManager.wasAdded(lObs) || lMatchedObs == null) {
                // no matched observation, so new, mark it and its visits added
                sObsDiffs.markAdded(lObs);
                sVisitDiffs.markAdded(lObs.getVisits());
            } else {
                // There is a matched observation
                boolean lHasStructuralChangesUsingDiffMgr = obsHasStructuralChanges(lObs);

                // Non-timing differences in the observation itself or in any of its non-visit children
                // (in either the new or the old observation)
                boolean lHasNonTimingDiffsExcludingVisits =
                    hasNonTimingDiffsIncludingNonVisitChildren(lObs) || hasNonTimingDiffsIncludingNonVisitChildren(lMatchedObs);

                // The observation's target (or its target acq target) may have changed without
                // the observation showing differences, so check that target for changes
                boolean lHasNonTimingDiffsIncludingTarget = lHasNonTimingDiffsExcludingVisits
                    || getChangedTargetInObs(lObs, sTargetDiffs.changed) != null;

                // On a structural, non-timing or target change, every visit is marked changed
                // whatever its status. Illegal changes are then reported by
                // determineChangesAllowed rather than hidden here.
                if (lHasStructuralChangesUsingDiffMgr || lHasNonTimingDiffsIncludingTarget) {
                    markObsAndVisitsChanged(lObs, lMatchedObs);
                } else if (!(lObs.hasDifferences(true) || lMatchedObs.hasDifferences(true))) {
                    // no differences detected - check the visits for OSS, PRD and MIRI GW changes
                    markInferredVisitChanges(lObs);
                } else {
                    // we have a possible changed observation, look at its visits closer
                    List<JwstVisit> lChangedVisits = new ArrayList<>();
                    List<JwstVisit> lUnchangedVisits = new ArrayList<>();
                    for (JwstVisit lVisit : lObs.getVisits()) {
                        boolean lVisitHasNonTimingDiffs = hasNonTimingDifferencesInclChildren(lVisit);
                        boolean lVisitHasDiffs = lVisit.hasDifferences(false);
                        // A timing-only difference counts only when the visit's status allows a
                        // change. Otherwise the visit is treated as unchanged.
                        boolean lVisitHasChangeableDiffs = lVisitHasDiffs && isVisitChangeable(lVisit);

                        if (lVisitHasNonTimingDiffs || lVisitHasChangeableDiffs) {
                            lChangedVisits.add(lVisit);
                        } else {
                            // no non-timing differences, and any remaining differences either don't exist
                            // or aren't permitted by the visit status
                            lUnchangedVisits.add(lVisit);
                        }
                    }

                    if (!lChangedVisits.isEmpty()) {
                        // This is true only if every visit is changeable, and it is also true for
                        // an observation with no visits. In that case the unchanged visits are
                        // marked changed as well.
                        if (isObservationChangeable(lObs)) {
                            // all the visits are changeable, mark the observation and all its visits changed
                            sObsDiffs.markChanged(lObs);

                            lObs.getVisits().forEach(sVisitDiffs::markChanged);
                        } else {
                            // not all the visits are changeable, so mark the observation as inferred changed
                            // and only mark the changed visits as changed
                            sObsDiffs.markInferredChanged(lObs);

                            lChangedVisits.forEach(sVisitDiffs::markChanged);
                            lUnchangedVisits.forEach(sVisitDiffs::markUnchanged);
                        }
                    } else {
                        sObsDiffs.markUnchanged(lObs);
                        lObs.getVisits().forEach(sVisitDiffs::markUnchanged);
                    }

                }
            }
        }
        // now go thru the old proposal and mark all the removed obs and visits
        for (JwstObservation lOldObs : sOldProp.getDataRequestFolder().getObservations()) {
            // there are two ways we can have a removal, just visits removed, or the whole obs removed
            if (differenceManager.wasRemoved(lOldObs)) {
                sObsDiffs.markRemoved(lOldObs);
                sVisitDiffs.markRemoved(lOldObs.getVisits());
            } else {
                // A visit already marked removed by markObsAndVisitsChanged is added again here.
                // The sorted set drops the duplicate, so the overlap assertion still holds.
                lOldObs.getVisits().stream()
                    .filter(differenceManager::wasRemoved)
                    .forEach(sVisitDiffs::markRemoved);
            }
        }
        // This must come last, after every observation and visit has been classified, because it
        // reads the changed and removed sets.
        determineChangesAllowed();
    }

    /**
     * Loops through all the Visits in this Observation to see if a special case change has occurred,
     * like an OSS version, PRD version or MIRI grating wheel change, that can't be detected from the
     * diff manager. Uses data from the visit status results.
     *
     * @param iObs the observation to check
     */
    private void markInferredVisitChanges(JwstObservation iObs) {
        iObs.getVisits().forEach(v -> {
            if (hasSpecialCaseVisitChange(v)) {
                sVisitDiffs.markChanged(v);
                sObsDiffs.markInferredChanged(iObs);
            } else {
                sVisitDiffs.markUnchanged(v);
            }
        });
        // markInferredChanged can run once per special-case visit, and the set keeps the
        // observation only once. The early return stops it from also being marked unchanged, which
        // would fail the overlap assertion.
        if (sObsDiffs.inferredChanged.contains(iObs)) return;
        sObsDiffs.markUnchanged(iObs);
    }

    private boolean hasSpecialCaseVisitChange(JwstVisit iVisit) {
        return ossVersionChanged(iVisit) || prdVersionChanged(iVisit) || miriGwChanged(iVisit);
    }

    private boolean ossVersionChanged(JwstVisit iVisit) {
        StatusServer.JwstVisitStatusAndStructure status = sVisitStatusResults.get(iVisit.getVisitId());
        String priorOssVersion = (status != null) ? status.getOssVersion() : null;
        String ossVersion = iVisit.getOss().getVersion();
        // When no status or no prior OSS version is recorded, this is never a change. A null
        // current version against a recorded one does count as a change.
        boolean ossVersionChanged = (priorOssVersion != null) && !priorOssVersion.equals(ossVersion);

        // Version changes on visits whose status forbids a change are neither marked nor reported.
        return isVisitChangeable(iVisit) && ossVersionChanged;
    }

    private boolean prdVersionChanged(JwstVisit iVisit) {
        StatusServer.JwstVisitStatusAndStructure status = sVisitStatusResults.get(iVisit.getVisitId());
        String priorPrdVersion = (status != null) ? status.getPrdVersion() : null;
        // One current PRD version is compared against every visit's recorded version, so a PRD
        // update flags every changeable visit that has a recorded version.
        String prdVersion = JwstPrdManager.getInstance().getCurrentVersion();
        boolean prdVersionChanged = (priorPrdVersion != null) && !priorPrdVersion.equals(prdVersion);
        return isVisitChangeable(iVisit) && prdVersionChanged;
    }

    private boolean miriGwChanged(JwstVisit iVisit) {
        StatusServer.MiriGwVisitPlan lMiriGwVisit = sNewProp.getMiriGwVisitPlan(iVisit.getVisitId());

        // Only MIRI grating wheel visits that have a plan are compared. Objects.equals treats two
        // null position strings as equal.
        if (iVisit.getTemplate() instanceof MiriGratingWheelTemplate && (lMiriGwVisit != null)) {
            String lNewPositions = iVisit.getGratingWheelAPositions();
            String lOldPositions = lMiriGwVisit.currentPositions();
            return isVisitChangeable((iVisit)) && !Objects.equals(lNewPositions, lOldPositions);
        } else {
            return false;
        }
    }

    /**
     * Marks the observation changed and tags its visits as added or changed, and the visits
     * removed from the matched observation as removed.
     *
     * @param lObs the observation in the new proposal
     * @param iMatchedObs the matching observation in the old proposal
     */
    private void markObsAndVisitsChanged(JwstObservation lObs, JwstObservation iMatchedObs) {
        sObsDiffs.markChanged(lObs);

        for (JwstVisit lVis : lObs.getVisits()) {
            if (differenceManager.wasAdded(lVis)) {
                sVisitDiffs.markAdded(lVis);
            } else {
                sVisitDiffs.markChanged(lVis);
            }
        }
        // Removed visits exist only in the old observation, so they are taken from the matched
        // one.
        iMatchedObs.getVisits().stream()
            .filter(differenceManager::wasRemoved)
            .forEach(sVisitDiffs::markRemoved);

    }

    /**
     * Utility method to get all the (non-recursive) children of an observation except visits.
     *
     * @param iObs - observation to check
     * @return list of children of that observation, minus the visits
     */
    private static List<TinaDocumentElement> getChildrenExcludingVisits(JwstObservation iObs) {
        return iObs.getChildren().stream()
            .filter(tde -> !(tde instanceof JwstVisit))
            .collect(Collectors.toList());
    }

    /**
     * See if a JwstObservation has non-timing differences itself, or if any of its children
     * other than the visits have differences.
     *
     * @param iObs - observation to check
     * @return true if such differences exist, false otherwise
     */
    private static boolean hasNonTimingDiffsIncludingNonVisitChildren(JwstObservation iObs) {
        return hasNonTimingDifferences(iObs)
            || getChildrenExcludingVisits(iObs).stream().anyMatch(tde -> tde.hasDifferences(true));
    }

    @SafeVarargs
    private static boolean hasNonTimingDifferencesInclChildren(TinaDocumentElement iTde,
                                                               Class<? extends TinaDocumentElement>... iExclude) {
        if (!getNonTimingDifferences(iTde).isEmpty()) {
            return true;
        }
        // This recurses through the whole subtree. A child that is an instance of an excluded
        // class is skipped together with its descendants.
        return iTde.getChildren().stream()
            .filter(tde -> Arrays.stream(iExclude).noneMatch(excludeClass -> excludeClass.isInstance(tde)))
            .anyMatch(tde -> hasNonTimingDifferencesInclChildren(tde, iExclude));

    }

    private static List<Diagnostic> getNonTimingDifferences(TinaDocumentElement iTde) {
        // Only diagnostics with a difference severity are kept, and those whose field is a listed
        // timing field are dropped.
        return iTde.getDiagnostics().stream()
            .filter(d -> Severities.isDifferenceSeverity(d.getSeverity()))
            .filter(d -> !FieldDifferenceCategory.isTimingDifference(d))
            .collect(Collectors.toList());
    }

    private static boolean hasNonTimingDifferences(TinaDocumentElement iTde) {
        return !getNonTimingDifferences(iTde).isEmpty();
    }

    private static boolean obsHasStructuralChanges(JwstObservation iObs) {
        // simply look to see if the # of visits are different
        int numberOfVisitsFromStatus = getNumberOfVisitsFromStatus(iObs);

        // A status count of 0 means the status results hold nothing for this observation, so that
        // case is not treated as a structural change. With 3 visits in the status and 4 in the
        // observation the result is true; with 0 in the status and 4 in the observation it is
        // false.
        return (numberOfVisitsFromStatus != iObs.getVisits().size() && numberOfVisitsFromStatus != 0);
    }

    /**
     * Determine what if/what changes are allowed, based on visit status information and the
     * visit differences information that was collected.
     */
    private static void determineChangesAllowed() {
        // if any observations have invalid structure cache then changes are not allowed
        if (sObsDiffs.getChanged().stream().anyMatch(JwstObservation::hasInvalidStructureCache)
            && !AbstractTinaController.getPlibForceMode().isForce()) {
            disableSqlGeneration();
        }

        // is the change allowed?  Put in an error or a warning
        for (JwstVisit lVisit : sVisitDiffs.getChangedAndRemoved()) {
            StatusServer.JwstVisitStatus lVisitStatus = lVisit.getStatus();
            ChangeAllowance lCanChangeVisit = getChangeAllowance(lVisitStatus);
            if (!lCanChangeVisit.isAllowed()) {
                String lMessage = "Attempted Illegal Change to visit " + lVisit + ":  " + lCanChangeVisit.getMessage();
                // In force mode the illegal change only warns. Otherwise SQL generation is
                // switched off for the rest of the session and an error is logged.
                if (AbstractTinaController.getPlibForceMode().isForce()) {
                    warn(lMessage);
                } else {
                    disableSqlGeneration();
                    error(lMessage);
                }
            }
        }
    }


    /**
     * Determine what has changed as far as links in our new proposal relative
     * to links in our old proposal.
     */
    private void findChangedLinks() {
        sLinkDiffs.clear();
        for (JwstLink lNewLink : sNewProp.getLinks()) {
            JwstLink lMatchedLink = (JwstLink) differenceManager.getMatchedObject(lNewLink);
            if (differenceManager.wasAdded(lNewLink) || lMatchedLink == null) {
                sLinkDiffs.markAdded(lNewLink);
            } else {
                // a link is changed if it differs itself or any of its observations has structural changes
                if (differenceManager.wasChanged(lNewLink)
                    || differenceManager.wasChanged(lMatchedLink)
                    || lNewLink.getObservations().stream().anyMatch(JwstChangeChecker::obsHasStructuralChanges)) {
                    sLinkDiffs.markChanged(lNewLink);
                } else {
                    sLinkDiffs.markUnchanged(lNewLink);
                }
            }
        }
        sOldProp.getLinks().stream().filter(differenceManager::wasRemoved).forEach(sLinkDiffs::markRemoved);
    }

    /**
     * Determine what has changed as far as targets in our new proposal relative
     * to targets in our old proposal.  This is done for NumberedTargets and for JwstTargetGroups,
     * both handled in the same manner via a generic handler. A target group counts as changed
     * if any of its targets changed.
     */
    private <T extends NumberedTarget> void findChanged(
        Collection<? extends T> onNewProposal,
        Collection<? extends T> onOldProposal,
        Differences<T> differences) {
        differences.clear();
        for (T obj : onNewProposal) {
            // The cast is unchecked. The manager is relied on to match an object with one of the
            // same type.
            T matchedObject = (T) differenceManager.getMatchedObject(obj);
            if (differenceManager.wasAdded(obj) || matchedObject == null) {
                differences.markAdded(obj);
            } else if (differenceManager.wasChanged(obj)
                || differenceManager.wasChanged(matchedObject)
                || (obj instanceof JwstTargetGroup && ((JwstTargetGroup) obj).getTargets().stream().anyMatch(differenceManager::wasChanged))) {

                differences.markChanged(obj);
            } else {
                differences.markUnchanged(obj);
            }
        }
        onOldProposal.stream().filter(differenceManager::wasRemoved).forEach(differences::markRemoved);
    }

    // Utility methods

    /**
     * Returns the number of visits a certain observation has according to the
     * visit status results.
     *
     * @param iObs the observation
     * @return number of visits of that observation in the visit status results
     */
    private static int getNumberOfVisitsFromStatus(JwstObservation iObs) {
        // The count comes from the given observation's own document, which is the new proposal
        // when called from this class. It counts the status ids whose observation number matches.
        return (int) iObs.getTinaDocument().getVisitStatusResults().keySet().stream()
            .map(JwstChangeChecker::extractObsAndVisNumbers)
            .filter(ids -> ids.getFirst().equals(iObs.getNumber()))
            .count();
    }

    /**
     * Utility method to extract the obs and visit number from a visit id of the visit status results.
     *
     * @param id the visit id
     * @return A tuple of the obs and visit numbers
     */
    private static Tuple2<Integer, Integer> extractObsAndVisNumbers(String id) {
        // The visit id is read by position: characters 5 to 7 give the observation number and 8 to
        // 10 the visit number, and anything after index 10 is ignored. For "ABCDE007012" this
        // yields (7, 12). An id shorter than 11 characters throws StringIndexOutOfBoundsException,
        // and non-digits in those slots throw NumberFormatException.
        return new Tuple2<>(Integer.parseInt(id.substring(5, 8)), Integer.parseInt(id.substring(8, 11)));
    }

    // Accessors to difference info
    public static boolean isProposalLevelChanged() {
        return sProposalLevelChanged;
    }

    public static Differences<JwstObservation> getObsDiffs() {
        return sObsDiffs;
    }

    public static Differences<JwstVisit> getVisitDiffs() {
        return sVisitDiffs;
    }

    public static Differences<NumberedTarget> getTargetDiffs() {
        return sTargetDiffs;
    }

    public static Differences<JwstLink> getLinkDiffs() {
        return sLinkDiffs;
    }

    public static Differences<JwstTargetGroup> getTargetGroupDiffs() {
        return sGroupDiffs;
    }

    /**
     * Flag for whether SQL is allowed.  Warning, setting it false, disables it for the session.
     */
    private static boolean sSQL_ALLOWED = true;

    private static void disableSqlGeneration() {
        sSQL_ALLOWED = false;
    }

    public static boolean isSqlGenerationAllowed() {
        return sSQL_ALLOWED;
    }

    /**
     * Method to determine if we are running in "OPS MODE".
     * If we are running on local server, then we are in OPS mode.
     * Or, you can set the system property apt.ops.mode to true.
     *
     * @return true if it has determined we are in ops mode, false otherwise.
     */
    public static boolean isOpsMode() {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        return APTServers.getLocalServer() || Boolean.getBoolean("apt.ops.mode");
    }

    public static boolean isOpsChangeChecking() {
        // This decides whether an unrecognised visit status blocks changes in getChangeAllowance.
        return AbstractTinaController.isDifferencing() && !AbstractTinaController.isNewDiff() && isOpsMode();
    }


    /**
     * Method to write out a changes file at a specified location.
     * This method doesn't check whether applying the changes is okay.
     *
     * @param iFile - file to use for writing the file
     */
    public void reportChangeMessages(File iFile) {
        // Report writing can start before initialize, so it runs here when needed.
        if (!initialized) {
            initialize();
        }
        writeChangeMessageFile(sNewProp.getProposalID(), iFile);
    }

    // Special commanding notifications

    public static void notifySpecialCommanding() {
        Set<JwstObservation> lAddedChanged = sObsDiffs.getChangedAndAdded().stream()
            .filter(JwstChangeChecker::isSpecComObservation)
            .collect(Collectors.toSet());

        Set<JwstObservation> lRemoved = sObsDiffs.getRemoved().stream()
            .filter(JwstChangeChecker::isSpecComObservation)
            .collect(Collectors.toSet());

        // Mail is sent only when at least one special-commanding observation was added, changed or
        // removed.
        if (!lAddedChanged.isEmpty() || !lRemoved.isEmpty()) {
            sendSpecComEmail(sNewProp.getProposalInformation(), lAddedChanged, lRemoved);
        }
    }

    /**
     * Method for indicating what observations might have to be commanded
     * specially.
     *
     * @param iObs - the observation to check
     * @return true if it must be commanded specially, false if not
     */
    private static boolean isSpecComObservation(JwstObservation iObs) {
        return iObs.getRequirements().hasSpecialCommanding();
    }

    private static void sendSpecComEmail(JwstProposalInformation iProp,
                                         Set<JwstObservation> lAddChange,
                                         Set<JwstObservation> iInactiveObs) {
        int lPropID = iProp.getProposalID();

        SpecialCommandingEmail lMessage = new SpecialCommandingEmail(lPropID);
        //Add specialcommanding email address
        lMessage.addRecipients(getSpecComMailAddress());
        //setup the body of the email
        StringBuilder lBody = new StringBuilder();
        lBody.append(iProp.propFileProposalInfo());
        lBody.append("Observation List\n==========\n");
        for (JwstObservation lObs : lAddChange) {
            lBody.append("Observation ID: ").append(lObs.getNumber()).append("\n");
        }
        lBody.append("\nRemoved Observation List\n==================\n");
        for (JwstObservation lObs : iInactiveObs) {
            lBody.append("Observation ID: ").append(lObs.getNumber()).append("\n");
        }
        lMessage.setBody(lBody.toString());
        try {
            //try to send the mail message.
            lMessage.sendMessage();
        } catch (MessagingException e) {
            error("Failure to send Spec Com email: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static String getSpecComMailAddress() {
        // Test mode sends to a separate recipient so test runs reach a different mailbox.
        if (AbstractTinaController.isTestMode()) {
            return "spec-com-test@observatory.example";
        }
        return "spec-com-notice@observatory.example";
    }


    // Changes reporting

    /**
     * Writes the observation, target, link and proposal change analyses to the writer.
     */
    @Override
    protected boolean writeChangeAnalyses(Writer iWriter) throws IOException {
        // The compound assignment uses |= rather than ||, so all four sections are always written
        // even after an earlier one finds changes. Observations must also come before targets,
        // because writing them fills the list of targets that may not change, and the target
        // section reads that list.
        boolean lChangesFound = false;
        lChangesFound |= writeObservationChangeAnalysis(iWriter);
        lChangesFound |= writeTargetChangeAnalysis(iWriter);
        lChangesFound |= writeLinkChangeAnalysis(iWriter);
        lChangesFound |= writeProposalChangeAnalysis(iWriter);
        return lChangesFound;
    }

    private Map<FieldDifferenceCategory, Long> getDiagTypeCounts(JwstObservation lObs, JwstObservation lOldObs) {
        // When neither side has differences, the empty map skips both the diagnostic walk and its
        // logging.
        if (!lObs.hasDifferences(false) && !lOldObs.hasDifferences(false)) {
            return Collections.emptyMap();
        }
        MessageLogger logger = MessageLogger.getInstance();

        return Stream.of(lObs, lOldObs)
            .map(AbstractTinaDocumentElement::getDiagnosticsIncludingChildren)
            .flatMap(Collection::stream)
            .filter(diag -> Severities.isDifferenceSeverity(diag.getSeverity()))
            .peek(d -> {
                Object diagnosable = d.getDiagnosable();
                if (diagnosable instanceof TinaField) {
                    TinaField<?> field = (TinaField<?>) diagnosable;
                    logger.writeInfo(JwstChangeChecker.class,
                        String.format("%s:%s:%s", field.getContainer().getClass().getSimpleName(), field.getContainer(), field.getName()));
                } else if (diagnosable instanceof TinaDocumentElement) {
                    TinaDocumentElement element = (TinaDocumentElement) diagnosable;
                    logger.writeInfo(JwstChangeChecker.class,
                        String.format("%s:%s", element.getClass().getSimpleName(), element));
                } else {
                    logger.writeInfo(JwstChangeChecker.class, d.getClass().getSimpleName());
                }
            })
            .collect(Collectors.groupingBy(FieldDifferenceCategory::getCategory, Collectors.counting()));
    }

    /**
     * Method for writing the change analysis for JWST Observations
     *
     * @param lWriter
     * @return true if changes found, false otherwise
     * @throws IOException
     */
    private boolean writeObservationChangeAnalysis(Writer lWriter) throws IOException {
        // Inferred-changed observations are included, so observations with only special-case visit
        // changes are reported too.
        SortedSet<JwstObservation> changedObs = sObsDiffs.getChangedAddedRemovedAndSpecial();

        for (JwstObservation lObs : changedObs) {
            String lObsId = "%d".formatted(lObs.getNumber());
            if (sObsDiffs.added.contains(lObs)) {
                lWriter.write("\n\nNew Observation " + lObsId);
            } else if (sObsDiffs.changed.contains(lObs) || sObsDiffs.inferredChanged.contains(lObs)) {
                lWriter.write("\n\nChanged Observation " + lObsId);
                if (!lObs.isEditable() && lObs.hasInvalidStructureCache()) {
                    lWriter.write(String.format("%n\tVisit(s) are uneditable."));
                }
                lWriter.write("\n  Reason: ");
                // For an invalid structure cache, continue skips the per-visit listing of this
                // observation.
                if (lObs.hasInvalidStructureCache()) {
                    lWriter.write("\n  ** Visit structure could not be preserved. Please contact APT developers.\n" +
                        "     An empty SQL file will be generated unless using plib.force."
                    );
                    // the visits of this observation are not reported
                    continue;
                } else {
                    boolean lPad = false;
                    NumberedTarget lTarget = getChangedTargetInObs(lObs, sTargetDiffs.changed);
                    if (lTarget != null) {
                        // lPad is false only before the first reason is written. sGAP is a newline
                        // plus 10 spaces, which matches the 10 characters of "  Reason: ", so the
                        // reasons line up.
                        lWriter.write((lPad ? sGAP : "") + "Changes in target " + lTarget.getNumber());
                        lPad = true;
                        // A target change in an observation that cannot change locks that target.
                        // writeTargetChangeAnalysis later reports the lock.
                        if (!isObservationChangeable(lObs)) {
                            addTargetChangeNotAllowed(lTarget);
                        }
                    }
                    // See if number of visits changed, if so report on that
                    JwstObservation lOldObs = (JwstObservation) differenceManager.getMatchedObject(lObs);
                    if (lOldObs != null) {
                        int lNewNumVisits = lObs.getChildren(JwstVisit.class).size();
                        // also check the visit count from the status info, as the old obs might not reflect
                        // the number it actually had
                        int lOldNumVisits =
                            Math.max(lOldObs.getChildren(JwstVisit.class).size(), getNumberOfVisitsFromStatus(lObs));

                        if (lNewNumVisits != lOldNumVisits) {
                            String lWhichOne = (lNewNumVisits > lOldNumVisits) ? "added" : "deleted";
                            lWriter.write((lPad ? sGAP : "") + lWhichOne +
                                " visit(s): old had " + lOldNumVisits + " visits, new has " + lNewNumVisits);
                            lPad = true;
                        }

                        if (lObs.getChildren(DitherSpecification.class).size() != lOldObs.getChildren(DitherSpecification.class).size()) {
                            lWriter.write((lPad ? sGAP : "") + "added or deleted dither(s)");
                            lPad = true;
                        }
                        if (lObs.getChildren(JwstExposureSpecification.class).size() != lOldObs.getChildren(JwstExposureSpecification.class).size()) {
                            lWriter.write((lPad ? sGAP : "") + "added or deleted filter(s)");
                            lPad = true;
                        }

                        // go through the different types of differences and report them
                        Map<FieldDifferenceCategory, Long> lDiagTypeCounts = getDiagTypeCounts(lObs, lOldObs);
                        // Iterating the enum, not the map, keeps a fixed output order: general
                        // first, then timing.
                        for (FieldDifferenceCategory lCat : FieldDifferenceCategory.values()) {
                            if (lDiagTypeCounts.containsKey(lCat)) {
                                lWriter.write((lPad ? sGAP : "") + lCat.getMessage());
                                lPad = true;
                            }
                        }
                    }

                    // see if there were any OSS, PRD or MIRI GW changes for ANY visit in this observation
                    List<JwstVisit> lObsVisits = lObs.getVisits();
                    if (lObsVisits.stream().anyMatch(this::ossVersionChanged)) {
                        lWriter.write((lPad ? sGAP : "") + "OSS Version Change");
                        lPad = true;
                    }
                    if (lObsVisits.stream().anyMatch(this::prdVersionChanged)) {
                        lWriter.write((lPad ? sGAP : "") + "PRD Version Change");
                        lPad = true;
                    }
                    if (lObsVisits.stream().anyMatch(this::miriGwChanged)) {
                        lWriter.write((lPad ? sGAP : "") + "MIRI GW Version Change");
                        lPad = true;
                    }

                    // This fallback ensures every changed observation states at least one reason.
                    if (!lPad) {
                        // non-serious change
                        lWriter.write((lPad ? sGAP : "") + "changed observation level information");
                        lPad = true;
                    }

                    writeDifferences(lWriter, lOldObs, lObs);
                }

                // print out all the changed/new/deleted visits in this observation
                for (JwstVisit lVisit : sVisitDiffs.getChangedAddedAndRemoved()) {
                    if (Objects.equals(lVisit.getObservation().getNumber(), lObs.getNumber())) {
                        reportVisitChangeAnalysis(lWriter, lVisit);
                    }
                }

            } else if (sObsDiffs.removed.contains(lObs)) {
                lWriter.write("\n\nDeleted Observation " + lObsId);
                for (JwstVisit lVisit : lObs.getVisits()) {
                    reportVisitChangeAnalysis(lWriter, lVisit);
                }
            }
        }
        // The result is true whenever any observation is listed, including removed-only ones.
        return !changedObs.isEmpty();
    }

    private static void reportVisitChangeAnalysis(Writer lWriter, JwstVisit lVisit) throws IOException {
        StatusServer.JwstVisitStatus lVisitStatus = lVisit.getStatus();
        ChangeAllowance lCanChangeVisit = getChangeAllowance(lVisitStatus);
        String lVisitMessage = getVisitMessage(lVisit, lCanChangeVisit);
        lWriter.write("\n  Visit " + lVisit.getNumber() + " (Status=" + lVisitStatus + "): " + lVisitMessage);

        // A visit that cannot change locks its target and, for target acquisition visits, its
        // acquisition target.
        if (!lCanChangeVisit.isAllowed()) {
            // this target can't be changed
            addTargetChangeNotAllowed(lVisit.getTarget());
            if (lVisit.getTemplate() instanceof TargetAcqTemplate) {
                addTargetChangeNotAllowed(((TargetAcqTemplate) lVisit.getTemplate()).getActualAcqTarget());
            }
        }
    }

    private static String getVisitMessage(JwstVisit lVisit, ChangeAllowance lCanChangeVisit) {
        // The added and removed messages take precedence over the status-based allowance message.
        if (sVisitDiffs.getAdded().contains(lVisit)) {
            // this visit was added
            return "\n  ** Added Visit";
        } else if (sVisitDiffs.getRemoved().contains(lVisit)) {
            // this visit was removed
            return "\n  ** Deleted Visit";
        } else {
            return lCanChangeVisit.getMessage();
        }
    }

    /**
     * Targets that are not able to be changed
     */
    private static final List<Target> sTargetsNotAllowedToChange = new Vector<>();

    public static void addTargetChangeNotAllowed(Target iTarget) {
        sTargetsNotAllowedToChange.add(iTarget);
    }

    public static boolean isTargetChangeable(Target iTarget) {
        return !sTargetsNotAllowedToChange.contains(iTarget);
    }

    /**
     * Method for writing out target change analysis
     *
     * @param lWriter - any writer to write to
     * @return true if changes occurred, or false otherwise
     * @throws IOException
     */
    private boolean writeTargetChangeAnalysis(Writer lWriter) throws IOException {
        SortedSet<NumberedTarget> lModifiedTargets = ImmutableSortedSet.<NumberedTarget>naturalOrder()
            .addAll(sTargetDiffs.getChangedAddedAndRemoved())
            .addAll(sGroupDiffs.getChangedAddedAndRemoved())
            .build();
        for (NumberedTarget lTarget : lModifiedTargets) {
            Integer lNumber = lTarget.getNumber();
            String lName = lTarget.getName();
            if (sTargetDiffs.added.contains(lTarget)) {
                lWriter.write("\n\nNew Target\n  Target Number: " + lNumber + "\n  Target Name: " + lName);
            } else if (sTargetDiffs.changed.contains(lTarget)) {
                lWriter.write("\n\nChanged Target\n  Target Number: " + lNumber + "\n  Target Name: " + lName);
                if (!isTargetChangeable(lTarget)) {
                    lWriter.write("\n  ** Not allowed to change this target.");
                }
                NumberedTarget lOldTarget = (NumberedTarget) differenceManager.getMatchedObject(lTarget);
                writeDifferences(lWriter, lOldTarget, lTarget);
            } else if (sTargetDiffs.removed.contains(lTarget)) {
                lWriter.write("\n\nDeleted Target\n  Target Number: " + lNumber + "\n  Target Name: " + lName);
                if (!isTargetChangeable(lTarget)) {
                    lWriter.write("\n  ** Not allowed to change this target.");
                }
            }

        }
        return !lModifiedTargets.isEmpty();
    }

    private boolean writeLinkChangeAnalysis(Writer lWriter) throws IOException {
        SortedSet<JwstLink> lModifiedLinks = sLinkDiffs.getChangedAddedAndRemoved();
        for (JwstLink lLink : lModifiedLinks) {
            if (sLinkDiffs.added.contains(lLink)) {
                lWriter.write("\n\nNew Link\n" + printLinkInfo(lLink, true));
            } else if (sLinkDiffs.changed.contains(lLink)) {
                lWriter.write("\n\nChanged Link\n" + printLinkInfo(lLink, false));
                JwstLink lOldLink = (JwstLink) differenceManager.getMatchedObject(lLink);
                if (lOldLink != null) {
                    lWriter.write("\n" + sINDENT + "was: " + lOldLink);
                }
                writeDifferences(lWriter, lOldLink, lLink);
            } else if (sLinkDiffs.removed.contains(lLink)) {
                lWriter.write("\n\nDeleted Link\n" + printLinkInfo(lLink, true));
            }
        }
        return !lModifiedLinks.isEmpty();
    }

    private static String printLinkInfo(JwstLink iLink, boolean iIncludeToString) {
        return "  LinkId: " + LinkIdEncoder.getLinkId(iLink) + (iIncludeToString ? ("\n  " + iLink.toString()) : "");
    }

    /**
     * Method for writing out proposal-level changes
     *
     * @param lWriter
     * @return true if changes occurred, otherwise false
     * @throws IOException
     */
    private static boolean writeProposalChangeAnalysis(Writer lWriter) throws IOException {
        if (isProposalLevelChanged()) {
            lWriter.write("\n\nChanged Proposal-level");
            writeDifferences(lWriter, sOldProp.getProposalInformation(), sNewProp.getProposalInformation());
            return true;
        }
        return false;
    }

    private enum FieldDifferenceCategory {
        GENERAL("changed observation information"),
        TIMING("changed timing information");

        private final String fMessage;

        FieldDifferenceCategory(String iMessage) {
            fMessage = iMessage;
        }

        public String getMessage() {
            return fMessage;
        }

        public static FieldDifferenceCategory getCategory(Diagnostic diag) {
            Diagnosable lDiagnosable = diag.getDiagnosable();
            // Only fields are classified. Differences on whole elements always count as general.
            if (lDiagnosable instanceof TinaField && isDerivedTimingField((TinaField<?>) lDiagnosable)) {
                return TIMING;
            } else {
                return GENERAL;
            }
        }

        private static boolean isTimingDifference(Diagnostic iDiag) {
            Objects.requireNonNull(iDiag);
            // Callers must pass only difference-severity diagnostics. The assertion checks this
            // only when assertions are enabled.
            assert (Severities.isDifferenceSeverity(iDiag.getSeverity()));
            return getCategory(iDiag) == TIMING;
        }

        /**
         * The lookup uses the exact runtime class, so subclasses are not matched. NirSpecMsaVisit
         * is therefore listed explicitly with the visit timing fields.
         */
        private static final Map<Class<? extends TinaDocumentElement>, Set<String>> sTimingFields =
            Map.of(JwstObservation.class, JwstObservation.TIMING_FIELDS,
                JwstVisit.class, JwstVisit.TIMING_FIELDS,
                NirSpecMsaVisit.class, JwstVisit.TIMING_FIELDS
            );

        private static boolean isDerivedTimingField(TinaField<?> iField) {
            String lFieldName = iField.getName();
            TinaDocumentElement lTde = iField.getContainer();
            // A field with no container is never a timing field.
            if (lTde == null) {
                return false;
            }
            Set<String> lFields = sTimingFields.get(lTde.getClass());

            return lFields != null && lFieldName != null && lFields.contains(lFieldName);
        }
    }

    /**
     * The observation's own target is checked first, then a group containing any changed target,
     * and the target acquisition target only when neither of those matches. The result is null
     * when nothing changed.
     */
    private static NumberedTarget getChangedTargetInObs(JwstObservation iObs, SortedSet<NumberedTarget> iChangedTargets) {
        Target lTarget = iObs.getTarget();
        if (lTarget instanceof NumberedTarget && iChangedTargets.contains(lTarget)) {
            return (NumberedTarget) lTarget;
        } else if (lTarget instanceof JwstTargetGroup && ((JwstTargetGroup) lTarget).getTargets().stream().anyMatch(iChangedTargets::contains)) {
            return (JwstTargetGroup) lTarget;
        } else if (iObs.getTemplate() instanceof TargetAcqTemplate) {
            lTarget = ((TargetAcqTemplate) iObs.getTemplate()).getActualAcqTarget();
            if (lTarget != null && iChangedTargets.contains(lTarget)) {
                return (NumberedTarget) lTarget;
            }
        }
        return null;
    }

    /**
     * Enum to indicate if visit can be changed with a normal message as to why
     * in the change message to OPS
     */
    public enum ChangeAllowance {
        NOT_ALLOWED(false, "\n  ** Not allowed to change this visit.  An empty SQL file will be generated unless using plib.force."),
        NOT_ROUTINE(true, "\n  ** You are allowed to change this visit, but it is not routine."),
        /**
         * A late change is allowed, but the message states its effect on the stored visit status.
         */
        LATE_CHANGE(true, "\n  ** You may change this visit, but the SQL file generated will set\n   visit_track.visit_status from 'FLIGHT_READY' back to 'IMPLEMENTATION'."),
        OK(true, ""),
        UNKNOWN(true, "\n  ** UNKNOWN status for this visit, allowing changes anyway.");

        private final boolean fAllowed;
        private final String fMessage;

        ChangeAllowance(boolean iAllowed, String iMessage) {
            fAllowed = iAllowed;
            fMessage = iMessage;
        }

        public boolean isAllowed() {
            return fAllowed;
        }

        public String getMessage() {
            return fMessage;
        }
    }

    /**
     * Method to return the status of changing a visit given its visit status.
     *
     * @param iVisitStatus - status of the visit
     * @return the type of change style we are allowed to do with this visit
     */
    public static ChangeAllowance getChangeAllowance(StatusServer.JwstVisitStatus iVisitStatus) {

        // A missing status becomes UNKNOWN. UNKNOWN has no case of its own, so it reaches the
        // default branch together with any other unlisted status.
        if (iVisitStatus == null) {
            iVisitStatus = StatusServer.JwstVisitStatus.UNKNOWN;
        }

        ChangeAllowance allowance;
        switch (iVisitStatus) {
            case RESERVED:
            case SCHEDULED:
            case COMPLETED:
            case SKIPPED:
            case FAILED:
                allowance = ChangeAllowance.NOT_ALLOWED;
                break;
            case WITHDRAWN:
                allowance = ChangeAllowance.NOT_ROUTINE;
                break;
            case FLIGHT_READY:
                allowance = ChangeAllowance.LATE_CHANGE;
                break;
            case IMPLEMENTATION:
            case PI:
                allowance = ChangeAllowance.OK;
                break;
            default:
                // Under ops change checking an unrecognised status blocks the change. Everywhere
                // else it is allowed, and the report carries the UNKNOWN message.
                allowance = isOpsChangeChecking() ? ChangeAllowance.NOT_ALLOWED : ChangeAllowance.UNKNOWN;
                break;
        }
        return allowance;
    }

    public static boolean isVisitChangeable(JwstVisit iVisit) {
        StatusServer.JwstVisitStatus lVisitStatus = iVisit.getStatus();
        // new visits don't have a status and can always be changed
        if (lVisitStatus == null) {
            return true;
        }
        return getChangeAllowance(lVisitStatus).isAllowed();
    }

    public static boolean isObservationChangeable(JwstObservation iObs) {
        // allMatch is true for an observation with no visits.
        return iObs.getVisits().stream().allMatch(JwstChangeChecker::isVisitChangeable);
    }

    /**
     * Class for keeping track of the added, removed, changed, unchanged and inferred changed
     * elements, each kept as a sorted set ordered by the given comparator.
     *
     * @param <T> The type of Element who stored the differences
     */
    public static class Differences<T> {
        // Added, deleted and changed objects
        private SortedSet<T> added;
        private SortedSet<T> removed;

        private SortedSet<T> changed;
        private SortedSet<T> unchanged;

        private SortedSet<T> inferredChanged;

        /**
         * Every getter returns a fresh immutable copy, so callers cannot change the recorded sets.
         */
        public SortedSet<T> getChangedAddedRemovedAndSpecial() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                .addAll(changed)
                .addAll(removed)
                .addAll(added)
                .addAll(inferredChanged)
                .build();

        }

        public SortedSet<T> getChangedAddedAndRemoved() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                .addAll(changed)
                .addAll(removed)
                .addAll(added)
                .build();

        }

        public SortedSet<T> getChangedAndAdded() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                .addAll(changed)
                .addAll(added)
                .build();

        }

        public SortedSet<T> getChangedAndRemoved() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                .addAll(changed)
                .addAll(removed)
                .build();

        }

        public SortedSet<T> getChanged() {
            return new ImmutableSortedSet.Builder<T>(fComp).addAll(changed).build();
        }

        public SortedSet<T> getAdded() {
            return new ImmutableSortedSet.Builder<T>(fComp).addAll(added).build();
        }

        public SortedSet<T> getRemoved() {
            return new ImmutableSortedSet.Builder<T>(fComp).addAll(removed).build();
        }

        public SortedSet<T> getUnchanged() {
            return new ImmutableSortedSet.Builder<T>(fComp).addAll(unchanged).build();
        }

        /**
         * Removed elements are left out because they exist only in the old proposal.
         */
        public SortedSet<T> getAllInProposal() {
            return new ImmutableSortedSet.Builder<T>(fComp)
                .addAll(unchanged)
                .addAll(changed)
                .addAll(added)
                .addAll(inferredChanged)
                .build();
        }

        private final Comparator<? super T> fComp;

        /**
         * This empty set does not use fComp. The first mark replaces it with a set built on fComp.
         */
        private final ImmutableSortedSet<T> EMPTY = ImmutableSortedSet.of();

        private Differences(Comparator<? super T> iComparator) {
            // A comparator is required because every set is rebuilt with it. A null would fail
            // only later, so it is rejected here.
            if (iComparator == null) {
                throw new NullPointerException("Comparator is required.  Use Ordering.natural() if that is desired.");
            }
            fComp = iComparator;
            clear();
        }

        private void clear() {
            added = EMPTY;
            removed = EMPTY;
            changed = EMPTY;
            unchanged = EMPTY;
            inferredChanged = EMPTY;

        }

        /**
         * The total size is compared with the distinct size. Distinctness here uses equals and
         * hashCode, not the comparator, and the check runs only with assertions enabled.
         */
        private void assertNoOverlap() {
            // every item must be in exactly one of the sets
            assert (added.size() + removed.size() + changed.size() + unchanged.size() + inferredChanged.size() ==
                ImmutableSet.<T>builder()
                    .addAll(added)
                    .addAll(removed)
                    .addAll(changed)
                    .addAll(unchanged)
                    .addAll(inferredChanged)
                    .build().size()
            ) : "Item(s) found in multiple sets.";
        }

        private void markAdded(T iAdded) {
            added = addItem(added, iAdded);
            assertNoOverlap();
        }

        private void markAdded(Collection<T> iAdded) {
            added = addItems(added, iAdded);
            assertNoOverlap();
        }

        private void markRemoved(T iRemoved) {
            removed = addItem(removed, iRemoved);
            assertNoOverlap();
        }

        private void markRemoved(Collection<T> iRemoved) {
            removed = addItems(removed, iRemoved);
            assertNoOverlap();
        }

        private void markChanged(T iChanged) {
            changed = addItem(changed, iChanged);
            assertNoOverlap();
        }

        private void markChanged(Collection<T> iChanged) {
            changed = addItems(changed, iChanged);
            assertNoOverlap();
        }

        private void markUnchanged(T iUnchanged) {
            unchanged = addItem(unchanged, iUnchanged);
            assertNoOverlap();
        }

        private void markUnchanged(Collection<T> iUnchanged) {
            unchanged = addItems(unchanged, iUnchanged);
            assertNoOverlap();
        }

        private void markInferredChanged(T iInferredChanged) {
            inferredChanged = addItem(inferredChanged, iInferredChanged);
            assertNoOverlap();
        }

        /**
         * Each mark copies the whole set, and an element the comparator sees as equal to an
         * existing one is dropped.
         */
        private ImmutableSortedSet<T> addItem(SortedSet<T> iBefore, T iItemToAdd) {
            return new ImmutableSortedSet.Builder<T>(fComp).addAll(iBefore).add(iItemToAdd).build();
        }

        private ImmutableSortedSet<T> addItems(SortedSet<T> iBefore, Collection<T> iItemsToAdd) {
            return new ImmutableSortedSet.Builder<T>(fComp).addAll(iBefore).addAll(iItemsToAdd).build();
        }
    }


    /**
     * Internal logging convenience methods
     */

    private static void debug(String iMessage) {
        MessageLogger.getInstance().writeDebug(sNAME, iMessage);
    }

    private static void info(String iMessage) {
        MessageLogger.getInstance().writeInfo(sNAME, iMessage);
    }

    private static void warn(String iMessage) {
        MessageLogger.getInstance().writeWarning(sNAME, iMessage);
    }

    private static void error(String iMessage) {
        MessageLogger.getInstance().writeError(sNAME, iMessage);
    }

    /**
     * Email message sent to ops for special commanding requests.
     */
    private static class SpecialCommandingEmail extends EmailMessage {
        SpecialCommandingEmail(int iPropID) {
            fEmailSender = "APTChangeChecker@observatory.example";
            // The subject carries the proposal ID so each notice can be told apart.
            fSubject = "Special Commanding Requested for " + iPropID;
            setSubject(fSubject);
            fElement = new Element("SpecComMail");
        }
    }
}
