/*
 * Tree rule that accepts a drop only when the container's factory creates exactly the dropped
 * element's class.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class IncludedElementContainerTreeRules extends AbstractTinaDocumentElementTreeRules<IncludedElementContainer>
{

    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation)
    {
        IncludedElementContainer lDelegate = getDelegate();
        CreationAction lFactory = lDelegate.getFactory();
        if (lFactory == null) return false;
        Class lCreatedClass = lFactory.getCreatedClass();
        // The classes must match exactly, so subclasses are refused. The drop location does not
        // affect the result.
        return lCreatedClass == iElement.getClass();
    }

}
