/*
 * Lets a user choose a file and a table format, reads the file into rows of string cells, splits
 * it into named DataColumn children, and lets each column be given a ColumnDataType so that single
 * rows can be parsed into typed values. The file field and the format selection feed a derived
 * reader property, which MsaCsvReaderCalculator builds. DataColumnManagementConstraint turns that
 * reader into the current column list and caches the list by file name and reader.
 * updateLegalValues and the per-type validation constraints then work on those columns. Subclasses
 * supply the import action, and may also supply associations and their own column objects.
 */
package edu.belsavel.apt.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiUrlField;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.utilities.datastructures.ListIterable;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Base importer whose type parameter T is the kind of object produced through getImportAction and
 * getAssociations; it also clears its inputs when its dialog closes.
 */
public abstract class ColumnatedDataImporter<T> extends AbstractTinaDocumentElement implements TinaDialog.TinaDialogCloseListener {

    public static final String FILE_NAME = "File to Import";
    public static final String FILE_TYPE = "File Format";

    /**
     * The third argument of both fields is passed as true; together they are the only inputs of
     * the fReader calculation.
     */
    protected final CosiUrlField fFileName = new CosiUrlField(this, FILE_NAME, true);
    protected final CosiConstrainedSelection<ColumnatedDataImportFormat> fImportFormat = CosiConstrainedSelection.<ColumnatedDataImportFormat>builder(this, FILE_TYPE, true).setLegalValues(ColumnatedDataImportFormat.values()).build();

    /**
     * Reader for the file in {@link #fFileName}, parsed using {@link #fImportFormat}.
     * Null if either is unset or the file could not be read.
     */
    private final CosiDerivedProperty<TableReader> fReader = CosiDerivedProperty.<TableReader>createProperty("MSA Source Reader", null, new
            MsaCsvReaderCalculator());


    /**
     * The column types that may be assigned to the imported columns.
     */
    private final CosiObject<Collection<ColumnDataType<?>>> fAllowedColumnTypes = new CosiObject<>();


    /**
     * Owns the current column list. getColumns reads it and never builds columns itself.
     */
    private final DataColumnManagementConstraint fColumnsConstraint = new DataColumnManagementConstraint(this);
    /**
     * Shared empty list, used as the column list whenever there is no reader or the table is not
     * acceptably formatted.
     */
    private static final List<DataColumn> NO_COLUMNS = Collections.emptyList();


    static {
        // Register the ColumnatedDataImporter Form Builder
        FormFactory.registerFormBuilder(ColumnatedDataImporter.class, new ColumnatedDataImporterFormBuilder());
    }

    private static final String NOTES_START = "<html>Notes:<br><ul>";
    private static final String NOTES_END = "</ul></html>";


    /**
     * Notes shared by the CSV, TSV and whitespace formats. Each format's notes wrap them between
     * NOTES_START and NOTES_END, with its own extra items before or after.
     */
    private static final String CHAR_SEPARATED_VALUE_ITEMS =
            "<li>Lines starting with \"#\" are comments.</li>" +
                    "<li>A comment with column headings should be provided to aid in column identification.<br>" +
                    "If not provided, you will need to manually identify all columns.</li>" +
                    "<li>Headings must be unique (but are not case sensitive).</li>";

    private static final String SPACES = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

    private static final String CSV_SYNTAX_EXAMPLE = "<html>" +
            "# Heading 1, &nbsp;Heading 2, ..., &nbsp;Heading N<br>" +
            "&nbsp;cell value, cell value, ..., cell value<br>" +
            SPACES + "...," + SPACES + "...," + "&nbsp;...," + SPACES + "...<br>" +
            "&nbsp;last cells, last cells, ..., last cells" +
            "</html>";
    private static final String CSV_NOTES = NOTES_START + CHAR_SEPARATED_VALUE_ITEMS + NOTES_END;

