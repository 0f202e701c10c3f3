package edu.belsavel.util.diagnostics;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for turning diagnostics into text and HTML. Not instantiable.
 */
public class DiagnosticViews {

    /** Maximum number of characters per line in diagnostic tooltips */
    public static final int MAX_TOOLTIP_CHAR_WIDTH = 100;

    public enum DiagnosticPrinter {

        /**
         * This is the same as what most of DiagnosticViews does internally, but this provides it directly
         */
        AS_STRING {
            @Override
            String print(Diagnostic printThis) {
                // asString strips HTML markers from the text, then convertToHTML escapes angle
                // brackets so any remaining markup shows as literal text.
                return red(convertToHTML(DiagnosticViews.asString(printThis)));
            }
        },
        /**
         * This shows the source of the diagnostic, useful when editing
         */
        AS_STRING_WITH_SOURCE {
            @Override
            String print(Diagnostic printThis) {
                return getDiagnosticSourceName(printThis) + " - " + AS_STRING.print(printThis); // don't make this red, the inner call already did
            }
        };

        abstract String print(Diagnostic printThis);

        private static String red(String iMakeHtmlRed) {
            return "<FONT color=Red>" + iMakeHtmlRed + "</FONT>";
        }
    }

    /**
     * A string form of the diagnostic, and the name of the thing it refers to.
     **/
    private static String asString(Diagnostic iDiag) {
        return iDiag.getSeverityString() + " (" + getDiagnosticSourceName(iDiag) + "): " + stripHTML(iDiag.getText());
    }

    /**
     * This should provide the most user-friendly name possible
     */
    public static String getDiagnosticSourceName(Diagnostic iDiag) {
        final DiagnosticSource lSource = iDiag.getSource();
        String lSourceName = lSource.getDiagnosticSourceName();
        // A null source name throws here. Only an empty name falls back to "Form".
        if (lSourceName.isEmpty()) {
            lSourceName = "Form";
        }
        return lSourceName;
    }

    public static String asToolTip(Collection<Diagnostic> iDiags, boolean iStandAloneHTML) {
        return asToolTip(iDiags, iStandAloneHTML, DiagnosticPrinter.AS_STRING);
    }

    public static List<Diagnostic> getListOfShowableDiagnostics(Diagnosable iDigable) {
        if (iDigable == null) {
            // A null diagnosable gives an empty mutable list, never null.
            return new ArrayList<Diagnostic>(1);
        } else {
            return retainOnlyShowableDiagnostics(iDigable.getDiagnostics());
        }
    }

    public static Collection<Diagnostic> getDiagsToDisplay(Iterable<Diagnosable> iToGetFrom) {
        final Set<Diagnostic> lDiags = getAllDiagnostics(iToGetFrom);
        return retainOnlyShowableDiagnostics(lDiags);
    }

    /**
     * Collects the diagnostics of all the given diagnosables.
     */
    public static Set<Diagnostic> getAllDiagnostics(Iterable<Diagnosable> iDiagnosables) {
        // Keeps first-seen order and collapses a diagnostic reported by more than one diagnosable.
        final Set<Diagnostic> lAllDiags = new LinkedHashSet<>();
        for (Diagnosable lDigable : iDiagnosables) {
            lAllDiags.addAll(lDigable.getDiagnostics());
        }
        return lAllDiags;
    }

    public static List<Diagnostic> retainOnlyShowableDiagnostics(Iterable<Diagnostic> iDiags) {
        if (iDiags == null) {
            return new ArrayList<Diagnostic>(1);
        } else {
            // Iterables.filter is a lazy view, so it is copied into a list that does not change
            // with the source.
            return Lists.newArrayList(Iterables.filter(iDiags, Diagnostic.IS_SHOWABLE));
        }

    }

