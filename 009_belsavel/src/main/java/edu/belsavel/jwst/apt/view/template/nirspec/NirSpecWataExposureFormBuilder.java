/*
 * Builds the WATA acquisition-exposure form. It has a header row, then one row with the
 * acquisition target, subarray and filter editors, then an optional note for target groups, and
 * finally the exposure-time parameters. The acquisition target type is held in a derived property
 * computed from the form model's template, and both appendEditors and shouldRebuildForm read it
 * through getAcqType. A static block registers a nested editors-info class that supplies the
 * editor used for the AcqTarget selection.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder.TargetAcqType;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class NirSpecWataExposureFormBuilder extends NirSpecTargetAcqExposureFormBuilder {

    /**
     * The property is derived from calculateAcqType and starts as NONE. The string is its
     * description.
     */
    private final CosiDerivedProperty<TargetAcqType> fAcqTargetType = CosiDerivedProperty.createProperty(
            "TA is set to a target group", TargetAcqType.NONE, this::calculateAcqType);

    static {
        // Runs once when the class loads and registers the nested editors-info class with
        // TinaAdapterFactory as a FormCellEditorProvider for this builder class.
        TinaAdapterFactory.registerTinaAdapter(NirSpecTargetAcqTemplateFormBuilderEditorsInfo.class, NirSpecWataExposureFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    public static class NirSpecTargetAcqTemplateFormBuilderEditorsInfo extends DocumentModelFormCellEditorsInfo<NirSpecTargetAcqTemplateFormBuilder> {

        public NirSpecTargetAcqTemplateFormBuilderEditorsInfo() {
            // For the AcqTarget field, the factory wraps each CosiConstrainedSelection in a
            // CosiConstrainedSelectionEditor with the flag and texts shown.
            setEditorForField(CosiConstrainedSelection.class, "AcqTarget", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                @Override
                public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection iHelpMe) {
                    return new CosiConstrainedSelectionEditor(iHelpMe, true, "BROKEN LINK TO: ", "Same Target as Observation");
                }
            });
        }
    }

    /*
     * Determines the acquisition target type of the exposure's template, e.g. whether a target group is selected.
     */
    private TargetAcqType calculateAcqType() {
        // Falls back to NONE when there is no form model or no template, so the property can be
        // evaluated before a template is attached.
        return ((getFormModel() == null) || (getFormModel().getTemplate() == null)) ? TargetAcqType.NONE : TargetAcqTemplateFormBuilder.getAcqType(getFormModel().getTemplate());
    }

    protected TargetAcqType getAcqType() {
        return fAcqTargetType.get();
    }

    @Override
    public void appendEditors() {

        /*
         * Add column headers without rendering a title.
         */
        setLeadingColumnOffset(2);
        // The offset of 2 shifts these headers past the leading label columns, so they sit above
        // the three editors added on the next row, in the same order.
        append(new JLabel("Acq Target", SwingConstants.CENTER), 1);
        append(new JLabel(JwstExposureSpecification.ExposureType.ACQUISITION.getSubarrayFieldName(), SwingConstants.LEFT), 1);
        append(new JLabel("AcqFilter", SwingConstants.LEFT), 1);
        nextLine(1);

        // The offset goes back to 0 so the "Target ACQ" label takes the leading column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Target ACQ");
        // The AcqTarget editor comes paired with a button that navigates to the selected target.
        append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this, "Click to navigate to the selected Acq Target."),
                1);
        appendFieldEditor(JwstExposureSpecification.ExposureType.ACQUISITION.getSubarrayFieldName(), 1);
        appendFieldEditor("AcqFilter", 1);
        nextLine(1);

        // Objects.equals keeps this false when the acquisition type is null.
        if (Objects.equals(TargetAcqType.TARGET_GROUP, getAcqType())) {
            appendExplanatoryTextRow("When a target group is selected, the first target in the group is used for acquisition.");
        }

        appendExpTimeParameters();
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (!super.shouldRebuildForm()) {
            return false;
        } else {
            // The type is read only when the parent already wants a rebuild, and the value is
            // discarded.
            getAcqType();
            return true;
        }
    }
}