    private static final String VOT_SYNTAX_HELP = "<html>" +
            "VOTables are XML format files that contain<br>" +
            "astronomical data. The Aladin tool can export<br>" +
            "catalogs to VOTable. The format definition for<br>" +
            "VOTables can be found here:<br>" +
            "&nbsp;&nbsp;&nbsp; http://www.ivoa.net/Documents/VOTable/" +
            "</html>";

    /**
     * VOT has no extra notes, so getHtmlNotes returns an empty string for it.
     */
    private static final String VOT_NOTES ="";

    private static final String TSV_SYNTAX_EXAMPLE = "<html>" +
            "# Heading 1 &lt;tab&gt;Heading &nbsp;2&lt;tab&gt;....&lt;tab&gt;Heading N<br>" +
            "&nbsp;cell value &lt;tab&gt;cell value&lt;tab&gt;....&lt;tab&gt;cell value<br>" +
            SPACES + "....&lt;tab&gt;" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "....&lt;tab&gt;" + "....&lt;tab&gt;" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "....<br>" +
            "&nbsp;&nbsp;" + "last cells&lt;tab&gt;last cells&lt;tab&gt;" +  "....&lt;tab&gt;" + "last cell" +
            "<br></html>";

    private static final String TAB_NOTE ="<li>In the table above, &lt;tab&gt; actually denotes the 'tab' character.</li>";

    private static final String TSV_NOTES = NOTES_START + CHAR_SEPARATED_VALUE_ITEMS + TAB_NOTE + NOTES_END;

    private static final String WHITE_SPACE_SYNTAX_EXAMPLE = "<html>" +
            "#&nbsp;Heading_1&nbsp;&nbsp;Heading_2&nbsp;...&nbsp;&nbsp;Heading_N<br>" +
            "&nbsp;cell_value cell_value ... cell_value<br>" +
            SPACES + "..." + SPACES + "..." + "&nbsp;..." + SPACES + "...<br>" +
            "&nbsp;last_cells last_cells ... &nbsp;last_cell" +
            "</html>";

    private static final String WHITE_SPACE_NOTE = "<li>Whitespace may only occur in a value if that value is quoted (ie: \"my value\").</li>";

    private static final String WHITE_SPACE_NOTES = NOTES_START + WHITE_SPACE_NOTE + CHAR_SEPARATED_VALUE_ITEMS + NOTES_END;

    /**
     * Each constant creates a fresh TableReader of its own kind and decides whether an upper-cased
     * file name belongs to it. detectFileFormat uses a format only when it is the single match.
     */
    public enum ColumnatedDataImportFormat {

        CSV ("CSV - Comma Separated Values", CSV_SYNTAX_EXAMPLE, CSV_NOTES) {

            @Override
            public TableReader createReader() {
                return new CsvTableReader();
            }

            @Override
            public boolean matches(String iPossibleMatch) {
                // Matches names ending in "CSV" or "TXT"; WHITESPACE_SEPARATED also matches "TXT",
                // so a ".txt" file matches two formats.
                return super.matches(iPossibleMatch) || iPossibleMatch.endsWith("TXT");
            }

        },

        VOT ("VOT - Virtual Observatory Table", VOT_SYNTAX_HELP, VOT_NOTES) {

            @Override
            public TableReader createReader() {
                return new VoTableReader();
            }

            @Override
            public boolean matches(String iPossibleMatch) {
                // Matches names ending in "VOT" through the default check, or in "XML".
                return super.matches(iPossibleMatch) || iPossibleMatch.endsWith("XML");
            }

        },

        TSV ("TSV - Tab Separated Values", TSV_SYNTAX_EXAMPLE, TSV_NOTES) {

            @Override
            public TableReader createReader() {
                // Tab-delimited variant of the CSV reader; it keeps the default matching, so names
                // ending in "TSV" match.
                return new CsvTableReader('\t');
            }

        },
         WHITESPACE_SEPARATED ("Whitespace Separated", WHITE_SPACE_SYNTAX_EXAMPLE, WHITE_SPACE_NOTES) {

             @Override
             public TableReader createReader() {
                return new WhiteSpaceSeparatedReader();
             }

             @Override
             public boolean matches(String iPossibleMatch) {
             // Does not call the default check; it lower-cases the name and matches only names
             // ending in "txt", whatever their case.
             return iPossibleMatch.toLowerCase().endsWith("txt");
             }

        };

