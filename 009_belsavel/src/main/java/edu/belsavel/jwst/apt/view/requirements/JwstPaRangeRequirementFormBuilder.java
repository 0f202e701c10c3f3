/*
 * Lays out the position-angle range form as two side-by-side halves. Aperture PA min/max with
 * units occupy the left half, and V3 PA min/max occupy the right half of the same row. The MSA
 * Selected Angle row follows when allowed. A static block registers a nested editors-info class as
 * this builder's cell editor provider. That class binds the four angle fields to a factory
 * producing unitless angle editors, so the compact row can omit units per editor.
 */
package edu.belsavel.jwst.apt.view.requirements;

import com.google.common.base.Joiner;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.table.UnitlessCosiAngleEditor;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.awt.Font;

import javax.swing.JLabel;

public class JwstPaRangeRequirementFormBuilder extends DefaultTinaFormBuilder<JwstPaRangeRequirement>  {

    // Column specification for the form.
    static private String LABEL_COL = "right:max(40dlu;pref)";
    static private String EDITOR_COL = "left:max(10dlu;pref)";
    static private String EDITOR_COL_GROW = EDITOR_COL + ":grow";
    static private String SMALL_WORD_COL = "center:max(10dlu;pref)";  // Used for the small words ("to") between editors
    static private String UNITS_COL = "left:max(10dlu;pref)";
    static private String SPACER = "3dlu";
    static private String SEPARATOR = "20dlu";
    static private final String DELIM = ", ";

    /**
     * Joins 17 columns with ", ": label, spacer, editor, spacer, "to", spacer, editor, spacer,
     * units, a 20dlu separator, then the same pattern without units, and its last editor grows.
     */
    protected String getColumnSpec() {
        return Joiner.on(DELIM).join(
                LABEL_COL,
                SPACER,
                EDITOR_COL, SPACER, SMALL_WORD_COL, SPACER, EDITOR_COL, SPACER, UNITS_COL,
                SEPARATOR,
                LABEL_COL, SPACER, EDITOR_COL, SPACER, SMALL_WORD_COL, SPACER, EDITOR_COL_GROW);
    }

    protected void appendEditors() {

        appendFieldRow("Specify PA range using: ", 7);

        appendExplanatoryTextRow("Use V3PA when inserting values taken from Aladin or the Visit Planner");

        // APERTURE PA section
        appendFieldLabel("Aperture PA Range");
        appendFieldEditor("Min PA", 1);
        // The "to" label lands in the narrow centred column between the two editors.
        append(new JLabel("to"));
        appendFieldEditor("Max PA", 1);
        append(new JLabel("Degrees"));


        // V3PA section
        JLabel v3Label = new JLabel("V3 PA Range");
        v3Label.setFont(new Font(v3Label.getFont().getName(), Font.ITALIC, v3Label.getFont().getSize()));
        // Attaches the V3PA help topic to the label so help can be opened from it.
        registerHelpTopic(v3Label, JwstHelpInfo.SR_V3PA);
        append(v3Label);
        // No nextLine since the aperture group, so the V3 range continues on the same row in the
        // right half.
        appendFieldEditor("MinOrient", 1);
        append(new JLabel("to"));
        appendFieldEditor("MaxOrient", 1);
        nextLine();

        // MSA Selected Angle
        if (getFormModel().isMsaSelectedAngleAllowed()) {
            appendEditorAndLabel("MSA Selected Angle", 1);
        }

    }


    /*
     * Registers an Angle editor so that a more compact unitless form can be drawn to the screen.
     */
    public static final HelperFactory<UnitlessCosiAngleEditor,CosiAngleField> UNITLESS_ANGLE_EDITOR_FACTORY;
    static {
        // Ties the editors-info class to this builder under the FormCellEditorProvider role.
        TinaAdapterFactory.registerTinaAdapter(
                JwstOrientRangeRequirementEditorsInfo.class,
                JwstPaRangeRequirementFormBuilder.class,
                FormCellEditorProvider.class);

        // The factory ignores the field it is given and returns a new unitless editor on each
        // call.
        UNITLESS_ANGLE_EDITOR_FACTORY = new HelperFactory<UnitlessCosiAngleEditor, CosiAngleField>() {
            @Override
            public UnitlessCosiAngleEditor makeInstance(CosiAngleField iField) {
                return new UnitlessCosiAngleEditor();
            }
        };
    }

    /**
     * Maps each of the four PA and orient angle fields to the unitless editor factory, keyed by
     * field class and name.
     */
    public static class JwstOrientRangeRequirementEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstPaRangeRequirementFormBuilder> {
        public JwstOrientRangeRequirementEditorsInfo() {
            setEditorForField("Min PA");
            setEditorForField("Max PA");
            setEditorForField("MinOrient");
            setEditorForField("MaxOrient");
        }

        protected void setEditorForField(String lFieldName) {
            setEditorForField(CosiAngleField.class, lFieldName, UNITLESS_ANGLE_EDITOR_FACTORY);
        }
    }

}
