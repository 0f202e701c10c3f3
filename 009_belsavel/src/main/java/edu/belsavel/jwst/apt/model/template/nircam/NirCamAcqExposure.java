/*
 * Acquisition exposure tied to a target-acquisition template. Its subarray and primary filter come
 * from that template, its integration count is fixed at 1, and its readout patterns are limited to
 * NIRCAM_SUB_FULL1_PATTERNS. Diagnostics flag a group count outside the template's legal list
 * while the exposure is active, and warn when no ETC id is given. A constraint makes groups and
 * readout pattern required only while the exposure is active.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamAcqExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

public class NirCamAcqExposure extends NirCamExposureSpecification implements JwstTargetAcqExposure{

    private final TargetAcqTemplate fTemplate;

    static {
        // Registered when the class loads, so the form builder is known before any instance is
        // shown.
        FormFactory.registerFormBuilder(NirCamAcqExposure.class, new NirCamAcqExposureFormBuilder());
    }

    protected NirCamAcqExposure(TargetAcqTemplate iTemplate) {
        setProperties(readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
        		totalIntegrationsField, totalExposureTimeField, etcId);
        // Groups start unset, so the user must choose a value; requiredness flags the empty field
        // while the exposure is active.
        setNumberOfGroups(null);
        // One integration per acquisition exposure, locked against editing.
        numberOfIntegrationsField.set(1);
        numberOfIntegrationsField.setEditable(false);
        readoutPatternField.setLegalValues(NirCamInstrument.NIRCAM_SUB_FULL1_PATTERNS);

        // The field setup above runs before this check, but a null template still fails
        // construction.
        if (iTemplate == null) {
            throw new NullPointerException();
        }
        fTemplate = iTemplate;
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirCamAcqExposure.class);
    }

    @Override
    public int getOssCompilationTime() {
    	return NirCamTargetAcqTemplate.getTargetAcqCompilationTime();
    }

    @Override
    public JwstTemplate<?> getTemplate() {
        return (JwstTemplate<?>) fTemplate;
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.ACQUISITION;
    }

    @Override
    public Integer getNumberOfScas() {
        return 1;
    }

    /**
     * Both this and getPrimaryFilter cast the template to NirCamTargetAcqTemplate, so they need
     * one; any other TargetAcqTemplate fails with ClassCastException.
     */
    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return ((NirCamTargetAcqTemplate) getTemplate()).getAcqSubarray();
    }

    @Override
    public NirCamInstrument.NirCamFilter getPrimaryFilter() {
        return ((NirCamTargetAcqTemplate) getTemplate()).getAcqFilter();
    }

    @Override
    protected boolean hasSingleWheelMoves() {
        return true;
    }

    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(NirCamDiagnosticText.GROUPSCHECK, numberOfGroupsField) {

            public Object[] getDiagStringArgs() {
                return new Object[]{NirCamTargetAcqTemplate.LEGAL_GROUPS};
            }

            @Override
            public boolean isDiagNeeded() {
                // Inactive exposures are never flagged, whatever their group count.
                return NirCamAcqExposure.this.isActive()
                        && !NirCamTargetAcqTemplate.LEGAL_GROUPS.contains(NirCamAcqExposure.this.getNumberOfGroups());
            }
        });

        // Reported at WARNING severity; a null id and an empty string both count as missing.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ETC_ID_MISSING, etcId, Severity.WARNING) {

            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                String lEtcId = NirCamAcqExposure.this.etcId.getValueAsString();
                return lEtcId == null || lEtcId.isEmpty();
            }

        });
    }

    @CosiConstraint
    private void activeFields() {
        // Run as a constraint, this keeps requiredness in step with isActive; an inactive exposure
        // leaves both fields optional.
        boolean lActive = isActive();

        // Update the requiredness of the active-only fields.
        numberOfGroupsField.setRequired(lActive);
        readoutPatternField.setRequired(lActive);

    }

}
