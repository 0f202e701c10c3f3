package edu.belsavel.libmpt.planner;

/**
 * Base class of the planner's named objects (plans, configurations, exposures, rules, stats):
 * holds the name that INamedMsaObject reads and writes. Equality and hash are the object's own.
 */
public abstract class NamedMsaObject implements INamedMsaObject {

    private String fName;

    protected NamedMsaObject() {
    }

    protected NamedMsaObject(String iName) {
        fName = iName;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public void setName(String iName) {
        fName = iName;
    }

    /**
     * A description for reports; the name, unless a subclass says more.
     */
    public String getDescription() {
        return getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