        public final String fName;

        private final String fHtmlSyntaxExample;

        private final String fHtmlNotes;

        /**
         * iDetails becomes the HTML syntax example; iName is the display text returned by
         * toString.
         */
        ColumnatedDataImportFormat(String iName, String iDetails, String iHtmlNotes) {
            fName    = iName;
            fHtmlSyntaxExample       = iDetails;
            fHtmlNotes = iHtmlNotes;
        }

        public abstract TableReader createReader();

        @Override
        public String toString() { return fName; }

        /**
         * Precondition, asserted: the argument is already upper case. The check is a plain suffix
         * test against the constant's name, e.g. "STARS.CSV" ends with "CSV".
         */
        public boolean matches(String iPossibleMatch) {
            assert Objects.equals(iPossibleMatch, iPossibleMatch.toUpperCase());
            return iPossibleMatch.endsWith(name());
        }

        public String getHtmlSyntaxExample() { return fHtmlSyntaxExample; }

        public String getHtmlNotes() { return fHtmlNotes; }

    }

    /**
     * With no legal column types, updateLegalValues offers each column only null as a type.
     */
    public ColumnatedDataImporter() {
        this(Collections.emptyList());
    }

    /**
     * Legal types are set first, so they are in place before the constraints that read them are
     * registered. The property list is reset to empty and then holds only the file and format
     * fields, and completeInitialization runs last, after all fields and constraints are set up.
     */
    public ColumnatedDataImporter(Collection<ColumnDataType<?>> iAllowedColumnTypes) {
        super();

        setLegalColumnTypes(iAllowedColumnTypes);

        setProperties(new TinaField<?>[] {});
        addProperty(fFileName);
        addProperty(fImportFormat);

        Propagator.addConstraint(new ValidationConstraintManager());
        Propagator.addConstraint(fColumnsConstraint);

        Cosi.completeInitialization(this, ColumnatedDataImporter.class);
    }

    protected void setLegalColumnTypes(Collection<ColumnDataType<?>> iLegalTypes) {
        // Copied into an immutable set, so duplicates collapse and later changes to the caller's
        // collection are not seen. Guava rejects a null collection or null elements with a
        // NullPointerException.
        this.fAllowedColumnTypes.set((ImmutableSet.copyOf(iLegalTypes)));
    }

    public Collection<ColumnDataType<?>> getLegalColumnTypes() {
        // Returns a fresh immutable copy of the stored set.
        return ImmutableSet.copyOf(fAllowedColumnTypes.get());
    }

    /**
     * A linked set keeps the first-seen column order, lists each assigned type once and skips
     * unassigned columns.
     */
    public Iterable<ColumnDataType<?>> getSelectedColumnSpecifications() {
        Set<ColumnDataType<?>> lSelected = Sets.newLinkedHashSet();
        for(DataColumn lColumn : getColumns()) {
            if(lColumn.getColumnType() != null) {
                lSelected.add(lColumn.getColumnType());
            }
        }
        return lSelected;
    }

    public ColumnatedDataImportFormat getFileFormat() {
        return fImportFormat.get();
    }

    public void setFileFormat(ColumnatedDataImportFormat iNewFormat) {
        fImportFormat.set(iNewFormat);
    }

    public TableReader getReader() {
        return fReader.get();
    }

    /**
     * The reader itself serves as the row table, one list of cell strings per row; it is null when
     * fReader is null.
     */
    public ListIterable<List<String>> getTable() {
        return fReader.get();
    }

