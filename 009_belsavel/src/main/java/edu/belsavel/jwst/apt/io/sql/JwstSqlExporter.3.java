package edu.belsavel.jwst.apt.io.sql;
import com.google.common.collect.Sets;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import jwstdates.JwstDateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

/**
 * Builds database records for a JWST proposal into three lists: plain inserts, updates, and
 * records to update or insert. Which records are built depends on update, diff and reprocess
 * modes.
 */
public class JwstSqlExporter {

    private final JwstProposalSpecification fProp;

    private final List<DatabaseRecord> fInsertRecords = new ArrayList<>();
    private final List<UpdateableDatabaseRecord> fUpdateRecords = new ArrayList<>();
    private final List<UpdateableDatabaseRecord> fUpdateOrInsertRecords = new ArrayList<>();
    private final JwstChangeChecker.Differences<JwstObservation> fObsDiffs;
    private final JwstChangeChecker.Differences<JwstVisit> fVisitDiffs;
    private final JwstChangeChecker.Differences<NumberedTarget> fTargetDiffs;
    private final JwstChangeChecker.Differences<JwstLink> fLinkDiffs;
    private final boolean fProposalChanged;
    private final Collection<JwstObservation> fObsToWrite;
    private final Collection<JwstVisit> fVisitsToWrite;
    private final Collection<NumberedTarget> fTargsToWrite;
    private final Map<Integer, Set<Integer>> fDeletedVisits;
    private final Set<String> fMissingLinks;

    // Cache of template sources, to avoid writing the same source repeatedly.
    // It is cleared around the templates of each visit.
    private final Set<Source> fSourceCache = new HashSet<>();

    private LinkRecord getLinkRecord(JwstLink pLink) {
        LinkRecord linkRecord;
        // The instanceof tests are checked in this order. Any other link class throws
        // IllegalStateException.
        if (pLink instanceof AfterLink) {
            linkRecord = new TimingLinkRecord(getProgramID(), (AfterLink<?>)pLink);

        } else if (pLink instanceof GroupOrSeqLink) {
            linkRecord = new GroupWithinLinkRecord(getProgramID(), (GroupOrSeqLink<?>)pLink);

        } else if (pLink instanceof OrientFromLink) {
            linkRecord = new OrientFromLinkRecord(getProgramID(), (OrientFromLink<?>)pLink);

        } else if (pLink instanceof SameOrientLink) {
            linkRecord = new SameOrientLinkRecord(getProgramID(), (SameOrientLink<?>)pLink);

        } else {
            throw new IllegalStateException("unanticipated link class.");
        }
        return linkRecord;
    }

    private void processDeletedEntities() {
        // These are copies, so merging in diff results never changes the fields. The TreeMap also
        // emits deleted visits in ascending observation number order.
        Map<Integer, Set<Integer>> deletedVisits = new TreeMap<Integer, Set<Integer>>(fDeletedVisits);
        Set<String> missingLinks = new HashSet<>(fMissingLinks);
        int programID = getProgramID();

        // Removals found by diffing count only against an existing proposal that is not new, and
        // never in reprocess mode.
        if (isDiffing() && !isDiffNew() && !isReprocessMode()) {
            for (NumberedTarget targ : fTargetDiffs.getRemoved()) {
                fInsertRecords.add(new DeletedEntitiesRecord(programID, targ));
            }
            for (JwstObservation obs : fObsDiffs.getRemoved()) {
                fInsertRecords.add(new DeletedEntitiesRecord(programID, obs));
            }
            fLinkDiffs.getRemoved().forEach(t -> missingLinks.add(LinkIdEncoder.getLinkId(t)));

            fVisitDiffs.getRemoved().stream().collect(
                Collectors.groupingBy(v -> v.getObservation().getNumber(), Collectors.mapping(v -> v.getNumber(), Collectors.toSet())))
                    .forEach((k, v) -> deletedVisits.merge(k, v, Sets::union));
        }

        // Deletion records are written only in update mode. Outside it, the collected deletions
        // are dropped.
        if (isUpdateMode()) {
            deletedVisits.forEach((observationID, visitNums) -> visitNums.forEach((visitNum) -> fInsertRecords.add(new DeletedEntitiesRecord(programID, observationID, visitNum))));
            missingLinks.forEach((linkID) -> fInsertRecords.add(new DeletedEntitiesRecord(programID, linkID)));

        }

    }

