/*
 * Lays out the target acquisition section of MIRI template forms and supplies a custom editor for
 * the AcqTarget field. Subclasses widen the column spec and call appendTargetAcqEditors from their
 * own appendEditors. The static block registers the nested editors-info class as this builder's
 * FormCellEditorProvider adapter, which is how the AcqTarget editor is found.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.utilities.datastructures.HelperFactory;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class MiriTargetAcqTemplateFormBuilder<T extends MiriTargetAcqTemplate> extends TargetAcqTemplateFormBuilder<T> {

	{
		Cosi.completeInitialization(this, MiriTargetAcqTemplateFormBuilder.class);
	}
	
	/**
	 * Label, separator, then five content columns with gaps; only the last one grows.
	 */
	protected String getColumnSpec() {
		return "right:max(85dlu;pref), 5dlu," + // Label, separator
		"fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow"; // Target ACQ
	}

	public void appendEditors() {
		appendTargetAcqEditors();
	}

	/**
	 * Two layouts, chosen by whether the model's acquisition target is NONE. With a target, a
	 * header row of centered titles is offset past the label and separator columns. It is followed
	 * by a row holding the target editor with a navigation button and the filter editor, then
	 * explanatory text and the nested acquisition exposure form. With NONE, only the target editor
	 * is shown. Both branches set the offset to 0 before appendFieldLabel, so "Target ACQ" lands
	 * in the label column.
	 */
	protected void appendTargetAcqEditors() {
		if (getFormModel().getUserAcqTarget() != PredefinedTarget.NONE) {
			setLeadingColumnOffset(2);
			append(new JLabel("Acq Target", SwingConstants.CENTER), 1);
			append(new JLabel("Acq Filter", SwingConstants.CENTER), 1);
			nextLine(1);

			setLeadingColumnOffset(0);
			
			appendFieldLabel("Target ACQ");
			append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this, "Click to navigate to the selected Acq Target."), 1);
			appendFieldEditor("AcqFilter", 1);
			nextLine(1);
			
			explainTAcqToTargetGroup();
			appendForm(getFormModel().getAcqExposure(), -1000);
		} else {
			setLeadingColumnOffset(0);

			appendFieldLabel("Target ACQ");
			appendFieldEditor("AcqTarget", 1);
			nextLine(1);
		}
	}

	@Override
	protected boolean shouldRebuildForm() {
		// Returns false whenever the parent does; otherwise it calls getAcqType and then returns
		// true.
		if (!super.shouldRebuildForm()) {
			return false;
		}
		
		getAcqType();
		return true;
	}
	
	static {
		TinaAdapterFactory.registerTinaAdapter(MiriTargetAcqTemplateFormBuilderEditorsInfo.class,
				MiriTargetAcqTemplateFormBuilder.class, new Class[] {FormCellEditorProvider.class});
	}

	/**
	 * Registers a CosiConstrainedSelectionEditor for the AcqTarget field; the factory creates a
	 * new editor for each selection it is given, passing a false flag and two fixed display
	 * strings.
	 */
	public static class MiriTargetAcqTemplateFormBuilderEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriTargetAcqTemplateFormBuilder> {
		public MiriTargetAcqTemplateFormBuilderEditorsInfo() {
			setEditorForField(CosiConstrainedSelection.class,
					"AcqTarget",
					new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {

						@Override
						public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection helpMe) {
							return new CosiConstrainedSelectionEditor(helpMe, false, "BROKEN LINK TO: ", "Same Target as Observation");
						}
					});
		}
	}
}
