/*
 * Builds the form for an FGS imaging dither: a header row naming two columns, then a "Dither" row
 * with the primary-dither and subpixel editors under those names. The static block registers the
 * nested editors-info class as this builder's FormCellEditorProvider adapter. That info replaces
 * the subpixel editor with a selection restricted to FgsImagingDither.LEGAL_SUBPIXELS.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.dithers.FgsImagingDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.util.List;

public class FgsImagingDitherFormBuilder extends JwstFormBuilder<FgsImagingDither> {

	static {
		TinaAdapterFactory.registerTinaAdapter(FgsImagingDithersEditorsInfo.class, FgsImagingDitherFormBuilder.class,
				new Class[] { FormCellEditorProvider.class });
	}

	public FgsImagingDitherFormBuilder() {
		Cosi.completeInitialization(this, FgsImagingDitherFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, "
				+ "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, "
				+ "fill:pref, 3dlu, fill:pref, 3dlu";
	}

	@Override
	public void appendEditors() {
		// An offset of 2 skips the label column and its gap, so the header labels sit above the
		// editors of the next row.
		setLeadingColumnOffset(2);
		appendFieldLabel("Primary Dithers");
		appendFieldLabel("Subpixel Positions");
		nextLine();

		// Reset to 0 so the editor row starts with its label in the first column.
		setLeadingColumnOffset(0);
		appendFieldLabel("Dither");
		appendFieldEditor("Primary Dithers", 1);
		appendFieldEditor("Subpixel Positions", 1);
	}

	public static class FgsImagingDithersEditorsInfo extends DocumentModelFormCellEditorsInfo<FgsImagingDitherFormBuilder> {

		public FgsImagingDithersEditorsInfo() {
			// Keyed by field class and name; the first calculator supplies the allowed values and
			// the second supplies the constant string DEFAULT.
			setEditorForField(CosiConstrainedInt.class, "Subpixel Positions",
					(HelperFactory<CosiFieldEditorFromSelection, TinaCosiField<Integer>>) helpMe ->
							new CosiFieldEditorFromSelection<Integer>(helpMe, new Calculator<List<Integer>>() {
								@Override
								public List<Integer> calculate() {
									return FgsImagingDither.LEGAL_SUBPIXELS;
								}
							}, new Calculator<String>() {
								@Override
								public String calculate() {
									return "DEFAULT";
								}
							}));
		}
	}

}
