/*
 * Base for rule objects that listen for property changes on a Diagnosable and keep one diagnostic,
 * keyed by the rule itself, in step with the rule's outcome. propertyChange casts the event source
 * to Diagnosable and hands it to updateDiagnositc, which asks the subclass's requiresDiagnostic
 * whether to add the diagnostic to, or remove it from, the object chosen by objectForDiagnostic.
 * Severity, description and explanation come from fields set by the constructors, and
 * setDescription supplies a one-shot override.
 */
package edu.belsavel.util.diagnostics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class Validater implements PropertyChangeListener, DiagnosticSource
{
    public static Severity HEALTHSAFETY = Severity.HEALTHSAFETY;
    public static Severity ERROR = Severity.ERROR;
    public static Severity WARNING = Severity.WARNING;
    public static Severity INFORMATION = Severity.INFORMATION;

    /**
     * Property names supplied by the caller; here they are only returned by getWatchProperties.
     */
    protected String[] fWatchProperties = null;

    protected String fDefaultDescription = null;
    protected String fDescription = null;
    protected String fExplanation = "See description";
    protected Severity fSeverity = Severity.ERROR;

    //
    // Constructors
    //

    public Validater(String[] iWatchProperties, String iDescription)
    {
        fWatchProperties = iWatchProperties;
        fDefaultDescription = iDescription;
    }

    public Validater(String[] iWatchProperties, String iDescription, Severity iSeverity)
    {
        this(iWatchProperties, iDescription);
        fSeverity = iSeverity;
    }

    public Validater(String[] iWatchProperties, String iDescription,
                            String iExplanation, Severity iSeverity)

    {
        this(iWatchProperties, iDescription, iSeverity);
        fExplanation = iExplanation;
    }

    //
    // Methods
    //

    public String[] getWatchProperties()
    {
        return fWatchProperties;
    }

    /**
     * The override lasts only until the next updateDiagnositc call, which resets it to null
     * afterwards.
     */
    public void setDescription(String iDescription)
    {
        fDescription = iDescription;
    }

    protected String getDescription()
    {
        return fDescription != null ? fDescription : fDefaultDescription;
    }


    /**
     * Both branches go through objectForDiagnostic, so a subclass can redirect the diagnostic to
     * another object; a null target skips the update.
     */
    public void updateDiagnositc(Diagnosable iSource)
    {
        if (requiresDiagnostic(iSource))
        {
            Diagnosable lTarget = objectForDiagnostic(iSource);
            if (lTarget != null)
            {
                // Passes this as both key and source, so a later removeDiagnostic(this) clears the
                // same entry.
                DiagnosticManager.addDiagnostic(lTarget, this, this,
                                                severityForDiagnostic(iSource),
                                                getDescription(), fExplanation);
            }
        }
        else
        {
            Diagnosable lTarget = objectForDiagnostic(iSource);
            if (lTarget != null)
            {
                lTarget.removeDiagnostic(this);
            }
        }

        fDescription = null;
    }


    public void propertyChange(PropertyChangeEvent iEvent)
    {
        // The event source must be a Diagnosable, or the cast throws ClassCastException.
        Diagnosable lSource = (Diagnosable) iEvent.getSource();
        updateDiagnositc(lSource);
    }

    //
    // Abstract Methods
    //

    abstract protected boolean requiresDiagnostic(Diagnosable iSource);

    /**
     * By default the diagnostic goes on the object whose property changed.
     */
    protected Diagnosable objectForDiagnostic(Diagnosable iObject)
    {
        return iObject;
    }

    protected Severity severityForDiagnostic(Diagnosable iObject)
    {
        return fSeverity;
    }

    public void diagnosticAdded(Object key, Diagnostic diag)
    {
        // do nothing
    }

    public void diagnosticRemoved(Object key, Diagnostic diag)
    {
        // do nothing
    }

    public String getDiagnosticSourceName()
    {
        return "";
    }

    public DiagnosticConstraintTextSource getIdentifier()
    {
        return null;
    }
}
