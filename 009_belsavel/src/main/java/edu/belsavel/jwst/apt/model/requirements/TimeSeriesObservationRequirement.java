/*
 * Represents a time-series observation requirement with no parameters. Its only behaviour is a
 * diagnostic constraint registered with Propagator from the constructor. That constraint reads the
 * observation this requirement belongs to. It raises TIME_SERIES_DISALLOWED when the observation's
 * template is not one of the accepted time-series template types.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

public class TimeSeriesObservationRequirement extends AbstractJwstSpecialRequirement {

    public TimeSeriesObservationRequirement() {
        // Registers the constraint before completeInitialization runs.
        addDiagnostics();
        Cosi.completeInitialization(this, TimeSeriesObservationRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Time Series Observation";
    }

    public String getFormattedParameters() {
        return "";
    }

    private void addDiagnostics() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.TIME_SERIES_DISALLOWED, this) {
            @Override
            public boolean isDiagNeeded() {
                // Read through the outer instance, so each evaluation checks the observation the
                // requirement currently belongs to.
                JwstObservation lObs = TimeSeriesObservationRequirement.this.getObservation();
                // With no observation or no template the diagnostic is not needed.
                if (lObs != null && lObs.getTemplate() != null) {
                    JwstTemplate lTemplate = lObs.getTemplate();
                    // MIRI LRS counts only when slitless. Any other template type, or an LRS
                    // template that is not slitless, makes the diagnostic needed.
                    boolean lOkTemplate = lTemplate instanceof NirCamTimeSeriesTemplate
                            || lTemplate instanceof NirCamGrismTimeSeriesTemplate
                            || lTemplate instanceof NirSpecBrightObjectTimeSeriesTemplate
                            || lTemplate instanceof NirissSossTemplate
                            || lTemplate instanceof MiriImagingTemplate
                            || lTemplate instanceof MiriMrsTemplate
                            || ((lTemplate instanceof MiriLrsTemplate) && (((MiriLrsTemplate) lTemplate).isSlitless()));
                    return !lOkTemplate;
                }
                return false;
            }

            // Supplies no arguments for the diagnostic text.
            public Object[] getDiagStringArgs() {
                return null;
            }
        });
    }
}
