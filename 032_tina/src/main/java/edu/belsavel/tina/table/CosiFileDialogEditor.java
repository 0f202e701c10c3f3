package edu.belsavel.tina.table;

import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.model.TinaField;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Chooses a file in a file dialog. As a table cell editor it shows a placeholder, opens the
 * dialog and writes the chosen file into the field.
 */
@SuppressWarnings("serial")
public class CosiFileDialogEditor extends TinaFieldEditor {

    private final JLabel fLabel = new JLabel("Choosing a file...");
    private final FileFilter[] fFilters;
    private TinaField<File> fField;
    private File fChosenFile;

    /**
     * A dialog that offers files of any kind.
     */
    public CosiFileDialogEditor() {
        fFilters = new FileFilter[0];
    }

    /**
     * A dialog that offers files with the extension iExtension, described as iDescription.
     */
    public CosiFileDialogEditor(String iExtension, String iDescription) {
        fFilters = new FileFilter[] { new FileNameExtensionFilter(iDescription, iExtension) };
    }

    /**
     * Shows the file dialog. Returns true when a file was chosen; it is then the editor value.
     */
    public boolean activateDialog() {
        if (TinaFileChooser.showOpenDialog(fFilters, "Choose a File") == JFileChooser.APPROVE_OPTION) {
            fChosenFile = TinaFileChooser.getSelectedFile();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        fField = (TinaField<File>) iValue;
        // The dialog opens once the table has put the placeholder in the cell.
        SwingUtilities.invokeLater(() -> {
            if (activateDialog()) {
                pushValue();
                stopCellEditing();
            } else {
                cancelCellEditing();
            }
        });
        return fLabel;
    }

    @Override
    public Object getCellEditorValue() {
        return fChosenFile;
    }

    @Override
    public void update() {
    }

    @Override
    protected void commitValue() {
        registerUndo(fField, fField.getValue(), fChosenFile, getToolName());
        fField.setValue(fChosenFile);
    }
}
