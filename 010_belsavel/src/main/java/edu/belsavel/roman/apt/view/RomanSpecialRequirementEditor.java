/*
 * Popup cell editor for special requirements whose dialog title is the GUI name registered for the
 * edited requirement's class.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;

import java.util.Optional;

public class RomanSpecialRequirementEditor extends TinaPopupCellEditor {

    public RomanSpecialRequirementEditor(TinaActionPerformer iActionPerformer) {
        super(iActionPerformer);
        Cosi.completeInitialization(this, RomanSpecialRequirementEditor.class);
    }
    
    /**
     * The assertion runs only when assertions are enabled; a null element falls back to the
     * "Special Requirement" title.
     */
    @Override
    protected String getDialogTitle() {
        assert fDocumentElement.get() instanceof RomanSpecialRequirement;
        return Optional.ofNullable((RomanSpecialRequirement) fDocumentElement.get())
              .map(sr -> sr.getClass())
              .map(clazz -> RomanSpecialRequirementContainer.getRequirementGuiName(clazz))
              .orElse("Special Requirement");
    }

}
