package edu.belsavel.util.diagnostics;

import edu.belsavel.utilities.CollectionFormatter;

import java.util.List;

/**
 * The text of a kind of diagnostic, with its explanation, built from the values the constraint
 * hands in; the formatters turn collection values into text first.
 */
public interface DiagnosticConstraintTextSource {

    List<CollectionFormatter> getFormatters();

    String name();

    String getExplanation(Object[] iFormatArgs);

    String getText(Object[] iFormatArgs);
}
