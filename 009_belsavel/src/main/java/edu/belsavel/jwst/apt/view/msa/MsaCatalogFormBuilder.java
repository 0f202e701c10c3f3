/*
 * Builds the form for an MSA catalog: astrometric accuracy and reference position fields, the
 * embedded pre-image form, then a read-only, sortable table of the catalog's sources.
 * getComponentForSourceSet assembles the table columns as SourceColumn objects. The fixed columns
 * come from the Cols enum. These are followed by columns sized from the first source's wavelength
 * points, magnitudes and magnitude errors, and from the catalog's number and label names.
 * SourcesTabelModel asks each column for its value per row. Row selections are turned back into
 * Source objects and handed to an MsaSourceContext, which getSourceContext finds on an ancestor of
 * the model.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.TableColumnAdjuster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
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
        // Seven layout columns: a right-aligned label column, a gap, two fill columns at least
        // 150dlu wide separated by gaps, and a last column that grows to take spare width.
        return "right:max(85dlu;pref), 5dlu,fill:max(150dlu;pref), 3dlu, fill:max(150dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    /**
     * Appends "name: info.   " only when info is non-empty. For example, ("Area", "12") adds
     * "Area: 12.   ", while ("Area", "") adds nothing. iInfo must not be null, because isEmpty is
     * called on it.
     */
    private static void addIfSpecified(StringBuilder iBuilder, String iName, String iInfo) {

        if (iInfo.isEmpty()) {
            return;
        }

        iBuilder.append(iName);
        iBuilder.append(": ");
        iBuilder.append(iInfo);
        iBuilder.append(".   ");

    }

    public static MsaSourceContext getSourceContext(TinaDocumentElement iModel) {

        // Searches the model's ancestors for the first one that provides a source context, so
        // tables under the same provider share its selection.
        MsaSourceContextProvider lProvider = (MsaSourceContextProvider) iModel.getFirstAncestor(MsaSourceContextProvider.class);

        if (lProvider != null) {
            return lProvider.getSourceContext();
        } else {
            // Without such an ancestor, a new context is returned that nothing else in this form
            // holds, so table selections go nowhere else.
            return new MsaSourceContext();
        }

    }

    @Override
    protected void appendEditors() {

        appendFieldRow("Astrometric Accuracy (mas)", 1);
        appendFieldRow("Reference Position", 3);

        appendForm(getFormModel().getPreImageTde(), 5);

        // Adds the source table; the catalog itself is the candidate set passed in.
        append(getComponentForSourceSet(getFormModel(), getSourceContext(getFormModel())), -1000);

        nextLine();

    }

    public static Component getComponentForSourceSet(MsaCandidateSet iSet, MsaSourceContext iSourceContext) {

        int numberOfSources = iSet.getSources().size();
        Box sourcesBox = Box.createVerticalBox();

        // An empty set returns a red label instead of a table. The early return also matters
        // because the column setup below reads the first source with get(0).
        if (numberOfSources == 0) {
            JLabel emptySourceset = new JLabel("This source set contains no sources.");
            emptySourceset.setForeground(Color.RED);
            return emptySourceset;
        }

        sourcesBox.add(new JLabel("Sources in this catalog are located at: "));
        // Column order follows insertion order here, not enum order, so R50 and FWHM appear before
        // SIZE.
        List<SourceColumn> lCols = new Vector<SourceColumn>();

        lCols.add(Cols.ID);
        lCols.add(Cols.RA);
        lCols.add(Cols.DEC);

        lCols.add(Cols.R50);
        lCols.add(Cols.FWHM);

        lCols.add(Cols.SIZE);
        lCols.add(Cols.REDSHIFT);

        lCols.add(Cols.REFERENCE);

        lCols.add(Cols.STELLARITY);

        lCols.add(Cols.WEIGHT);
        lCols.add(Cols.AREA);

        lCols.add(Cols.ELLIPTICITY);
        lCols.add(Cols.THETA);

        // The dynamic columns are sized from the first source only, and each one then reads index
        // i from every row's source. So every source needs at least as many entries as the first.
        // For example, two start points on source 0 give two columns reading indices 0 and 1 from
        // every row.
        List<MsaWavelengthPoint> lWaveStarts = iSet.getSources().get(0).getWavelengthStartPoints();

        for (int i = 0; i < lWaveStarts.size(); i++) {
            lCols.add(new WavelengthStartConverter(lWaveStarts.get(i).getRange(), i));
        }

        List<MsaWavelengthPoint> lWaveEnds = iSet.getSources().get(0).getWavelengthEndPoints();

        for (int i = 0; i < lWaveEnds.size(); i++) {
            lCols.add(new WavelengthEndConverter(lWaveEnds.get(i).getRange(), i));
        }

        List<MsaMagnitude> lMagnitudes = iSet.getSources().get(0).getMagnitudes();

        for (int i = 0; i < lMagnitudes.size(); i++) {
            lCols.add(new MagConverter(lMagnitudes.get(i).getUnits().getUnitName(), i));
        }

        List<MsaMagnitude> lMagnitudeErrors = iSet.getSources().get(0).getMagnitudeErrors();

        for (int i = 0; i < lMagnitudeErrors.size(); i++) {
            lCols.add(new MagErrorConverter(lMagnitudeErrors.get(i).getUnits().getUnitName(), i));
        }

        // Number and label column names come from the catalog rather than from the first source.
        List<String> lNumberNames = iSet.getCatalog().getNumberNames();

        for (int i = 0; i < lNumberNames.size(); i++) {
            lCols.add(new NumbersConverter(lNumberNames.get(i), i));
        }

        List<String> lLabelNames = iSet.getCatalog().getLabelNames();

        for (int i = 0; i < lLabelNames.size(); i++) {
            lCols.add(new LabelsConverter(lLabelNames.get(i), i));
        }

        // Every cell is read-only; the table only shows and selects sources.
        JTable lSourceTable = new JTable(new SourcesTabelModel(iSet.getSources(), lCols)) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        lSourceTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                // Selections are ignored when no context was given.
                if (iSourceContext == null) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();

                // Clearing the selection publishes an empty set rather than leaving the last
                // selection in the context.
                if (lsm.isSelectionEmpty()) {
                    iSourceContext.setSelection(ImmutableSet.<Source>of());
                    return;
                }

                ImmutableSet.Builder<Source> lBuilder = ImmutableSet.builder();

                // Scans only from the lowest to the highest selected row and tests each one, which
                // covers split selections such as rows 1, 2 and 5.
                int minIndex = lsm.getMinSelectionIndex();
                int maxIndex = lsm.getMaxSelectionIndex();

                SourcesTabelModel lModel = (SourcesTabelModel)lSourceTable.getModel();

                for (int i = minIndex; i <= maxIndex; i++) {

                    if (lsm.isSelectedIndex(i)) {
                        // Selection indices are in view order; the table may be sorted
                        lBuilder.add(lModel.getSource(lSourceTable.convertRowIndexToModel(i)));
                    }

                }

                iSourceContext.setSelection(lBuilder.build());

            }

        });

        // The automatic row sorter orders each column by its declared class, so numeric columns
        // sort by value. Sorting is also why the listener must convert view rows to model rows.
        lSourceTable.setAutoCreateRowSorter(true);
        // Columns keep the widths the adjuster fits to their contents instead of being squeezed
        // into the viewport, and a horizontal scroll bar appears when they overflow.
        lSourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnAdjuster lTCA = new TableColumnAdjuster(lSourceTable);
        lTCA.adjustColumns();

        JScrollPane sourcesScrollPane = new JScrollPane(lSourceTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // A preferred viewport of 500 by 300 pixels, with the vertical scroll bar always shown.
        sourcesScrollPane.getViewport().setPreferredSize(new Dimension(500, 300));
        return sourcesScrollPane;

    }

    /**
     * One table column: its header name, the value extracted from a source, and the class the
     * table uses for sorting and rendering.
     */
    private interface SourceColumn {

        public String getName();
        public Object getValue(MsaSource iSource);
        public Class<?> getColumnClass();

    }

    /**
     * Fixed columns shown for every catalog. Each one pairs a header with an extractor lambda and
     * a declared class.
     */
    private static enum Cols implements SourceColumn {

        ID("ID", source -> source.getId(), Integer.class),
        RA("RA", source -> source.getCoordinates().raToString(), String.class),
        DEC("DEC", source -> source.getCoordinates().decToString(), String.class),

        SIZE("Size", source -> source.getSize(), Double.class),
        R50("R50", source -> source.getR50(), Double.class),
        FWHM("FWHM", source -> source.getFWHM(), Double.class),

        REDSHIFT("Redshift", source -> source.getRedshift(), Double.class),
        /**
         * Shown as the text "Yes" or "No" rather than as a boolean.
         */
        REFERENCE("Reference", source -> source.isReferenceStar() ? "Yes" : "No", String.class),
        STELLARITY("Stellarity", source -> source.getStellarity(), Double.class),

        WEIGHT("Weight", source -> source.getWeight(), Long.class),
        AREA("Area", source -> source.getArea(), Integer.class),

        ELLIPTICITY("Ellipticity", source -> source.getEllipticity(), Integer.class),
        THETA("Theta", source -> source.getTheta(), Integer.class);

        final Function<MsaSource, Object> fConverter;
        final String fName;
        final Class<?> fClass;

        private Cols(String iName, Function<MsaSource, Object> iConverter, Class<?> iClass) {
            fName = iName;
            fConverter = iConverter;
            fClass = iClass;
        }

        public Object getValue(MsaSource iSource) {
            return fConverter.apply(iSource);
        }

        public String getName() {
            return fName;
        }

        public Class<?> getColumnClass() {
            return fClass;
        }

    }

    /**
     * Column for the magnitude at fIndex in each source's magnitude list, headed by its unit name,
     * with values declared as BigDecimal.
     */
    private static class MagConverter implements SourceColumn {

        private String fMagnitude;
        /**
         * Protected so that MagErrorConverter can read the same index from the error list.
         */
        protected int fIndex;

        public MagConverter(String iMagnitude, int iIndex) {
            fMagnitude = iMagnitude;
            fIndex = iIndex;
        }

        public Object getValue(MsaSource iSource) {
            return iSource.getMagnitudes().get(fIndex).getMagnitude();
        }

        public String getName() {
            return fMagnitude;
        }

        public Class<?> getColumnClass() {
            return BigDecimal.class;
        }

    }

    /**
     * Column for the wavelength start point at fIndex, headed by its range text.
     */
    private static class WavelengthStartConverter implements SourceColumn {

        private final String fWavelength;
        protected int fIndex;

        public WavelengthStartConverter(String iWavelength, int iIndex) {
            fWavelength = iWavelength;
            fIndex = iIndex;
        }

        public String getName() {
            return fWavelength;
        }

        public Object getValue(MsaSource iSource) {
            return iSource.getWavelengthStartPoints().get(fIndex).getValue();
        }

        public Class<?> getColumnClass() {
            return Double.class;
        }

    }

    /**
     * Reuses the header and index handling, but reads the end-point list instead.
     */
    private static class WavelengthEndConverter extends WavelengthStartConverter {

        public WavelengthEndConverter(String iWavelength, int iIndex) {
            super(iWavelength, iIndex);
        }

        @Override
        public Object getValue(MsaSource iSource) {
            return iSource.getWavelengthEndPoints().get(fIndex).getValue();
        }

    }

    /**
     * Column for the catalog number at fIndex, headed by the catalog's number name.
     */
    private static class NumbersConverter implements SourceColumn {

        private String fNumberName;
        private int fIndex;

        public NumbersConverter(String iNumberName, int iIndex) {
            fNumberName = iNumberName;
            fIndex = iIndex;
        }

        public Object getValue(MsaSource iSource) {
            return iSource.getNumbers().get(fIndex);
        }

        public String getName() {
            return fNumberName;
        }

        public Class<?> getColumnClass() {
            return Double.class;
        }

    }

    /**
     * Shares the unit-name header and index, but reads the magnitude error list and declares
     * Double instead of BigDecimal.
     */
    private static class MagErrorConverter extends MagConverter {

        public MagErrorConverter(String iNumberName, int iIndex) {
            super(iNumberName, iIndex);
        }

        @Override
        public Object getValue(MsaSource iSource) {
            return iSource.getMagnitudeErrors().get(fIndex).getMagnitude();
        }

        @Override
        public Class<?> getColumnClass() {
            return Double.class;
        }

    }

    /**
     * Column for the text label at fIndex, headed by the catalog's label name.
     */
    private static class LabelsConverter implements SourceColumn {

        private String fLabelName;
        private int fIndex;

        public LabelsConverter(String iLabelName, int iIndex) {
            fLabelName = iLabelName;
            fIndex = iIndex;
        }

        public Object getValue(MsaSource iSource) {
            return iSource.getLabels().get(fIndex);
        }

        public String getName() {
            return fLabelName;
        }

        public Class<?> getColumnClass() {
            return String.class;
        }

    }

    /**
     * Table model over the source list. The cell at row r, column c is column c's value for source
     * r, computed on each call with no caching.
     */
    private static class SourcesTabelModel extends AbstractTableModel {

        private final List<MsaSource> fSources;
        private final List<SourceColumn> fCols;

        private SourcesTabelModel(List<MsaSource> iSources, List<SourceColumn> iCols) {
            // Holds the lists as given, so the model works on the same list objects the caller
            // passed.
            fSources = iSources;
            fCols = iCols;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return fCols.get(columnIndex).getValue(fSources.get(rowIndex));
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
         * Returns the source at a model row index; the selection listener calls it after
         * converting from the view row.
         */
        public Source getSource(int rowIndex) {
            return fSources.get(rowIndex);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return fCols.get(columnIndex).getColumnClass();
        }

    }

}
