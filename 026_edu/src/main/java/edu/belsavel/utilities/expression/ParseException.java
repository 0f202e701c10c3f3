package edu.belsavel.utilities.expression;

/**
 * An expression that does not follow the grammar of ExpressionParser or StringExpressionParser.
 */
public class ParseException extends Exception {

    public ParseException(String iMessage) {
        super(iMessage);
    }
}
