/*
 * Holds a named diagnostic map and property change support for an object that takes part in
 * diffing, and answers severity and difference questions through DiagnosticManager. Diagnostics
 * are stored and looked up by key in a DiagnosableMapSupport. diagnosticChange broadcasts an old
 * and a new diagnostic to listeners as a "Diagnostics" property change. The diff-walking methods
 * required by Diffable are deprecated here and each throws UnsupportedOperationException, so a
 * diff cannot be driven through this class.
 */
package edu.belsavel.util.differences;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticMaskProvider;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

public class BasicDiffSupport implements Diffable
{
    /**
     * Built with this as the event source, so fired events name this object.
     */
    protected final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    private final DiagnosableMapSupport fDiagnosticMap;

    private final String fName;

    /**
     * Only stored and returned here; null until set.
     */
    private DiagnosticMaskProvider fDiagMaskProvider = null;

    public BasicDiffSupport(String iName)
    {
        fName = iName;
        // The map gets its own label built from fName.
        fDiagnosticMap = new DiagnosableMapSupport("Diag map support: " + fName);     
    }

    public void setDiagnosticMaskProvider(DiagnosticMaskProvider iDiagMaskProvider)
    {
        fDiagMaskProvider = iDiagMaskProvider;
    }
    
    public DiagnosticMaskProvider getDiagnosticMaskProvider()
    {
        return fDiagMaskProvider;
    }
    
    @Override
    @Deprecated
    public String getNameForDiagnostic()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public boolean diff(Diffable lThat)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public boolean matches(Diffable lThat)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public boolean shouldDisplay(Diagnostic diagnostic)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public List<Diffable> getChildrenForDiff()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public List<Diffable> getFieldsForDiff()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public void diffChildren(Diffable lThat)
    {
        throw new UnsupportedOperationException();

    }

    @Override
    public List<Diagnostic> getDiagnostics()
    {
        return fDiagnosticMap.getDiagnostics();
    }

    @Override
    public Object getDiagnosticKey(Diagnostic iFindMyKey)
    {
        return fDiagnosticMap.getKey(iFindMyKey);
    }

    @Override
    public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic)
    {
        return fDiagnosticMap.addDiagnostic(iKey, iDiagnostic);
    }      

    @Override
    public void removeDiagnostic(Object iKey)
    {
        fDiagnosticMap.removeDiagnostic(iKey);
    }                     
    
    /**
     * Computed by DiagnosticManager from this object as a whole, not read from the map directly.
     */
    @Override
    public Severity getMaximumDiagnosticSeverity()
    {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }

    @Override
    public boolean hasErrors()
    {
        return DiagnosticManager.hasErrors(this);
    }

    @Override
    public boolean hasDifferences(boolean iIncludeChildren)
    {
        // Works on severity numbers: if the threshold is ADDED's 5, then ADDED, REMOVED and
        // DIFFERENCE (5 to 7) pass while HEALTHSAFETY (4) fails.
        return (getMaximumDiagnosticSeverity().getSeverityNumber() >= Diagnostic.ADDED.getSeverityNumber());
    }

    public void diagnosticChange(Diagnostic iOldDiag, Diagnostic iNewDiag)
    {
        // Listeners registered under "Diagnostics", or for all properties, receive this event.
        PropertyChangeEvent lEvent = new PropertyChangeEvent(this, "Diagnostics", iOldDiag, iNewDiag);
        fPropertyChangeSupport.firePropertyChange(lEvent);
    }


    @Override
    public void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener)
    {
        // Removing first keeps a listener from being registered twice for the same property, so
        // adding it again still gives one event per change rather than duplicates.
        fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
        fPropertyChangeSupport.addPropertyChangeListener(iPropertyName, iListener);
    }

    @Override
    public void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener)
    {
        fPropertyChangeSupport.removePropertyChangeListener(iPropertyName, iListener);
    }

}
