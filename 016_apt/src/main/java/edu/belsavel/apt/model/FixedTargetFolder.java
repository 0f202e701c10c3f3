/*
 * Abstract folder of fixed targets whose subclasses choose the concrete target type. Its creation
 * action asks createNewTarget for a new instance and applies the folder's fPhase editing mode to
 * it before returning it.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.CreationAction;

public abstract class FixedTargetFolder extends AutoInvisibleTargetFolder
{
    public FixedTargetFolder()
    {
        Cosi.completeInitialization(this, FixedTargetFolder.class);
    }


    /**
     * Narrows the parent type; a parent that is not a Targets fails with a ClassCastException.
     */
    @Override
    public Targets getParent()
    {
        return (Targets) super.getParent();
    }

    public abstract FixedTarget createNewTarget();

    /**
     * Offered as the New Fixed Target action. Each invocation builds a separate target through the
     * subclass.
     */
    public CreationAction<FixedTarget> fNewFixedTargetAction =
                                                                new CreationAction<FixedTarget>(FixedTarget.class, this, "New Fixed Target", FixedTarget.ICON, "Create a new Fixed Target") {
                                                                    @Override
                                                                    public FixedTarget makeInstance()
                                                                    {
                                                                        FixedTarget lTarget = createNewTarget();
                                                                        lTarget.propagateEditingMode(fPhase);
                                                                        return lTarget;
                                                                    }
                                                                };

    @Override
    public String toString()
    {
        return "Fixed Targets";
    }

}
