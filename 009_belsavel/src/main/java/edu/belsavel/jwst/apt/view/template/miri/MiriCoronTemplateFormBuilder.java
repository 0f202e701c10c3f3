/*
 * Builds the MIRI coronagraphic template form: the target acquisition editors, a quadrant row, the
 * exposure and dither subforms, a repeat editor, a sentence naming the diagonal quadrant, and PSF
 * references for non-background observations. The layout depends on the quadrant and the
 * background flag, so shouldRebuildForm reads those values before it asks the superclass.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriQuadrant;

public class MiriCoronTemplateFormBuilder extends MiriTargetAcqTemplateFormBuilder<MiriCoronTemplate> {

	public MiriCoronTemplateFormBuilder() {
		Cosi.completeInitialization(this, MiriCoronTemplateFormBuilder.class);
	}

	@Override
	public void appendEditors() {
		appendSeparator("Target Acquisition Parameters");
		appendTargetAcqEditors();

		// For a non-background observation the acquisition quadrant stays in the target
		// acquisition section; for a background observation the quadrant row goes under Coron
		// Parameters instead.
		if (!getFormModel().isBackgroundObservation()) {
			appendFieldRow("Acq Quadrant", 1);
			appendSeparator("Coron Parameters");
		}
		else {
			appendSeparator("Coron Parameters");
			appendFieldRow("Background Quadrant", 1);
		}
		appendForm(getFormModel().getExposure(), -1000);
		appendForm(getFormModel().getDither(), -1000);
		
		appendEditorAndLabel("Repeat observation", 1);

		// Explain which diagonal quadrant goes with the selected one
		final MiriQuadrant lAcqQuadrant = getFormModel().getQuadrant();
		if (lAcqQuadrant != null) {
			// For a background observation the text reads "with repeat exposure in quadrant X.",
			// where X is the selected quadrant's diagonalQuadrant().
			final String lBaseText = (getFormModel().isBackgroundObservation() ? "with repeat exposure in quadrant %s."
					: "with Target Acquisition in quadrant %s.");
			final String lExplanation = String.format(lBaseText, lAcqQuadrant.diagonalQuadrant());
			appendExplanatoryText(lExplanation, -1000);
		}

		// This check reads the flag from the observation, while the checks above read it from the
		// template.
		if (!getFormModel().getObservation().isBackgroundObservation()) {
			appendSeparator("PSF Reference Observations");
			appendForm(getFormModel().getPsfReferences(), -1000);
		}
	}

	@Override
	protected boolean shouldRebuildForm() {
		final MiriCoronTemplate lModel = getFormModel();
		if (lModel != null) {
			// Add constraints to make the form rebuild
			lModel.getQuadrant();
			lModel.getRequestSecondExposure();
			lModel.isPsfReference();
			lModel.getObservation().getTarget();
		}
		// The reads above do not decide the result; the superclass does.
		return super.shouldRebuildForm();
	}

}
