package edu.belsavel.utilities.diagnostics;

/**
 * Preferences that control how diagnostics are displayed.
 */
public interface DiagnosticPreferences {

    /**
     * Preference key string for the show-diagnostic-names setting.
     */
    static final public String SHOW_DIAG_NAME = "apt.diag.showname";

    /**
     * If this value is true then Diagnostic names will be included in the
     * message on the details view.
     */
    boolean getShowDiagnosticNames();

    /**
     * If true, then Diagnostic names will be shown in the Diagnostic views.
     */
    void setShowDiagnosticNames(boolean iShowDiagnosticNames);

    /**
     * Whether diagnostics are summarized; paired with setSummarizeDiagnostics.
     */
    boolean getSummarizeDiagnostics();

    void setSummarizeDiagnostics(boolean iSummarizeDiagnostics);
}
