package edu.belsavel.apt.model;

import com.google.common.base.Supplier;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.List;

import org.jdom2.Element;

/**
 * Instances of this class contain zero or more instances of TinaDocumentElements.  This subclass supports getting
 * access to a default CreationAction object associated with the container, intended to be used to create any number
 * of instances of the specified type of TinaDocumentElement.
 */
public class IncludedElementContainer extends AbstractTinaDocumentElement
{
    private final String name;
    private final CreationAction<? extends TinaDocumentElement> newElementAction;

    public IncludedElementContainer(CreationAction<? extends TinaDocumentElement> iNewElementAction)
    {
        // Containers built without a name show and report "Exposures".
        this("Exposures", iNewElementAction);
    }
    
    public IncludedElementContainer(String iName, CreationAction<? extends TinaDocumentElement> iNewElementAction)
    {
        this.name = iName;
        this.newElementAction = iNewElementAction;
        // With a null action, fActions is left unset and getFactory() returns null. The tree rules
        // then reject every drop.
        if (newElementAction != null)
        {
            this.newElementAction.setContainer(this);
            // An immutable single-element list, so the action list cannot be changed later.
            fActions = List.of(newElementAction);
        }

        this.setEmbedded(true);
        Cosi.completeInitialization(this, IncludedElementContainer.class);
    }

    /**
     * Permit retrieval of an object for the Action to create a new instance of the TinaDocumentElement this container holds.
     */
    public CreationAction getFactory()
    {
        return newElementAction;
    }
    
    
    public String getTypeName()
    {
        return name;
    }

    
    /**
     * Indicate that the presence of an element of a specified type is mandatory.
     */
    public void setRequired(String iObjectTypeName)
    {
        this.setRequired(iObjectTypeName, () -> true);
    }


    /**
     * Indicate that the presence of an element of a specified type is mandatory, if a specified condition is true.
     */
    public void setRequired(String iObjectTypeName, Supplier<Boolean> iRequireIf)
    {
        // The supplier is called each time the constraint is evaluated, so the diagnostic tracks
        // later changes to the condition. It appears only while the condition is true and the
        // container has no children.
        Propagator.addConstraint(new DiagnosticConstraint(DocumentModelDiagnosticText.NO_ELEMENTS, this)
        {
            public boolean isDiagNeeded()
            {
                return iRequireIf.get() && IncludedElementContainer.this.getChildren().isEmpty(); 
            }

            public Object[] getDiagStringArgs()
            {
                return new Object[]{iObjectTypeName};
            }
        });
    }

    
    @Override
    public Element getDomElement()
    {
        // Containers are not written to XML on their own. Any call fails.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    
    @Override
    public String toString()
    {
        return name;
    }


    /**
     * Maintain the 'embedded' nature of our children: They always claim to be embedded in us.
     */
    @CosiConstraint
    private void cosiChildrenAreNotVisibleInHeirarchy()
    {
        // Runs as a Cosi constraint, so children added later are also marked embedded.
        for(AbstractTinaDocumentElement lElement : this.getChildren(AbstractTinaDocumentElement.class, ALL)) 
        {
            lElement.setEmbedded(true);
        }
            
    }
    
    
}
