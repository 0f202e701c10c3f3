// Plain stand-in for the Jess rule engine (jess), which no registry serves: prints a construct.
package jess;

public class PrettyPrinter {
    private final Visitable fVisitable;

    public PrettyPrinter(Visitable iVisitable) {
        fVisitable = iVisitable;
    }

    @Override
    public String toString() {
        return String.valueOf(fVisitable);
    }
}