    public static String asToolTip(Collection<Diagnostic> iDiags, boolean iStandAloneHTML, DiagnosticPrinter iPrinter) {
        if (iPrinter == null) {
            iPrinter = DiagnosticPrinter.AS_STRING;
        }

        // A null or empty collection gives null. If every entry is skipped below, the result is an
        // empty "<ul></ul>" instead.
        if ((iDiags != null) && (!iDiags.isEmpty())) {
            final StringBuilder lToolTip = new StringBuilder();
            if (iStandAloneHTML) {
                lToolTip.append("<html>");
            }
            lToolTip.append("<ul>");
            for (Diagnostic lDiag : iDiags) {
                if ((lDiag != null) && (lDiag.shouldDisplay())) {
                    // Each item is wrapped separately, so the width limit applies per list entry.
                    lToolTip.append("<li>" + withHtmlLineBreaks(iPrinter.print(lDiag), MAX_TOOLTIP_CHAR_WIDTH));
                }
            }
            lToolTip.append("</ul>");
            if (iStandAloneHTML) {
                lToolTip.append("</html>");
            }
            return lToolTip.toString();
        } else {
            return null;
        }

    }

    /**
     * Inserts HTML line breaks at whitespace outside of markup so that no line
     * exceeds the given number of characters.
     */
    public static String withHtmlLineBreaks(String iInsertLineBreaks, int iMaxCharCountPerLine) {
        final StringBuilder lResult = new StringBuilder();
        int lRemainingSpace = iMaxCharCountPerLine;
        final Matcher lSpaceMatcher = Pattern.compile("\\s").matcher(iInsertLineBreaks);
        final Matcher lHtmlMarkupMatcher = Pattern.compile("<[^>]+>").matcher(iInsertLineBreaks);

        int lCurrentIndexInInput = 0; // where we are in terms of reading the input string
        boolean lHasSpace = lSpaceMatcher.find(); // one extra character represents the space just reached
        boolean lHasHtml = lHtmlMarkupMatcher.find();

        // Runs until both spaces and tags are used up. A break is only considered at a space that
        // is not inside the current tag, and it goes before the token that ends at that space.
        while (lHasHtml || lHasSpace) {

            // line break if one is needed
            if (lHasSpace && (!lHasHtml || // no HTML? we must be there
                    (lHtmlMarkupMatcher.start() >= lSpaceMatcher.start()) || // HTML is here, doesn't start and end around the space?  we must be there
                    (lHtmlMarkupMatcher.end() <= lSpaceMatcher.end()))) { // another check to verify we're there
                // needs a line break?
                if ((lSpaceMatcher.end() - lCurrentIndexInInput) > (lRemainingSpace + 1)) {
                    // The token runs from the current position through the space. The +1 lets the
                    // trailing space overflow the line. Example at width 10: "aaaa bbbbbb cc"
                    // copies "aaaa " (5 left), then "bbbbbb " has length 7 > 6, giving "aaaa
                    // <br>bbbbbb cc".
                    lResult.append("<br>");
                    lRemainingSpace = iMaxCharCountPerLine;
                }
            }

            // this is a funny way of saying string.indexOf(HTML tag) < string.indexOf(the next space)
            if (lHasHtml && lHasSpace) {
                // Text before a tag and the tag itself are copied without being subtracted from
                // lRemainingSpace.
                if (lHtmlMarkupMatcher.start() < lSpaceMatcher.start()) {
                    // copy everything up to the end of the tag
                    final String lNextToken = iInsertLineBreaks.substring(lCurrentIndexInInput,
                            lHtmlMarkupMatcher.end());
                    lResult.append(lNextToken);
                    lCurrentIndexInInput = lHtmlMarkupMatcher.end();

                    // skip any spaces that are really a part of the tag
                    while (lHasSpace && lHtmlMarkupMatcher.end() > lSpaceMatcher.start()) {
                        lHasSpace = lSpaceMatcher.find();
                    }

                    // jump to the end of the tag
                    lCurrentIndexInInput = lHtmlMarkupMatcher.end();
                    lHasHtml = lHtmlMarkupMatcher.find();
                } else {
                    // copy the next token, plus a space
                    final String lNextToken = iInsertLineBreaks.substring(lCurrentIndexInInput, lSpaceMatcher.end());
                    lResult.append(lNextToken);
                    lCurrentIndexInInput = lSpaceMatcher.end();
                    lRemainingSpace -= lNextToken.length();
                    lHasSpace = lSpaceMatcher.find();
                }
            } else if (lHasHtml) {
                // here we have HTML with no more soft whitespace, so use it all
                lResult.append(iInsertLineBreaks.substring(lCurrentIndexInInput));
                lCurrentIndexInInput = iInsertLineBreaks.length();
                lHasHtml = false;
            } else {
                // copy the next token, plus a space
                final String lNextToken = iInsertLineBreaks.substring(lCurrentIndexInInput, lSpaceMatcher.end());
                lResult.append(lNextToken);
                lCurrentIndexInInput = lSpaceMatcher.end();
                lRemainingSpace -= lNextToken.length();
                lHasSpace = lSpaceMatcher.find();
            }

        }

        // now just pull over the rest of the characters and get out of town
        lResult.append(iInsertLineBreaks.substring(lCurrentIndexInInput));

        return lResult.toString();
    }


