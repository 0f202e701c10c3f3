/*
 * Turns a stored pattern number into one of the legal pattern specifications of a chooser, and
 * does so lazily on the first read. getSelectedPattern triggers setSelectionFromUID when no value
 * is held yet. That method scans the legal values and selects the one whose number, as a string,
 * equals the stored UID. getSelectionUID reports the selected pattern's number. The candidates
 * come from the patterns collection of the containing proposal document.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ObjectChooser;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;

public final class PatternChooser extends ObjectChooser
{

    public PatternChooser(TinaDocumentElement iContainer, String iName)
    {
        super(iContainer, iName);
    }

    public HstPatternSpecification getSelectedPattern()
    {
        if (fValue == null) setSelectionFromUID();
        // A selection that could not be resolved is reported to callers as null, not as the
        // broken-link marker.
        if (fValue == BROKEN_LINK) return null;

        return (HstPatternSpecification) fValue;
    }

    // Selects the legal pattern whose number matches the stored selection UID.
    protected void setSelectionFromUID()
    {
       Iterator lIter = fLegalValues.iterator();
        while (fSelectionUID != null && lIter.hasNext()) {
            final HstPatternSpecification lPattern = (HstPatternSpecification) lIter.next();
            // The match is by string form, so a UID of "3" selects the pattern numbered 3.
            if (fSelectionUID.equals(lPattern.getNumber().toString())) {
                // Clearing the UID ends the loop after the first match, and later calls cannot
                // resolve it again.
                fSelectionUID = null;
                setValue(lPattern);
            }
        }        
    }

    @Override
    public Object getSelectionUID()
    {
        if (fValue instanceof HstPatternSpecification) {
            return ((HstPatternSpecification) fValue).getNumber();
        } else {
            return super.getSelectionUID();
        }
    }

    protected String getNameForBrokenLink()
    {
        return "Pattern " + this.getSelectionUID();
    }

    protected TinaDocumentElement getObjectContainer()
    {
        // This assumes the owning document is a proposal specification; with no document there is
        // no container to choose from.
        HstProposalSpecification lProposal = (HstProposalSpecification) getContainer().getTinaDocument();

        return (lProposal == null) ? null : lProposal.getPatterns();
    }

}
