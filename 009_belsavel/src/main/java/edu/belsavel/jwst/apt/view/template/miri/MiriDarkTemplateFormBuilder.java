/*
 * Builds the editing form for a MIRI dark template. It shows Detector and Test Pattern rows, shows
 * an Imager Subarray row only for the IMAGER or ALL detector, and shows a table of active dark
 * child exposures once a detector string is set. The column set depends on the detector. A nested
 * editors-info class attaches a hook to the Test Pattern field. When the pattern moves away from
 * NONE, the hook adds Expose Only and special commanding requirements, with undo edits, unless an
 * expose-only requirement is already present.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.List;

public class MiriDarkTemplateFormBuilder<T extends MiriDarkTemplate> extends JwstFormBuilder<MiriDarkTemplate> {


    public MiriDarkTemplateFormBuilder() {
        // Registers MiriDarkEditorsInfo against this builder class under the
        // FormCellEditorProvider interface; that info class is where the Test Pattern hook is
        // attached.
        TinaAdapterFactory.registerTinaAdapter(MiriDarkEditorsInfo.class, MiriDarkTemplateFormBuilder.class, new Class[]{FormCellEditorProvider.class});
        Cosi.completeInitialization(this, MiriDarkTemplateFormBuilder.class);
    }


    /**
     * Rows are appended in display order, and the exposure table comes last because it depends on
     * the detector chosen above it.
     */
    protected void appendEditors() {
        this.appendFieldRow("Detector", 1);
        this.appendFieldRow("Test Pattern", 1);

        // Imager Subarray
        if (this.getFormModel().getDetector() == MiriInstrument.MiriDetector.IMAGER || this.getFormModel().getDetector() == MiriInstrument.MiriDetector.ALL) {
            // Any detector value other than IMAGER or ALL leaves this row out.
            this.appendFieldRow("Imager Subarray", 1);
        }


        // The check uses the string form of the detector, while the table builder receives the
        // enum value; an empty string means no table is appended at all.
        if (!this.getFormModel().getDetectorAsString().isEmpty()) {
            this.appendDarkExposureTable(this.getFormModel().getDetector());
        }

    }

    /**
     * Builds a column model, then a row model over the exposure container, then a table and its
     * controls, and finally appends them under an Exposures label.
     */
    void appendDarkExposureTable(MiriInstrument.MiriDetector iDetector) {

        // Appends the editors for the exposure table

        // define the exposure tables columns
        final DocumentElementColumnModel lColumnModel;
        {
            // Only IMAGER gets the seven shared science columns alone; ALL and every other value
            // fall to the else branch, which puts Detector and MRS Subarray columns ahead of the
            // same seven.
            if (iDetector == MiriInstrument.MiriDetector.IMAGER) {
                lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                             new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.MULTI_ROW_NUMBER},
                             new EtcActionColumn(),
                             new String[]{JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                             JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                             JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                             JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                             JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                             JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                             JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});
            } else {
                lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                            new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.MULTI_ROW_NUMBER},
                            new EtcActionColumn(),
                            new String[]{"Detector",
                            "MRS Subarray",
                            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});
            }
        }

        // The calculator re-reads the container on each evaluation, so rows track its current
        // children; children of other classes, or ones that are not ACTIVE, are not listed.
        final DocumentElementRowModel<MiriDarkChildExposureSpecification> lRowModel = new DocumentElementRowModel<MiriDarkChildExposureSpecification>(getFormModel().getExposureContainer(), new Calculator<List<MiriDarkChildExposureSpecification>>() {
            @Override
            public List<MiriDarkChildExposureSpecification> calculate() {
                return getFormModel().getExposureContainer().getChildren(MiriDarkChildExposureSpecification.class, TinaDocumentElement.ACTIVE);
            }
        }, lColumnModel);
        // Cells can be edited in place, in addition to using the add, remove and reorder buttons.
        lRowModel.setTableAllowsEditing(true);

        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        // The controls take the container's factory and the form context, which they use when
        // acting on rows.
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // add, remove and reorder act on the parent of the selected row
        lControls.setManipulableTde(iTde -> iTde.getParent());

        lControls.setTablePreferredSize(600, 120);
        lControls.setShowRemoveButton(true);
        lControls.setShowOrderingButtons(true);

        // append the editor
        this.appendFieldLabel("Exposures");
        this.addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        this.append(lControls, -1000);
        this.nextLine(1);
    }

    /**
     * Controls rebuilding of the form. Reading the Detector here makes the form rebuild
     * when the Detector field changes.
     */
    @Override
    protected boolean shouldRebuildForm() {
        // The guard lets this run before a form model exists; the detector value read here is
        // discarded and the decision itself is left to the superclass.
        if (this.getFormModel() != null) {
            this.getFormModel().getDetector();
        }
        return super.shouldRebuildForm();
    }


    /**
     * The field name registered here is the same string appended as a row in appendEditors.
     */
    public static class MiriDarkEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriDarkTemplateFormBuilder> {

        public MiriDarkEditorsInfo() {
            this.registerEditorHookForField("Test Pattern", new TestPatternChangeHook());
        }
    }

    private static class TestPatternChangeHook extends GuiEditorHook<MiriDarkTemplate> {

        /**
         * Snapshot of the pattern taken before a commit; it is reset to null after each commit, so
         * a call to afterValueCommitted without a fresh snapshot sees null rather than NONE and
         * adds nothing.
         */
        MiriInstrument.MiriTestPattern fOldTestPatternValue;
        
        @Override
        public void beforeValueCommitted() {
            // This must run before the new value lands, otherwise the old and new patterns would
            // read the same.
            fOldTestPatternValue = fContainer.getTestPattern();
        }
        
        @Override
        public void afterValueCommitted() {

            MiriInstrument.MiriTestPattern lNewTestPatternValue = fContainer.getTestPattern();

            JwstSpecialRequirements lRequirements = fContainer.getObservation().getRequirements();

            // For example, with old NONE, a non-NONE new value, requirements present and no
            // expose-only requirement, both requirements are added. Switching between two non-NONE
            // patterns, switching back to NONE, or an existing expose-only requirement adds
            // nothing. Only the expose-only requirement is checked, not special commanding.
            if ((lRequirements != null) && (lNewTestPatternValue != null) &&
                    (fOldTestPatternValue == MiriInstrument.MiriTestPattern.NONE) &&
                    (lNewTestPatternValue != MiriInstrument.MiriTestPattern.NONE) &&
                    (lRequirements.getExposeOnlyRequirement() == null)) {

                ExposeOnlyRequirement lExposeOnly = new ExposeOnlyRequirement();
                SpecialCommandingRequirement lSpecialCommanding = new SpecialCommandingRequirement("Expose Only");

                // One undo edit is recorded for each new requirement before it is added, so an
                // undo of the change can remove both.
                TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit(fContainer, null, lExposeOnly));
                TinaUndoManager.getInstance().addEdit(new JwstFormBuilder.RequirementAddRemoveEdit(fContainer, null, lSpecialCommanding));

                lRequirements.addRequirement(lExposeOnly);
                lRequirements.addRequirement(lSpecialCommanding);
            }
            
            // Clearing the snapshot keeps the next commit from comparing against this one's old
            // value.
            fOldTestPatternValue = null;
        }
    }
}
