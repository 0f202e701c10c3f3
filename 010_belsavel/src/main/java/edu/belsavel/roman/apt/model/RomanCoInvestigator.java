/*
 * Co-investigator entry for this proposal type. It sets help info on three fields and hides the
 * unique id from the form while keeping it as a property. It loads from an XML element when one is
 * given and reports one column fewer than its base table. A Swing-side constraint clears the
 * synced-with-ProPer flag whenever an entry with a unique id changes.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.swing.SwingConstraint;
import edu.belsavel.apt.model.BelsaVelCoInvestigator;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.apt.view.RomanInvestigatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import org.jdom2.Element;

public class RomanCoInvestigator extends BelsaVelCoInvestigator implements RomanTinaDocumentElement {

    public RomanCoInvestigator() {
        this(null);
    }

    public RomanCoInvestigator(Element iElement) {
        this.fLastNameLookup.setHelpInfo(RomanHelpInfo.CO_SEARCH);
        this.fCoPI.setHelpInfo(RomanHelpInfo.CO_PI);
        this.fContact.setHelpInfo(RomanHelpInfo.CO_CONTACT);

        // The unique id is not shown in the form
        this.removeFormCell(this.fUniqueID);

        if (iElement != null) {
            // Loading from the element happens after help info is set and before the properties
            // are registered.
            initializeFromDom(iElement);
        }

        // fUniqueID stays a property even though its form cell was removed above.
        setProperties(fLastNameLookup, fFullNameLabel, fInstitutionLabel, fCoPI, fContact, fUniqueID);

        Cosi.completeInitialization(this, RomanCoInvestigator.class);
    }

    // One column fewer than the base co-investigator table
    @Override
    public int getColumnCount() {
        return super.getColumnCount() - 1;
    }

    // mark as not synced with ProPer when something changes
    @CosiConstraint(constraintClass = SwingConstraint.class)
    private void refreshAddress() {
        // Entries without a unique id are never marked unsynced.
        if (getUniqueID() != null) {
            setSyncedWithProPer(false);
        }
    }

    static {
        FormFactory.registerFormBuilder(RomanCoInvestigator.class, new RomanInvestigatorFormBuilder<>());
    }

}
