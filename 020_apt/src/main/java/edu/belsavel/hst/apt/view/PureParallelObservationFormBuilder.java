package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.PureParallelObservation;

/**
 * The form of a pure parallel observation: its number and opportunity first, with the orbits and
 * visibility the opportunity gives, then the other fields.
 */
public class PureParallelObservationFormBuilder<T extends PureParallelObservation> extends HstFormBuilder<T> {

    @Override
    protected void appendEditors() {
        appendFieldRow(PureParallelObservation.NUMBER, 1);
        appendFieldRow(PureParallelObservation.OPPORTUNITY, -1000);
        appendFieldRow(PureParallelObservation.NUM_ORBITS, 1);
        appendFieldRow(PureParallelObservation.VISIBILITY, 1);
        appendOtherEditors();
    }
}