    private void processProposalTable() {
        // Add the proposal record
        ProgramRecord propRec = new ProgramRecord(fProp, getProgramID());
        ProgramTrackRecord trackRecord = new ProgramTrackRecord(getProgramID());
        // A new export always inserts the program. An update writes the program and its tracking
        // record only when the proposal changed, and the tracking record is never written outside
        // update mode.
        if (!isUpdateMode()) {
            fInsertRecords.add(propRec);
        } else if (fProposalChanged) {
            fUpdateRecords.add(propRec);
            fUpdateRecords.add(trackRecord);
        }
    }

    private void processObservationTable() {
        // Now add observations
        for (JwstObservation obs : fObsToWrite) {
            ObservationRecord obsRec = new ObservationRecord(obs, getProgramID());
            fInsertRecords.add(obsRec);
        }

    }

    private void processPsfReferenceObservationTable() {
        // Now add PSF reference observations
        for (JwstObservation obs : fObsToWrite) {
            if (obs.getTemplate() instanceof PsfReferenceTemplate) {
                ((PsfReferenceTemplate)obs.getTemplate()).getPsfReferenceObservations().forEach(t -> fInsertRecords.add(new PsfReferenceObservation(obs, t, getProgramID())));
            }
        }

    }

    private void processMovingTargetProcedure() {
        // Now add moving_target_procedure entries for moving targets.
        for (JwstObservation obs : fObsToWrite) {
            // One procedure row is written per visit, only for observations whose target is a
            // solar system target.
            if (obs.getTarget() instanceof JwstSolarSystemTarget) {
                for (JwstVisit visit : obs.getVisits()) {
                    MovingTargetProcedureRecord procRec = new MovingTargetProcedureRecord(obs, visit, getProgramID());
                    fInsertRecords.add(procRec);
                }
            }
        }

    }

    private void processTargetTables() {
        // The formatter is chosen from a sample timestamp and forced to UTC, and it is shared by
        // all fixed targets.
        DateTimeFormatter formatter = JwstDateUtil.getBestFormatter("2000-01-23T01:23:45Z").withZone(DateTimeZone.UTC);
        for (NumberedTarget targ : fTargsToWrite) {
            // Target types not matched below write no rows.
            if (targ instanceof JwstTargetGroup) {
                JwstTargetGroup jtg = (JwstTargetGroup) targ;
                TargetRecord targetRecord = new TargetRecord(jtg, getProgramID());
                fInsertRecords.add(targetRecord);
                for (JwstFixedTarget jft : jtg.getTargets()) {
                    GroupTargetsRecord targGroupRec = new GroupTargetsRecord(jtg, getProgramID(), jft);
                    fInsertRecords.add(targGroupRec);
                }
            } else if (targ instanceof JwstFixedTarget) {
                JwstFixedTarget jft = (JwstFixedTarget) targ;
                TargetRecord targetRecord = new TargetRecord(jft, getProgramID());
                fInsertRecords.add(targetRecord);
                FixedTargetRecord fixedTargetRecord = new FixedTargetRecord(jft, getProgramID(), formatter);
                fInsertRecords.add(fixedTargetRecord);

                // Add target descriptions
                String category = jft.getCategory();
                // Descriptions are written only when a category is set, one row per description.
                if (category != null) {
                    for (String description : (List<String>) (List) jft.getDescription()) {
                        TargetDescriptionRecord targetDescriptionRecord = new TargetDescriptionRecord(jft, getProgramID(), category, description);
                        fInsertRecords.add(targetDescriptionRecord);
                    }
                }
            } else if (targ instanceof JwstSolarSystemTarget) {
                JwstSolarSystemTarget jsst = (JwstSolarSystemTarget) targ;
                TargetRecord targetRecord = new TargetRecord(jsst, getProgramID());
                fInsertRecords.add(targetRecord);
                SolarSystemTargetRecord ssrec = new SolarSystemTargetRecord(jsst, getProgramID());
                fInsertRecords.add(ssrec);
                TargetDescriptionRecord targetDescriptionRecord = new TargetDescriptionRecord(jsst, getProgramID());
                fInsertRecords.add(targetDescriptionRecord);
            } else if (targ instanceof JwstGenericTarget) {
                JwstGenericTarget jgt = (JwstGenericTarget) targ;
                TargetRecord targetRecord = new TargetRecord(jgt, getProgramID());
                fInsertRecords.add(targetRecord);
                GenericTargetRecord gtrec = new GenericTargetRecord(jgt, getProgramID());
                fInsertRecords.add(gtrec);
            }
        }

    }

