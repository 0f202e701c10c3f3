/*
 * Builds the NIRCam imaging dither sub-form as two grid rows: a header row of labels and a row of
 * editors beneath it. Both rows depend on the primary dither type and the subpixel dither type.
 * Each label helper must append the same number of cells as its matching field helper, or the
 * headers stop lining up with the editors. FULL and FULLBOX types add an explanatory text row
 * linked to a help topic. shouldRebuildForm reads both dither types before deferring to the
 * superclass.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.TinaFormBuilder;

import javax.swing.JLabel;

public class NirCamImagingDitherFormBuilder<T extends NirCamImagingDither> extends JwstFormBuilder<T> {
	
	public NirCamImagingDitherFormBuilder() {
		Cosi.completeInitialization(this, NirCamImagingDitherFormBuilder.class);
	}
	
	@Override
	protected String getColumnSpec() {
		// The label column and a 5dlu gap come first, then six preferred-width columns. INTRASCA
		// fills five of them: type, primary dithers, dither size, subpixel type and subpixel
		// positions.
		return "right:max(85dlu;pref), 5dlu,"
				+ "fill:pref, 3dlu, "
				+ "fill:pref, 3dlu, "
				+ "fill:pref, 3dlu, "
				+ "fill:pref, 3dlu, "
				+ "fill:pref, 3dlu, "
				+ "fill:pref, 3dlu";
	}
	
	
	@Override
	public void appendEditors() {
		// An offset of 2 skips the label column, so the "Primary Dither Type" header sits over its
		// editor in the row below.
		setLeadingColumnOffset(2);
		appendFieldLabel("Primary Dither Type");
		// Set labels FIRST, then set editors underneath them.
		if (getFormModel().getPrimaryDitherType() != null) {
			setupCommonDitherLabels();
			setupSubPixelLabel();
		}
		nextLine(1);
		setLeadingColumnOffset(0);
		appendFieldLabel("Dither Parameters");
		// The editor row is appended in the same order as the header row above it, so each editor
		// lands under its label.
		appendFieldEditor("Primary Dither Type", 1);
		if (getFormModel().getPrimaryDitherType() != null) {
			setupCommonDitherFields();
			setupSubPixelField();

			// Only FULL and FULLBOX add the explanatory row; it is placed on a new line after the
			// editors.
			if (getFormModel().getPrimaryDitherType() == NirCamDither.NirCamImagingDitherType.FULL 
					|| getFormModel().getPrimaryDitherType() == NirCamDither.NirCamImagingDitherType.FULLBOX) {
				nextLine();
				JLabel lExplainLabel = appendExplanatoryTextRow("FULL* dither types take large steps that result in variable depth over the imaged area. Review coverage in Aladin and compensate in ETC.");
				TinaFormBuilder.registerHelpTopic(lExplainLabel, JwstHelpInfo.NIRCAM_DITHER_EXPLAIN);
			}
		}
	}
	
	protected void setupSubPixelField() {
		appendFieldEditor("Subpixel Dither Type", 1);
		appendFieldEditor("Subpixel Positions", 1);
	}
	
	protected void setupSubPixelLabel() {
		appendFieldLabel("Subpixel Dither Type");
		// The second header reads "Small Grid Dither" for SMALL_GRID_DITHER and "Subpixel
		// Positions" otherwise. Calling equals on the constant handles a null subpixel type, and
		// the editor below is the same field either way.
		if (NirCamDither.SubpixelDitherType.SMALL_GRID_DITHER.equals(getFormModel().getSubpixelDitherType())) {
			appendFieldLabel("Small Grid Dither");
		}
		else {
			appendFieldLabel("Subpixel Positions");
		}
	}
	
	private void setupCommonDitherFields() {
		// A switch on a null type would throw, so both callers check for a non-null primary dither
		// type first.
		switch(getFormModel().getPrimaryDitherType()) {
			case INTRAMODULE:
			case FULL:
			case INTRAMODULEX:
			case FULLBOX:
			case SUBARRAY_DITHER:
			case INTRAMODULEBOX:
				appendFieldEditor("Primary Dithers", 1);
				break;
			case INTRASCA:		
				appendFieldEditor("Primary Dithers", 1);
				appendFieldEditor("Dither Size", 1);
				break;
			// Any other type, such as NONE, adds no primary-dither columns, leaving only the type
			// editor and the two subpixel columns.
			default:
				break;
		}
	}
	
	private void setupCommonDitherLabels() {
		switch(getFormModel().getPrimaryDitherType()) {
			case INTRAMODULE:
			case FULL:
			case INTRAMODULEX:
			case FULLBOX:
			case SUBARRAY_DITHER:
			case INTRAMODULEBOX:
				appendFieldLabel("Primary Dithers");
				break;
			case INTRASCA:		
				appendFieldLabel("Primary Dithers");
				appendFieldLabel("Dither Size");
				break;
			default:
				break;
		}
	}
	
	@Override
	protected boolean shouldRebuildForm() {
		if (getFormModel() != null) {
			// Both values are read and discarded before the superclass decides whether to rebuild.
			getFormModel().getPrimaryDitherType();
			getFormModel().getSubpixelDitherTypeAsString();
		}
		return super.shouldRebuildForm();
	}
}
