package edu.belsavel.jwst.apt.io.sql;

import static edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType.AMI;
import static edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType.PARALLEL;
import static edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType.WFSS;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toList;

import com.google.common.collect.ImmutableList;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification.NirissDitherPatternType;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate.NirissWfssExposureSequenceSelector;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimDictionaryFileUpdateSpecification;
import edu.belsavel.jwst.apt.model.template.sc.IsimDictionaryFileUpdateTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.ScTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds database insert records from the visit templates. Each record is appended to
 * fInsertRecords in the order it is created.
 */
public class JwstSqlExporter {

    private final List<DatabaseRecord> fInsertRecords = new ArrayList<>();

    /**
     * The checks below are separate ifs, so one template can add records from more than one block.
     * Only the station-keeping / real-time pair is exclusive.
     */
    private void processScTemplates(JwstVisit visit) {

        ScTemplate template = (ScTemplate) visit.getTemplate();

        if (template instanceof SafeModeRecoveryTemplate) {

            RealtimeCommandingParametersRecord record = new RealtimeCommandingParametersRecord(visit, getProgramID());
            // The list holds this same object, so fields put after the add still reach the
            // exported record.
            fInsertRecords.add(record);

            SafeModeRecoveryTemplate template1 = (SafeModeRecoveryTemplate) visit.getTemplate();

            record.put("visit_duration", template1.getDuration());
            // Safe-mode recovery writes only the visit duration. The real-time, initial and
            // cleanup durations are fixed at zero.
            record.put("realtime_duration", 0);
            record.put("initial_duration", 0);
            record.put("clean_duration", 0);

            RealtimeCommandingExpSpecRecord record1 = new RealtimeCommandingExpSpecRecord(visit, getProgramID(), 1);
            fInsertRecords.add(record1);

            record1.put("instrument", template1.getScienceInstrument());
            // A switch on a null String throws NullPointerException. Instruments with no case
            // below record only "instrument".
            switch (template1.getScienceInstrument()) {
                case "FGS":
                    record1.put("fgs_detector", template1.getGuider());
                    break;
                case "NIRISS":
                    record1.put("niriss_temperature_kelvin", template1.getTempSetPointKelvin());
                    break;
                case "NIRSPEC":
                    record1.put("nirspec_temperature_counts", template1.getTempSetPointCounts());
                    break;
                default:
                    break;
            }

        }

        if (template instanceof PointingOnlyTemplate) {

            RealtimeCommandingParametersRecord record = new RealtimeCommandingParametersRecord(visit, getProgramID());
            fInsertRecords.add(record);

            PointingOnlyTemplate template1 = (PointingOnlyTemplate) visit.getTemplate();
            record.put("AperName", template1.getApertureOverride());
            record.put("visit_duration", template1.getDuration());
            record.put("realtime_duration", 0);
            record.put("initial_duration", 0);
            record.put("clean_duration", 0);

            RealtimeCommandingExpSpecRecord record1 = new RealtimeCommandingExpSpecRecord(visit, getProgramID(), 1);
            fInsertRecords.add(record1);
        }

        // This is an else-if chain, so a template matching both checks gets only the
        // station-keeping records. Keep this check before the RealtimeCommandingTemplate one.
        if (template instanceof StationKeepingTemplate) {

            RealtimeCommandingParametersRecord record = new RealtimeCommandingParametersRecord(visit, getProgramID());
            fInsertRecords.add(record);
            StationKeepingTemplate template1 = (StationKeepingTemplate) visit.getTemplate();
            RealtimeCommandingExpSpecRecord record1 = new RealtimeCommandingExpSpecRecord(visit, getProgramID(), 1, template1.getStoredCommandSequenceID().intValue());
            fInsertRecords.add(record1);
            record.put("realtime_duration", template1.getRealtimeDuration());
            record.put("realtime_handoff_duration", template1.getHandoffWindowDuration());
            record.put("initial_duration", template1.getInitialSetupDuration());
            record.put("clean_duration", template1.getCleanupDuration());

        } else if (template instanceof RealtimeCommandingTemplate) {

            RealtimeCommandingParametersRecord record = new RealtimeCommandingParametersRecord(visit, getProgramID());
            fInsertRecords.add(record);
            RealtimeCommandingTemplate template1 = (RealtimeCommandingTemplate) visit.getTemplate();
            RealtimeCommandingExpSpecRecord record1 = new RealtimeCommandingExpSpecRecord(visit, getProgramID(), 1);
            fInsertRecords.add(record1);

            // AperName is put only for pointed visits with a non-empty override. Otherwise the
            // field is left unset.
            if (template1.isPointed()) {
                // Pointed real-time visits use the aperture override as the aperture name
                if (template1.getApertureOverride() != null && !template1.getApertureOverride().isEmpty()) {
                    record.put("AperName", template1.getApertureOverride());
                }
            }

            record.put("realtime_duration", template1.getRealtimeDuration());
            record.put("realtime_handoff_duration", template1.getHandoffWindowDuration());
            record.put("initial_duration", template1.getInitialSetupDuration());
            record.put("clean_duration", template1.getCleanupDuration());

        }

        if (template instanceof IsimDictionaryFileUpdateTemplate) {

            IsimDictionaryFileUpdateTemplate template1 = (IsimDictionaryFileUpdateTemplate) visit.getTemplate();

            int exposureNumber = 1;

            for (IsimDictionaryFileUpdateSpecification specification : template1.getExposures()) {

                // Post-increment numbers the exposures 1, 2, 3 in template order.
                IsimDictionaryExpSpecRecord record = new IsimDictionaryExpSpecRecord(visit, specification, getProgramID(), exposureNumber++);
                fInsertRecords.add(record);

            }

        }

        if (template instanceof IsimAsicTuningTemplate) {

            IsimAsicTuningRecord record = new IsimAsicTuningRecord(visit, getProgramID());
            fInsertRecords.add(record);

        }

    }

