/*
 * A constrained selection whose legal values are the children of a container element that a
 * subclass supplies, with the selection resolved from a stored UID. refreshLegalValues moves a
 * listener onto the current container, reloads the choices and reselects by UID; that listener
 * calls refreshLegalValues again whenever the container's elements change. When the selected
 * object no longer resolves, hasBrokenLink builds a placeholder label that getLegalValues and
 * getSelectedValue show in its place. checkValidity then posts an error diagnostic for it.
 */
package edu.belsavel.tina.model;

import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

public abstract class ObjectChooser extends ConstrainedSelection {
	/**
	 * Placeholder label for an unresolved selection. It is null until hasBrokenLink first finds a
	 * break, then "Broken link to " plus the subclass's name.
	 */
	protected String BROKEN_LINK = null;

	protected TinaDocumentElement fObjectContainer = null;

    protected PropertyChangeListener fRefreshListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent iEvent) {
			refreshLegalValues();
		}
	};

	public ObjectChooser(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }

	public ObjectChooser(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
    }

	public ObjectChooser(TinaDocumentElement
                         iContainer, String iName, Object iDefault, boolean iIsRequired) {
        super(iContainer, iName, iDefault, iIsRequired);
    }

    public void refreshLegalValues() {
        // The listener is detached from the previous container first, so only the current
        // container triggers refreshes.
        if (fObjectContainer != null) {
            fObjectContainer.removePropertyChangeListener(TinaDocumentElement.ELEMENTS, fRefreshListener);
        }
        fObjectContainer = getObjectContainer();
        if (fObjectContainer != null) {
            fObjectContainer.addPropertyChangeListener(TinaDocumentElement.ELEMENTS, fRefreshListener);

            // Legal values are loaded before the UID lookup so the selection is resolved against
            // the new children.
            setLegalValues(getLegalValuesFromContainer(), null);
            fixBrokenLink();

            setSelectionFromUID();
        }
    }		

		@Override
    public void setValue(Object iNewValue) {
        // Choosing the "None Selected" entry drops the UID and clears the broken-link error before
        // the normal set.
        if (iNewValue == "None Selected") {
            fSelectionUID = null;
						postBrokenLinkDiag(false);
				}
				super.setValue(iNewValue);        
				}
		
	protected void fixBrokenLink() {
			}

    /**
     * Assumes fObjectContainer is non-null; refreshLegalValues calls this only after that check.
     */
    protected List getLegalValuesFromContainer()
    {
        return fObjectContainer.getChildren();
		}

    public Vector getLegalValues() {
			Vector lValues = super.getLegalValues();
			
        if (hasBrokenLink()) {
            // If the dead value is still listed, its slot takes the label; otherwise the label
            // goes first, so [A, B] becomes [Broken link to X, A, B].
            int lIndex = lValues.indexOf(fValue);
            if (lIndex < 0) {
                lValues.insertElementAt(BROKEN_LINK, 0);
            } else {
                lValues.set(lIndex, BROKEN_LINK);
            }
        }
			
        return lValues;
		}	

	@Override
	public Object getSelectedValue() {
			// The selection is re-resolved from the UID on every read, so a link that broke after
			// the last refresh is still reported.
			setSelectionFromUID();

			if (hasBrokenLink()) {
				return BROKEN_LINK;
			}

			return super.getSelectedValue();
		}
					
   
	@Override
	public void checkValidity() {
		postBrokenLinkDiag(hasBrokenLink());

	}

	
	 private void postBrokenLinkDiag (boolean ipostDiag){
	    DiagnosticManager.ensureDiagnostic(this, "Legal Values", this, Diagnostic.ERROR,
                getNameForBrokenLink() + " is no longer a valid selection",
                "The selected object is no longer a valid selection. It may have been " +
                "moved or deleted, or become an invalid selection due to other changes.",
                ipostDiag);
	}
			  
    public boolean hasBrokenLink() {
        // The link is broken when a UID is remembered but no value resolved, or when a non-null
        // value is not a valid selection.
        boolean lHasBrokenLink =
            (fValue == null && fSelectionUID != null)
            || fValue instanceof Object && !isValidSelection();

        if (lHasBrokenLink) {
            BROKEN_LINK = "Broken link to " + getNameForBrokenLink();
        }
        return lHasBrokenLink;
		}
		
    abstract protected String getNameForBrokenLink();

    abstract protected TinaDocumentElement getObjectContainer();
	
}
