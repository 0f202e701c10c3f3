/*
 * Builds a tabbed form for a RomanActivities model that shows the same visit list twice: as a
 * checkbox tree table grouping visits under execution plan, pass, segment and observation nodes,
 * and as a flat, sortable table with one column per visit attribute. Both table models are filled
 * from getFormModel().getVisits() while appendEditors runs, and a "Total Visits" field row follows
 * them. The column layouts come from two enums whose constant order is the column order, and the
 * tree-table columns reuse the visit column getters. Unchecking a segment node writes the withdraw
 * flag back onto its RomanSegment.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanActivities;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanSegment;
import edu.belsavel.roman.apt.model.RomanVisit;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.utilities.TableColumnAdjuster;
import edu.belsavel.utilities.swing.AbstractTreeTableModel;
import edu.belsavel.utilities.swing.CheckBoxTreeNode;
import edu.belsavel.utilities.swing.JTreeTable;
import edu.belsavel.utilities.swing.TreeTableModel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class RomanActivitiesFormBuilder extends TinaFormBuilder<RomanActivities> {

    /**
     * Created once per builder with a fixed root node. setVisits later replaces the root's
     * children, so the same model object stays bound to the JTreeTable.
     */
    private final RomanActivityTreeTableModel fActivityTreeTableModel = new RomanActivityTreeTableModel();
    private final RomanVisitTableModel fVisitTableModel = new RomanVisitTableModel();

    static {
        // Registers the mosaic pattern editors ahead of time.
        TinaAdapterFactory.registerTinaAdapter(RomanMosaicPatternFolderFormBuilder.RomanMosaicPatternEditorsInfo.class, RomanMosaicPatternFolderFormBuilder.class, FormCellEditorProvider.class);
    }

    public RomanActivitiesFormBuilder() {
        Cosi.completeInitialization(this, RomanActivitiesFormBuilder.class);
    }


    @Override
    protected void appendEditors() {
        // Set before any separator is appended, so every separator added by the two table methods
        // goes through this provider.
        setSeparatorProvider(new TabbedPaneSeparatorProvider());

        appendSegmentTable();
        appendVisitTable();
        appendFieldRow("Total Visits", -1000);
    }

    private void appendSegmentTable() {
        appendSeparator("Segment Table (Prototype)");
        appendExplanatoryText("Uncheck Segments to mark them for withdrawal. Checked Segments remain an active part of this program.", -1000);
        nextLine();

        // setVisits clears the root's children first, so the tree is rebuilt from the current
        // visits rather than added to.
        fActivityTreeTableModel.setVisits(getFormModel().getVisits());
        JTreeTable lSegmentTreeTable = new JTreeTable(fActivityTreeTableModel);
        // The root is hidden, so the Execution Plan node appears at the top level; root handles
        // keep it collapsible.
        lSegmentTreeTable.setRootVisible(false);
        lSegmentTreeTable.setShowsRootHandles(true);
        lSegmentTreeTable.getColumnModel().getColumn(0).setPreferredWidth(175);
        lSegmentTreeTable.expandNodes(2);
        final JScrollPane visitsScrollPane = new JScrollPane(lSegmentTreeTable,
                                                             JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        visitsScrollPane.getViewport().setPreferredSize(new Dimension(500, 300));
        append(visitsScrollPane, -1000, true);
        nextLine();
    }

    private void appendVisitTable() {
        appendSeparator("Visits");

        fVisitTableModel.setVisits(getFormModel().getVisits());
        JTable visitTable = new JTable(fVisitTableModel);
        // The sorter compares values by the class that getColumnClass reports. Integer columns
        // therefore sort numerically, and String columns sort as text.
        visitTable.setAutoCreateRowSorter(true);
        visitTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        TableColumnAdjuster lTCA = new TableColumnAdjuster(visitTable);
        lTCA.setRowsToConsider(10);
        lTCA.adjustColumns();
        final JScrollPane visitsScrollPane = new JScrollPane(visitTable,
                                                             JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        visitsScrollPane.getViewport().setPreferredSize(new Dimension(500, 300));
        append(visitsScrollPane, -1000, true);
        nextLine();
    }

    /**
     * Constant order is column order: both table models index values() by column number, so
     * reordering constants reorders columns. Each fClass must match the runtime type its getter
     * returns, because sorting and rendering rely on it.
     */
    private enum RomanVisitColumn {
        ID("ID", RomanVisit::getId, Integer.class),
        PASS("Pass", RomanVisit::getPass, Integer.class),
        PASS_PLAN("Pass Plan", RomanVisit::getPassPlan, String.class),
        SEGMENT("Segment", RomanVisit::getSegment, Integer.class),
        TARGET_NAME("Target Name", RomanVisit::getTargetName, String.class),
        OBSERVATION("Observation", RomanVisit::getObservation, Integer.class),
        TILE("Tile", RomanVisit::getTile, Integer.class),
        DITHER("Dither", RomanVisit::getDither, String.class),
        MOSAIC_TILE("Mosaic Tile", RomanVisit::getMosaicTile, String.class),
        REGION("Region Offset", RomanVisit::getRegionOffset, String.class),
        RA("Target RA", RomanVisit::getRA, String.class),
        DEC("Target Dec", RomanVisit::getDec, String.class),
        STATUS("Status", RomanVisit::getStatus, String.class);

        final Function<RomanVisit, Object> fGetter;
        final String fName;
        final Class<?> fClass;

        RomanVisitColumn(String iName,
                         Function<RomanVisit, Object> iGetter,
                         Class<?> iClass) {
            fName = iName;
            fGetter = iGetter;
            fClass = iClass;
        }

        public String getName() {
            return fName;
        }

        public Class<?> getColumnClass() {
            return fClass;
        }
    }

    private static class RomanVisitTableModel extends AbstractTableModel {

        /**
         * Starts empty, so the table reports zero rows until setVisits runs. setVisits keeps the
         * caller's list itself and fires no table event, so it is called before the JTable is
         * built.
         */
        private List<RomanVisit> fVisits = new ArrayList<>();

        private void setVisits(List<RomanVisit> iVisits) {
            fVisits = iVisits;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            RomanVisit lVisit = fVisits.get(rowIndex);
            // Looks up the column's enum constant and applies its getter to the visit in that row.
            // Example: column 4 is TARGET_NAME, which returns getTargetName().
            return RomanVisitColumn.values()[columnIndex].fGetter.apply(lVisit);
        }

        @Override
        public int getRowCount() {
            return fVisits.size();
        }

        @Override
        public int getColumnCount() {
            return RomanVisitColumn.values().length;
        }

        @Override
        public String getColumnName(int column) {
            return RomanVisitColumn.values()[column].getName();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return RomanVisitColumn.values()[columnIndex].getColumnClass();
        }
    }


    /**
     * Column 0 is declared as TreeTableModel.class, and the node's getValueAt returns the node
     * itself for it instead of calling fGetter. The other visit-derived columns copy their name
     * and class from RomanVisitColumn.
     */
    private enum RomanActivityTreeTableColumn {
        ID("Activity", act -> act, TreeTableModel.class),
        STATUS("Status", RomanActivityTreeNode::getSegmentOrVisitStatus, String.class),
        TARGET_NAME(RomanVisitColumn.TARGET_NAME),
        RA(RomanVisitColumn.RA),
        DEC(RomanVisitColumn.DEC);

        final Function<RomanActivityTreeNode, Object> fGetter;
        final String fName;
        final Class<?> fClass;

        RomanActivityTreeTableColumn(RomanVisitColumn iVisitColumn, Object iMissingValue) {
            fName = iVisitColumn.fName;
            // Nodes that are not visits show iMissingValue. Example: a Segment node has fVisit
            // null, so its Target RA cell shows "", while a visit node shows getRA() of its visit.
            fGetter = activityNode -> activityNode.fVisit == null ? iMissingValue : iVisitColumn.fGetter.apply(activityNode.fVisit);
            fClass = iVisitColumn.fClass;
        }

        RomanActivityTreeTableColumn(RomanVisitColumn iVisitColumn) {
            this(iVisitColumn, "");
            // The missing value "" is only type-correct for String columns, which is what this
            // checks. The assert runs only when assertions are enabled, and only after the
            // delegated constructor has finished.
            assert iVisitColumn.fClass == String.class;
        }

        RomanActivityTreeTableColumn(String iName,
                                     Function<RomanActivityTreeNode, Object> iGetter,
                                     Class<?> iClass) {
            fName = iName;
            fGetter = iGetter;
            fClass = iClass;
        }

        public String getName() {
            return fName;
        }

        public Class<?> getColumnClass() {
            return fClass;
        }
    }

    /**
     * Non-static, so setVisits can read the plan provider and document through the enclosing
     * builder's getFormModel().
     */
    private class RomanActivityTreeTableModel extends AbstractTreeTableModel{
        public RomanActivityTreeTableModel() {
            super(new RomanActivityTreeNode("Execution Plans", 0, false));
        }

        /**
         * Builds the hierarchy in a single pass and assumes visits arrive ordered by pass, then
         * segment, then observation. A new node starts only when the visit's number is greater
         * than the current node's index. Example: passes 1, 1, 2 give two pass nodes, but passes
         * 2, 1 put the second visit under Pass 2. The root stays empty when there is no plan
         * provider. Checkboxes are enabled only for an approved document, and observation and
         * visit nodes never get one.
         */
        private void setVisits(List<RomanVisit> iVisits) {
            RomanActivityTreeNode lCurrentPassNode = null;
            RomanActivityTreeNode lCurrentSegmentNode = null;
            RomanActivityTreeNode lCurrentObservationNode = null;
            RomanActivityTreeNode lRoot = (RomanActivityTreeNode) getRoot();
            lRoot.removeAllChildren();
            Optional<RomanPlanProvider> lPlanProvider = getFormModel().getPlanProvider();
            if( lPlanProvider.isPresent() ) {
                boolean lEnableCheckboxes = getFormModel().getTinaDocument().isApproved();
                RomanActivityTreeNode lEPNode = new RomanActivityTreeNode("Execution Plan",
                                                                          lPlanProvider.get().getNumber(),
                                                                          lEnableCheckboxes);
                lRoot.addChild(lEPNode);
                for( RomanVisit lVisit : iVisits ) {
                    // The first visit always opens a pass node, because lCurrentPassNode starts as
                    // null.
                    if( ( lCurrentPassNode == null ) || ( lVisit.getPass() > lCurrentPassNode.getIndex()) ) {
                        if( lCurrentPassNode != null ) {
                            // The pass node being replaced is completed before the new one takes
                            // its place.
                            lCurrentPassNode.completeConfiguration();
                        }
                        lCurrentPassNode = new RomanActivityTreeNode("Pass", lVisit.getPass(), lEnableCheckboxes);
                        lEPNode.addChild(lCurrentPassNode);
                        lCurrentSegmentNode = null;
                    }
                    if( (lCurrentSegmentNode == null) || (lVisit.getSegment() > lCurrentSegmentNode.getIndex()) ) {
                        // The RomanSegment is looked up by the visit id's SQL segment id, while
                        // the node's label and index come from getSegment().
                        RomanSegment lSegment = lPlanProvider.get().getActivities().getSegmentById(lVisit.getId().asSqlSegmentId());
                        lCurrentSegmentNode = new RomanActivityTreeNode(lSegment, lVisit.getSegment(), lEnableCheckboxes);
                        lCurrentPassNode.addChild(lCurrentSegmentNode);
                        lCurrentObservationNode = null;
                    }
                    if( (lCurrentObservationNode == null) || (lVisit.getObservation() > lCurrentObservationNode.getIndex()) ) {
                        lCurrentObservationNode = new RomanActivityTreeNode("Observation", lVisit.getObservation(),
                                                                            false);
                        lCurrentSegmentNode.addChild(lCurrentObservationNode);
                    }
                    RomanActivityTreeNode lCurrentVisitNode = new RomanActivityTreeNode(lVisit);
                    lCurrentObservationNode.addChild(lCurrentVisitNode);
                }
            }
        }

        @Override
        public int getColumnCount() {
            return RomanActivityTreeTableColumn.values().length;
        }


        @Override
        public String getColumnName(int column) {
            return RomanActivityTreeTableColumn.values()[column].getName();
        }

        public Class<?> getColumnClass(int column) {
            return RomanActivityTreeTableColumn.values()[column].getColumnClass();
        }


        @Override
        public Object getValueAt(Object node, int column) {
            return ((RomanActivityTreeNode)node).getValueAt(column);
        }

        @Override
        public Object getChild(Object parent, int index) {
            return ((RomanActivityTreeNode)parent).getChildAt(index);
        }

        @Override
        public int getChildCount(Object parent) {
            return ((RomanActivityTreeNode)parent).getChildCount();
        }
    }

    /**
     * The kind of node depends on which constructor set which field: a visit node has fVisit, a
     * segment node has fSegment, and grouping nodes have neither.
     */
    private static class RomanActivityTreeNode extends CheckBoxTreeNode {

        private final RomanVisit fVisit;
        private final RomanSegment fSegment;
        private final String fName;
        private final int fIndex;

        private RomanActivityTreeNode(RomanVisit iVisit) {
            super(false);
            fVisit = iVisit;
            fSegment = null;
            fName = "Visit " + iVisit.getId().toString();
            // Visit nodes never get children, so this index is not used for grouping.
            fIndex = 1;
            setEditable(true);
            setChecked(true);
        }

        private RomanActivityTreeNode(RomanSegment iSegment, Integer iIndex, boolean iCheckBoxEnabled) {
            super(iCheckBoxEnabled);
            fVisit = null;
            fSegment = iSegment;
            fName = "Segment " + iIndex;
            fIndex = (iIndex != null) ? iIndex : 0;
            // A segment's own editability gates its checkbox, and the checkbox starts checked when
            // the segment is not withdrawn.
            setEditable(fSegment.isEditable());
            setChecked(! fSegment.isWithdraw());
        }

        private RomanActivityTreeNode(String iType, Integer iIndex, boolean iCheckBoxEnabled) {
            super(iCheckBoxEnabled);
            fVisit = null;
            fSegment = null;
            // Example: ("Pass", 3) gives "Pass 3" with index 3, and ("Pass", null) gives "New
            // Pass" with index 0.
            fName = (iIndex == null) ? "New " + iType : iType + " " + iIndex;
            fIndex = (iIndex != null) ? iIndex : 0;
            setEditable(true);
            setChecked(true);
        }

        /**
         * Only segment nodes push their state into the model: unchecked sets withdraw to true and
         * checked clears it. State on other nodes stays in the tree.
         */
        protected void setState(TRISTATE_CHECKBOX_STATE iState) {
            super.setState(iState);
            if( fSegment != null ) {
                fSegment.setWithdraw(! isChecked());
            }
        }

        private Object getValueAt(int column) {
            // Column 0 returns the node itself, and its toString label is what the tree column
            // displays.
            if( column == 0 ) {
                return this;
            } else {
                return RomanActivityTreeTableColumn.values()[column].fGetter.apply(this);
            }
        }

        /**
         * Segment status takes precedence, then visit status. Plan, pass and observation nodes
         * show an empty string.
         */
        private String getSegmentOrVisitStatus() {
            if( fSegment != null ) {
                return fSegment.getStatus().toString();
            } else if( fVisit != null ) {
                return fVisit.getStatus().toString();
            } else {
                return "";
            }
        }

        /**
         * setVisits compares this against each visit's pass, segment or observation number to
         * decide whether to open a new node.
         */
        public int getIndex() {
            return fIndex;
        }

        @Override
        public String toString() {
            return fName;
        }
    }
}
