/*
 * Enumerates MSA diagnostic messages, each with a short text and a longer explanation. Both are
 * String.format patterns filled from the same argument array. Constructors that take no separate
 * explanation reuse the text for it, and those that take no formatters use
 * CollectionFormatter.DEFAULT. All of them end in the constructor that stores the formatters, the
 * explanation and the text.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum MsaDiagnosticText implements DiagnosticConstraintTextSource{



    MUST_HAVE_ONE_FILTER(
            "A candidate set must have at least one filter.",
            "A candidate set which has no filters would be identical to the set above it."
    ),

    /**
     * The %s in the text takes the value that could not be converted. The explanation has no
     * format specifiers, so the same argument is ignored there.
     */
    UNPARSABLE_SHUTTER_INFORMATION (
            "Couldn't convert %s to shutter.",
            "Shutter information is given as a semicolon separated list of open shutters (all others are considered closed): q,r,c;q,r,c. Where q - quadrant number 1 to 4; r - row 1 to 365; c - column 1 to 171."
    ),
    UNPARSABLE_SHUTTER_META_DATA(
            "Couldn't convert %s to shutter meta data.",
            "Shutter information is given as a semicolon separated list of shutters: q,r,c,r,t,...,t;q,r,c,t,...,t. Where q - quadrant number 1 to 4; r - row 1 to 365; c - column 1 to 171;r - reason [t|b|i];t - target index (from candidate set)."
    ),

    MUST_HAVE_MAX_OR_MIN_MAG(
            "Either brightest magnitude, or faintest magnitude, or both must be specified. Brightest mag must be numerically smaller than faintest mag. "),

    MUST_HAVE_MAX_OR_MIN_SIZE(
            "Either a minimum size, a maximum size, or both must be specified. If both, then maximum size must be greater than minimum."),

    MUST_HAVE_MAX_OR_MIN_VALUE(
            "Either a minimum value, a maximum value, or both must be specified. If both, then maximum value must be greater than minimum."),

    /**
     * Needs four arguments. For example, {"size", 5, "size", 3} gives "Minimum size (5) must be
     * less than maximum size (3)". With fewer than four arguments, String.format throws
     * MissingFormatArgumentException.
     */
    MUST_HAVE_MIN_LT_MAX(
            "Minimum %s (%s) must be less than maximum %s (%s)");

    private final List<CollectionFormatter> fCollectionFormatters;
    private final String fExplanation;
    private final String fText;

    MsaDiagnosticText(final String iTextAndExplanation) {
        this(iTextAndExplanation, iTextAndExplanation, CollectionFormatter.DEFAULT);
    }

    MsaDiagnosticText(final String iText, final String iExplanation){
        this(iText, iExplanation, CollectionFormatter.DEFAULT);
    }

    MsaDiagnosticText(final String iTextAndExplanation, CollectionFormatter... iFormatters) {
        this(iTextAndExplanation, iTextAndExplanation, iFormatters);
    }

    MsaDiagnosticText(final String iText, final String iExplanation, CollectionFormatter... iFormatters) {
        // Wrapped as unmodifiable, so callers of getFormatters cannot change an entry's
        // formatters.
        fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(iFormatters));
        fExplanation = iExplanation;
        fText = iText;
    }

    @Override
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    @Override
    public String getExplanation(Object[] preformat) {
        // String.format ignores extra arguments, so patterns without specifiers, such as most
        // explanations here, accept any argument array.
        return String.format(fExplanation, preformat);
    }

    @Override
    public String getText(Object[] preformat) {
        return String.format(fText, preformat);
    }
}
