package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.CreationAction;

/**
 * The folder of a proposal's target groups.
 */
public abstract class TargetGroupFolder extends AutoInvisibleTargetFolder {

    public static final String NEW_TARGET_GROUP = "New Target Group";
    public static final String NEW_TARGET_GROUP_TOOLTIP = "Create a new Target Group";

    public CreationAction<TargetGroup> fNewTargetGroupAction =
            new CreationAction<TargetGroup>(TargetGroup.class, this, NEW_TARGET_GROUP, TargetGroup.ICON, NEW_TARGET_GROUP_TOOLTIP) {
                // The new group takes the folder's current phase, like the groups already there.
                @Override
                public TargetGroup makeInstance() {
                    TargetGroup lGroup = createNewTargetGroup();
                    lGroup.propagateEditingMode(fPhase);
                    return lGroup;
                }
            };

    public TargetGroupFolder() {
        Cosi.completeInitialization(this, TargetGroupFolder.class);
    }

    /**
     * The mission's target group.
     */
    public abstract TargetGroup createNewTargetGroup();

    @Override
    public String toString() {
        return "Target Groups";
    }
}
