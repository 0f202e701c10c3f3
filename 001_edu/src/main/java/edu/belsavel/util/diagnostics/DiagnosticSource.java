package edu.belsavel.util.diagnostics;

/**
 * Implemented by every diagnostic creator.  This interface allows globally
 * finding and removing problems created by a given DiagnosticSource.
 */
public interface DiagnosticSource {

    /**
     * Used in user-facing error icons, giving the name of the source that
     * created the diagnostic.
     * @return an arbitrary string that will identify the diagnostic in the UI
     */
    public abstract String getDiagnosticSourceName();

    /**
     * Called any time this source creates a diagnostic
     */
    void diagnosticAdded(Object diagnosticKey, Diagnostic diag);

    /**
     * Called any time this source removes a diagnostic.
     */
    void diagnosticRemoved(Object diagnosticKey, Diagnostic diag);

    /**
     * @return a text source for the diagnostics this creates, to be used to replace or remove them
     */
    DiagnosticConstraintTextSource getIdentifier();

    /**
     * An empty implementation of DiagnosticSource that doesn't do any tracking
     *
     */
    public static class DiagnosticSourceWithoutTracking implements DiagnosticSource {

        /**
         * Shown as the source name in diagnostic text and tooltips.
         */
        private final String fName;

        public DiagnosticSourceWithoutTracking(String iName) {
            fName = iName;
        }

        /**
         * An empty name makes DiagnosticViews.getDiagnosticSourceName show "Form" instead.
         */
        public DiagnosticSourceWithoutTracking() {
            this("");
        }

        /**
         * Added and removed calls are ignored, so this source keeps no record and cannot later
         * clear what it created.
         */
        @Override
        public void diagnosticAdded(Object aKey, Diagnostic diag) {
            // This implementation does no tracking.
        }

        @Override
        public void diagnosticRemoved(Object aKey, Diagnostic diag) {
            // This implementation does no tracking.
        }

        @Override
        public DiagnosticConstraintTextSource getIdentifier() {
            // No text source, so DiagnosticViews.getDiagName reports "Unnamed Diagnostic" and
            // getDiagnosticTextSources skips it.
            return null;
        }

        @Override
        public String getDiagnosticSourceName() {
            return fName;
        }

    }

}
