/*
 * Turns rows of a column table into JwstFixedTarget objects. FIXED_TARGET_COLUMNS fixes which
 * columns the importer knows. For each row, TableToFixedTargetConverter.makeSource fills in the
 * target's name, descriptions, coordinates, proper motion, epoch, parallax and comment. If the
 * table has any fine-phasing column, processAssociations then builds sNumObsCopiesForRoutineWfsc
 * fine-phasing observations for that target. It hands each one to the importer's single
 * JwstTargetImporterAssociations, which links it to the target.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes.DoubleColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes.EnumColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes.IntegerColumnDataType;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.ColumnatedImporterAssociations;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargets;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.SensingType;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.WfscDiversity;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

import static edu.belsavel.apt.io.ColumnDataTypes.ARCHIVE_NAME;
import static edu.belsavel.apt.io.ColumnDataTypes.CATEGORY;
import static edu.belsavel.apt.io.ColumnDataTypes.COMMENTS;
import static edu.belsavel.apt.io.ColumnDataTypes.DECUNC;
import static edu.belsavel.apt.io.ColumnDataTypes.DEC_PROPER_MOTION_SCALAR;
import static edu.belsavel.apt.io.ColumnDataTypes.DEC_PROPER_MOTION_UNITS;
import static edu.belsavel.apt.io.ColumnDataTypes.DEC_TYPE;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION1;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION2;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION3;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION4;
import static edu.belsavel.apt.io.ColumnDataTypes.DESCRIPTION5;
import static edu.belsavel.apt.io.ColumnDataTypes.EPOCH;
import static edu.belsavel.apt.io.ColumnDataTypes.PARALLAX;
import static edu.belsavel.apt.io.ColumnDataTypes.RAUNC;
import static edu.belsavel.apt.io.ColumnDataTypes.RA_PROPER_MOTION_SCALAR;
import static edu.belsavel.apt.io.ColumnDataTypes.RA_PROPER_MOTION_UNITS;
import static edu.belsavel.apt.io.ColumnDataTypes.RA_TYPE;
import static edu.belsavel.apt.io.ColumnDataTypes.TARGET_NAME;
import static edu.belsavel.apt.io.FixedTargetImportAction.TargetType.EQUATORIAL;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType.WFSC;
import static edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement.Priority.ELEVATED;
import static edu.belsavel.jwst.apt.model.template.WfscTemplateFactory.WFSC_FINE_PHASING;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure.LEGAL_JITTER_IMAGING_FILTERS;

public class JwstTargetImporter extends ColumnatedDataImporter<JwstFixedTarget> {

    /**
     * The instance initializer builds this with a reference to the importer. Instance initializers
     * run after super(FIXED_TARGET_COLUMNS), so it exists before the constructor body calls
     * Cosi.completeInitialization.
     */
    private final JwstTargetImportAction fPerformImportAction = new JwstTargetImportAction(this);

    static {
        // Runs once, when the class is initialized, so every importer instance shares the same
        // registered form builder.
        FormFactory.registerFormBuilder(JwstTargetImporter.class, new JwstTargetImporterFormBuilder());
    }

    public JwstTargetImporter() {
        // Passes the full column list, base target columns plus fine-phasing columns.
        // Cosi.completeInitialization runs last, after both instance fields (the import action and
        // the associations) have been built.
        super(FIXED_TARGET_COLUMNS);
        Cosi.completeInitialization(this, JwstTargetImporter.class);
    }

    public Element getDomElement() {
        // Always throws, so an importer can never be written to or read back from a DOM element.
        throw new UnsupportedOperationException("This element shouldn't be saved/loaded.");
    }

    public ColumnatedDataImportAction<JwstFixedTarget> getImportAction() {
        return fPerformImportAction;
    }

    /**
     * Built with this, like fPerformImportAction; getAssociations always returns this one
     * instance.
     */
    private final JwstTargetImporterAssociations fAssociations = new JwstTargetImporterAssociations(this);

    @Override
    public JwstTargetImporterAssociations getAssociations() {
        return fAssociations;
    }

    /**
     * Holds the 19 base target columns, from TARGET_NAME to COMMENTS, followed by the 20
     * fine-phasing columns in the order of sWfscFinePhaseCols. Each static initializer in
     * WfscFinePhaseColumns must finish before allCols() can supply that list here.
     */
    static final List<ColumnDataType<?>> FIXED_TARGET_COLUMNS = ImmutableList.<ColumnDataType<?>>builder().add(
            TARGET_NAME, ARCHIVE_NAME, CATEGORY,
            DESCRIPTION1, DESCRIPTION2, DESCRIPTION3, DESCRIPTION4, DESCRIPTION5,
            RA_TYPE, DEC_TYPE, RAUNC, DECUNC, RA_PROPER_MOTION_SCALAR, RA_PROPER_MOTION_UNITS, DEC_PROPER_MOTION_SCALAR,
            DEC_PROPER_MOTION_UNITS, EPOCH, PARALLAX, COMMENTS)
            .addAll(WfscFinePhaseColumns.allCols())
            .build();

    @Override
    public String getTypeName() {
        return "Jwst Target Importer";
    }

    @Override
    public JwstTargets getParent() {
        // The cast throws ClassCastException if the importer is placed under any parent other than
        // JwstTargets.
        return (JwstTargets) super.getParent();
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String toString() {
        return "JWST Target Importer";
    }

    /**
     * Every column here is built with the same flag pair (false, true). These columns drive the
     * fine-phasing observations that processAssociations creates.
     */
    private static class WfscFinePhaseColumns {
        public static final ColumnDataType<Double> K_MAG = new DoubleColumnDataType("K", false, true);
        public static final ColumnDataType<SensingType> SENSING_TYPE = new EnumColumnDataType<>("SENSING_TYPE", false, true, SensingType.values());
        public static final ColumnDataType<Integer> LOSACQ_NGRP = new IntegerColumnDataType("LOSACQ_NGRP", false, true);
        /**
         * Accepts only the filters in LEGAL_JITTER_IMAGING_FILTERS, not every NirCamFilter.
         */
        public static final EnumColumnDataType<NirCamFilter> LOSIMG_FILTER = new EnumColumnDataType<>("LOSIMG_FILTER", false, true, LEGAL_JITTER_IMAGING_FILTERS);
        public static final ColumnDataType<Integer> LOSIMG_NGRP = new IntegerColumnDataType("LOSIMG_NGRP", false, true);
        public static final ColumnDataType<Integer> LOSIMG_NINT = new IntegerColumnDataType("LOSIMG_NINT", false, true);
        public static final ColumnDataType<Integer> LOSIMG_NEXP = new IntegerColumnDataType("LOSIMG_NEXP", false, true);
        /**
         * Limited to modules A and B, even though NirCamModule may hold other values.
         */
        public static final EnumColumnDataType<NirCamModule> MODULE = new EnumColumnDataType<>("MODULE", false, true, new NirCamModule[]{NirCamModule.A, NirCamModule.B});
        public static final ColumnDataType<WfscDiversity> DIVERSITY = new EnumColumnDataType<>("DIVERSITY", false, true, WfscDiversity.values());
        public static final ColumnDataType<Integer> NUM_CMDS = new IntegerColumnDataType("NUM_CMDS", false, true);
        /**
         * Only the WFSC and NONE dither types are accepted from the table.
         */
        public static final ColumnDataType<NirCamImagingDitherType> DITHER_TYPE = new EnumColumnDataType<>("DITHER_TYPE", false, true, new NirCamImagingDitherType[]{WFSC, NirCamImagingDitherType.NONE});
        public static final ColumnDataType<Integer> NINT4 = new IntegerColumnDataType("NINT4", false, true);
        public static final ColumnDataType<Integer> NINT8 = new IntegerColumnDataType("NINT8", false, true);
        public static final ColumnDataType<Integer> NINT12 = new IntegerColumnDataType("NINT12", false, true);
        public static final ColumnDataType<Integer> NGRP4 = new IntegerColumnDataType("NGRP4", false, true);
        public static final ColumnDataType<Integer> NGRP8 = new IntegerColumnDataType("NGRP8", false, true);
        public static final ColumnDataType<Integer> NGRP12 = new IntegerColumnDataType("NGRP12", false, true);
        public static final ColumnDataType<Full4> PATTERN4 = new EnumColumnDataType<>("PATTERN4", false, true, Full4.values());
        public static final ColumnDataType<Full4> PATTERN8 = new EnumColumnDataType<>("PATTERN8", false, true, Full4.values());
        public static final ColumnDataType<Full4> PATTERN12 = new EnumColumnDataType<>("PATTERN12", false, true, Full4.values());

        /**
         * K_MAG is in this list. A table with only a K column therefore still passes the presence
         * check in processAssociations and gets observations.
         */
        static final List<ColumnDataType<?>> sWfscFinePhaseCols = ImmutableList.of(SENSING_TYPE, LOSACQ_NGRP, LOSIMG_FILTER, LOSIMG_NGRP, LOSIMG_NINT, LOSIMG_NEXP,
                K_MAG, MODULE, DIVERSITY, NUM_CMDS, DITHER_TYPE, NINT4, NINT8, NINT12, NGRP4, NGRP8,
                NGRP12, PATTERN4, PATTERN8, PATTERN12);

        public static List<ColumnDataType<?>> allCols() {
            return sWfscFinePhaseCols;
        }

    }

    /* Number of copies of each routine WFSC observation to create.  Defaults to 5 and can be overridden
     * with the wfsc.repeatObservations system property.
     */
    private static final String WFSC_REPEAT_OBSERVATIONS_PROPERTY = "wfsc.repeatObservations";
    private static final int DEFAULT_WFSC_NUM_OBS_COPIES = 5;
    /**
     * Read once, when the class is initialized. Integer.getInteger returns the default of 5 if the
     * property is missing or not a valid integer. For example, -Dwfsc.repeatObservations=3 gives
     * three observations per target, and 0 or a negative value makes the loop run zero times.
     */
    public static final int sNumObsCopiesForRoutineWfsc = Integer.getInteger(WFSC_REPEAT_OBSERVATIONS_PROPERTY, DEFAULT_WFSC_NUM_OBS_COPIES);


    /**
     * Makes one JwstFixedTarget for each data row. Its associations and column lookups all come
     * from the owning JwstTargetImporter.
     */
    public static class TableToFixedTargetConverter extends TableToElementConverter<JwstFixedTarget> {

        public TableToFixedTargetConverter(JwstTargetImporter tableReader) {
            super(tableReader);
        }

        @Override
        protected JwstTargetImporter getImporter() {
            return (JwstTargetImporter) super.getImporter();
        }

        @Override
        public JwstFixedTarget makeSource(List<String> iDataRow) throws IllegalArgumentException {

            JwstFixedTarget lTarget = new JwstFixedTarget();

            // Read target name, archive name, category, and description fields
            lTarget.setName(readSingularValue(TARGET_NAME, iDataRow));
            lTarget.setArchiveName(readSingularValue(ARCHIVE_NAME, iDataRow));
            lTarget.setCategory(readSingularValue(CATEGORY, iDataRow));
            // Skips description columns that are not in the table and drops null values, keeping
            // the 1 to 5 order. For example, if only DESCRIPTION1 and DESCRIPTION3 exist and
            // DESCRIPTION3 reads as null, the list holds a single entry.
            List<String> lDescriptionsList = Stream.of(DESCRIPTION1, DESCRIPTION2, DESCRIPTION3, DESCRIPTION4, DESCRIPTION5)
                    .filter(column -> columnInitialized(column))
                    .map((col) -> (String) readSingularValue(col, iDataRow))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // When no description is found, any description the target already has is left
            // unchanged.
            if (!lDescriptionsList.isEmpty()) {
                lTarget.setDescription(lDescriptionsList);
            }

            // Read coordinates
            Coords lCoords = new Coords(readSingularValue(RA_TYPE, iDataRow), readSingularValue(DEC_TYPE, iDataRow));
            lTarget.setCoordinates(lCoords);

            // Read the properties specific to this type of target.
            EQUATORIAL.assignTypeBasedFields(getImporter(), lTarget, iDataRow);

            // Read proper motion fields, but only when their columns are present.
            if (columnInitialized(RA_PROPER_MOTION_SCALAR) || columnInitialized(RA_PROPER_MOTION_UNITS)) {
                // Either the scalar column or the units column is enough to trigger this. If only
                // one is present, the other argument is whatever readSingularValue returns for a
                // missing column. The same holds for declination.
                lTarget.setRAPM(readSingularValue(RA_PROPER_MOTION_SCALAR, iDataRow), readSingularValue(RA_PROPER_MOTION_UNITS, iDataRow));
            }
            if (columnInitialized(DEC_PROPER_MOTION_SCALAR) || columnInitialized(DEC_PROPER_MOTION_UNITS)) {
                lTarget.setDecPM(readSingularValue(DEC_PROPER_MOTION_SCALAR, iDataRow), readSingularValue(DEC_PROPER_MOTION_UNITS, iDataRow));
            }

            // ifSpecified calls the setter only when the row gives a value for that column;
            // otherwise the field keeps its default.
            ifSpecified(EPOCH, iDataRow, lTarget::setEpoch);

            // Set parallax and comment
            ifSpecified(PARALLAX, iDataRow, lTarget::setParallax);
            ifSpecified(COMMENTS, iDataRow, lTarget::setComment);

            // Sets the K-magnitude (in the comment field)
            ifSpecified(WfscFinePhaseColumns.K_MAG, iDataRow, (kmag) -> prependKmagToComment(kmag, lTarget));

            // set instrument, template, and template-specific fields, and go to work on assigning associations.
            processAssociations(iDataRow, lTarget);

            return lTarget;
        }

        /**
         * Builds "K-magnitude = " plus Double's text form, then a newline and the old comment if
         * one is non-empty. For example, 9.5 with the comment "bright" becomes "K-magnitude =
         * 9.5\nbright"; a null or empty comment gives just "K-magnitude = 9.5".
         */
        private static void prependKmagToComment(double iKmagValue, JwstFixedTarget iTarget) {
            StringBuilder lBuilder = new StringBuilder("K-magnitude = ").append(iKmagValue);
            String lComment = iTarget.getComment();
            if (lComment != null && !lComment.isEmpty()) {
                lBuilder.append('\n').append(lComment);
            }
            iTarget.setComment(lBuilder.toString());
        }

        /**
         * Creates the fine-phasing observations for one target and registers each one with the
         * associations object, first linking it to the target and then noting the link to the TDE.
         */
        private void processAssociations(List<String> iDataRow, JwstFixedTarget lTarget) {
            ColumnatedImporterAssociations<JwstFixedTarget, JwstObservation> lAssoc = getImporter().getAssociations();
            // Checked only when assertions are enabled; otherwise a null here fails later, at
            // assignAssociation.
            assert lAssoc != null;
            // First check to see if any WFSC fields are defined, and return if not.
            if (WfscFinePhaseColumns.allCols().stream().noneMatch(column -> columnInitialized(column))) {
                // Checks which columns the table has, not the cells of this row. If the table has
                // fine-phasing columns, a row with blank cells in them still gets its full set of
                // observations.
                return;
            }

            // Create sNumObsCopiesForRoutineWfsc identical observations for this target.
            for (int i = 0; i < sNumObsCopiesForRoutineWfsc; i++) {
                // set instrument, template, and template-specific fields.
                JwstObservation lObs = new JwstObservation();
                lObs.setInstrument(WFSC_FINE_PHASING.getInstrument());
                lObs.setTemplateChooser(WFSC_FINE_PHASING);
                // The cast depends on WFSC_FINE_PHASING giving the observation a
                // WfscFinePhasingTemplate once it is set as the template chooser.
                WfscFinePhasingTemplate lTemplate = (WfscFinePhasingTemplate) lObs.getTemplate();

                // Every copy gets the same three requirements: OTE temperature monitoring, no
                // parallel attachments, and ELEVATED DMS priority.
                lObs.getRequirements().newOteTemperatureMonitoringRequirement();
                lObs.getRequirements().newNoParallelAttachmentsRequirement();
                lObs.getRequirements().newDmsPriorityRequirement().setValue(ELEVATED);

                ifSpecified(WfscFinePhaseColumns.MODULE, iDataRow, lTemplate::setModule);
                ifSpecified(WfscFinePhaseColumns.SENSING_TYPE, iDataRow, lTemplate::setSensingType);

                // The exposures are fetched after the module and sensing type are set. If the
                // template has no acquisition exposure, all five LOS columns are ignored for this
                // observation.
                NirCamAcqExposure lLosAcqExposure = lTemplate.getLosJitterAcqExposure();
                WfscLosJitterImagingExposure lLosImgExposure = lTemplate.getLosJitterImagingExposure();
                if (lLosAcqExposure != null) {
                    // Assumes the acquisition and imaging exposures are present together; only the
                    // acquisition one is tested.
                    assert lLosImgExposure != null;

                    ifSpecified(WfscFinePhaseColumns.LOSACQ_NGRP, iDataRow, lLosAcqExposure::setNumberOfGroups);
                    ifSpecified(WfscFinePhaseColumns.LOSIMG_FILTER, iDataRow, lLosImgExposure::setShortFilter);
                    ifSpecified(WfscFinePhaseColumns.LOSIMG_NGRP, iDataRow, lLosImgExposure::setNumberOfGroups);
                    ifSpecified(WfscFinePhaseColumns.LOSIMG_NINT, iDataRow, lLosImgExposure::setNumberOfIntegrations);
                    ifSpecified(WfscFinePhaseColumns.LOSIMG_NEXP, iDataRow, lLosImgExposure::setNumberOfStationaryDithers);
                }

                // An ALL_187N diversity is still applied, but each copy logs a warning. With the
                // default of 5 copies, one row logs five warnings.
                ifSpecified(WfscFinePhaseColumns.DIVERSITY, iDataRow, val -> {
                    lTemplate.setDiversity(val);
                    if (WfscFinePhasingTemplate.WfscDiversity.ALL_187N == val) {
                        MessageLogger.getInstance().writeWarning(this, "Diversity ALL or PM8 are expected.  Other parameters for 187N were not implemented for routine WFSC visit imports.");
                    }
                });

                ifSpecified(WfscFinePhaseColumns.NUM_CMDS, iDataRow, lTemplate::setExpectedWfscCommands);

                // The method reference evaluates lTemplate.getDither() right away, even when
                // DITHER_TYPE is blank; the setter is called only for a specified value.
                ifSpecified(WfscFinePhaseColumns.DITHER_TYPE, iDataRow, lTemplate.getDither()::setPrimaryDitherType);
                // The 8-, 12- and 4-wave exposures are set on every copy without an ifSpecified
                // check. Blank or missing columns pass whatever readSingularValue returns.
                lTemplate.set8WaveExposure(readSingularValue(WfscFinePhaseColumns.PATTERN8, iDataRow), readSingularValue(WfscFinePhaseColumns.NGRP8, iDataRow), readSingularValue(WfscFinePhaseColumns.NINT8, iDataRow));
                lTemplate.set12WaveExposure(readSingularValue(WfscFinePhaseColumns.PATTERN12, iDataRow), readSingularValue(WfscFinePhaseColumns.NGRP12, iDataRow), readSingularValue(WfscFinePhaseColumns.NINT12, iDataRow));
                lTemplate.set4WaveExposure(readSingularValue(WfscFinePhaseColumns.PATTERN4, iDataRow), readSingularValue(WfscFinePhaseColumns.NGRP4, iDataRow), readSingularValue(WfscFinePhaseColumns.NINT4, iDataRow));

                WavefrontSensingType lWavefrontSensingType;
                boolean lNumCommandsSpecified = isSpecified(WfscFinePhaseColumns.NUM_CMDS, iDataRow);
                /* LOS Jitter is always sensing only; otherwise a specified number of commands means sensing and
                 * control, and none means routine.
                 */
                if (lTemplate.getSensingType() == SensingType.LOS_JITTER) {
                    // LOS_JITTER wins even if NUM_CMDS is given. For any other sensing type,
                    // NUM_CMDS=3 gives SENSING_CONTROL, and a blank NUM_CMDS gives ROUTINE.
                    lWavefrontSensingType = WavefrontSensingType.SENSING_ONLY;
                } else if (lNumCommandsSpecified) {
                    lWavefrontSensingType = WavefrontSensingType.SENSING_CONTROL;
                } else {
                    lWavefrontSensingType = WavefrontSensingType.ROUTINE;
                }
                lObs.getRequirements().newWavefrontSensingRequirement().setWavefrontSensing(lWavefrontSensingType);
                if (lWavefrontSensingType == WavefrontSensingType.ROUTINE) {
                    // Reached only when NUM_CMDS was not specified, so a routine visit always
                    // expects 0 commands instead of whatever the template held.
                    lTemplate.setExpectedWfscCommands(0);
                }

                // Assign the target to the observation.
                lAssoc.assignAssociation(lObs, lTarget);

                // We now have to tell the TDE that the association exists.
                lAssoc.noteAssociationToTde(lTarget, lObs);

            }
        }
    }
}