    /**
     * Compares types by identity, not equals, and returns a new mutable list, empty if no column
     * has the type.
     */
    public List<DataColumn> getColumns(ColumnDataType<?> iSelectedColumnSpecification) {
        List<DataColumn> lColumns = Lists.newArrayList();
        for(DataColumn lColumn : getColumns()) {
            if(lColumn.getColumnType() == iSelectedColumnSpecification) {
                lColumns.add(lColumn);
            }
        }
        return lColumns;
    }

    public String getFilenameAsString() {
        // Keeps only the last path element of the URL, e.g. "/data/stars.csv" gives "stars.csv".
        // Throws a NullPointerException when no file is set.
        return (new File(fFileName.get().getFile())).getName();
    }

    public String getFileToImportAsString() {
        return fFileName.getValueAsString();
    }


    public URL getFileToImport() {
        return fFileName.get();
    }

    /**
     * The base class has no associations and returns null.
     */
    public ColumnatedImporterAssociations<T, ?> getAssociations() {
        return null;
    }

    /**
     * True exactly when some current column is assigned this type.
     */
    public boolean columnInitialized(ColumnDataType<?> iType) {
        return readerFor(iType) != null;
    }

    public boolean isSpecified(ColumnDataType<?> iColumnType, List<String> iDataRow) {
        return readSingularValue(iColumnType, iDataRow) != null;
    }

    public <C> void ifSpecified(ColumnDataType<C> iColumnType, List<String> iDataRow, Consumer<C> iConsumer) throws IllegalArgumentException {
        C lData = readSingularValue(iColumnType, iDataRow);
        if (lData != null) {
            iConsumer.accept(lData);
        }
    }

    /**
     * Returns null when no column has the type or when the cell is null or empty. Otherwise the
     * cell text goes to the type's parse method, which is declared to throw
     * IllegalArgumentException for text it cannot parse.
     */
    public <C> C readSingularValue(ColumnDataType<C> iType, List<String> iDataRow) throws IllegalArgumentException {
        if (!columnInitialized(iType)) {
            return null;
        }
        DataColumn lSelectedColumn = readerFor(iType);
        String lDataCell = lSelectedColumn.readFromImport(iDataRow);
        if (lDataCell == null || lDataCell.isEmpty()) {
            return null;
        }
        return iType.parse(lSelectedColumn, lDataCell);
    }

    /**
     * Expects at most one column per type (asserted) and returns the first match, or null if there
     * is none.
     */
    public DataColumn readerFor(ColumnDataType<?> iTypeToRead) {
        List<DataColumn> lMatchingFields = getColumns(iTypeToRead);
        assert lMatchingFields.size() < 2;
        return lMatchingFields.isEmpty() ? null : lMatchingFields.get(0);
    }

    /**
     * Always overwrites the format, clearing it when the name is null or matches zero or several
     * formats. For example, "stars.csv" becomes "STARS.CSV" and matches only CSV, while "data.txt"
     * matches both CSV and WHITESPACE_SEPARATED, so the format is set to null.
     */
    public void detectFileFormat() {
        String lFileName = getFileToImportAsString();
        ColumnatedDataImportFormat lNewFormat = null;
        if(lFileName != null) {
            lFileName = lFileName.toUpperCase();
            List<ColumnatedDataImportFormat> lMatchingFormats = Lists.newArrayList();
            for(ColumnatedDataImportFormat possibleType : ColumnatedDataImportFormat.values()) {
                if(possibleType.matches(lFileName)) {
                    lMatchingFormats.add(possibleType);
                }
            }
            if(lMatchingFormats.size() == 1) {
                lNewFormat = lMatchingFormats.get(0);
            }
        }
        fImportFormat.set(lNewFormat);
    }

    public void setFileToImport(String iString){
        fFileName.setValueFromString(iString);
    }

    public void setFileToImport(URL iUri) {
        fFileName.set(iUri);
    }

    public void setFileToImport(File iFile) {
        fFileName.set(iFile);
    }

