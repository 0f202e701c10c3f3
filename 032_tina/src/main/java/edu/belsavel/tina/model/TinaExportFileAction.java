/*
 * Adds file handling to exports. The headless path reaches doExport, which fills in a default file
 * name and resolves it against the default directory before calling the subclass's exportFile. The
 * menu path instead asks the user for a file through a save dialog and reports the outcome in a
 * dialog. The default file takes the document's file name, swaps its extension for the export
 * extension, and places it in the output directory, the document's directory or the user's home,
 * tried in that order. The file filter is static and so shared by all instances, which is why
 * configureFileChooser resets it before each dialog.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.utilities.FileExtensionFilter;
import edu.belsavel.utilities.FilePath;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Extension of TinaExportAction for exporters which generate text and write it
 * to a file
 */
public abstract class TinaExportFileAction<T extends TinaDocument>
        extends TinaExportAction<T> {

    /**
     * Carries the file that was written so callers can see where the output went. The message-only
     * form leaves file null and sets the status to MESSAGE.
     */
    public static class ExportFileResult
            extends ExportResult{
        public final File file;

        public ExportFileResult(File iFile, ExportStatus iResult) {
            super(iResult);
            file = iFile;
        }

        public ExportFileResult(String iMessage) {
            super(iMessage);
            file = null;
        }
    }

    /**
     * Shared by every export action; it holds whichever extension configureFileChooser set last.
     */
    protected static FileExtensionFilter fAptFileFilter = new FileExtensionFilter(false, true);

    public TinaExportFileAction(String name, T iDocument) {
        super(name, iDocument);
    }

    /**
     * Performs the export to a file without bringing up any GUI (except on errors)
     *
     * @param iFile File to export to.
     */
    public abstract ExportFileResult exportFile(File iFile) throws Exception;

    @Override
    public ExportResult doExport(String iName) throws Exception {
        // A null name, as from export(null), is replaced by the default. For example, a document
        // file obs.apt with extension "sum" gives obs.sum.
        if (iName == null) {
            iName = getDefaultFilename();
        }
        // Both a supplied name and the default name are resolved against getDefaultDirectory(), so
        // a plain name lands in that directory.
        return exportFile(new File(getDefaultDirectory(), iName));
    }

    /**
     * Performs the export. Brings up GUI indicating success or error.
     *
     * @param iEvent the event
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent iEvent) {
        // Null means the user cancelled or declined to overwrite; nothing is then exported or
        // reported.
        File lFile = browseForFilename();
        if (lFile != null) {
            try {
                // Unlike the base class, this path does not store the result, so getExportResult
                // does not reflect exports started here.
                ExportFileResult result = exportFile(lFile);
                // catch non-exception errors
                switch (result.result) {
                    case SUCCESS: {
                        TinaOptionPane.showMessageDialog(null, "Exported " + getType() + " to " + lFile, "Export Succeeded", JOptionPane.INFORMATION_MESSAGE);
                        break;
                    }
                    case FAILURE: {
                        // The result's message is not shown here, only the type and the target
                        // file.
                        TinaOptionPane.showMessageDialog(null, "Failed exporting " + getType() + " to " + lFile, "Export Failed", JOptionPane.ERROR_MESSAGE);
                        break;
                    }
                    case MESSAGE: {
                        TinaOptionPane.showMessageDialog(null, result.message, "Export Result",
                                JOptionPane.INFORMATION_MESSAGE);
                        break;
                    }
                    default://nothing to do
                }
            } catch (Exception ex) {
                // Exceptions are logged with their stack trace and also shown to the user with
                // their message.
                MessageLogger.getInstance().writeError(this, "Failed exporting " + getType() + " to " + lFile, ex);
                TinaOptionPane.showMessageDialog(null, "Failed exporting " + getType() + " to " + lFile + ":\n  " + ex.getMessage(),
                        "Export Failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public File browseForFilename() {
        File lNewFile = null;
        File lNewDirectory = null;
        String lNewFileName = null;

        // Must run before the dialog so the shared filter lists only this action's extension.
        configureFileChooser();

        // Preselects the default file, so the dialog opens in the default directory with the
        // derived name.
        TinaFileChooser.setSelectedFile(getDefaultFile());
        int lResult = TinaFileChooser.showSaveDialog(new FileFilter[]{fAptFileFilter}, "Export " + getType().toUpperCase()
                + " from " + getDocument() + " to:");

        if (lResult == JFileChooser.APPROVE_OPTION) {
            lNewFile = TinaFileChooser.getSelectedFile();
            lNewFileName = lNewFile.getName();
            lNewDirectory = lNewFile.getParentFile();

            // Make certain that the selected file has the extension we expect
            String lExtension = "." + getExtension();
            // Appends the expected extension when it is missing. For example, "run1" with
            // extension "txt" becomes run1.txt in the same directory.
            if (!lNewFileName.endsWith(lExtension)) {
                lNewFileName = lNewFileName + lExtension;
                lNewFile = new File(lNewDirectory, lNewFileName);
            }

            // Check to see if this is an existing file, and if so then ask
            // the user what they want to do.
            if (lNewFile.exists() && !TinaFileChooser.confirmFileReplace(lNewFile)) {
                // Declining to replace counts as cancelling. The existence check uses the name
                // after the extension was appended.
                lNewFile = null;
            }
        }

        return lNewFile;
    }

    /**
     * Opens a FileChooser for selecting directory paths.
     *
     * @return the selected directory, or null if the user does not approve
     * a selection
     */
    public File browseForDirectory() {
        File lNewDir = null;
        int lResult = TinaFileChooser.showDirectoryDialog();
        if (lResult == JFileChooser.APPROVE_OPTION) {
            lNewDir = TinaFileChooser.getSelectedDirectory();
        }
        return lNewDir;
    }

    protected void configureFileChooser() {
        // Clearing first keeps extensions left by earlier actions out of the shared filter.
        fAptFileFilter.clearExtensions();
        fAptFileFilter.addExtension(getExtension());
    }

    protected File getDefaultDirectory() {
        // The global output directory wins, then the document's directory, then the user.home
        // property, with "/" used if that property is unset.
        if (FilePath.getOutputDirectory() != null) {
            return FilePath.getOutputDirectory();
        } else if (getDocument() != null) {
            return getDocument().getDirectory(true);
        } else {
            return new File(System.getProperty("user.home", "/"));
        }
    }

    protected String getFileBasename() {
        if (getDocument() == null) {
            // Without a document, or a document with no file, the base name is "unknown", giving
            // unknown.<extension>.
            return "unknown";
        }
        File lFile = getDocument().getFile();
        if (lFile == null) {
            return "unknown";
        }

        String lFilename = lFile.getName();
        // Only the last dot is cut off. For example, "m31.v2.apt" gives "m31.v2", and a name with
        // no dot is kept whole.
        int lDotLocation = lFilename.lastIndexOf('.');

        if (lDotLocation == -1){
            return lFilename;
        }
        else {
            return lFilename.substring(0, lDotLocation);
        }
    }

    protected String getDefaultFilename() {
        return getFileBasename() + "." + getExtension();
    }

    protected String getExtension() {
        // Subclasses override this when the file extension differs from the type string; canExport
        // still compares against getType.
        return getType();
    }

    protected File getDefaultFile() {
        return new File(getDefaultDirectory(), getDefaultFilename());
    }

}