    private void processWfscTemplates(JwstVisit visit) {

        WfscTemplate template = (WfscTemplate) visit.getTemplate();

        // Every WFSC visit gets this one NIRCam template record, and the subtype blocks below add
        // fields to it.
        NircamTemplatesRecord record = new NircamTemplatesRecord(visit, getProgramID(), template);
        fInsertRecords.add(record);

        if (template instanceof WfscCommissioningTemplate) {

            WfscCommissioningTemplate template1 = (WfscCommissioningTemplate) template;

            record.put("modules", template1.getModule());
            record.put("reacquisition", template1.getReacquisition());

            // Commissioning has a single exposure, so its number is always 1.
            int exposureNumber = 1;

            WfscCommissioningExposureSpecification exposure = template1.getExposure();
            NircamExpSpecRecord record1 = new NircamExpSpecRecord(visit, exposure, getProgramID(), exposureNumber);
            fInsertRecords.add(record1);

        }

        if (template instanceof WfscGaTemplate) {
            WfscGaTemplate template1 = (WfscGaTemplate) template;
            record.put("modules", template1.getModule());

            // Add global-alignment FGS template record.
            FgsTemplatesRecord record1 = new FgsTemplatesRecord(visit, getProgramID());
            fInsertRecords.add(record1);

            WfscGaTemplatesRecord record2 = new WfscGaTemplatesRecord(visit, template1, getProgramID());
            fInsertRecords.add(record2);

            int exposureNumber = 1;

            // NIRCam and FGS exposures share one numbering in template order, so NIRCam, FGS,
            // NIRCam are numbered 1, 2, 3.
            for (JwstExposureSpecification specification : template1.getExposures()) {

                if (specification instanceof WfscNircamExposureSpecification) {
                    NircamExpSpecRecord record3 = new NircamExpSpecRecord(visit, (WfscNircamExposureSpecification) specification, getProgramID(), exposureNumber++);
                    fInsertRecords.add(record3);

                } else {
                    // Anything that is not a WfscNircamExposureSpecification is cast to the FGS
                    // type. Any other type throws ClassCastException.
                    FgsExposureSpecificationRecord record3 = new FgsExposureSpecificationRecord(visit, (WfscGaFgsExposureSpecification) specification, getProgramID(), exposureNumber++);
                    fInsertRecords.add(record3);

                }

            }

        }

        if (template instanceof WfscCoarsePhasingTemplate) {

            WfscCoarsePhasingTemplate template1 = (WfscCoarsePhasingTemplate) template;

            record.put("modules", template1.getModule());

            // Pre-increment from 0 gives the same numbering as post-increment from 1: the first
            // exposure is 1.
            int exposureNumber = 0;

            for (JwstExposureSpecification specification : template.getExposures()) {
                fInsertRecords.add(new NircamExpSpecRecord(visit, (NirCamExposureSpecification) specification, this.getProgramID(), ++exposureNumber));
            }

            // Each phasing template adds exactly one positive and one negative dither record after
            // its exposures.
            fInsertRecords.add(new NirCamImagingDitherRecord(visit, WfscPhasingDither.POSITIVE, this.getProgramID()));
            fInsertRecords.add(new NirCamImagingDitherRecord(visit, WfscPhasingDither.NEGATIVE, getProgramID()));
        }

        if (template instanceof WfscFinePhasingTemplate) {

            WfscFinePhasingTemplate template1 = (WfscFinePhasingTemplate) template;

            record.put("modules", template1.getModule());
            record.put("sensing_type", template1.getSensingType().name());

            int exposureNumber = 0;

            if (template1.includesLosJitter()) {

                // The target acquisition record is written only when LOS jitter is included and
                // target acquisition is enabled.
                if (template1.hasTargetAcqEnabled()) {
                    fInsertRecords.add(new NircamTargetAcqRecord(visit, template1, getProgramID()));
                }

                WfscLosJitterImagingExposure losJitterImagingExposure = template1.getLosJitterImagingExposure();
                fInsertRecords.add(new NircamExpSpecRecord(visit, losJitterImagingExposure, this.getProgramID(), ++exposureNumber));

            }

            if (template1.includesFinePhasing()) {

                // A null diversity stays null rather than becoming the text "null".
                record.put("diversity", template1.getDiversity() == null ? null : template1.getDiversity().toString());

                // The LOS jitter acquisition and imaging exposures are skipped by identity. The
                // imaging one was already written above, and the acquisition one never gets an
                // exposure record. Fine-phasing numbers continue from the jitter image, so they
                // start at 2 with LOS jitter and at 1 without it.
                for (JwstExposureSpecification specification : template1.getExposures()) {
                    if ((specification != template1.getLosJitterAcqExposure()) && (specification != template1.getLosJitterImagingExposure())) {
                        fInsertRecords.add(new NircamExpSpecRecord(visit, (NirCamExposureSpecification) specification, this.getProgramID(), ++exposureNumber));
                    }
                }

                fInsertRecords.add(new NirCamImagingDitherRecord(visit, WfscPhasingDither.POSITIVE, getProgramID()));
                fInsertRecords.add(new NirCamImagingDitherRecord(visit, WfscPhasingDither.NEGATIVE, getProgramID()));

            }

        }

    }

