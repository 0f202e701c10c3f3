// Stand-in for the JSky science object model (jsky.science), which no registry serves: the base of
// named functions of wavelength that describe themselves by parameters.
package jsky.science;

import java.util.Map;

public abstract class AbstractWavelength1D extends AbstractScienceObject {
    private static final long serialVersionUID = 1L;

    protected AbstractWavelength1D(String iName) {
        super(iName);
    }

    /** The text that labels this function, its name. */
    public String getLabel() {
        return getName();
    }

    /** The label as HTML. */
    public abstract String getHTMLLabel();

    /** Sets the function's parameter from its text form. */
    public abstract void setParameter(String iValue);

    /** Sets the function's parameters from the entries whose keys start with iPrefix. */
    public abstract void initializeFromMap(Map iParameters, char iPrefix);
}