    private void processVisitTables() {
        // Now add visits
        for (JwstVisit visit : fVisitsToWrite) {
            final VisitRecord visitRecord = new VisitRecord(visit, getProgramID());
            fInsertRecords.add(visitRecord);
            // The overheads table is written only when the PPSDB compatibility level is "82" or
            // later.
            if (JwstCompatibility.PPSDB.equalOrAfter("82")) {
                fInsertRecords.add(new VisitOverheadsRecord(visit, getProgramID()));
            }

            // Add background noise records
            if (visit.getBackgroundNoiseData() != null && visitRecord.get("background_noise") != null) {
                for (PCGBackgroundNoiseData data : visit.getBackgroundNoiseData()) {
                    fInsertRecords.add(new BackgroundNoiseRecord(visit, getProgramID(), data));
                }
            }

            // Add special_commanding_approval record if visit requires it.
            if (visitRecord.get("special_commanding") != null) {
                fInsertRecords.add(new SpecialCommandingApprovalRecord(visit, getProgramID()));
            }

            // Add visit_tracking record.
            insertOrUpdateRecord(new VisitTrackRecord(visit, getProgramID()));

            // Add confirmation_chart_tracking records for solar system targets.
            if (visit.getTarget() instanceof JwstSolarSystemTarget) {
                fInsertRecords.add(new ConfirmationChartTrackRecord(visit, getProgramID()));
            }

            processInstrumentsRecords(visit);
        }

    }

    /**
     * In update mode the record may already exist, so it goes to the update-or-insert list rather
     * than the plain insert list.
     */
    private void insertOrUpdateRecord(UpdateableDatabaseRecord record) {
        if (isUpdateMode()) {
            fUpdateOrInsertRecords.add(record);
        } else {
            fInsertRecords.add(record);
        }
    }

    private void processInstrumentsRecords(JwstVisit pVisit) {
        JwstObservation obs = pVisit.getObservation();
        // A visit without an observation writes no instrument rows.
        if (obs == null) return;

        boolean hasInnerSequence = false;

        ListIterator<JwstInstrument> inst = obs.getTemplate().getInstrumentSequence().listIterator();
        // With assertions off, an empty sequence makes the next() below throw
        // NoSuchElementException.
        assert inst.hasNext();  // The sequence must have at least one element!

        String main = inst.next().toString();

        while (inst.hasNext()) {
            hasInnerSequence = true;

            String current = inst.next().toString();

            // After next(), previousIndex() is the position of the element just read. For the
            // sequence [A, B, C] this gives records (1, A, B) and (2, A, C), and the main
            // instrument A gets no record of its own.
            int sequenceIndex = inst.previousIndex();
            fInsertRecords.add(new InstrumentsRecord(pVisit, getProgramID(), sequenceIndex, main, current, null));
        }

        if (!hasInnerSequence) {

            /*
             * This observation has only a single main instrument but might have one or more
             * parallel instruments.
             */
            if (obs.isCoordinatedParallel() && obs.getParallelTemplateChooser() != null) {
                List<JwstInstrument> parallels = obs.getParallelTemplateChooser().getParallelInstruments();
                // Parallel instruments are numbered from 1, the same range an inner sequence would
                // use.
                for (int i = 0; i < parallels.size(); i++) {
                    fInsertRecords.add(new InstrumentsRecord(pVisit, getProgramID(), i+1, main, null, parallels.get(i).getName()));
                }
            } else {
                fInsertRecords.add(new InstrumentsRecord(pVisit, getProgramID(), 1, main));
            }
        }

    }

