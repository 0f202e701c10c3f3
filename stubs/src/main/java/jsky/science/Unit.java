// Stand-in for the JSky science object model (jsky.science), which no registry serves: a unit of
// measure, by name.
package jsky.science;

import java.io.Serializable;

public final class Unit implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String fName;

    Unit(String iName) {
        fName = iName;
    }

    @Override
    public boolean equals(Object iOther) {
        return iOther instanceof Unit lOther && fName.equals(lOther.fName);
    }

    @Override
    public int hashCode() {
        return fName.hashCode();
    }

    @Override
    public String toString() {
        return fName;
    }
}
