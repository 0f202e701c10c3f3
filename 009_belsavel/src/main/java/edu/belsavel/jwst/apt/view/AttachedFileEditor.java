package edu.belsavel.jwst.apt.view;

import com.google.common.collect.Collections2;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.authentication.SizedInputStream;
import edu.belsavel.apt.authentication.mast.MastHttpClient;
import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.utilities.FileExtensionFilter;
import edu.belsavel.utilities.progress.ProgressMonitor;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.http.auth.AuthenticationException;

public class AttachedFileEditor extends TinaFieldEditor {

    /**
     * System property that, when set, replaces the download URL with this base followed by a slash
     * and the filename; see downloadFile.
     */
    private static final String PRE_IMAGE_URL = "preimage.url";
    /**
     * System property giving another remote filename; downloadFile swaps it into the URL while the
     * local copy keeps the original name.
     */
    private static final String PRE_IMAGE_RENAME = "preimage.rename";

    // Local data
    private final CosiObject<TinaCosiStringField> fField;
    /**
     * One filter per constructor extension, shared by the open dialog in associateFile and the
     * save dialog of Copy to Disk.
     */
    private final FileExtensionFilter[] fFileExtensionFilters;

    // Button to attach a file.
    private final JButton fSetAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Select...") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Select and Replace both go through associateFile, so they differ only in when update
            // shows them.
            associateFile();

        }
    }), AnalyticsTracker.Category.FE);

    // Button to remove the attached file.
    private final JButton fRemoveAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Remove from Proposal") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The empty string is the value that update treats as no attachment; stopCellEditing
            // pushes it at once instead of waiting for the table.
            fFieldValue = "";
            stopCellEditing();
        }
    }), AnalyticsTracker.Category.FE);

    // Button to replace the attached file.
    private final JButton fReplaceAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Replace...") {
        @Override
        public void actionPerformed(ActionEvent e) {
            associateFile();

        }
    }), AnalyticsTracker.Category.FE);

    // Button to copy the attachment stored in the proposal to disk.
    private final JButton fSaveAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Copy to Disk") {
        @Override
        public void actionPerformed(ActionEvent e) {
            if ((fField.get() != null) && (fField.get().getContainer() != null) && fField.get().getContainer().getTinaDocument() != null) {

                // Prompt the user to save the file somewhere
                int retval = TinaFileChooser.showSaveDialog(fFileExtensionFilters);
                // Cancelling the dialog leaves both disk and field untouched.
                if (retval != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                File saveFile = TinaFileChooser.getSelectedFile();

                // Save the image
                saveGivenFullInternalName(fField.get().getContainer().getTinaDocument().getFile(), saveFile, fField.get().get());
            }
        }
    }), AnalyticsTracker.Category.FE);

    // Button to show the attached file in Aladin.
    private final JButton fSendAssociatedImageToAladin = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Send to Aladin") {
        @Override
        public void actionPerformed(ActionEvent e) {
            if ((fField.get() != null) && (fField.get().getContainer() != null) && fField.get().getContainer().getTinaDocument() != null) {
                String fullInternalName = fField.get().get();
                // One branch per scheme; any other value does nothing.
                if (fullInternalName.startsWith("internal://")) {
                    try {
                        // Aladin is handed a file, so the jar entry is first copied to a temporary
                        // file with prefix "APT" and suffix "PreImage".
                        File saveFile = File.createTempFile("APT", "PreImage");
                        saveGivenFullInternalName(fField.get().getContainer().getTinaDocument().getFile(), saveFile, fField.get().get());
                        // The temporary name carries no meaning, so the display name "PreImage" is
                        // given explicitly.
                        AbstractTinaController.getController().performAction(new VisualizeAttachedFileAction(saveFile, "PreImage"));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                } else if (fullInternalName.startsWith("https://")) {
                    // Archive values are fetched only after the user confirms; the download uses
                    // fFieldValue rather than the local string read above.
                    int opt = TinaOptionPane.showConfirmDialog(null, "To display this PreImage it must be downloaded from the archive.\n\nProceed with download?", "Download PreImage?", JOptionPane.OK_CANCEL_OPTION);
                    if (opt == JOptionPane.OK_OPTION) {
                        File saveFile = downloadAttachedFile();
                        // downloadAttachedFile returns null after it has already reported the
                        // error, so only a readable file is sent on.
                        if ((saveFile != null) && saveFile.canRead()) {
                            AbstractTinaController.getController().performAction(new VisualizeAttachedFileAction(saveFile));
                        }
                    }
                } else if (fullInternalName.startsWith("file://")) {
                    File saveFile = new File(fullInternalName.replaceFirst("file://", ""));
                    AbstractTinaController.getController().performAction(new VisualizeAttachedFileAction(saveFile));
                }
            }
        }
    }), AnalyticsTracker.Category.FE);

    private File downloadAttachedFile() {
        /**
         * Download to the same directory as the proposal
         */
        File saveFile = null;
        try {
            // getDirectory(true) gives the proposal's directory, which receives the download. Any
            // exception, including a malformed URL or an authentication failure, is shown in a
            // dialog and null is returned, so callers must test for null.
            File currentDir = fField.get().getContainer().getTinaDocument().getDirectory(true);
            saveFile = downloadFile(new URL(fFieldValue), currentDir);
        } catch (Exception ex) {
            TinaOptionPane.showMessageDialog(null, "Failed to download PreImage:\n\n" + ex.getMessage());
        }
        return saveFile;
    }

    // Button to download the attached file from the archive.
    private final JButton fDownloadAssociatedImage = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Download") {
        @Override
        public void actionPerformed(ActionEvent e) {

            // If the field is not set don't do anything.
            if (fFieldValue == null) {
                // A null value only arises when updateInternalValue has not run yet; it maps an
                // unset field to the empty string.
                return;
            }

            // URL is just a link
            assert fFieldValue.startsWith("https://");

            // The assert above is checked only with assertions enabled; update shows this button
            // only for https values anyway.
            File saveFile = downloadAttachedFile();
            if ((saveFile != null) && saveFile.canRead()) {
                // The message names the full local path, since the file lands next to the proposal
                // rather than in a chosen place.
                TinaOptionPane.showMessageDialog(null, "PreImage saved to:\n\n" + saveFile);
            }

        }
    }), AnalyticsTracker.Category.FE);

    // Remember the current value of the field so many temporary values can be set over the course of editing.
    private String fFieldValue;

    // Panel to hold the editor's buttons.
    private final Box fPanel = Box.createHorizontalBox();

    /**
     * Each extension string becomes its own filter. The six buttons are added to the shared box in
     * a fixed order, and update later hides all but the relevant ones.
     */
    public AttachedFileEditor(Collection<String> extensions) {

        fField = new CosiObject<>();

        fPanel.add(fSetAssociatedImage);
        fPanel.add(fSaveAssociatedImage);
        fPanel.add(fDownloadAssociatedImage);
        fPanel.add(fReplaceAssociatedImage);
        fPanel.add(fSendAssociatedImageToAladin);
        fPanel.add(fRemoveAssociatedImage);

        // Create some file extension filters for the applicable file types.
        fFileExtensionFilters = Collections2.transform(
                        extensions,
                        e -> new FileExtensionFilter(false, true).addExtension(e))
                .toArray(new FileExtensionFilter[0]);

        // Kept as the constructor's last step so fField, the panel and the filters are all
        // assigned by then.
        Cosi.completeInitialization(this, AttachedFileEditor.class);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        // A null or non-field value clears fField, which makes update hide every button because
        // setAttachment is then false.
        if (value instanceof TinaCosiStringField) {
            fField.set((TinaCosiStringField) value);
        } else {
            fField.set(null);
        }

        // The same box is returned for every row; only fField changes between rows.
        return fPanel;
    }

    @Override
    public void stopFieldEditing() {
        // The edited value is pushed before the superclass finishes editing.
        stopCellEditing();
        super.stopFieldEditing();
    }

    /**
     * Always returns true, so editing is never refused.
     */
    public boolean stopCellEditing() {
        this.pushValue();
        return true;
    }

    public static void saveGivenFullInternalName(final File jarFile, final File saveFile, final String fullInternalName) {

        final String targetEntryName = fullInternalName.substring("internal://".length());
        saveFile(jarFile, saveFile, targetEntryName);
    }

    private static void saveFile(final File jarFile, final File saveFile, final String targetEntryName) {
        try {

            // Entries are scanned for an exact name match and only the first match is copied; with
            // no match no file is written and no message is shown. An IOException prints a stack
            // trace and reports through an input dialog.
            JarFile aptFile = new JarFile(jarFile);
            Enumeration<?> enumAptFile = aptFile.entries();
            while (enumAptFile.hasMoreElements()) {
                JarEntry entry = (JarEntry) enumAptFile.nextElement();
                String entryName = entry.getName();
                if (entryName.equals(targetEntryName)) {
                    InputStream stream = aptFile.getInputStream(entry);
                    FileOutputStream out = new FileOutputStream(saveFile);
                    JwstProposalFile.saveFile(out, stream);
                    out.close();
                    stream.close();
                    break;
                }
            }
            aptFile.close();

        } catch (IOException ex) {
            ex.printStackTrace();
            TinaOptionPane.showInputDialog(null, "Failed to save file: " + ex);
        }
    }

    @Override
    public String getCellEditorValue() {
        // commitValue writes this value into the field, so every button that changes the
        // attachment changes fFieldValue first.
        return fFieldValue;
    }

    private void associateFile() {
        // Cancelling returns before fFieldValue changes, so nothing is pushed.
        int retval = TinaFileChooser.showOpenDialog(fFileExtensionFilters);
        if (retval != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File associatedImageFile = TinaFileChooser.getSelectedFile();
        fFieldValue = "file://" + associatedImageFile.getAbsolutePath();
        stopCellEditing();
    }

    private void attachmentNotPresent() {
        fSaveAssociatedImage.setToolTipText("");
        // With an editable field only Select stays visible; with a missing or read-only field
        // every button is hidden.
        boolean setAttachment = (fField.get() != null) && fField.get().isEditable();
        fSetAssociatedImage.setVisible(setAttachment);
        fSaveAssociatedImage.setVisible(false);
        fDownloadAssociatedImage.setVisible(false);
        fReplaceAssociatedImage.setVisible(false);
        fSendAssociatedImageToAladin.setVisible(false);
        fRemoveAssociatedImage.setVisible(false);
    }

    private File downloadFile(URL url, File downloadLocationDirectory) throws IOException, AuthenticationException {

        /**
         * Modifications made to the URL occur only here.
         */
        String filename = getFilenameFromUrl(url);
        // The local file uses the name from the original URL and is fixed before any property
        // changes the URL.
        File saveFile = new File(downloadLocationDirectory, filename);

        // Optionally download the file under another name
        if (System.getProperty(PRE_IMAGE_RENAME) != null) {
            // need to replace the original filename with the rename
            String urlString = url.toExternalForm();
            // Every occurrence of the original filename in the URL text is replaced, e.g.
            // "/files/img.fits" with rename "r.fits" becomes "/files/r.fits".
            urlString = urlString.replace(filename, System.getProperty(PRE_IMAGE_RENAME));
            url = new URL(urlString);
            filename = System.getProperty(PRE_IMAGE_RENAME);
        }

        // can hard code URL if desired
        if (System.getProperty(PRE_IMAGE_URL) != null) {
            // The base override applies after a rename, so base B with rename "r.fits" fetches
            // "B/r.fits".
            url = new URL(String.format("%s/%s", System.getProperty(PRE_IMAGE_URL), filename));
        }

        MessageLogger.getInstance().writeInfo(this, "Downloading PreImage: " + url);
        SizedInputStream inputStream = MastHttpClient.openInputStream(url);
        FileOutputStream out = new FileOutputStream(saveFile);
        double totalBytesRead = 0;
        // Sizes are doubles so the percentage is fractional, e.g. 512 bytes read of 2048 reports
        // 25.
        double contentLength = inputStream.getContentSize();
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        String message = "Downloading " + saveFile;
        ProgressMonitor.setProgress(message, 0);
        while ((bytesRead = inputStream.getInputStream().read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
            totalBytesRead += bytesRead;
            ProgressMonitor.setProgress(message, 100 * totalBytesRead / contentLength);
        }
        // 100 is reported after the loop whatever the last computed percentage was.
        ProgressMonitor.setProgress(message, 100);
        inputStream.getInputStream().close();
        out.close();

        return saveFile;
    }

    private String getFilenameFromUrl(URL url) {
        // URL.getFile includes any query string; "/a/b/img.fits" yields "img.fits", a path with no
        // slash yields "unknown.fits", and a trailing slash yields an empty name.
        int ndx = url.getFile().lastIndexOf("/");
        return ndx < 0 ? "unknown.fits" : url.getFile().substring(ndx + 1);
    }

    /**
     * Updates the gui.
     */
    @CosiConstraint(priority = 40)
    public void update() {

        // The field's string serves both as the tooltip and as the value whose prefix chooses the
        // visible buttons.
        String tooltip = fField.get() == null ? null : fField.get().get();
        fSaveAssociatedImage.setToolTipText(tooltip);
        fDownloadAssociatedImage.setToolTipText(tooltip);
        fReplaceAssociatedImage.setToolTipText(tooltip);
        fRemoveAssociatedImage.setToolTipText(tooltip);

        if ((tooltip == null) || tooltip.isEmpty()) {
            // There is no attachment, so default values are fine.
            attachmentNotPresent();
        } else if (tooltip.startsWith("https://")) {
            // The attachment is a URL, so give the user the option to download it.
            fSetAssociatedImage.setVisible(false);
            fSaveAssociatedImage.setVisible(false);
            fDownloadAssociatedImage.setVisible(true);
            // Replacing needs an editable field; Remove stays hidden for archive links, so a link
            // can only be replaced.
            fReplaceAssociatedImage.setVisible(fField.get().isEditable());
            fSendAssociatedImageToAladin.setVisible(true);
            fRemoveAssociatedImage.setVisible(false);
        } else if (tooltip.startsWith("internal://")) {
            // The attachment is a JarFile Entry, so give the user the option to save it.
            fSetAssociatedImage.setVisible(false);
            // Only a jar entry can be copied out with Copy to Disk, since
            // saveGivenFullInternalName expects the internal scheme.
            fSaveAssociatedImage.setVisible(true);
            fDownloadAssociatedImage.setVisible(false);
            fReplaceAssociatedImage.setVisible(fField.get().isEditable());
            fSendAssociatedImageToAladin.setVisible(true);
            fRemoveAssociatedImage.setVisible(fField.get().isEditable());
        } else if (tooltip.startsWith("file://")) {
            // The attachment is a disk file
            fSetAssociatedImage.setVisible(false);
            // A disk file is already on disk, so neither copy nor download is offered.
            fSaveAssociatedImage.setVisible(false);
            fDownloadAssociatedImage.setVisible(false);
            fReplaceAssociatedImage.setVisible(fField.get().isEditable());
            fSendAssociatedImageToAladin.setVisible(true);
            fRemoveAssociatedImage.setVisible(fField.get().isEditable());
        } else {
            // There is no attachment, so default values are fine
            attachmentNotPresent();
        }
    }

    /**
     * Updates the internal value that reflects the current state of the GUI.
     */
    @CosiConstraint(priority = 40)
    public void updateInternalValue() {
        // A missing field maps to the empty string, the same value Remove stores.
        if (fField.get() == null) {
            fFieldValue = "";
        } else {
            fFieldValue = fField.get().get();
        }
    }

    @Override
    protected void commitValue() {

        TinaCosiStringField field = fField.get();
        // The old value is read before the write so the undo can restore it. fField must be set
        // here, as getTableCellEditorComponent does for field values.
        String oldValue = field.getValueAsString();
        String newValue = fFieldValue;
        field.setValueFromString(getCellEditorValue());
        createThroughStringUndo(field, oldValue, newValue, getToolName());
    }

    /**
     * Opens a file in the first SourceVisualizer tool after making that tool active, with a
     * display name.
     */
    private class VisualizeAttachedFileAction extends TinaAction {

        private final File fFile;
        private final String fName;

        VisualizeAttachedFileAction(File file) {
            // The default name adds a suffix to the file name, e.g. "img.fits" is shown as
            // "img.fits (PreImage)".
            this(file, file.getName() + " (PreImage)");
        }

        VisualizeAttachedFileAction(File file, String name) {
            assert file != null;
            assert name != null;
            fFile = file;
            fName = name;
        }

        @Override
        public void performAction(TinaController controller) {

            // The first tool of that type is taken and made the active tool before anything is
            // opened.
            final SourceVisualizer aladin = AbstractTinaController.getController().getToolsOfType(SourceVisualizer.class).get(0);
            AbstractTinaController.getController().setActiveTool((TinaToolController) aladin);

            if (aladin != null) {
                // The open is deferred with invokeLater so it runs on the Swing event thread after
                // the tool switch.
                SwingUtilities.invokeLater(() -> {
                    aladin.openFile(fFile, fName);
                });
            }
        }

        @Override
        public String getActionDescription() {
            // Fixed description reported for this action.
            return "Send Attached File To Aladin";
        }
    }
}