    private void processVisitTargetsTable() {
        // Visits can have targets other than the official target.
        for (JwstVisit visit : fVisitsToWrite) {
            List<NumberedTarget> targets = new ArrayList<>();
            Target target = visit.getObservation().getTarget();
            // For a target group, the visit's targets are the distinct targets of its science
            // pointings, not the group itself.
            if (target instanceof TargetGroup) {
                targets.addAll(visit.getSciencePointingsWithoutParallels().stream()
                        .map(JwstPointing::getTarget)
                        .distinct()
                        .collect(Collectors.toList()));
            } else if (target instanceof NumberedTarget) {
                targets.add((NumberedTarget)target);
            }

            // If the visit includes a TA target add it to the list
            if (visit.getTemplate() instanceof TargetAcqTemplate) {
                NumberedTarget acqTarget = ((TargetAcqTemplate) visit.getTemplate()).getActualAcqTarget();
                // The contains check keeps an acquisition target that is also a science target
                // from producing a second row for the same visit.
                if (acqTarget != null && !targets.contains(acqTarget)) {
                    targets.add(acqTarget);
                }
            }

            for (NumberedTarget targ : targets) {
                assert !(targ instanceof TargetGroup);
                fInsertRecords.add(new VisitTargetsRecord(visit, getProgramID(), targ.getNumber()));
            }

        }

    }

    private void processExposuresTable() {
        for (JwstVisit visit : fVisitsToWrite) {
            JwstPointing base = visit.getBasePointing();
            if (base != null) {
                BaseExposuresRecord baseRec = new BaseExposuresRecord(visit, getProgramID(), base);
                fInsertRecords.add(baseRec);
            }

            // Parallel pointings are excluded here and written separately under their prime
            // pointing.
            List<JwstPointing> pointings = visit.getAllPointingsWithoutParallels();

            // Exposure numbers for various records are computed based on other records
            if (pointings.isEmpty()) {
                continue;
            }
            JwstPointing lastP = pointings.get(0);
            // The list is not empty here, but its first element can still be null.
            if (lastP == null) {
                // No first pointing to number the exposures from; write no exposure records.
                continue;
            }
            int lastTileNumber = lastP.getTileNumber();
            int lastExposureNumber = lastP.getExposureOrderNumber();
            int lastTargetNumber = lastP.getTargetOrderNumber();
            int atomicGroupCounter = 1;
            int nextScienceExposureNumber = apertureStartingExposureNumber(lastP);
            for (JwstPointing pointing : pointings) {
                int tilenum = pointing.getTileNumber();
                int exposurenum = pointing.getExposureOrderNumber();
                // The atomic group counter starts at 1 and only grows, by one for each pointing
                // that is not atomic with the pointing before it. It is never reset within a
                // visit.
                if (!pointing.isAtomicWith(lastP)) {
                    atomicGroupCounter += 1;
                }
                // The science exposure number restarts whenever the tile, exposure order or target
                // order changes. Example: pointings (tile 1, exp 1), (tile 1, exp 1), (tile 1, exp
                // 2) get 1, 2, 1, or 0, 1, 0 when each is at a TABLOCK aperture.
                if (tilenum != lastTileNumber || exposurenum != lastExposureNumber || pointing.getTargetOrderNumber() != lastTargetNumber) {
                    nextScienceExposureNumber = apertureStartingExposureNumber(pointing);

                    lastExposureNumber = exposurenum;
                    lastTileNumber = tilenum;
                    lastTargetNumber = pointing.getTargetOrderNumber();
                }

                NonBaseExposuresRecord nonBaseRec = new NonBaseExposuresRecord(visit, getProgramID(), pointing, atomicGroupCounter, nextScienceExposureNumber);
                fInsertRecords.add(nonBaseRec);
                lastP = pointing;

                // Add records for parallel exposures
                if (visit.getObservation().isCoordinatedParallel()) {
                    // Parallel pointings reuse the atomic group and science exposure number of
                    // their prime pointing. The number only advances after them.
                    for (JwstPointing parallelPointing : pointing.getParallelPointings()) {
                        NonBaseExposuresRecord nonBaseRecParallel = new NonBaseExposuresRecord(visit, getProgramID(), parallelPointing, atomicGroupCounter, nextScienceExposureNumber);
                        fInsertRecords.add(nonBaseRecParallel);
                    }
                }

                nextScienceExposureNumber += 1;
            }

        }

    }

