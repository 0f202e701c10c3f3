package edu.belsavel.tina.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.InsertDocumentElement;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.util.TinaConstraintPriorities;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * A CreationAction focuses on the creation of a specific class.  Subclasses
 * implement the template method makeInstance; the created element is then
 * added to the container through a TinaActionPerformer.
 */
@SuppressWarnings("rawtypes")
public abstract class CreationAction<T extends TinaDocumentElement> implements TinaFactory<T> {

	/**
	 * Returns an immutable copy. Guava rejects null elements with NullPointerException.
	 */
	public static List<CreationAction> listOf(CreationAction... actions) {
		return ImmutableList.copyOf(Arrays.asList(actions));
	}
	
	/**
	 * This is not final: it is set once, either in the constructor or through setContainer.
	 */
	private TinaDocumentElement fContainer = null;
    private final Class<T> typeThatIMake;
	private final String fName;
	private final Icon fIcon;
	private final String fToolTip;
	private boolean fIsEnabled = true;

	public CreationAction(Class<T> iTypeThatIMake, String iName, Icon iIcon, String iToolTip) {
		this(iTypeThatIMake, null, iName, iIcon, iToolTip);
	}

	public CreationAction(Class<T> iTypeThatIMake, TinaDocumentElement iParent, String iName, Icon iIcon, String iToolTip) {
		fToolTip = iToolTip;
		fName = iName;
		fIcon = iIcon;
        typeThatIMake = iTypeThatIMake;
		fContainer = iParent;
	}

    /**
     * Creates a new object and performs an add action based on the current container.
     * @param iPerformer - Action Performer that performs the add
     * @return - the created TinaDocumentElement
     */
	public T performCreation(TinaActionPerformer iPerformer) {
        return performAddition(iPerformer, new AdditionTemplate() {
            @Override
            public TinaAction makeTemplate(T iCreated) {
                // The container is read when the action is built, which is after makeInstance has
                // run.
                return new AddChildAction( CreationAction.this.getContainer(), iCreated );
            }
        });
	}
	
	/**
     * Creates a new object and performs an Insert action.  Forcing users to select a sibling and 
     * location.
     * @param iSibling - Sibling to insert at
     * @param iWhereToPut - Before or After the sibling
     * @param iPerformer - Action Performer that performs the add
     * @return - the created TinaDocumentElement
     */
	public T performInsertion(final TinaDocumentElement iSibling, final InsertDocumentElement.Location iWhereToPut, TinaActionPerformer iPerformer) {
    	// The container is checked first so a missing one gets its own message. The sibling must
    	// be a direct child of that container.
    	Preconditions.checkNotNull(getContainer(), this + " does not have a container yet. Provide during construction or call setContainer.");
        String lErrorMessage = "Can't insert " + getCreatedClass().getSimpleName() + " into " + iSibling.getParent()+ " should be inserting into " + getContainer();
    	Preconditions.checkArgument(getContainer() == iSibling.getParent(), lErrorMessage);
        return performAddition(iPerformer, new AdditionTemplate() {
            @Override
            public TinaAction makeTemplate(T iCreated) {
                return InsertDocumentElement.relative(iCreated, iSibling, iWhereToPut, true);
            }
        });
    }

    //Template method.  Prepare the objects in the action record and post it to the iPerformer.
    private T performAddition(TinaActionPerformer iPerformer,AdditionTemplate iTemplate) {
		// Shared by add and insert. A null result from makeInstance means nothing is performed and
		// null is returned.
		Preconditions.checkNotNull(getContainer(), this + " does not have a container yet. Provide during construction or call setContainer.");
		T lCreated;
		try {
			// Batch priorities stay off during creation and posting, and the finally block turns
			// them back on even if makeInstance or the type check throws.
			TinaConstraintPriorities.disableBatchPriorities();
			lCreated = makeInstance();
            // Generics are erased at run time, so a makeInstance that returns the wrong class
            // would otherwise get through.
            if(lCreated != null && !typeThatIMake.isInstance(lCreated)) {
                throw new IllegalStateException("Creation Action claims to create " + typeThatIMake + " but created " +
                        lCreated.getClass() + " probably a problem with constructor argument.");
            }
			if(lCreated != null) {
				iPerformer.performAction(iTemplate.makeTemplate(lCreated));
				// The context changes only after the add or insert, so the element is already in
				// the document.
				updateContext(lCreated, iPerformer);
			}
		} finally {
			TinaConstraintPriorities.enableBatchPriorities();
		}
		return lCreated;
    }

    private abstract class AdditionTemplate {
        public abstract TinaAction makeTemplate(T iCreated);
    }

    public void updateContext(final T iElement, TinaActionPerformer iPerformer) {
        // Embedded elements never take the context.
        if (!iElement.isEmbedded()) {
            iPerformer.performAction(new ChangeContextAction(iElement, true));
        }
	}

    /**
     * Turn a description of the object to make into an actual object.
     */
    abstract public T makeInstance();

    /**
     * Assign a container for this action.  Such assignments
     * can only be performed once.
     */
    public final void setContainer(TinaDocumentElement iContainer) {
        // Only one assignment is allowed. Passing null while unset leaves it unset, so a later
        // call still succeeds.
        if(getContainer() != null) {
            throw new IllegalStateException("Can't set the container on a creation action that already has a container. " +
                    "Had: " + getContainer() + " requested: " + iContainer);
        }
        fContainer = iContainer;
    }

	public TinaDocumentElement getContainer() {
		return fContainer;
	}

	@Override
	public String toString() {
		return "Action: '" + fName + "' on " + getContainer();
	}

	public Class<T> getCreatedClass() {
		return typeThatIMake;
	}

	public String getName() {
		return fName;
	}

	public String getToolTip() {
		return fToolTip;
	}

	public Icon getIcon() {
		return fIcon;
	}

	public boolean isEnabled() {
		return fIsEnabled;
	}

	public void setEnabled(boolean iIsEnabled) {
        fIsEnabled = iIsEnabled;
        // The old value is always the opposite of the new one, so listeners are notified on every
        // call, even when nothing changed.
        fSupport.firePropertyChange("enabled", !iIsEnabled, iIsEnabled);
    }

	/**
	 * Field initializers run before any constructor body, so this is ready before setEnabled can
	 * be called.
	 */
	private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);
    
	public void addPropertyChangeListener(PropertyChangeListener listener) {
	    fSupport.addPropertyChangeListener(listener);
    }
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
	    fSupport.removePropertyChangeListener(listener);
    }

}
