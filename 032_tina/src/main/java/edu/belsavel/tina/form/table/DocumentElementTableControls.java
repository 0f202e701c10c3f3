/*
 * Builds a Swing panel around a DocumentElementJTable with ordering, add, insert, duplicate,
 * remove, edit and custom-action buttons, and keeps the table's row selection in step with the
 * embedded selection of a TinaContext. Each button's Action first stops any cell edit. It then
 * runs a TinaAction through the table's action performer inside a TinaUndoManager update, so
 * selection edits and document changes are recorded together. Button visibility and enabling come
 * from Propagator constraints over CosiBoolean flags and from selection listeners on the table.
 * Listening to the context and the selection model is switched on in addNotify and off in
 * removeNotify.
 */
package edu.belsavel.tina.form.table;

import static com.google.common.base.Preconditions.checkNotNull;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaEmbeddedContextListener;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.AbstractEditorHook;
import edu.belsavel.tina.form.ConfirmationHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.DuplicateDocumentElement;
import edu.belsavel.tina.form.actions.InsertDocumentElement;
import edu.belsavel.tina.form.actions.MoveDocumentElement;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.ActionWrapper;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.EmbeddedSelectionEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.FileExtensionFilter;
import edu.belsavel.utilities.FilePath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.UndoableEdit;

/**
 * Serves as the context listener, which pushes context changes into the table selection, and as a
 * selection listener, which pushes table selection back into the context; fContextIsChanging keeps
 * these two paths from feeding each other.
 */
public class DocumentElementTableControls extends JPanel implements TinaEmbeddedContextListener, ListSelectionListener {

    /**
     * Both arrow icons are loaded from classpath resources once, when the class is initialised,
     * and are shared by every instance.
     */
    private static final Icon UPARROWICON = new ImageIcon(DocumentElementTableControls.class.getResource("/resources/images/MoveUpArrow.png"));
    private static final Icon DOWNARROWICON = new ImageIcon(DocumentElementTableControls.class.getResource("/resources/images/MoveDownArrow.png"));

    private final DocumentElementJTable fTable;
    private final JScrollPane fPane;
    /**
     * Display flags read by the button constraints below; remove, ordering and edit buttons start
     * hidden, the rest start shown.
     */
    private final CosiBoolean fShowRemoveButton = new CosiBoolean(false);
    private final CosiBoolean fShowAddButton = new CosiBoolean(true);
    private final CosiBoolean fShowCustomActionButton = new CosiBoolean(true);
    private final CosiBoolean fShowDuplicateButton = new CosiBoolean(true);
    private final CosiBoolean fShowInsertButton = new CosiBoolean(true);
    private final CosiBoolean fShowOrderRelatedControls = new CosiBoolean(false);
    private final CosiBoolean fShowEditButton = new CosiBoolean(false);
    /**
     * Column that Enter, the Edit button and post-insert auto editing fall back to; -1 means no
     * such column.
     */
    private final CosiInt fAutoEditColumn = new CosiInt(-1);
    private final CosiBoolean fStartAutoEdit = new CosiBoolean(false);

    /**
     * True only between addNotify and removeNotify; the visibility constraints and
     * embeddedContextChanged do nothing while it is false.
     */
    private final CosiBoolean fListeningIsActive = new CosiBoolean(false);

    /**
     * Holder for the custom action buttons, rebuilt whole by cosiCustomActionButtonGeneration, so
     * it sits between Add and Duplicate in the button row.
     */
    private final Box fCustomActionBox = Box.createHorizontalBox();

    /**
     * Assigned in createAddRemovePanel during construction, so these are null only while the
     * constructor is still running.
     */
    public JButton fAddButton;
    public JButton fInsertButton;
    public JButton fRemoveButton;

    private ConfirmationHook fConfirmationHook = null;

    /**
     * Maps a table row to the element that move, duplicate, remove and insert act on; the identity
     * default makes them act on the row itself, while a mapping that sends several rows to one
     * element makes those rows move together.
     */
    private Function<TinaDocumentElement, TinaDocumentElement> fManipulableElementGetter = tde -> tde;

    /**
     * Set while selection is being applied from the context so that valueChanged ignores the
     * selection events this causes; volatile because it is written inside an invokeLater task.
     */
    private volatile boolean fContextIsChanging = false;

    private final TinaContext fContext;

    /**
     * Holds the user's custom actions; replaced as a whole by setCustomActions.
     */
    private final CosiList<CustomTableAction> fUserCustomActions = CosiList.arrayList();

    protected TinaDocumentElement getManipulableTdeFor(final TinaDocumentElement iTdeInTable) {
        return fManipulableElementGetter.apply(iTdeInTable);
    }

    public void setManipulableTde(final Function<TinaDocumentElement, TinaDocumentElement> iFuncToGetManipulableTde) {
        fManipulableElementGetter = iFuncToGetManipulableTde;
    }

    /**
     * Moves the selected row's element above the nearest earlier row that maps to a different
     * manipulable element, then reselects it and scrolls it into view.
     */
    private final Action fMoveUpAction = new AbstractAction("", UPARROWICON) {

        @Override
        public void actionPerformed(final ActionEvent e) {
            // An open cell edit is committed first so its value is not lost when rows shift.
            stopTableEditing();

            DocumentElementJTable lTable = getTable();
            int fStartingRow = lTable.getSelectedRow();

            // Row 0 has nothing above it; a selected row of -1 passes this test and goes on to the
            // move step.
            if (fStartingRow == 0) {
                return;
            }

            TinaDocumentElement lToMove = lTable.getCurrentRow();
            TinaDocumentElement lToPutAbove = lTable.getModel().getRow(--fStartingRow);

            // Skips earlier rows that share the moving row's manipulable element. Example: rows 2
            // and 3 both map to X and row 1 maps to Y; with row 3 selected, row 2 is skipped and X
            // is moved above Y. If row 0 is reached and still maps to X, nothing moves.
            while (getManipulableTdeFor(lToPutAbove) == getManipulableTdeFor(lToMove)) {
                if (fStartingRow == 0) {
                    return;
                }

                lToPutAbove = lTable.getModel().getRow(--fStartingRow);
            }

            // The finally block closes the undo update even if the move throws, so later edits do
            // not end up in this group.
            try {
                TinaUndoManager.getInstance().beginUpdate("Move up");
                // The last argument carries the moving element's active flag into the
                // MoveDocumentElement.
                preformAction(new MoveDocumentElement(getManipulableTdeFor(lToMove), getManipulableTdeFor(lToPutAbove), InsertDocumentElement.Location.ABOVE, (getManipulableTdeFor(lToMove).isActive())));
            }
            finally {
                TinaUndoManager.getInstance().endUpdate();
            }

            // Selection is restored by element rather than by index because the element's row
            // number has changed.
            lTable.selectElement(lToMove);

            scrollToCurrentRow();

        }

    };


