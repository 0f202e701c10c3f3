package edu.belsavel.apt.view;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.addresstool.AddressInfo;
import edu.belsavel.apt.addresstool.InvestigatorEditor;
import edu.belsavel.apt.addresstool.InvestigatorEditorListener;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.BrowserLauncher;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Cell editor for an investigator's last name that adds a lookup button beside the text field. It
 * also receives the investigator editor's option callbacks through actionPerformed(int, String).
 */
public class AddressLookupEditor extends DefaultTinaFieldEditor implements InvestigatorEditorListener {
    private final AddressInfo fAddressInfo = new AddressInfo();
    private final Icon fLookupIcon = new ImageIcon(AddressLookupEditor.class.getResource("/resources/images/LookupIcon.png"));

    private final Action fLookupAction = new AbstractAction("", fLookupIcon) {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The search uses the current cell text with surrounding whitespace trimmed.
            lookupAddress(getCellEditorValue().trim());
        }
    };
    private final JButton fLookupButton = new JButton(fLookupAction);
    private InvestigatorEditor fIEFrame;

    public AddressLookupEditor() {
        // This second listener only records an analytics event. The lookup itself is run by
        // fLookupAction, and both fire on the same click.
        fLookupButton.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent iE) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FIELD_EDIT, TinaFieldEditor.getPathToProposal(fField.getContainer()) +
                        fField.getName() + "/LookupAddressButton/" + AddressLookupEditor.this.getToolName());
            }
        });
        fLookupButton.setBorder(new BevelBorder(BevelBorder.RAISED));
        fLookupButton.setToolTipText("Lookup investigators matching this last name");
    }

    /**
     * Component for displaying a record from iTable (a field of a TinaDocumentElement)
     * Wraps the component super returns with the LookupAddress button and returns the compound object
     *
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // The single fLookupButton instance is added to a new box on every call, so it is moved
        // out of any earlier box.
        Box lBox = Box.createHorizontalBox();

        lBox.add(super.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn));
        lBox.add(fLookupButton);

        return lBox;
    }

    /**
     * Enables or disables both the text field and the lookup button
     */
    public void setEnabled(boolean iEnabled) {
        fTextField.setEnabled(iEnabled);
        fLookupButton.setEnabled(iEnabled);
    }

    /**
     * Launches the Investigator Editor for editing a record
     *
     * @param iLastName Last name of investigator to lookup
     */
    public void lookupAddress(String iLastName) {
        // No point in launching this a zillion times for each click
        if (fIEFrame == null) {
            // fIEFrame is non-null only while this call is in progress. The finally block resets
            // it even if the editor throws, so a failed lookup never blocks later ones.
            try {
                fIEFrame = new InvestigatorEditor(this);
                // fAddressInfo is shared with actionPerformed, where option 3 applies it as the
                // new address, so it is seeded here with the searched last name.
                fAddressInfo.setLname(iLastName);
                fIEFrame.setModal(true);
                fIEFrame.lookupAddress(fAddressInfo);
            } finally {
                fIEFrame = null;
            }
        }
    }

    /**
     * Terminates editing
     *
     * decides whether to defer to the parent classes implementation of stopCellEditing,
     * or push the change and open the address editor
     */
    @Override
    public boolean stopCellEditing() {
        // An unchanged value ends editing normally. A changed value is pushed into the field
        // first, so the field holds the typed name before the lookup opens. Editing is then ended
        // here without calling super.
        if (TinaUndoManager.areValuesTheSame((String) fField.getValue(), getCellEditorValue())) {
            return super.stopCellEditing();
        } else {
            // Always open the address editor
            pushValue();
            lookupAddress(getCellEditorValue().trim());

            clearActiveEditor();

            fireEditingStopped();
            return true;
        }
    }

    @Override
    public void actionPerformed(int iOption, String iUniqueID) {
        // Options 1 and 2 open a browser page and 3 applies the looked-up address. Any other value
        // does nothing.
        switch (iOption) {
            case 1:
                BrowserLauncher.openURL(ProPerClient.getProPerNewAddressURL(), true);
                break;
            case 2:
                BrowserLauncher.openURL(ProPerClient.getProPerUpdateAddressURL(iUniqueID), true);
                break;
            case 3:
                // fField must be a String field for this cast to hold.
                final AddressInfoEdit lEdit = new AddressInfoEdit((TinaField<String>) fField, fAddressInfo);
                // The edit is applied once without highlighting and then only recorded, so adding
                // it to the undo manager does not apply it a second time.
                lEdit.performRedo();
                TinaUndoManager.getInstance().addEdit(lEdit);
                break;
        }
    }

    /**
     * Undoable edit that swaps an investigator's whole address and, for BelsaVel PIs, the admin CoI.
     */
    private static final class AddressInfoEdit extends AbstractTinaFieldUndoableEdit {
        private final TinaField<String> fField;
        private final Investigator fInvestigator;
        private final AddressInfo fOldAddressInfo;
        private final AddressInfo fNewAddressInfo;
        private final CoInvestigator fOldAdminCoI;
        private final CoInvestigator fNewAdminCoI;

        public AddressInfoEdit(TinaField<String> iField, AddressInfo iNewAddressInfo) {
            // A field with no container passes a null document here, but the investigator check
            // below then rejects it.
            super(iField.getContainer() != null ? iField.getContainer().getTinaDocument() : null);
            Preconditions.checkNotNull(iField, "Field must exist.");
            fField = iField;

            fInvestigator = (Investigator) iField.getContainer();
            Preconditions.checkNotNull(fInvestigator, "Investigator must exist.");

            Preconditions.checkNotNull(iNewAddressInfo, "New address must exist.");

            // Save off the old address in an AddressInfo object
            fOldAddressInfo = new AddressInfo();
            fOldAddressInfo.setLname(fInvestigator.getLastName());
            fOldAddressInfo.setHonorific(fInvestigator.getHonorific());
            fOldAddressInfo.setMi(fInvestigator.getMiddleInitial());
            fOldAddressInfo.setSuffix(fInvestigator.getSuffix());
            fOldAddressInfo.setFname(fInvestigator.getFirstName());
            fOldAddressInfo.setInstitution(fInvestigator.getInstitution());
            fOldAddressInfo.setEsa(fInvestigator.getESAMember() ? "Y" : "N");
            fOldAddressInfo.setCsa(fInvestigator.getCSAMember() ? "Y" : "N");
            fOldAddressInfo.setUniqueID(fInvestigator.getUniqueID());
            fOldAddressInfo.setCountry(fInvestigator.getCountry());
            fOldAddressInfo.setState(fInvestigator.getState());

            // Save off old and new admin CoI
            fOldAdminCoI = getOldAdminCoInvestigator();
            fNewAdminCoI = getNewAdminCoInvestigator(iNewAddressInfo, fOldAdminCoI);

            // Stored as given, without a copy.
            fNewAddressInfo = iNewAddressInfo;
        }

        /**
         * Returns the admin CoI associated with <iInvestigator>, if any
         *
         * @return CoInvestigator field associated with <iInvestigator>, if any
         */
        private CoInvestigator getOldAdminCoInvestigator() {
            return (fInvestigator instanceof BelsaVelPrincipalInvestigator) ? ((BelsaVelPrincipalInvestigator) fInvestigator).getAdminCoI() : null;
        }

        /**
         * Returns the new CoI, if any
         *
         * @return the new CoInvestigator
         */
        private CoInvestigator getNewAdminCoInvestigator(AddressInfo iNewAddressInfo, CoInvestigator iOldAdminCoI) {
            // A null or "USA" country drops the admin CoI. Any other country keeps the existing
            // one; for example, "Canada" keeps it.
            return ((iNewAddressInfo.getCountry() == null) || "USA".equals(iNewAddressInfo.getCountry())) ? null : iOldAdminCoI;
        }

        /**
         * Updates Investigator passed in with the AddressInfo information
         *
         * @param iAddressInfo AddressInfo object to use to update investigator
         */
        private void applyAddressInfo(AddressInfo iAddressInfo, CoInvestigator iCoI) {
            fInvestigator.setAddress(iAddressInfo);
            // Only BelsaVel PIs carry an admin CoI, so other investigators get just the address.
            if (fInvestigator instanceof BelsaVelPrincipalInvestigator) {
                ((BelsaVelPrincipalInvestigator) fInvestigator).setAdminCoI(iCoI);
            }
        }

        /**
         * Moves the editted field back to it's previous state
         */
        @Override
        public void undo() throws CannotUndoException {
            highlightField(fField);
            applyAddressInfo(fOldAddressInfo, fOldAdminCoI);
        }

        /**
         * Moves the editted field to the new state
         */
        @Override
        public void redo() throws CannotRedoException {
            highlightField(fField);
            performRedo();
        }

        /**
         * Applies the new state without highlighting; used for the first application.
         */
        public void performRedo() {
            applyAddressInfo(fNewAddressInfo, fNewAdminCoI);
        }

        /**
         * Returns presentation name for undo menu item
         *
         * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
         * @see javax.swing.Action#getValue(java.lang.String)
         * @see javax.swing.undo.UndoManager#getRedoPresentationName()
         * @see javax.swing.undo.UndoManager#getUndoPresentationName()
         */
        @Override
        public String getPresentationName() {
            return "Edit";
        }

        /**
         * Returns the name of the edit
         *
         * @return Name of edit in the form "Change address for {lastname}"
         */
        @Override
        public String toString() {
            return "Change address for " + fInvestigator.getLastName();
        }
    }
}