    /**
     * Clearing both inputs leaves the reader calculator with nothing to read, so it yields null
     * and the column list falls back to NO_COLUMNS.
     */
    @Override
    public void afterClose() {
        fFileName.set((URL) null);
        fImportFormat.set((ColumnatedDataImportFormat) null);
    }

    public List<DataColumn> getColumns() {
        return this.fColumnsConstraint.getCurrentColumns();
    }

    /**
     * An exact, case-sensitive name match returns at once. Otherwise the result is the single
     * case-insensitive match, or null when there are zero or several. For example, with columns
     * "RA" and "ra", "RA" returns the first and "Ra" returns null. Throws if there is no reader.
     */
    public DataColumn getColumnReader(String columnName) {
        if (getReader() == null) {
            throw new IllegalStateException("Can't get a column when there is no Reader. Is the type set?");
        }

        List<DataColumn> caseInsensitiveMatches = Lists.newArrayList();
        for (DataColumn reader : getColumns()) {
            if (reader.getColumnName().equalsIgnoreCase(columnName)) {
                caseInsensitiveMatches.add(reader);
                if (reader.getColumnName().equals(columnName)) {
                    return reader;
                }
            }
        }

        if (caseInsensitiveMatches.size() == 1) {
            return caseInsensitiveMatches.get(0);
        }

        return null;
    }

    /**
     * For each header-to-field-name pair, an unknown header is logged as a warning and skipped. A
     * known header gets its type set from the string, and a debug line is written only when that
     * string resolved to a type.
     */
    public void mapColumnsToSourceFields(Map<String, String> iFromColumnHeaderToFieldName) {
        for (Map.Entry<String, String> columnMapping : iFromColumnHeaderToFieldName.entrySet()) {
            DataColumn lColumn = getColumnReader(columnMapping.getKey());
            if (lColumn != null) {
                lColumn.setColumnTypeFromString(columnMapping.getValue());
                if (lColumn.getColumnType() != null) {
                    MessageLogger.getInstance().writeDebug("ColumnatedDataImporter", "Mapping csv column \"" + columnMapping.getKey() + "\" to " + lColumn.getColumnType());
                }
            } else {
                MessageLogger.getInstance().writeWarning("ColumnatedDataImporter", "No column in csv with title \"" + columnMapping.getKey() + "\".");
            }
        }
    }

    public abstract ColumnatedDataImportAction<T> getImportAction();

    /**
     * Hook for subclasses to create their own DataColumn kinds. iIndex is the zero-based position
     * of the heading in the table.
     */
    protected DataColumn createDataColumn(String iName, List<String> iColumnData, int iIndex) {
        return new DataColumn(iName, iColumnData, iIndex);
    }

    /**
     * The legal list starts with null so that a column can stay unassigned. Only columns whose
     * serialized type is empty get an automatically detected type, so types already chosen are
     * kept.
     */
    @CosiConstraint
    private void updateLegalValues() {
        final Collection<ColumnDataType<?>> lLegalColumnTypes = getLegalColumnTypes();
        List<ColumnDataType<?>> lLegalValues = Lists.newArrayList();
        lLegalValues.add(null);
        lLegalValues.addAll(lLegalColumnTypes);
        lLegalValues = Collections.unmodifiableList(lLegalValues);
        for(DataColumn lColumn : getColumns()) {
            lColumn.setLegalColumnTypes(lLegalValues);
            if(lColumn.getColumnTypeAsSerializationString().isEmpty()) {
                lColumn.setColumnType(lColumn.detectInitialColumnValue(lLegalValues));
            }
        }
    }

    /**
     * Keeps exactly one ValidationConstraint for each current legal column type, adding
     * constraints for new types and detaching those whose type is no longer legal.
     */
    @SuppressWarnings("unchecked")
    private class ValidationConstraintManager extends Constraint {

