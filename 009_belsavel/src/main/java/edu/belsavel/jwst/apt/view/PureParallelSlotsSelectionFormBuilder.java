/*
 * Builds a Swing form that lets a user filter available pure parallel slots, view them as a
 * sortable table or an RA/Dec bubble chart, and gather chosen slots into named slot groups held by
 * the PureParallelSlots form model. The add and remove actions read the selections in the slot
 * table and the group table, convert sorted view rows to model indices, keep only slots whose
 * visit status allows change, and then edit the model's groups. Selection listeners call
 * enableActions, which sets which buttons are enabled and stores the selected group in
 * fSelectedGroup; cosiUpdateGroupSlotTable reads that value to refill fGroupSlots, the list behind
 * the lower slot table. Other constraint methods keep the slot count, the chart data and the
 * loading card in step with the model. appendEditors must run before any group-table lookup,
 * because it creates fGroupTable.
 */
package edu.belsavel.jwst.apt.view;

import static edu.belsavel.apt.utilities.Names.ensureUniqueNumber;
import static edu.belsavel.jwst.apt.io.JwstChangeChecker.getChangeAllowance;
import static edu.belsavel.tina.TinaConstants.DISABLEDCOLOR;
import static edu.belsavel.tina.TinaConstants.HIGHLIGHTCOLOR;
import static edu.belsavel.tina.TinaConstants.INVALIDCOLOR;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS;
import static java.util.Optional.ofNullable;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot.PureParallelSlotStatus;
import edu.belsavel.jwst.apt.io.PureParallelSlotsIO.Status;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.PureParallelSlots;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.DefaultXYZDataset;

/**
 * Form builder bound to a PureParallelSlots model; the tables, chart, renderer and actions all
 * reach that model through getFormModel.
 */
public class PureParallelSlotsSelectionFormBuilder extends JwstFormBuilder<PureParallelSlots> {

