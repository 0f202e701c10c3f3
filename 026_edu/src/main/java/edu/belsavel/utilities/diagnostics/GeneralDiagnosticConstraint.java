package edu.belsavel.utilities.diagnostics;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.io.DiagnosticPropertiesBundle;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A diagnostic constraint that can change its number or contents of strings
 * that it provides.
 */
public abstract class GeneralDiagnosticConstraint extends Constraint implements DiagnosticSource {

	
    /**
     * The value of this constant is used as the priority assigned to all constraints.  This value is set to zero
     * (0) by default.
     */
    private static int	CONSTRAINT_PRIORITY	= 0;

    /**
     * This method should <em>not</em> be called except when it makes sense
     * to temporarily increase the priority of every constraint in the system
     * to the highest priority, or to set it back to the default value of
     * zero (0).
     * 
     * @param iNewPriority the priority to assign to all constraints
     */
    public static void setConstraintPriority(int iNewPriority) {
    	// Static, so this changes the priority of every constraint at once. getPriority reads it
    	// on each call.
    	CONSTRAINT_PRIORITY  = iNewPriority;
    }

	/**
	 * Object the diagnostic is added to and removed from. run() keys that diagnostic by the
	 * current text source.
	 */
	final private Diagnosable fDiagTarget;

	/*
	 * This is the text source in use after the last time the run method was run.
	 */
	private DiagnosticConstraintTextSource fCurrentSource = null;

    public GeneralDiagnosticConstraint(Diagnosable iDiagTarget, String iName) {

        // Conditionally (if iName is non-null) intern the name
        super(iDiagTarget, iName == null ? null : iName.intern());
        fDiagTarget = iDiagTarget;

    }

	/**
	 * 
	 * @return the string arguments to format into the diagnostic text
	 * 
	 */
	public abstract Object[] getDiagStringArgs();

	/**
	 * Determines whether or not this diagnostic is needed. Implementing classes should add listeners
	 * to the objects they are using, thus letting the superclass know when they do and do not need a
	 * diagnostic.
	 * 
	 * @return whether or not a diagnostic is needed.
	 */
	public abstract boolean isDiagNeeded();
	
	/**
	 * Returns a DiagnosticConstraintTextSource that has information on properly formatting and describing this diagnostic. While
	 * the DiagnosticConstraintTextSource instance returned from this method may change over time, the one returned for a particular 
	 * state will be the one passed to the DiagnosticManager when a diagnostic is added.
	 * 
	 * @return the current source used for this diagnostic.
	 */
	public abstract DiagnosticConstraintTextSource getCurrentTextSource();

	public abstract Severity getSeverity();
	
    @Override
	public DiagnosticConstraintTextSource getIdentifier() {
		// Null before the first run() and after any run() that found no diagnostic needed.
		// Otherwise it is the key under which the diagnostic sits on the target.
		return fCurrentSource;
	}


    @Override
	public String getDiagnosticSourceName() {
		// Falls back to "Form" when no source is current or the source is not itself a
		// DiagnosticSource.
		return ((getIdentifier() != null) && (getIdentifier() instanceof DiagnosticSource)) ? ((DiagnosticSource)getIdentifier()).getDiagnosticSourceName() : "Form";
	}

    @Override
	public void diagnosticRemoved(Object iKey, Diagnostic diag) {}

    @Override
	public void diagnosticAdded(Object iKey, Diagnostic diag) {}
    

    /**
     * Order matters. The old key must be removed before fCurrentSource is replaced, or the old
     * diagnostic stays on the target. fCurrentSource must also be set before getText() and
     * getExplanation(), since both read getIdentifier().
     */
    public final void run() {


        if (!isDiagNeeded()) {
            // Can run with a null key when no diagnostic was added before.
            fDiagTarget.removeDiagnostic(getIdentifier());
            fCurrentSource = null;
        } else {

        	// First remove any old diag keyed by a different text source.
        	if ((getIdentifier() != null) && (getCurrentTextSource() != getIdentifier()))  {
        		fDiagTarget.removeDiagnostic(getIdentifier());
        	}
        	
        	// Now grab the source of this particular evaluation of the diagnostic and set it.
        	fCurrentSource = getCurrentTextSource();
        	
        	// The key is the just-stored text source. If a later run picks a different source, the
        	// branch above removes this entry first.
        	DiagnosticManager.addDiagnostic(
        			fDiagTarget,
    			getIdentifier(),
    			this,
    			getSeverity(),
    			getText(),
    			getExplanation(),
    			getFlags());
        	
        }
    }

    /**
     * Formats the current text source's text with the preformatted string arguments.
     * 
     * @return String text of diagnostic formatted for text display.
     */
    private String getText() {
    	// Relies on run() having set fCurrentSource. The formatters and text come from the same
    	// source, so they stay in step.
    	List<CollectionFormatter> lFormatters = getIdentifier().getFormatters();
    	Object[] lStringArgs = getDiagStringArgs();
        Object[] lPreformat = DiagnosticPropertiesBundle.preformat(lFormatters, lStringArgs);
        return getIdentifier().getText(lPreformat);
    }

    /**
     * 
     * @return String explanation of diagnostic formatted for text display.
     */
    private String getExplanation() {
		// The string arguments are fetched and preformatted again here, separately from getText().
		return	getIdentifier().getExplanation(
	        DiagnosticPropertiesBundle.preformat(getIdentifier().getFormatters(), getDiagStringArgs()));
    }

    /**
     * Just returns an empty Set of flags. Subclasses should override if necessary.
     */
    protected Set<Diagnostic.DiagnosticFlag> getFlags() {
    	// Shared immutable empty set, so callers must not add to it.
    	return Collections.emptySet();
    }
    
    protected int getPriority() {
    	return CONSTRAINT_PRIORITY;
    }
}
