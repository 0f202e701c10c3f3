/*
 * Edits a GroupWithin table cell in a separate modal dialog instead of in the cell itself. Editing
 * starts on a double-click or on any non-mouse event. The cell shows a placeholder label, and a
 * later event-queue task fills the dialog and shows it. The dialog holds two nested editors, one
 * for the visits field and one for the time field, both taken from a FormCellEditorProvider.
 * Pressing OK or disposing the dialog stops the nested editors first and then this one.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.GroupWithin;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

/**
 * A cell editor for the Group Within feature
 */
public class GroupWithinEditor extends AbstractCellEditor implements TableCellEditor {

    protected GroupWithin fGroup = null;
    protected TableCellEditor fGroupEditor = null;
    protected TableCellEditor fTimeEditor = null;

    protected JLabel fLabel1 = new JLabel("Group With");
    protected JLabel fLabel2 = new JLabel("Within Time");
    protected Box fBox = Box.createVerticalBox();
    protected JPanel fPanel = new JPanel();
    protected JButton fOK = AnalyticsAction.addAnalytics(new JButton("OK"), AnalyticsTracker.Category.FE, "GroupWithinEditor/Ok");

    protected GridBagLayout fLayout = new GridBagLayout();
    protected GridBagConstraints fConstraints = new GridBagConstraints();
    protected JDialog fDialog;

    private final FormCellEditorProvider fSource;

    public GroupWithinEditor() {
        // Falls back to the HST provider when no editor source is given.
        this(new HstFormCellEditorsInfo());
    }

    public GroupWithinEditor(FormCellEditorProvider iSource) {
        fConstraints.fill = GridBagConstraints.BOTH;
        fConstraints.insets = new Insets(2, 4, 2, 4);

        fPanel.setLayout(fLayout);
        fPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        fBox.add(fPanel);
        fBox.add(fOK);

        fOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent iEvent) {
                // Hiding the dialog makes the blocking modal setVisible(true) call in the queued
                // task return.
                fDialog.setVisible(false);
                stopCellEditing();
            }
        });

        fDialog = new TinaDialog();
        fDialog.getContentPane().add(fBox);
        fDialog.setTitle("Group Within");

        fDialog.addWindowListener(new WindowAdapter() {
            // windowClosed fires only once the dialog is disposed, so this catches closes that
            // skip the OK button.
            @Override
            public void windowClosed(WindowEvent iEvent) {
                stopCellEditing();
            }
        });
        // Pressing Enter in the dialog triggers OK.
        fDialog.getRootPane().setDefaultButton(fOK);

        fSource = iSource;
    }

    @Override
    public boolean stopCellEditing() {
        // The nested editors stay null until configure has run once; they are stopped before
        // listeners learn that this editor stopped.
        if (fGroupEditor != null) {
            fGroupEditor.stopCellEditing();
        }

        if (fTimeEditor != null) {
            fTimeEditor.stopCellEditing();
        }

        return super.stopCellEditing();
    }

    @Override
    public boolean isCellEditable(EventObject iEvent) {
        // Only a double-click starts editing, while keyboard and programmatic events start it at
        // once.
        if (iEvent instanceof MouseEvent) {
            return ((MouseEvent) iEvent).getClickCount() == 2;
        }

        return true;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable iTable, Object iValue, boolean iIsSelected, int iRow, int iColumn) {
        // A cell value that is not a GroupWithin throws ClassCastException here. A null value
        // fails later in configure.
        fGroup = (GroupWithin) iValue;
        // The modal setVisible blocks, so it is deferred to let JTable finish installing the
        // editor and show the returned label first.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                configure();
                fDialog.setLocation(iTable.getLocationOnScreen());
                fDialog.setVisible(true);
            }
        });
        return new JLabel("Editing...");
    }

    /**
     * Rebuilds the panel on each edit; removeAll drops the components of the previous edit's
     * editors.
     */
    protected void configure() {
        TinaField lVisits = fGroup.getVisitsField();
        TimeField lTime = fGroup.getTimeField();
        fGroupEditor = fSource.getCellEditor(lVisits);
        fTimeEditor = fSource.getCellEditor(lTime);

        fPanel.removeAll();

        fConstraints.weightx = 0.0;
        fConstraints.weighty = 1.0;
        // RELATIVE then REMAINDER lays out two rows of label plus editor, and weightx 1.0 lets the
        // editor column take the extra width.
        fConstraints.gridwidth = GridBagConstraints.RELATIVE;
        fPanel.add(fLabel1, fConstraints);

        fConstraints.weightx = 1.0;
        fConstraints.weighty = 1.0;
        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // The nested editor gets a null table and row/column 0, so it must build its component
        // from the value alone.
        fPanel.add(fGroupEditor.getTableCellEditorComponent(null, lVisits, false, 0, 0), fConstraints);

        fConstraints.weightx = 0.0;
        fConstraints.weighty = 0.0;
        fConstraints.gridwidth = GridBagConstraints.RELATIVE;
        fPanel.add(fLabel2, fConstraints);

        fConstraints.weightx = 1.0;
        fConstraints.weighty = 0.0;
        fConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fPanel.add(fTimeEditor.getTableCellEditorComponent(null, lTime, false, 0, 0), fConstraints);

        // Modality is set before pack, so the later setVisible(true) waits until OK or close.
        fDialog.setModal(true);
        fDialog.pack();
    }

    /**
     * Returns null whatever was edited; the table asks for it after super.stopCellEditing notifies
     * listeners.
     */
    @Override
    public Object getCellEditorValue() {
        return null;
    }

}
