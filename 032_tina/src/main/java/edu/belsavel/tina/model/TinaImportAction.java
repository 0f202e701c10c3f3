package edu.belsavel.tina.model;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.utilities.FileExtensionFilter;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Extension of AbstractAction allowing imports to be performed by plugin code
 *
 */
public abstract class TinaImportAction
        extends AbstractAction
        implements TinaImporter {

    /**
     * Stays null until setController is called; actionPerformed passes it on as the performer.
     */
    private TinaController fController;

    public TinaImportAction() {
    }

    public TinaImportAction(String name) {
        super(name);
    }

    public TinaImportAction(String name, Icon icon) {
        super(name, icon);
    }

   /**
     * Performs the import, prompting the user for the file.
     *
     * @param e the event
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // A null file makes importFile prompt the user. The controller acts as the performer, and
        // no import configuration is supplied.
        importFile(null, getController(), null);
    }

    /**
     * Final, so subclasses cannot change how the controller is stored.
     */
    public final void setController(TinaController iController) {
        fController = iController;
    }

    public TinaController getController() {
        return fController;
    }

//Abstract methods-------------------------------------------------------------
    abstract public void setExtension(String iExtension);

    abstract public String getType();

    abstract public String getImportDialogTitle();

    abstract public FileExtensionFilter getImportDialogFilter();

//Methods---------------------------------------------------------------------
    protected abstract void doImport(File iFile,
                                     TinaActionPerformer iPerformer,
                                     Object iImportConfiguration);

    /**
     * Import from the given text.
     */
    abstract public void importFromText(String iText,
                                        TinaActionPerformer iPerformer,
                                        Object iImportConfiguration);

    /**
     * Perform the import. If iFile is null then query the user for the filename.
     *
     * @param  iFile the file to read from user. null means prompt the user
     */
    public final void importFile(File   iFile,
                                 TinaActionPerformer iPerformer,
                                 Object iImportConfiguration) {

        // A supplied file is used as given, with no dialog and no filter check.
        File lNewFile = iFile;

        if (lNewFile == null) {
            int lResult = TinaFileChooser.showOpenDialog(new FileFilter[]{getImportDialogFilter()},
                getImportDialogTitle());
            // Cancelling leaves the file null, so doImport is never called.
            if (lResult == JFileChooser.APPROVE_OPTION) {
                lNewFile = TinaFileChooser.getSelectedFile();
            }
        }

        if (lNewFile != null) {
            doImport(lNewFile, iPerformer, iImportConfiguration);
        }
    }

    /**
     * Defaults to true; subclasses may override it to keep the import out of GUI menus.
     */
    public boolean shouldShowInGuiMenu() {
        return true;
    }
}
