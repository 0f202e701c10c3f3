/*
 * A table cell editor that edits an InstrumentParameter in a modal dialog rather than inside the
 * cell. getTableCellEditorComponent stores the parameter, returns an "Editing..." placeholder and
 * queues showEditorDialog on the event thread. showEditorDialog fills the reused dialog with the
 * form registered in the static block plus the OK button box and shows it over the centre of the
 * main browser window. OK disposes the dialog and stops editing. getCellEditorValue returns null,
 * so nothing is written back through the table.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.InstrumentParameter;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class InstrumentParameterEditor extends AbstractCellEditor implements TableCellEditor {
    
    private InstrumentParameter fOpParam = null;
    /**
     * Dialog and button box are built once and reused for every edit; showEditorDialog clears the
     * content pane each time before adding the new form.
     */
    private final TinaDialog fDialog = new TinaDialog();
    private final Box fBox;

    static {
        FormFactory.registerFormBuilder(InstrumentParameter.class, new InstrumentParameterFormBuilder());
    }

    public InstrumentParameterEditor() {
        fDialog.getContentPane().setLayout(new BorderLayout());
        fDialog.setTitle("Instrument Parameter");
        fDialog.setModal(true);
        fDialog.setAlwaysOnTop(true);
        fBox = Box.createHorizontalBox();
        fBox.add(Box.createHorizontalGlue());
        JButton lOK = new JButton(new AbstractAction(("OK")) {
            public void actionPerformed(ActionEvent e) {
                fDialog.dispose();
                stopCellEditing();
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FE, "InstrumentParameterEditor/Ok");
            }
        });
        fBox.add(lOK);
        fBox.add(Box.createHorizontalGlue());
        // Makes Enter trigger OK.
        fDialog.getRootPane().setDefaultButton(lOK);
    }

    /**
     * Mouse events start editing only on a double click; any other event starts it directly.
     */
    public boolean isCellEditable(EventObject iEvent) {
        if (iEvent instanceof MouseEvent) {
            return ((MouseEvent)iEvent).getClickCount() == 2;
        }
        return true;
    }

    /**
     * Opens the modal editor dialog for the InstrumentParameter later on the event thread and
     * shows a placeholder label in the cell meanwhile.
     */
    public Component getTableCellEditorComponent(JTable iTable, final Object iValue, boolean iIsSelected, int iRow, int iColumn) {
        fOpParam = (InstrumentParameter)iValue;
        // The form's rows depend on the parameter name (units hint, field row), so a name change
        // repacks the dialog; the repack is queued on the event thread. A listener is added on
        // every edit start.
        fOpParam.addPropertyChangeListener("Parameter Name", (PropertyChangeEvent evt) -> SwingUtilities.invokeLater(fDialog::pack));

        // Deferred so the table installs the placeholder first. setVisible on the modal dialog
        // blocks until it closes, and only then is editing stopped.
        SwingUtilities.invokeLater(() -> {
            showEditorDialog(iTable);
            stopCellEditing();
        });
        
        return new JLabel("Editing...");
    }
    
    protected void showEditorDialog(Component iParent) {
        fDialog.getContentPane().removeAll();
        fDialog.getContentPane().add(FormFactory.getForm(fOpParam, null, true), BorderLayout.CENTER);
        fDialog.getContentPane().add(fBox, BorderLayout.SOUTH);
        // Make the dialog appear over the center of the main TinaBrowser window.
        TinaBrowser lMainAptWindow = TinaBrowser.DefaultTinaBrowser;
        // Adding half the window's width and height to its screen position gives its centre, e.g.
        // a window at (100, 50) sized 800x600 gives (500, 350); the dialog's top-left corner is
        // placed there.
        Point lLoc = lMainAptWindow.getLocationOnScreen();
        lLoc.translate(lMainAptWindow.getWidth()/2, lMainAptWindow.getHeight()/2);
        fDialog.setLocation(lLoc);
        // Packed after the new form is added so the dialog fits it before it is shown.
        fDialog.pack();
        fDialog.setVisible(true);
    }

    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

    /**
     * Over-riden because the InstrumentParameterEditor does not operate on an Object.
     */
    public Object getCellEditorValue() {
        return null;
    }

}
