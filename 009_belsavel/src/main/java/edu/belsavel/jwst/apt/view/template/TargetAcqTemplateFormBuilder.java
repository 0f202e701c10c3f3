/*
 * Base form builder for target acquisition templates. It classifies the template's acquisition
 * target as a target group, none, or other. A derived property caches that class for the form's
 * model, and subclasses call explainTAcqToTargetGroup to add a note only in the target-group case.
 */
package edu.belsavel.jwst.apt.view.template;

import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import java.util.Objects;

public abstract class TargetAcqTemplateFormBuilder<T extends TargetAcqTemplate> extends JwstFormBuilder<T> {
    public static final String sTargetGroupTaExp = "When a target group is selected, the first target in the group is used for acquisition.";

    /**
     * Derived property that starts as NONE and is recomputed through calculateAcqType;
     * getAcqType() reads it rather than classifying again.
     */
    private final CosiDerivedProperty<TargetAcqType> fAcqTargetType = CosiDerivedProperty.createProperty("TA is set to a target group", TargetAcqType.NONE, this::calculateAcqType);

    protected void explainTAcqToTargetGroup() {
        TargetAcqType lAcqType = this.getAcqType();
        // Objects.equals is used because the static classifier can return null for a template
        // without an observation.
        if (Objects.equals(lAcqType, TargetAcqType.TARGET_GROUP)) {
            appendExplanatoryTextRow(sTargetGroupTaExp);
        }
    }

    private TargetAcqType calculateAcqType() {
        // Unchecked cast of the form model to T, handed to the static classifier below.
        return getAcqType((T) (getFormModel()));

    }

    protected TargetAcqType getAcqType() {
        return fAcqTargetType.get();
    }

    public static TargetAcqType getAcqType(TargetAcqTemplate iTemplate) {
        // A null template, or one with no observation, gives null, not one of the three enum
        // values.
        if (iTemplate == null || iTemplate.getObservation() == null) {
            return null;
        }

        Target lAcq = iTemplate.getUserAcqTarget();

        // If specified directly or with PredefinedTarget.SAME and the main target is specified as a target group.
        if (lAcq instanceof TargetGroup || (lAcq == PredefinedTarget.SAME && iTemplate.getObservation().getTarget() instanceof TargetGroup)) {
            return TargetAcqType.TARGET_GROUP;
        } else if (PredefinedTarget.NONE.equals(lAcq)) {
            return TargetAcqType.NONE;
        } else {
            return TargetAcqType.OTHER;
        }

    }

    public enum TargetAcqType {
        TARGET_GROUP,
        NONE,
        OTHER
    }
}
