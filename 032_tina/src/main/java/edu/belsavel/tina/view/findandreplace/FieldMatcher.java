package edu.belsavel.tina.view.findandreplace;

/**
 * Decides which texts match what the user looks for, and what a matching text becomes on
 * replace.
 */
public interface FieldMatcher {

    boolean matches(String iText);

    /**
     * @return the text with its matches replaced
     */
    String getReplacementFor(String iText);

    /**
     * @return what the user looks for
     */
    String getMatchString();
}