    /**
     * Returns 0 for the two MIRI coronagraph TABLOCK apertures and 1 for any other aperture, so
     * numbering after a TABLOCK pointing starts one lower.
     */
    private int apertureStartingExposureNumber(JwstPointing pCurrentPointing) {
        return pCurrentPointing.getAperture().equals(MiriCoronTemplate.TABLOCK) || pCurrentPointing.getAperture().equals(MiriCoronTemplate.TABLOCK2) ? 0 : 1;
    }

    private void processTemplates() {

        // Fill in the observation tables for each instrument
        for (JwstVisit visit : fVisitsToWrite) {
            ArrayList<JwstTemplate> theTemplates = new ArrayList<>();
            JwstObservation observation = visit.getObservation();
            // A coordinated parallel writes every template in its parallel set. Otherwise only the
            // visit's own template is written, if it has one.
            if (observation.isCoordinatedParallel()) {
                theTemplates.addAll(observation.getParallelTemplateSet());
            } else {
                if (visit.getTemplate() != null) {
                    theTemplates.add(visit.getTemplate());
                }
            }

            try {
                // Clearing both before and in finally limits source de-duplication to a single
                // visit, and stops an exception from leaving entries behind for a later export.
                fSourceCache.clear();
                for (JwstTemplate t : theTemplates) {
                    // Instruments are matched by identity with their singleton instances. A
                    // template whose instrument matches none of these writes no rows, and each
                    // cast assumes the template class matches its instrument.
                    if (t.getInstrument() == MiriInstrument.getInstance()) {
                        processMiriTemplates(visit, (MiriTemplate)t);
                    } else if (t.getInstrument() == NirCamInstrument.getInstance()) {
                        processNirCamTemplates(visit, (NirCamTemplate)t);
                    } else if (t.getInstrument() == NirSpecInstrument.getInstance()) {
                        processNirSpecTemplates(visit, (NirSpecTemplate)t);
                    } else if (t.getInstrument() == NirissInstrument.getInstance()) {
                        processNirissTemplates(visit, (NirissTemplate)t);
                    } else if (t.getInstrument() == FgsInstrument.getInstance()) {
                        processFgsTemplates(visit, (FgsTemplate)t);
                    } else if (t.getInstrument() == WfscInstrument.getInstance()) {
                        processWfscTemplates(visit);
                    } else if (t.getInstrument() == ScInstrument.getInstance()) {
                        processScTemplates(visit);
                    }
                }
            } finally {
                fSourceCache.clear();
            }
        }
    }

