package edu.belsavel.tina.tools;

/**
 * Runs the target confirmation export of the current document as a tool: it makes the charts
 * that confirm the fixed targets' positions.
 */
public class TargetConfirmationExportTool extends ExportTool {

    /**
     * The document exporter this tool runs.
     */
    public static final String EXPORTER_ID = "target-confirmation";

    public TargetConfirmationExportTool() {
        super("Target Confirmation Charts", "Target Confirmation",
              "Make the target confirmation charts of the selected fixed targets",
              EXPORTER_ID, "/resources/images/TargetConfirmationIcon.gif");
    }
}
