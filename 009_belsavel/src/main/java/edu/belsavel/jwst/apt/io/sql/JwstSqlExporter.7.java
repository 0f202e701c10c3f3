package edu.belsavel.jwst.apt.io.sql;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.MiriCpcDither;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMimfDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronDither;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsCrossGratingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsCrossGratingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriQuadrant;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * This class holds code for creating a series of SQL INSERT records that populate the database
 * with information about a proposal.
 */
public class JwstSqlExporter {

    private final List<DatabaseRecord> fInsertRecords = new ArrayList<>();

    /**
     * Per-visit ids. Each inner map is identity-keyed; see getVisitUniqueIds.
     */
    private final Map<JwstVisit, Map<Object, Integer>> fVisitUniqueIds = new HashMap<>();

    /**
     * Per-visit MSA configuration ids, keyed by (configuration, number) pairs.
     */
    private final Map<JwstVisit, Map<Object, Integer>> fMsaConfigIds = new HashMap<>();

    private final Map<JwstObservation, Map<Object, Integer>> fObservationUniqueIds = new HashMap<>();

    private final Map<Object, Integer> fProposalUniqueIds = new HashMap<>();

    /**
     * Emits the template record, then its dither, exposure and target-acquisition records, in the
     * order they should be inserted. Exposure and dither numbers are positions in the template's
     * own lists, not in the visit. Items outside the visit are skipped but still counted, so
     * numbers can have gaps: template exposures A, B, C with only A and C in the visit give
     * records 1 and 3.
     */
    private void processMiriTemplates(JwstVisit visit, MiriTemplate template) {

        // Create the record.
        MiriTemplatesRecord record = new MiriTemplatesRecord(visit, getProgramID());
        // Added before it is filled. The list holds the same object, so later puts such as
        // subarray, primary_channel and coronagraph still show up in the inserted record.
        fInsertRecords.add(record);
        int settling = 0;

        // Everything has a detector.
        record.put("detector", template.getDetector());

        // Only the imaging and MRS branches track this. It stays null for the first exposure, so
        // that exposure never gets settling.
        MiriInstrument.MiriReadoutPattern lastReadoutPattern = null;

        if (template instanceof MiriDarkTemplate) {

            MiriDarkTemplate darkTemplate = (MiriDarkTemplate) template;
            record.put("test_pattern", darkTemplate.getTestPattern());

            // Put the subarray.
            if ((darkTemplate.getDetector() == MiriInstrument.MiriDetector.IMAGER) ||
                    (darkTemplate.getDetector() == MiriInstrument.MiriDetector.ALL)) {
                // SLITLESSPRISM is written as the string "SUBPRISM". Every other subarray is
                // stored as the enum value.
                if (darkTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                    record.put("subarray", "SUBPRISM");
                } else {
                    record.put("subarray", darkTemplate.getSubarray());
                }
            }

            // Create exposures.
            int i = 1;
            for (MiriDarkExposureSpecification exposure : darkTemplate.getExposures()) {
                if (visit.getExposures().contains(exposure)) {
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), i, settling);
                    // MRS darks replace the single integrations and groups fields with short and
                    // long pairs. ALL keeps imager values in the single fields and adds the short
                    // and long pairs.
                    if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.MRS) {
                        exposureRecord.remove("number_of_integrations");
                        exposureRecord.remove("number_of_groups");
                        exposureRecord.put("number_of_groups_short", exposure.getNumberOfGroupsShort());
                        exposureRecord.put("number_of_groups_long", exposure.getNumberOfGroupsLong());
                        exposureRecord.put("number_of_integrations_short", exposure.getNumberOfIntegrationsShort());
                        exposureRecord.put("number_of_integrations_long", exposure.getNumberOfIntegrationsLong());
                    } else if (darkTemplate.getDetector() == MiriInstrument.MiriDetector.ALL) {
                        exposureRecord.put("readout_pattern", exposure.getReadoutPatternImager());
                        exposureRecord.put("readout_pattern_short", exposure.getReadoutPatternShort());
                        exposureRecord.put("readout_pattern_long", exposure.getReadoutPatternLong());
                        exposureRecord.put("number_of_groups", exposure.getNumberOfGroupsImager());
                        exposureRecord.put("number_of_groups_short", exposure.getNumberOfGroupsShort());
                        exposureRecord.put("number_of_groups_long", exposure.getNumberOfGroupsLong());
                        exposureRecord.put("number_of_integrations", exposure.getNumberOfIntegrationsImager());
                        exposureRecord.put("number_of_integrations_short", exposure.getNumberOfIntegrationsShort());
                        exposureRecord.put("number_of_integrations_long", exposure.getNumberOfIntegrationsLong());
                    }
                    fInsertRecords.add(exposureRecord);
                }
                i++;
            }

        } else if (template instanceof MiriImagingTemplate) {

            MiriImagingTemplate imagingTemplate = (MiriImagingTemplate) template;

            // Put the subarray.
            if (imagingTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                record.put("subarray", "SUBPRISM");
            } else {
                record.put("subarray", imagingTemplate.getSubarray());
            }

            // Create dithers.
            int i = 1;
            for (MiriImagingDither dither : imagingTemplate.getDithers()) {
                // Collects the dithers used by this visit's imaging exposures. A template dither
                // gets a record only if some exposure in the visit uses an equal dither.
                List<MiriImagingDither> dithers = new LinkedList<>();
                for (JwstExposureSpecification exposure : visit.getExposuresByClassType(MiriImagingExposureSpecification.class)) {
                    dithers.add((MiriImagingDither) exposure.getDither());
                }
                if (dithers.contains(dither)) {
                    MiriImagingDitherRecord ditherRecord = new MiriImagingDitherRecord(visit, dither, getProgramID(), i);
                    fInsertRecords.add(ditherRecord);
                }
                i++;
            }

            // Create exposures.
            int j = 1;
            for (MiriImagingExposureSpecification exposure : imagingTemplate.getExposures()) {
                if (visit.containsExposure(exposure)) {
                    // Determine if settling is necessary:
                    if (lastReadoutPattern != null) {
                        // A readout change between consecutive exposures costs SETTLING_DURATION.
                        // That applies going from SLOW to FAST or a fast group-average pattern,
                        // and going from any non-SLOW pattern to SLOW. For example, SLOW then FAST
                        // gives the second exposure SETTLING_DURATION, while FAST then FAST gives
                        // 0.
                        if (lastReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                            settling = (exposure.getReadoutPattern().equals(MiriInstrument.MiriReadoutPattern.FAST) ||
                                    MiriInstrument.MiriReadoutPattern.isFastGroupAvg(exposure.getReadoutPattern())) ? MiriTemplate.SETTLING_DURATION : 0;
                        } else {
                            settling = MiriInstrument.MiriReadoutPattern.SLOW.equals(exposure.getReadoutPattern()) ? MiriTemplate.SETTLING_DURATION : 0;
                        }
                    }
                    // Only exposures that belong to this visit update the pattern, so skipped
                    // exposures do not affect settling.
                    lastReadoutPattern = exposure.getReadoutPattern();

                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), j, settling);
                    // Reset so the next exposure does not inherit this exposure's settling value.
                    settling = 0;
                    fInsertRecords.add(exposureRecord);
                }
                j++;
            }

        } else if (template instanceof MiriCpcTemplate) {

            MiriCpcTemplate cpcTemplate = (MiriCpcTemplate) template;

            // Put the subarray.
            record.put("subarray", cpcTemplate.getSubarray());

            // Create dithers.
            MiriCpcDither dither = cpcTemplate.getDither();
            // Every exposure in the visit must carry a MiriImagingDither or null, otherwise the
            // cast throws ClassCastException.
            List<MiriImagingDither> dithers = new LinkedList<>();
            for (JwstExposureSpecification exposure : visit.getExposures()) {
                dithers.add((MiriImagingDither) exposure.getDither());
            }
            // The single template dither is always numbered 1.
            if (dithers.contains(dither)) {
                MiriImagingDitherRecord ditherRecord = new MiriImagingDitherRecord(visit, dither, getProgramID(), 1);
                fInsertRecords.add(ditherRecord);
            }

            // Create exposures.
            int i = 1;
            for (MiriCpcExposureSpecification exposure : cpcTemplate.getExposures()) {
                if (visit.getExposures().contains(exposure)) {
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), i, settling);
                    fInsertRecords.add(exposureRecord);
                }
                i++;
            }

        } else if (template instanceof MiriMimfTemplate) {

            MiriMimfTemplate mimfTemplate = (MiriMimfTemplate) template;

            // Create dithers.
            MiriMimfDither dither = mimfTemplate.getDither();
            List<MiriImagingDither> dithers = new LinkedList<>();
            for (JwstExposureSpecification exposure : visit.getExposures()) {
                dithers.add((MiriImagingDither) exposure.getDither());
            }
            if (dithers.contains(dither)) {
                MiriImagingDitherRecord ditherRecord = new MiriImagingDitherRecord(visit, dither, getProgramID(), 1);
                fInsertRecords.add(ditherRecord);
            }

            // Create exposures.
            MiriMimfExposureSpecification exposure = mimfTemplate.getExposure();
            if (visit.getExposures().contains(exposure)) {
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), 1, settling);
                exposureRecord.remove("number_of_exposures"); // MIMF has no NoE.
                fInsertRecords.add(exposureRecord);
            }

        } else if (template instanceof MiriExternalFlatTemplate) {

            MiriExternalFlatTemplate externalFlatTemplate = (MiriExternalFlatTemplate) template;

            // Put the subarray.
            if ((externalFlatTemplate.getDetector() == MiriInstrument.MiriDetector.IMAGER) ||
                    (externalFlatTemplate.getDetector() == MiriInstrument.MiriDetector.ALL)) {
                if (externalFlatTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                    record.put("subarray", "SUBPRISM");
                } else {
                    record.put("subarray", externalFlatTemplate.getSubarray());
                }
            }

            // Create dithers.
            if (externalFlatTemplate.hasDithering()) {
                MiriExternalFlatDither dither = externalFlatTemplate.getDither();
                List<MiriExternalFlatDither> dithers = new LinkedList<>();
                for (JwstExposureSpecification exposure : visit.getExposures()) {
                    dithers.add((MiriExternalFlatDither) exposure.getDither());
                }
                if (dithers.contains(dither)) {

                    AbstractDatabaseRecord ditherRecord;
                    // The MRS 2- and 4-point types export the nested MRS dither and copy its
                    // primary channel onto the template record. All other types export the nested
                    // imaging dither.
                    if ((dither.getDitherType() == MiriExternalFlatDither.MiriExternalFlatDitherType.MRS_2_POINT) ||
                            (dither.getDitherType() == MiriExternalFlatDither.MiriExternalFlatDitherType.MRS_4_POINT)) {
                        ditherRecord = new MiriMrsDitherRecord(visit, dither.getMrsDither(), getProgramID(), 1);
                        record.put("primary_channel", dither.getMrsDither().getPrimaryChannel());
                    } else {
                        ditherRecord = new MiriImagingDitherRecord(visit, dither.getImagingDither(), getProgramID(), 1);
                    }

                    fInsertRecords.add(ditherRecord);
                }
            }

            // Create exposures.
            int i = 1;
            for (MiriExternalFlatExposureSpecification exposure : externalFlatTemplate.getExposures()) {
                if (visit.getExposures().contains(exposure)) {
                    // External flats write multi-detector records, unlike darks, which adjust
                    // single-detector records.
                    MiriMultiDetectorExposureSpecificationRecord exposureRecord = new MiriMultiDetectorExposureSpecificationRecord(visit, exposure, getProgramID(), i, settling);
                    fInsertRecords.add(exposureRecord);
                }
                i++;
            }

        } else if (template instanceof MiriCoronTemplate) {

            MiriCoronTemplate coronTemplate = (MiriCoronTemplate) template;

            // Create exposures.
            List<MiriCoronExposureSpecification> exposureList = coronTemplate.getScienceExposures();
            // The size checks allow lists of zero or one science exposure. The first exposure is
            // numbered 1 and carries the acquisition quadrant, if one is set.
            if (exposureList.size() > 0 && visit.getExposures().contains(exposureList.get(0))) {
                @SuppressWarnings("unchecked")
                JwstExposureSpecification exposure = exposureList.get(0);
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, (MiriCoronExposureSpecification) exposure, getProgramID(), 1, settling);
                Optional.ofNullable(coronTemplate.getAcqQuadrant())
                        .map(MiriQuadrant::index)
                        .ifPresent(exposureRecord::putAcqQuadrant);
                fInsertRecords.add(exposureRecord);
            }
            if (exposureList.size() > 1 && visit.getExposures().contains(exposureList.get(1))) {
                @SuppressWarnings("unchecked")
                JwstExposureSpecification exposure = exposureList.get(1);
                MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, (MiriCoronExposureSpecification) exposure, getProgramID(), 2, settling);
                // The second exposure is numbered 2 and uses the quadrant diagonal to the
                // acquisition quadrant. With no acquisition quadrant, no quadrant is stored.
                Optional.ofNullable(coronTemplate.getAcqQuadrant())
                        .map(MiriQuadrant::diagonalQuadrant)
                        .map(MiriQuadrant::index)
                        .ifPresent(exposureRecord::putAcqQuadrant);
                fInsertRecords.add(exposureRecord);
            }

            // Create dither.
            if (coronTemplate.getDither().getDitherType() != MiriCoronDither.MiriCoronDitherType.NONE) {
                MiriCoronagraphyDitherRecord ditherRecord = new MiriCoronagraphyDitherRecord(visit, coronTemplate.getDither(), getProgramID());
                fInsertRecords.add(ditherRecord);
            }
            // The coronagraph column is set only when a coronagraph filter is chosen.
            if (coronTemplate.getCoronFilter() != null) {
                record.put("coronagraph", coronTemplate.getCoronFilter().getMask().getName());
            }

        } else if (template instanceof MiriLrsTemplate) {

            MiriLrsTemplate lrsTemplate = (MiriLrsTemplate) template;

            // Put the subarray.
            if (lrsTemplate.getSubarray() == MiriInstrument.MiriSubarray.SLITLESSPRISM) {
                record.put("subarray", "SUBPRISM");
            } else {
                record.put("subarray", lrsTemplate.getSubarray());
            }

            // Create the dither.
            if (lrsTemplate.hasDithering()) {
                MiriLrsDither dither = lrsTemplate.getDither();
                MiriLrsDitherRecord ditherRecord = new MiriLrsDitherRecord(visit, dither, getProgramID(), 1);
                fInsertRecords.add(ditherRecord);
            }

            // Create exposures.
            int i = 1;
            // With a verification exposure, it is number 1 and the main exposure is number 2.
            // Without one, the main exposure is number 1. Unlike other branches, the main exposure
            // is recorded without checking visit membership.
            Optional<MiriExposureSpecification> verifExposure = lrsTemplate.getVerificationExposure();
            if (verifExposure.isPresent()) {
                MiriExposureSpecificationRecord verifExposureRecord = new MiriExposureSpecificationRecord(true, visit, verifExposure.get(), getProgramID(), i, settling);
                fInsertRecords.add(verifExposureRecord);
                i++;
            }
            MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(false, visit, lrsTemplate.getExposure(), getProgramID(), i, settling);
            fInsertRecords.add(exposureRecord);

        } else if (template instanceof MiriMrsTemplate) {

            MiriMrsTemplate mrsTemplate = (MiriMrsTemplate) template;

            // Put the subarray.
            record.put("subarray", mrsTemplate.getSubarray());

            // Create dithers.
            int i = 1;
            for (MiriMrsDither dither : mrsTemplate.getDithers()) {
                List<MiriMrsDither> dithers = new LinkedList<>();
                for (JwstExposureSpecification exposure : visit.getExposuresByClassType(MiriMrsExposureSpecification.class)) {
                    dithers.add((MiriMrsDither) exposure.getDither());
                }
                if (dithers.contains(dither)) {
                    MiriMrsDitherRecord ditherRecord = new MiriMrsDitherRecord(visit, dither, getProgramID(), i);
                    fInsertRecords.add(ditherRecord);
                }
                i++;
            }

            // Create exposures.
            int j = 1;
            for (MiriMrsExposureSpecification exposure : mrsTemplate.getExposures()) {
                // Determine if settling is necessary:
                if (lastReadoutPattern != null) {
                    if (lastReadoutPattern.equals(MiriInstrument.MiriReadoutPattern.SLOW)) {
                        settling = (exposure.getReadoutPatternLong().equals(MiriInstrument.MiriReadoutPattern.FAST) ||
                                MiriInstrument.MiriReadoutPattern.isFastGroupAvg(exposure.getReadoutPatternLong())) ? MiriTemplate.SETTLING_DURATION : 0;
                    } else {
                        settling = exposure.getReadoutPatternLong().equals(MiriInstrument.MiriReadoutPattern.SLOW) ? MiriTemplate.SETTLING_DURATION : 0;
                    }
                }
                // Unlike imaging, this tracking runs for every template exposure, including ones
                // not in this visit. The next exposure's long-detector pattern is compared with
                // this exposure's short-detector pattern.
                lastReadoutPattern = exposure.getReadoutPatternShort();
                if (visit.getExposures().contains(exposure)) {
                    MiriMultiDetectorExposureSpecificationRecord exposureRecord = new MiriMultiDetectorExposureSpecificationRecord(visit, exposure, getProgramID(), j, settling);
                    fInsertRecords.add(exposureRecord);
                }

                // Make sure primary channel is retained in the MRS templates.
                if (mrsTemplate.getPrimaryChannel() != null) {
                    record.put("primary_channel", mrsTemplate.getPrimaryChannel());
                }
                j++;
                // Settling applies to one exposure only.
                settling = 0;
            }

        } else if (template instanceof MiriMrsCrossGratingTemplate) {

            MiriMrsCrossGratingTemplate mrsCrossGratingTemplate = (MiriMrsCrossGratingTemplate) template;

            int i = 1;
            for (MiriMrsCrossGratingExposureSpecification exposure : mrsCrossGratingTemplate.getExposures()) {
                if (visit.getExposures().contains(exposure)) {
                    MiriExposureSpecificationRecord exposureRecord = new MiriExposureSpecificationRecord(visit, exposure, getProgramID(), i, settling);
                    fInsertRecords.add(exposureRecord);
                }
                i++;
            }

            // Put unconditionally, even when the template has no exposures in this visit.
            record.put("primary_channel", mrsCrossGratingTemplate.getPrimaryChannel());
        }

        // Create any needed target acquisition records.
        if (template instanceof MiriTargetAcqTemplate) {
            MiriTargetAcqTemplate targetAcqTemplate = (MiriTargetAcqTemplate) template;
            // This check sits outside the chain above, so it applies in addition to whichever
            // branch matched. A record is added only when the user chose an acquisition target and
            // the resolved target is not a generic target.
            if (targetAcqTemplate.getUserAcqTarget() != PredefinedTarget.NONE && !(targetAcqTemplate.getActualAcqTarget() instanceof JwstGenericTarget)) {
                MiriTargetAcqRecord targetAcqRecord = new MiriTargetAcqRecord(visit, targetAcqTemplate, getProgramID());
                fInsertRecords.add(targetAcqRecord);
            }
        }
    }

    private Integer getUniqueId(Object element, Map<Object, Integer> map) {
        // Ids start at 1 and follow the order of first request, taken from the map size before
        // insertion. The first element gets 1, a new second element gets 2, and asking again for
        // the first still returns 1.
        return map.computeIfAbsent(element, key -> 1 + map.size());
    }

    private Map<Object, Integer> getVisitUniqueIds(JwstVisit visit) {
        // Identity-keyed, so two equal but distinct elements in one visit get separate ids.
        return fVisitUniqueIds.computeIfAbsent(visit, key -> new IdentityHashMap<>());
    }

    private Integer getVisitUniqueId(JwstVisit visit, Object element) {
        return getUniqueId(element, getVisitUniqueIds(visit));
    }

    private Map<Object, Integer> getObservationUniqueIds(JwstObservation observation) {
        // Equality-keyed, unlike the visit map, so equal elements in one observation share an id.
        return fObservationUniqueIds.computeIfAbsent(observation, key -> new HashMap<>());
    }

    private Integer getObservationUniqueId(JwstObservation observation, Object element) {
        return getUniqueId(element, getObservationUniqueIds(observation));
    }

    /**
     * May create an empty map for the observation, but never assigns an id.
     */
    private boolean hasObservationUniqueId(JwstObservation observation, Object element) {
        return getObservationUniqueIds(observation).containsKey(element);
    }

    /**
     * Keyed by configuration and number. Consecutive numbers of the same configuration share one
     * id.
     */
    private Integer getMsaConfigUniqueId(JwstVisit visit, MsaConfigurationProvider msaConfig, int configNumber) {
        final Map<Object, Integer> uniqueIds = fMsaConfigIds.computeIfAbsent(visit, key -> new HashMap<>());
        final Tuple2<MsaConfigurationProvider, Integer> key = Tuple2.of(msaConfig, configNumber);
        return uniqueIds.computeIfAbsent(key, element -> calculateConfigID(msaConfig, configNumber, uniqueIds));
    }

    private int calculateConfigID(MsaConfigurationProvider msaConfig, int configNumber, Map<Object, Integer> uniqueConfigIds) {
        int id;
        // Reuses the id of the previous number of the same configuration, otherwise takes the
        // highest id so far plus one. For example, (C,1) gets 1 on an empty map, (C,2) reuses 1,
        // and then (D,1) gets 2. (C,3) only shares the id if (C,2) was assigned first.
        Integer newId = uniqueConfigIds.getOrDefault(Tuple2.of(msaConfig, configNumber - 1), null);
        if (newId == null) {
            id = uniqueConfigIds.values().stream().max(Integer::compareTo).orElse(0) + 1;
        } else {
            id = newId;
        }
        return id;
    }

    private boolean configIdExists(JwstVisit visit, MsaConfigurationProvider msaConfig, int configNumber) {
        Tuple2<MsaConfigurationProvider, Integer> key1 = Tuple2.of(msaConfig, configNumber - 1);
        Tuple2<MsaConfigurationProvider, Integer> key2 = Tuple2.of(msaConfig, configNumber);
        // True when this number or the one before already has an id. A visit with no configuration
        // ids gives false.
        return Optional.ofNullable(fMsaConfigIds.get(visit)).map(m -> m.containsKey(key1) || m.containsKey(key2)).orElse(false);
    }

    private Integer getProposalUniqueId(Object element) {
        // One id sequence shared across the whole proposal.
        return getUniqueId(element, fProposalUniqueIds);
    }
}
