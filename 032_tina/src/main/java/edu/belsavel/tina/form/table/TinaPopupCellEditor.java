package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Table cell editor for a cell that holds a whole element (a special requirement, an observing
 * window): the cell keeps showing the element while a modal dialog shows its form. The form edits
 * the element directly; closing the dialog ends the edit.
 */
@SuppressWarnings("serial")
public class TinaPopupCellEditor extends TinaFieldEditor implements TinaActionPerformer {

    protected final CosiObject<TinaDocumentElement> fDocumentElement = new CosiObject<>();
    protected TinaDialog fDialog;
    private final TinaActionPerformer fPerformer;
    private final JLabel fLabel = new JLabel();

    /**
     * @param iPerformer receives the requests the dialog's form makes
     */
    public TinaPopupCellEditor(TinaActionPerformer iPerformer) {
        fPerformer = iPerformer;
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        fDocumentElement.set((TinaDocumentElement) iValue);
        fLabel.setText(String.valueOf(iValue));
        // The dialog opens once the table has put the label in the cell.
        SwingUtilities.invokeLater(() -> showDialog(iTable == null ? null : SwingUtilities.getWindowAncestor(iTable)));
        return fLabel;
    }

    private void showDialog(Window iOwner) {
        fDialog = new TinaDialog(iOwner, getDialogTitle());
        fDialog.getContentPane().setLayout(new BoxLayout(fDialog.getContentPane(), BoxLayout.Y_AXIS));
        fDialog.setModal(true);
        configure();
        fDialog.pack();
        fDialog.setLocationRelativeTo(iOwner);
        fDialog.setVisible(true);
        // The dialog is modal, so this runs once it is closed.
        stopCellEditing();
    }

    /**
     * Fills the dialog: by default, with the element's form. Subclasses may add components first.
     */
    protected void configure() {
        fDialog.add(FormFactory.getForm(fDocumentElement.get(), this, true));
    }

    /**
     * The title of the dialog: by default the type of the element.
     */
    protected String getDialogTitle() {
        TinaDocumentElement lElement = fDocumentElement.get();
        return lElement == null ? "" : lElement.getTypeName();
    }

    @Override
    public void performAction(TinaAction iPerformMe) {
        if (iPerformMe instanceof DialogCloseRequest) {
            if (fDialog != null) {
                fDialog.setVisible(false);
            }
        } else {
            fPerformer.performAction(iPerformMe);
        }
    }

    @Override
    public Object getCellEditorValue() {
        return fDocumentElement.get();
    }

    @Override
    public void update() {
        fLabel.setText(String.valueOf(fDocumentElement.get()));
    }

    @Override
    protected void commitValue() {
        // The form edits the element itself.
    }
}
