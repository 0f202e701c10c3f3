// Stand-in for the JSky science object model (jsky.science), which no registry serves: a named
// passband.
package jsky.science;

public class Passband extends AbstractScienceObject {
    private static final long serialVersionUID = 1L;

    public Passband(String iName) {
        super(iName);
    }
}
