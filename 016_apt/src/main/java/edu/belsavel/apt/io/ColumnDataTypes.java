/*
 * Holds the concrete column types used by columnated data import, along with the predefined
 * instances for target tables. Each nested type supplies only parseProtected, while the base class
 * handles blank cells, name matching and column validation. The angle types try every coordinate
 * separator style and accept a cell only when all successful readings agree. The target-name type
 * adds checks for repeated names and for names already present in the proposal.
 */
package edu.belsavel.apt.io;

import com.google.common.collect.Sets;

import edu.belsavel.apt.model.ProperMotion;
import edu.belsavel.apt.model.Target;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ColumnDataTypes {
    /**
     * Only nested types and constants live here, so the class is never instantiated.
     */
    private ColumnDataTypes() { }

    public static class EnumColumnDataType<T extends Enum<T>> extends AbstractColumnDataType<T> {

        private final Collection<T> fPossibleValues;

        public EnumColumnDataType(String iName, boolean iMustSelect, boolean iMustBeUniquelySelected, T[] iPossibleValues, String ... iAlternateNames) {
            super(iName, iMustSelect, iMustBeUniquelySelected, iAlternateNames);
            fPossibleValues = Arrays.asList(iPossibleValues);
        }

        public EnumColumnDataType(String iName, boolean iMustSelect, boolean iMustBeUniquelySelected, Collection<T> iPossibleValues, String... iAlternateNames) {
            super(iName, iMustSelect, iMustBeUniquelySelected, iAlternateNames);
            // The collection is stored as passed, so later changes to the caller's collection
            // change which values parse.
            fPossibleValues = iPossibleValues;
        }



        @Override
        public T parseProtected(String iToParse) throws IllegalArgumentException {
            // Matching uses each value's toString, ignoring case, and the first match wins. An
            // input with no match throws, and the base parse wraps that exception with the column
            // name.
            return fPossibleValues.stream()
                                  .filter(enumVal -> enumVal.toString().equalsIgnoreCase(iToParse))
                                  .findFirst()
                                  .orElseThrow(() -> new IllegalArgumentException(iToParse + " isn't a legal " + nameForUser()));
        }
    }

    public static class StringColumnDataType extends AbstractColumnDataType<String>{

        public StringColumnDataType(String iName, boolean iMustSelect, boolean iMustBeUniquelySelected, String... iAlternateNames) {
            super(iName, iMustSelect, iMustBeUniquelySelected, iAlternateNames);
        }

        @Override
        public String parseProtected(String iToParse) throws IllegalArgumentException {
            // Non-blank text is returned unchanged, including any surrounding whitespace.
            return iToParse;
        }
    }

    public static class IntegerColumnDataType extends AbstractColumnDataType<Integer> {

        public IntegerColumnDataType(String iName, boolean iMustSelect, boolean iMustBeUniquelySelected, String... iAlternateNames) {
            super(iName, iMustSelect, iMustBeUniquelySelected, iAlternateNames);
        }

        @Override
        public Integer parseProtected(String iToParse) throws IllegalArgumentException {
            try {
                // Integer.valueOf does not trim input and rejects fractions and out-of-range
                // values, so " 7", "1.5" and "3000000000" all become IllegalArgumentException.
                return Integer.valueOf(iToParse);
            } catch (NumberFormatException e){
                throw new IllegalArgumentException("Can't convert " + iToParse + " to a number.", e);
            }
        }
    }

    public static class DoubleColumnDataType extends AbstractColumnDataType<Double>{

        public DoubleColumnDataType(String iName, boolean iMustSelect, boolean iMustBeUniquelySelected, String... iAlternateNames) {
            super(iName, iMustSelect, iMustBeUniquelySelected, iAlternateNames);
        }

        @Override
        public Double parseProtected(String iToParse) throws IllegalArgumentException{
            try {
                // Double.valueOf trims whitespace and accepts forms such as "1e3", "NaN" and
                // "Infinity".
                return Double.valueOf(iToParse);
            } catch (NumberFormatException e){
                throw new IllegalArgumentException("Can't convert " + iToParse + " to a number.", e);
            }
        }
    }

    public static class BooleanColumnDataType extends AbstractColumnDataType<Boolean> {
        public BooleanColumnDataType(String iName, boolean iMustSelect, boolean iMustBeUniquelySelected, String... iAlternateNames) {
            super(iName, iMustSelect, iMustBeUniquelySelected, iAlternateNames);
        }

        @Override
        public Boolean parseProtected(String iToParse) throws IllegalArgumentException {
            // The text is trimmed, so " Yes " parses as true; "1" and "0" are compared exactly.
            String lToParse = iToParse.trim();
            if ("true".equalsIgnoreCase(lToParse) || "yes".equalsIgnoreCase(lToParse) || "1".equals(lToParse))
                return true;
            else if ("false".equalsIgnoreCase(lToParse) || "no".equalsIgnoreCase(lToParse) || "0".equals(lToParse))
                return false;
            else
                throw new IllegalArgumentException(String.format("Cannot parse %s as a boolean", lToParse));
        }
    }

    private static abstract class AstroAngleColumnDataType extends AbstractColumnDataType<Angle> {

        public AstroAngleColumnDataType(String iName, String ... iAlternateNames) {
            // Angle columns are always required and may be selected for only one column.
            super(iName, true, true, iAlternateNames);
        }

        @Override
        public Angle parseProtected(String iToParse) throws IllegalArgumentException {
            Angle lFound = null;
            boolean lHadProblem = false;
            for (Coords.SeparatorStyle lStyle : Coords.SeparatorStyle.values()) {
                try {
                    Angle lGotten = convertToAngle(iToParse, lStyle);
                    // The first successful reading is kept, and any later reading that differs
                    // from it marks the cell as ambiguous.
                    if (lFound == null)
                        lFound = lGotten;
                    else if (!lFound.equals(lGotten))
                        lHadProblem = true;
                } catch (Exception e) {
                    // A style that cannot read the text is skipped rather than treated as a
                    // failure.
                    continue;
                }
            }
            // The cell parses only if at least one style succeeded and every successful style gave
            // the same angle; otherwise it is reported as unparsable.
            if (!lHadProblem && lFound != null)
                return lFound;
            else
                throw new IllegalArgumentException("Couldn't parse " + iToParse + " to a " + this);
        }

        public abstract Angle convertToAngle(String iToParse, Coords.SeparatorStyle lStyle);
    }

    /**
     * Because of the leading and trailing .*, this matches any text containing whitespace, a colon
     * or a letter. For example, "12:30:00" goes to the sexagesimal parsers, while "187.5" is read
     * as plain degrees.
     */
    private static final Pattern RA_DEC_PATTERN = Pattern.compile(".*[\\s\\:a-zA-Z].*");

    public static final String TARGET_NAME_STR = "Name in the Proposal";

    public static class TargetNameColumnDataType extends  StringColumnDataType {

        private static final String NAME_DIAGNOSTIC = "Target with this Number already in proposal";
        private static final String NAME_DIAGNOSTIC_TEXT = "The proposal already contains some of these targets.";

        private static final String TWO_OF_SAME_NAME_DIAGNOSTIC = "Two entries have the same name";
        private static final String TWO_OF_SAME_NAME_DIAGNOSTIC_TEXT = "The same name occurs twice in this column. All targets must have unique names.";

        public TargetNameColumnDataType(String iName, boolean iMustSelect, boolean iMustBeUniquelySelected, String... iAlternateNames) {
            super(iName, iMustSelect, iMustBeUniquelySelected, iAlternateNames);
        }


        @Override
        public void validateColumns(ColumnatedDataImporter<?> iImporter) {
            // The base validation runs first, adding its generic selection and parsing
            // diagnostics, before the name-specific checks.
            super.validateColumns(iImporter);

            // These diagnostics are cleared on every column, so a column that no longer has this
            // type does not keep a stale warning.
            for (DataColumn lColToClear : iImporter.getColumns()) {
                lColToClear.removeDiagnostic(NAME_DIAGNOSTIC);
                lColToClear.removeDiagnostic(TWO_OF_SAME_NAME_DIAGNOSTIC);
            }

            List<DataColumn> lColumns = iImporter.getColumns(this);
            // The name checks need exactly one name column; with zero or several there is no
            // single column to check.
            if (lColumns.size() != 1)
                return;

            DataColumn lColumn = lColumns.get(0);
            Set<String> lColumnDataName = Sets.newHashSet();
            for(String lRow :lColumn.getColumnData()){
                try {
                    // Names are upper-cased, so "M31" and "m31" count as repeats. Blank cells
                    // parse to null, and the set also holds null, so a second blank cell counts as
                    // a repeat too.
                    if (!lColumnDataName.add(upcase(parse(lColumn, lRow)))){
                        DiagnosticManager.ensureDiagnostic(lColumn, TWO_OF_SAME_NAME_DIAGNOSTIC,"", Severity.ERROR, TWO_OF_SAME_NAME_DIAGNOSTIC_TEXT, null, true);
                    }
                } catch (IllegalArgumentException e) {
                    // Fine - we'll never get here when we're checking this in a previous step.
                }
            }
            boolean lEnsureDiagnostic = false;
            // The set holds every name from the column, so any existing target in the parent whose
            // upper-cased name appears in it triggers the warning.
            for(Target lTarget : iImporter.getParent().getChildren(Target.class)){
                if (lColumnDataName.contains(upcase(lTarget.getName()))) {
                    lEnsureDiagnostic = true;
                    break;
                }
            }
            // The last argument decides whether the warning is present, so when no clash is found
            // the column is left without it.
            DiagnosticManager.ensureDiagnostic(lColumn, NAME_DIAGNOSTIC,"", Severity.WARNING, NAME_DIAGNOSTIC_TEXT, null, lEnsureDiagnostic);
        }

        private String upcase(String iToUpcase){
            // A null value is passed through unchanged, so blank cells and unnamed targets do not
            // throw here.
            return iToUpcase == null ? iToUpcase : iToUpcase.toUpperCase();
        }
    }

    /**
     * The source requires everything be filled in. This can't be blank.
     */
    public static final ColumnDataType<String> TARGET_NAME = new TargetNameColumnDataType(TARGET_NAME_STR, true, true, "Target Name", "Name", "Object");

    public static final String ARCHIVE_NAME_STR = "Name for the Archive";
    public static final ColumnDataType<String> ARCHIVE_NAME = new StringColumnDataType(ARCHIVE_NAME_STR, false, true, "Archive");
    public static final ColumnDataType<String> CATEGORY = new StringColumnDataType("Category", false, true);

    /**
     * The description columns are optional and may each be chosen for only one column.
     */
    public static final ColumnDataType<String> DESCRIPTION1 = new StringColumnDataType("Description 1", false, true);
    public static final ColumnDataType<String> DESCRIPTION2 = new StringColumnDataType("Description 2", false, true);
    public static final ColumnDataType<String> DESCRIPTION3 = new StringColumnDataType("Description 3", false, true);
    public static final ColumnDataType<String> DESCRIPTION4 = new StringColumnDataType("Description 4", false, true);
    public static final ColumnDataType<String> DESCRIPTION5 = new StringColumnDataType("Description 5", false, true);
    /**
     * Every ID cell must be filled and distinct. In base validation, a blank cell raises an error
     * and a repeated value, such as in 1, 2, 2, raises a warning.
     */
    public static final ColumnDataType<Integer> ID = new IntegerColumnDataType("ID", false, true) {
        @Override
        public boolean allowsEmpty(){ return false; }
        @Override
        public boolean allowsDuplicates(){ return false; }
    };

    public static final ColumnDataType<Double> RAUNC = new DoubleColumnDataType("RA Uncertainty", false, true);
    public static final ColumnDataType<Double> DECUNC = new DoubleColumnDataType("DEC Uncertainty", false, true);
    public static final ColumnDataType<String> REF_FRAME = new StringColumnDataType("Reference Frame", false, true);
    /**
     * Alternate names are compared after removing spaces, underscores, parentheses and other
     * ignored punctuation, so a header such as "proper_motion_ra" also matches.
     */
    public static final ColumnDataType<Double> RA_PROPER_MOTION_SCALAR = new DoubleColumnDataType("RA PM", false, true, "Proper Motion (RA)", "PM RA");
    /**
     * Unit cells are parsed by the enum's toString, ignoring case.
     */
    public static final ColumnDataType<ProperMotion.RaUnits> RA_PROPER_MOTION_UNITS
            = new EnumColumnDataType<>("RA PM units", false, true, ProperMotion.RaUnits.values());
    public static final ColumnDataType<Double> DEC_PROPER_MOTION_SCALAR = new DoubleColumnDataType("Dec PM", false, true, "Proper Motion (Dec)", "PM Dec");
    public static final ColumnDataType<ProperMotion.DecUnits> DEC_PROPER_MOTION_UNITS
            = new EnumColumnDataType<>("Dec PM units", false, true, ProperMotion.DecUnits.values());
    public static final ColumnDataType<Double> EPOCH = new DoubleColumnDataType("Epoch", false, true);
    public static final ColumnDataType<Double> PARALLAX = new DoubleColumnDataType("Annual Parallax", false, true, "Parallax");
    public static final ColumnDataType<Double> RADIUS = new DoubleColumnDataType("Radius", false, true);
    public static final ColumnDataType<String> COMMENTS = new StringColumnDataType("Comments", false, true);

    public static final String RA_NAME = "RA";
    public static final String DEC_NAME = "DEC";
    /**
     * Text containing a separator or letter is read as right ascension in the given style;
     * otherwise it is read as decimal degrees.
     */
    public static final ColumnDataType<Angle> RA_TYPE = new AstroAngleColumnDataType(RA_NAME, "Right Ascension") {
        @Override
        public Angle convertToAngle(String iToParse, Coords.SeparatorStyle lStyle){
            if (iToParse != null && RA_DEC_PATTERN.matcher(iToParse).find())
                return Coords.raFromString(lStyle, iToParse);
            else
                return Angle.degrees(Double.parseDouble(iToParse));
        }
    };
    /**
     * Declination follows the same split as RA, but uses the declination string parser for
     * sexagesimal text.
     */
    public static final ColumnDataType<Angle> DEC_TYPE = new AstroAngleColumnDataType(DEC_NAME, "Declination") {
        @Override
        public Angle convertToAngle(String iToParse, Coords.SeparatorStyle lStyle){
            if (iToParse != null && RA_DEC_PATTERN.matcher(iToParse).find())
                return Coords.decFromString(lStyle, iToParse);
            else
                return Angle.degrees(Double.parseDouble(iToParse));
        }
    };
}
