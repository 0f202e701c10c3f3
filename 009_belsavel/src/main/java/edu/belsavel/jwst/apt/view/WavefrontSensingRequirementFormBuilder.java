/*
 * Supplies the form for a wavefront sensing requirement, with an editor hook on its "Wavefront
 * Sensing" field. The hook keeps a WFSC observation's template in step with that field and makes
 * those side effects undoable. The static block registers the editors-info class as this builder's
 * FormCellEditorProvider adapter. Each builder constructor replaces the shared static hook, and
 * the editors info reads that static field when it is constructed, so an editors info built before
 * any builder registers a null hook. Around a commit, beforeValueCommitted records the template's
 * expected commands as a string and afterValueCommitted pushes undo edits, so the two must run in
 * that order.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.requirements.OteTemperatureMonitoringRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class WavefrontSensingRequirementFormBuilder extends DefaultTinaFormBuilder<WavefrontSensingRequirement> {

    /**
     * A single hook shared by all builders; the most recently constructed builder's hook replaces
     * any earlier one.
     */
    private static WavefrontSensingRequirementChangeHook sEditorHook;

    static {
        TinaAdapterFactory.registerTinaAdapter(WavefrontSensingRequirementEditorsInfo.class,
                WavefrontSensingRequirementFormBuilder.class, new Class[]{FormCellEditorProvider.class});
        sEditorHook = null;
    }

    public WavefrontSensingRequirementFormBuilder() {
        super();
        sEditorHook = new WavefrontSensingRequirementChangeHook();
    }

    public static class WavefrontSensingRequirementEditorsInfo extends DocumentModelFormCellEditorsInfo<WavefrontSensingRequirementFormBuilder> {

        public WavefrontSensingRequirementEditorsInfo(){
            // Reads the static field at construction time, so the hook it registers is the one
            // from the most recently constructed builder, or null if none has been built yet.
            registerEditorHookForField("Wavefront Sensing", sEditorHook);
        }

    }

    private class WavefrontSensingRequirementChangeHook extends GuiEditorHook<WavefrontSensingRequirement> {

        /**
         * Holds the last requirement added for routine sensing. The anonymous undo and redo edits
         * below read this field when they run, not when they are created, so a later routine
         * commit changes what an earlier edit acts on.
         */
        private OteTemperatureMonitoringRequirement fOteTemperatureMonitoringRequirement = null;
        /**
         * Set by beforeValueCommitted and cleared by afterValueCommitted, so it carries a value
         * across only one commit.
         */
        String fOldExpectedWfscCommands;

        @Override
        public void beforeValueCommitted() {

            // Store off old expected wfsc commands
            final JwstObservation lObservation = getFormModel().getObservation();
            // Only WFSC observations have a WfscTemplate to read. For other instruments nothing is
            // recorded and the old value stays null.
            if (lObservation != null && lObservation.getInstrument() == WfscInstrument.getInstance()) {
                fOldExpectedWfscCommands = ((WfscTemplate) fContainer.getObservation().getTemplate()).getExpectedWfscCommandsAsString();
            }

        }

        @Override
        public void afterValueCommitted() {

            final JwstObservation lObservation = getFormModel().getObservation();
            if (lObservation != null && lObservation.getInstrument() == WfscInstrument.getInstance()) {
                if (getFormModel().getWavefrontSensing() == WfscTemplate.WavefrontSensingType.ROUTINE) {
                    // When wavefront sensing is routine, add OTE Temperature Monitoring Requirement and expected wfsc
                    // commands should be empty

                    ((WfscTemplate) fContainer.getObservation().getTemplate()).setExpectedWfscCommands(0);

                    fOteTemperatureMonitoringRequirement = lObservation.getRequirements().newOteTemperatureMonitoringRequirement();

                    // Undo removes the requirement and redo re-adds it through the observation's
                    // requirements container, so adding it follows the undo stack.
                    TinaUndoManager.getInstance().addEdit(new AbstractUndoableEdit() {
                        @Override
                        public void undo() throws CannotUndoException {
                            lObservation.getRequirementsContainer().remove(fOteTemperatureMonitoringRequirement);
                        }

                        @Override
                        public void redo() throws CannotRedoException {
                            lObservation.getRequirementsContainer().addRequirement(fOteTemperatureMonitoringRequirement);
                        }
                    });

                }

                // Add undo for expected wfsc commands
                String lNewExpectedWfscCommands = ((WfscTemplate) fContainer.getObservation().getTemplate()).getExpectedWfscCommandsAsString();
                // Pushed for every WFSC commit, routine or not, pairing the string recorded before
                // the commit with the current one. In the routine case it sits above the
                // requirement edit on the stack, so undo reverts the commands first.
                TinaUndoManager.getInstance().addEdit(new ExpectedWfscCommandsEdit(((WfscTemplate) fContainer.getObservation().getTemplate()), fOldExpectedWfscCommands, lNewExpectedWfscCommands));
                // Cleared so that a later commit which skips recording cannot reuse this stale
                // string.
                fOldExpectedWfscCommands = null;
            }

        }

    }

    /**
     * Undoable edit that restores the expected commands through their string form. Undo applies
     * the string captured before the commit, and redo applies the one captured after it.
     */
    private static class ExpectedWfscCommandsEdit extends AbstractTinaFieldUndoableEdit {

        final WfscTemplate fContainer;
        final String fOld, fNew;

        protected ExpectedWfscCommandsEdit(WfscTemplate iContainer, String iOld, String iNew) {
            // Registers the edit against the template's document.
            super(iContainer.getTinaDocument());
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }

        public void undo() throws CannotUndoException {
            fContainer.setExpectedWfscCommandsFromString(fOld);
        }

        public void redo() throws CannotRedoException {
            fContainer.setExpectedWfscCommandsFromString(fNew);
        }

    }


}
