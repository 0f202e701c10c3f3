/*
 * Lays out a MIRI MIMF dither as a grid. The first line holds five centered headers: dither type,
 * starting point, number of points, pattern size and subpixel sampling. The second is a Dither
 * Parameters row with the five matching editors in the same order.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriMimfDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MiriMimfDitherFormBuilder extends JwstFormBuilder<MiriMimfDither> {

    public MiriMimfDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriMimfDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // The grid has a right-aligned label column and five fill:pref columns with 3dlu gaps. No
        // column grows, so the grid keeps its preferred width.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref";
    }


    @Override
    public void appendEditors() {
        setLeadingColumnOffset(2);
        // The offset of 2 applies to the header line only. It is reset to 0 before the labelled
        // editor row, so each header sits over its editor.
        append(new JLabel(MiriImagingDither.DITHER_TYPE, SwingConstants.CENTER));
        append(new JLabel(MiriImagingDither.STARTING_POINT, SwingConstants.CENTER));
        append(new JLabel(MiriImagingDither.NUMBER_OF_POINTS, SwingConstants.CENTER));
        append(new JLabel(MiriImagingDither.PATTERN_SIZE, SwingConstants.CENTER));
        append(new JLabel(MiriImagingDither.SUBPIXEL_SAMPLING, SwingConstants.CENTER));
        nextLine(1);
        
        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor(MiriImagingDither.DITHER_TYPE, 1);
        appendFieldEditor(MiriImagingDither.STARTING_POINT, 1);
        appendFieldEditor(MiriImagingDither.NUMBER_OF_POINTS, 1);
        appendFieldEditor(MiriImagingDither.PATTERN_SIZE, 1);
        appendFieldEditor(MiriImagingDither.SUBPIXEL_SAMPLING, 1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        return super.shouldRebuildForm();
    }


    @Override
    protected void appendMissingEditors() {
    }
}
