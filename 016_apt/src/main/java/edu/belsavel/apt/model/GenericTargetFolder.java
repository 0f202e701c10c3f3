/*
 * Container for generic targets that offers a "New Generic Target" creation action. Concrete
 * subclasses decide which target class createNewTarget builds. The action then applies this
 * folder's current fPhase to each new target, so it starts in the same editing mode.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.CreationAction;

public abstract class GenericTargetFolder extends AutoInvisibleTargetFolder
{
    public static final String NEW_GENERIC_TARGET = "New Generic Target";
    public static final String NEW_GENERIC_TARGET_TOOLTIP = "Create a new Generic Target";

    public CreationAction fNewGenericTargetAction =
            new CreationAction<GenericTarget>(GenericTarget.class, this, NEW_GENERIC_TARGET, GenericTarget.ICON,
                    NEW_GENERIC_TARGET_TOOLTIP)
            {
                @Override
                public GenericTarget makeInstance()
                {
                    GenericTarget lTarget = createNewTarget();
                    lTarget.propagateEditingMode(fPhase);
                    return lTarget;
                }
            };

    public GenericTargetFolder()
    {
        Cosi.completeInitialization(this, GenericTargetFolder.class);
    }

    /**
     * GenericTarget is abstract, so the subclass must return a concrete instance. The creation
     * action relies on that instance being non-null.
     */
    public abstract GenericTarget createNewTarget();

    @Override
    public String toString()
    {
        return ("Generic Targets");
    }
}
