/*
 * Token for quoted text: it prints inside double quotes, while stringVal returns the bare text.
 */
package edu.belsavel.util.lisp;

public class LispString extends LispToken {
    public LispString(String val, boolean isQuoted) {
	super(val, isQuoted);
    }

    @Override
    public String toString() {
	return super.toString() + '"' + value().toString() + '"';
    }

    @Override
    public String stringVal() {
	return (String) value();
    }
}
