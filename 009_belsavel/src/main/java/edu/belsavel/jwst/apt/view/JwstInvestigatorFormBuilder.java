/*
 * Extends the investigator form with a FAQ row at the top, extra role rows after the base editors,
 * and an address-update button at the bottom, with separators between the parts. The update button
 * opens a browser at a URL built from the investigator's unique ID. A CoSI constraint turns that
 * action off while the ID is null.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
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

public class JwstInvestigatorFormBuilder<T extends Investigator> extends InvestigatorFormBuilder<T> {

    static {
        // Registers the generic document-model editors info as this builder's
        // FormCellEditorProvider adapter.
        TinaAdapterFactory.registerTinaAdapter(
                DocumentModelFormCellEditorsInfo.class,
                JwstInvestigatorFormBuilder.class,
                FormCellEditorProvider.class
        );
    }

    public JwstInvestigatorFormBuilder() {
        Cosi.completeInitialization(this, JwstInvestigatorFormBuilder.class);
    }

    /**
     * Opens the address FAQ topic through the shared HelpManager.
     */
    protected AbstractAction fFAQAction = new AbstractAction("Address FAQ") {
        @Override
        public void actionPerformed(ActionEvent e) {
            HelpManager.getInstance().displayTopic("AddressFAQ", "JWST FAQ and Bug List");
        }
    };

    protected AbstractAction fAddressChangeAction = new AbstractAction("Update This Address") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The investigator's unique ID is the only input to the update URL; the constraint
            // below keeps this action disabled while the ID is null.
            String lUniqueID = getFormModel().getUniqueID();
            BrowserLauncher.openURL(ProPerClient.getProPerUpdateAddressURL(lUniqueID), true);
        }
    };

    protected void appendFAQ() {
        // The prompt label and the FAQ button share one horizontal box, and the box is appended as
        // a single cell.
        Box lBox = Box.createHorizontalBox();
        lBox.add(new JLabel("Is your address not found? Other questions? "));
        lBox.add(AnalyticsAction.addAnalytics(new JButton(fFAQAction), AnalyticsTracker.Category.FE));
        append(lBox, -1000);
        nextLine(1);
    }

    @Override
    protected void appendEditors() {
        // Sets the order: FAQ, separator, base investigator editors, extra rows, separator, then
        // buttons.
        appendFAQ();
        appendSeparatorSameColumnSpec();
        super.appendEditors();
        appendExtras();
        appendSeparatorSameColumnSpec();
        appendButtons();
    }

    protected void appendExtras() {
        // Each role field takes a full row.
        appendFieldRow("Co-Principal Investigator", -1000);
        appendFieldRow("US Admin CoI", -1000);
        appendFieldRow("Contact", -1000);
        appendFieldRow("GTO Time Source", -1000);
    }

    protected void appendButtons() {
        Box lBox = Box.createHorizontalBox();
        // The offset is set before the box is appended so that the button is placed four columns
        // in; nothing here resets it.
        setLeadingColumnOffset(4);
        lBox.add(AnalyticsAction.addAnalytics(new JButton(fAddressChangeAction), AnalyticsTracker.Category.FE));
        append(lBox, -1000);
        nextLine(1);
    }

    @CosiConstraint
    private void constrainUpdateButtonState() {
        // With no model bound, the action keeps its previous enabled state.
        if (getFormModel() != null) {
            fAddressChangeAction.setEnabled(getFormModel().getUniqueID() != null);
        }
    }

}
