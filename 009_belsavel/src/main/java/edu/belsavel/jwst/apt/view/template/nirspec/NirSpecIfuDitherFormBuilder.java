/*
 * Lays out the NIRSpec IFU dither form in two rows: a header row of field labels, then a row of
 * editors under the label "Dither Parameters". Which fields appear depends on the dither type read
 * from the model when the form is built. Cycling adds size, starting point and number of points,
 * sparse cycling adds size and points, and any other type shows only the type.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither.DitherType;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirSpecIfuDitherFormBuilder extends JwstFormBuilder<NirSpecIfuDither> {

    public NirSpecIfuDitherFormBuilder() {
        Cosi.completeInitialization(this, NirSpecIfuDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:max(pref;30dlu), 3dlu, fill:max(pref;30dlu), 3dlu, fill:max(pref;30dlu), 3dlu";
    }

    @Override
    public void appendEditors() {
        DitherType lDitherType = getFormModel().getDitherType();

        // Offset by two columns so the header labels sit above the editor columns rather than
        // above the row label column and its gap.
        setLeadingColumnOffset(2);
        appendFieldLabel(NirSpecIfuDither.DITHER_TYPE);
        if (lDitherType == DitherType.CYCLING) {
            appendFieldLabel(NirSpecIfuDither.DITHER_SIZE);
            appendFieldLabel(NirSpecIfuDither.STARTING_POINT);
            appendFieldLabel(NirSpecIfuDither.NUMBER_OF_POINTS);
        } else if (lDitherType == DitherType.SPARSE_CYCLING) {
            appendFieldLabel(NirSpecIfuDither.DITHER_SIZE);
            appendFieldLabel(NirSpecIfuDither.POINTS);
        }

        nextLine();
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor(NirSpecIfuDither.DITHER_TYPE, 1);
        if (lDitherType == DitherType.CYCLING) {
            appendFieldEditor(NirSpecIfuDither.DITHER_SIZE, 1);
            appendFieldEditor(NirSpecIfuDither.STARTING_POINT, 1);
            appendFieldEditor(NirSpecIfuDither.NUMBER_OF_POINTS, 1);
        } else if (lDitherType == DitherType.SPARSE_CYCLING) {
            appendFieldEditor(NirSpecIfuDither.DITHER_SIZE, 1);
            // The points editor spans five columns instead of one.
            appendFieldEditor(NirSpecIfuDither.POINTS, 5);
        }
        nextLine();
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            getFormModel().getDitherType();
        }

        return super.shouldRebuildForm();
    }

}
