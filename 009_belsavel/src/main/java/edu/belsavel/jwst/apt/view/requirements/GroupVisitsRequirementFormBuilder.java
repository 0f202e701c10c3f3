/*
 * Lays out the group-visits form as one row per option. When the model reports that sequencing or
 * exclusive instrument use is forced by an After link, that option's row is left out and an
 * explanatory line is added in its place, after the other rows.
 */
package edu.belsavel.jwst.apt.view.requirements;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;

import java.util.Collection;

public class GroupVisitsRequirementFormBuilder extends DefaultTinaFormBuilder<GroupVisitsWithinRequirement> {

    @Override
    protected void appendEditors() {

        appendFieldRow("Group visits within", -1000);

        // Read once and reused below, so the hidden row and its explanation always agree within
        // one build.
        boolean lSequenceDueToAfter = getFormModel().isSequenceDueToAfter();
        if(!lSequenceDueToAfter) {
            appendFieldRow("Sequence", -1000);
        }

        appendFieldRow("Non-interruptible", -1000);

        boolean lExclusiveInstrumentDueToAfter = getFormModel().isExclusiveInstrumentDueToAfter();
        if(!lExclusiveInstrumentDueToAfter) {
            appendFieldRow("Exclusive Use Of Instrument", -1000);
        }

        if(lSequenceDueToAfter) {
            appendExplanatoryText("Visits are sequenced because this observation is part of an After link.", -1000);
            nextLine();
        }
        if(lExclusiveInstrumentDueToAfter) {
            appendExplanatoryText("Visits are exclusive instrument because this observation is part of an After link " +
            		"with exclusive instrument.", -1000);
            nextLine();
        }
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return ImmutableList.of("Sequence");
    }

}
