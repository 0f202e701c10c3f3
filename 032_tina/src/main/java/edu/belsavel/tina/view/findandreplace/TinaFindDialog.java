/*
 * Shows a non-modal search window: a text field, Previous/Next and help buttons, and a table of
 * the fields that match. Typing, Enter, key bindings and table clicks are all passed to the
 * controller, which owns the current match and the navigation through matches. The table selection
 * follows the controller through the constraint method selectCurrentFieldInTable. The
 * fSearchFieldChanging flag keeps the selection listener from feeding rows back to the controller
 * while the controller is reacting to new search text. The constructor must build fTable before
 * the content pane and hotkeys are configured, because both use it.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.swing.CosiJTable;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.table.TinaFieldCellRenderer;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.table.GetTableCellEditor;
import edu.belsavel.tina.table.JSortedTinaTable;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.utilities.BrowserLauncher;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TinaFindDialog extends TinaDialog {

    /**
     * Column indexes are model indexes; the mouse listener converts view columns before comparing
     * them, and Enter always edits VALUE_COLUMN.
     */
    public static final int OBJECT_COLUMN = 0;
    public static final String OBJECT_COLUMN_HEADER = "Form";
    public static final int FIELD_NAME_COLUMN = 1;
    public static final String FIELD_NAME_COLUMN_HEADER = "Field";
    public static final int VALUE_COLUMN = 2;
    public static final String VALUE_COLUMN_HEADER = "Value";
    public static final String ENTER_A_VALUE_OR_NAME = "Enter a value or field name.";
    public static final String FIND_NEXT = "Find Next ";
    public static final String FIND_PREVIOUS = "Find Previous ";
    public static final String FIND_HELP_BUTTON = "Help";

    /**
     * Builds a tooltip from the diagnostics of a proposal field.
     */
    private static String getDiagsFromTinaField(Object value) {
        // Any value that is not a TinaField, null included, gives a null tooltip.
        if (value instanceof TinaField lField) {
            return DiagnosticViews.asToolTip(lField.getDiagnostics(), true);
        }
        return null;
    }

    /**
     * Holds all search and selection state; the dialog keeps no current match of its own and only
     * asks the controller.
     */
    protected final TinaFindDialogController fController;
    /**
     * replace() and replaceAll() disable this action while a replace runs and enable it again
     * afterwards, even if the replace threw.
     */
    private final Action fReplaceAction = new AbstractAction("Replace") {
        public void actionPerformed(ActionEvent iEvent) {
            replace();
        }
    };
    private final Action fReplaceAllAction = new AbstractAction("Replace All") {
        public void actionPerformed(ActionEvent iEvent) {
            replaceAll();
        }
    };
    /**
     * Package-private, unlike the other actions; it closes the view before destroying it, so both
     * controller steps run in that order.
     */
    final Action fDestroyAction = new AbstractAction("Destroy") {
        public void actionPerformed(ActionEvent iEvent) {
            destroy();
        }
    };
    /**
     * Replaces the current match, then asks the controller to move on to the next one.
     */
    private final Action fReplaceAndNextAction = new AbstractAction("Replace & Find") {
        public void actionPerformed(ActionEvent e) {
            replace();
            highlightNextField();
        }
    };
    private final Action fPreviousAction = new AbstractAction("Previous") {
        public void actionPerformed(ActionEvent e) {
            highlightPreviousField();
        }
    };
    private final Action fNextAction = new AbstractAction("Next") {
        public void actionPerformed(ActionEvent e) {
            highlightNextField();
        }
    };
    private final Action fFocusFindAction = new AbstractAction("FocusFind") {
        public void actionPerformed(ActionEvent e) {
            focusFindField();
        }
    };

    /**
     * Starts true, and a Propagator constraint in buildTableComponent shows or hides the table
     * container from it; this class only reads it.
     */
    private final CosiBoolean fShowAllMatches = new CosiBoolean(true);
    private final JTextField fFindField = new JTextField(30);
    /**
     * It is true only during the synchronous controller.matchStringChanged call, so row selections
     * made by the refresh are not treated as user picks.
     */
    private boolean fSearchFieldChanging = false; // Used to prevent circular events when doing table highlighting
    private final JTable fTable;
    /**
     * Its filtered field list is indexed by model row; both the mouse listener and
     * selectCurrentFieldInTable rely on that.
     */
    private final FilteredFindResults fModel;

    private final JLabel fCountMatchesLabel = new JLabel();

    /**
     * Must run on the event dispatch thread; a null controller is rejected at once, but a null
     * model is not checked here.
     */
    public TinaFindDialog(TinaFindDialogController iController, FilteredFindResults iModel) {
        super(null, "Find");
        assert SwingUtilities.isEventDispatchThread();
        if (iController == null) {
            throw new NullPointerException();
        }
        this.fModel = iModel;
        this.fController = iController;

        // Assigned first because configureContentPane and configureHotkeys both read fTable.
        this.fTable = buildJTable();

        // Skips all text listeners when the controller has no fTinaController, so typing then
        // never reaches the controller.
        configureListeners();

        configureContentPane();

        configureHotkeys();

        setAlwaysOnTop(false);

        this.setAutoRequestFocus(true);

        fFindField.requestFocusInWindow();

        fFindField.getAccessibleContext().setAccessibleName("Find");
        fFindField.getAccessibleContext().setAccessibleDescription(ENTER_A_VALUE_OR_NAME);

        toFront();

        // Sizes the dialog to the preferred sizes of the finished panels.
        pack();

        TinaOptionPane.registerAlternatePopupParent(this);
        // Kept last so the dialog is fully built before Cosi completes setup for this class.
        Cosi.completeInitialization(this, TinaFindDialog.class);
    }

    /**
     * Never returns null; a null text is reported as the empty string.
     */
    public String getMatchString() {
        String lMatchString = fFindField.getText();
        if (lMatchString == null) {
            return "";
        }
        return lMatchString;
    }

    /**
     * Because this is always empty, the replace actions are disabled whenever
     * enableOrDisableReplaceActions runs.
     */
    public String getReplaceString() {
        return "";
    } // Find dialog doesn't have a replace string

    protected void focusFindField() {
        fFindField.requestFocusInWindow();
    }

    private void configureListeners() {
        if (fController.fTinaController == null) {
            return;
        }

        // Every insert, removal or attribute change reports the search text again, so the matches
        // update as the user types.
        fFindField.getDocument().addDocumentListener(new DocumentListener() {

            public void removeUpdate(DocumentEvent e) {
                fireMatchStringChanged();
            }

            public void insertUpdate(DocumentEvent e) {
                fireMatchStringChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                fireMatchStringChanged();
            }
        });

        // Enter first reports the current text and then moves to the next match, so pressing Enter
        // on unchanged text steps through the matches.
        fFindField.addActionListener(e -> {
            fireMatchStringChanged();
            // An enter key finds the next one
            highlightNextField();

        });
    }

    /**
     * The flag brackets only the controller call; selection events fired during it are dropped by
     * the listener in buildJTable.
     */
    private void fireMatchStringChanged() {
        fSearchFieldChanging = true;
        fController.matchStringChanged();
        fSearchFieldChanging = false;
    }

    /**
     * Lays out three rows: the find panel in row 0, the table in row 1 taking all extra space, and
     * a 1x1 filler in row 2.
     */
    private void configureContentPane() {
        setSize(500, 220);
        getContentPane().setFocusable(false);

        // Construct the layout of the content pane: Main panel above, table pane below,
        // and an empty filler panel at the bottom.
        GridBagLayout lContentPaneLayout = new GridBagLayout();
        getContentPane().setLayout(lContentPaneLayout);
        GridBagConstraints lConstraints = new GridBagConstraints();
        lConstraints.anchor = GridBagConstraints.WEST;
        // Zero horizontal weight keeps the find panel at its preferred width while fill still
        // stretches it across its cell.
        lConstraints.weightx = 0.0; // minimum horiz width
        lConstraints.fill = GridBagConstraints.HORIZONTAL;
        JComponent lMainPanel = buildFindAndReplaceComponent();
        lContentPaneLayout.setConstraints(lMainPanel, lConstraints);
        this.getContentPane().add(lMainPanel);

        // Weights of 1.0 in both directions give the table all resize space, and REMAINDER makes
        // it span the remaining columns and rows.
        lConstraints.fill = GridBagConstraints.BOTH;
        lConstraints.gridx = 0;
        lConstraints.gridy = 1;
        lConstraints.weightx = 1.0;
        lConstraints.weighty = 1.0;
        lConstraints.gridheight = GridBagConstraints.REMAINDER;
        lConstraints.gridwidth = GridBagConstraints.REMAINDER;
        Component lTableComponent = buildTableComponent();
        lContentPaneLayout.setConstraints(lTableComponent, lConstraints);
        this.getContentPane().add(lTableComponent);

        // The filler keeps the GridBagConstraints settings left over from the table, with only its
        // row and fill changed.
        JPanel lFillerPanel = new JPanel();
        lFillerPanel.setSize(1, 1);
        lConstraints.gridy = 2;
        lConstraints.fill = GridBagConstraints.NONE;
        lContentPaneLayout.setConstraints(lFillerPanel, lConstraints);
        this.getContentPane().add(lFillerPanel);
    }

    private void configureHotkeys() {
        // configure the previous and next field presses
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(AbstractTinaController.FIND_NEXT_KEYSTROKE, "Next");
        // WHEN_IN_FOCUSED_WINDOW lets the find-next keystroke work whichever component in the
        // dialog has focus.
        getRootPane().getActionMap().put("Next", fNextAction);

        // This "Next" lives in the find field's own action map, so it does not replace the root
        // pane's "Next" action; it also moves focus into the table.
        fFindField.getActionMap().put("Next", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                fTable.requestFocusInWindow(FocusEvent.Cause.TRAVERSAL);
                highlightNextField();
            }
        });
        // Down arrow in the find field jumps to the table and selects the next match.
        fFindField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                "Next");

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(AbstractTinaController.FIND_PREVIOUS_KEYSTROKE, "Previous");
        getRootPane().getActionMap().put("Previous", fPreviousAction);

        // configure the find key stroke
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(AbstractTinaController.FIND_KEYSTROKE, "FocusFind");
        getRootPane().getActionMap().put("FocusFind", fFocusFindAction);

        // register this action for a particular key stroke
        fTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        "Enter");
        fTable.getActionMap().put("Enter", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                editSelectedRow();
            }
        });
    }

    /**
     * With no row selected the row is -1, so editCellAt returns false and nothing is focused; on
     * success the editor gets focus so typing goes into it.
     */
    private void editSelectedRow() {
        boolean lSuccess = fTable.editCellAt(fTable.getSelectedRow(), VALUE_COLUMN);
        if (lSuccess) {
            Component lEditor = fTable.getEditorComponent();
            lEditor.requestFocusInWindow();
        }
    }

    /**
     * Stacks the scrolling table above a right-aligned count label in a vertical box whose
     * visibility follows fShowAllMatches.
     */
    private Component buildTableComponent() {
        JScrollPane lScrollPane = new JScrollPane(fTable);
        Box lTableContainer = Box.createVerticalBox();

        lTableContainer.add(lScrollPane);

        // Display the number of matches found in a label at the bottom of the table.
        fCountMatchesLabel.setHorizontalAlignment(JLabel.RIGHT);
        fCountMatchesLabel.setBorder(BorderFactory.createEmptyBorder(1, 10, 1, 10));
        lTableContainer.add(fCountMatchesLabel);
        // Sets the initial label text; fModel has already been assigned, so the null guard in
        // updateCountLabel does not apply here.
        updateCountLabel();

        lTableContainer.setFocusable(false);

        // The constraint ties the container's visibility to fShowAllMatches rather than setting it
        // once.
        Propagator.addConstraint(new Constraint(this, "Make ScrollPaneVisible") {
            public void run() {
                lTableContainer.setVisible(fShowAllMatches.get());
            }
        });

        return lTableContainer;
    }

    private JTable buildJTable() {
        // Only one row at a time can be selected, and a click selects the whole row rather than a
        // cell.
        JTable lTable = new FindReplaceJTable(fController.getTableModel());
        lTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        lTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lTable.setCellSelectionEnabled(false);
        lTable.setRowSelectionAllowed(true);
        // fRaiseMainWindowListener is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        lTable.addMouseListener(fRaiseMainWindowListener);
        // Ignores intermediate drag events and selections made while the search text is being
        // handled.
        lTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && !fSearchFieldChanging) {
                selectedRowChanged(lTable);
            }
        });
        lTable.setFocusable(true);

        return lTable;
    }

    /**
     * On each mouse release it selects the clicked row's field in the controller; a double click
     * in the Form or Field column also raises the main window.
     */
    private final MouseListener fRaiseMainWindowListener = new MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
            int col = fTable.columnAtPoint(e.getPoint());
            col = fTable.convertColumnIndexToModel(col);
            int row = fTable.rowAtPoint(e.getPoint());
            row = fTable.convertRowIndexToModel(row);

            // The converted model row is used directly as an index into the filtered field list.
            TinaField lField = (TinaField) fModel.getFilteredFields().get(row);
            fController.selectField(lField);
            // Raise the main window on a double click in the form or field name column.
            if (((e.getClickCount() == 2)
                    && ((OBJECT_COLUMN == col) || (FIELD_NAME_COLUMN == col)))) {
                fController.raiseTinaBrowserWindow();
            }
        }
    };

    /**
     * Builds a row of Previous and Next buttons in a 9-point font, whose tooltips show their
     * keystrokes, followed by an icon-only help button.
     */
    private JComponent buildControlButtons() {
        GridBagLayout lLayout = new GridBagLayout();
        JPanel lButtonContainer = new JPanel(lLayout);
        lButtonContainer.setFocusable(false);
        GridBagConstraints lLabelConstraints = new GridBagConstraints();

        lLabelConstraints.weightx = 0;

        JButton lPreviousButton = AnalyticsAction.addAnalytics(new JButton(fPreviousAction),
                AnalyticsTracker.Category.FE);
        lPreviousButton.setToolTipText(
                FIND_PREVIOUS + TinaBrowser.renderKeyStroke(AbstractTinaController.FIND_PREVIOUS_KEYSTROKE));
        Font lSmallFont = lPreviousButton.getFont().deriveFont(9.0f);
        JButton lNextButton = AnalyticsAction.addAnalytics(new JButton(fNextAction), AnalyticsTracker.Category.FE);
        lNextButton.setToolTipText(FIND_NEXT + TinaBrowser.renderKeyStroke(AbstractTinaController.FIND_NEXT_KEYSTROKE));
        lPreviousButton.setFont(lSmallFont);
        lPreviousButton.getAccessibleContext().setAccessibleName(FIND_PREVIOUS);
        lNextButton.setFont(lSmallFont);
        lNextButton.getAccessibleContext().setAccessibleName(FIND_NEXT);

        lLayout.setConstraints(lPreviousButton, lLabelConstraints);
        lButtonContainer.add(lPreviousButton);
        lLayout.setConstraints(lNextButton, lLabelConstraints);
        lButtonContainer.add(lNextButton);

        // Add a help button
        ImageIcon lHelpIcon = new ImageIcon(TinaFindDialog.class
                .getResource("/resources/images/help-circle-darkblue20px.png"));
        // The action has no text, only the icon, and opens the Find dialog help page in the user's
        // browser.
        AbstractAction lHelpAction = new AbstractAction(null, lHelpIcon) {
            public void actionPerformed(ActionEvent e) {
                BrowserLauncher.openURL(
                        "https://help.example/apt/training-materials.html#find-dialog",
                        true);
            }
        };

        JButton lHelpButton = AnalyticsAction.addAnalytics(new JButton(lHelpAction), AnalyticsTracker.Category.FE,
                "FindDialogHelp");
        // Borderless and unfocusable, so keyboard traversal goes past it to the table.
        lHelpButton.setBorder(null);
        lHelpButton.setFocusable(false);
        lHelpButton.setToolTipText(FIND_HELP_BUTTON);
        lHelpButton.getAccessibleContext().setAccessibleName(FIND_HELP_BUTTON);
        lButtonContainer.add(lHelpButton, lLabelConstraints);

        return lButtonContainer;
    }

    /**
     * Row 0 holds the "Find:" label and the search field spanning two columns; row 1 holds the
     * hint under the field and the buttons at the right.
     */
    private JComponent buildFindAndReplaceComponent() {
        JPanel lPanel = new JPanel();
        lPanel.setLayout(new GridBagLayout());
        lPanel.setFocusable(false);

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 6, 0, 2);
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        JLabel lFindLabel = new JLabel("Find:", SwingConstants.LEFT);
        lPanel.add(lFindLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 0.8;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only a DefaultTextFilter is accepted, and it maps to the shared fFindField.
        lPanel.add(getTextFilterComponent(fModel.getTextFilter()), c);

        c.gridwidth = 1;
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        JLabel lHintLabel = new JLabel("<html><small><i>" + "&nbsp; " + ENTER_A_VALUE_OR_NAME);
        lPanel.add(lHintLabel, c);

        // Buttons
        c.gridx = 2;
        c.gridy = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 1, 0, 4);
        lPanel.add(buildControlButtons(), c);

        return lPanel;

    }

    private JComponent getTextFilterComponent(DefaultTextFilter iFilter) {
        // Any other filter class is rejected with IllegalArgumentException.
        if (DefaultTextFilter.class.isInstance(iFilter)) {
            return fFindField;
        } else {
            throw new IllegalArgumentException(
                    "Don't have a Text Filter for " + iFilter.getClass() + " yet.");
        }
    }

    /**
     * Takes the field from the last column of the selected row; with no selection (-1) the
     * controller is not called.
     */
    private void selectedRowChanged(JTable lTable) {
        // Make the field in the newly selected row the active match.
        int lSelectedRow = lTable.getSelectedRow();

        TinaField lSelectedField =
                (lTable.getSelectedRow() == -1) ? null
                        : (TinaField) lTable
                        .getValueAt(lSelectedRow, lTable.getColumnCount() - 1);

        if (lSelectedField != null) {
            fController.selectField(lSelectedField);
        }
        // Selecting the field may let the controller move the table selection through
        // selectCurrentFieldInTable; if the row has changed, the user's row is selected again,
        // e.g. a pick of row 3 stays on row 3.
        if (lSelectedRow != lTable.getSelectedRow()) {
            lTable.getSelectionModel().setSelectionInterval(lSelectedRow,
                    lSelectedRow);
        }

    }

    /**
     * Moves the selection one row down before replacing; in single-selection mode
     * addRowSelectionInterval replaces the selection, so the listener makes that row's field
     * current. The last row is left selected.
     */
    public void replace() {
        fReplaceAction.setEnabled(false);
        fReplaceAllAction.setEnabled(false);
        int lSelectedRow = fTable.getSelectedRow();
        int lNewSelectRow = lSelectedRow + 1;
        if (lNewSelectRow < fTable.getRowCount()) {
            fTable.addRowSelectionInterval(lNewSelectRow, lNewSelectRow);
        }
        // Exceptions are only printed, so a failed replace still re-enables both actions.
        try {
            fController.replace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fReplaceAction.setEnabled(true);
        fReplaceAllAction.setEnabled(true);
    }

    /**
     * Unlike replace(), it leaves the table selection alone and passes the whole job to the
     * controller.
     */
    public void replaceAll() {
        fReplaceAction.setEnabled(false);
        fReplaceAllAction.setEnabled(false);
        try {
            fController.replaceAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fReplaceAction.setEnabled(true);
        fReplaceAllAction.setEnabled(true);
    }


    /**
     * close and beforeClose both only close the view; only destroy goes on to destroyView.
     */
    public void close() {
        fController.closeView();
    }

    protected void beforeClose() {
        fController.closeView();
    }

    private void destroy() {
        fController.closeView();
        fController.destroyView();
    }

    /**
     * A null replace string counts as empty, and an empty one disables both actions.
     */
    private void enableOrDisableReplaceActions() {
        String lReplaceString = getReplaceString();
        lReplaceString = (lReplaceString == null) ? "" : lReplaceString;
        fReplaceAction.setEnabled(!lReplaceString.equals(""));
        fReplaceAllAction.setEnabled(!lReplaceString.equals(""));
    }

    /**
     * Maps the controller's selected field to its index in the filtered list and uses that index
     * as the table row; a field that is not in the list clears the selection.
     */
    @CosiConstraint
    private void selectCurrentFieldInTable() {
        int index = fModel.getFilteredFields().indexOf(fController.getSelectedField());
        if (index == -1) {
            fTable.clearSelection();
        } else {
            fTable.setRowSelectionInterval(index, index);
        }
    }

    /**
     * The table follows through selectCurrentFieldInTable once the controller changes its
     * selection.
     */
    private void highlightNextField() {
        fController.selectNextField();
    }

    private void highlightPreviousField() {
        fController.selectPreviousField();
    }

    /**
     * Pluralizes by count: 0 gives "No matches.", 1 gives "Found 1 match." and 3 gives "Found 3
     * matches.", shown small and italic.
     */
    @CosiConstraint(priority = 40)
    private void updateCountLabel() {
        if (fModel == null) {
            // This happens moments in the beginning of the life of a Find and Replace
            // window!!
            return;
        }

        int lNumMatches = fModel.getFilteredFields().size();
        String es = (lNumMatches == 1) ? "" : "es";
        String lText =
                (lNumMatches == 0) ? "No matches." : ("Found " + lNumMatches + " match" + es + ".");

        fCountMatchesLabel.setText("<html><small><i>" + lText);
    }

    /**
     * Chooses renderers and editors by the type of each cell's value, so field cells are drawn and
     * edited as Tina fields and the rest as plain text.
     */
    private class FindReplaceJTable extends CosiJTable {

        /**
         * Used for non-field cells: the default text rendering, then Tina colors with no field and
         * editable set to true.
         */
        private final DefaultTableCellRenderer OBJECT_RENDERER = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value, boolean isSelected, boolean hasFocus, int row,
                                                           int column) {

                super.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
                TinaFieldCellRenderer.configureTinaTableCellColors(this, null, fTable,
                        isSelected, true, row);

                return this;
            }

        };

        /**
         * Keeps the standard field rendering and only swaps the tooltip for the field's
         * diagnostics.
         */
        private final TinaFieldCellRenderer FIELD_RENDERER = new TinaFieldCellRenderer() {
            @Override
            protected String getToolTip(JTable table, Object value,
                                        boolean isSelected, boolean hasFocus, int row,
                                        int column) {
                return getDiagsFromTinaField(value);
            }
        };

        /**
         * One checkbox helper and one yes/no radio helper are created per table and shared by
         * every boolean cell.
         */
        private final JSortedTinaTable.CheckBoxRenderer sBooleanRendererHelper = new JSortedTinaTable.CheckBoxRenderer();
        private final JSortedTinaTable.RadioButtonYesNoRenderer sRadioBooleanRendererHelper = new JSortedTinaTable.RadioButtonYesNoRenderer();

        /**
         * Draws a required CosiBooleanField as yes/no radio buttons and any other boolean field as
         * a checkbox, colored by whether the row's field can be edited.
         */
        private final TinaFieldCellRenderer BOOLEAN_FIELD_RENDERER = new TinaFieldCellRenderer() {

            @Override
            public JComponent getTableCellRendererComponent(JTable iTable, Object iValue,
                                                            boolean isSelected, boolean hasFocus, int row, int column) {
                // The row's field is read from the last column, mapped to a model index, rather
                // than from the value passed in.
                TinaField lTinaField = (TinaField) iTable.getValueAt(row, iTable.convertColumnIndexToModel(FindReplaceJTable.this.getColumnCount() - 1));
                JComponent lRendererHelper;
                if (lTinaField instanceof CosiBooleanField && ((CosiBooleanField) iValue).isRequired()) {
                    lRendererHelper = sRadioBooleanRendererHelper
                            .getTableCellRendererComponent(iTable, iValue, isSelected, hasFocus, row, column);
                } else {
                    lRendererHelper = sBooleanRendererHelper
                            .getTableCellRendererComponent(iTable, iValue, isSelected, hasFocus, row, column);
                }
                TinaFieldCellRenderer.configureTinaTableCellColors(lRendererHelper,
                        lTinaField, iTable, isSelected, lTinaField.isEditable(), row);

                return lRendererHelper;
            }

            @Override
            protected String getToolTip(JTable table, Object value,
                                        boolean isSelected, boolean hasFocus, int row,
                                        int column) {
                return getDiagsFromTinaField(value);
            }
        };

        /**
         * Must be built on the event dispatch thread, and Cosi setup runs only after the
         * superclass has the model.
         */
        public FindReplaceJTable(TableModel model) {
            super(model);
            assert SwingUtilities.isEventDispatchThread();
            Cosi.completeInitialization(this, FindReplaceJTable.class);
        }

        /**
         * Returns BOOLEAN_FIELD_RENDERER for TinaBooleanField or CosiBooleanField values,
         * FIELD_RENDERER for other TinaFields, and OBJECT_RENDERER for anything else.
         */
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            Object lEntry = getValueAt(row, column);
            if (lEntry instanceof TinaField) {
                if (lEntry instanceof TinaBooleanField
                        || lEntry instanceof CosiBooleanField) {
                    return BOOLEAN_FIELD_RENDERER;
                }
                return FIELD_RENDERER;
            } else {
                return OBJECT_RENDERER;
            }
        }

        /**
         * Asking for an editor also highlights that field in the controller, so starting an edit
         * on a value moves the main window's highlight to it.
         */
        public TableCellEditor getCellEditor(int iRow, int iColumn) {
            Object lVal = getValueAt(iRow, iColumn);
            if (lVal instanceof TinaField) {
                fController.highlightField((TinaField) lVal);
                return GetTableCellEditor.getTableCellEditor((TinaField) lVal);
            } else {
                return super.getCellEditor(iRow, iColumn);
            }
        }

        /**
         * Caps Lock and Meta presses never reach the key bindings, so on their own they cannot
         * start an edit in the table.
         */
        @Override
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,
                                            boolean pressed) {
            // ignore caps lock and meta key presses in this class
            if (e.getKeyCode() == KeyEvent.VK_CAPS_LOCK || e.getKeyCode() == KeyEvent.VK_META) {
                return false;
            }
            return super.processKeyBinding(ks, e, condition, pressed);
        }
    }

}