    /**
     * Mirror of the move-up action: skips later rows that share the moving row's manipulable
     * element and places it below the first row that does not.
     */
    private final Action fMoveDownAction = new AbstractAction("", DOWNARROWICON) {

        @Override
        public void actionPerformed(final ActionEvent e) {
            stopTableEditing();

            DocumentElementJTable lTable = getTable();
            int fStartingRow = lTable.getSelectedRow();

            // The last row has nothing below it.
            if (fStartingRow == lTable.getRowCount() - 1) {
                return;
            }

            TinaDocumentElement lToMove = lTable.getCurrentRow();
            TinaDocumentElement lToPutBeneath = lTable.getModel().getRow(++fStartingRow);

            // Example: with rows 4 and 5 mapping to X and row 6 to Y, selecting row 4 skips row 5
            // and moves X below Y; if the last row is reached and still maps to X, the action
            // returns with no change.
            while (getManipulableTdeFor(lToPutBeneath) == getManipulableTdeFor(lToMove)) {
                if (fStartingRow == lTable.getRowCount() - 1) {
                    return;
                }

                lToPutBeneath = lTable.getModel().getRow(++fStartingRow);
            }

            try {
                TinaUndoManager.getInstance().beginUpdate("Move down");
                preformAction(new MoveDocumentElement(getManipulableTdeFor(lToMove),getManipulableTdeFor(lToPutBeneath), InsertDocumentElement.Location.BELOW, (getManipulableTdeFor(lToMove).isActive())));
            }
            finally {
                TinaUndoManager.getInstance().endUpdate();
            }

            lTable.selectElement(lToMove);

            scrollToCurrentRow();
        }
    };
    /**
     * Both ordering buttons are wrapped for analytics tracking under the FE category before being
     * placed in the up/down box.
     */
    private final JButton fUpButton = AnalyticsAction.addAnalytics(new JButton(fMoveUpAction), AnalyticsTracker.Category.FE);
    private final JButton fDownButton = AnalyticsAction.addAnalytics(new JButton(fMoveDownAction), AnalyticsTracker.Category.FE);

    private final Action fAddAction;
    private final Action fInsertAction;
    /**
     * Starts editing the selected row, in the selected column when it is editable, otherwise in
     * fAutoEditColumn; bound to the Edit button and to the Enter key.
     */
    private final Action fEditAction = new AbstractAction("Edit") {

        @Override
        public void actionPerformed(final ActionEvent e) {

            final DocumentElementJTable lTable = getTable();
            final int lRow = lTable.getSelectedRow();

            // With no selected row there is nothing to edit.
            if (lRow == -1) {
                return;
            }

            int lCol = lTable.getSelectedColumn();

            // If no column is selected, fAutoEditColumn is used; if that is also -1 the action
            // stops.
            if (lCol == -1) {
                lCol = fAutoEditColumn.get();
            }

            if (lCol == -1) {
                return;
            }

            // Example: with row 2 and column 1 selected but column 1 read-only, and
            // fAutoEditColumn 3, editing starts at row 2, column 3.
            if (lTable.isCellEditable(lRow, lCol)) {
                lTable.editCellAt(lRow, lCol);
            }
            else {
                lTable.editCellAt(lRow, fAutoEditColumn.get());
            }
        }

    };
    /**
     * Duplicates the manipulable element of the current row, with the optional editor hook called
     * before and after the change.
     */
    private final Action fDuplicateAction = new AbstractAction("Duplicate") {

        @Override
        public void actionPerformed(final ActionEvent e) {
            if (fAddRemoveHook != null) {
                fAddRemoveHook.beforeValueCommitted();
            }
            stopTableEditing();
            TinaDocumentElement lToDuplicate = getTable().getCurrentRow();
            preformAction(new DuplicateDocumentElement(getManipulableTdeFor(lToDuplicate)));
            if (fAddRemoveHook != null) {
                fAddRemoveHook.afterValueCommitted();
            }
        }
    };
    /**
     * Optional hook called before and after add, duplicate and remove; null in two of the three
     * constructors.
     */
    private final AbstractEditorHook fAddRemoveHook;
    /**
     * Removes the manipulable element of the selected row after an optional confirmation, and
     * moves the context selection to a neighbouring row.
     */
    private final Action fRemoveAction = new AbstractAction("Remove") {

        @Override
        public void actionPerformed(final ActionEvent e) {

            if (fAddRemoveHook != null) {
                fAddRemoveHook.beforeValueCommitted();
            }
            stopTableEditing();
            final DocumentElementJTable lTable = getTable();
            // The hook's beforeValueCommitted has already run, so returning here skips
            // afterValueCommitted.
            int lCurrentRow = lTable.getSelectedRow();
            if (lCurrentRow == -1) {
                return;
            }
            TinaDocumentElement lNewSelection = null;

            // Picks the row that will be selected after removal: the next row if there is one,
            // otherwise the previous one. Example: with 3 rows, removing row 0 selects row 1,
            // removing row 2 selects row 1, and removing the only row leaves no selection.
            if (lTable.getRowCount() > (lCurrentRow + 1)) {
                lNewSelection = lTable.getModel().getRow(lCurrentRow + 1);
            }
            else if ((lCurrentRow + 1) == lTable.getRowCount() && lTable.getRowCount() > 1) {
                lNewSelection = lTable.getModel().getRow(lCurrentRow - 1);
            }

            // The confirmation hook sees the context's current embedded elements; if it declines,
            // nothing is removed but the after-hook still runs.
            if (fConfirmationHook == null || fConfirmationHook.canRemove(fContext.getEmbeddedDocumentElements())) {
                try {
                    TinaUndoManager.getInstance().beginUpdate("Remove");

                    List<TinaDocumentElement> lNewContextElement = new Vector<>();

                    if (lNewSelection != null) {
                        lNewContextElement.add(lNewSelection);
                    }

                    // The selection edit is built and added before the removal, while the current
                    // row still exists and can provide its TinaDocument.
                    UndoableEdit lEdit = new EmbeddedSelectionEdit(fContext, fContext.getEmbeddedDocumentElements(), lNewContextElement, lTable.getCurrentRow().getTinaDocument());

                    TinaUndoManager.getInstance().addEdit(lEdit);

                    preformAction(new RemoveDocumentElement(getManipulableTdeFor(getTable().getCurrentRow())));

                    // redo applies the recorded selection change now that the removal has been
                    // performed.
                    lEdit.redo();
                }
                finally {
                    TinaUndoManager.getInstance().endUpdate();
                }
            }

            if (fAddRemoveHook != null) {
                fAddRemoveHook.afterValueCommitted();
            }
        }
    };
    /**
     * Enables the up and down buttons only when a row is selected, its element accepts dragging,
     * and it is not already at the top or bottom of the table.
     */
    private final ListSelectionListener fListSelectionListener = e -> {
        if (!e.getValueIsAdjusting()) {
            DocumentElementJTable lTable = getTable();
            int fSelectedRow = lTable.getSelectedRow();

            boolean lRowsAreSelected = lTable.getSelectedRowCount() != 0;
            // A row counts as top when it is row 0 or maps to the same manipulable element as row
            // 0, so a group of rows sharing one element at the top disables Up. Example: rows 0
            // and 1 map to X; selecting row 1 disables Up.
            boolean lTopRowIsSelected = (fSelectedRow == 0) || ((fSelectedRow != -1) && (getManipulableTdeFor(lTable.getModel().getRow(0)) == getManipulableTdeFor(lTable.getModel().getRow(fSelectedRow))));
            // The bottom test works the same way against the last row.
            boolean lBottomRowIsSelected = (fSelectedRow == lTable.getRowCount() - 1) || ((fSelectedRow != -1) && (getManipulableTdeFor(lTable.getModel().getRow(lTable.getRowCount() - 1)) == getManipulableTdeFor(lTable.getModel().getRow(fSelectedRow))));
            // getCurrentRow is only called when some row is selected, because the && stops
            // evaluation when no rows are selected.
            boolean lElementCanBeDragged = lRowsAreSelected && lTable.getCurrentRow().getTreeRules().isDragAcceptable();

            fUpButton.setEnabled(lRowsAreSelected && !lTopRowIsSelected && lElementCanBeDragged);
            fDownButton.setEnabled(lRowsAreSelected && !lBottomRowIsSelected && lElementCanBeDragged);
        }
    };

