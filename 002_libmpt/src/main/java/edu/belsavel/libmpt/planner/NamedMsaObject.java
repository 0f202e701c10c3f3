package edu.belsavel.libmpt.planner;

/**
 * Base class of the planner's named objects (plans, configurations, exposures, rules, stats):
 * holds the name that INamedMsaObject reads and writes. Equality and hash are the object's own.
 */
public abstract class NamedMsaObject implements INamedMsaObject {

    /**
     * Subclasses read the name directly, as a copy does while it is being built.
     */
    protected String name;

    protected NamedMsaObject() {
    }

    protected NamedMsaObject(String iName) {
        name = iName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String iName) {
        name = iName;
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
