package edu.belsavel.apt.io;

import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implements the ColumnDataType for a set of columns that need the same validation and parsing rules.
 * <p>
 *     This assumes that the column will be blank for elements where there is no data so avoids trying to parse blank
 *     entries.
 * </p>
 * @param <T> The class (or subclass) that parsing a column will generate.
 */
public abstract class AbstractColumnDataType<T> implements ColumnDataType<T> {

    // The characters we'll actively ignore in matching labels, e.g. target name matches Target_Name.
    private static final List<String> PUNCTUATION_TO_IGNORE = List.of(" ", "_", ".", "/", "-", ",", "\\", "(", ")", "\t");

    // True if we don't support more one than this type of column.
    private final boolean fMustBeUniquelySelected;
    // True if the user must pick a column of this type.
    private final boolean fMustSelect;
    // The name of the column that is known to work, as displayed in the UI.
    private final String fName;

    // The list of names that should map to this column. Names are normalized, so target name would be targetname
    private final List<String> fColumnNamesForMatch;

    /**
     * The display name is itself a match candidate. All candidates are stored normalized with case
     * kept, e.g. "Target Name" becomes "TargetName".
     */
    protected AbstractColumnDataType(String iName, boolean iMustSelect, boolean iMustBeUniquelySelected, String... iAlternateNames) {
        fName = iName;
        fMustSelect = iMustSelect;
        fMustBeUniquelySelected = iMustBeUniquelySelected;
        fColumnNamesForMatch = Stream.concat(Stream.of(iName), Arrays.stream(iAlternateNames))
                                     .map(AbstractColumnDataType::normalizeForMatching)
                                     .collect(Collectors.toList());
    }

    @Override
    public String nameForUser() {
        return fName;
    }



