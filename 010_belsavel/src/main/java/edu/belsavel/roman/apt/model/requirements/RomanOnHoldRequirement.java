/*
 * Defines a special requirement that marks something as on hold, with one free-text comment. A
 * static block registers a form builder for this class with the FormFactory. That builder gives
 * the comment field a multi-line editor and leaves the other fields to the default editor. The
 * constructor adds help info, registers the comment and calls Cosi.completeInitialization. The
 * formatted text and the parameter list both come from the comment.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;

import java.util.List;

public class RomanOnHoldRequirement extends AbstractRomanSpecialRequirement {

    public static final String ON_HOLD = "On Hold";
    public static final String HOLD_COMMENT = "On hold comment";

    static {
        // Registers a multiline cell editor for the comment field on this requirement.
        DefaultTinaFormBuilder<FormModel> lBuilderWithMultilineEditor = new DefaultTinaFormBuilder<FormModel>() {
            @Override
            protected TinaTableCellEditor getFormCellEditor(TinaField iField) {
                // Fields are matched by name, so renaming HOLD_COMMENT or the field's label
                // changes which field gets the larger editor.
                if (HOLD_COMMENT.equals(iField.getName())) {
                    return new BigDefaultTinaCosiFieldEditor(4);
                }
                return super.getFormCellEditor(iField);
            }
        };

        // Runs once when the class loads, before any instance exists, and is keyed by this class.
        FormFactory.registerFormBuilder(RomanOnHoldRequirement.class, lBuilderWithMultilineEditor);
    }

    private final TinaCosiStringField fComment = new TinaCosiStringField(this, HOLD_COMMENT, true);

    public RomanOnHoldRequirement() {
        super();

        fComment.setHelpInfo(RomanHelpInfo.SR_ON_HOLD);

        setProperties(fComment);

        Cosi.completeInitialization(this, RomanOnHoldRequirement.class);
    }

    public String getComment() {
        return fComment.getValue();
    }

    public String getCommentAsString() {
        return fComment.getValueAsString();
    }

    public void setCommentFromString(String iVal) {
        fComment.setValueFromString(iVal);
    }

    @Override
    public String getRequirementNameForFormat() {
        return ON_HOLD;
    }

    @Override
    public String getFormattedParameters() {
        // An unset comment goes through getStringOrPlaceholder rather than being returned
        // directly.
        return getStringOrPlaceholder(fComment);
    }

    @Override
    public List<String> getParametersAsStrings() {
        // Returns the plain value string; List.of does not accept a null entry.
        return List.of(fComment.getValueAsString());
    }
}
