/*
 * Builds the investigator form by wrapping the inherited investigator fields: an address FAQ row
 * and a separator, then the superclass editors, then co-investigator and contact rows, a second
 * separator and an address-update button. The FAQ button shows a help topic, and the update button
 * opens a browser page whose address is built from the model's unique ID.
 * constrainUpdateButtonState enables the update action only while that ID is present.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.hst.apt.model.HstInvestigator;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.utilities.BrowserLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class HstInvestigatorFormBuilder<T extends Investigator & HstInvestigator> extends InvestigatorFormBuilder<T> {

    ///// CLASS-LEVEL ATTRIBUTES REQUIRED TO REGISTER EDITORS
    static {
        TinaAdapterFactory.registerTinaAdapter(HstFormCellEditorsInfo.class, HstInvestigatorFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    /**
     * The FAQ button created in appendFAQ uses this action, which shows the "AddressFAQ" help
     * topic.
     */
    protected AbstractAction fFAQAction = new AbstractAction("Address FAQ") {
        public void actionPerformed(ActionEvent anActionEvent) {
            HelpManager.getInstance().displayTopic("AddressFAQ", "HST FAQ and and Bug List");
        }
    };

    /**
     * The ID is read from the current model at click time, so the page follows whichever
     * investigator the form shows at that moment.
     */
    protected AbstractAction fAddressChangeAction = new AbstractAction("Update This Address") {
        public void actionPerformed(ActionEvent anActionEvent) {
            // Get the uniqueID.
            String lUniqueID = getFormModel().getUniqueID();

            // Open the address update page in a browser.
            BrowserLauncher.openURL(ProPerClient.getProPerUpdateAddressURL(lUniqueID), true);
        }
    };

    ///// CONSTRUCTORS
    public HstInvestigatorFormBuilder() {
        Cosi.completeInitialization(this, HstInvestigatorFormBuilder.class);
    }

    protected void appendFAQ() {
        Box lBox = Box.createHorizontalBox();
        lBox.add(new JLabel("Is your address not found? Other questions? "));
        // The button is wrapped for analytics under category FE before it is added to the box.
        lBox.add(AnalyticsAction.addAnalytics(new JButton(fFAQAction), AnalyticsTracker.Category.FE));
        append(lBox, -1000);
        nextLine(1);
    }

    @Override
    protected void appendEditors() {
        // Rows are appended top to bottom, so this order puts the FAQ above the inherited fields
        // and the address button last.
        appendFAQ();
        appendSeparatorSameColumnSpec();

        super.appendEditors();

        appendExtras();
        appendSeparatorSameColumnSpec();
        appendButtons();
    }

    protected void appendExtras() {
        appendFieldRow("Co-Principal Investigator", 1);
        // Only the label text depends on the mode: PHASE1MODE shows "Phase I Contact" and any
        // other mode shows "Phase II Contact". Both label the same Contact editor.
        if (HstProposalPhase.PHASE1MODE == ((HstInvestigator) getFormModel()).getEditingMode()) {
            appendFieldLabel("Phase I Contact");
        } else {
            appendFieldLabel("Phase II Contact");
        }
        appendFieldEditor("Contact", -1000);

        nextLine(1);
    }

    protected void appendButtons() {
        Box lBox = Box.createHorizontalBox();
        // A leading offset of 4 moves where the button box starts in its row.
        setLeadingColumnOffset(4);
        lBox.add(AnalyticsAction.addAnalytics(new JButton(fAddressChangeAction), AnalyticsTracker.Category.FE));
        append(lBox, -1000);
        nextLine(1);
    }

    ///// COSI CONSTRAINTS
    @CosiConstraint
    private void constrainUpdateButtonState() {
        if (getFormModel() != null) {
            // A null unique ID disables the action, so actionPerformed runs only once an ID
            // exists. With no model, the enabled state is left as it was.
            fAddressChangeAction.setEnabled(getFormModel().getUniqueID() != null);
        }
    }

}
