/*
 * Holds the MSA planning diagnostics as format patterns, a text and an explanation for each
 * constant, and fills in the arguments the diagnostic framework passes when it asks for either.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.util.List;

/**
 * Diagnostics of MSA planning. Text and explanation pass through String.format.
 */
public enum MptDiagnosticText implements DiagnosticConstraintTextSource {

    /**
     * Takes the planned and the assigned aperture PA, in degrees.
     */
    INVALID_MSA_PLAN_ORIENTATION(
            "The planned Aperture PA (%.3f) does not match the assigned Aperture PA (%.3f).",
            "The MSA plan was made for an Aperture PA other than the one assigned to the observation. Replan the observation at the assigned Aperture PA.");

    private final String fText;
    private final String fExplanation;

    MptDiagnosticText(String iText, String iExplanation) {
        fText = iText;
        fExplanation = iExplanation;
    }

    @Override
    public List<CollectionFormatter> getFormatters() {
        return List.of(CollectionFormatter.DEFAULT);
    }

    @Override
    public String getText(Object[] iPreformat) {
        // Arguments fill the specifiers in order: for INVALID_MSA_PLAN_ORIENTATION, 12.5 and 30.0
        // give (12.500) and (30.000); fewer arguments than specifiers make String.format throw.
        return String.format(fText, iPreformat);
    }

    @Override
    public String getExplanation(Object[] iPreformat) {
        // The one explanation has no specifiers, so the arguments are ignored here.
        return String.format(fExplanation, iPreformat);
    }
}
