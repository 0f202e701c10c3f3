package edu.belsavel.util.lisp;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

//
// This class is abstract so that it cannot be instantiated directly.
// Use one of its subclasses instead.
//
public abstract class LispToken {
    private boolean isQuotedP = false;
    private Object value;

    //
    // The LispToken class is designed so that the user can use
    // auxiliaryData to attach some other Object to the LispToken.
    // The most obvious extension of this token is a node within a
    // tree structure.
    // 

    private Object auxiliaryData = null;

    LispToken (Object val, boolean isQuoted) {
	isQuotedP = isQuoted;
	value = val;
    }

    public boolean isQuoted() {
	return isQuotedP;
    }

    public String toString() {
	// Base text is only the quote mark; subclasses append their value.
	return ((isQuotedP == true) ? "'" : "");
    }

    public void value(Object o) {
	value = o;
    }

    public Object value() {
	return value;
    }

    public String stringVal() {
	// Carries the leading ' for quoted tokens; LispString overrides this.
	return toString();
    }

    public String[] stringSeqVal() {
	String[] s = new String[1];
	s[0] = stringVal();
	return s;
    }

    public boolean equals(Object other) {
	// Compares class and stringVal, so 'a and a are not equal.
	return (other.getClass()).equals(this.getClass()) &&
	    (((LispToken) other).stringVal()).equals(this.stringVal());
    }

    public void auxiliaryData(Object o) {
	auxiliaryData = o;
    }

    public Object auxiliaryData() {
	return auxiliaryData;
    }

    /*
       Converts the token to a CORBA Any: an int if it parses as one,
       otherwise a double, otherwise a string.
    */
    public Any anyVal(ORB orb) {
	Any any = null;
	// Returns null when no ORB is given.
	if (orb == null) {
	    System.err.println("ORB unavailable to create Any value for LispSymbol.");
	} else {
	    any = orb.create_any();
	    try {
		int i = Integer.parseInt(stringVal());
		// A CORBA long is 32 bits, matching Java int.
		any.insert_long(i);
	    } catch(NumberFormatException e) {
		try {
		    double d = Double.parseDouble(stringVal());
		    any.insert_double(d);
		} catch(NumberFormatException e2) {
		    //
		    // Treat the value like a CORBA string
		    //
		    any = orb.create_any();
		    any.insert_string(stringVal());
		}
	    }
	}
	return any;
    }

    public int intVal() {
	try {
	    // Only NumberFormatException is caught; a non-String value such as a list's Vector throws
	    // ClassCastException. "12" gives 12, "1.5" gives 0.
	    Integer n = new Integer((String) value());
	    return n.intValue();
	}
	catch (NumberFormatException e) {
	    System.err.println("LispToken <" + toString() + "> cannot be converted to int.");
	    return 0;
	}
    }

}
