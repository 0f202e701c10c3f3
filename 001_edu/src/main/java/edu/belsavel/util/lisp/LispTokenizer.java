/*
 * Sets up a StreamTokenizer to split Lisp text into parens, quote marks, strings and words.
 */
package edu.belsavel.util.lisp;

import java.io.Reader;
import java.io.StreamTokenizer;

public class LispTokenizer extends StreamTokenizer {

    /**
     * Configures the tokenizer to parse Lisp S-expressions
     */
    public LispTokenizer (Reader r) {
        super(r);

        commentChar(';');
        dontParseNumbers();
        quoteChar('"');
	ordinaryChar('\'');
        wordChars('_', '_');
	wordChars(':', ':');
	wordChars('?', '?');
	slashStarComments(true);
    }

    /**
     * Clears digits and - + . * / and makes each a word character, so "-3.5" or "*x*" arrives as
     * one TT_WORD rather than a number.
     */
    public void dontParseNumbers() {
	ordinaryChars('0', '9');
	wordChars('0', '9');
	ordinaryChar('-');
	wordChars('-', '-');
	ordinaryChar('+');
	wordChars('+', '+');
	ordinaryChar('.');
	wordChars('.', '.');
	ordinaryChar('*');
	wordChars('*', '*');
	ordinaryChar('/');
	wordChars('/', '/');
    }
}
