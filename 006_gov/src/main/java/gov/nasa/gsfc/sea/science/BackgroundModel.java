package gov.nasa.gsfc.sea.science;

import edu.belsavel.utilities.Blackboard;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Base contract for model nodes which represent a single background source,
 * from which in-band and out-of-band background will be derived. (Whether
 * somehow scaled or not.)
 */

public abstract class BackgroundModel extends AbstractScienceObjectNode {

    /**
     * Property name for the enabled state.
     */
    public static final String ENABLED_PROPERTY = "Enabled";

    /**
     * Creates a background model with the given name.
     * @see AbstractScienceObjectNode#AbstractScienceObjectNode
     */
    public BackgroundModel(String name) {
        super(name);
    }
    
    /**
     * Returns whether this BackgroundModel is enabled in the calculations.
     */
    public abstract boolean isEnabled();

    /**
     * Returns whether the user has the right to enable or disable this
     * model. Some models get enabled or disabled automatically depending
     * on the context and then the user can't enable or disable the model
     * directly.
     */
    public boolean isUserEnabled() {
        // Default true: the user may toggle this model unless a subclass overrides this method.
        return true;
    }

    /**
     * Enables (or disables) the BackgroundModel.
     * @param enabled disable if false, enable if true.
     */
    public abstract void setEnabled(boolean enabled);

    /**
	* @see AbstractScienceObjectNode#initFromMap
	*/
	public void initFromMap(Map map)	{
	}

    /**
     * Both blackboard hooks do nothing unless a subclass overrides them.
     */
    public void setBlackboard(Blackboard blackboard) {}

    public void unsetBlackboard() {}

    @Override
    public abstract void saveAsText(PrintWriter pw, int numLevels);
  
    /**
     * Prompt this BackgroundModel to start recalculating its values
     * for fine beta.  Do not wait for these calculations to
     * finish. This prompts the BackgroundModel enough to do that;
     * the class need not spur the calculations on each time it hears
     * from the ExposureModel unless it actually needs to.
     * This method should be implemented to be idempotent--if the
     * BackgroundModel is already in the midst of recalculation of
     * fine beta values then it should not start a new calculation.
     */
    public void reset() {}

    /**
     * Abstract, so every concrete background model must write its own values into ExposureData.
     */
    public abstract void saveDataObject(ExposureData data);
    
	/**
	 * Runs only if the JVM finalizes the object, at no fixed time. It prints the class to standard
	 * output and does not call super.finalize().
	 */
	@Override
	protected void finalize() throws Throwable {
		System.out.println("*** [" + getClass() + ".finalize] ****"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
