// Plain stand-in for the Jess rule engine (jess), which no registry serves: a query match, holding
// the facts it matched.
package jess;

import java.util.List;

public class Token {
    private final List<Fact> fFacts;

    Token(List<Fact> iFacts) {
        fFacts = iFacts;
    }

    public Fact fact(int iIndex) {
        return fFacts.get(iIndex);
    }
}
