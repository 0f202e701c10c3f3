/*
 * Holds a parsed list whose value is a Vector of tokens; printing, iteration and stringSeqVal all
 * walk that Vector in order.
 */
package edu.belsavel.util.lisp;

import java.util.Iterator;
import java.util.Vector;

public class LispList extends LispToken implements java.lang.Iterable {
    LispList (Vector val, boolean isQuoted) {
	super(val, isQuoted);
    }

    @Override
    public String toString() {
	return super.toString() + "(" + toStringNoParens() + ")";
    }

    /**
     * Joins each element's toString with single spaces and no trailing space, so an empty list
     * gives "" and a list of a and b gives "a b".
     */
    public String toStringNoParens() {
	String result = "";

	String spacer = "";
	for (Iterator i = iterator() ; i.hasNext() ; ) {
	    result = result + spacer + i.next().toString();
	    spacer = " ";
	}

	return result;
    }

    @Override
    public Iterator iterator() {
	return ((Vector) value()).iterator();
    }

    @Override
    public String[] stringSeqVal() {
	String[] s = new String[((Vector) value()).size()];

	int count = 0;
	for (Iterator i = iterator() ; i.hasNext() ; ) {
	    s[count++] = ((LispToken) i.next()).stringVal();
	}

	return s;
    }

    @Override
    public boolean equals(Object other) {
	if (other.getClass().equals(this.getClass())) {
	    boolean match = true;
	    LispList otherList = (LispList) other;

	    Iterator iter = iterator();
	    Iterator otherIter = otherList.iterator();
	    for (; match == true && iter.hasNext() && otherIter.hasNext() ;) {
		LispToken thisValue = (LispToken) iter.next();
		LispToken otherValue = (LispToken) otherIter.next();
		match = thisValue.equals(otherValue);
	    }

	    // Lengths must match too: if one iterator still has items after the loop, one list is a
	    // prefix of the other and they are unequal.
	    return (match == true && iter.hasNext() == otherIter.hasNext());
	}
	return false;
    }
}
