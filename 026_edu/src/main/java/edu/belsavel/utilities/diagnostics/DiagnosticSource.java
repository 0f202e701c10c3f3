package edu.belsavel.utilities.diagnostics;

/**
 * Origin of diagnostics; it is notified with the diagnostic's key each time one of its diagnostics
 * is added or removed.
 */
public interface DiagnosticSource {

    /**
     * @return A human readable name for the Diagnostic Source. This name is
     * used to identify the source of the diagnostic.
     */
    String getDiagnosticSourceName();

    /**
     * Called when a diagnostic is added that originates in this diagnostic
     * source
     */
    void diagnosticAdded(Object key, Diagnostic diag);

    /**
     * Called when a diagnostic is removed that originates in this diagnostic
     * source
     */
    void diagnosticRemoved(Object key, Diagnostic diag);

    /**
     * Used to identify the Diagnostc created by this Diagnostic Source
     */
    DiagnosticConstraintTextSource getIdentifier();

    /**
     * Records nothing: callbacks are no-ops and getIdentifier is null, so
     * DiagnosticViews.getDiagName reports "Unnamed Diagnostic".
     */
    static class DiagnosticSourceWithoutTracking implements DiagnosticSource {

        private final String fName;

        public DiagnosticSourceWithoutTracking(String iName) {
            fName = iName;
        }

        /**
         * An empty name is displayed as "Form" by DiagnosticViews.getDiagnosticSourceName.
         */
        public DiagnosticSourceWithoutTracking() {
            this("");
        }

        @Override
        public void diagnosticAdded(Object key, Diagnostic diag) {
            // Doesn't do anything...it's not tracked.
        }

        @Override
        public void diagnosticRemoved(Object key, Diagnostic diag) {
            // Doesn't do anything...it's not tracked.
        }

        @Override
        public DiagnosticConstraintTextSource getIdentifier() {
            // Nothing is tracked, so there's no identifier source.
            return null;
        }

        @Override
        public String getDiagnosticSourceName() {
            return fName;
        }

    }
}
