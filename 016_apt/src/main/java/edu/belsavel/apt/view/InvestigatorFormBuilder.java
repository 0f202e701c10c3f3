/*
 * Builds the investigator form: an icon button with an instruction label, a name-search row with a
 * connection label, then Full Name and Employer Institution rows. The search editor's Box is kept
 * in a CosiObject so that a Cosi constraint can enable or disable its parts to follow
 * ConnectionManager.isOnLine().
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class InvestigatorFormBuilder<T extends Investigator> extends DocumentModelFormBuilder<T> {

    protected static ImageIcon PROPER_ICON = new ImageIcon(InvestigatorFormBuilder.class.getResource("/resources/images/ProPerIcon.png"));
    private final CosiObject<Box> fLookupComponent = new CosiObject<>();
    private final ConnectionLabel fOnLineLabel = new ConnectionLabel();

    public InvestigatorFormBuilder() {
        Cosi.completeInitialization(this, InvestigatorFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(100dlu;pref), 5dlu,fill:max(120dlu;pref), 3dlu, left:max(80dlu;pref)";
    }

    @Override
    protected void appendEditors() {
        appendName();
        appendFieldRow("Employer Institution", -1000);
    }

    protected void appendName() {
        setLeadingColumnOffset(0);
        // The button is wrapped with analytics under the FE category and tagged with the form
        // model's proposal path plus "/Proper". The cast requires the form model to be a
        // TinaDocumentElement.
        append(AnalyticsAction.addAnalytics(new JButton(PROPER_ICON), AnalyticsTracker.Category.FE, TinaFieldEditor.getPathToProposal((TinaDocumentElement) getFormModel()) + "/Proper"), 1);
        append(new JLabel("<html><h3>Enter a partial name and hit return:</h3></html>"), -1000);
        nextLine();
        appendFieldLabel("Name Search");
        // The cast requires the Name Search editor to be a Box. constrainOnLine reads it back from
        // here to toggle each child component.
        fLookupComponent.set((Box) appendFieldEditor("Name Search", 1));
        append(fOnLineLabel);
        nextLine();
        appendFieldRow("Full Name", -1000);
    }

    @CosiConstraint
    private void constrainOnLine() {
        Box lBox = fLookupComponent.get();
        // Before appendName has stored the Box the holder is empty, and the constraint does
        // nothing.
        if (lBox != null) {
            for (Component lComp : lBox.getComponents()) {
                lComp.setEnabled(ConnectionManager.isOnLine());
            }
        }
    }

}