    /**
     * {@inheritDoc}
     * <p>
     * First, it ensures that if a row can't be parsed as this type that the error diagnostic is added on the column to
     * describe this situation, with the exception that the column is allowed to fail to parse as the type if atleast
     * one row parses.
     * <p>
     * For example, if every value in a column can be parsed as an Integer then it is a problem if one is empty. If some
     * can't be parsed, but at least one can, then this is acceptable but the user may wish to change.
     * <p>
     * This method then validates the remaining rows to ensure they meet the {@link #isValid(Object)}. For example,
     * a Latitude needs to be between -90 and 90.
     */
    @Override
    public void validateColumns(ColumnatedDataImporter<?> iToValidate) {
        List<DataColumn> lPicked = iToValidate.getColumns(this);
        boolean lTypeIsSelected = lPicked.size() > 0;
        // Only a required type with no column picked gets the error; the last argument clears it
        // otherwise.
        boolean lColumnIsRequiredButUnselected = fMustSelect && !lTypeIsSelected;
        DiagnosticManager.ensureDiagnostic(iToValidate, this, "", Severity.ERROR, this + " must be selected.", null,
                                           lColumnIsRequiredButUnselected);

        // The key carries this type's name, so each type adds and removes only its own parsing
        // diagnostic on a column.
        final String lRowParsingKey = "Unparsable Row " + this;

        // Clear the parsing diagnostics of all columns
        for (DataColumn lColumn : iToValidate.getColumns()) {
            lColumn.removeDiagnostic(lRowParsingKey);
            if (lColumn.getColumnType() == null) {
                lColumn.removeDiagnostic(CosiFieldDiagnosticText.CANT_DUPLICATE_COLUMN_TYPE);
            }

        }

        for (DataColumn lColumn : lPicked) {
            // With two or more picked columns every one of them gets the error, not just the later
            // ones.
            boolean lTypePickedMoreThanOnce = lPicked.size() > 1;
            DiagnosticManager.ensureDiagnostic(lColumn, CosiFieldDiagnosticText.CANT_DUPLICATE_COLUMN_TYPE, "",
                                               Severity.ERROR,
                                               fMustBeUniquelySelected && lTypePickedMoreThanOnce, this,
                                               "is selected for multiple columns.");

            boolean lUnparsableEntryFound = false;
            boolean lAtLeastOneRowCouldBeParsed = false;
            boolean lEmptyEntryFound = false;
            boolean lInvalidValueFound = false;
            boolean lDuplicateFound = false;
            // Per column. Because blank cells parse to null, two blanks count as duplicates when
            // empties are allowed and duplicates are not.
            Set<T> lValues = new HashSet<>();

            for (String lEntry : lColumn.getColumnData()) {
                try {
                    // Blank cells return null without throwing. When empties are allowed, isValid
                    // and the duplicate set receive that null.
                    T lValue = parse(lColumn, lEntry);
                    // Sometimes it is okay for some elements to be blank but for a lot of things (e.g. ID) all
                    // elements must have something.
                    if (!allowsEmpty() && lValue == null)
                        lEmptyEntryFound = true;
                    // Sometimes we can parse the entry for this column, but it isn't valid so the user might want to
                    // re-work the file. Track this to give an appropriate diagnostic.
                    else if (!isValid(lValue))
                        lInvalidValueFound = true;
                    else if (!allowsDuplicates() && !lValues.add(lValue))
                        lDuplicateFound = true;
                    // Reached for every row that does not throw, including empty, invalid or
                    // duplicate ones.
                    lAtLeastOneRowCouldBeParsed = true;
                } catch (IllegalArgumentException e) {
                    lUnparsableEntryFound = true;
                }
                // Both parsable and unparsable rows have been seen, so checking further rows changes nothing.
                if (lUnparsableEntryFound && lAtLeastOneRowCouldBeParsed)
                    break;
            }
            // A column gets at most one message under the row key, in this priority: empty,
            // invalid, duplicate, partly unparsable, nothing parsed. The flags cover only rows
            // read before the early break. A column with no rows reaches the last branch with a
            // false condition, so no error is raised.
            if (lEmptyEntryFound)
                DiagnosticManager.ensureDiagnostic(lColumn, lRowParsingKey, "",
                                                   Severity.ERROR,
                                                   String.format("Some of the data in %s is empty.", lColumn.getColumnName()),
                                                   null,
                                                   lEmptyEntryFound);
            else if (lInvalidValueFound)
                DiagnosticManager.ensureDiagnostic(lColumn, lRowParsingKey, "",
                                                   Severity.WARNING,
                                                   isValidDescription(),
                                                   null,
                                                   lInvalidValueFound);
            else if (lDuplicateFound)
                DiagnosticManager.ensureDiagnostic(lColumn, lRowParsingKey, "",
                                                   Severity.WARNING,
                                                   String.format("Duplicates %ss found in %s.", this, lColumn.getColumnName()),
                                                   null,
                                                   lDuplicateFound);
            else if (lAtLeastOneRowCouldBeParsed)
                DiagnosticManager.ensureDiagnostic(lColumn, lRowParsingKey, "",
                                                   Severity.WARNING,
                                                   String.format("Some of the data in %s can't be parsed as a %s.", lColumn.getColumnName(), this),
                                                   null,
                                                   lUnparsableEntryFound);
            else DiagnosticManager.ensureDiagnostic(lColumn, lRowParsingKey, "",
                                                    Severity.ERROR,
                                                    String.format("None of the data in %s could be identified as a %s.", lColumn.getColumnName(), this),
                                                    null,
                                                    lUnparsableEntryFound);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implements and then displays nameForUser. If this type should display a different value as a name the
     * sub-classes should override default {@link Object#toString()}
     */
    @Override
    public String toString() {
        return nameForUser();
    }

    @Override
    public final T parse(DataColumn iColumn, String iToParse) throws IllegalArgumentException {
        // parseProtected is never given null or empty text.
        if (StringUtils.isNullOrEmpty(iToParse))
            return null;
        else {
            try {
                return parseProtected(iToParse);
            } catch (IllegalArgumentException e) {
                // Rewrapped so the message names the column and value; the parser's exception is
                // kept as the cause.
                throw new IllegalArgumentException("The column named \"" + iColumn.getColumnName()
                                                    + "\" contained the value " + iToParse
                                                    + " which does not appear to be a " + nameForUser() + ".", e);
            }
        }
    }

    /**
     * Generates an object of the desired template from the string version of the data.
     * <p>
     *     This will only be called for non-blank Strings. Empty fields are handled by the friend parse method so
     *     if the parse method isn't able to generate an empty object for an empty string you won't get the expected
     *     behavior.
     * </p>
     * @param iToParse The string to attempt to parse.
     * @return An object parsed from the string.
     * @throws IllegalArgumentException Thrown when the columnData entry couldn't be parsed as this type.
     */
    protected abstract T parseProtected(String iToParse) throws IllegalArgumentException;

    @Override
    public boolean matches(DataColumn iColumn) {
        return matchesName(iColumn.getColumnName());
    }

    public boolean matchesName(String iName) {
        // We normalize the column name before checking if it matches one we anticipate.
        String lNormalizedColumnName = normalizeForMatching(iName);
        for (String lToMatchAgainst : fColumnNamesForMatch) {
            // Both sides are normalized, but case is kept, so the comparison ignores case.
            if (lToMatchAgainst.equalsIgnoreCase(lNormalizedColumnName))
                return true;
        }
        return false;
    }


    /**
     * Null becomes "". Each listed character is removed wherever it occurs, e.g. "RA PM (units)"
     * becomes "RAPMunits". Pattern.quote is required because ".", "\\", "(" and ")" are regex
     * metacharacters.
     */
    private static String normalizeForMatching(String iToNormalize) {
        if (iToNormalize == null)
            return "";
        String lNormalized = iToNormalize;
        for (String lCurrentPunct : PUNCTUATION_TO_IGNORE) {
            lNormalized = lNormalized.replaceAll(Pattern.quote(lCurrentPunct), "");
        }
        return lNormalized;
    }
}
