/*
 * Lays out the editing form for a MIRI WFSS dither as two rows. A header row of centered field
 * names comes first, then a "Dither" label followed by one editor per field. Both rows pick their
 * fields from the same dither type, so each name sits above its editor. With no dither type
 * chosen, only the dither type column appears; CYCLING adds three columns and MIRI_4_POINT adds
 * four. The form is rebuilt when the dither type changes, which is how the columns follow the
 * selection.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FieldLabel;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import static edu.belsavel.jwst.apt.model.dithers.MiriWfssDither.DIRECTION;
import static edu.belsavel.jwst.apt.model.dithers.MiriWfssDither.DITHER_TYPE;
import static edu.belsavel.jwst.apt.model.dithers.MiriWfssDither.NUMBER_OF_POINTS;
import static edu.belsavel.jwst.apt.model.dithers.MiriWfssDither.NUMBER_OF_SETS;
import static edu.belsavel.jwst.apt.model.dithers.MiriWfssDither.OPTIMIZED_FOR;
import static edu.belsavel.jwst.apt.model.dithers.MiriWfssDither.PATTERN_SIZE;
import static edu.belsavel.jwst.apt.model.dithers.MiriWfssDither.STARTING_POINT;
import static edu.belsavel.jwst.apt.model.dithers.MiriWfssDither.STARTING_SET;

public class MiriWfssDitherFormBuilder extends JwstFormBuilder<MiriWfssDither> {

    public MiriWfssDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriWfssDitherFormBuilder.class);
    }

    /**
     * One right-aligned label column at least 85dlu wide, then a 5dlu gap, then five value columns
     * split by 3dlu gaps. Five is the widest case: the dither type plus the four MIRI_4_POINT
     * fields.
     */
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu," +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref";
    }

    public void appendEditors() {
        // Side by side field/value whitespace.
        setLeadingColumnOffset(2);
        // Dither Type
        append(new JLabel(DITHER_TYPE, SwingConstants.CENTER));
        // The header cases must list the same fields in the same order as the editor switch below,
        // or the names and editors fall out of line.
        if (getFormModel().getDitherType() != null) {
            switch (getFormModel().getDitherType()) {
            case CYCLING:
                // Starting Point
                append(new JLabel(STARTING_POINT, SwingConstants.CENTER));
                // Number of Points
                append(new JLabel(NUMBER_OF_POINTS, SwingConstants.CENTER));
                // Pattern Size
                append(new JLabel(PATTERN_SIZE, SwingConstants.CENTER));
                break;
            case MIRI_4_POINT:
                // Starting Set
                append(new JLabel(STARTING_SET, SwingConstants.CENTER));
                // Number of Sets
                append(new JLabel(NUMBER_OF_SETS, SwingConstants.CENTER));
                // Optimized For
                append(new JLabel(OPTIMIZED_FOR, SwingConstants.CENTER));
                // Direction
                append(new JLabel(DIRECTION, SwingConstants.CENTER));
                break;
            }
        }
        // Formatted side by side line.
        nextLine();

        // Remove offset for normal fields/values stacking.
        setLeadingColumnOffset(0);

        // Takes the right-aligned label column of the second row, and its help topic opens the
        // MIRI WFSS dither entry.
        FieldLabel lFieldLabel = appendFieldLabel("Dither");
        registerHelpTopic(lFieldLabel, JwstHelpInfo.MIRI_WFSS_DITHER);
        // Dither Type
        appendFieldEditor(DITHER_TYPE, 1);

        // A null dither type leaves the row with only the dither type editor. A type that matches
        // neither case adds nothing either.
        if (getFormModel().getDitherType() != null) {
            switch (getFormModel().getDitherType()) {
            case CYCLING:
                // Starting Point
                appendFieldEditor(STARTING_POINT, 1);
                // Number of Points
                appendFieldEditor(NUMBER_OF_POINTS, 1);
                // Pattern Size
                appendFieldEditor(PATTERN_SIZE, 1);
                break;
            case MIRI_4_POINT:
                // Starting Set
                appendFieldEditor(STARTING_SET, 1);
                // Number of Sets
                appendFieldEditor(NUMBER_OF_SETS, 1);
                // Optimized For
                appendFieldEditor(OPTIMIZED_FOR, 1);
                // Direction
                appendFieldEditor(DIRECTION, 1);
                break;
            }
        }

    }

    @Override
    protected boolean shouldRebuildForm() {
        // The value read here is discarded; only the call matters. It is skipped while no model is
        // attached.
        if (getFormModel() != null) {
            // Enables to rebuild this form (add more widgets) whenever one of this model field changed its value.
            getFormModel().getDitherType();
        }

        return super.shouldRebuildForm();
    }
}
