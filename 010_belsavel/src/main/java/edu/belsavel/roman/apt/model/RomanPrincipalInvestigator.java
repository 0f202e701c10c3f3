package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class RomanPrincipalInvestigator extends BelsaVelPrincipalInvestigator implements RomanTinaDocumentElement {

    static {
        FormFactory.registerFormBuilder(RomanPrincipalInvestigator.class, new RomanInvestigatorFormBuilder<>());
    }

    public RomanPrincipalInvestigator() {
        this.fLastNameLookup.setHelpInfo(RomanHelpInfo.CO_SEARCH);
        this.fContact.setHelpInfo(RomanHelpInfo.CO_CONTACT);

        // The unique id is not shown in the form
        this.removeFormCell(this.fUniqueID);

        setProperties(fLastNameLookup, fFullNameLabel, fInstitutionLabel, fContact, fUniqueID);

        Cosi.completeInitialization(this, RomanPrincipalInvestigator.class);
    }

    // One column fewer, to go with the unique id cell removed in the constructor
    @Override
    public int getColumnCount() {
        return super.getColumnCount() - 1;
    }

    // mark as not synced with ProPer when something changes
    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void refreshAddress() {
        if (getUniqueID() != null) {
            setSyncedWithProPer(false);
        }
    }
}
