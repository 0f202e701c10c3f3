/*
 * Builds and keeps up to date the form for an MsaPlans model: the plan selector with create and
 * delete buttons, a table of the selected plan's exposures, a table of targets derived from the
 * chosen exposures, and read-only description and timing text. Methods marked as Cosi constraints
 * rebuild these views from the form model. updateExposuresSetTable fills fExpToConfMap, which both
 * the target computation and the exposure table's Show button read to find each exposure's
 * configuration. Row selection in the exposures table is published through fSelectedExposures. Row
 * selection in the targets table is forwarded to the model's source context, which appendEditors
 * must fetch first. The target set combines per-exposure target sets, filtered by the chosen
 * source type, by union, intersection or difference.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservation;
import edu.belsavel.jwst.apt.model.msa.MsaPlans;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.TableColumnAdjuster;
import edu.belsavel.utilities.datastructures.HelperFactory;
import edu.belsavel.util.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class MsaPlansFormBuilder extends JwstFormBuilder<MsaPlans> {

    /**
     * Labels for the three target set operations; they double as the selector's legal values and
     * are compared with equals in calculateSelectedSources, where any value other than the first
     * two falls through to the difference branch.
     */
    private static final String UNION = "Targets observed in any selected exposure";
    private static final String INTERSECTION = "Targets observed by all selected exposures";
    private static final String DIFFERENCE = "Targets not observed in one or more selected exposures";

    public MsaPlansFormBuilder() {
        // Instance field initializers run before this constructor body, so fTargetSetTable,
        // declared further down, already exists here.
        fTargetSetTable.setAutoCreateRowSorter(true);
        fTargetSetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fTargetSetTable.setEnabled(true);
        fTargetSetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skip intermediate events while the selection is still changing, so it is
                // forwarded once, after it settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // The source context is only fetched in appendEditors; selection changes made
                // before the form is first built are dropped.
                if (fSourceContext == null) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    // no rows are selected
                    fSourceContext.setSelection(ImmutableSet.of());
                } else {
                    ImmutableSet.Builder builder = ImmutableSet.builder();
                    int selectedMin = lsm.getMinSelectionIndex();
                    int selectedMax = lsm.getMaxSelectionIndex();
                    TargetsTabelModel model = (TargetsTabelModel) fTargetSetTable.getModel();
                    // Scan from the lowest to the highest selected index and test each one,
                    // because the selection may have gaps; with rows 1 and 3 selected, row 2 is
                    // skipped.
                    for (int i = selectedMin; i <= selectedMax; i++) {
                        if (lsm.isSelectedIndex(i)) {
                            builder.add(model.getTarget(i));
                        }
                    }
                    fSourceContext.setSelection(builder.build());
                }
            }
        });
        // The target table gets a 500 by 300 viewport and a permanent vertical scrollbar;
        // updateTargetSetTable shows or hides it.
        fTargetsScrollPane = new JScrollPane(fTargetSetTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fTargetsScrollPane.getViewport().setPreferredSize(new Dimension(500, 300));

        // Start with empty values so the constraints and listeners see empty collections rather
        // than null before any plan is loaded.
        fSelectedExposures = new CosiObject<>(ImmutableList.<Exposure>of());
        fShownTargets = ImmutableList.of();

        fExpToConfMap = new CosiObject<>(ImmutableMap.<Exposure, Configuration>of());

        fExposuresTable = new ExposuresTable();
        fExposuresTable.setAutoCreateRowSorter(true);
        fExposuresTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fExposuresTable.setEnabled(true);
        fExposuresTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // An empty selection publishes an empty list, which updateTargetSetTable treats as
                // all exposures of the current plan.
                if (lsm.isSelectionEmpty()) {
                    // no rows are selected
                    fSelectedExposures.set(ImmutableList.<Exposure>of());
                } else {
                    ImmutableList.Builder<Exposure> builder = ImmutableList.<Exposure>builder();
                    int selectedMin = lsm.getMinSelectionIndex();
                    int selectedMax = lsm.getMaxSelectionIndex();
                    ExposuresTableModel model = (ExposuresTableModel) fExposuresTable.getModel();
                    for (int i = selectedMin; i <= selectedMax; i++) {
                        if (lsm.isSelectedIndex(i)) {
                            builder.add(model.getExposure(i));
                        }
                    }
                    fSelectedExposures.set(builder.build());
                }
            }
        });

        fExposuresScrollPane = new JScrollPane(fExposuresTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fExposuresScrollPane.getViewport().setPreferredSize(new Dimension(400, 200));


        fDeletePlan = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Delete Plan") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final String okButton = "OK";
                final String cancelButton = "CANCEL";

                Object[] options = {okButton, cancelButton};

                final MsaPlans formModel = getFormModel();
                final Plan plan = formModel.fPlan.get();

                // warn if used by observation
                for (MsaObservation observation : formModel.getParent().getChildren(MsaObservation.class)) {
                    if (plan == observation.fMsaPlan.get()) {
                        TinaOptionPane.showMessageDialog(null, "Can not delete this plan, because it is used by " + observation, "Can not delete", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }

                // OK is the default button; the returned index picks the chosen label from
                // options, and anything but OK aborts.
                int n = TinaOptionPane.showOptionDialog(null,
                        "Click on " + okButton + " to delete this plan.",
                        "Plan will be deleted",
                        JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                        null, options, options[0]);
                if (!okButton.equals(options[n])) {
                    return;
                }

                // Deleting removes the whole first sibling prototype whose plans include this one,
                // then clears the plan field; if no prototype contains the plan, nothing is
                // removed.
                for (final MsaBeanPrototype prototype : formModel.getParent().getChildren(MsaBeanPrototype.class)) {
                    if (prototype.getPlans().contains(plan)) {
                        // beginUpdate, with endUpdate in finally, groups the removal, the field
                        // change and the custom edit so one undo step reverts all of them.
                        TinaUndoManager.getInstance().beginUpdate("Plan deletion.");
                        try {
                            performAction(new RemoveDocumentElement(prototype));
                            formModel.fPlan.set(null);
                            // The custom edit keeps the plan field in step with undo and redo:
                            // undo restores the plan and then highlights it, while redo highlights
                            // first and then clears the field.
                            TinaUndoManager.getInstance().addEdit(new AbstractTinaUndoableEdit(prototype.getTinaDocument()) {
                                private void highlight() {
                                    MsaBeanPrototypeActions.highlightPlan(MsaPlansFormBuilder.this, formModel);
                                }

                                @Override
                                public void undo() throws CannotUndoException {
                                    super.undo();
                                    formModel.fPlan.set(plan);
                                    highlight();
                                }

                                @Override
                                public void redo() throws CannotRedoException {
                                    super.redo();
                                    highlight();
                                    formModel.fPlan.set(null);
                                }
                            });
                        } finally {
                            TinaUndoManager.getInstance().endUpdate();
                        }
                        // Stop after the first matching prototype.
                        return;
                    }
                }
            }
        }), AnalyticsTracker.Category.FE);

        fSelectPlan = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Create Observation") {
            @Override
            public void actionPerformed(ActionEvent e) {
                final MsaPlans formModel = getFormModel();
                // The new observation is given the current plan together with the exposures from
                // the parent's template observation.
                final MsaObservation observation = formModel.getParent().fMsaObservationCreationAction.performCreation(MsaPlansFormBuilder.this);
                observation.assignPlan(formModel.fPlan.get(), formModel.getParent().getTemplateObservation().getTemplate().getExposureContainer().getChildren());
            }
        }), AnalyticsTracker.Category.FE);

        fSendShownTargetsToAladin = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Send to Aladin") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only sends when a plan is selected; the targets sent are whatever
                // updateTargetSetTable last stored in fShownTargets.
                if (getFormModel().fPlan.get() != null) {
                    performAction(new MsaCatalogsFormBuilder.VisualizeSourcesAction("Shown targets", fShownTargets));
                }
            }
        }), AnalyticsTracker.Category.FE);

        // Called last, after every final field of this object has been assigned.
        Cosi.completeInitialization(this, MsaPlansFormBuilder.class);
    }

    /**
     * Its legal values are refreshed from the parent's candidate sets by
     * updateAvailableCandidates.
     */
    private final CosiConstrainedSelection<MsaCandidateSet> fCandidates = CosiConstrainedSelection.builder((CosiObject)null, "Candidates", true).build();

    /**
     * Defaults to union; the value is read again on each target table rebuild.
     */
    private final CosiTinaField<String> fTargetSetOperation = CosiConstrainedSelection.builder(null, "Target Set Operation", true).setLegalValues(ImmutableList.of(UNION, INTERSECTION, DIFFERENCE)).setInitialValue(UNION).build();

    /**
     * Selects which targets count for an exposure; getRequestedTargetsForExposure maps each value
     * to a set, and toString supplies the label shown in the selector.
     */
    public enum SourceType {
        PRIMARIES("Primary targets"),
        FILLERS("Filler targets"),
        OBSERVED("All targets"),
        DRIVERS("Pointing driving targets"),
        CONTAMINANTS("Contaminants");

        private final String fMessage;
        private SourceType(String message){ fMessage = message; }

        @Override
        public String toString() { return fMessage; }
    };

    private final CosiTinaField<SourceType> fTargetSetSource = CosiConstrainedSelection.builder(null, "Target Set Source", true).setLegalValues(SourceType.values()).setInitialValue(SourceType.PRIMARIES).build();

    /**
     * Shows the number of targets from the last rebuild, for example "12 targets are shown."
     */
    final private JLabel fTargetSetInformation = new JLabel();

    final private JTextArea fTimingsReport = createTextArea();
    final private JTextArea fPlannerInput = createTextArea();

    /**
     * Shown instead of the target table when the computed target set is empty.
     */
    final private JLabel fEmptyTargetSet = new JLabel("No sources.");
    private MsaSourceContext fSourceContext = null;
    /**
     * Cells are never editable; the table is only for display and row selection.
     */
    final private JTable fTargetSetTable = new JTable() {
        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            return false;
        }

    };

    final private JScrollPane fTargetsScrollPane;

    /**
     * Builds the read-only, non-wrapping text areas in a 14-point monospaced font that hold the
     * description and timing reports.
     */
    static private JTextArea createTextArea() {
        JTextArea textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 14));
        return textArea;
    }

    //
    // Cosi variables
    //

    // keep track of selected exposures
    final CosiObject<List<Exposure>> fSelectedExposures;
    /**
     * Targets currently listed in the targets table; replaced as a whole on each rebuild, empty
     * when none are shown, and read by the send button and getShownTargets.
     */
    private Collection<PlannerSource> fShownTargets;

    /**
     * Maps each exposure of the current plan to the configuration that holds it; an empty map
     * means there is no plan or the plan has no exposures.
     */
    final CosiObject<Map<Exposure, Configuration>> fExpToConfMap;

    final private JTable fExposuresTable;
    final private JScrollPane fExposuresScrollPane;
    private final JButton fDeletePlan;
    private final JButton fSelectPlan;
    private final JButton fSendShownTargetsToAladin;


    static {
        // Registers the editors info class as the FormCellEditorProvider adapter for this builder
        // class, once, when the class loads.
        TinaAdapterFactory.registerTinaAdapter(MsaPlansFormBuilderEditorsInfo.class, MsaPlansFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * Only columns 6 and 7 are editable, and those are the columns whose model values are
     * JButtons; they get the shared button renderer and editor, while the other columns use the
     * defaults.
     */
    private static final class ExposuresTable extends JTable {
        private static final ButtonCellRenderer BUTTON_CELL_RENDERER = new ButtonCellRenderer();
        private static final ButtonEditor BUTTON_CELL_EDITOR = new ButtonEditor(new JCheckBox());

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            return colIndex == 6 || colIndex == 7;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (isCellEditable(row, column)) {
                return BUTTON_CELL_RENDERER;
            } else {
                return super.getCellRenderer(row, column);
            }
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            if (isCellEditable(row, column)) {
                return BUTTON_CELL_EDITOR;
            } else {
                return super.getCellEditor(row, column);
            }
        }
    }

    /**
     * Lets a JButton held as a cell value be clicked: starting an edit marks it pushed, and
     * reading the editor value fires the button's action once with a null event and clears the
     * flag. The JCheckBox is passed to the DefaultCellEditor constructor, but the component shown
     * while editing is the button itself.
     */
    private static class ButtonEditor extends DefaultCellEditor {

        private boolean isPushed;
        private JButton selected;

        public ButtonEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            selected = (JButton) value;
            isPushed = true;
            return selected;
        }

        @Override
        public Object getCellEditorValue() {
            if (isPushed) {
                // Fires only when an edit was started, so repeated reads of the value do not
                // trigger the action twice.
                selected.getAction().actionPerformed(null);
            }
            isPushed = false;
            return selected;
        }

        @Override
        public boolean stopCellEditing() {
            // Clears the flag before the superclass stops editing.
            isPushed = false;
            return super.stopCellEditing();
        }
    }

    /**
     * Paints the button the model returned for the cell.
     */
    private static final class ButtonCellRenderer implements TableCellRenderer{

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return (JButton) value;
        }
    }

    /**
     * Gives the fields named Plan, Configurations and Exposure the same constrained selection
     * editor, each built with identical arguments.
     */
    public static class MsaPlansFormBuilderEditorsInfo extends JwstFormCellEditorsInfo<MsaPlansFormBuilder> {
        public MsaPlansFormBuilderEditorsInfo() {
            setEditorForField(CosiConstrainedSelection.class, "Plan", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                @Override
                public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection field) {
                    return new CosiConstrainedSelectionEditor(field, true, "Unknown: ", false);
                }
            });
            setEditorForField(CosiConstrainedSelection.class, "Configurations", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                @Override
                public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection field) {
                    return new CosiConstrainedSelectionEditor(field, true, "Unknown: ", false);
                }
            });
            setEditorForField(CosiConstrainedSelection.class, "Exposure", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                @Override
                public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection field) {
                    return new CosiConstrainedSelectionEditor(field, true, "Unknown: ", false);
                }
            });
        }
    }

    /**
     * Rows are the computed targets, and column k after the first stands for exposure k-1; a cell
     * holds x when that target is in the exposure's set for the current source type.
     */
    private final class TargetsTabelModel extends AbstractTableModel {
        private final List<PlannerSource> fSources;
        private final List<String> fCols;
        private final List<Exposure> fExposures;

        private TargetsTabelModel(List<PlannerSource> sources, List<String> cols, List<Exposure> exposures) {
            fSources = sources;
            fCols = cols;
            fExposures = exposures;
        }

        @Override
        public Object getValueAt(int nrow, int ncol) {
            final PlannerSource source = fSources.get(nrow);
            if (ncol == 0) {
                // The first column shows name and weight; for example, a source named S7 with
                // weight 3 gives S7(3).
                return source.getName() + "(" + source.getWeight() + ")";
            }
            // Recomputed on every cell read, so it reflects the source type and configuration map
            // at render time.
            if(getRequestedTargetsForExposure(fExposures.get(ncol - 1)).contains(source)) {
                return "x";
            }
            return "";
        }

        @Override
        public int getRowCount() {
            return fSources.size();
        }

        @Override
        public int getColumnCount() {
            // The column count comes from the cols list, which holds an ID entry plus one entry
            // per exposure; only its size is used, because headers come from the exposures.
            return fCols.size();
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return "Id (weight)";
            }
            return fExposures.get(column - 1).name;
        }

        public PlannerSource getTarget(int rowIndex) {
            return fSources.get(rowIndex);
        }

    }

    /**
     * One row per exposure of the current plan, in configuration order, across eight fixed
     * columns; the last two hold buttons handled by ExposuresTable.
     */
    private final class ExposuresTableModel extends AbstractTableModel {
        private final List<Exposure> fExposures;

        private ExposuresTableModel(List<Exposure> exposure) {
            fExposures = exposure;
        }

        @Override
        public Object getValueAt(int row, int col) {
            final Exposure exposure = getExposure(row);
            switch (col) {
                case 0:
                    return exposure.name;
                case 1:
                    // RA and Dec are divided by 3600 and printed with 7 significant digits; for
                    // example, 540000 becomes 150.0000.
                    return String.format("%.7g", exposure.pointing.pointing.ra() / 3600.0);
                case 2:
                    return String.format("%.7g", exposure.pointing.pointing.dec() / 3600.0);
                case 3:
                    // Orientation in degrees with 3 significant digits; for example, 45.25 gives
                    // 45.3.
                    return String.format("%.3g", exposure.pointing.orient.inDegrees());
                case 4:
                    return exposure.getTargetSet().size() + "";
                case 5:
                    return exposure.getTargetSetWeight() + "";
                case 6:
                    // A new button is built on every read of this cell. Show opens a dialog for
                    // this exposure with its configuration from fExpToConfMap and the form's
                    // source context, titled with the plan and exposure names.
                    return AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Show"){
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            final MsaPlanVisDialog dialog = new MsaPlanVisDialog(MsaPlansFormBuilder.this.getFormModel().fPlan.get(), fExpToConfMap.get().get(exposure), exposure, MsaPlansFormBuilder.this, MsaPlansFormBuilder.this.getFormModel().fPlan.get().name + " " + exposure.name, fSourceContext);
                            dialog.setVisible(true);
                        }
                    }), AnalyticsTracker.Category.FE);
                case 7:
                    // Send passes this exposure's full target set to VisualizeSourcesAction,
                    // regardless of the chosen source type.
                    return AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Send") {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            performAction(new MsaCatalogsFormBuilder.VisualizeSourcesAction(getFormModel().fPlan.get().name + " " + exposure.name, exposure.getTargetSet()));
                        }
                    }), AnalyticsTracker.Category.FE);
                default: return "";
            }
        }

        @Override
        public int getRowCount() {
            return fExposures.size();
        }

        @Override
        public int getColumnCount() {
            // Must stay at 8 to match the switch cases here and the button columns 6 and 7 in
            // ExposuresTable.
            return 8;
        }

        public Exposure getExposure(int rowIndex) {
            return fExposures.get(rowIndex);
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0: return "Name";
                case 1: return "Ra";
                case 2: return "Dec";
                case 3: return "Orient";
                case 4: return "Target set size";
                case 5: return "Total weight";
                case 6: return "Show";
                case 7: return "Send Targets to Aladin";
            }
            return "";
        }
    }

    //
    // public methods
    //

    public void setTargetSetSource(SourceType source) {
        // Changing the source type alters which targets each exposure contributes on the next
        // target table rebuild.
        fTargetSetSource.set(source);
    }

    //
    // inherited methods
    //

    @Override
    protected String getColumnSpec() {
        // One right-aligned label column, then a column at least 80dlu wide and five columns at
        // least 10dlu wide, separated by gaps; only the last column grows.
        return  "right:pref, 5dlu," +
                "left:max(80dlu;pref), 3dlu, " +
                "left:max(10dlu;pref), 3dlu, " +
                "left:max(10dlu;pref), 3dlu, " +
                "left:max(10dlu;pref), 3dlu, " +
                "left:max(10dlu;pref), 3dlu, " +
                "left:max(10dlu;pref):grow";
    }

    public Collection<PlannerSource> getShownTargets() {
        return fShownTargets;
    }

    /**
     * Returns the targets of one exposure for the current source type, using its configuration
     * from fExpToConfMap; an exposure with no configuration yields an empty set. For target set
     * {a,b,c}, drivers {a,d} and fillers {b}: PRIMARIES gives {a}, CONTAMINANTS gives {c}, DRIVERS
     * gives {a,d} and FILLERS gives {b}.
     */
    private Set<? extends PlannerSource> getRequestedTargetsForExposure(Exposure exp) {
        final Configuration conf = fExpToConfMap.get().get(exp);
        if (conf == null) {
            return ImmutableSet.of();
        }

        switch (fTargetSetSource.get()) {
            case DRIVERS:
                return conf.getDrivers();
            case OBSERVED:
                return exp.getTargetSet();
            case FILLERS:
                return conf.getFillers();
            case CONTAMINANTS:
                // Guava's Sets.difference, union and intersection return unmodifiable views over
                // the underlying sets, not copies.
                return Sets.difference(exp.getTargetSet(), Sets.union(conf.getDrivers(), conf.getFillers()));
            case PRIMARIES:
                return Sets.intersection(exp.getTargetSet(), conf.getDrivers());
        }

        return ImmutableSet.of();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The form is rebuilt only while a model is attached.
        return getFormModel() != null;
    }

    /**
     * Appends a label and the given text area inside a 300 by 200 scroll pane, then moves to the
     * next line.
     */
    private void addInScrollPane(String label, JTextArea receiver) {
        append(new JLabel(label));
        JScrollPane planerInputScrollPane = new JScrollPane( receiver );
        planerInputScrollPane.setPreferredSize(new Dimension(300, 200));
        append(planerInputScrollPane, -1000);
        nextLine();
    }

    @Override
    protected void appendMissingEditors() {
    }

    protected void appendEditors() {
        // Fetched before anything else so the target table listener and the Show dialogs have the
        // model's source context.
        fSourceContext = getFormModel().getSourceContext();

        // Plan row: the plan selector followed by the Create Observation and Delete Plan buttons.
        appendFieldLabel(getFormModel().fPlan.getName());
        appendFieldEditor(getFormModel().fPlan.getName(), 1);
        append(fSelectPlan, 1);
        append(fDeletePlan, 1);
        nextLine();

        addInScrollPane("Description", fPlannerInput);

        append(new JLabel("Pointings:"));
        append(fExposuresScrollPane, -1000);
        nextLine();

        append(new JLabel(fTargetSetOperation.getName()));
        append(prepareFormCellEditor(fTargetSetOperation), 1);
        append(prepareFormCellEditor(fTargetSetSource), 1);
        nextLine();

        append(new JLabel());
        append(fTargetSetInformation, 1);
        append(fSendShownTargetsToAladin);
        nextLine();

        append(new JLabel("Targets"));
        // The empty-set label and the target table share one vertical box; updateTargetSetTable
        // shows one and hides the other.
        final Box targetsContainer = Box.createVerticalBox();
        targetsContainer.add(fEmptyTargetSet);
        targetsContainer.add(fTargetsScrollPane);
        append(targetsContainer, -1000);
        nextLine();

        addInScrollPane("Timing", fTimingsReport);
    }

    /**
     * Flattens the exposures of all configurations, in their given order.
     */
    private List<Exposure> getAllExposures(Collection<Configuration> configs) {
        ImmutableList.Builder<Exposure> builder = ImmutableList.builder();
        for (Configuration config : configs) {
            builder.addAll(config.exposures);
        }
        return builder.build();
    }

    /**
     * Combines per-exposure target sets for the selected exposures according to the chosen
     * operation. An empty selection, an empty configuration map, or a first exposure with no
     * configuration yields an empty list. Insertion-ordered sets keep targets in first-seen order.
     */
    private List<PlannerSource> calculateSelectedSources(List<Exposure> selExps) {
        if (selExps.isEmpty() || fExpToConfMap.get().isEmpty()) {
            return ImmutableList.of();
        }

        if (fExpToConfMap.get().get(selExps.get(0)) == null) {
            return ImmutableList.of();
        }

        Set<PlannerSource> union = new LinkedHashSet<>();
        union.addAll(getRequestedTargetsForExposure(selExps.get(0)));

        // The intersection starts from the first exposure's full target set; the loop, which
        // includes that first exposure again, narrows it to its requested targets and to those of
        // the others. For requested sets {a,b} and {b,c}: union {a,b,c}, intersection {b},
        // difference {a,c}.
        Set<PlannerSource> intersection = new LinkedHashSet<>();
        intersection.addAll(selExps.get(0).getTargetSet());

        for (Exposure exp : selExps) {
            Set<? extends PlannerSource> targets = getRequestedTargetsForExposure(exp);
            union.addAll(targets);
            intersection.retainAll(targets);
        }

        if (UNION.equals(fTargetSetOperation.get())) {
            return ImmutableList.copyOf(union);
        } else if (INTERSECTION.equals(fTargetSetOperation.get())) {
            return ImmutableList.copyOf(intersection);
        } else {
            // Difference: targets requested by some but not all of the selected exposures.
            union.removeAll(intersection);
            return ImmutableList.copyOf(union);
        }
    }

    /**
     * Rebuilds the targets table from the selected exposures, or from all exposures of the plan
     * when none are selected; it leaves the table untouched while the configuration map is empty.
     */
    @CosiConstraint(priority = 40)
    private void updateTargetSetTable() {
        if (getFormModel() == null || fExpToConfMap.get().isEmpty()) {
            return;
        }
        final List<Exposure> selExos;
        if (fSelectedExposures.get().isEmpty() && getFormModel().fPlan.get() != null) {
            selExos = getAllExposures(getFormModel().fPlan.get().configs);
        } else {
            selExos = fSelectedExposures.get();
        }
        List<PlannerSource> selectedTargetSet = calculateSelectedSources(selExos);

        final int size = selectedTargetSet.size();

        fTargetSetInformation.setText(size  + " targets are shown.");

        // With nothing to show, swap in the empty label, clear the shown targets and disable
        // sending.
        if (size == 0) {
            fEmptyTargetSet.setVisible(true);
            fTargetsScrollPane.setVisible(false);
            fShownTargets = ImmutableList.of();
            fSendShownTargetsToAladin.setEnabled(false);
            return;
        }

        Map<PlannerSource, Set<Exposure>> targetToExposuresMap = new HashMap<>();
        List<Exposure> selExps = new ArrayList<>();

        for (Exposure exp : selExos) {

            for (PlannerSource src : selectedTargetSet) {
                if (!targetToExposuresMap.containsKey(src)) {
                    targetToExposuresMap.put(src, new LinkedHashSet<Exposure>());
                }
                targetToExposuresMap.get(src).add(exp);
            }
            selExps.add(exp);
        }

        // Header list: an ID entry, then one name per exposure, giving one more column than there
        // are exposures.
        final Vector<String> cols = new Vector<String>();
        cols.add("ID");

        for (final Exposure exposure : selExps) {
            cols.add(exposure.name);
        }

        final TargetsTabelModel newTargetsModel = new TargetsTabelModel(selectedTargetSet, cols, selExps);
        fTargetSetTable.setModel(newTargetsModel);

        // Column widths are refit to the new contents after every model swap.
        final TableColumnAdjuster tca = new TableColumnAdjuster(fTargetSetTable);
        tca.adjustColumns();

        fEmptyTargetSet.setVisible(false);
        fTargetsScrollPane.setVisible(true);
        fShownTargets = selectedTargetSet;
        fSendShownTargetsToAladin.setEnabled(true);
    }

    /**
     * Rebuilds the exposure list and the exposure-to-configuration map from the current plan,
     * publishing an empty map when there is no plan. If one exposure appears in two
     * configurations, the list holds it twice and the map keeps the later configuration.
     */
    @CosiConstraint(priority = 40)
    private void updateExposuresSetTable() {
        if (getFormModel() == null) {
            return;
        }

        // reset exporures information
        final List<Exposure> exposures = new ArrayList<>();
        final Map<Exposure, Configuration> expToConfMap = new HashMap<>();
        if (getFormModel().fPlan.get() != null) {
            for (final Configuration conf : getFormModel().fPlan.get().configs) {
                for (final Exposure exp : conf.exposures) {
                    exposures.add(exp);
                    expToConfMap.put(exp, conf);
                }
            }
        }
        // Published even when empty, which makes updateTargetSetTable skip its rebuild.
        fExpToConfMap.set(expToConfMap);


        ExposuresTableModel newExposureModel = new ExposuresTableModel(exposures);
        fExposuresTable.setModel(newExposureModel);
        final TableColumnAdjuster tca = new TableColumnAdjuster(fExposuresTable);
        tca.adjustColumns();

        // More than 10 exposures get a viewport 200 pixels high; otherwise it is 50.
        if (exposures.size() > 10) {
            fExposuresScrollPane.getViewport().setPreferredSize(new Dimension(400, 200));
        } else {
            fExposuresScrollPane.getViewport().setPreferredSize(new Dimension(400, 50));
        }
        fExposuresTable.setVisible(true);

    }

    @CosiConstraint(priority = 40)
    private void cosiPlanButtonStates() {
        if (getFormModel() == null) {
            return;
        }

        // Delete Plan and Create Observation are enabled exactly when a plan is selected.
        fDeletePlan.setEnabled(getFormModel().fPlan.get() != null);
        fSelectPlan.setEnabled(getFormModel().fPlan.get() != null);
    }

    @CosiConstraint(priority = 40)
    private void updateTimings() {
        if (getFormModel() == null) {
            return;
        }
        final Plan plan = getFormModel().fPlan.get();
        // Without a plan, the text is set to null, which empties the area.
        fTimingsReport.setText(plan == null ? null : plan.getTimingInfo());
    }

    @CosiConstraint(priority = 40)
    private void updatePlanStats() {
        if (getFormModel() == null) {
            return;
        }
        final Plan plan = getFormModel().fPlan.get();
        // Shows the description of the current plan and is cleared when none is selected.
        fPlannerInput.setText(plan == null ? null : plan.description);
    }

    @CosiConstraint(priority = 40)
    private void updateAvailableCandidates() {
        if (getFormModel() == null) {
            return;
        }
        // The legal candidate values are every MsaCandidateSet child of the model's parent.
        fCandidates.setLegalValues(getFormModel().getParent().getChildren(MsaCandidateSet.class));
    }

}
