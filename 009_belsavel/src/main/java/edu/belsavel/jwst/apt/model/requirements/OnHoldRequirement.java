/*
 * Models an on hold special requirement that carries one free-text comment field. A static block
 * registers a form builder for this class once, when the class loads. That builder gives the
 * comment field a BigDefaultTinaCosiFieldEditor built with 4, while every other field gets the
 * default editor. The instance block creates the comment and its help info before either
 * constructor registers it and, in the one-argument case, sets it from a string.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;

public class OnHoldRequirement extends AbstractJwstSpecialRequirement {

    public static final String HOLD_COMMENT = "On hold comment";

    private final TinaCosiStringField fComment;

    {
        fComment = new TinaCosiStringField(this, HOLD_COMMENT, true);
        fComment.setHelpInfo(JwstHelpInfo.SR_ONHOLD);
    }

    static {
        DefaultTinaFormBuilder lBuilderWithMultilineEditor = new DefaultTinaFormBuilder() {
            @Override
            protected TinaTableCellEditor getFormCellEditor(final TinaField iField) {
                // The editor is chosen by field name, so the builder follows any change to
                // HOLD_COMMENT.
                if (HOLD_COMMENT.equals(iField.getName())) {
                    BigDefaultTinaCosiFieldEditor lEditor = new BigDefaultTinaCosiFieldEditor(4);
                    return lEditor;
                }
                return super.getFormCellEditor(iField);
            }
        };
        // Keyed by OnHoldRequirement.class, so forms for this requirement pick up the multiline
        // editor.
        FormFactory.registerFormBuilder(OnHoldRequirement.class, lBuilderWithMultilineEditor);
    }

    public OnHoldRequirement() {
        setProperties(fComment);
        Cosi.completeInitialization(this, OnHoldRequirement.class);
    }

    public OnHoldRequirement(String iComment) {
        setProperties(fComment);
        // The comment is set after registration and before completeInitialization.
        fComment.setValueFromString(iComment);
        Cosi.completeInitialization(this, OnHoldRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "On Hold";
    }

    @Override
    public String getFormattedParameters() {
        // The formatted parameters are just the comment, or the shared placeholder when it is
        // empty.
        return getStringOrPlaceholder(fComment);
    }

    public String getValue() {
        // getValue is untyped, so it is cast to String.
        return (String) this.fComment.getValue();
    }

    public String getValueAsString() {
        return this.fComment.getValueAsString();
    }

    public void setValueFromString(String iVal) {
        this.fComment.setValueFromString(iVal);
    }
}