    /**
     * Delegates with no editor hook; the cast picks the hook constructor among the four-argument
     * overloads.
     */
    public DocumentElementTableControls(DocumentElementJTable iTable, CreationAction iFactory, TinaContext iContext) {
        this(iTable, iFactory, (AbstractEditorHook) null, iContext);
    }

    /**
     * The order matters: the context and table are set before initializeContext and the scroll
     * pane, and the actions are created before configureGUI wraps them in buttons.
     */
    public DocumentElementTableControls(DocumentElementJTable iTable, CreationAction iFactory,
            AbstractEditorHook iHook, TinaContext iContext) {
        fUpButton.setToolTipText("Move the selected row up one entry.");
        fDownButton.setToolTipText("Move the selected row down one entry.");
        checkNotNull(iContext);
        checkNotNull(iTable);
        fContext = iContext;
        fTable = iTable;
        fPane = new JScrollPane(fTable);
        initializeContext();
        fAddAction = createAddAction(iFactory);
        fInsertAction = createInsertAction(iFactory);
        fAddRemoveHook = iHook;
        configureScrollPane();
        configureGUI();
        // The build steps can leave a selection on the table, so it is cleared before the controls
        // are shown.
        fTable.getSelectionModel().clearSelection();
        // Called last, after every final field has been assigned.
        Cosi.completeInitialization(this,  DocumentElementTableControls.class);
    }

    /**
     * Builds controls with no factories, so the add and insert actions are null and their buttons
     * stay hidden by their visibility constraints.
     */
    public DocumentElementTableControls(DocumentElementJTable iTable, TinaContext iContext) {
        fUpButton.setToolTipText("Move the selected row up one entry.");
        fDownButton.setToolTipText("Move the selected row down one entry.");
        checkNotNull(iContext, "Context must exist.");
        checkNotNull(iTable);
        fContext = iContext;
        fAddAction = null;
        fInsertAction = null;
        fAddRemoveHook = null;
        fTable = iTable;
        fPane = new JScrollPane(fTable);
        initializeContext();
        configureScrollPane();
        configureGUI();
        fTable.getSelectionModel().clearSelection();
        Cosi.completeInitialization(this,  DocumentElementTableControls.class);
    }

    /**
     * Replaces all custom actions and links each one to these controls, which is what lets its
     * getTable and getSelectedElement return non-null values.
     */
    public void setCustomActions(CustomTableAction... iCustomActions) {
        fUserCustomActions.clearAndAddAll(Arrays.asList(iCustomActions));
        for (CustomTableAction lCustomAction : iCustomActions) {
            lCustomAction.setControls(this);
        }
    }

    /**
     * A null action clears the custom actions by passing an empty array.
     */
    public void setCustomAction(CustomTableAction iCustomAction) {
        if (iCustomAction == null) {
            setCustomActions();
        }
        else {
            setCustomActions(iCustomAction);
        }
    }

