/*
 * Reads a VOTable stream with the SAVOT pull parser and exposes its first table as rows of cell
 * strings plus column headings. A reader is single use: ingestStream fills the rows and then the
 * headings. When the document has no usable resource or table list, it records a reason instead of
 * throwing. tableIsAcceptablyFormatted then reports whether ingestion produced a non-empty table.
 */
package edu.belsavel.apt.io;

import cds.savot.model.FieldSet;
import cds.savot.model.SavotData;
import cds.savot.model.SavotField;
import cds.savot.model.SavotResource;
import cds.savot.model.SavotTable;
import cds.savot.model.SavotTableData;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TDSet;
import cds.savot.model.TRSet;
import cds.savot.pull.SavotPullParser;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * A parser for ivoa votables
 *
 */
public class VoTableReader implements TableReader {

    private List<List<String>> fRows;
    /**
     * Stays null unless ingestion found the structure wrong; a non-null value makes the table
     * unacceptable.
     */
    String fReasonFormatIsWrong = null;
    /**
     * Set on the first ingest so a second call fails instead of mixing two tables.
     */
    boolean fIsInitialized = false;
    private List<String> fColumnHeadings = null;


    @Override
    public String getReasonTableFormatIsWrong() {
        return fReasonFormatIsWrong;
    }


    @Override
    public ListIterator<List<String>> iterator() {
        return fRows.listIterator();
    }


    @Override
    public boolean tableIsAcceptablyFormatted() {
        // An empty table, or one with no declared fields, also counts as unacceptable even when no
        // reason was recorded.
        return (fReasonFormatIsWrong == null) && (fRows != null) && (!fRows.isEmpty()) && (fColumnHeadings != null) && (!fColumnHeadings.isEmpty());
    }


    @Override
    public void ingestStream(InputStream iVoStream) {
        if (fIsInitialized) {
            throw new IllegalStateException("VoTable Readers should not be reused.");
        }
        fIsInitialized = true;

        SavotPullParser parser = new SavotPullParser(iVoStream, 0, null);
        SavotVOTable lVoTable = parser.getVOTable();
        // Only the first resource and its first table are read; any others in the document are
        // ignored.
        SavotResource resource = (SavotResource) lVoTable.getResources().getItemAt(0);

        if ((resource == null) || (resource.getTables() == null)) {
            fReasonFormatIsWrong = "The provided VoTable was not correctly formatted.";
            return;
        }

        SavotTable table = (SavotTable) resource.getTables().getItemAt(0);


        // Rows must be set before columns, since setColumns checks that rows exist.
        setRows(table);
        setColumns(table);
    }


    private void setRows(SavotTable iSourceOfRows) {
        SavotData lData = iSourceOfRows.getData();
        SavotTableData lTableData = lData.getTableData();
        TRSet lTableRows = lTableData.getTRs();

        ImmutableList.Builder<List<String>> rowsBuilder = ImmutableList.builder();

        // Each row keeps its cells in document order; rows are not padded or checked against the
        // number of fields.
        for (int currentRowIndex = 0; currentRowIndex < lTableRows.getItemCount(); currentRowIndex++) {
            ImmutableList.Builder<String> lThisRowBuilder = ImmutableList.builder();
            TDSet lRow = lTableRows.getTDSet(currentRowIndex);
            for (int lItemIndex = 0; lItemIndex < lRow.getItemCount(); lItemIndex++) {

                String lValue = lRow.getContent(lItemIndex);
                lThisRowBuilder.add(lValue);
            }
            rowsBuilder.add(lThisRowBuilder.build());
        }
        fRows = rowsBuilder.build();
    }


    private void setColumns(SavotTable iSourceOfColumns) {
        Preconditions.checkNotNull(fRows);
        FieldSet lFields = iSourceOfColumns.getFields();
        List<String> lColumnHeadings = Lists.newArrayList();

        for (int lColumnIndex = 0; lColumnIndex < lFields.getItemCount(); lColumnIndex++) {
            SavotField lField = (SavotField) lFields.getItemAt(lColumnIndex);
            // A field's ID is used as its heading when present and non-empty, falling back to its
            // name, so a field with ID ra and name Right Ascension is headed ra.
            String lColumnName = ((lField.getId() == null) || (lField.getId().isEmpty())) ? lField.getName() : lField.getId();
            lColumnHeadings.add(lColumnName);
        }
        fColumnHeadings = Collections.unmodifiableList(lColumnHeadings);
    }


    @Override
    public List<String> getColumnIdentifiers() {
        return fColumnHeadings;
    }


}
