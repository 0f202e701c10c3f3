package edu.belsavel.utilities.expression;

import java.io.Reader;
import java.util.ArrayList;

/**
 * Parses a string blackboard expression into a tree of string expression elements:
 * <pre>
 *   line    := concat [';'] end
 *   concat  := primary ('+' primary)*
 *   primary := 'text' | "text" | number | name '(' concat (',' concat)* ')'
 *            | name '[' concat ']' | name | '(' concat ')'
 * </pre>
 * A quoted text or a number is a constant, a name a blackboard parameter, a name with brackets
 * one element of an indexed parameter, and a name with parentheses a function (glue, iglue,
 * choose, round). Example: "glue(filter, '/', grating)".
 */
public class StringExpressionParser {

    private ExpressionParser.Tokens fTokens;

    public StringExpressionParser(Reader iReader) {
        ReInit(iReader);
    }

    /** Starts again on the text of another reader. */
    public void ReInit(Reader iReader) {
        fTokens = new ExpressionParser.Tokens(iReader);
    }

    /** Parses one expression, the whole of the text. */
    public StringExpressionElement one_line() throws ParseException {
        StringExpressionElement lResult = concat();
        fTokens.accept(";");
        fTokens.expectEnd();
        return lResult;
    }

    private StringExpressionElement concat() throws ParseException {
        StringExpressionElement lResult = primary();
        while (fTokens.accept("+")) {
            lResult = new ConcatenationOperator(lResult, primary());
        }
        return lResult;
    }

    private StringExpressionElement primary() throws ParseException {
        if (fTokens.accept("(")) {
            StringExpressionElement lInner = concat();
            fTokens.expect(")");
            return lInner;
        }
        if (fTokens.isString() || fTokens.isNumber()) {
            return new StringElement(fTokens.next());
        }
        String lName = fTokens.name();
        if (fTokens.accept("(")) {
            ArrayList<StringExpressionElement> lArguments = new ArrayList<>();
            if (!fTokens.accept(")")) {
                do {
                    lArguments.add(concat());
                } while (fTokens.accept(","));
                fTokens.expect(")");
            }
            return new StringFunction(lName, lArguments);
        }
        if (fTokens.accept("[")) {
            StringExpressionElement lIndex = concat();
            fTokens.expect("]");
            return new IndexedStringParameter(lName, lIndex);
        }
        return new StringParameter(lName);
    }
}
