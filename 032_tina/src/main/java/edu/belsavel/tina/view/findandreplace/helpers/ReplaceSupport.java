package edu.belsavel.tina.view.findandreplace.helpers;

import edu.belsavel.tina.view.findandreplace.FieldMatcher;

/**
 * Finds and replaces text in the value of one kind of field.
 */
public interface ReplaceSupport {

    void doReplace(FieldMatcher iFieldMatcher);

    boolean isFindSuccessful(FieldMatcher iFieldMatcher);

    /**
     * @return whether the field would accept the value with the text replaced
     */
    Boolean willReplaceSucceed(String iToReplace, String iReplaceWith);
}