    /**
     * Icons are loaded from the classpath once, when the class is initialised; the animated one
     * marks the loading card, and the arrows decorate the group buttons and the gap between the
     * group table and its slot table.
     */
    private static final ImageIcon sShaverIcon = new ImageIcon(PureParallelSlotsSelectionFormBuilder.class.getResource("/resources/images/ShaverAnimated.gif"));
    private static final ImageIcon sUpIcon = new ImageIcon(PureParallelSlotsSelectionFormBuilder.class.getResource("/resources/images/UpIcon.gif"));
    private static final ImageIcon sDownIcon = new ImageIcon(PureParallelSlotsSelectionFormBuilder.class.getResource("/resources/images/DownIcon.gif"));
    private static final ImageIcon sRightIcon = new ImageIcon(PureParallelSlotsSelectionFormBuilder.class.getResource("/resources/images/RightIcon.gif"));
    /**
     * Shown under the filtered table; the Option/Alt behaviour it describes is carried out by
     * autoSelect and shouldAutoSelect.
     */
    public static final String SLOT_TABLE_HELP_TEXT =
            "<html><small><i>" +
                    "Option/Alt to select all of the slots in the prime dither. " +
                    "Command/Cntl to add to selection. " +
                    "Shift to select a range. " +
                    "Click column headers to sort.";
    // GUI Widgets
    private final JPanel fSlotTablePanel = new JPanel(new CardLayout());
    /**
     * Upper table of slots from the model's merged list; its selection feeds the add actions and
     * autoSelect.
     */
    private final JTable fFilteredSlotTable = new JTable();
    /**
     * Rewritten by cosiCountSlots and shows zero until a model is present.
     */
    private final JLabel fFilteredSlotCount = new JLabel("0 slots", SwingConstants.RIGHT);
    /**
     * Lower table showing the slots of the currently selected group, backed by fGroupSlots.
     */
    private final JTable fGroupSlotTable = new JTable();
    private final JScrollPane fGroupScrollPane = new JScrollPane(fGroupSlotTable);
    /**
     * Chart data with one series per key of the model's filtered slot map, filled by
     * cosiUpdateChartDataset.
     */
    private final DefaultXYZDataset fDataset = new DefaultXYZDataset();
    /**
     * Stays null until appendGroupTable builds it, so getSelectedPureParallelSlotGroup must not
     * run before appendEditors.
     */
    private DocumentElementJTable fGroupTable = null;
    // GUI State
    private final CosiObject<PureParallelSlotGroup> fSelectedGroup = new CosiObject<>();
    /**
     * Shared list wrapped by the lower table's model; cosiUpdateGroupSlotTable replaces its
     * contents instead of swapping in a new list, so the model keeps the same instance.
     */
    private final CosiList<PureParallelSlot> fGroupSlots = CosiList.arrayList();
    // Actions
    private final Action fClearFilters = new AbstractAction("Clear Filters") {
        @Override
        public void actionPerformed(ActionEvent e) {
            getFormModel().clearFilters();
        }
    };
    private final Action fAddAsNewGroup = new AbstractAction("Add As New Group", sDownIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            addAsNewGroup();
        }
    };
    private final Action fAddSlotsToGroup = new AbstractAction("Add Selected Slots To Group", sDownIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            addSlotsToGroup();
        }
    };
    private final Action fRemoveGroup = new AbstractAction("Remove Group", sUpIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            removeGroup();
        }
    };
    private final Action fRemoveSlotsFromGroup = new AbstractAction("Remove Selected Slots From Group", sUpIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            removeSlotsFromGroup();
        }
    };
    // Table Buttons
    private final JButton fClearFiltersButton = new JButton(fClearFilters);
    private final JButton fAddAsNewGroupButton = new JButton(fAddAsNewGroup);
    private final JButton fAddSlotsToGroupButton = new JButton(fAddSlotsToGroup);
    private final JButton fRemoveGroupButton = new JButton(fRemoveGroup);
    private final JButton fRemoveSlotsFromGroupButton = new JButton(fRemoveSlotsFromGroup);

    /**
     * Builds only the widgets that do not need the model; the tables that read the model are wired
     * later, in appendEditors.
     */
    public PureParallelSlotsSelectionFormBuilder() {
        super();

        // Configuration
        final JScrollPane tableScrollPane = new JScrollPane(fFilteredSlotTable);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        final Box tableBox = Box.createVerticalBox();
        tableBox.add(tableScrollPane);
        final Box labelBox = Box.createHorizontalBox();
        labelBox.add(new JLabel(SLOT_TABLE_HELP_TEXT, SwingConstants.LEFT));
        labelBox.add(fFilteredSlotCount);
        tableBox.add(labelBox);
        // Bubble chart of RA against Dec drawn from fDataset, with the legend on and tooltips and
        // URLs off; bubble sizes come from the z values that cosiUpdateChartDataset writes.
        final JFreeChart chart = ChartFactory.createBubbleChart(null, "RA", "Dec", fDataset, PlotOrientation.VERTICAL,
                true, false, false);
        final ChartPanel panel = new ChartPanel(chart);
        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setPreferredSize(new Dimension(400, 240));
        tabbedPane.addTab("Table", tableBox);
        tabbedPane.addTab("Graph", panel);
        // Each card is keyed by the name of a Status constant, and cosiTableStatus shows the card
        // whose key equals the model's load status name; a status with no matching card leaves the
        // current card showing, because CardLayout.show ignores unknown names.
        fSlotTablePanel.add(new JLabel("Loading Pure Parallel Slots...", sShaverIcon, SwingConstants.CENTER),
                Status.LOADING.name());
        fSlotTablePanel.add(tabbedPane, Status.LOADED.name());
        fSlotTablePanel.add(new JLabel("<html><center>" +
                "No Assigned Pure Parallel Slots Found<br>" +
                "Please contact your PC" +
                "</center></html>",
                TinaConstants.WARNINGICON, SwingConstants.CENTER), Status.EMPTY.name());
        fSlotTablePanel.add(new JLabel("Failed Loading Pure Parallel Slots", TinaConstants.ERRORICON,
                SwingConstants.CENTER), Status.FAILED.name());
        fGroupScrollPane.setPreferredSize(new Dimension(300, 180));
        fGroupScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        fClearFiltersButton.setToolTipText("Remove all filters");
        fAddAsNewGroupButton.setToolTipText("Add the selected slot(s) from the table above as a new slot group");
        fAddSlotsToGroupButton
                .setToolTipText("Add the selected slot(s) from the table above to the selected group below");
        fRemoveGroupButton.setToolTipText("Remove the selected slot group");
        fRemoveSlotsFromGroupButton.setToolTipText("Remove the selected slots from their slot group");

        // CoSI Initialization
        Cosi.completeInitialization(this, PureParallelSlotsSelectionFormBuilder.class);
    }

    /**
     * Creates a group under a fresh name, fills it with the selected upper-table slots whose visit
     * allows change, and adds it to the model. ensureUniqueNumber receives "New Slot Group" and
     * the set of every current group name. The action is enabled only when at least one selected
     * slot passes the check, but the method itself adds the group even if none do.
     */
    private void addAsNewGroup() {
        final PureParallelSlots lPureParallelSlots = getFormModel();
        final List<PureParallelSlot> selectedPureParallelSlots = getSelectedPureParallelSlots().stream()
                .filter(this::isSlotChangeAllowed).collect(Collectors.toList());
        final String lNewName = ensureUniqueNumber("New Slot Group",
                lPureParallelSlots.getParallelSlotGroups().stream().map(PureParallelSlotGroup::getName)
                        .collect(Collectors.toSet()));

        final PureParallelSlotGroup slotGroup = new PureParallelSlotGroup(lNewName);
        slotGroup.addPureParallelSlots(selectedPureParallelSlots);
        lPureParallelSlots.addSlotGroup(slotGroup);
    }

    /**
     * Adds the changeable selected slots to the selected group, and does nothing when no group is
     * selected or the group reports that it is not editable.
     */
    private void addSlotsToGroup() {
        final List<PureParallelSlot> selectedPureParallelSlots = getSelectedPureParallelSlots().stream()
                .filter(this::isSlotChangeAllowed).collect(Collectors.toList());
        ofNullable(getSelectedPureParallelSlotGroup()).filter(PureParallelSlotGroup::isEditable)
                .ifPresent(group -> group.addPureParallelSlots(selectedPureParallelSlots));
    }

    /**
     * Removes the selected group from the model only when one is selected and it is editable.
     */
    private void removeGroup() {
        ofNullable(getSelectedPureParallelSlotGroup()).filter(PureParallelSlotGroup::isEditable)
                .ifPresent(group -> getFormModel().removeSlotGroup(group));
    }

    /**
     * getSlotGroupSelectedSlots returns a fresh ArrayList, so removeIf can drop the slots whose
     * visit forbids change directly from it; the remaining slots are then removed from the
     * selected group, if there is one.
     */
    private void removeSlotsFromGroup() {
        final List<PureParallelSlot> selectedPureParallelSlots = getSlotGroupSelectedSlots();
        selectedPureParallelSlots.removeIf(slot -> !isSlotChangeAllowed(slot));
        ofNullable(getSelectedPureParallelSlotGroup())
                .ifPresent(group -> group.removePureParallelSlots(selectedPureParallelSlots));
    }

    /**
     * A slot counts as changeable when the change checker allows its visit's status; the actions,
     * enableActions and the cell renderer all use this one test.
     */
    private boolean isSlotChangeAllowed(PureParallelSlot s) {
        return getChangeAllowance(s.visit.status).isAllowed();
    }

    /**
     * Maps each selected view row through the sorter to a model index, then reads the slot at that
     * index in the model's merged list. For example, if sorting puts model row 5 at view row 2,
     * selecting view row 2 yields merged slot 5. The result is empty when nothing is selected.
     */
    private List<PureParallelSlot> getSelectedPureParallelSlots() {
        final List<PureParallelSlot> mergedParallelSlots = getFormModel().getMergedParallelSlots();
        return IntStream.of(fFilteredSlotTable.getSelectedRows()).map(fFilteredSlotTable::convertRowIndexToModel)
                .mapToObj(mergedParallelSlots::get).collect(Collectors.toList());
    }

    /**
     * Returns null when the group table has no selection, since getSelectedRow gives -1; otherwise
     * it converts the view row through the auto-created sorter and indexes the model's group list.
     */
    private PureParallelSlotGroup getSelectedPureParallelSlotGroup() {
        final int selectedRow = fGroupTable.getSelectedRow();
        return selectedRow == -1 ? null
                : getFormModel().getParallelSlotGroups().get(fGroupTable.convertRowIndexToModel(selectedRow));
    }

    /**
     * Reads slots straight from the lower table's model, converting each selected view row to its
     * model row first; the cast holds because configureTables installs a ParallelSlotTableModel.
     */
    private List<PureParallelSlot> getSlotGroupSelectedSlots() {
        final List<PureParallelSlot> slots = new ArrayList<>();
        for (int row : fGroupSlotTable.getSelectedRows()) {
            slots.add(((ParallelSlotTableModel) fGroupSlotTable.getModel()).getSlotAt(fGroupSlotTable.convertRowIndexToModel(row)));
        }
        return slots;
    }

    /**
     * On a mouse press, extends the upper-table selection with related slots from each selected
     * slot's visit. getSelectedRows returns a snapshot array, so rows added inside the loop are
     * not revisited. Slots missing from the merged list give indexOf -1 and are skipped; the
     * others are converted to view rows before being added to the selection.
     */
    private void autoSelect(MouseEvent iEvent) {
        final ListSelectionModel lSelectionModel = fFilteredSlotTable.getSelectionModel();
        final List<PureParallelSlot> lSlotModel = getFormModel().getMergedParallelSlots();

        for (int row : fFilteredSlotTable.getSelectedRows()) {
            PureParallelSlot lSlot =
                    ((ParallelSlotTableModel) fFilteredSlotTable.getModel()).getSlotAt(fFilteredSlotTable.convertRowIndexToModel(row));
            lSlot.visit.slots.stream()
                    .filter(slot -> shouldAutoSelect(lSlot, slot, iEvent))
                    .map(lSlotModel::indexOf)
                    .filter(index -> index >= 0)
                    .map(fFilteredSlotTable::convertRowIndexToView)
                    .forEach(index -> lSelectionModel.addSelectionInterval(index, index));
        }
    }

    /**
     * Only Alt selects anything: a slot then matches when its exposure_spec_order_number compares
     * == to that of the clicked slot. For example, Alt-clicking a slot with order number 3 adds
     * every slot in the same visit with order number 3; without Alt the result is always false.
     */
    private boolean shouldAutoSelect(PureParallelSlot iSelectedSlot, PureParallelSlot iSlot, MouseEvent iEvent) {
        if (iEvent.isAltDown()) {
            return iSelectedSlot.exposure_spec_order_number == iSlot.exposure_spec_order_number;
        }
        return false;
    }

    /**
     * Recomputes every action's enabled state from the current selections and the load state, then
     * publishes the selected group. Adding needs loaded slots and at least one changeable selected
     * slot, and adding to a group also needs a selected group. Removing a group needs an editable
     * selected group, and removing slots needs a changeable slot selected in the lower table. A
     * null model counts as not loaded.
     */
    private void enableActions() {
        final PureParallelSlotGroup selectedPureParallelSlotGroup = getSelectedPureParallelSlotGroup();
        final boolean slotsLoaded = ofNullable(getFormModel()).map(PureParallelSlots::hasLoaded).orElse(false);
        final boolean editableSlotsSelected =
                getSelectedPureParallelSlots().stream().anyMatch(this::isSlotChangeAllowed);
        final boolean editableSlotsSelectedInGroup = getSlotGroupSelectedSlots().stream().anyMatch(this::isSlotChangeAllowed);
        fAddAsNewGroup.setEnabled(slotsLoaded && editableSlotsSelected);
        fAddSlotsToGroup
                .setEnabled(slotsLoaded && editableSlotsSelected && selectedPureParallelSlotGroup != null);
        fRemoveGroup.setEnabled(slotsLoaded && selectedPureParallelSlotGroup != null
                && selectedPureParallelSlotGroup.isEditable());
        fRemoveSlotsFromGroup.setEnabled(slotsLoaded && editableSlotsSelectedInGroup);
        // Set last, so cosiUpdateGroupSlotTable reads the group that matches the enablement just
        // computed.
        fSelectedGroup.set(selectedPureParallelSlotGroup);
    }

    /**
     * Defines 24 columns: 3dlu gaps between the content columns, a fixed 10dlu column at the end,
     * and, on the right, four pairs of a right-aligned label column and a growing editor column
     * used by the range filters.
     */
    @Override
    protected String getColumnSpec() {
        // Right-aligned "Min:"/"Max:" label columns alternate with growing editor columns
        return "30dlu, " +
                "3dlu, 30dlu:grow, " +
                "3dlu, fill:10dlu, " +
                "3dlu, 30dlu:grow, " +
                "3dlu, right:30dlu, " +
                "3dlu, 30dlu:grow, " +
                "3dlu,right:30dlu, " +
                "3dlu, 30dlu:grow, " +
                "3dlu, right:30dlu, " +
                "3dlu, 30dlu:grow, " +
                "3dlu, right:30dlu, " +
                "3dlu, 30dlu:grow, " +
                "10dlu";
    }

    @Override
    protected String getHeader() {
        return "<html><center>" +
                "The upper table displays available pure parallel slots matching the criteria in the filters below." +
                "<p>Slot groups may be created from any or all of those slots for use in this program." +
                "</center></html>";
    }

    @Override
    protected String getHeaderSeparatorText() {
        return "Available Pure Parallel Slots";
    }

    /**
     * Lays out the form from top to bottom: a row of header labels, two filter rows (the minimums
     * with the first instrument, the maximums with the second), the card panel with its add and
     * clear buttons, and then the group section.
     */
    @Override
    protected void appendEditors() {
        // Labels
        append(new JLabel(""), 3);
        append(new JLabel("Instruments"), 5);
        append(new JLabel("RA"), 3);
        append(new JLabel("Declination"), 3);
        append(new JLabel("Latitude"), 3);
        append(new JLabel("Duration"), -1000);

        // Filters
        {
            // Include/Exclude
            appendFieldLabel("Exclude:", 3);
            // Instruments
            appendFieldEditor("First Instrument", 3);

            // Ranges
            appendFieldLabel("Min:");
            appendFieldEditor("Minimum RA (deg)", 1);
            appendFieldLabel("Min:");
            appendFieldEditor("Minimum Dec (deg)", 1);
            appendFieldLabel("Min:");
            appendFieldEditor("Minimum Latitude (deg)", 1);
            appendFieldLabel("Min:");
            appendFieldEditor("Minimum Duration (secs)", 1);

            // Continue
            nextLine();

            // Include/Exclude
            appendFieldLabel("Exclude:", 3);
            // Instruments
            appendFieldEditor("Second Instrument", 3);

            // Ranges
            appendFieldLabel("Max:");
            appendFieldEditor("Maximum RA (deg)", 1);
            appendFieldLabel("Max:");
            appendFieldEditor("Maximum Dec (deg)", 1);
            appendFieldLabel("Max:");
            appendFieldEditor("Maximum Latitude (deg)", 1);
            appendFieldLabel("Max:");
            appendFieldEditor("Maximum Duration (secs)", 1);
            // Continue
            nextLine();
        }

        // Parallel Slots Table
        {
            // Calls getFormModel().getMergedParallelSlots(), so appendEditors needs a bound model
            // or it throws a NullPointerException here.
            configureTables();

            append(fSlotTablePanel, -1000, true);

            append(fAddAsNewGroupButton, 3);
            append(new JLabel(""), 1);
            append(fAddSlotsToGroupButton, 3);
            append(new JLabel(""), 9);
            append(fClearFiltersButton, 3);

            // Start disabled; enableActions turns them on as the selections change.
            fAddAsNewGroup.setEnabled(false);
            fRemoveGroup.setEnabled(false);
            nextLine();
        }

        // Divider
        {
            appendSeparatorSameColumnSpec("Pure Parallel Slot Groups");
            // Creates fGroupTable, so group lookups work from this point on.
            appendGroupTable();
            // The right-arrow icon sits between the group table and the table of the selected
            // group's slots.
            append(new JLabel(sRightIcon, SwingConstants.CENTER), 1);
            append(fGroupScrollPane, -1000);
            nextLine();

            append(fRemoveGroupButton, 3);
            append(new JLabel(""), 1);
            append(fRemoveSlotsFromGroupButton, 7);

            // Start disabled until a selection reaches enableActions.
            fAddSlotsToGroup.setEnabled(false);
            fRemoveSlotsFromGroup.setEnabled(false);
        }
    }

    /**
     * Both slot tables get the same setup, and every selection change in either one calls
     * enableActions.
     */
    private void configureTables() {
        // Filtered Slot Table
        configureTable(fFilteredSlotTable,
                new ParallelSlotTableModel(getFormModel().getMergedParallelSlots()),
                e -> enableActions());
        // Group Slot Table
        configureTable(fGroupSlotTable, new ParallelSlotTableModel(fGroupSlots), e -> enableActions());

        // Auto Select
        fFilteredSlotTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                autoSelect(e);
            }
        });
    }

    /**
     * A TableRowSorter over the same model makes the headers sortable, which is why callers
     * convert view rows to model rows. String columns sort as text and Float and Integer columns
     * by natural order. One SlotTableCellRenderer type is set for all three column classes, so
     * every cell gets the status colouring.
     */
    private void configureTable(JTable table, TableModel tableModel, ListSelectionListener iListener) {
        table.setModel(tableModel);
        table.setRowSorter(new TableRowSorter<>(tableModel));
        table.getSelectionModel().addListSelectionListener(iListener);
        table.setDefaultRenderer(String.class, new SlotTableCellRenderer());
        table.setDefaultRenderer(Float.class, new SlotTableCellRenderer());
        table.setDefaultRenderer(Integer.class, new SlotTableCellRenderer());
        table.getColumnModel().getColumn(0).setMinWidth(130);
    }

    /**
     * Builds a table of the model's slot groups with a diagnostics column and one Label column,
     * editable in place. The ordering, duplicate and insert buttons are hidden, so in this form
     * new groups come from the Add As New Group action. Its selection listener calls
     * enableActions, which keeps fSelectedGroup in step.
     */
    protected void appendGroupTable() {
        // Table
        DocumentElementColumnModel lColumnModel =
                makeDocumentElementColumnModel(new SpecialColumn[] { DIAGNOSTICS },
                        new String[] { "Label" });
        DocumentElementRowModel<PureParallelSlotGroup> lRows =
                new DocumentElementRowModel<>(getFormModel(), PureParallelSlotGroup.class,
                        lColumnModel);
        lRows.setTableAllowsEditing(true);
        fGroupTable = new DocumentElementJTable(lRows);
        DocumentElementTableControls lControls = new DocumentElementTableControls(fGroupTable, FormFactory.getContext());
        fGroupTable.getSelectionModel().addListSelectionListener(e -> enableActions());

        // With an auto-created sorter, view rows and model rows can differ, hence the conversion
        // in getSelectedPureParallelSlotGroup.
        fGroupTable.setAutoCreateRowSorter(true);
        lControls.setTablePreferredSize(100, 180);
        lControls.setShowOrderingButtons(false);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
        append(lControls, 3);

    }

    /**
     * Writes the merged slot count in small italics, so 42 slots shows as "42 slots"; skipped
     * while no model is bound.
     */
    @CosiConstraint
    private void cosiCountSlots() {
        if (getFormModel() != null) {
            fFilteredSlotCount.setText(
                    String.format(
                            "<html><small><i>%d slots",
                            (getFormModel().getMergedParallelSlots().size())));
        }
    }

    /**
     * Builds one chart series per key of the filtered slot map, with x as the visit RA, y as Dec
     * and z as sqrt(duration / 10), which sets the bubble size. A 1000 second slot gives z =
     * sqrt(100) = 10 and a 250 second slot gives 5, so bubble size grows with the square root of
     * duration. Calling addSeries with an existing key replaces that series' data.
     */
    @CosiConstraint
    private void cosiUpdateChartDataset() {
        if (getFormModel() != null) {
            final Map<String, Set<PureParallelSlot>> slots = getFormModel().getFilteredParallelSlots();
            for (String si : slots.keySet()) {
                Collection<PureParallelSlot> slotsForSI = slots.get(si);
                double[] ra = new double[slotsForSI.size()];
                double[] dec = new double[slotsForSI.size()];
                double[] dur = new double[slotsForSI.size()];
                // count indexes the three parallel arrays, which are sized to the set, so each
                // slot fills exactly one position in each.
                int count = 0;
                for (PureParallelSlot slot : slotsForSI) {
                    ra[count] = slot.visit.getRa();
                    dec[count] = slot.visit.getDec();
                    dur[count++] = Math.sqrt(slot.external_parallel_slot_duration / 10.);
                }
                double[][] seriesData = { ra, dec, dur };
                fDataset.addSeries(si, seriesData);
            }
        }
    }

    /**
     * Switches the card panel to the card named after the model's current load status; LOADED, for
     * example, shows the table and graph tabs.
     */
    @CosiConstraint
    private void cosiTableStatus() {
        if (getFormModel() != null) {
            CardLayout layout = (CardLayout) fSlotTablePanel.getLayout();
            layout.show(fSlotTablePanel, getFormModel().getLoadStatus().name());
        }
    }

    /**
     * Copies the selected group's slots into fGroupSlots, or empties it when no group is selected;
     * the lower table's model wraps that list, so its rows follow.
     */
    @CosiConstraint
    private void cosiUpdateGroupSlotTable() {
        if (fSelectedGroup.get() != null) {
            fGroupSlots.clearAndAddAll(fSelectedGroup.get().getPureParallelSlots());
        } else {
            fGroupSlots.clear();
        }
    }

    /**
     * The order here must match the case indices in getValueAt, since getColumnCount,
     * getColumnName and getColumnClass index values() by column number. Class sets the type that
     * the renderers and the sorter see for each column.
     */
    private enum ParallelSlotColumn {
        ID("Slot ID", String.class),
        INSTRUMENT("Instrument", String.class),
        DITHER("Dither #", Integer.class),
        DITHER_OFFSET("Dither (arcsec)", String.class),
        RA("RA (deg)", Float.class),
        DEC("Declination (deg)", Float.class),
        GALACTIC_LAT("Galactic Latitude (deg)", Float.class),
        ECLIPTIC_LAT("Ecliptic Latitude (deg)", Float.class),
        DURATION("Duration (sec)", Integer.class);

        final String Name;
        final Class<?> Class;

        ParallelSlotColumn(String iName, Class<?> iClass) {
            Name = iName;
            Class = iClass;
        }
    }

    /**
     * Read-only table model over a slot list that it keeps without copying; the upper table passes
     * the model's merged list and the lower table passes fGroupSlots.
     */
    private static class ParallelSlotTableModel extends AbstractTableModel {

        private final List<PureParallelSlot> fSlots;

        private ParallelSlotTableModel(List<PureParallelSlot> iSlots) {
            fSlots = iSlots;

            Cosi.completeInitialization(this, ParallelSlotTableModel.class);
        }

        /**
         * Returns the slot field for each column index, in ParallelSlotColumn order, and an empty
         * string for any other index. Column 3 joins idealX and idealY at three decimals, so
         * 1.23456 and -0.5 give "1.235, -0.500".
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            final PureParallelSlot lParallelSlot = getSlotAt(rowIndex);
            final Object value;
            switch (columnIndex) {
            case 0:
                value = lParallelSlot.slot_id;
                break;
            case 1:
                value = lParallelSlot.visit.prime_si;
                break;
            case 2:
                value = lParallelSlot.dither_point_index;
                break;
            case 3:
                value = String.format("%.3f, %.3f", lParallelSlot.idealX, lParallelSlot.idealY);
                break;
            case 4:
                value = lParallelSlot.visit.getRa();
                break;
            case 5:
                value = lParallelSlot.visit.getDec();
                break;
            case 6:
                value = lParallelSlot.visit.getGalacticLatitude();
                break;
            case 7:
                value = lParallelSlot.visit.getEclipticLatitude();
                break;
            case 8:
                value = lParallelSlot.external_parallel_slot_duration;
                break;
            default:
                value = "";
            }
            return value;
        }

        @Override
        public int getRowCount() {
            return fSlots.size();
        }

        @Override
        public int getColumnCount() {
            return ParallelSlotColumn.values().length;
        }

        @Override
        public String getColumnName(int column) {
            return ParallelSlotColumn.values()[column].Name;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return ParallelSlotColumn.values()[column].Class;
        }

        /**
         * Used by the renderer, autoSelect and the selection helpers; iRow must be a model row,
         * not a view row.
         */
        public PureParallelSlot getSlotAt(int iRow) {
            return fSlots.get(iRow);
        }

        /**
         * Signals that every row may have changed, so the table and its sorter reload from fSlots.
         */
        @CosiConstraint
        private void cosiTableModelChanged() {
            fireTableDataChanged();
        }
    }

    /**
     * An inner class rather than a static one, so it can call the builder's getFormModel and
     * isSlotChangeAllowed.
     */
    private class SlotTableCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            final Component lComp =
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Colours cells only once the model has loaded; before that the default renderer
            // colours are left unchanged.
            if (getFormModel() != null && getFormModel().hasLoaded()) {
                final ParallelSlotTableModel lModel = (ParallelSlotTableModel) table.getModel();
                final PureParallelSlot lSlot = lModel.getSlotAt(table.convertRowIndexToModel(row));

                // Order of precedence: an unavailable slot gets the invalid colour, then a slot
                // whose visit forbids change gets the disabled colour, each darker when selected;
                // otherwise a selected cell gets the highlight colour. One renderer component is
                // reused for every cell, so the last branch must reset to the table background or
                // earlier colours would carry into later cells.
                if (lSlot.status == PureParallelSlotStatus.UNAVAILABLE) {
                    setBackground(isSelected ? INVALIDCOLOR.darker() : INVALIDCOLOR);
                } else if (!isSlotChangeAllowed(lSlot))
                    setBackground(isSelected ? DISABLEDCOLOR.darker() : DISABLEDCOLOR);
                else if (isSelected)
                    setBackground(HIGHLIGHTCOLOR);
                else {
                    setBackground(table.getBackground());
                }
            }
            return lComp;
        }
    }
}