    /**
     * A detailed HTML string of the diag.
     **/
    public static String asHTML(Diagnostic iDiag, boolean iIncludeDiagName) {
        final StringBuffer lHtmlBuilder = new StringBuffer();
        lHtmlBuilder.append("<B>");
        lHtmlBuilder.append(iDiag.getSeverityString());
        lHtmlBuilder.append("</B> <I>");
        // Uses the diagnostic's own source name, without the "Form" fallback of
        // getDiagnosticSourceName.
        lHtmlBuilder.append("(" + iDiag.getDiagnosticSourceName() + ") ");
        lHtmlBuilder.append(formatForHTMLInclusion(iDiag.getText()));
        lHtmlBuilder.append("</I>");
        // Text and explanation each end in "<br>" from formatForHTMLInclusion, which separates
        // them.
        lHtmlBuilder.append(formatForHTMLInclusion(iDiag.getExplanation()));
        if (iIncludeDiagName) {
            lHtmlBuilder.append("<br>");
            lHtmlBuilder.append(getDiagName(iDiag));
        }
        return lHtmlBuilder.toString();
    }


    public static DiagnosticConstraintTextSource getIdentifier(Diagnostic iDiag) {
        final DiagnosticSource lSource = iDiag.getSource();
        return lSource.getIdentifier();
    }


    /**
     * Get the enum name for this diagnostic - this should only be used by UI code to visually
     * demarcate the problem.  It should not be used to make program logic decisions.
     * In most cases, this name should not be visible to the user.
     */
    public static String getDiagName(Diagnostic iDiag) {
        final DiagnosticConstraintTextSource lIdentifier = getIdentifier(iDiag);
        return getDiagName(lIdentifier);
    }

    /**
     * Get the enum name for this diagnostic - this should only be used by UI code to visually
     * demarcate the problem.  It should not be used to make program logic decisions.
     * In most cases, this name should not be visible to the user.
     */
    public static String getDiagName(DiagnosticConstraintTextSource lIdentifier) {
        if (lIdentifier == null) {
            return "Unnamed Diagnostic";
        }
        // Example: constant FOO of enum Bar gives "Bar.FOO". A constant with its own body has an
        // anonymous class whose simple name is empty, giving ".FOO".
        return lIdentifier.getClass().getSimpleName() + "." + lIdentifier.name();
    }

    /**
     * Get the enum names for the diagnostics in the given list - this should only be used by UI code to visually
     * demarcate the problem.  It should not be used to make program logic decisions.
     * In most cases, these names should not be visible to the user.
     */
    public static List<String> getDiagNames(List<Diagnostic> iDiags) {
        final List<String> lDiagNames = new ArrayList<>();
        for (Diagnostic lDiag : iDiags) {
            lDiagNames.add(getDiagName(lDiag));
        }
        return lDiagNames;
    }

    public static List<Object> getDiagKeys(List<Diagnostic> iDiags) {
        final List<Object> lDiagNames = new ArrayList<>();
        for (Diagnostic lDiag : iDiags) {
            // Each diagnostic must have a non-null diagnosable.
            lDiagNames.add(lDiag.getDiagnosable().getDiagnosticKey(lDiag));
        }
        return lDiagNames;
    }

