/*
 * A table cell editor that edits a Phase1Config in an application-modal "Instrument Setup" dialog.
 * getTableCellEditorComponent registers this object as a listener on the config, returns a
 * placeholder label and later, on the event thread, calls configure. configure builds a new dialog
 * with one label/editor row per config property, taking the editors from HstFormCellEditorsInfo,
 * and the dialog is then shown at the table's screen position. OK hides the dialog and stops
 * editing, and closing the window also stops editing. Any property change from the config or a
 * field's IsEditable makes every editor in fEditors update.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.Phase1Config;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

public class Phase1ConfigEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener {
    
    protected Phase1Config fPhase1Config = null;
    /**
     * Editors created by the last configure call; propertyChange walks this list, so it is cleared
     * with the panel on each configure.
     */
    protected Vector fEditors = new Vector();
    protected Box fBox = Box.createVerticalBox();
    protected JPanel fPanel = new JPanel();
    protected JButton fOK;
    protected GridBagLayout fLayout;
    /**
     * One constraints object is reused for every cell, and configure resets each value it relies
     * on before each add.
     */
    protected GridBagConstraints fConstraints;
    protected JDialog fDialog;
    private final FormCellEditorProvider fSource;
    
    public Phase1ConfigEditor() {
        fOK = AnalyticsAction.addAnalytics(new JButton("OK"), AnalyticsTracker.Category.FE, "Phase1ConfigEditor/Ok");
        fLayout = new GridBagLayout();
        fConstraints = new GridBagConstraints();
        fConstraints.fill = GridBagConstraints.BOTH;
        fConstraints.insets = new Insets(2, 4, 2, 4);
        fPanel.setLayout(fLayout);
        fPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        fBox.add(fPanel);
        fBox.add(fOK);
        fOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent iEvent) {
                // Hiding does not dispose the dialog, so the windowClosed listener may not fire on
                // this path; editing is stopped here directly.
                fDialog.setVisible(false);
                stopCellEditing();
            }
        });
        // Supplies the cell editor for each Phase1Config property in configure.
        fSource = new HstFormCellEditorsInfo<>();
    }
    
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }
    
    /**
     * Mouse events start editing only on a double click; any other event starts it directly.
     */
    public boolean isCellEditable(EventObject iEvent) {
        if (iEvent instanceof MouseEvent) {
            return ((MouseEvent) iEvent).getClickCount() == 2;
        }
        return true;
    }

    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean iIsSelected, int iRow, int iColumn) {
        fPhase1Config = (Phase1Config) iValue;
        // This editor listens to the whole config; a listener is added each time editing starts.
        fPhase1Config.addPropertyChangeListener(this);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                configure(iTable);
                // The dialog's top-left corner is placed at the table's top-left corner on screen.
                fDialog.setLocation(iTable.getLocationOnScreen());
                fDialog.setVisible(true);
            }
        });
        return new JLabel("Editing...");
    }
    
    protected void configure(JComponent iParent) {
        // A new dialog is made on every configure, while fBox, fPanel and fOK are reused; a Swing
        // component has one parent, so adding fBox moves it out of any earlier dialog.
        fDialog = new TinaDialog(SwingUtilities.windowForComponent(iParent), "Instrument Setup");
        fDialog.getContentPane().add(fBox);
        fDialog.getRootPane().setDefaultButton(fOK);
        fDialog.setTitle("Instrument Setup");
        fDialog.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent iEvent) {
                stopCellEditing();
            }
        });
        fDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        TinaField[] lProps = fPhase1Config.getProperties();
        // Clearing both keeps rows and editors from a previous config out of this one.
        fPanel.removeAll();
        fEditors.clear();
        for (int i = 0; i < lProps.length; i++) {
            // The label gets no extra width and is marked next-to-last; the editor gets all extra
            // width and ends the row, so each property fills exactly one row.
            fConstraints.weightx = 0;
            fConstraints.weighty = 1;
            fConstraints.gridwidth = GridBagConstraints.RELATIVE;
            JLabel lLabel = createLabelWithHelp__helpDisabled(lProps[i]);
            fPanel.add(lLabel, fConstraints);
            fConstraints.weightx = 1;
            fConstraints.weighty = 1;
            fConstraints.gridwidth = GridBagConstraints.REMAINDER;
            TinaTableCellEditor lEditor = fSource.getCellEditor(lProps[i]);
            fEditors.add(lEditor);
            // The editor is used outside any table, hence the null table and row and column 0.
            fPanel.add(lEditor.getTableCellEditorComponent(null, lProps[i], false, 0, 0), fConstraints);
            // A change in a field's editability reaches propertyChange, which refreshes every
            // dialog editor.
            lProps[i].addPropertyChangeListener("IsEditable", this);
        }
        fDialog.pack();
    }

    private static JLabel createLabelWithHelp__helpDisabled(TinaField iField) {
        // Checked only when assertions are enabled.
        assert iField != null;
        JLabel lLabel = new JLabel(iField.getName());
        return lLabel; // no help in Phase 1
    }
    
    /**
     * When a field changes its "editableness" the "editibility" of the dialog editors changes as well.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Every event leads to an update of all editors, whatever property changed.
        Iterator lIter = fEditors.iterator();
        while (lIter.hasNext()) {
            ((TinaTableCellEditor) lIter.next()).update();
        }
    }
    
    /**
     * Over-riden because the Phase1ConfigEditor does not operate on an Object.
     */
    public Object getCellEditorValue() {
        return null;
    }
}