    /**
     * Builds controls whose Add and Insert buttons open a popup menu with one entry per factory;
     * iTypeOfElement is used only in the button labels.
     */
    public DocumentElementTableControls(DocumentElementJTable iTable, Collection<CreationAction> iFactories,
            String iTypeOfElement, TinaContext iContext) {
        fUpButton.setToolTipText("Move the selected row up one entry.");
        fDownButton.setToolTipText("Move the selected row down one entry.");
        checkNotNull(iContext);
        fContext = iContext;
        checkNotNull(iTable);
        fTable = iTable;
        fPane = new JScrollPane(fTable);
        initializeContext();
        fAddAction = createAddAction(iFactories, iTypeOfElement);
        fInsertAction = createInsertAction(iFactories, iTypeOfElement);
        fAddRemoveHook = null;
        configureScrollPane();
        configureGUI();
        fTable.getSelectionModel().clearSelection();
        Cosi.completeInitialization(this, DocumentElementTableControls.class);
    }

    /**
     * Applies the context's current embedded selection to the table, deferred to the event queue
     * by setSelectionFromEmbeddedContext.
     */
    private void initializeContext() {
        setSelectionFromEmbeddedContext(fContext.getEmbeddedDocumentElements());
    }

    private DocumentElementJTable getTable() {
        assert fTable != null;

        return fTable;
    }

    /**
     * Every document change made from these controls goes through the table's action performer.
     */
    private void preformAction(TinaAction iAction) {
        getTable().getActionPerformer().performAction(iAction);
    }

    public void setShowRemoveButton(boolean iShouldShowRemoveButton) {
        fShowRemoveButton.set(iShouldShowRemoveButton);
    }

    public void setShowOrderingButtons(boolean iShouldShowOrderingButtons) {
        fShowOrderRelatedControls.set(iShouldShowOrderingButtons);
    }

    public void setShowAddButton(final boolean iShowAdd) {
        fShowAddButton.set(iShowAdd);
    }

    public void setShowEditButton(final boolean iShowEdit) {
        fShowEditButton.set(iShowEdit);
    }

    public void setShowDuplicateButton(final boolean iShowDup) {
        fShowDuplicateButton.set(iShowDup);
    }

    public void setShowInsertButton(final boolean iShowInsert) {
        fShowInsertButton.set(iShowInsert);
    }

    public void setStartAutoEdit(final boolean iStartAutoEdit) {
        fStartAutoEdit.set(iStartAutoEdit);
    }

    public void setAutoEditColumn(final int iColumn) {
        fAutoEditColumn.set(iColumn);
    }

    /**
     * Scrolls the table to column 0 of the selected row and then asks TinaFormBuilder to scroll
     * enclosing containers so that this panel is visible too.
     */
    public void scrollToCurrentRow() {
        if (getTable().getSelectedRow() == -1) {
            return;
        }
        Rectangle lRect = getTable().getCellRect(getTable().getSelectedRow(), 0, true);
        getTable().scrollRectToVisible(lRect);
        TinaFormBuilder.scrollParentToViewComponent(this);
    }

    /**
     * The size setters act on the scroll pane, not on the table, so they set the visible viewport
     * size.
     */
    public void setTableMinimumSize(final int width, final int height) {
        fPane.setMinimumSize(new Dimension(width, height));
    }

    public void setTablePreferredSize(final int width, final int height) {
        fPane.setPreferredSize(new Dimension(width, height));
    }


    /**
     * Default sizing: width 600, height 300 when the model has more than 5 rows, otherwise 120.
     * Example: 8 rows give 600x300, 3 rows give 600x120.
     */
    public void updateTableHeightDynamically() {
        updateTableHeightDynamically(600,  rowCount -> (rowCount > 5) ? 300 : 120);
    }

    /**
     * Registers a constraint that recomputes the preferred pane size from the model's row count;
     * iHeightFunction receives the row count and returns the height in pixels.
     */
    public void updateTableHeightDynamically(final int iWidth, final IntUnaryOperator iHeightFunction) {
        Propagator.addConstraint(new Constraint(this, "update table size") {
            public void run() {
                setTablePreferredSize(iWidth, iHeightFunction.applyAsInt(getTable().getModel().getRowCount()));
            }
        });
    }

    public void setTableMaximumSize(final int width, final int height) {
        fPane.setMaximumSize(new Dimension(width, height));
    }

    public void setAddButtonText(final String iText) {
        // Renames the add action, which also changes the label of the Add button built from it.
        fAddAction.putValue(Action.NAME, iText);
    }

    public void setDuplicateButtonText(final String iText) {
        fDuplicateAction.putValue(Action.NAME, iText);
    }

    public void setConfirmationHook(final ConfirmationHook iHook) {
        fConfirmationHook = iHook;
    }

