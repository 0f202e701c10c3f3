/*
 * Builds the form for a NIRCam engineering dither, choosing which dither fields appear from the
 * model's primary dither type. appendEditors first lays out the labels in an offset column, then
 * moves to the next line and appends the editors. Both passes pick their fields with the same
 * switch. shouldRebuildForm reads the subpixel type so that changing it can trigger a rebuild.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamEngineeringDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirCamEngineeringDitherFormBuilder extends JwstFormBuilder<NirCamEngineeringDither> {

	public NirCamEngineeringDitherFormBuilder() {
		Cosi.completeInitialization(this, NirCamEngineeringDitherFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// JGoodies-style column spec: a right-aligned label column at least 85dlu wide, a 5dlu
		// gap, then five preferred-width fill columns, each followed by a 3dlu gap.
		return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
	}

	@Override
	public void appendEditors() {

        setLeadingColumnOffset(2);
        appendFieldLabel("Primary Dither Type");

        // With no primary type set, only the "Primary Dither Type" field is shown, with no
        // type-specific fields.
        if (getFormModel().getPrimaryDitherType() != null) {
            switch (getFormModel().getPrimaryDitherType()) {
                case FULL:
                case FULLBOX:
                case INTRAMODULE:
                case INTRAMODULEBOX:
                case INTRAMODULEX:
                case SUBARRAY_DITHER:
                    appendFieldLabel("Primary Dithers");
                    appendFieldLabel("Subpixel Dither Type");
                    appendFieldLabel("Subpixel Positions");
                    break;
                // INTRASCA is the only type that adds "Dither Size", inserted between the primary
                // dither count and the subpixel fields.
                case INTRASCA:
                    appendFieldLabel("Primary Dithers");
                    appendFieldLabel("Dither Size");
                    appendFieldLabel("Subpixel Dither Type");
                    appendFieldLabel("Subpixel Positions");
                    break;
                case WFSC:
                    appendFieldLabel("WFSC Primary Dithers");
                    break;
                case NONE:
                    appendFieldLabel("Subpixel Dither Type");
                    appendFieldLabel("Subpixel Positions");
                    break;
            }
        }

        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");


        // Each case below must list the same fields, in the same order, as the label switch above,
        // or labels and editors will no longer match.
        appendFieldEditor("Primary Dither Type", 1);

        if (getFormModel().getPrimaryDitherType() != null) {
            switch (getFormModel().getPrimaryDitherType()) {
                case FULL:
                case FULLBOX:
                case INTRAMODULE:
                case INTRAMODULEBOX:
                case INTRAMODULEX:
                case SUBARRAY_DITHER:
                    appendFieldEditor("Primary Dithers", 1);
                    appendFieldEditor("Subpixel Dither Type", 1);
                    appendFieldEditor("Subpixel Positions", 1);
                    break;
                case INTRASCA:
                    appendFieldEditor("Primary Dithers", 1);
                    appendFieldEditor("Dither Size", 1);
                    appendFieldEditor("Subpixel Dither Type", 1);
                    appendFieldEditor("Subpixel Positions", 1);
                    break;
                case WFSC:
                    appendFieldEditor("WFSC Primary Dithers", 1);
                    break;
                case NONE:
                    appendFieldEditor("Subpixel Dither Type", 1);
                    appendFieldEditor("Subpixel Positions", 1);
                    break;
            }
        }

	}

	@Override
	protected boolean shouldRebuildForm() {
		// Read the dither types so the form is rebuilt when they change
		if (getFormModel() != null && getFormModel().getPrimaryDitherType() != null) {
			// The subpixel type is only read once a primary type exists, since no subpixel field
			// is shown without one.
			getFormModel().getSubpixelDitherType();
		}

		return super.shouldRebuildForm();
	}

}
