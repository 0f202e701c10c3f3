/*
 * Supplies NIRCam diagnostic message text and explanation format strings, plus the collection
 * formatters used to render each collection argument. The text and explanation are filled with
 * String.format from the same argument array.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum NirCamDiagnosticText implements DiagnosticConstraintTextSource {

    /**
     * Its one collection argument is rendered with OR_SEPARATED rather than DEFAULT.
     */
    GROUPSCHECK(
            "Only %s are allowed.",
            "The only legal values for Groups/Int are %s for an Acquisition.",
            CollectionFormatter.OR_SEPARATED),
    NUMBEROFROWS(
            "No more than %s filters may be used."),
    WHEELCHECK(
            "At least one wheel must be selected.",
            "Selecting more than one Wheel does them each serially, but selecting ALL does them in parallel."),
    LONG_XOR_SHORT(
            "You can select a long filter or a short filter, but not both.",
            "Set one back to None Selected.")
    ;
    private final List<CollectionFormatter> fCollectionFormatters;
    private final String fExplanation;
    private final String fText;

    /**
     * With a single string, that string serves as both text and explanation and the DEFAULT
     * formatter is used, as for NUMBEROFROWS.
     */
    private NirCamDiagnosticText(String iTextAndExplanation) {
        this(iTextAndExplanation, iTextAndExplanation, CollectionFormatter.DEFAULT);
    }

    private NirCamDiagnosticText(String iText, String iExplanation) {
        this(iText, iExplanation, CollectionFormatter.DEFAULT);
    }

    private NirCamDiagnosticText(String iText, String iExplanation, CollectionFormatter... iFormatters) {
        // The varargs array is wrapped in a fixed-size, unmodifiable list view, so callers of
        // getFormatters cannot change it.
        fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(iFormatters));
        fExplanation = iExplanation;
        fText = iText;
    }

    /**
     * There should be one CollectionFormatter for each collection. For example, to produce a diagnostic message
     * like "Instruments for exposure 1 must be compatible with instruments for exposure 2" an enum member would need
     * two entries, CollectionFormatter.DEFAULT and CollectionFormatter.DEFAULT.
     */
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    /**
     * The array is passed as String.format's varargs. Extra arguments are ignored, and too few for
     * the %s markers throw MissingFormatArgumentException.
     */
    public String getExplanation(Object[] preformat) {
        return String.format(fExplanation, preformat);
    }

    public String getText(Object[] preformat) {
        return String.format(fText, preformat);
    }

}
