/*
 * Builds the MIRI LRS template form in a fixed order: target acquisition editors, an optional
 * verification image subform, then subarray, dither and exposure subforms. The constructor
 * registers MiriLrsEditorsInfo as the FormCellEditorProvider adapter for this builder. That puts a
 * hook on the subarray field: it remembers the old subarray before a commit, and afterward adds a
 * time-series special requirement when the value moves from a non-slitless-prism subarray to the
 * slitless prism.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;

public class MiriLrsTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder<MiriLrsTemplate> {

    public MiriLrsTemplateFormBuilder() {
        TinaAdapterFactory.registerTinaAdapter(MiriLrsEditorsInfo.class, MiriLrsTemplateFormBuilder.class, FormCellEditorProvider.class);

        Cosi.completeInitialization(this, MiriLrsTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendSeparator("Target Acquisition Parameters");
        appendTargetAcqEditors();
        appendSeparator("LRS Verification Image");
        appendFieldRow("Obtain Verification Image?", 1);
        if (getFormModel().isVerification()) {
            // The verification exposure is optional; if it is absent, nothing is appended even
            // with verification turned on.
            getFormModel().getVerificationExposure().ifPresent(exp -> appendForm(exp, -1000));
        }
        appendSeparator("LRS Parameters");
        appendFieldRow("Subarray", 1);
        appendForm(getFormModel().getDither(), -1000);
        appendForm(getFormModel().getExposure(), -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Returns false as soon as the superclass declines a rebuild, before the verification flag
        // is read.
        if (!super.shouldRebuildForm()) {
            return false;
        }

        // We need to react to changes to the verification flag by rebuilding the form.
        getFormModel().isVerification();

        return true;
    }

    public static class MiriLrsEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriLrsTemplateFormBuilder> {

        public MiriLrsEditorsInfo() {
            registerEditorHookForField("Subarray", new SubarrayChangeHook());
        }
    }

    private static class SubarrayChangeHook extends GuiEditorHook<MiriLrsTemplate> {

        MiriInstrument.MiriSubarray fOldSubarrayValue;

        @Override
        public void beforeValueCommitted() {
            // Stored in a field so afterValueCommitted can compare old and new values; it is reset
            // to null once that comparison is done.
            fOldSubarrayValue = fContainer.getSubarray();
        }

        @Override
        public void afterValueCommitted() {

            // The requirement is added only for a non-slitless-prism to slitless-prism change: a
            // null old value, an old value already slitless, or missing requirements leave things
            // unchanged.
            MiriInstrument.MiriSubarray lNewSubarrayValue = fContainer.getSubarray();
            JwstSpecialRequirements lRequirements = fContainer.getObservation().getRequirements();

            // If changing to the slitless prism subarray...
            if (lRequirements != null && lNewSubarrayValue != null &&
              ((fOldSubarrayValue != null) && (!fOldSubarrayValue.isSlitlessPrism())) &&
              lNewSubarrayValue.isSlitlessPrism()) {

                // ...Then we need to verify that the "Time Series Observations" special requirement is defined!
                if (lRequirements.getTimeSeries() == null) {
                    // Created only when no time-series requirement exists yet, so repeated
                    // switches do not add a second one.
                    lRequirements.newTimeSeriesObservationRequirement();
                }

            }

            // Clear temp variable
            fOldSubarrayValue = null;
        }
    }

}
