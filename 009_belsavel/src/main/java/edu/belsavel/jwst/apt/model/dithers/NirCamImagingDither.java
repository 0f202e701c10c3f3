/*
 * Sets up the standard NIRCam imaging dither. It limits the primary dither types to eight choices
 * and defaults the subpixel type to STANDARD. A constraint sets the legal subpixel positions for
 * the chosen subpixel type. Another constraint raises a warning on the primary dither type when
 * the total number of dithers is below two.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamImagingDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

public class NirCamImagingDither extends NirCamDither {
	
	static {
		FormFactory.registerFormBuilder(NirCamImagingDither.class, new NirCamImagingDitherFormBuilder<>());
	}
	
	public NirCamImagingDither() {
		// Setup
		primaryDitherType.setLegalValues(
				ImmutableList.of(NirCamImagingDitherType.FULL, NirCamImagingDitherType.FULLBOX, NirCamImagingDitherType.INTRAMODULE,
						NirCamImagingDitherType.INTRAMODULEBOX, NirCamImagingDitherType.INTRAMODULEX, NirCamImagingDitherType.INTRASCA,
						NirCamImagingDitherType.SUBARRAY_DITHER, NirCamImagingDitherType.NONE));
		// Attaches NIRCam dither help to the primary dither type field.
		primaryDitherType.setHelpInfo(JwstHelpInfo.NIRCAM_DITHER);
		// With STANDARD as the default, configureSubPixel first offers LEGAL_SUBPIXEL_POSITIONS.
		subpixelDitherType.set(SubpixelDitherType.STANDARD);
		Cosi.completeInitialization(this, NirCamImagingDither.class);
	}
	
	public void setSubpixelDitherTypeFromString(String iSubpixelDitherType) {
		subpixelDitherType.setValueFromString(iSubpixelDitherType);
	}
	
	@Override
	public String getSubpixelDitherTypeAsString() {
		// Serialized through the field's own serialization string, which
		// setSubpixelDitherTypeFromString reads back.
		return subpixelDitherType.getValueAsSerializationString();
	}
	
	@CosiConstraint
	protected void configureSubPixel() {
		if (getSubpixelDitherType() != null) {
			// Only STANDARD and SMALL_GRID_DITHER are handled. Other types leave the legal
			// positions unchanged.
			switch (getSubpixelDitherType()) {
				case STANDARD:
					subpixelPositions.setLegalValues(LEGAL_SUBPIXEL_POSITIONS);
					break;
				case SMALL_GRID_DITHER:
					subpixelPositions.setLegalValues(LEGAL_SMALL_GRID_DITHER_POSITIONS);
					break;
			}
		}
	}
	
	@CosiConstraint(priority = 20)
	private void noDitherWarning() {
		// The warning is active while getTotalDithers() returns 0 or 1, e.g. a single position
		// with no subpixel steps. The extra message text is empty.
		DiagnosticManager.ensureDiagnostic(primaryDitherType, JwstDiagnosticText.NIRCAM_NO_DITHERING, this, Severity.WARNING, getTotalDithers() < 2, "");
	}
}
