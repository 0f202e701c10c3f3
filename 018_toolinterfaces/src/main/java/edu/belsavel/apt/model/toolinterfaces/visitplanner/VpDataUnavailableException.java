package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import edu.belsavel.utilities.diagnostics.Diagnostic;

/**
 * Thrown when a visit planner asks the proposal for data that is not (validly) specified; the
 * message, the diagnostic's text, tells what is missing.
 */
public class VpDataUnavailableException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public VpDataUnavailableException(Diagnostic iDiagnostic) {
        super(iDiagnostic.getText());
    }
}
