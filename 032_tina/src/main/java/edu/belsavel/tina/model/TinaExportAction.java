package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.TinaExportPane;
import edu.belsavel.util.metrics.PerformanceMetrics;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Extension of AbstractAction allowing exports to be performed by plugin code
 *
 */
public abstract class TinaExportAction<T extends TinaDocument>
        extends AbstractAction {

    /**
     * Status of a particular export
     */
    public static enum ExportStatus {
        SUCCESS,
        FAILURE,
        MESSAGE,
        SKIPPED
    }

    /**
     * Result of an export
     */
    public static class ExportResult {
        /**
         * The string-only constructor always sets MESSAGE; the status-only one leaves message
         * null, so a FAILURE built that way is reported with "null" as its reason.
         */
        public final ExportStatus result;
        public final String message;

        public ExportResult(String iMessage) {
            result = ExportStatus.MESSAGE;
            message = iMessage;
        }

        public ExportResult(ExportStatus iStatus) {
            result = iStatus;
            message = null;
        }


        public ExportResult(ExportStatus iStatus, String iMessage) {
            result = iStatus;
            message = iMessage;
        }
    }

    private T fDocument = null;
    protected Object fExportHelper = null;

    /**
     * Keeps the value from the previous run when doExport throws, because the assignment never
     * happens.
     */
    private ExportResult fExportResult = null; // used to maintain export status

    public TinaExportAction(String name) {
        super(name);
    }

    public TinaExportAction(String name, T iDocument) {
        super(name);
        fDocument = iDocument;
    }

    /**
     * This export is meant to be used only in engineering mode
     */
    protected void addEngineeringModeExportHint() {
        // Readers of this hint must look it up under the same literal key BELSAVEL_CATEGORY.
        putValue("BELSAVEL_CATEGORY", TinaExportPane.ExportCategories.ENG);
    }

    /**
     * Returning null makes setHelper ignore every helper; subclasses that accept one override this
     * with its class.
     */
    public Class<?> getHelperType() {
        return null;
    }

    public void setHelper(Object iHelper) {
        Class<?> c = getHelperType();
        // A null helper or one of the wrong type is dropped without error, and any earlier helper
        // stays in place.
        if ((c != null) && c.isInstance(iHelper)) {
            fExportHelper = iHelper;
        }
    }

    protected T getDocument() {
        return fDocument;
    }

    abstract public String getType();

    public boolean canExport(String iType) {
        // Exact, case-sensitive match; a null iType throws NullPointerException.
        return iType.equals(getType());
    }

    /**
     * Performs the export without bringing up any GUI (except on errors)
     *
     * @param iName name of thing to export to -- file path, URL, etc
     */
    public void export(String iName) {
        // The start and finish metrics surround both outcomes, because the catch below handles
        // every Exception from doExport.
        PerformanceMetrics.recordTimeAndMemory("Start exporting " + getType());
        try {
            // If doExport returns null, the switch throws NullPointerException, which is logged
            // below as a failed export.
            fExportResult = doExport(iName);
            // catch non-exception errors
            switch (fExportResult.result) {
                case SUCCESS: {
                    MessageLogger.getInstance().writeInfo(this, "Exported " + getType() + (iName != null ? " to " + iName : ""));
                    break;
                }
                case FAILURE: {
                    MessageLogger.getInstance().writeError(this, String.format("Failed exporting %s: %s", getType(), fExportResult.message));
                    break;
                }
                case MESSAGE: {
                    MessageLogger.getInstance().writeInfo(this, fExportResult.message);
                    break;
                }
                // SKIPPED lands here and produces no log entry.
                default://nothing to do
            }
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError(this,
                    "Failed exporting " + getType() + (iName != null ? " to " + iName : ""), ex);
        }
        PerformanceMetrics.recordTimeAndMemory("Finish exporting " + getType());
    }

    /**
     * Performs the export. Brings up GUI indicating success or error.
     *
     * @param iEvent the event
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent iEvent) {
        try {
            // No target name is passed, so each subclass picks its own default destination.
            fExportResult = doExport(null);
            // catch non-exception errors
            switch (fExportResult.result) {
                case SUCCESS: {
                    TinaOptionPane.showMessageDialog(null, "Exported " + getType(), "Export Succeeded", JOptionPane.INFORMATION_MESSAGE);
                    break;
                }
                case FAILURE: {
                    TinaOptionPane.showMessageDialog(null,
                            String.format("Failed exporting %s: %s", getType(), fExportResult.message), "Export Failed", JOptionPane.ERROR_MESSAGE);
                    break;
                }
                case MESSAGE: {
                    TinaOptionPane.showMessageDialog(null,
                            fExportResult.message, "Export Result", JOptionPane.ERROR_MESSAGE);
                    break;
                }
                default://nothing to do
            }
        } catch (Exception ex) {
            // Here an exception is both logged and shown in a dialog, while export only logs it.
            MessageLogger.getInstance().writeError(this, "Failed exporting " + getType() + ":\n  " + ex.getMessage(), ex);
            TinaOptionPane.showMessageDialog(null, "Failed exporting " + getType() + ":\n  " + ex.getMessage(),
                    "Export Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Performs the export when invoked as a tool.
     *
     * @param lDocument the document
     */
    public void actionPerformedAsTool(TinaDocument lDocument) {
        // Takes the same path as a menu invocation, against the document given at construction.
        actionPerformed(new ActionEvent(this, 0, ""));
    }

    /**
     * Should return a non-null result; both callers catch and report any exception thrown here.
     */
    protected abstract ExportResult doExport(String iName) throws Exception;

    public ExportResult getExportResult() {
        return fExportResult;
    }
}
