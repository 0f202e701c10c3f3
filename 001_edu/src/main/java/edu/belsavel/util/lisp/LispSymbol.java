/*
 * Token for a bare word, which can include digits.
 */
package edu.belsavel.util.lisp;

public class LispSymbol extends LispToken {
    LispSymbol (String val, boolean isQuoted) {
	super(val, isQuoted);
    }

    @Override
    public String toString() {
	return super.toString() + value().toString();
    }

    /**
     * Prints what the text parses as, trying int first and then float: "7" reports an integer,
     * "3.5" a float and "x" neither.
     */
    public void play() {
	try {
	    int i = Integer.parseInt(stringVal());
	    System.out.println("Integer value found: " + i);
	}
	catch (NumberFormatException e) {
	    try {
		float f = Float.parseFloat(stringVal());
		System.out.println("Float value found: " + f);
	    }
	    catch (NumberFormatException e2) {
		System.out.println("Unable to parse value: " + stringVal());
	    }
	}
    }
}
