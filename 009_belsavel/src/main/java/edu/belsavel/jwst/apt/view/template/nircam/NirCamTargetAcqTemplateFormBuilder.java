/*
 * Abstract base for NIRCam target-acquisition template forms. It sets a nine-column layout, an
 * acquisition block of a header row over an editor row, and a hook for subclass exposure tables.
 * The nested editors-info class registers a CosiConstrainedSelectionEditor for the AcqTarget
 * field. appendTargetAcqEditors checks hasTargetAcqEnabled separately for each row, and adds the
 * exposure-type and readout columns only when it is true. shouldRebuildForm calls getAcqType only
 * when the superclass agrees to a rebuild. Subclasses supply appendExposureTable and may call
 * appendAcqExposure.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.utilities.datastructures.HelperFactory;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

abstract public class NirCamTargetAcqTemplateFormBuilder<T extends NirCamTargetAcqTemplate> extends TargetAcqTemplateFormBuilder<T> {

    static public class NirCamTargetAcqTemplateFormBuilderEditorsInfo extends DocumentModelFormCellEditorsInfo<NirCamTargetAcqTemplateFormBuilder> {
        public NirCamTargetAcqTemplateFormBuilderEditorsInfo() {
            setEditorForField(CosiConstrainedSelection.class, "AcqTarget", new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                @Override
                public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection uncasted) {
                    // A new editor is made for each request, built from the field value passed in.
                    return new CosiConstrainedSelectionEditor(uncasted, true, "BROKEN LINK TO: ", "Same Target as Observation");
                }
            });
        }
    }

    @Override
    protected String getColumnSpec() {
        // In FormLayout syntax the first column is a right-aligned label column at least 85dlu
        // wide. A 5dlu gap follows, then three fill columns split by 3dlu gaps, and a left-aligned
        // last column that grows.
        return "right:max(85dlu;pref), 5dlu," + "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, left:max(10dlu;pref):grow";
    }

    protected void appendTargetAcqEditors(String acqExposureTypeLabel, String readoutPatternEditor) {

        // The header row skips the label and gap columns, so each centered header sits over the
        // editor placed under it in the next row.
        setLeadingColumnOffset(2);
        append(new JLabel("Acq Target", SwingConstants.CENTER), 1);
        if (getFormModel().hasTargetAcqEnabled()) {
            append(new JLabel(acqExposureTypeLabel, SwingConstants.CENTER), 1);
            append(new JLabel(readoutPatternEditor, SwingConstants.CENTER), 1);
        }
        // Ends the header row before the editor row starts.
        nextLine();

        // Reset to 0 so the "Target ACQ" label takes the first column again.
        setLeadingColumnOffset(0);
        appendFieldLabel("Target ACQ");
        // The AcqTarget editor comes with a navigation button, in the column under the "Acq
        // Target" header.
        append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this, "Click to navigate to the selected Acq Target."), 1);
        // Mirrors the header row's check, so the two editors appear only where their headers were
        // added.
        if (getFormModel().hasTargetAcqEnabled()) {
            appendFieldEditor(acqExposureTypeLabel, 1);
            appendFieldEditor(readoutPatternEditor, 1);
        }
        nextLine();

        explainTAcqToTargetGroup();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Declines at once when the superclass sees no reason to rebuild.
        if (!super.shouldRebuildForm()) {
            return false;
        }
        // The return value is unused. The call runs only when a rebuild is going ahead.
        getAcqType();
        return true;
    }

    /**
     * The acquisition exposure's form, under the acquisition editors.
     */
    protected void appendAcqExposure() {
        // The acquisition exposure's own form is nested into this one.
        appendForm(getFormModel().getAcqExposure(), -1000);
    }

    /**
     * The science exposures of the template.
     */
    protected abstract void appendExposureTable();
}