        /**
         * Maps each legal type to its active validation constraint; entries are removed only when
         * a type leaves the legal set.
         */
        Map<ColumnDataType<?>, ValidationConstraint> fActiveConstraints = Maps.newHashMap();

        ValidationConstraintManager() {
            super(ColumnatedDataImporter.this, "Manage Validation Constriants on " + ColumnatedDataImporter.this.toString());
        }

        @Override
        public void run() {

            // Add new constraints before old constraints are torn down.
            for(ColumnDataType<?> lColumnType : getLegalColumnTypes()) {
                if(fActiveConstraints.get(lColumnType) == null) {
                    ValidationConstraint lNewConstraint = new ValidationConstraint(lColumnType);
                    fActiveConstraints.put(lColumnType, lNewConstraint);
                    Propagator.addConstraint(lNewConstraint);
                }
            }
            // Entries are removed through the iterator so the map can shrink while it is being
            // walked; the removed constraint is detached rather than removed from the Propagator.
            Iterator<ColumnDataType<?>> lColTypesWithConstraints = fActiveConstraints.keySet().iterator();
            while(lColTypesWithConstraints.hasNext()) {
                ColumnDataType<?> lCurrent = lColTypesWithConstraints.next();
                if(!getLegalColumnTypes().contains(lCurrent)) {
                    ValidationConstraint lToDetach = fActiveConstraints.get(lCurrent);
                    lToDetach.detach();
                    lColTypesWithConstraints.remove();
                }
            }
        }
    }

    /**
     * Runs its column type's validateColumns against the whole importer until it is detached.
     */
    @SuppressWarnings("unchecked")
    private class ValidationConstraint extends Constraint {

        private final ColumnDataType<?> fColumnType;

        /**
         * Starts false, and nothing in this class sets it back once detach has set it, so a
         * detached constraint stays inert.
         */
        private final CosiBoolean fDetached = CosiBoolean.make(false);

        public ValidationConstraint(ColumnDataType<?> iColumnType) {
            super(ColumnatedDataImporter.this, "Validate Column Selections for " + iColumnType);
            fColumnType = iColumnType;
        }

        public void detach() {
            fDetached.set(true);
        }

        @Override
        public void run() {
            if(!fDetached.get()) {
                fColumnType.validateColumns(ColumnatedDataImporter.this);
            }
        }
    }

    /**
     * Rebuilds the importer's DataColumn children from the current reader and publishes them
     * through fCurrentColumns.
     */
    private class DataColumnManagementConstraint extends Constraint {

        /**
         * Holds one column list per file name and reader key. Entries are added but never removed
         * in this class, so a returning key reuses its earlier columns and their type choices.
         */
        private final Map<ImportConfigKey, List<DataColumn>> fColumnsCache = Maps.newHashMap();

        private final CosiObject<List<DataColumn>> fCurrentColumns = new CosiObject<>(NO_COLUMNS);

        public DataColumnManagementConstraint(ColumnatedDataImporter<T> iParent) {
            super(iParent, "Manage columns on Fixed Target Importer");
        }

        public List<DataColumn> getCurrentColumns() { return fCurrentColumns.get(); }

        @Override
        public void run() {
            TableReader lReader = getReader();
            // All existing DataColumn children are removed before the new set is added, so only
            // the current file's columns stay attached.
            remove(getChildren(DataColumn.class));

            if (lReader != null && lReader.tableIsAcceptablyFormatted()) {
                ImportConfigKey lKey = new ImportConfigKey(getFileToImportAsString(), lReader);
                List<DataColumn> lCachedColumns = fColumnsCache.get(lKey);
                if (lCachedColumns == null) {
                    lCachedColumns = instantiateColumns(lReader);
                    fColumnsCache.put(lKey, lCachedColumns);
                }
                add(lCachedColumns, true);
                fCurrentColumns.set(lCachedColumns);
            } else {
                fCurrentColumns.set(NO_COLUMNS);
            }
        }

