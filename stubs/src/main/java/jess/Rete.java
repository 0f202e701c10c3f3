// Plain stand-in for the Jess rule engine (jess), which no registry serves. It runs no rules: it
// keeps the facts asserted into it, and commands and queries (run-query) find nothing, so the HST
// constraint manager infers no legal, illegal or required values from its rule tables.
package jess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Rete {
    private final Context fGlobalContext = new Context();
    private final List<Fact> fFacts = new ArrayList<>();

    public Rete() {
    }

    /**
     * Accepts any command; the result of a query iterates over no tokens.
     */
    public Value executeCommand(String iCommand) throws JessException {
        if (iCommand == null) {
            throw new JessException("Rete.executeCommand", "No command", "");
        }
        return new Value(Collections.emptyIterator());
    }

    public Context getGlobalContext() {
        return fGlobalContext;
    }

    public Fact assertString(String iFact, Context iContext) throws JessException {
        if (iFact == null) {
            throw new JessException("Rete.assertString", "No fact", "");
        }
        final Fact lFact = new Fact(iFact);
        fFacts.add(lFact);
        return lFact;
    }

    /** Removes every asserted fact. */
    public void reset() throws JessException {
        fFacts.clear();
    }

    /** Fires the activated rules, of which there are none; returns how many fired. */
    public int run() throws JessException {
        return 0;
    }

    public Iterator<?> listDefrules() {
        return Collections.emptyIterator();
    }

    public Iterator<Fact> listFacts() {
        return new ArrayList<>(fFacts).iterator();
    }
}
