/*
 * A field whose value is a Swing Action, kept for older code. Its required check is replaced by an
 * error diagnostic with configurable text. That diagnostic follows only the required flag, not the
 * action held.
 */
package edu.belsavel.tina.model;

import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.differences.DifferenceManager;

import javax.swing.Action;

@Deprecated
public class TinaActionField extends AbstractTinaField {
	Action fAction;
	
	String fRequiredText = "Please refresh this address as it cannot be verified.";
	String fRequiredExplanation = "This action is required";

	@Deprecated
    public TinaActionField(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

	@Deprecated
    public TinaActionField(TinaDocumentElement iContainer, String iName, String iText, String iExplanation) {
        this(iContainer, iName);
        setRequiredExplanation(iText, iExplanation);
    }

	@Override
    public Object getValue() {
        valueAccessed();
        return fAction;
    }

    public void setRequiredExplanation(String iRequiredText, String iRequiredExplanation) {
        fRequiredText = iRequiredText;
        fRequiredExplanation = iRequiredExplanation;

        // Re-runs the check so an existing diagnostic picks up the new wording.
        checkRequiredValue(getValue());
    }

	@Override
    public void setValue(Object iNewValue) {
    	// Any value that is not an Action, null included, is ignored and fires no change.
    	if (iNewValue instanceof Action) {
        	fAction = (Action)iNewValue;
        	valueChanged();
    	}
    }

    @Override
    protected void checkRequiredValue(Object iValue) {
        // The value is never consulted; whether the diagnostic is posted depends on fIsRequired
        // alone.
        DiagnosticManager.ensureDiagnostic(this, "IsRequired", this, Diagnostic.ERROR,
                fRequiredText,
                fRequiredExplanation,
                fIsRequired);
    }

	@Override
	public String toString() {
		// Falls back to the field name while no action is set.
		return fAction == null ? fName : fAction.toString();
	}
	
	/**
	 * @see edu.belsavel.tina.model.TinaField#diffTinaField(edu.belsavel.utilities.differences.DifferenceManager, edu.belsavel.tina.model.TinaField)
	 */
	@Override
	public boolean diffTinaField(DifferenceManager iManager, TinaField iField) {
	  if (iField instanceof TinaActionField) {
	    // Two action fields are never reported as different.
	    return false;
	  }
	  // All other cases rely on default diff behavior
	  return super.diffTinaField(iManager, iField);
	}

}
