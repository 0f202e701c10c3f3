/*
 * Provides shared logic for NIRCam exposure specifications whose readout-pattern choices depend on
 * the subarray and on the template's number of detector outputs. updateLegalReadoutPatterns picks
 * the engineering or the science pattern list and passes a flag that widens or narrows it.
 * addDhsGrpAvgDiagnosticConstraints registers two warnings that flag readout patterns which do not
 * suit the subarray; these warnings exist only if that method is called.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRCAM_DHS_PATTERN_WITHOUT_DHS_SUBARRAY;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.NIRCAM_GRPAVG_PATTERN_WITH_DHS_SUBARRAY;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.getEngPatterns;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.getSciPatterns;

/**
 * Exposure specification whose legal readout patterns depend on the subarray and the number of detector outputs.
 */
public abstract class NirCamVarOutputExposureSpecification extends NirCamExposureSpecification {

    final void addDhsGrpAvgDiagnosticConstraints() {
        // Warns when a DHS readout pattern is paired with a subarray that is not DHS for the
        // current OSS; a null subarray raises no warning.
        Propagator.addConstraint(new DiagnosticConstraint(NIRCAM_DHS_PATTERN_WITHOUT_DHS_SUBARRAY, this, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {

                return getSubarray() != null &&
                        NirCamInstrument.isPattern(getReadoutPattern(), NirCamReadoutPattern::isDhs) &&
                        !getSubarray().isDhs(getOss());
            }
        });

        // Does the reverse check: it warns when a group-average pattern is paired with a DHS
        // subarray.
        Propagator.addConstraint(new DiagnosticConstraint(NIRCAM_GRPAVG_PATTERN_WITH_DHS_SUBARRAY, this, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[0];
            }

            @Override
            public boolean isDiagNeeded() {
                return getSubarray() != null &&
                        NirCamInstrument.isPattern(getReadoutPattern(), NirCamReadoutPattern::isGrpAvg) &&
                        getSubarray().isDhs(getOss());
            }
        });
    }

    @Override
    @CosiConstraint
    protected void updateLegalReadoutPatterns() {
        // A null template makes lIsEng false and sends control to the else branch.
        NirCamTemplate lTemplate = (NirCamTemplate) this.getTemplate();
        // Engineering patterns apply only when the template name matches a NirCamTemplateFactory
        // entry marked as restricted access.
        boolean lIsEng = lTemplate != null && Arrays.stream(NirCamTemplateFactory.values())
                .anyMatch(f -> lTemplate.getName().equals(f.getTemplateName()) && f.isRestrictedAccess());
        NirCamSubarray lSubarray = getSubarray();

        // The flag is false only when subarray and template are both known and either the subarray
        // is not FULL or FULLP, or the output count is not 4. For example, SUB160P with 4 outputs
        // gives false, FULLP with 1 output gives false, FULL with 4 outputs gives true, and a null
        // subarray gives true.
        if (lSubarray != null && lTemplate != null
                && (!(lSubarray == NirCamSubarray.FULL || lSubarray == NirCamSubarray.FULLP)
                || lTemplate.getNumberOfDetectorOutputs() != 4)) {
            readoutPatternField.setLegalValues(lIsEng
                    ? getEngPatterns(getOss(), false)
                    : getSciPatterns(getOss(), false));
        } else {
            readoutPatternField.setLegalValues(lIsEng
                    ? getEngPatterns(getOss(), true)
                    : getSciPatterns(getOss(), true));
        }
    }

}
