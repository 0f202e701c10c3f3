/*
 * Builds the editing form for a NIRCam wheel-exercise template: two field rows, then a table of
 * wheel elements with remove and ordering buttons. The add and insert buttons are shown or hidden
 * by a constraint method that checks the current wheel list. The table controls are kept in a
 * field so that this method can reach them after the table is built. Until then, the method
 * changes no buttons.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelElement;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWheelExerciseTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.util.List;

public class NirCamWheelExerciseTemplateFormBuilder<T extends NirCamWheelExerciseTemplate> extends JwstFormBuilder<NirCamWheelExerciseTemplate> {

    /**
     * Stays null until appendWheelsTable creates the controls, which is why
     * updateDocumentElementTableControls checks for null before using it.
     */
    DocumentElementTableControls controls = null;

    public NirCamWheelExerciseTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamWheelExerciseTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A right-aligned label column at least 85dlu wide and a 5dlu gap, then four growable fill
        // columns separated by 3dlu gaps.
        return "right:max(85dlu;pref), 5dlu,fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendFieldRow("Mechanism Type", 1);
        appendFieldRow("No. of Rotations", 1);

        appendWheelsTable();
    }

    private void appendWheelsTable() {
        // Two special columns (diagnostics and row number) followed by one named "Wheel" column.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                        DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new String[]{"Wheel"});

        DocumentElementRowModel<NirCamWheelElement> lRowModel = new DocumentElementRowModel<NirCamWheelElement>(
                getFormModel().getWheelsContainer(), NirCamWheelElement.class, lColumnModel);

        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        // New rows are created through the wheels container's own factory, so added rows land in
        // that container.
        controls = new DocumentElementTableControls(lTable, getFormModel().getWheelsContainer().getFactory(), FormFactory.getContext());
        controls.setTablePreferredSize(600, 120);
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        controls.setShowDuplicateButton(false);
        // Sets add/insert visibility as soon as the controls exist, because any earlier run of the
        // constraint found controls still null and did nothing.
        updateDocumentElementTableControls();

        appendFieldLabel("Wheels");
        addTdeToCurrentLabelAndSeparator(getFormModel().getWheelsContainer());
        append(controls, -1000);

        nextLine(1);
    }

    /**
     * Returns true when there is no model yet. Otherwise it returns false once four wheels exist
     * or when any wheel is ALL. For example, two wheels with one set to ALL gives false, and three
     * wheels with none set to ALL gives true.
     */
    private boolean allowedToAddMoreRows() {
        if (getFormModel() == null) {
            return true;
        }

        List<NirCamWheelElement> wheels = getFormModel().getWheelElements();
        if (wheels.size() >= 4) return false;
        for (NirCamWheelElement wheel : wheels) {
            if (NirCamInstrument.NirCamWheel.ALL == wheel.getWheel()) return false;
        }
        return true;
    }

    @CosiConstraint
    private void updateDocumentElementTableControls() {
        boolean addButtonVisible = allowedToAddMoreRows();
        if (controls != null) {
            controls.setShowAddButton(addButtonVisible);
            controls.setShowInsertButton(addButtonVisible);
        }
    }

}
