/*
 * Turns expression text into a tree of numeric elements by recursive descent. The constructor or
 * ReInit reads the whole reader into a token list up front, and one_line then calls one method per
 * grammar level. Each level calls the next tighter one, so precedence follows call depth. All
 * methods share the one forward-only cursor in fTokens, so a second one_line without ReInit starts
 * at the end of the old text. Syntax errors surface as ParseException with the offending token's
 * position.
 */
package edu.belsavel.utilities.expression;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Parses a numeric blackboard expression into a tree of expression elements. The grammar, from
 * the loosest binding:
 * <pre>
 *   line    := sum [';'] end
 *   sum     := product (('+' | '-') product)*
 *   product := unary (('*' | '/') unary)*
 *   unary   := ('-' | '+') unary | power
 *   power   := primary ['^' unary]
 *   primary := number | name '(' sum (',' sum)* ')' | name '[' sum ']' | name | '(' sum ')'
 * </pre>
 * A name alone is a blackboard parameter, a name with brackets one element of an indexed
 * parameter, and a name with parentheses a function (min, ceil). Example: "2 * (flux + 1) ^ 2".
 */
public class ExpressionParser {

    private Tokens fTokens;

    public ExpressionParser(Reader iReader) {
        ReInit(iReader);
    }

    /** Starts again on the text of another reader. */
    public void ReInit(Reader iReader) {
        // Reading and splitting happen here at once; a failing read surfaces as an unchecked
        // IllegalArgumentException, not a ParseException.
        fTokens = new Tokens(iReader);
    }

    /** Parses one expression, the whole of the text. */
    public NumericExpressionElement one_line() throws ParseException {
        NumericExpressionElement lResult = sum();
        // A trailing semicolon is optional; anything else left over, such as the second name in "x
        // y", fails the end check.
        fTokens.accept(";");
        fTokens.expectEnd();
        return lResult;
    }

    private NumericExpressionElement sum() throws ParseException {
        NumericExpressionElement lResult = product();
        while (true) {
            // Each turn wraps the tree built so far, so operators of one level group to the left:
            // "8 - 3 - 2" becomes (8 - 3) - 2.
            if (fTokens.accept("+")) {
                lResult = new AdditionOperator(lResult, product());
            } else if (fTokens.accept("-")) {
                lResult = new SubtractionOperator(lResult, product());
            } else {
                return lResult;
            }
        }
    }

    private NumericExpressionElement product() throws ParseException {
        NumericExpressionElement lResult = unary();
        while (true) {
            // Same left grouping as sum, one level tighter, so in "1 + 2 * 3" the multiplication
            // is built first.
            if (fTokens.accept("*")) {
                lResult = new MultiplicationOperator(lResult, unary());
            } else if (fTokens.accept("/")) {
                lResult = new DivisionOperator(lResult, unary());
            } else {
                return lResult;
            }
        }
    }

    private NumericExpressionElement unary() throws ParseException {
        // A unary plus is dropped and adds no node.
        if (fTokens.accept("+")) {
            return unary();
        }
        if (fTokens.accept("-")) {
            NumericExpressionElement lOperand = unary();
            // A minus on a constant is folded while parsing: "-3" yields the constant -3.0
            // directly.
            if (lOperand instanceof DoubleElement) {
                return new DoubleElement(-((DoubleElement) lOperand).doubleValue());
            }
            // Any other operand becomes 0 minus the operand; as power binds tighter, "-2 ^ 2" is 0
            // - (2 ^ 2), not (-2) ^ 2.
            return new SubtractionOperator(new DoubleElement(0.0), lOperand);
        }
        return power();
    }

    private NumericExpressionElement power() throws ParseException {
        NumericExpressionElement lBase = primary();
        if (fTokens.accept("^")) {
            // The exponent is parsed as unary, which can reach power again, so "2 ^ 3 ^ 2" groups
            // as 2 ^ (3 ^ 2) and a signed exponent such as "2 ^ -1" is accepted.
            return new PowerOperator(lBase, unary());
        }
        return lBase;
    }

    private NumericExpressionElement primary() throws ParseException {
        if (fTokens.accept("(")) {
            NumericExpressionElement lInner = sum();
            fTokens.expect(")");
            return lInner;
        }
        if (fTokens.isNumber()) {
            // The whole number text, exponent included, goes to Double.parseDouble: "1.5e-3" gives
            // 0.0015.
            return new DoubleElement(Double.parseDouble(fTokens.next()));
        }
        // Anything else must be a name; a quoted string or another symbol ends parsing here with a
        // ParseException.
        String lName = fTokens.name();
        if (fTokens.accept("(")) {
            ArrayList<NumericExpressionElement> lArguments = new ArrayList<>();
            // An empty list, as in "f()", gives a function with no arguments.
            if (!fTokens.accept(")")) {
                do {
                    lArguments.add(sum());
                } while (fTokens.accept(","));
                fTokens.expect(")");
            }
            return new NumericFunction(lName, lArguments);
        }
        if (fTokens.accept("[")) {
            // The index is a full expression, so "v[i + 1]" is accepted.
            NumericExpressionElement lIndex = sum();
            fTokens.expect("]");
            return new IndexedNumericParameter(lName, lIndex);
        }
        return new NumericParameter(lName);
    }

