/*
 * Models the single exposure of a NIRISS target-acquisition template. The readout pattern starts
 * out limited to NISRAPID, and a CoSI constraint widens the choices to include NIS for the
 * AMIFAINT and SOSSFAINT acquisition modes. The filter is fixed at F480M and the pupil follows the
 * template's acquisition mode. The subarray and compilation time come from the template. Two
 * diagnostics check the group count against the template's legal set and warn when no ETC ID is
 * given.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.template.niriss.NirissAcqExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Set;

public class NirissAcqExposure extends NirissExposureSpecification<NirissTargetAcqTemplate> implements JwstTargetAcqExposure {
    static {
        FormFactory.registerFormBuilder(NirissAcqExposure.class, new NirissAcqExposureFormBuilder());
    }

    public NirissAcqExposure(NirissTargetAcqTemplate iTemplate) {
        super(iTemplate);

        // Note that the numberOfIntegrations field is immutable in APT
        setProperties(new TinaField[]{readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                                      totalIntegrationsField, totalExposureTimeField, etcId});

        // The legal values are narrowed to NISRAPID before NISRAPID is selected;
        // cosiLegalReadoutPatterns may later widen this list to include NIS.
        readoutPatternField.setLegalValues(ImmutableList.of(NirissInstrument.NirissReadoutPattern.NISRAPID));
        readoutPatternField.set(NirissInstrument.NirissReadoutPattern.NISRAPID);
        numberOfIntegrationsField.set(1);
        // The integration count is fixed at one and locked so the form cannot change it.
        numberOfIntegrationsField.setEditable(false);
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirissAcqExposure.class);
    }

    @Override
    public int getOssCompilationTime() {
        return NirissTargetAcqTemplate.getTargetAcqCompilationTime();
    }

    @Override
    public NirissInstrument.NirissFilter getPrimaryFilter() {
        return NirissInstrument.NirissFilter.F480M;
    }

    @Override
    public NirissInstrument.NirissPupilWheelElement getPupil() {
        // The bright AMI and SOSS modes use the NRM pupil; every other mode, a null mode included,
        // uses CLEARP.
        NirissInstrument.NirissAcqMode lAcqMode = getTemplate().getAcqMode();
        return (lAcqMode == NirissInstrument.NirissAcqMode.AMIBRIGHT || lAcqMode == NirissInstrument.NirissAcqMode.SOSSBRIGHT)
                ? NirissInstrument.NirissPupilWheelElement.NRM : NirissInstrument.NirissPupilWheelElement.CLEARP;
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() {
        return getTemplate().getAcqSubarray();
    }

    @Override
    public List<JwstFilter> getFilters() {
        return ImmutableList.of(NirissInstrument.NirissFilter.F480M);
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.ACQUISITION;
    }

    @Override
    public Integer getNumberOfScas() {
        return 1;
    }

    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.GROUPSCHECK, numberOfGroupsField) {
            public Object[] getDiagStringArgs() {
                return new Object[]{NirissTargetAcqTemplate.LEGAL_GROUPS};
            }

            @Override
            public boolean isDiagNeeded() {
                // No group check is made when the user chose no acquisition target.
                if (getTemplate().getUserAcqTarget() == PredefinedTarget.NONE) {
                    return false;
                }

                // The diagnostic is raised whenever the current group count is not in the
                // template's LEGAL_GROUPS, which is also passed as the message argument.
                return !NirissTargetAcqTemplate.LEGAL_GROUPS.contains(getNumberOfGroups());
            }
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ETC_ID_MISSING, etcId, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                // Raised at WARNING severity for a null or empty ETC ID string.
                String lEtcId = etcId.getValueAsString();
                return (lEtcId == null) || lEtcId.isEmpty();
            }
        });
    }

    @CosiConstraint
    private void cosiLegalReadoutPatterns() {
        // Only these two faint modes allow NIS; every other acquisition mode, including null, is
        // limited to NISRAPID again.
        Set<NirissInstrument.NirissAcqMode> lNisLegalModes = ImmutableSet.of(NirissInstrument.NirissAcqMode.AMIFAINT,
                NirissInstrument.NirissAcqMode.SOSSFAINT);

        if (lNisLegalModes.contains(getTemplate().getAcqMode())) {
            readoutPatternField.setLegalValues(ImmutableList.of(NirissInstrument.NirissReadoutPattern.NISRAPID,
                    NirissInstrument.NirissReadoutPattern.NIS));
        } else {
            readoutPatternField.setLegalValues(ImmutableList.of(NirissInstrument.NirissReadoutPattern.NISRAPID));
        }
    }


}
