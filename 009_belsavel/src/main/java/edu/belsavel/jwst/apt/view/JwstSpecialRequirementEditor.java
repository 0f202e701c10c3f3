/*
 * A popup cell editor for JWST special requirements whose dialog title is the display name of the
 * edited requirement's type.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;

import java.util.Optional;

public class JwstSpecialRequirementEditor extends TinaPopupCellEditor {

    public JwstSpecialRequirementEditor(TinaActionPerformer iActionManager) {
        super(iActionManager);
        Cosi.completeInitialization(this, JwstSpecialRequirementEditor.class);
    }

    @Override
    protected String getDialogTitle() {
        assert fDocumentElement.get() instanceof JwstSpecialRequirement;

        // The requirement name is looked up from the element's runtime class, and "Special
        // Requirement" is used when the element is null or the lookup returns null.
        return Optional.ofNullable((JwstSpecialRequirement) fDocumentElement.get())
                .map(JwstSpecialRequirement::getClass)
                .map(JwstSpecialRequirements::getRequirementName)
                .orElse("Special Requirement");
    }
}
