// Plain stand-in for the Jess rule engine (jess), which no registry serves: an asserted fact, kept
// as its text.
package jess;

public class Fact {
    private final String fText;

    Fact(String iText) {
        fText = iText;
    }

    /** The slot at the index; this stand-in parses no slots, so every slot is nil. */
    public Value get(int iIndex) throws JessException {
        return new Value(null);
    }

    @Override
    public String toString() {
        return fText;
    }
}
