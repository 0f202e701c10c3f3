package edu.belsavel.utilities.diagnostics;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DiagnosticViews {

    /**
     * Characters per line when withHtmlLineBreaks wraps tooltip entries; markup does not count
     * toward it.
     */
    public static final int MAX_TOOLTIP_CHAR_WIDTH = 100;

    public enum DiagnosticPrinter {

        AS_STRING {
            @Override
            String print(Diagnostic printThis) {
                // The text is passed through stripHTML, then convertToHTML escapes angle brackets
                // unless the string starts with <html>, so they show literally inside the red
                // font.
                return red(convertToHTML(asString(printThis)));
            }
        }, AS_STRING_WITH_SOURCE {
            @Override
            String print(Diagnostic printThis) {
                // The source name appears twice: as this prefix and in parentheses inside the
                // AS_STRING text.
                return getDiagnosticSourceName(printThis) + " - " + AS_STRING.print(printThis);
            }
        };

        abstract String print(Diagnostic iDiag);

        private static String red(String iMakeHtmlRed) {
            return "<FONT color=Red>" + iMakeHtmlRed + "</FONT>";
        }
    }

    private static String asString(Diagnostic iDiag) {
        return iDiag.getSeverityString() + " (" + getDiagnosticSourceName(iDiag) + "): " + stripHTML(iDiag.getText());
    }

    public static String getDiagnosticSourceName(Diagnostic iDiag) {
        final DiagnosticSource lSource = iDiag.getSource();
        String lSourceName = lSource.getDiagnosticSourceName();
        // An empty source name, as from the no-argument untracked source, is shown as "Form".
        if (lSourceName.isEmpty()) {
            lSourceName = "Form";
        }
        return lSourceName;
    }

    /**
     * Summarizes all of the Diagnostic items. Suitable for use in the Tool Tip
     * for the Diagnostic summary notebook tab.
     */
    static public String asToolTip(Collection<Diagnostic> iDiags, boolean iStandAloneHTML) {
        return asToolTip(iDiags, iStandAloneHTML, DiagnosticPrinter.AS_STRING);
    }

    public static List<Diagnostic> getListOfShowableDiagnostics(Diagnosable iDigable) {
        if (iDigable == null) {
            // A null diagnosable gives an empty modifiable list, never null.
            return new ArrayList<>(1);
        }

        return retainOnlyShowableDiagnostics(iDigable.getDiagnostics());
    }

    public static Collection<Diagnostic> getDiagsToDisplay(Iterable<Diagnosable> iToGetFrom) {
        Set<Diagnostic> lDiags = getAllDiagnostics(iToGetFrom);
        return retainOnlyShowableDiagnostics(lDiags);
    }

    /**
     * Return the collection of Diagnostic self contained by the iDiagnosables.
     *
     * @param iDiagnosables
     */
    public static Set<Diagnostic> getAllDiagnostics(Iterable<Diagnosable> iDiagnosables) {
        // Keeps first-seen order and lists only once a diagnostic returned by several
        // diagnosables.
        final Set<Diagnostic> lAllDiags = new LinkedHashSet<>();
        for (Diagnosable lDigable : iDiagnosables) {
            lAllDiags.addAll(lDigable.getDiagnostics());
        }
        return lAllDiags;
    }

    public static List<Diagnostic> retainOnlyShowableDiagnostics(Iterable<Diagnostic> iDiags) {
        if (iDiags == null) {
            return new ArrayList<Diagnostic>(1);
        }

        return Lists.newArrayList(Iterables.filter(iDiags, Diagnostic.IS_SHOWABLE));
    }

    /**
     * Summarizes all of the Diagnostic items. Suitable for use in the Tool Tip
     * for the Diagnostic summary notebook tab.
     */
    static public String asToolTip(Collection<Diagnostic> iDiags, boolean iStandAloneHTML, DiagnosticPrinter iPrinter) {
        if (iPrinter == null) {
            iPrinter = DiagnosticPrinter.AS_STRING;
        }
        if ((iDiags == null) || (iDiags.isEmpty())) {
            // Returns null rather than empty markup when there is nothing to summarize.
            return null;
        }

        StringBuilder lToolTip = new StringBuilder();
        // Pass false to embed the list inside markup that already has its own <html> element.
        if (iStandAloneHTML) {
            lToolTip.append("<html>");
        }

        lToolTip.append("<ul>");

        for (Diagnostic lDiag : iDiags) {
            // Null and hidden diagnostics are skipped; if all are skipped the result is still
            // "<ul></ul>", wrapped in <html> when requested.
            if (lDiag != null && lDiag.shouldDisplay()) {
                lToolTip.append("<li>" + withHtmlLineBreaks(iPrinter.print(lDiag), MAX_TOOLTIP_CHAR_WIDTH));
            }
        }

        lToolTip.append("</ul>");

        if (iStandAloneHTML) {
            lToolTip.append("</html>");
        }

        return lToolTip.toString();
    }

    /**
     * Takes a long string and wraps it to fit the provided column width.  Copies space characters from the original, and inserts HTML <br> elements when needed.
     * Tries to respect logical bounderies.  Probably won't hyphenate words.  Will completely ignore any HTML, such as <q>, and  will completely ignore
     * any HTML markup already in the message <br>, <p>.
     * @param iInsertLineBreaks
     * @param iMaxCharCountPerLine
     */
    static public String withHtmlLineBreaks(String iInsertLineBreaks, int iMaxCharCountPerLine) {
        // Worked example, width 10: "aaaa bbbb cccc dddd" becomes "aaaa bbbb <br>cccc dddd"; the
        // break goes in front of the word that would overflow, after the preceding whitespace.
        StringBuilder lResult = new StringBuilder();
        int lRemainingSpace = iMaxCharCountPerLine;
        // Each whitespace character is its own match, so a run of spaces advances one character at
        // a time.
        java.util.regex.Matcher lSpaceMatcher = java.util.regex.Pattern.compile("\\s").matcher(iInsertLineBreaks);
        java.util.regex.Matcher lHtmlMarkupMatcher = java.util.regex.Pattern.compile("<[^>]+>").matcher(iInsertLineBreaks);

        // The index of our last output, in terms of the index of iInsertLineBreaks
        int lCurrentIndexInInput = 0;
        boolean lHasSpace = lSpaceMatcher.find();
        boolean lHasHtml = lHtmlMarkupMatcher.find();

        // There will always be _something_ to append.
        while (lHasHtml || lHasSpace) {

            //one "leading" edge case: if the markup element ends before the spacer begins, we don't want to insert a stray <br> before the markup begins 
            if (lHasSpace && (!lHasHtml || lHtmlMarkupMatcher.start() >= lSpaceMatcher.start() || lHtmlMarkupMatcher.end() <= lSpaceMatcher.end())) {

                // The pending word runs from the last output position through this whitespace; the
                // +1 lets its trailing whitespace sit one past the line end.
                if (lSpaceMatcher.end() - lCurrentIndexInInput > lRemainingSpace + 1) {
                    //if the current word is longer than any available space, insert a "next line"
                    lResult.append("<br>");

                    //Refresh the available space
                    lRemainingSpace = iMaxCharCountPerLine;
                }
            }

            // Emit whichever of markup or whitespace starts first; only whitespace-delimited text
            // reduces lRemainingSpace, so tags take no width.
            if (lHasHtml && lHasSpace) {
                //test which happens first, markup or spacer
                if (lHtmlMarkupMatcher.start() < lSpaceMatcher.start()) {
                    //markup substring happens first
                    String val = iInsertLineBreaks.substring(lCurrentIndexInInput, lHtmlMarkupMatcher.end());
                    lResult.append(val);
                    lCurrentIndexInInput = lHtmlMarkupMatcher.end();

                    //skip any spaces that lie inside the markup
                    while (lHasSpace && lHtmlMarkupMatcher.end() > lSpaceMatcher.start()) {
                        lHasSpace = lSpaceMatcher.find(); //update the matcher
                    }
                    lCurrentIndexInInput = lHtmlMarkupMatcher.end();
                    lHasHtml = lHtmlMarkupMatcher.find(); //update the html matcher
                } else {
                    //spacer substring occurs first
                    String val = iInsertLineBreaks.substring(lCurrentIndexInInput, lSpaceMatcher.end());
                    lResult.append(val);
                    lCurrentIndexInInput = lSpaceMatcher.end();
                    lRemainingSpace -= val.length();

                    lHasSpace = lSpaceMatcher.find(); //update the matcher
                }
            } else if (lHasHtml) {
                //this is okay to do because we rooted out any markup before the end of the final spacer in the main loop    
                lResult.append(iInsertLineBreaks.substring(lCurrentIndexInInput));
                lCurrentIndexInInput = iInsertLineBreaks.length();
                lHasHtml = false;
            } else {
                //spacer substring
                String val = iInsertLineBreaks.substring(lCurrentIndexInInput, lSpaceMatcher.end());
                lResult.append(val);
                lCurrentIndexInInput = lSpaceMatcher.end();
                lRemainingSpace -= val.length();

                lHasSpace = lSpaceMatcher.find(); //update the matcher
            }
        }

        //tack the rest on
        lResult.append(iInsertLineBreaks.substring(lCurrentIndexInInput));

        return lResult.toString();
    }

    /**
     * @param iDiag
     * @return A String that contains HTML markup representing the diagnostic.
     */
    public static String asHTML(Diagnostic iDiag, boolean iIncludeDiagName) {
        // Layout: bold severity, then italic "(source) text", then the explanation, then
        // optionally a line with the diagnostic name.
        StringBuffer lHtmlBuilder = new StringBuffer();

        lHtmlBuilder.append("<B>");
        lHtmlBuilder.append(iDiag.getSeverityString());
        lHtmlBuilder.append("</B> <I>");
        lHtmlBuilder.append("(" + iDiag.getDiagnosticSourceName() + ") ");
        lHtmlBuilder.append(formatForHTMLInclusion(iDiag.getText()));
        lHtmlBuilder.append("</I>");

        if (iDiag.getExplanation() != null) {
            lHtmlBuilder.append(formatForHTMLInclusion(iDiag.getExplanation()));
        }

        if (iIncludeDiagName) {
            lHtmlBuilder.append("<br>");
            lHtmlBuilder.append(getDiagName(iDiag));
        }

        return lHtmlBuilder.toString();
    }

    /**
     * @param iDiag
     * @return The DiagnosticConstraintTextSource that produced this Diagnostic
     * if it was produced by one.
     */
    public static DiagnosticConstraintTextSource getIdentifier(Diagnostic iDiag) {
        final DiagnosticSource lSource = iDiag.getSource();
        return lSource.getIdentifier();
    }

    /**
     * @param iDiag
     * @return A string that uniquely identifies the type of this Diagnostic
     * within APT.
     */
    static public String getDiagName(Diagnostic iDiag) {
        final DiagnosticConstraintTextSource lIdentifier = getIdentifier(iDiag);

        return getDiagName(lIdentifier);
    }

    /**
     * @param lIdentifier
     * @return A string that uniquely identifies the type of this Diagnostic
     * within APT.
     */
    static public String getDiagName(DiagnosticConstraintTextSource lIdentifier) {
        if (lIdentifier == null) {
            return "Unnamed Diagnostic";
        } else {
            // Simple class name plus name(); an identifier FOO of class Bar gives "Bar.FOO".
            return lIdentifier.getClass().getSimpleName() + "." + lIdentifier.name();
        }
    }

    /**
     * @param iDiags
     * @return A List of Strings of the names of the DiagnosticType
     * enumerations that produced the iDiags.
     */
    public static List<String> getDiagNames(List<Diagnostic> iDiags) {
        final List<String> lDiagNames = new ArrayList<>();
        for (Diagnostic lDiag : iDiags) {
            lDiagNames.add(getDiagName(lDiag));
        }
        return lDiagNames;
    }

    /**
     * @param iDiags
     * @return A List of the keys under which the iDiags are held by their
     * Diagnosables.
     */
    public static List<Object> getDiagKeys(List<Diagnostic> iDiags) {
        final List<Object> lDiagNames = new ArrayList<>();
        for (Diagnostic lDiag : iDiags) {
            // Each key is looked up in the diagnostic's own diagnosable, so the list may mix keys
            // from several diagnosables.
            lDiagNames.add(lDiag.getDiagnosable().getDiagnosticKey(lDiag));
        }
        return lDiagNames;
    }

    /**
     * @param iDiags
     * @return A Set of non-null DiagnosticConstraintTextSources that represent
     * the assigned sources of the supplied Diagnostics.
     *
     */
    public static Set<DiagnosticConstraintTextSource> getDiagnosticTextSources(List<Diagnostic> iDiags) {
        // A HashSet: repeated identifiers collapse, order is not kept, and the null identifiers of
        // untracked sources are left out.
        final Set<DiagnosticConstraintTextSource> lTextSources = new HashSet<>();
        for (Diagnostic lDiag : iDiags) {
            final DiagnosticConstraintTextSource lIdentifier = getIdentifier(lDiag);
            if (lIdentifier != null) {
                lTextSources.add(lIdentifier);
            }
        }

        return lTextSources;
    }

    /**
     * @param iText
     * @return iText where anything that may interact with HTML has been
     * transformed so that it will print correctly when rendered as HTML.
     *
     */
    public static String formatForHTMLInclusion(String iText) {
        if (iText == null) {
            return "";
        }

        StringBuffer lText = new StringBuffer();

        // Any newline switches to a <pre> block so the line breaks survive HTML rendering.
        boolean lPreText = iText.indexOf('\n') >= 0;

        if (lPreText) {
            lText.append("<pre style=\"font-size: 12pt\">");
        }

        if (!("".equals(iText))) {
            // Text starting with <html> keeps its other markup once stripHTML removes the wrapper,
            // pre and paragraph tags; other text has its angle brackets escaped.
            if (iText.startsWith("<html>")) {
                lText.append("<P>");
                lText.append(stripHTML(iText));
            } else {
                lText.append(convertToHTML(iText));
            }
        }

        // Always ends with <br>: "" gives "<br>", and "a<b" gives "a&lt;b<br>".
        lText.append("<br>");

        if (lPreText) {
            lText.append("</pre>");
        }

        return lText.toString();

    }

    /**
     * Will return a string that contains any of the non-HTML markup related
     * text from iText
     *
     * @param iText
     */
    public static String stripHTML(String iText) {
        // This doesn't properly parse the current HTML, but it's adequate to address
        // this need.
        final String lText = iText.replace("<html>", "");

        // Only these exact, case-sensitive strings are replaced; any other markup such as <b>
        // passes through.
        String lParsed = lText.replace("</html>", "");
        lParsed = lParsed.replace("<pre>", "");
        lParsed = lParsed.replace("</pre>", "");
        lParsed = lParsed.replace("<p>", System.getProperty("line.separator"));
        lParsed = lParsed.replace("<P>", System.getProperty("line.separator"));
        lParsed = lParsed.replace("&lt", "<");
        lParsed = lParsed.replace("&gt", ">");

        return lParsed;
    }

    /**
     * @param iText A String that may contain HTML markup. Unless it starts with
     * "&lt;html&gt;", its angle brackets are escaped so that the HTML markup
     * printed is unambiguous.
     *
     */
    public static String convertToHTML(String iText) {
        // Null and empty input are returned unchanged, so null stays null.
        if (iText == null || "".equals(iText)) {
            return iText;
        }

        if (iText.startsWith("<html>")) {
            return iText;
        }

        // Only angle brackets are escaped; "a<b>" becomes "a&lt;b&gt;" and an & is left alone.
        String lParsed = iText.replace("<", "&lt;");
        lParsed = lParsed.replace(">", "&gt;");

        return lParsed;
    }

    /**
     *
     * @param iDiagnosticsToFilter
     * @param iRetainThis
     * @param iRetainThese
     * @return A collection containing only elements that match any one of the
     * supplied Severities.
     */
    public static Collection<Diagnostic> toCollectionRetainingSeverities(Collection<Diagnostic> iDiagnosticsToFilter, Severity iRetainThis, Severity... iRetainThese) {
        // With a null first severity the first vararg takes its place and also stays in
        // iRetainThese, which the set absorbs; with none at all the result is empty.
        if (iRetainThis == null) {
            if (iRetainThese.length == 0) {
                return new ArrayList<>();
            }

            iRetainThis = iRetainThese[0];
        }

        // A null element in iRetainThese makes EnumSet.of throw NullPointerException.
        final Set<Severity> lDesiredSeverities = EnumSet.of(iRetainThis, iRetainThese);

        return toCollectionRetainingSeverities(iDiagnosticsToFilter, lDesiredSeverities);
    }

    /**
     *
     * @param iDiagnosticsToFilter
     * @param iSeveritiesToRetain
     * @return A collection containing only elements that match any one of the
     * supplied Severities.
     */
    public static Collection<Diagnostic> toCollectionRetainingSeverities(Collection<Diagnostic> iDiagnosticsToFilter, Collection<Severity> iSeveritiesToRetain) {
        // A new list in the input's iteration order; the input is not modified.
        final List<Diagnostic> lDesiredSeveritiesOnly = new ArrayList<>();
        iDiagnosticsToFilter.stream().filter((lDiag) -> (iSeveritiesToRetain.contains(lDiag.getSeverity()))).forEach((lDiag) -> {
            lDesiredSeveritiesOnly.add(lDiag);
        });

        return lDesiredSeveritiesOnly;
    }

    public static boolean containsDifferenceSeverities(Collection<Diagnostic> iDiagnosticsToFilter) {
        // True as soon as any diagnostic's severity satisfies Severities.isDifferenceSeverity; an
        // empty collection gives false.
        return iDiagnosticsToFilter.stream().map(Diagnostic::getSeverity).anyMatch(Severities::isDifferenceSeverity);

    }

    // This class should not be instantiated  
    private DiagnosticViews() {
        // Empty constructor to prevent instantiation 
    }

}
