/*
 * Provides a table "Sort" action that asks a grating wheel template to reorder its exposures in
 * fDirection. Two Cosi constraints keep it in step with the template. One enables it only for more
 * than one MRS exposure, and only when automatic reordering is off or no direction is planned. The
 * other sets the sort direction, and the matching "Sort Forward" or "Sort Reverse" label, opposite
 * to the template's current grating wheel A direction.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection;
import edu.belsavel.jwst.apt.model.template.miri.MiriGratingWheelTemplate;
import edu.belsavel.tina.form.table.DocumentElementTableControls.CustomTableAction;
import edu.belsavel.utilities.StringUtils;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * A sorting action which can be applied to a MIRI {@code MiriGratingWheelTemplate} or its subclasses. The sort direction is
 * kept opposite to the template's current grating wheel direction.
 * 
 * @param <T>
 *            any class which extends {@code MiriGratingWheelTemplate}
 */
class MiriGratingWheelSortAction<T extends MiriGratingWheelTemplate> extends CustomTableAction {

    private MiriGratingWheelDirection fDirection;

    private final T fTemplate;

    public MiriGratingWheelSortAction(T iTemplate) {
        super("Sort");
        fTemplate = iTemplate;
        putValue(Action.SHORT_DESCRIPTION, "Sort exposures by wavelength used");
        // FORWARD is only the starting value; once initialization completes, cosiConfigureSort
        // sets the direction from the template.
        setSortDirection(MiriGratingWheelDirection.FORWARD);
        Cosi.completeInitialization(this, MiriGratingWheelSortAction.class);
    }

    @Override
    public void customAction(ActionEvent e) {
        fTemplate.sortExposures(fDirection);
    }

    private void setSortDirection(MiriGratingWheelDirection iDirection) {
        fDirection = iDirection;
        String lName = "Sort " + StringUtils.capitalizeEachWord(iDirection.name().toLowerCase());
        putValue(Action.NAME, lName);
    }

    @CosiConstraint
    private void cosiEnableSort() {
        MiriGratingWheelDirection lPlannedDirection = fTemplate.getPlannedGratingWheelADirection();
        boolean lIsAutoSort = fTemplate.getAllowGratingWheelReorder();
        boolean lIsMultiExposure = fTemplate.getMrsExposures().size() > 1;
        // For example, 2 MRS exposures with auto reorder on and a planned REVERSE direction gives
        // false; the same with NONE planned gives true. A single exposure always disables the
        // action.
        boolean lEnableSort = lIsMultiExposure && (!lIsAutoSort || (lPlannedDirection == MiriGratingWheelDirection.NONE));
        setEnabled(lEnableSort);
    }

    @CosiConstraint
    private void cosiConfigureSort() {
        final boolean lIsForward = MiriGratingWheelDirection.FORWARD.equals(fTemplate.getCurrentGratingWheelADirection());
        // A current direction of FORWARD gives REVERSE; any other value, null included, gives
        // FORWARD.
        setSortDirection(lIsForward ? MiriGratingWheelDirection.REVERSE : MiriGratingWheelDirection.FORWARD);
    }
}