        /**
         * Builds one column per heading, passing each column its cells and its zero-based
         * position. It returns an empty list when the reader is null or badly formatted.
         */
        public List<DataColumn> instantiateColumns(TableReader iReader) {
            ImmutableList.Builder<DataColumn> lColumnListBuilder = ImmutableList.builder();
            if (iReader != null && iReader.tableIsAcceptablyFormatted()) {
                int lColumnIndex = 0;
                for (String lColumnHeading : iReader.getColumnIdentifiers()) {
                    lColumnListBuilder.add(createDataColumn(lColumnHeading, getColumnData(iReader, lColumnIndex), lColumnIndex));
                    lColumnIndex++;
                }
                return lColumnListBuilder.build();
            } else {
                return lColumnListBuilder.build();
            }
        }

        /**
         * Takes cell iColumnIndex from every row, so each row must have at least as many cells as
         * there are headings; otherwise List.get throws.
         */
        private List<String> getColumnData(Iterable<List<String>> iTable, int iColumnIndex) {
            ImmutableList.Builder<String> lData = ImmutableList.builder();
            for (List<String> lRow : iTable) {
                lData.add(lRow.get(iColumnIndex));
            }
            return lData.build();
        }
    }

    /**
     * Cache key built from the file name string and the reader. equals and hashCode both use
     * Objects helpers, so null parts compare and hash consistently.
     */
    private static class ImportConfigKey {

        private final String fFileName;

        private final TableReader fReader;

        public ImportConfigKey(String iFileName, TableReader iReader) {
            fFileName = iFileName;
            fReader = iReader;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImportConfigKey) {
                ImportConfigKey lKey = (ImportConfigKey) obj;
                return Objects.equals(lKey.fFileName, fFileName) && Objects.equals(lKey.fReader, fReader);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return Objects.hash(fFileName, fReader);
        }
    }

    /**
     * Creates a reader only when both file and format are set, and returns null otherwise or when
     * reading throws. A stream that is read but badly formatted still yields its reader, together
     * with an error diagnostic on the file field.
     */
    private final class MsaCsvReaderCalculator implements Calculator<TableReader> {

        /**
         * The same key is used to add and remove the diagnostic, so each new calculation replaces
         * the previous read error.
         */
        private static final String UNREADIBLE_DIAGNOSTIC_KEY = "Couldn't read file";

        @Override
        public TableReader calculate() {
            if (fFileName.get() != null && getFileFormat() != null) {
                TableReader lReader = getFileFormat().createReader();
                // Clears any earlier read error before this attempt, so a file that now reads
                // cleanly shows no stale diagnostic.
                fFileName.removeDiagnostic(UNREADIBLE_DIAGNOSTIC_KEY);

                // try-with-resources closes the stream whether ingesting succeeds or throws.
                try(InputStream lStream = fFileName.openStream()) {
                    lReader.ingestStream(lStream);

                    if (!lReader.tableIsAcceptablyFormatted()) {
                        DiagnosticManager.addDiagnostic(fFileName, UNREADIBLE_DIAGNOSTIC_KEY, ColumnatedDataImporter.this, Severity.ERROR, lReader.getReasonTableFormatIsWrong(), null);
                    }

                    return lReader;

                } catch (Exception e) {
                    String explain = "Tried to read " + fFileName.getValueAsString() + " and received the following exception:\n" + ExceptionStack.getStackTrace(e);
                    // An IOException's own message is shown to the user; any other exception gets
                    // a generic hint. In both cases the full stack trace goes into the
                    // diagnostic's explanation.
                    String lText = (e instanceof IOException) ? e.getMessage() : "Error Reading the selected file. Does it exist?";

                    DiagnosticManager.addDiagnostic(fFileName, UNREADIBLE_DIAGNOSTIC_KEY, ColumnatedDataImporter.this, Severity.ERROR, lText, explain);

                    return null;
                }

            } else {
                return null;
            }
        }

    }
}