    /**
     * The tokens of an expression: numbers, names (letters, digits, '_' and '.'), quoted strings
     * and single-character symbols.
     */
    static final class Tokens {
        /**
         * Token texts, with their kinds at the same positions in fKinds: 'n' number, 'w' name, 's'
         * string, 'c' symbol, and 'e' marking an unclosed quote.
         */
        private final ArrayList<String> fList = new ArrayList<>();
        private final ArrayList<Character> fKinds = new ArrayList<>();
        private int fPosition = 0;

        Tokens(Reader iReader) {
            StringBuilder lText = new StringBuilder();
            try {
                for (int c; (c = iReader.read()) >= 0;) {
                    lText.append((char) c);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException("Cannot read the expression", e);
            }
            String s = lText.toString();
            int i = 0;
            while (i < s.length()) {
                char c = s.charAt(i);
                int lStart = i;
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (Character.isDigit(c) || (c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
                    while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) {
                        i++;
                    }
                    // An exponent is taken only when a digit follows the e and its optional sign;
                    // in "2e" the number ends at 2 and "e" starts a name.
                    if (i < s.length() && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
                        int j = i + 1;
                        if (j < s.length() && (s.charAt(j) == '+' || s.charAt(j) == '-')) {
                            j++;
                        }
                        if (j < s.length() && Character.isDigit(s.charAt(j))) {
                            i = j;
                            while (i < s.length() && Character.isDigit(s.charAt(i))) {
                                i++;
                            }
                        }
                    }
                    add(s.substring(lStart, i), 'n');
                } else if (Character.isLetter(c) || c == '_') {
                    // Dots are allowed inside names, so "a.b" is one name token.
                    while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '.')) {
                        i++;
                    }
                    add(s.substring(lStart, i), 'w');
                } else if (c == '"' || c == '\'') {
                    int lEnd = s.indexOf(c, i + 1);
                    if (lEnd < 0) {
                        lEnd = s.length();
                        // An unclosed quote adds an 'e' marker ahead of a string token that runs
                        // to the end of the text; the parser meets the marker first, and where()
                        // reports it.
                        add(null, 'e');
                    }
                    add(s.substring(i + 1, lEnd), 's');
                    // Skips past the closing quote; for an unclosed one this passes the end and
                    // stops the loop.
                    i = lEnd + 1;
                } else {
                    // Every other character is a one-character symbol, so "**" is two '*' tokens.
                    add(String.valueOf(c), 'c');
                    i++;
                }
            }
        }

        private void add(String iText, char iKind) {
            fList.add(iText);
            fKinds.add(iKind);
        }

        private char kind() {
            // '$' stands for the end, so callers can look past the last token without a bounds
            // check.
            return fPosition < fKinds.size() ? fKinds.get(fPosition) : '$';
        }

        boolean isNumber() {
            return kind() == 'n';
        }

        boolean isString() {
            return kind() == 's';
        }

        String next() {
            return fList.get(fPosition++);
        }

        /** Takes the symbol if it comes next. */
        boolean accept(String iSymbol) {
            // Only symbol tokens match, so a quoted "+" is a string and is not taken as the
            // operator.
            if (kind() == 'c' && fList.get(fPosition).equals(iSymbol)) {
                fPosition++;
                return true;
            }
            return false;
        }

        void expect(String iSymbol) throws ParseException {
            if (!accept(iSymbol)) {
                // For "(1 + 2" this reports "')' expected at the end of the expression".
                throw new ParseException("'" + iSymbol + "' expected " + where());
            }
        }

        String name() throws ParseException {
            if (kind() != 'w') {
                throw new ParseException("A number, name or '(' expected " + where());
            }
            return next();
        }

        void expectEnd() throws ParseException {
            if (kind() != '$') {
                throw new ParseException("End of expression expected " + where());
            }
        }

        private String where() {
            if (kind() == 'e') {
                return "but a quote is not closed";
            }
            // Positions are shown 1-based: in "x y" the stray y is token 2.
            return fPosition < fList.size() ? "at '" + fList.get(fPosition) + "' (token " + (fPosition + 1) + ")"
                    : "at the end of the expression";
        }
    }
}