    private void processFgsTemplates(JwstVisit visit, FgsTemplate template) {

        FgsTemplatesRecord record = new FgsTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(record);

        // External calibration writes a dither record only when dithering is set. Internal flat
        // below always writes one.
        if (template instanceof FgsExternalCalibrationTemplate) {
            FgsExternalCalibrationTemplate template1 = (FgsExternalCalibrationTemplate) template;
            record.put("target_type", template1.getTargetType());
            record.put("detector", template1.getDetector());

            addFgsExposures(template1.getExposures(), visit);

            if (template1.hasDithering()) {
                fInsertRecords.add(new FgsDitherRecord(visit, template1.getDither(), getProgramID()));
            }

        } else if (template instanceof FgsInternalFlatTemplate) {
            FgsInternalFlatTemplate template1 = (FgsInternalFlatTemplate) template;
            record.put("detector", template1.getDetector());
            record.put("calibration_type", template1.getCalibrationTypeAsString());

            // The single exposure is wrapped in a list so addFgsExposures can number it like a
            // list of one.
            addFgsExposures(ImmutableList.of(template1.getExposure()), visit);

            fInsertRecords.add(new FgsDitherRecord(visit, template1.getDither(), getProgramID()));

        } else if (template instanceof FgsFocusTemplate) {
            FgsFocusTemplate template1 = (FgsFocusTemplate) template;
            record.put("detector", template1.getDetector());

            addFgsExposures(ImmutableList.of(template1.getExposure()), visit);
            // One deltas record is written per relative position, and none when the list is empty.
            for (FgsFocusDelta delta : template1.getRelativePositions()) {
                FgsFocusDeltasRecord record1 = new FgsFocusDeltasRecord(visit, delta, getProgramID());
                fInsertRecords.add(record1);
            }
        }

    }

