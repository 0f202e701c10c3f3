// Stand-in for the JSky science object model (jsky.science), which no registry serves: the base
// of named science objects.
package jsky.science;

import java.io.Serializable;

public abstract class AbstractScienceObject implements ScienceObjectModel, Serializable {
    private static final long serialVersionUID = 1L;

    private String fName;

    protected AbstractScienceObject(String iName) {
        fName = iName;
    }

    @Override
    public String getName() {
        return fName;
    }

    public void setName(String iName) {
        fName = iName;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + fName + "]";
    }
}
