package edu.belsavel.apt.io;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.csv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * This class reads a tabular source which is in a CSV-like file format and produces an
 * iterator for use by the table source preview in the import dialog.
 *
 */
public class CsvTableReader implements TableReader {

    public static String COMMENT_CHARACTER = "#";

    private ArrayList<String> fAllRows = null;
    private final CSVReader csv;
    private String fParsingProblem = null;
    private int fColumnCount = -1;

    public CsvTableReader() {
        this(',');
    }

    public CsvTableReader(char c) {
        csv = new CSVReader(c);
    }

    public ArrayList<String> getAllRows() {
        return fAllRows;
    }

    public CSVReader getCsv() {
        return csv;
    }

    /**
     * Load data from the CSV source.  NOTE: you cannot reuse a CsvTableReader since subsequent calls to this
     * method are not permitted.
     *
     * @param iCsvTableSource the CSV table
     * @throws IOException
     */
    @Override
    public void ingestStream(InputStream iCsvTableSource) throws IOException {
        // Each reader ingests at most one stream; a second call fails with IllegalStateException
        // because fAllRows is already set.
        Preconditions.checkState(fAllRows == null, "Don't Reuse Csv Readers.");
        // The whole stream is read into memory as raw lines before any parsing, decoded with the
        // platform default charset.
        fAllRows = readReaderIntoListOfStrings(new InputStreamReader(iCsvTableSource));
        try {
            // Parsing happens here through the row iterator. A CSV parse failure comes out as an
            // IllegalArgumentException wrapping the IOException.
            computeColumnCount();
        } catch (IllegalArgumentException e) {
            // This may be a parsing exception so let's handle it as such. Clear the data, but keep
            // the exception.
            fAllRows = new ArrayList<>();
            // Only parse failures, those with an IOException cause, are kept as a reportable
            // message. Anything else is rethrown, with the rows already cleared.
            if (!(e.getCause() instanceof IOException)) {
                throw e;
            }
            // getReasonTableFormatIsWrong reports this message before any other check.
            fParsingProblem = e.getMessage();
        }
    }

    @Override
    public boolean tableIsAcceptablyFormatted() {
        return (getReasonTableFormatIsWrong() == null);
    }

    /**
     * Returns null if the table is okay, otherwise it returns a String describing the problem.
     * All returned strings should be in sentence-case and should be complete sentences.
     *
     * @return null if all is okay, otherwise return a sentence stating the problem.
     */
    @Override
    public String getReasonTableFormatIsWrong() {
        // If we've got a parsing problem, report that first.
        if (fParsingProblem != null) {
            return fParsingProblem;
        }

        if (fAllRows == null) {
            return "A CSV file hasn't been provided yet.";
        }

        // Check to make sure all rows have the same number of columns
        Integer lColumnCount = null;

        int lCurrentRow = 0;
        // Iteration skips comment and blank lines, so lCurrentRow counts data rows only, not file
        // lines.
        for (List<String> lRow : this) {
            lCurrentRow++;    // increment first so all humans users see row 1 (not row 0)
            // If we haven't started counting columns yet, then the first row we see with anything
            // in it will count as the basis for the other rows.  Otherwise, make sure the column
            // count doesn't change.
            if (lColumnCount == null) {
                lColumnCount = lRow.size();
            } else if (lColumnCount != lRow.size()) {
                return "Row #" + lCurrentRow + " has length " + lRow.size()
                        + " while the rows before it all have length " + lColumnCount + ".";
            }
        }

        // No non-comment rows were found.
        if (lColumnCount == null) {
            return "There are no data rows in the file.";
        }

        // Check the headings row.
        final Set<String> uniqueHeadings = Sets.newHashSet(getTitleRow());
        final List<String> duplicateHeadings = getTitleRow();
        for (String heading : uniqueHeadings) {
            duplicateHeadings.remove(heading);
        }

        if (!duplicateHeadings.isEmpty()) {
            return "All headings must be unique. Duplicates were " + CollectionFormatter.AND_SEPARATED.format(duplicateHeadings);
        }

        // If none of the above problems stand out, then it's "acceptably formatted".
        return null;
    }

