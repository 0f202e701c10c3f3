package edu.belsavel.jwst.apt.io.sql;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAbstractImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamPilImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import java.util.ArrayList;
import java.util.List;

public class JwstSqlExporter {

    /**
     * Records are kept in the order they are added, so the order of add calls in each branch
     * decides the order of this list.
     */
    private final List<DatabaseRecord> fInsertRecords = new ArrayList<>();

    /**
     * Appends one templates record for the visit, then the dither, exposure, actuator, wheel and
     * target acquisition records that apply to the template's concrete type. Templates matching
     * none of the branches get only the templates record and, if enabled, a target acquisition
     * record.
     */
    private void processNirCamTemplates(JwstVisit visit, NirCamTemplate template) {
        NircamTemplatesRecord templatesRecord = new NircamTemplatesRecord(visit, getProgramID());
        // The record is added before it is filled in. Later put calls still reach it because the
        // list holds the same object.
        fInsertRecords.add(templatesRecord);

        templatesRecord.put("modules", template.getModule());

        // Both variables are shared by several branches and reassigned for every record they
        // build.
        NircamExpSpecRecord expSpecRecord;
        NircamTargetAcqRecord targetAcqRecord;

        // Check the type of template. When present, process dither and
        // exposure specifications.
        if (template instanceof NirCamAbstractImagingTemplate) {
            // The imaging branch filters exposures with containsExposure, while the other branches
            // use getExposures().contains.
            NirCamAbstractImagingTemplate nirCamAbstractImagingTemplate = (NirCamAbstractImagingTemplate) template;

            // Add a row to the dither table only when the template has
            // dithering
            if (nirCamAbstractImagingTemplate.hasDithering()) {
                NirCamDither dither = nirCamAbstractImagingTemplate.getDither();
                fInsertRecords.add(new NirCamImagingDitherRecord(visit, dither, getProgramID()));
            }

            int startOrder = 1;

            // Only exposure specifications contained in the visit are written.
            for (NirCamExposureSpecification expSpec : nirCamAbstractImagingTemplate.getExposures()) {

                if (visit.containsExposure(expSpec)) {
                    expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), startOrder);

                    fInsertRecords.add(expSpecRecord);
                }

                // The counter advances even for exposures left out of the visit, so order numbers
                // keep each exposure's position in the template. For example, with three exposures
                // where only the third is in the visit, one record is written, with order 3.
                ++startOrder;
            }

        } else if (template instanceof NirCamExternalFlatTemplate) {

            NirCamExternalFlatTemplate nirCamExternalFlatTemplate = (NirCamExternalFlatTemplate) template;
            // This replaces the "modules" value set for every template above with this template's
            // own module.
            templatesRecord.put("modules", nirCamExternalFlatTemplate.getModule());

            // Add a row to the dither table only when the template has
            // dithering
            if (nirCamExternalFlatTemplate.hasDithering()) {
                NirCamExternalFlatDither dither = nirCamExternalFlatTemplate.getDither();
                fInsertRecords.add(new NirCamImagingDitherRecord(visit, dither, getProgramID()));
            }

            int startOrder = 1;

            for (NirCamExternalFlatExposureSpecification expSpec : nirCamExternalFlatTemplate.getExposures()) {
                if (visit.getExposures().contains(expSpec)) {
                    expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), startOrder);

                    fInsertRecords.add(expSpecRecord);
                }
                // As in the imaging branch, skipped exposures still consume an order number so the
                // numbering matches the template position.
                ++startOrder;
            }
        } else if (template instanceof NirCamTimeSeriesTemplate) {

            NirCamTimeSeriesExposureSpecification expSpec = ((NirCamTimeSeriesTemplate) template).getExposureSpecification();

            // The time series template has a single exposure specification, so its order is always
            // 1.
            expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), 1);

            // Add the "number_of_exposures" column to the record.
            expSpecRecord.put("number_of_exposures", expSpec.getNumberOfExposures());

            fInsertRecords.add(expSpecRecord);

        } else if (template instanceof NirCamGrismTimeSeriesTemplate) {
            NirCamGrismTimeSeriesTemplate seriesTemplate = (NirCamGrismTimeSeriesTemplate) template;

            // Set the number of detector outputs for the time series
            // observation
            templatesRecord.put("number_of_detector_outputs", seriesTemplate.getNoutputs());

            NirCamGrismTimeSeriesExposureSpecification expSpec = seriesTemplate.getExposureSpecification();

            // The single grism time series exposure is written with order 1 and without checking
            // whether the visit contains it.
            NircamGrismTimeSeriesExpSpecRecord nircamGrismTimeSeriesExpSpecRecord = new NircamGrismTimeSeriesExpSpecRecord(visit, expSpec, getProgramID(), 1);

            fInsertRecords.add(nircamGrismTimeSeriesExpSpecRecord);

        } else if (template instanceof NirCamWfssTemplate) {

            NirCamWfssTemplate nirCamWfssTemplate = (NirCamWfssTemplate) template;

            // Dither records are only written when the template has
            // dithering.
            if (nirCamWfssTemplate.hasDithering()) {

                // Regular Direct Image Dithers
                NirCamDither dither = nirCamWfssTemplate.getDither();
                fInsertRecords.add(new NirCamImagingDitherRecord(visit, dither, getProgramID()));

                // Grism R Out-of-Field Dithers
                NirCamDither grismROutOfFieldDither = nirCamWfssTemplate.getGrismROutOfFieldDither();

                // There might not be a Grism R dither object. Check for null
                // here.
                if (grismROutOfFieldDither != null) {
                    fInsertRecords.add(new NirCamImagingDitherRecord(visit, grismROutOfFieldDither, getProgramID()));
                }

                // Grism C Out-of-Field Dithers
                NirCamDither grismCOutOfFieldDither = nirCamWfssTemplate.getGrismCOutOfFieldDither();

                // A Grism C out-of-field dither is written only when both grisms are selected,
                // even if the template returns a dither object for it.
                if (grismCOutOfFieldDither != null && nirCamWfssTemplate.getGrism().equals(NirCamInstrument.NirCamGrism.BOTH)) {
                    fInsertRecords.add(new NirCamImagingDitherRecord(visit, grismCOutOfFieldDither, getProgramID()));
                }
            }

            int startOrder = 1;

            for (NirCamWfssExposureSpecification expSpec : nirCamWfssTemplate.getExposures()) {

                // Only write the exposure specification to the database when
                // it is present in the visit.
                if (visit.getExposures().contains(expSpec)) {
                    expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), startOrder);

                    fInsertRecords.add(expSpecRecord);
                }

                // Order numbers follow the template position, so they can have gaps when some
                // exposures are not in the visit.
                ++startOrder;
            }
        } else if (template instanceof NirCamCoronTemplate) {

            NirCamCoronTemplate nirCamCoronTemplate = (NirCamCoronTemplate) template;

            templatesRecord.put("coronagraph", nirCamCoronTemplate.getCoronMask());

            // Add the dithering if it exists.
            if (nirCamCoronTemplate.hasDithering()) {
                fInsertRecords.add(new NirCamCoronSmallGridDitherRecord(visit, nirCamCoronTemplate.getDither(), getProgramID()));
            }

            // The coron confirm image record goes here
            if (nirCamCoronTemplate.isOptionalConfirmImage()) {
                NirCamExposureSpecification coronConfirmImage = nirCamCoronTemplate.getConfirmExposure();

                int confirmImageNumber;

                // The confirm image is numbered from the visit's first science pointing, falling
                // back to 1 when the visit has no science pointings without parallels.
                if (visit.getSciencePointingsWithoutParallels().isEmpty()) {
                    confirmImageNumber = 1;
                } else {
                    confirmImageNumber = visit.getFirstSciencePointing().getExposureOrderNumber();
                }

                // The confirm image is written as two consecutively numbered
                // exposure records.
                expSpecRecord = new NircamExpSpecRecord(visit, coronConfirmImage, getProgramID(), confirmImageNumber++);
                fInsertRecords.add(expSpecRecord);

                // The second record reuses the same confirm exposure with the next number. If the
                // first science pointing has order 4, the two records get 4 and 5.
                expSpecRecord = new NircamExpSpecRecord(visit, coronConfirmImage, getProgramID(), confirmImageNumber);
                fInsertRecords.add(expSpecRecord);
            }

            for (NirCamCoronExposureSpecification expSpec : nirCamCoronTemplate.getExposures()) {
                if (visit.getExposures().contains(expSpec)) {
                    // Coronagraphy exposures take their number from the exposure itself rather
                    // than a loop counter, so numbering does not restart at 1 here.
                    expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), expSpec.getNumber());

                    expSpecRecord.put("filter_long", expSpec.getLongFilter());
                    expSpecRecord.put("filter_short", expSpec.getShortFilter());

                    fInsertRecords.add(expSpecRecord);
                }
            }
        } else if (template instanceof NirCamDarkTemplate) {
            NirCamDarkTemplate nirCamDarkTemplate = (NirCamDarkTemplate) template;

            templatesRecord.put("number_of_detector_outputs", nirCamDarkTemplate.getNumOutputs());

            // The null check comes first because equals is called on the returned value.
            if (nirCamDarkTemplate.getTemplate() != null) {

                if (nirCamDarkTemplate.getTemplate().equals(NirCamInstrument.NirCamScienceTemplate.Coronagraphy)) {
                    templatesRecord.put("coronagraph", nirCamDarkTemplate.getCoronMask());
                }
            }

            int startOrder = 1;

            for (NirCamDarkExposureSpecification expSpec : nirCamDarkTemplate.getExposures()) {

                if (visit.getExposures().contains(expSpec)) {
                    expSpecRecord = new NircamExpSpecRecord(visit, expSpec, getProgramID(), startOrder);

                    expSpecRecord.put("number_of_exposures", expSpec.getNumberOfExposures());

                    fInsertRecords.add(expSpecRecord);
                }

                // Order numbers follow the template position, so they can have gaps when some
                // exposures are not in the visit.
                ++startOrder;
            }
        } else if (template instanceof NirCamFocusTemplate) {
            NirCamFocusTemplate nirCamFocusTemplate = (NirCamFocusTemplate) template;

            expSpecRecord = new NircamExpSpecRecord(visit, nirCamFocusTemplate.getExposure(), getProgramID(), 1);

            expSpecRecord.put("filter_short", nirCamFocusTemplate.getShortFilter());
            expSpecRecord.put("filter_long", nirCamFocusTemplate.getLongFilter());

            expSpecRecord.put("pupil_short", nirCamFocusTemplate.getShortPupil());
            expSpecRecord.put("pupil_long", nirCamFocusTemplate.getLongPupil());

            // The column is left out of the record entirely when no readout pattern is set.
            if (nirCamFocusTemplate.getReadoutPattern() != null) {
                expSpecRecord.put("readout_pattern", nirCamFocusTemplate.getReadoutPatternAsString());
            }

            expSpecRecord.put("number_of_groups", nirCamFocusTemplate.getNumberOfGroups());
            expSpecRecord.put("number_of_integrations", nirCamFocusTemplate.getNumberOfIntegrations());

            templatesRecord.put("linear_actuator1_starting_steps", nirCamFocusTemplate.getStartSteps(1));
            templatesRecord.put("linear_actuator1_starting_units", nirCamFocusTemplate.getStartSensorUnits(1));
            templatesRecord.put("linear_actuator1_starting_phase", nirCamFocusTemplate.getStartMotorPhase(1));

            templatesRecord.put("linear_actuator2_starting_steps", nirCamFocusTemplate.getStartSteps(2));
            templatesRecord.put("linear_actuator2_starting_units", nirCamFocusTemplate.getStartSensorUnits(2));
            templatesRecord.put("linear_actuator2_starting_phase", nirCamFocusTemplate.getStartMotorPhase(2));

            templatesRecord.put("linear_actuator3_starting_steps", nirCamFocusTemplate.getStartSteps(3));
            templatesRecord.put("linear_actuator3_starting_units", nirCamFocusTemplate.getStartSensorUnits(3));
            templatesRecord.put("linear_actuator3_starting_phase", nirCamFocusTemplate.getStartMotorPhase(3));

            int startOrder = 1;

            // One NircamLinearActuatorAbsPositionsRecord is written per
            // linear actuator position, each with its own order number.
            for (NirCamLinearActuatorPosition laAbsPos : nirCamFocusTemplate.getLAPositions()) {

                // Positions are numbered from 1 in the order the template returns them, and every
                // position is written.
                fInsertRecords.add(new NircamLinearActuatorAbsPositionsRecord(visit, laAbsPos, getProgramID(), startOrder++));

            }

            // The exposure record was filled in above but is added after the actuator position
            // records, so in the list it follows them.
            fInsertRecords.add(expSpecRecord);

        } else if (template instanceof NirCamWheelExerciseTemplate) {
            NirCamWheelExerciseTemplate nirCamWheelExerciseTemplate = (NirCamWheelExerciseTemplate) template;

            templatesRecord.put("mechanism_type", nirCamWheelExerciseTemplate.getMechType());

            templatesRecord.put("number_of_rotations", nirCamWheelExerciseTemplate.getNumRotations());

            int startOrder = 1;

            // One NircamWheelRecord is written for each selected wheel.
            for (NirCamInstrument.NirCamWheel wheel : nirCamWheelExerciseTemplate.getWheels()) {
                // Wheels are numbered from 1 in the order the template returns them.
                fInsertRecords.add(new NircamWheelRecord(visit, wheel, getProgramID(), startOrder++));
            }
        } else if (template instanceof NirCamIprImagingTemplate) {
            NirCamIprImagingTemplate imagingTemplate = (NirCamIprImagingTemplate) template;

            // This replaces the earlier "modules" value with the string form of the module.
            templatesRecord.put("modules", imagingTemplate.getModuleAsString());

            templatesRecord.put("led_lamp", imagingTemplate.getLedLampAsString());
        } else if (template instanceof NirCamPilImagingTemplate) {

            NirCamPilImagingTemplate imagingTemplate = (NirCamPilImagingTemplate) template;

            // This replaces the earlier "modules" value with the string form of the module.
            templatesRecord.put("modules", imagingTemplate.getModuleAsString());

            int startOrder = 1;

            for (NirCamPilImagingExposureSpecification expSpec : imagingTemplate.getExposures()) {
                // Unlike the other branches, every exposure is written without checking whether
                // the visit contains it.
                NircamPilImagingSpecRecord record = new NircamPilImagingSpecRecord(visit, expSpec, getProgramID(), startOrder);

                fInsertRecords.add(record);

                ++startOrder;
            }

        }

        // This runs after the template-specific branch, so any target acquisition record comes
        // after that template's dither and exposure records. A template that implements
        // NirCamTargetAcqTemplate but has acquisition disabled gets no record.
        if (template instanceof NirCamTargetAcqTemplate && template.hasTargetAcqEnabled()) {
            targetAcqRecord = new NircamTargetAcqRecord(visit, (NirCamTargetAcqTemplate) template, getProgramID());

            if (template instanceof NirCamCoronTemplate) {
                // Only coronagraphy adds the acquisition mode, taken from the target brightness
                // setting.
                targetAcqRecord.put("acquisition_mode", ((NirCamCoronTemplate) template).getAcqTargetBrightness());
            }

            fInsertRecords.add(targetAcqRecord);
        }
    }

}
