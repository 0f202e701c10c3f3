/*
 * Builds the read-only form for an MSA catalog: a name row, the pre-image sub-form, a sortable
 * table of the catalog's sources, and a text block with the flux column settings. The table has
 * five fixed columns, plus one per magnitude of the first source and one per catalog number and
 * label name. Each column is a SourceColumn that pulls one value from a source. Selecting rows
 * pushes the matching sources into an MsaSourceContext taken from the nearest ancestor that
 * provides one, so views holding that same context see the selection.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.TableColumnAdjuster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public final class MsaCatalogFormBuilder extends JwstFormBuilder<MsaCatalog> {

    public MsaCatalogFormBuilder() {
        Cosi.completeInitialization(this, MsaCatalogFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Five columns: a right-aligned label column at least 50 dlu wide, a 5 dlu gap, a
        // left-aligned column, a 3 dlu gap, and a left-aligned column that takes any extra width.
        return "right:max(50dlu;pref), 5dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    /**
     * Appends one "label: value" line. An empty value adds nothing, and the value must not be null
     * because isEmpty is called on it.
     */
    private static void addIfSpecified(StringBuilder sb, String label, String value) {
        if (value.isEmpty()) {
            return;
        }
        sb.append(label).append(": ").append(value).append("\n");
    }

    /**
     * Lists the flux column, the uncertainty column and the units, one per line, skipping empty
     * ones. trim drops the final newline, so with all three empty the area is blank.
     */
    private JTextArea createCatlogInfoComponent() {
        StringBuilder sb = new StringBuilder();
        addIfSpecified(sb, "Column for Flux", getFormModel().getFluxType());
        addIfSpecified(sb, "Column for Flux Uncertainty", getFormModel().getFluxUncertaintyType());
        addIfSpecified(sb, "Flux Units", getFormModel().getFluxUnits());

        JTextArea ans = new JTextArea();
        ans.setLineWrap(true);
        ans.setWrapStyleWord(true);
        ans.setEditable(false);
        String text = sb.toString().trim();
        ans.setText(text);

        return ans;
    }

    /**
     * Takes the context from the closest ancestor that provides one. Without such an ancestor it
     * returns a new context that nothing else holds, so selections made with it reach no other
     * view.
     */
    public static MsaSourceContext getSourceContext(TinaDocumentElement pe) {

        MsaSourceContextProvider p = pe.getFirstAncestor(MsaSourceContextProvider.class);
        if (p != null) {
            return p.getSourceContext();
        } else {
            return new MsaSourceContext();
        }
    }

    @Override
    protected void appendEditors() {

        // Rows appear in this order: name field, pre-image sub-form, source table, then flux
        // information, with the table and the text block each followed by a new line.
        appendFieldRow("Name", -1000);
        appendForm(getFormModel().getPreImageTde(), -1000);

        // The model is cast to TinaDocumentElement to search its ancestors, so any model given to
        // this builder must also be one.
        append(getComponentForSourceSet(getFormModel(), getSourceContext((TinaDocumentElement) getFormModel())), -1000);
        nextLine(1);
        append(createCatlogInfoComponent(), -1000);
        nextLine(1);

    }

    /**
     * Returns a red warning label instead of a table when the set is empty. Otherwise it lists
     * every source under the fixed columns, then the magnitude, number and label columns in that
     * order, inside a scroll pane with a 500 by 300 viewport.
     */
    public static Component getComponentForSourceSet(MsaCandidateSet sourceSet, MsaSourceContext iSourceContext) {

        int nSources = sourceSet.getSources().size();

        Box b = Box.createVerticalBox();

        if (nSources == 0) {
            JLabel l = new JLabel("This is sourceset contains no sources.");
            l.setForeground(Color.RED);
            return l;
        } else {
            b.add(new JLabel("Sources in this catalog are located at: "));
        }
        List<SourceColumn> cols = new Vector<>();
        cols.add(Cols.ID);
        cols.add(Cols.RA);
        cols.add(Cols.DEC);
        cols.add(Cols.SIZE);
        cols.add(Cols.REDSHIFT);

        // Magnitude columns follow the first source's magnitude list, so every source needs at
        // least that many magnitudes. Column i shows entry i and is titled with that magnitude's
        // unit name.
        List<MsaMagnitude> magnitudes = sourceSet.getSources().get(0).getMagnitudes();

        for (int i = 0; i < magnitudes.size(); i++) {
            cols.add(new MagConverter(magnitudes.get(i).getUnits().getUnitName(), i));
        }

        // Number and label columns come from the catalog's names, and column i reads entry i of
        // each source's numbers or labels.
        List<String> numberNames = sourceSet.getCatalog().getNumberNames();

        for (int i = 0; i < numberNames.size(); i++) {
            cols.add(new NumbersConverter(numberNames.get(i), i));
        }

        List<String> labelNames = sourceSet.getCatalog().getLabelNames();

        for (int i = 0; i < labelNames.size(); i++) {
            cols.add(new LabelsConverter(labelNames.get(i), i));
        }

        SourcesTabelModel model = new SourcesTabelModel(sourceSet.getSources(), cols);
        // Cells are never editable, whatever the model reports.
        @SuppressWarnings("serial")
        final JTable lSourceTable = new JTable(model) {

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        final MsaSourceContext fSourceContext = iSourceContext;

        // Rebuilds the whole selection on each change. An empty selection clears it; otherwise
        // every selected view row between the lowest and highest index is mapped to its source.
        // For example, with view rows 2 and 5 selected, the scan covers 2 to 5 and keeps only
        // those two.
        ListSelectionListener lListener = new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {

                // With a null context, selection changes are ignored.
                if (fSourceContext == null) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    fSourceContext.setSelection(ImmutableSet.<PlannerSource> of());
                } else {
                    ImmutableSet.Builder<PlannerSource> builder = ImmutableSet.builder();

                    int minIndex = lsm.getMinSelectionIndex();
                    int maxIndex = lsm.getMaxSelectionIndex();

                    SourcesTabelModel model = (SourcesTabelModel) lSourceTable.getModel();
                    for (int i = minIndex; i <= maxIndex; i++) {
                        if (lsm.isSelectedIndex(i)) {
                            // selection indices refer to (possibly sorted) view rows
                            builder.add(model.getSource(lSourceTable.convertRowIndexToModel(i)));
                        }
                    }
                    fSourceContext.setSelection(builder.build());

                }
            }
        };
        lSourceTable.getSelectionModel().addListSelectionListener(lListener);
        // The automatic sorter uses each column's declared class, so ID, size, redshift,
        // magnitudes and numbers sort by value, while RA and DEC sort as text.
        lSourceTable.setAutoCreateRowSorter(true);
        // Auto-resize is off so the widths set by the adjuster are kept, and a horizontal
        // scrollbar appears when the columns are wider than the view.
        lSourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnAdjuster tca = new TableColumnAdjuster(lSourceTable);
        tca.adjustColumns();
        JScrollPane pane = new JScrollPane(lSourceTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pane.getViewport().setPreferredSize(new Dimension(500, 300));
        return pane;
    }

    /**
     * Table model over the source list exactly as passed, with one row per source and one column
     * per SourceColumn. Row indices here are model indices, not sorted view indices.
     */
    private static class SourcesTabelModel extends AbstractTableModel {

        private final List<MsaSource> fSources;
        private final List<SourceColumn> fCols;

        private SourcesTabelModel(List<MsaSource> iSources, List<SourceColumn> iCols) {
            fSources = iSources;
            fCols = iCols;
        }

        @Override
        public Object getValueAt(int rowIndex, int colIndex) {
            return fCols.get(colIndex).getValue(fSources.get(rowIndex));
        }

        @Override
        public int getRowCount() {
            return fSources.size();
        }

        @Override
        public int getColumnCount() {
            return fCols.size();
        }

        @Override
        public String getColumnName(int column) {
            return fCols.get(column).getName();
        }

        /**
         * Expects a model index, such as one produced by convertRowIndexToModel.
         */
        public PlannerSource getSource(int i) {
            return fSources.get(i);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return fCols.get(columnIndex).getColumnClass();
        }
    }

    /**
     * Shows label fIndex of each source as a String column; every source must have more than
     * fIndex labels.
     */
    private static class LabelsConverter implements SourceColumn {

        private String fLabelName;
        private int fIndex;

        public LabelsConverter(String iLabelName, int iIndex) {
            fLabelName = iLabelName;
            fIndex = iIndex;
        }

        @Override
        public Object getValue(MsaSource s) {
            return s.getLabels().get(fIndex);
        }

        @Override
        public String getName() {
            return fLabelName;
        }

        @Override
        public Class<?> getColumnClass() {
            return String.class;
        }
    }

    /**
     * Shows number fIndex of each source, declared as Double for sorting and rendering.
     */
    private static class NumbersConverter implements SourceColumn {

        private String fNumberName;
        private int fIndex;

        public NumbersConverter(String iNumberName, int iIndex) {
            fNumberName = iNumberName;
            fIndex = iIndex;
        }

        @Override
        public Object getValue(MsaSource s) {
            return s.getNumbers().get(fIndex);
        }

        @Override
        public String getName() {
            return fNumberName;
        }

        @Override
        public Class<?> getColumnClass() {
            return Double.class;
        }
    }

    /**
     * Shows the magnitude value at position fIndex, declared as BigDecimal; the list element is
     * cast to MsaMagnitude first.
     */
    private static class MagConverter implements SourceColumn {

        private String fMagnitude;
        private int fIndex;

        public MagConverter(String iMagnitude, int iIndex) {
            fMagnitude = iMagnitude;
            fIndex = iIndex;
        }

        @Override
        public Object getValue(MsaSource s) {
            return ((MsaMagnitude) s.getMagnitudes().get(fIndex)).getMagnitude();
        }

        @Override
        public String getName() {
            return fMagnitude;
        }

        @Override
        public Class<?> getColumnClass() {
            return BigDecimal.class;
        }
    }

    /**
     * Extracts one cell value from a source.
     */
    private static interface GetValue {

        public Object getValue(MsaSource iSource);
    }

    /**
     * Adds the column title and the class the table uses for sorting and rendering.
     */
    private interface SourceColumn extends GetValue {

        public String getName();

        public Class<?> getColumnClass();

    };

    /**
     * The five fixed columns, each delegating to its own extractor. RA and DEC come back as
     * formatted strings, not numbers.
     */
    private enum Cols implements SourceColumn {
        ID("ID", new GetValue() {
            @Override
            public Object getValue(MsaSource iSource) {
                return iSource.getID();
            }
        }, Integer.class), RA("RA", new GetValue() {
            @Override
            public Object getValue(MsaSource iSource) {
                return iSource.getCoordinates().raToString();
            }
        }, String.class), DEC("DEC", new GetValue() {
            @Override
            public Object getValue(MsaSource iSource) {
                return iSource.getCoordinates().decToString();
            }
        }, String.class), SIZE("Size", new GetValue() {
            @Override
            public Object getValue(MsaSource iSource) {
                return iSource.getSize();
            }
        }, Double.class), REDSHIFT("Redshift", new GetValue() {
            @Override
            public Object getValue(MsaSource iSource) {
                return iSource.getRedshift();
            }
        }, Double.class);

        final GetValue fConverter;
        final String fName;
        final Class<?> fClass;

        private Cols(String iName, GetValue iConverter, Class<?> iClass) {
            fName = iName;
            fConverter = iConverter;
            fClass = iClass;
        }

        @Override
        public Object getValue(MsaSource iSource) {
            return fConverter.getValue(iSource);
        }

        @Override
        public String getName() {
            return fName;
        }

        @Override
        public Class<?> getColumnClass() {
            return fClass;
        }
    };

}