    /**
     * WFSS and PARALLEL patterns both map to the WFSS dither record, and AMI maps to its own
     * record. Every other pattern gets an image dither record carrying its name.
     */
    private NirissDitherRecord createNirissDitherRecord(JwstVisit visit, NirissDitherSpecification specification) {
        NirissDitherPatternType patternType = specification.getPatternType();

        if ((patternType == WFSS) || (patternType == PARALLEL)) {
            return new NirissWfssDitherRecord(visit, patternType.toString(), specification, getProgramID());
        } else if (patternType == AMI) {
            return new NirissAmiDitherRecord(visit, specification, getProgramID());
        } else {
            return new NirissImageDitherRecord(visit, patternType.toString(), specification, getProgramID());
        }
    }

    private void processNirissTemplates(JwstVisit visit, NirissTemplate template) {

        NirissTemplatesRecord record = new NirissTemplatesRecord(visit, getProgramID());
        fInsertRecords.add(record);

        // This is checked apart from the else-if chain below, so it runs whichever branch follows.
        if (template instanceof NirissInternalFlatTemplate) {

            addNirissExposures(((NirissInternalFlatTemplate) template).getExposures(), visit, false);

        }

        if (template instanceof NirissImagingTemplate) {

            addNirissExposures(((NirissImagingTemplate) template).getExposures(), visit, true);

        } else if (template instanceof NirissDarkTemplate) {

            addNirissExposures(((NirissDarkTemplate) template).getExposures(), visit, true);

        } else if (template instanceof NirissFocusTemplate) {

            NirissFocusTemplate template1 = (NirissFocusTemplate) template;

            addNirissExposures(template1.getExposures(), visit, false);

            // setup for relative deltas within individual exposures
            for (NirissFocusDelta delta : template1.getRelativePositions()) {

                NirissFocusDeltasRecord record1 = new NirissFocusDeltasRecord(visit, delta, getProgramID());
                fInsertRecords.add(record1);

            }

        } else if (template instanceof NirissWfssTemplate) {

            NirissWfssTemplate template1 = (NirissWfssTemplate) template;

            // Dither records only for observations that are neither coordinated non-prime nor pure parallel
            if (!template.isCoordinatedParallelAndNonPrime() && !template.isPureParallel()) {

                // Exactly one dither record is written per distinct dither number, taken from its
                // first exposure in sequence order. LinkedHashMap keeps the groups in
                // first-encounter order, so dither numbers 2, 1, 2, 3 give records for 2, 1 and 3,
                // in that order.
                template1.getExposureSequences().stream()
                        // @formatter:off
                        .map(NirissWfssExposureSequenceSelector::getExposures)  // Exposures of each sequence
                        .flatMap(Collection::stream)                            // Type: NirissExposureSpecification
                        .filter(visit::containsExposure)                        // Keep only exposures contained in this visit
                        .filter(JwstExposureSpecification::hasDithering)        // Discard those without a dither
                        .map(NirissExposureSpecification::getDither)            // The dither of each exposure
                        .collect(groupingBy(DitherSpecification::getNumber,     // Group by dither number
                                            LinkedHashMap::new,                 // ...preserving the order of first encounter
                                            toList()))                          // ...collecting each group into a list
                        .values().stream()                                      // Stream of lists, each list is a group collected by the number
                        .flatMap(list -> list.stream().limit(1))                // For each number, keep the first one
                        .forEach(specification -> fInsertRecords.add(createNirissDitherRecord(visit, specification)));  // Generate a dither record
                // @formatter:on

            }

            addNirissExposures(((NirissWfssTemplate) template).getExposures(), visit, false);

        } else if (template instanceof NirissSossTemplate) {

            addNirissExposures(((NirissSossTemplate) template).getExposures(), visit, true);

        } else if (template instanceof NirissAmiTemplate) {

            NirissAmiTemplate template1 = (NirissAmiTemplate) template;

            addNirissExposures(template1.getAmiScienceExposures(), visit, true);

            if (template1.hasDirectImaging()) {
                // Direct-imaging numbers continue after all the science exposures. With 4 science
                // exposures, the first direct exposure is number 5.
                addNirissExposures(template1.getAmiDirectExposures(), visit, template1.getAmiScienceExposures().size() + 1, true);
            }

            // See comments for WFSS
            template1.getExposures().stream()
                    .filter(visit::containsExposure)
                    .filter(JwstExposureSpecification::hasDithering)
                    .map(NirissExposureSpecification::getDither)
                    .collect(groupingBy(DitherSpecification::getNumber))
                    .values().stream()
                    .flatMap(list -> list.stream().limit(1))
                    .forEach(specification -> fInsertRecords.add(createNirissDitherRecord(visit, specification)));

        } else if (template instanceof NirissExternalCalibrationTemplate) {

            NirissExternalCalibrationTemplate template1 = (NirissExternalCalibrationTemplate) template;

            int exposureNumber = 1;
            // Every template exposure advances the number, even those outside this visit, so the
            // numbers keep their template positions. For template exposures A, B and C with a
            // visit holding A and C, the records are numbered 1 and 3.
            for (NirissExternalCalExposureSpecification specification : template1.getExposures()) {
                if (visit.getExposures().contains(specification)) {
                    fInsertRecords.add(new NirissExternalCalExposureSpecificationRecord(visit, specification, getProgramID(), exposureNumber));
                }

                exposureNumber++;
            }

            if (template1.hasDithering()) {
                // The choice here goes by the pattern name string. Only "WFSS" gives a WFSS
                // record, and any name other than "AMI" or "WFSS" gives an image dither record.
                // createNirissDitherRecord decides differently, by enum value.
                if ("AMI".equals(template1.getDither().getPatternTypeAsString())) {
                    fInsertRecords.add(new NirissAmiDitherRecord(visit, template1.getDither(), getProgramID()));
                } else if ("WFSS".equals(template1.getDither().getPatternTypeAsString())) {
                    fInsertRecords.add(new NirissWfssDitherRecord(visit, template1.getDither().getPatternTypeAsString(), template1.getDither(), getProgramID()));
                } else {
                    fInsertRecords.add(new NirissImageDitherRecord(visit, template1.getDither().getPatternTypeAsString(), template1.getDither(), getProgramID()));
                }
            }

        }

        // This is checked outside the chain above and applies to any template of this type.
        if (template instanceof NirissTargetAcqTemplate) {

            NirissTargetAcqTemplate template1 = (NirissTargetAcqTemplate) template;

            // A record is written only when the user picked a target other than NONE and the
            // resolved target is not a generic target.
            if ((template1.getUserAcqTarget() != PredefinedTarget.NONE) && !(template1.getActualAcqTarget() instanceof JwstGenericTarget)) {
                NirissTargetAcqRecord record1 = new NirissTargetAcqRecord(visit, template1, getProgramID());
                fInsertRecords.add(record1);
            }
        }

    }

}