    /**
     * The first data row sets the count. If any later row differs, or there are no data rows,
     * fColumnCount stays -1.
     */
    private void computeColumnCount() {
        int lColumnCount = -1;
        for (List<String> lRow : this) {
            if (lColumnCount == -1) {
                lColumnCount = lRow.size();
            } else if (lColumnCount != lRow.size()) {
                // Inconsistent column count
                fColumnCount = -1;
                return;
            }
        }
        fColumnCount = lColumnCount;
    }

    public int getColumnCount() {
        return fColumnCount;
    }

    /**
     * Gets the display ids for this MsaSource (column titles for all columns, often just
     * Column 1, Column 2, etc.)
     *
     * @return list of column titles
     */
    @Override
    public List<String> getColumnIdentifiers() {
        return getTitleRow();
    }

    public List<String> getTitleRow() {
        // Null only when the file had no lines at all. The format check calls this only after
        // finding a data row.
        if (fAllRows.size() == 0) {
            return null;
        }

        List<String> lBestYet = null;

        // First look through the comments (lines which start with the comment character).
        // If there is a line with the "right" number of columns in it, that line is the
        // title row.  If there isn't a good value to use as a title row, use the longest
        // commented line (with the comment char out).  If all else fails,
        // autogenerate some titles and return that.
        for (String lRow : fAllRows) {
            // Blank lines count as comments, but only zero-length ones are excluded here.
            // Whitespace-only lines are passed on unchanged.
            if (isComment(lRow) && !lRow.isEmpty()) {
                // Check to see if this is a good title row.  If so, return it.
                List<String> lCandidateTitleRow;
                try {
                    // Row number 0 because comment lines are not numbered as data rows.
                    lCandidateTitleRow = csv.getFieldArrayFromLine(stripCommentCharacter(lRow), 0);
                } catch (IOException e) {
                    // A commented line that fails to parse ends the search; the best candidate
                    // found so far is still used.
                    break;
                }

                // Matches the column count, return it.
                if (lCandidateTitleRow.size() == fColumnCount) {
                    return lCandidateTitleRow;
                }

                // If we have something which is shorter than what we would ideally want,
                // but longer than any other commented out thing we've seen, save it and keep
                // looking
                if (lBestYet == null || lBestYet.size() < lCandidateTitleRow.size()) {
                    lBestYet = lCandidateTitleRow;
                }

                // Otherwise this thing is too short or we've already seen something "better",
                // forget it and keep looking.
            }
        }

        // If we made it to here, none of the rows was a "good" candidate to be a title row.
        // That is, we didn't find a commented row with exactly the right number of columns
        // in it.  If one of the commented out rows had content in it, just use that.
        if (lBestYet == null) {
            lBestYet = Lists.newArrayList();
        }

        // Remove special-case stuff from the title row.
        lBestYet.removeIf(String::isEmpty);

        // Make sure there's a title for each column.
        int i = 0;
        // Generated names skip any already present. E.g. [Column 1, x] with 4 columns skips
        // "Column 1" and adds "Column 2" and "Column 3".
        while (lBestYet.size() < fColumnCount) {
            i++;
            String lPossibleTitle = "Column " + i;
            if (!lBestYet.contains(lPossibleTitle)) {
                lBestYet.add(lPossibleTitle);
            }
        }

        // A candidate longer than the column count is truncated to it.
        return lBestYet.subList(0, fColumnCount);
    }

    /**
     * Strips the comment character from the beginning of the line.
     *
     * @param iCommentedLine
     * @return the line without the comment character (or the line unchanged if it is blank)
     */
    protected String stripCommentCharacter(String iCommentedLine) {
        Preconditions.checkArgument(isComment(iCommentedLine));

        if (iCommentedLine.trim().isEmpty()) {
            return iCommentedLine;
        } else {
            // Take out the comment character, the spaces that surround the characters of the
            // comment.
            return iCommentedLine.substring(1).trim();
        }
    }

    @Override
    public ListIterator<List<String>> iterator() {
        // Iterating before ingestStream fails here.
        Preconditions.checkNotNull(fAllRows);
        return new MsaSourceIterator();
    }

    /**
     * Need to test whether we should really ignore the line, here, i.e., whether
     * the whole line is a comment or if it has content, as well.
     *
     * @param iPossibleComment candidate comment line
     * @return true if the line begins with the comment character or if the line is empty
     */
    protected boolean isComment(String iPossibleComment) {
        // Blank lines count as comments.
        return (iPossibleComment.startsWith(COMMENT_CHARACTER) || iPossibleComment.trim().isEmpty());
    }

