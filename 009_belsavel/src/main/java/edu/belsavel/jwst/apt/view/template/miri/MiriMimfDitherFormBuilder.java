/*
 * Lays out the dither section of a MIRI MIMF form as two rows: centered headings above the editor
 * columns, then a labelled row of editors. Both rows add the starting-point and number-of-points
 * fields only when the model's dither type is CYCLING, so each heading stays above its editor.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMimfDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import static edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType.CYCLING;

public class MiriMimfDitherFormBuilder extends JwstFormBuilder<MiriMimfDither> {

    public MiriMimfDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriMimfDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A right-aligned label column at least 85dlu wide and a 5dlu gap, then five content
        // columns with 3dlu gaps. The CYCLING case fills four of them and the other types fill
        // two.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref";
    }

    @Override
    public void appendEditors() {
        // Offset 2 skips the label column and its gap, so the headings line up over the editors.
        // It is reset to 0 before the editor row.
        setLeadingColumnOffset(2);
        append(new JLabel(MiriImagingDither.DITHER_TYPE, SwingConstants.CENTER));
        if (getFormModel().getDitherType() != null && getFormModel().getDitherType() == CYCLING) {
            append(new JLabel(MiriImagingDither.STARTING_POINT, SwingConstants.CENTER));
            append(new JLabel(MiriImagingDither.NUMBER_OF_POINTS, SwingConstants.CENTER));
        }
        append(new JLabel(MiriImagingDither.PATTERN_SIZE, SwingConstants.CENTER));
        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");

        appendFieldEditor(MiriImagingDither.DITHER_TYPE, 1);

        if (getFormModel().getDitherType() == CYCLING) {
            appendFieldEditor(MiriImagingDither.STARTING_POINT, 1);
            appendFieldEditor(MiriImagingDither.NUMBER_OF_POINTS, 1);
        }

        appendFieldEditor(MiriImagingDither.PATTERN_SIZE, 1);

    }

    @Override
    protected boolean shouldRebuildForm() {
        // Read the dither type so that changes to it trigger a rebuild.
        if (getFormModel() != null) {
            getFormModel().getDitherType();
        }
        return super.shouldRebuildForm();
    }

}