    public static Set<DiagnosticConstraintTextSource> getDiagnosticTextSources(List<Diagnostic> iDiags) {
        // Unordered, and a text source shared by several diagnostics appears once. Null
        // identifiers are skipped.
        final Set<DiagnosticConstraintTextSource> lTextSources = new HashSet<>();
        for (Diagnostic lDiag : iDiags) {
            DiagnosticConstraintTextSource lIdentifier = getIdentifier(lDiag);
            if (lIdentifier != null) {
                lTextSources.add(lIdentifier);
            }
        }
        return lTextSources;
    }

    public static String formatForHTMLInclusion(String iText) {
        // Null gives an empty string with no trailing "<br>". An empty string gives just "<br>".
        if (iText == null) {
            return "";
        }
        final StringBuffer lText = new StringBuffer();
        // Text containing a newline is wrapped in pre so its line breaks survive in HTML.
        final boolean lPreText = iText.indexOf('\n') >= 0;
        if (lPreText) {
            lText.append("<pre style=\"font-size: 12pt\">");
        }
        if (!"".equals(iText)) {
            // Text already marked as HTML keeps its markup, with the html and pre markers
            // stripped. Other text is escaped.
            if (iText.startsWith("<html>")) {
                lText.append("<P>");
                lText.append(stripHTML(iText));
            } else {
                lText.append(convertToHTML(iText));
            }
        }
        lText.append("<br>");
        if (lPreText) {
            lText.append("</pre>");
        }
        return lText.toString();
    }

    public static String stripHTML(String iText) {
        String lText = iText.replace("<html>", "");
        lText = lText.replace("</html>", "");
        lText = lText.replace("<pre>", "");
        lText = lText.replace("</pre>", "");
        // Paragraph tags become platform line separators. Only these exact lowercase and uppercase
        // forms are matched.
        lText = lText.replace("<p>", System.getProperty("line.separator"));
        lText = lText.replace("<P>", System.getProperty("line.separator"));
        lText = lText.replace("&lt", "<");
        lText = lText.replace("&gt", ">");
        return lText;
    }

    public static String convertToHTML(String iText) {
        // Null and empty strings come back unchanged, and text starting with "<html>" is treated
        // as markup and not escaped.
        if ((iText == null) || "".equals(iText) || iText.startsWith("<html>")) {
            return iText;
        }
        String lText = iText.replace("<", "&lt;");
        lText = lText.replace(">", "&gt;");
        return lText;

    }


    /**
     * Varargs form; a null first severity falls back to the first of the remaining ones.
     */
    public static Collection<Diagnostic> toCollectionRetainingSeverities(Collection<Diagnostic> iDiagnosticsToFilter,
            Severity iRetainThis, Severity... iRetainThese) {
        // With a null first severity, the first of the rest stands in. If there are none, the
        // result is an empty list.
        if (iRetainThis == null) {
            if (iRetainThese.length == 0) {
                return new ArrayList<Diagnostic>();
            } else {
                iRetainThis = iRetainThese[0];
            }
        }
        // Duplicates collapse in the EnumSet. A null element in iRetainThese makes EnumSet.of
        // throw.
        final Set<Severity> lDesiredSeverities = EnumSet.of(iRetainThis, iRetainThese);
        return toCollectionRetainingSeverities(iDiagnosticsToFilter, lDesiredSeverities);
    }

    /** Build a collection with all the elements of the given diagnostics with the given severities*/
    public static Collection<Diagnostic> toCollectionRetainingSeverities(Collection<Diagnostic> iDiagnosticsToFilter,
            Collection<Severity> iSeveritiesToRetain) {
        final List<Diagnostic> lDesiredSeveritiesOnly = new ArrayList<Diagnostic>();
        // A null severity collection gives an empty list. Matching diagnostics keep their input
        // order.
        if (iSeveritiesToRetain != null) {
            for (Diagnostic lDiag : iDiagnosticsToFilter) {
                if (iSeveritiesToRetain.contains(lDiag.getSeverity())) {
                    lDesiredSeveritiesOnly.add(lDiag);
                }
            }
        }
        return lDesiredSeveritiesOnly;
    }

    private DiagnosticViews() {
    }
}
