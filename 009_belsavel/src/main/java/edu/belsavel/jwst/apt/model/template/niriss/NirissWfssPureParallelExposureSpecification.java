/*
 * Models one NIRISS WFSS pure-parallel exposure whose single Mode selection, either DIRECT or a
 * grism sequence, drives the rest of its state. cosiSetGrism copies the mode into the inherited
 * grism field, and isDirectImage and getExposureType derive the exposure type from it. A
 * diagnostic flags grism exposures that have no linked observation. The constructor builds the
 * mode field, registers the diagnostic, makes the grism optional and orders the displayed fields
 * before completing CoSI initialization.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

/**
 * Class for NIRISS WFSS Pure parallel exposure specifications.
 */
public class NirissWfssPureParallelExposureSpecification extends NirissWfssExposureSpecification {

    public static final String MODE = "Mode";
    /**
     * Limited to LEGAL_PARALLEL_EXP_TYPES and starting at DIRECT, so a new exposure is a direct
     * image until its mode changes.
     */
    private final CosiConstrainedSelection<NirissWfssTemplate.NirissWfssExposureSequence> fModeField;

    public NirissWfssPureParallelExposureSpecification(NirissWfssTemplate iTemplate) {
        super(iTemplate, null);

        fModeField = CosiConstrainedSelection.<NirissWfssTemplate.NirissWfssExposureSequence>builder(this, MODE, true)
                .setLegalValues(NirissWfssTemplate.NirissWfssExposureSequence.LEGAL_PARALLEL_EXP_TYPES)
                .setInitialValue(NirissWfssTemplate.NirissWfssExposureSequence.DIRECT).build();

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.WFSS_GRISM_REQUIRES_LINKED_DI, this) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public Severity getSeverity() {
                // An approved document raises the message from a warning to an error.
                return getTinaDocument().isApproved() ? Severity.ERROR : Severity.WARNING;
            }

            @Override
            public boolean isDiagNeeded() {
                // Without a document there are no associations to inspect, so no message is
                // produced.
                if (getTinaDocument() == null) {
                    return false;
                }

                boolean lPostCycle2 = getTemplate().enableObservationAssociations();
                // noneMatch is true for an empty association list, so with no associations at all,
                // any grism exposure in a template that enables associations gets the message.
                boolean lNoMatches = getTinaDocument().getAssociations().stream().noneMatch(as -> ObservationAssociations.isObservationLinkedToInProposal(getObservation()));
                // Example: associations enabled, mode GR150R, no match gives the message; mode
                // DIRECT never does, whatever the links.
                boolean lDiagNeeded = lPostCycle2 && !isDirectImage() && lNoMatches;
                return lDiagNeeded;
            }
        });

        // cosiSetGrism clears the grism for DIRECT, so a required grism would flag every direct
        // image.
        fGrism.setRequired(false);

        this.setProperties(new TinaField[]{
                fModeField, filter, fGrism, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                totalDithersField, totalIntegrationsField, totalExposureTimeField, etcId});

        Cosi.completeInitialization(this, NirissWfssPureParallelExposureSpecification.class);
    }


    /*
     *	API Methods
     */
    public void setModeFromString(String iMode) {
        fModeField.setValueFromString(iMode);
    }

    public String getModeAsString() {
        return fModeField.getValueAsString();
    }

    public boolean isDirectImage() {
        return fModeField.get() == NirissWfssTemplate.NirissWfssExposureSequence.DIRECT;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iExp) {
        // The cost is a fixed two wheel moves and does not depend on iExp.
        return 2 * WHEEL_BASE_TIME;
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        // SCIENCE is returned when fModeField is not yet assigned, for any call made before the
        // constructor sets it, and when the mode holds anything but DIRECT, including null.
        return fModeField == null || !NirissWfssTemplate.NirissWfssExposureSequence.DIRECT.equals(fModeField.get()) ? JwstExposureSpecification.ExposureType.SCIENCE : JwstExposureSpecification.ExposureType.DIRECT_IMAGE;
    }


    /*
     *	Cosi Constraints
     */

    /*
     *  Based on the Exposure Sequence we need to set the Grism
     */
    @CosiConstraint
    private void cosiSetGrism() {
        // DIRECT clears the grism and each grism mode sets the matching grism; any other mode
        // value leaves the grism unchanged.
        switch (fModeField.get()) {
            case DIRECT:
                this.setGrism(null);
                break;
            case GR150C:
                this.setGrism(NirissInstrument.NirissGrism.GR150C);
                break;
            case GR150R:
                this.setGrism(NirissInstrument.NirissGrism.GR150R);
                break;
        }
    }
}
