/*
 * Adapts a RomanPassPlan into an FOV group model that has only labels. setDelegate accepts a
 * single non-null pass plan and then hands the adapter to Cosi. adaptPassPlan sets both labels
 * from it.
 */
package edu.belsavel.apt.controller.roman;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.tina.adapter.TinaAdapter;

public class RomanPassPlanAdapter extends DefaultFovGroupModel implements TinaAdapter<RomanPassPlan> {

    private RomanPassPlan fPassPlan = null;

    public RomanPassPlanAdapter() {
        super(null, null, null,false, false);
    }

    @Override
    public void setDelegate(RomanPassPlan iDelegate) {
        // The delegate can be set only once: passing null, or calling this a second time, throws.
        if ((iDelegate != null) && (fPassPlan == null)) {
            fPassPlan = iDelegate;
            Cosi.completeInitialization(this, RomanPassPlanAdapter.class);
        } else {
            throw new IllegalArgumentException("TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        }
    }

    @Override
    public RomanPassPlan getDelegate() {
        return fPassPlan;
    }

    private String computeLabel() {
        String lLabel = getDelegate().toString();
        lLabel = AladinLabelConverter.toLabel(lLabel);
        return lLabel;
    }

    /**
     * Converts twice: the plan's label is converted first, then " (<proposal>)" is appended and
     * the whole string is converted again. For example, "Pass A" with proposal "X" becomes "Pass A
     * (X)" before the second conversion.
     */
    private String computeUniqueLabel() {
        String lLabel = computeLabel();
        AladinProposal lProposal = getDelegate().getTinaDocument();
        lLabel += " (" + lProposal + ")";
        lLabel = AladinLabelConverter.toLabel(lLabel);
        return lLabel;
    }

    @CosiConstraint(priority = 30)
    public void adaptPassPlan() {

        setLabel(computeLabel());
        setUniqueLabel(computeUniqueLabel());
    }
}