    private void processAssociationCandidates() {
        // One counter is shared by link, mosaic, background and coronagraphy candidates, in that
        // order. IDs run c1000, c1001 and so on, and they depend on the order of the proposal's
        // collections.
        int c = 1000;

        // Add a candidate for each link of two or more observations; after-links only count
        // when they are of the inner or single type.
        for (JwstLink btwnTarg : fProp.getLinks()) {
            // Links with fewer than two observations produce no candidate. After-links count only
            // when their type is INNER or SINGLE.
            if (btwnTarg.getObservations().size() > 1) {
                if (btwnTarg instanceof AfterLink) {
                    AfterLink.Type linkType = ((AfterLink<?>) btwnTarg).getType();
                    if (linkType == AfterLink.Type.INNER || linkType == AfterLink.Type.SINGLE) {
                        // The argument c++ is evaluated before processCandidate runs, so a group
                        // that turns out empty still uses up an ID.
                        processCandidate(btwnTarg.getObservations(), formatCandidateID(c++), "GROUP", "This candidate is comprised of observations that are linked by a special requirement.");
                    }
                } else {
                    processCandidate(btwnTarg.getObservations(), formatCandidateID(c++), "GROUP", "This candidate is comprised of observations that are linked by a special requirement.");
                }
            }
        }

        // One candidate per mosaic group.
        for (JwstMosaicGroup mosaicGroup : fProp.getMosaicGroups()) {
            processCandidate(mosaicGroup.getObservations(), formatCandidateID(c++), "MOSAIC", "This candidate is comprised of observations that are members of a mosaic group.");
        }

        // A background group becomes a candidate only if one of its observations requires a background
        // target and all of its exposures have similar linked background.
        for (Collection<JwstObservation> backgroundGroup : fProp.getBackgroundGroups()) {
            // Only the first observation that meets the condition matters. Each target is cast to
            // JwstTarget, so a group holding another target type fails here.
            if (backgroundGroup.stream().anyMatch(t -> (((JwstTarget)t.getTarget()).requiresBackgroundTarget() && t.allExposuresHaveSimilarLinkedBackground()))) {
                processCandidate(backgroundGroup, formatCandidateID(c++),"BACKGROUND", " This candidate is comprised of primary Observation(s) and the corresponding background Observation(s).");
            }
        }

        // Coronagraphy groups are defined implicitly by associating an observation with one or more PSF
        // reference observations.
        for (Collection<JwstObservation> coronagraphyGroup : fProp.getPsfReferenceGroups()) {
            processCandidate(coronagraphyGroup, formatCandidateID(c++),"CORONAGRAPHY", "This candidate is comprised of observations that are members of the same coronagraphic study.");
        }

        // Every observation with a template is also a candidate with just that one observation.
        for (JwstObservation obs : fProp.getObservations()) {
            if (obs.getTemplate() != null) {
                // For example, observation 7 gives "o007". These IDs cannot clash with the "c" IDs
                // above.
                String id = "o" + String.format("%03d", obs.getNumber());
                processCandidate(Collections.singletonList(obs), id, "OBSERVATION", "This candidate consists of a single observation.");
            }
        }

    }

    /**
     * Writes one membership row per observation, then the candidate row. An empty group writes
     * nothing at all.
     */
    private void processCandidate(Collection<? extends JwstObservation> group, String candidate, String type, String description) {
        // Ignore empty collections.
        if (!group.isEmpty()) {
            for (JwstObservation obs : group) {
                ObservationAssociationCandidatesRecord record = new ObservationAssociationCandidatesRecord(candidate, getProgramID(), obs.getNumber());
                fInsertRecords.add(record);
            }

            AssociationCandidatesRecord candidatesRecord = new AssociationCandidatesRecord(candidate, getProgramID(), type, description);
            fInsertRecords.add(candidatesRecord);
        }
    }

    /**
     * Format a candidate ID based on an integer.
     */
    private String formatCandidateID(int number) {
        // "%04d" pads to at least four digits, e.g. 1000 gives "c1000". Numbers from 10000 give
        // five digits.
        return "c" + String.format("%04d", number);
    }

}
