package edu.belsavel.utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers for reports and labels: fixed-width columns, line wrapping, plural forms and
 * template substitution.
 */
public final class StringUtils {

    /** %p, %2p, %p[one|many]: the plural marker read by {@link #pluralize}. */
    private static final Pattern PLURAL = Pattern.compile("%(\\d*)p(?:\\[([^|\\]]*)\\|([^\\]]*)\\])?");

    /** Any other format specifier, to count the arguments that come before a plural marker. */
    private static final Pattern SPECIFIER = Pattern.compile("%(\\d+\\$)?[-#+ 0,(<]*\\d*(\\.\\d+)?[a-zA-Z%]");

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String iString) {
        return iString == null || iString.isEmpty();
    }

    /**
     * Wraps each text into its column and lays the columns side by side. Column i is iWidths[i]
     * characters wide; a text longer than its width continues on the following lines of the same
     * column. Every line ends with a newline.
     */
    public static StringBuffer getColumnatedStrings(String[] iEntries, int[] iWidths) {
        List<Vector<String>> lColumns = new ArrayList<>();
        int lLines = 1;
        for (int i = 0; i < iEntries.length; i++) {
            Vector<String> lColumn = breakLine(iEntries[i] == null ? "" : iEntries[i], iWidths[i], true);
            lColumns.add(lColumn);
            lLines = Math.max(lLines, lColumn.size());
        }
        StringBuffer lResult = new StringBuffer();
        for (int lLine = 0; lLine < lLines; lLine++) {
            StringBuilder lRow = new StringBuilder();
            for (int i = 0; i < lColumns.size(); i++) {
                Vector<String> lColumn = lColumns.get(i);
                String lCell = lLine < lColumn.size() ? lColumn.get(lLine) : "";
                lRow.append(lCell);
                for (int lPad = lCell.length(); lPad < iWidths[i]; lPad++) {
                    lRow.append(' ');
                }
            }
            // Trailing blanks of the last columns are dropped.
            int lEnd = lRow.length();
            while (lEnd > 0 && lRow.charAt(lEnd - 1) == ' ') {
                lEnd--;
            }
            lResult.append(lRow, 0, lEnd).append('\n');
        }
        return lResult;
    }

    /**
     * Wraps the text at blanks into lines of at most iWidth characters. A word longer than the
     * width stays whole on its own line. Line breaks in the text are kept.
     */
    public static Vector<String> breakLine(String iText, int iWidth) {
        return breakLine(iText, iWidth, false);
    }

    private static Vector<String> breakLine(String iText, int iWidth, boolean iCutWords) {
        Vector<String> lLines = new Vector<>();
        for (String lParagraph : iText.split("\r?\n", -1)) {
            StringBuilder lLine = new StringBuilder();
            for (String lWord : lParagraph.trim().split("\\s+")) {
                if (lWord.isEmpty()) {
                    continue;
                }
                if (lLine.length() > 0 && lLine.length() + 1 + lWord.length() > iWidth) {
                    lLines.add(lLine.toString());
                    lLine.setLength(0);
                }
                while (iCutWords && lLine.length() == 0 && lWord.length() > iWidth && iWidth > 0) {
                    lLines.add(lWord.substring(0, iWidth));
                    lWord = lWord.substring(iWidth);
                }
                if (lLine.length() > 0) {
                    lLine.append(' ');
                }
                lLine.append(lWord);
            }
            lLines.add(lLine.toString());
        }
        return lLines;
    }

    /**
     * String.format with plural markers. "%p" stands for "s" when the number it refers to is not 1,
     * else for nothing; "%p[one|many]" chooses between the two words given. The number is the
     * argument of the specifier just before the marker, or, in "%2p", the second argument.
     * Example: pluralize("%s: %d page%2p", "file", 3) gives "file: 3 pages".
     */
    public static String pluralize(String iFormat, Object... iArgs) {
        StringBuilder lFormat = new StringBuilder();
        Matcher lMatcher = PLURAL.matcher(iFormat);
        int lLast = 0;
        while (lMatcher.find()) {
            String lBefore = iFormat.substring(lLast, lMatcher.start());
            lFormat.append(lBefore);
            int lIndex;
            if (lMatcher.group(1).isEmpty()) {
                lIndex = countArguments(iFormat.substring(0, lMatcher.start())) - 1;
            } else {
                lIndex = Integer.parseInt(lMatcher.group(1)) - 1;
            }
            boolean lOne = lIndex >= 0 && lIndex < iArgs.length && iArgs[lIndex] instanceof Number
                    && ((Number) iArgs[lIndex]).doubleValue() == 1.0;
            String lSingular = lMatcher.group(2) == null ? "" : lMatcher.group(2);
            String lPlural = lMatcher.group(3) == null ? "s" : lMatcher.group(3);
            lFormat.append((lOne ? lSingular : lPlural).replace("%", "%%"));
            lLast = lMatcher.end();
        }
        lFormat.append(iFormat.substring(lLast));
        return String.format(lFormat.toString(), iArgs);
    }

    private static int countArguments(String iFormat) {
        int lCount = 0;
        Matcher lMatcher = SPECIFIER.matcher(iFormat);
        while (lMatcher.find()) {
            char lConversion = iFormat.charAt(lMatcher.end() - 1);
            if (lConversion != '%' && lConversion != 'n' && lConversion != 'p') {
                lCount++;
            }
        }
        return lCount;
    }

    /** Replaces every occurrence of each key of the map in the text by its value. */
    public static String replace(Map<String, String> iReplacements, String iText) {
        String lResult = iText;
        for (Map.Entry<String, String> lEntry : iReplacements.entrySet()) {
            lResult = lResult.replace(lEntry.getKey(), lEntry.getValue());
        }
        return lResult;
    }

    /** "before start" gives "Before Start": the first letter of each word is made upper case. */
    public static String capitalizeEachWord(String iText) {
        StringBuilder lResult = new StringBuilder(iText.length());
        boolean lStart = true;
        for (char lChar : iText.toCharArray()) {
            lResult.append(lStart ? Character.toUpperCase(lChar) : lChar);
            lStart = Character.isWhitespace(lChar);
        }
        return lResult.toString();
    }

    /** The text cut to at most iLength characters; null stays null. */
    public static String truncate(String iText, int iLength) {
        return iText == null || iText.length() <= iLength ? iText : iText.substring(0, iLength);
    }

    /** The text without its HTML tags, e.g. "&lt;html&gt;&lt;b&gt;Save&lt;/b&gt;" gives "Save". */
    public static String stripHTML(String iText) {
        return iText == null ? null : iText.replaceAll("<[^>]*>", "").trim();
    }
}