    /**
     * Reads a {@link Reader} into a ArrayList&lt;String&gt; by lines.
     *
     * @param iReader The reader to read
     * @return an Array of {@link String} of lines
     * @throws java.io.IOException
     */
    public ArrayList<String> readReaderIntoListOfStrings(Reader iReader) throws IOException {
        BufferedReader lReader = new BufferedReader(iReader);
        ArrayList<String> lLines = new ArrayList<>();
        String lLine;
        while ((lLine = lReader.readLine()) != null) {
            lLines.add(lLine);
        }

        return lLines;
    }

    /**
     * This iterator depends on the row string from the CSVReader to produce the ArrayList
     * of column values.  It throws an IllegalArgumentException if there are any
     * IO problems parsing the data and always trusts those rows to have
     * the correct number of items in them.
     */
    private class MsaSourceIterator implements ListIterator<List<String>> {

        private ListIterator<String> fRowIterator;
        int fRowNumber = 0;

        private MsaSourceIterator() {
            fRowIterator = Preconditions.checkNotNull(fAllRows).listIterator();
        }

        @Override
        public boolean hasNext() {
            // Looks ahead past comment lines by recursion and steps back after each look, so the
            // cursor is left unchanged. Recursion depth equals the run of consecutive comment
            // lines.
            if (Preconditions.checkNotNull(fRowIterator).hasNext()) {
                String lNext = fRowIterator.next();
                if (isComment(lNext)) {
                    boolean lHasNext = hasNext();
                    // Put it back so that next call can pick it up.
                    fRowIterator.previous();
                    return lHasNext;
                } else {
                    fRowIterator.previous();
                    return true;
                }
            } else {
                return false;
            }
        }

        @Override
        public List<String> next() {
            // If only comment lines remain, the underlying iterator throws NoSuchElementException;
            // callers must check hasNext first.
            String thisRow = Preconditions.checkNotNull(fRowIterator).next();

            // Skip over comments.
            while (isComment(thisRow)) {
                // Comment lines are counted too, so fRowNumber is the 1-based file line of the
                // returned row, e.g. "#h" then "1,2" gives 2.
                fRowNumber++;
                thisRow = fRowIterator.next();
            }
            fRowNumber++;

            // Parse the row into columns.  Throw an IllegalArgumentException if it doesn't
            // parse correctly.
            try {
                return csv.getFieldArrayFromLine(thisRow, fRowNumber);
            } catch (IOException e) {
                // Iterator.next cannot throw IOException. ingestStream depends on the cause being
                // kept so it can tell parse failures apart.
                throw new IllegalArgumentException(e.getMessage(), e);    // NOSONAR
            }
        }

        @Override
        public int previousIndex() {
            // Returns the row number of the last returned element, not the decremented
            // iterator index.
            return fRowNumber;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException( "This method has not been implemented." );
        }

        @Override
        public void add( final List<String> o ) {
            throw new UnsupportedOperationException( "This method has not been implemented." );
        }

        @Override
        public boolean hasPrevious() {
            throw new UnsupportedOperationException( "This method has not been implemented." );
        }

        @Override
        public int nextIndex() {
            throw new UnsupportedOperationException( "This method has not been implemented." );
        }

        @Override
        public List<String> previous() {
            throw new UnsupportedOperationException( "This method has not been implemented." );
        }

        @Override
        public void set( final List<String> o ) {
            throw new UnsupportedOperationException( "This method has not been implemented." );
        }

        @Override
        public String toString() {
            // Lists only the non-comment rows that parse to the expected column count.

            List<String> lRealRows = Lists.newArrayList();
            // Counts every file line, matching the numbering used by next.
            int lRowNumber = 1;   // Matching the MSA source model, we're 1-indexed
            for (String lCandidateRow : fAllRows) {
                try {
                    // Rows with a different field count, or that fail to parse, are left out.
                    if (!isComment(lCandidateRow) && csv.getFieldArrayFromLine(lCandidateRow, lRowNumber).size() == fColumnCount) {
                        lRealRows.add(lCandidateRow);
                    }
                } catch (IOException e) {
                    // Nothing to do here, the bad rows don't need to be in this list.
                }
                lRowNumber++;
            }
            return lRealRows.toString();
        }
    }
}
