package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;

/**
 * Form for a phase requirement: the period and the zero phase of the variation, then the range of
 * phases in which to observe.
 */
public class PhaseRequirementFormBuilder extends DefaultTinaFormBuilder<PhaseRequirement> {

    @Override
    protected void appendEditors() {
        appendFieldRow(PhaseRequirement.PERIOD_FIELD, -1000);
        appendFieldRow(PhaseRequirement.ZEROPHASE_FIELD, -1000);
        appendFieldRow(PhaseRequirement.PHASESTART_FIELD, -1000);
        appendFieldRow(PhaseRequirement.PHASEEND_FIELD, -1000);
    }
}