    /**
     * Sets default pane bounds and makes clicks on the scroll pane outside the table commit any
     * open field edit.
     */
    private void configureScrollPane() {
        setTableMinimumSize(40, 10);
        setTablePreferredSize(400, 200);
        setTableMaximumSize(10000, 3000);
        fPane.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {
                TinaFieldEditor.stopCurrentEditing();
            }
        });
    }

    /**
     * Lays out the table in the centre, the up/down buttons on the west and the action buttons on
     * the south; removeAll clears any earlier contents first.
     */
    private void configureGUI() {
        removeAll();

        setBorder(BorderFactory.createEtchedBorder());

        setLayout(new BorderLayout());

        add(fPane, BorderLayout.CENTER);
        add(createUpDownPanel(), BorderLayout.WEST);
        add(createAddRemovePanel(), BorderLayout.SOUTH);

        KeyStroke lRetKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Registered on the table for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Enter runs the edit
        // action while focus is in the table or one of its child components.
        getTable().registerKeyboardAction(fEditAction, lRetKey, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Builds the vertical box of ordering buttons and adds fListSelectionListener to the selection
     * model, which keeps their enabled state current.
     */
    private Component createUpDownPanel() {
        Box lUpDownButtons = Box.createVerticalBox();
        Propagator.addConstraint(new Constraint(this, "Show or Hide Up Down Buttons") {

            @Override
            public void run() {
                // Visibility is only changed while the panel is displayed.
                if (fListeningIsActive.get()) {
                    lUpDownButtons.setVisible(fShowOrderRelatedControls.get());
                }
            }
        });

        // Both buttons start disabled because the constructor clears the selection; the selection
        // listener enables them later.
        fUpButton.setEnabled(false);
        fDownButton.setEnabled(false);

        // Glue above and below centres the two buttons vertically.
        lUpDownButtons.add(Box.createGlue());
        lUpDownButtons.add(fUpButton);
        lUpDownButtons.add(fDownButton);
        lUpDownButtons.add(Box.createGlue());

        getTable().getSelectionModel().addListSelectionListener(fListSelectionListener);

        return lUpDownButtons;
    }

    /**
     * Button order from left to right: Add, custom actions, Duplicate, Insert, Remove, Edit,
     * centred by glue on each side.
     */
    private Component createAddRemovePanel() {
        Box lAddRemove = Box.createHorizontalBox();
        lAddRemove.add(Box.createGlue());

        fAddButton = makeAddButton();
        lAddRemove.add(fAddButton);

        lAddRemove.add(fCustomActionBox);

        lAddRemove.add(makeDuplicateButton());
        fInsertButton = makeInsertButton();
        lAddRemove.add(fInsertButton);
        fRemoveButton = makeRemoveButton();
        lAddRemove.add(fRemoveButton);
        lAddRemove.add(makeEditButton());
        lAddRemove.add(Box.createGlue());
        return lAddRemove;
    }


    private JButton makeAddButton() {
        // The analytics label is the simple class name of the model's parent followed by "/Add".
        final JButton lAddButton = AnalyticsAction.addAnalytics(new JButton(fAddAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/Add");
        lAddButton.setToolTipText("Click to add a row");
        Propagator.addConstraint(new Constraint(this, "Show or Hide Add based in whether there is a factory.") {

            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    // The Add button is shown only when an add action exists and fShowAddButton is
                    // true.
                    lAddButton.setVisible(fAddAction != null && fShowAddButton.get());
                }
            }
        });
        Propagator.addConstraint(new Constraint(this, "Toggle Add button based on Editability") {

            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    // Enabling follows whether the model's parent document element is editable.
                    lAddButton.setEnabled(getTable().getModel().getParent().isEditable());
                }
            }
        });
        return lAddButton;
    }

    /**
     * Builds one button for a custom action; unlike the other buttons, its constraints do not
     * check fListeningIsActive.
     */
    private JButton makeCustomActionButton(CustomTableAction iCustomAction) {
        checkNotNull(iCustomAction);
        final JButton lCustomActionButton = new JButton();
        Propagator.addConstraint(new Constraint(this, "Show or Hide Custom Action based in whether there is a user custom action specified.") {

            @Override
            public void run() {
                lCustomActionButton.setAction(iCustomAction);
                lCustomActionButton.setVisible(fShowCustomActionButton.get());
            }
        });
        Propagator.addConstraint(new Constraint(this, "Toggle Custom Action button based on Editability") {

            @Override
            public void run() {
                DocumentElementJTable lTable = getTable();
                // Each step is null-checked, so a missing model or parent disables the button.
                boolean lParentEditable = lTable.getModel() != null && lTable.getModel().getParent() != null && lTable.getModel().getParent().isEditable();
                boolean lActionEditable = iCustomAction.isEnabled();
                // The button is enabled only when the parent is editable and the action itself is
                // enabled.
                lCustomActionButton.setEnabled(lParentEditable && lActionEditable);
            }
        });
        return lCustomActionButton;
    }

    private JButton makeEditButton() {
        JButton lEditButton = AnalyticsAction.addAnalytics(new JButton(fEditAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/Edit");
        lEditButton.setToolTipText("Click to edit the selected cell (row and column must be selected)");
        Propagator.addConstraint(new Constraint(this, "Show or Hide Edit based in whether there is a factory.") {

            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    lEditButton.setVisible((fEditAction != null) && fShowEditButton.get());
                }
            }
        });
        // Edit is enabled only with an editable parent, a selected row, and either a selected
        // column or a non-negative fAutoEditColumn.
        getTable().getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                lEditButton.setEnabled(getTable().getModel().getParent().isEditable() && (getTable().getSelectedRow() != -1)
                        && ((getTable().getSelectedColumn() != -1) || (fAutoEditColumn.get() >= 0)));
            }
        });
        // Starts disabled until a selection event arrives.
        lEditButton.setEnabled(false);
        return lEditButton;
    }

    private JButton makeDuplicateButton() {
        JButton lDuplicateButton = AnalyticsAction.addAnalytics(new JButton(fDuplicateAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/Duplicate");
        lDuplicateButton.setToolTipText("Duplicate the selected object.");
        Propagator.addConstraint(new Constraint(this, "Hide duplicate button based on whether it is wanted.") {

            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    lDuplicateButton.setVisible(fShowDuplicateButton.get());
                }
            }
        });
        // Duplicate needs a selected row and an editable parent.
        getTable().getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                lDuplicateButton.setEnabled((getTable().getSelectedRow() != -1) && getTable().getModel().getParent().isEditable());
            }
        });
        lDuplicateButton.setEnabled(false);
        return lDuplicateButton;
    }

    private JButton makeInsertButton() {
        JButton lInsertButton = AnalyticsAction.addAnalytics(new JButton(fInsertAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/Insert");
        lInsertButton.setToolTipText("Add a row above the selected row.");
        Propagator.addConstraint(new Constraint(this, "Show or Hide Add and insert based in whether there is a factory.") {

            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    // Insert is shown only when an insert action exists and both the ordering
                    // controls and the insert flag are on.
                    lInsertButton.setVisible((fInsertAction != null) && fShowOrderRelatedControls.get() && fShowInsertButton.get());
                }
            }
        });
        getTable().getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                lInsertButton.setEnabled((getTable().getSelectedRow() != -1) && getTable().getModel().getParent().isEditable());
            }
        });
        lInsertButton.setEnabled(false);
        return lInsertButton;
    }

    /**
     * Builds the Remove button; unlike the other buttons, its enabled state depends on the current
     * row's delete rule rather than on whether the parent is editable.
     */
    private JButton makeRemoveButton() {
        JButton lRemoveButton = AnalyticsAction.addAnalytics(new JButton(fRemoveAction), AnalyticsTracker.Category.FE, getTable().getModel().getParent().getClass().getSimpleName() + "/Remove");
        lRemoveButton.setToolTipText("Remove the selected row.");
        Propagator.addConstraint(new Constraint(this, "Show or Hide Remove Button") {

            @Override
            public void run() {
                if (fListeningIsActive.get()) {
                    lRemoveButton.setVisible(fShowRemoveButton.get());
                }
            }
        });

        lRemoveButton.setEnabled(false);
        getTable().getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                // getCurrentRow is reached only when a row is selected, because the && stops
                // evaluation on -1.
                lRemoveButton.setEnabled((getTable().getSelectedRow() != -1) && getTable().getCurrentRow().getTreeRules().isDeleteAcceptable());
            }
        });
        return lRemoveButton;
    }

    /**
     * Commits the open cell edit, if there is one, before any action changes rows.
     */
    private void stopTableEditing() {
        if (getTable().getCellEditor() != null) {
            getTable().getCellEditor().stopCellEditing();
        }
    }

    /**
     * Starts listening only once the panel is shown, so a hidden panel does not follow context or
     * selection changes.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // Set after super.addNotify, and before the listeners are registered, so their first
        // callbacks see listening as active.
        fListeningIsActive.set(true);
        fContext.addTinaEmbeddedContextListener(this);
        getTable().getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Undoes every registration made in addNotify; a panel added and removed repeatedly registers
     * exactly once each time.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        fListeningIsActive.set(false);
        fContext.removeContextListener(this);
        getTable().getSelectionModel().removeListSelectionListener(this);
    }

    /**
     * A null factory gives a null add action, which hides the Add button.
     */
    private Action createAddAction(CreationAction iFactory) {
        if (iFactory == null) {
            return null;
        }

        return new ElementAddAction(fContext, "Add", iFactory);
    }

    /**
     * Gives a popup action labelled like "Add Widget..." for iType "Widget".
     */
    private Action createAddAction(Collection<CreationAction> iFactories, String iType) {
        return new ComplexAddAction(iFactories, "Add " + iType + "...");
    }

    private Action createInsertAction(CreationAction iFactory) {
        return new ElementInsertAction(fContext, "Insert Above", iFactory);
    }

    private Action createInsertAction(Collection<CreationAction> iFactories, String iType) {
        return new ComplexInsertAction(iFactories, "Insert " + iType + " Above...");
    }

    /**
     * Rebuilds the custom-action box from fUserCustomActions, creating a new button and
     * constraints for each action every time the method runs.
     */
    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void cosiCustomActionButtonGeneration() {
        fCustomActionBox.removeAll();
        fUserCustomActions.stream().map(this::makeCustomActionButton).forEach(fCustomActionBox::add);
    }

    /**
     * Action that shows a popup menu with one menu item per factory action when performed.
     */
    private class ComplexAddAction extends AbstractAction {

        protected Collection<AbstractAction> fFactories;

        public ComplexAddAction(String iName) {
            super(iName);
        }

        /**
         * Each factory becomes an ElementAddAction named after the factory's getName.
         */
        public ComplexAddAction(Collection<CreationAction> iFactories, String iName) {
            this(iName);
            fFactories = new Vector<>(iFactories.size());
            for (CreationAction lAction : iFactories) {
                fFactories.add(new ElementAddAction(fContext, lAction));
            }
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            JPopupMenu lPopupMenu = createPopupMenu();
            // The popup opens at the top-left corner of the source component; without a component
            // source it is just made visible.
            if (e.getSource() instanceof Component) {
                lPopupMenu.show((Component) e.getSource(), 0, 0);
            }
            else {
                lPopupMenu.setVisible(true);
            }
        }

        protected JPopupMenu createPopupMenu() {
            JPopupMenu lPopupMenu = new JPopupMenu("Select new window");

            for (Action lAction : fFactories) {
                lPopupMenu.add(lAction);
            }
            return lPopupMenu;
        }
    }

    /**
     * Uses the name-only parent constructor and then fills fFactories with insert actions, so menu
     * items insert above the current row instead of adding.
     */
    private class ComplexInsertAction extends ComplexAddAction {

        public ComplexInsertAction(Collection<CreationAction> iFactories, String iName) {
            super(iName);
            fFactories = new Vector<>(iFactories.size());

            for (CreationAction lAction : iFactories) {
                fFactories.add(new ElementInsertAction(fContext, lAction));
            }
        }

    }

    /**
     * Lets callers build add and insert actions that use these controls' context, table and undo
     * handling.
     */
    public AbstractAction generateAddAction(CreationAction<? extends TinaDocumentElement> iAction) {
        return new ElementAddAction(fContext, iAction);
    }

    public AbstractAction generateInsertAction(CreationAction<? extends TinaDocumentElement> iAction) {
        return new ElementInsertAction(fContext, iAction);
    }

    /**
     * Creates an element through a CreationAction inside one undo update, then selects and focuses
     * the new element and can start editing one of its cells.
     */
    private class ElementAddAction extends ActionWrapper {

        protected final TinaContext fAddActionContext;
        protected final CreationAction fTinaFactory;

        public ElementAddAction(TinaContext iContext, CreationAction iAction) {
            this(iContext, iAction.getName(), iAction);
        }

        public ElementAddAction(TinaContext iContext, String iName, CreationAction iAction) {
            super(iName);
            // The factory's tooltip becomes the action's short description, which Swing shows as
            // the button's tooltip.
            putValue("ShortDescription", iAction.getToolTip());
            fAddActionContext = checkNotNull(iContext, "Context must exist.");
            fTinaFactory = iAction;
        }

        /**
         * Creates a new element through the factory; subclasses override this to insert at a
         * position instead.
         */
        protected TinaDocumentElement makeInsertion() {
            return (TinaDocumentElement) fTinaFactory.performCreation(getActionPerformer());
        }

        public TinaActionPerformer getActionPerformer() {
            return getTable().getActionPerformer();
        }

        @Override
        public final void actionPerformed(final ActionEvent arg0) {
            if (fAddRemoveHook != null) {
                fAddRemoveHook.beforeValueCommitted();
            }

            stopTableEditing();

            // The old embedded selection is captured before creation so that the selection edit
            // can restore it on undo.
            try {
                TinaUndoManager.getInstance().beginUpdate("Add " + getValue(Action.NAME));

                List<TinaDocumentElement> lOldEmbeddedContextElement = fAddActionContext.getEmbeddedDocumentElements();

                TinaDocumentElement lCreated = makeInsertion();

                afterInsertion(lCreated, lOldEmbeddedContextElement);
            }
            finally {
                TinaUndoManager.getInstance().endUpdate();
            }

            if (fAddRemoveHook != null) {
                fAddRemoveHook.afterValueCommitted();
            }
        }

        /**
         * Records a selection edit to the new element and a focus edit from the old lead element
         * to the new one, then applies the selection with redo.
         */
        protected void afterInsertion(TinaDocumentElement iInsertedElement, List<TinaDocumentElement> iOldEmebeddedContext) {
            TinaDocumentElement iOldContext = (TinaDocumentElement) fAddActionContext.getLeadDocumentElement();
            List<TinaDocumentElement> lNewContextElement = new Vector<>();
            lNewContextElement.add(iInsertedElement);

            UndoableEdit lContextChangeEdit = new EmbeddedSelectionEdit(fAddActionContext, iOldEmebeddedContext, lNewContextElement, fAddActionContext.getLeadDocumentElement().getTinaDocument());
            TinaUndoManager.getInstance().addEdit(lContextChangeEdit);
            TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(iOldContext, fAddActionContext.getLeadDocumentElement(), getActionPerformer()));

            lContextChangeEdit.redo();

            // Auto editing needs fStartAutoEdit and a column inside the table. Example: with 3
            // columns, column 2 qualifies and column 3 does not; an element with no properties is
            // never auto-edited.
            boolean lAutoEditEnabled = fStartAutoEdit.get() && (fAutoEditColumn.get() >= 0) && (fAutoEditColumn.get() < getTable().getColumnCount());
            boolean lHasEditableProperties = iInsertedElement.getProperties().length > 0;
            boolean lShouldPopUp = lAutoEditEnabled && lHasEditableProperties && (getTable().getColumnCount() > 0);
            if (lShouldPopUp) {
                

                // If the table isn't ready to show the newly inserted/added row yet, wait a bit after putting
                // the code below on the Swing Event Queue to give it some more time
                tryWaitForElementInTable(iInsertedElement);
                
                SwingUtilities.invokeLater(() -> {
                    // The selection is applied again on the event queue, after the table has had
                    // time to show the new row.
                    lContextChangeEdit.redo();
                        
                    final DocumentElementRowModel lRowModel = getTable().getModel();
                    // findRowExactMatch locates the inserted element's row; the assert reports
                    // when that element is still missing.
                    int lItemRowNum = lRowModel.findRowExactMatch(iInsertedElement);
                    assert lItemRowNum != -1 : "Element [" + iInsertedElement + "] was not inserted before popup action. (" + lRowModel.getRowCount() + " rows)";
                    getTable().editCellAt(lItemRowNum, fAutoEditColumn.get());
                    
                });
            }
        }

        /**
         * Polls the table model for the inserted element up to 4 times with 25 ms sleeps between
         * misses. Example: found on the second check after one 25 ms sleep; never found means 4
         * sleeps, about 100 ms, before giving up.
         */
        private void tryWaitForElementInTable(TinaDocumentElement iInsertedElement) {
            final int MAX_ATTEMPTS = 4;
            final int ATTEMPT_WAIT_TIME = 25;
            
            int tries = 0;
            do {
                AtomicInteger row = new AtomicInteger(-1);
                try {
                    Runnable rowCheck = () -> {
                        final DocumentElementRowModel lRowModel = getTable().getModel();
                        row.set(lRowModel.findRowExactMatch(iInsertedElement));
                    };

                    // The model is read on the event dispatch thread: directly if already on it,
                    // otherwise through invokeAndWait, which blocks until the check has run.
                    if (SwingUtilities.isEventDispatchThread()) {
                        rowCheck.run();
                    } else {
                        SwingUtilities.invokeAndWait(rowCheck);
                    }

                    
                    // A found row ends the loop early with no further sleep.
                    if (row.get()  != -1) {
                        break;
                    }
                    
                    Thread.sleep(ATTEMPT_WAIT_TIME);
                    tries++;
                }
                catch (InterruptedException | InvocationTargetException e) {
                }
            } while (tries < MAX_ATTEMPTS);
        }

        @Override
        public String toString() {
            return fTinaFactory.toString();
        }
    }

    /**
     * Inserts the new element above the manipulable element of the current row instead of adding
     * it through performCreation.
     */
    private class ElementInsertAction extends ElementAddAction {

        public ElementInsertAction(TinaContext iContext, CreationAction<? extends TinaDocumentElement> iAction) {
            super(iContext, iAction);
        }

        public ElementInsertAction(TinaContext iContext, String iName, CreationAction iAction) {
            super(iContext, iName, iAction);
        }

        @Override
        protected TinaDocumentElement makeInsertion() {
            return (TinaDocumentElement) fTinaFactory.performInsertion(getManipulableTdeFor(getTable().getCurrentRow()), InsertDocumentElement.Location.ABOVE, getActionPerformer());
        }
    }

    @Override
    public String toString() {
        return "Controls for: " + getTable();
    }

    /**
     * Selects each context element that has a row in the table, on the event queue, with
     * fContextIsChanging set so that valueChanged does not send the selection straight back to the
     * context.
     */
    private void setSelectionFromEmbeddedContext(List<TinaDocumentElement> iAddedEmbeddedElements) {
        SwingUtilities.invokeLater(() -> {
            fContextIsChanging = true;
            for (TinaDocumentElement iNew : iAddedEmbeddedElements) {
                // Elements with no row in this table are skipped.
                int lRow = getTable().getModel().findRow(iNew);

                if (lRow != -1) {

                    getTable().selectElement(iNew);
                    scrollToCurrentRow();
                }
            }
            fContextIsChanging = false;
        });
    }

    @Override
    public void embeddedContextChanged(final List<TinaDocumentElement> iRemovedEmbeddedElements,
            final List<TinaDocumentElement> iAddedEmbeddedElements) {
        // While the panel is not displayed, context changes are ignored; only the added elements
        // are used, and removed ones are not deselected here.
        if (!fListeningIsActive.get()) {
            return;
        }

        setSelectionFromEmbeddedContext(iAddedEmbeddedElements);
    }

    /**
     * Sends the table's selected rows inside the changed index range to the context as its new
     * embedded elements.
     */
    @Override
    public void valueChanged(final ListSelectionEvent e) {
        if (fContextIsChanging) {
            return;
        }

        final int first = e.getFirstIndex();
        final int last = e.getLastIndex();
        if (first < 0 || last < 0) { // If it's -1 then no rows are selected.
            return;
        }

        // Ranges outside the model or reversed are ignored.
        if (first >= getTable().getModel().getRowCount() || last >= getTable().getModel().getRowCount() || last < first) {
            return;
        }

        List<TinaDocumentElement> lNewContextElements = new Vector<>();

        // The event range covers rows whose state changed, not only selected ones. Example: moving
        // the selection from row 2 to row 5 gives first 2 and last 5, and only row 5 is sent.
        // Selected rows outside the range are not included.
        for (int i = first; i <= last; i++) {
            if (getTable().isRowSelected(i)) {
                TinaDocumentElement lElement = getTable().getModel().getRow(i);
                lNewContextElements.add(lElement);
            }
        }

        fContext.setEmbeddedDocumentElements(lNewContextElements);
    }

    /**
     * Base for user actions placed in the custom box; setCustomActions links it to the controls,
     * and subclasses implement customAction.
     */
    public static abstract class CustomTableAction extends AbstractAction {

        private DocumentElementTableControls fControls;

        public CustomTableAction(String iName) {
            super(iName);
        }

        private void setControls(DocumentElementTableControls iControls) {
            fControls = iControls;
        }

        /**
         * Returns null until the action is linked to controls.
         */
        protected DocumentElementJTable getTable() {
            return fControls == null ? null : fControls.getTable();
        }

        public TinaDocumentElement getSelectedElement() {
            if (getTable() == null) {
                return null;
            }

            // Uses the lead selection index, converted from view to model order, so it stays
            // correct when the table is sorted.
            int lSelectedRow = getTable().getSelectionModel().getLeadSelectionIndex();

            if (lSelectedRow == -1) {
                return null;
            }

            int lModelRow = getTable().convertRowIndexToModel(lSelectedRow);

            return (TinaDocumentElement) getTable().getModel().getRow(lModelRow);
        }


        /**
         * Must be called after linking; the initial state only checks for a selection, while later
         * selection events also require an editable parent unless enabledWhenModelUneditable
         * returns true.
         */
        public void enableIfSelectionIsMade() {
            assert getTable() != null : "You must call enableIfSelectionIsMade() after adding the action to the table controls.";
            this.setEnabled(getTable().getSelectionModel().getMinSelectionIndex() != -1);

            getTable().getSelectionModel().addListSelectionListener(listSelectionEvent -> {
                if (!listSelectionEvent.getValueIsAdjusting() && (getTable() != null)) {
                    this.setEnabled((getTable().getSelectionModel().getMinSelectionIndex() != -1)
                            && (enabledWhenModelUneditable() || getTable().getModel().getParent().isEditable()));
                }
            });
        }

        @Override
        public final void actionPerformed(final ActionEvent e) {
            Object lName = getValue(Action.NAME);
            // A null or empty action name is recorded as "Custom" both for analytics and for the
            // undo update name.
            String lActionName = (lName == null || "".equals(lName)) ? "Custom" : lName.toString();
            // Without linked controls, editing is not stopped and no analytics event is sent, but
            // customAction still runs inside the undo update.
            if (fControls != null) {
                fControls.stopTableEditing();
                AnalyticsAction.trackEvent(e, AnalyticsTracker.Category.FE, fControls.getTable().getModel().getParent().getClass().getSimpleName() + "/" + lActionName);
            }
            // The finally block closes the undo update even if customAction throws.
            try {
                TinaUndoManager.getInstance().beginUpdate(lActionName);
                customAction(e);
            }
            finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }

        public abstract void customAction(final ActionEvent iEvent);

        /**
         * Return true if this CustomTableAction should remain enabled regardless of whether the table is editable.
         */
        protected boolean enabledWhenModelUneditable() {
            return false;
        }
    }

    /**
     * Adds file-chooser helpers for custom actions that read or write files; both open in the
     * output directory.
     */
    public static abstract class CustomTableIOAction extends CustomTableAction {

        public CustomTableIOAction(String iName) {
            super(iName);
        }

        protected Optional<File> getInputFile() {
            TinaFileChooser.setCurrentDirectory(FilePath.getOutputDirectory());
            // An empty filter array is passed; a cancelled or closed dialog gives an empty
            // Optional.
            final int lResult = TinaFileChooser.showOpenDialog(new FileExtensionFilter[0], "Select File");
            return Optional.ofNullable(lResult == JFileChooser.APPROVE_OPTION ? TinaFileChooser.getSelectedFile() : null);
        }

        protected Optional<File> getOutputFile(final String iName) {
            TinaFileChooser.setCurrentDirectory(FilePath.getOutputDirectory());
            // Preselects iName in the output directory as the proposed save file.
            TinaFileChooser.setSelectedFile(new File(FilePath.getOutputDirectory(), iName));
            final int lResult = TinaFileChooser.showSaveDialog(new FileExtensionFilter[0], "Select File");
            return Optional.ofNullable(lResult == JFileChooser.APPROVE_OPTION ? TinaFileChooser.getSelectedFile() : null);
        }
    }

}
