/*
 * Keeps one diagnostic on a Diagnosable in step with a rule. On each property change, the
 * subclass's requiresDiagnostic decides whether the diagnostic is added or removed, on the object
 * chosen by objectForDiagnostic. The shown description is a one-shot override that falls back to
 * the default and is cleared after every update. Severity is ERROR unless a constructor sets it,
 * and subclasses may vary it per object.
 */
package edu.belsavel.utilities.diagnostics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class Validater implements PropertyChangeListener, DiagnosticSource {
    
    public static Severity HEALTHSAFETY = Severity.HEALTHSAFETY;
    public static Severity ERROR = Severity.ERROR;
    public static Severity WARNING = Severity.WARNING;
    public static Severity INFORMATION = Severity.INFORMATION;
    
    protected String[] fWatchProperties = null;
    protected String fDefaultDescription = null;
    protected String fDescription = null;
    protected String fExplanation = null;
    protected Severity fSeverity = Severity.ERROR;
    
    public Validater(String[] iWatchProperties, String iDescription) {
        fWatchProperties = iWatchProperties;
        fDefaultDescription = iDescription;
    }
    
    public Validater(String[] iWatchProperties, String iDescription,  Severity iSeverity) {
        this(iWatchProperties,iDescription);
        fSeverity = iSeverity ;
    }
    
    public Validater(String[] iWatchProperties, String iDescription, String iExplanation,  Severity iSeverity) {
        this(iWatchProperties,iDescription,iSeverity);
        fExplanation = iExplanation;
    }
    
    public String[] getWatchProperties() {
        return fWatchProperties;
    }

    protected abstract boolean requiresDiagnostic(Diagnosable iObject);
    
    public void setDescription(String iDescription) {
        fDescription = iDescription;
    }
    
    protected String getDescription() {
        return (fDescription != null) ? fDescription : fDefaultDescription;
    }
    
    protected Diagnosable objectForDiagnostic(Diagnosable iObject) {
        return iObject;
    }
    
    protected Severity severityForDiagnostic(Diagnosable iObject) {
        return fSeverity;
    }

    public void updateDiagnositc(Diagnosable iSource) {
        // The validater is both the key and the source of its diagnostic, so
        // removeDiagnostic(this) clears exactly what addDiagnostic added.
        if (requiresDiagnostic(iSource)) {
            Diagnosable lTarget = objectForDiagnostic(iSource);
            // A null target from objectForDiagnostic skips both adding and removing.
            if (lTarget != null)
                DiagnosticManager.addDiagnostic(lTarget, this, this, severityForDiagnostic(iSource), getDescription(), fExplanation);
        } else {
            Diagnosable lTarget = objectForDiagnostic(iSource);
            if (lTarget != null)
                lTarget.removeDiagnostic(this); 
        }
        // This reset makes setDescription apply to one update only; later updates use
        // fDefaultDescription again.
        fDescription = null;
    }
    
    public void propertyChange(PropertyChangeEvent iEvent) {
        // The event source must be a Diagnosable, or this cast throws ClassCastException.
        Diagnosable lSource = (Diagnosable) iEvent.getSource();
        updateDiagnositc(lSource);
    }

	public void diagnosticAdded(Object key, Diagnostic diag) {
	}

	public void diagnosticRemoved(Object key, Diagnostic diag) {
	}

	public String getDiagnosticSourceName() {
		return "";
	}

	public DiagnosticConstraintTextSource getIdentifier() {
		return null;
	}
}
