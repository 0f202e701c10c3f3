/*
 * Token for a number kept as its text, printed after any quote mark.
 */
package edu.belsavel.util.lisp;

public class LispNumber extends LispToken {
    LispNumber (String val, boolean isQuoted) {
	super(val, isQuoted);
    }

    @Override
    public String toString() {
	return super.toString() + value().toString();
    }
}
