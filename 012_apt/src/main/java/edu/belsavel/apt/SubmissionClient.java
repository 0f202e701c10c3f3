/*
 * Controls the submission tool by tracking the current document and keeping that document's
 * SubmissionData. The data is stored as tool data under a name built from the test-mode flag and
 * the proposal phase. The phase is derived only from whether the proposal's submission phase is
 * approved. Views register as SubmissionListener and are told when the document switches, test
 * mode toggles, or one of four watched document properties changes. Submission data is created
 * lazily on first access and linked into the document's tool tool-data tree, so most accessors
 * need a non-null current document.
 */
package edu.belsavel.apt;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaCurrentDocumentListener;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.tina.view.TinaToolView;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.jdombinding.JdomBindingFactory;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;

public class SubmissionClient extends AbstractTinaToolController implements ToolOrderHint, TinaCurrentDocumentListener, PropertyChangeListener {
    static {
        try {
            JdomBindingFactory.addJdomBinding(Phase1SubmissionData.XMLNAME, Phase1SubmissionData.class);
            JdomBindingFactory.addJdomBinding(Phase2SubmissionData.XMLNAME, Phase2SubmissionData.class);
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError(SubmissionData.class, "Failed to register SubmissionData with JDOM Binding Factory");
        }
    }

    /**
     * Runs when the user toggles the menu item, after Swing has flipped its selection, so
     * listeners reading isTestMode see the new state.
     */
    private final Action fTestModeAction = new AbstractAction("Test Mode") {
        @Override
        public void actionPerformed(ActionEvent iEvent) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.SUBMISSION, "Test Mode");
            fireTestModeChanged();
        }
    };
    private final JCheckBoxMenuItem fTestMode = new JCheckBoxMenuItem(fTestModeAction);
    /**
     * The same array instance is returned by every getToolMenus call.
     */
    private final JComponent[] fMenus = {fTestMode};

    /**
     * A HashSet ignores duplicate registrations and gives no fixed notification order.
     */
    private final Set<SubmissionListener> fListeners = new HashSet<SubmissionListener>();

    /**
     * The document every accessor works on; it is replaced only in currentDocumentChanged.
     */
    private final CosiObject<TinaDocument> fCurrentDocument = new CosiObject<TinaDocument>();

    public interface SubmissionListener extends TinaToolView {
        void currentDocumentChanged();

        void testModeChanged();

        void refreshDisplay();
    }

    public SubmissionClient() {
        fToolName = "Submission";
        fToolShortName = "Submit";
        fToolTipText = "Submit this proposal to BelsaVel";
        fToolIcon = new ImageIcon(getClass().getResource("/resources/images/SubmitIcon.gif"));

    }

    @Override
    public void activate() {
        // fHasBeenActivated is read before super.activate() runs. setSelected does not fire the
        // action, so listeners are notified explicitly here.
        if (!fHasBeenActivated && AbstractTinaController.getTinaPreferences().getForceTest()) {
            fTestMode.setSelected(true);
            fireTestModeChanged();
        }
        super.activate();
    }

    @Override
    public boolean isDocumentTypeSupported(List<String> iDocumentTypes) {
        // support all document types
        return !iDocumentTypes.isEmpty();
    }

    @Override
    public JComponent getNewView(int iLocation) {
        // Each call builds a fresh SubmissionView; the location argument plays no part.
        return this.getNewToolView(iLocation).getJComponent();

    }

    private TinaToolView getNewToolView(int iLocation) {
        return new SubmissionView(this);
    }

    @Override
    public JComponent[] getToolMenus() {
        return fMenus;
    }

    @Override
    public int getOrderHint() {
        return 5;
    }

    @Override
    public void currentDocumentChanged(TinaDocument iPreviousDocument, TinaDocument iCurrentDocument) {
        TinaDocument lLastDoc = getCurrentDocument();
        if (lLastDoc != null) {
            lLastDoc.removePropertyChangeListener("Tool Data", this);
            lLastDoc.removePropertyChangeListener("Reset to Draft", this);
            lLastDoc.removePropertyChangeListener("Proposal ID", this);
            lLastDoc.removePropertyChangeListener("PHASE_CHANGED", this);
        }
        TinaDocument lNextDoc = fContext.getCurrentDocument();
        // Must be set before sortOutSubmissionData, which reads the document through
        // fCurrentDocument.
        fCurrentDocument.set(lNextDoc);
        if (lNextDoc != null) {
            lNextDoc.addPropertyChangeListener("Tool Data", this);
            lNextDoc.addPropertyChangeListener("Reset to Draft", this);
            lNextDoc.addPropertyChangeListener("Proposal ID", this);
            lNextDoc.addPropertyChangeListener("PHASE_CHANGED", this);
            sortOutSubmissionData();
        }

        // Listeners are told even when the new document is null.
        for (SubmissionListener fListener : fListeners) {
            fListener.currentDocumentChanged();
        }
    }
    
    /**
     * Clears only the current phase's names, for both test and normal mode. In phase one these are
     * "TestSubmissionData" and "SubmissionData". The current document must not be null.
     */
    private void clearSubmissionData() {
        SubmissionData lSubmissionData;
        lSubmissionData = (SubmissionData) getCurrentDocument().getToolData(getToolDataName(true));
        if (lSubmissionData != null) {
            lSubmissionData.clear();
        }

        lSubmissionData = (SubmissionData) getCurrentDocument().getToolData(getToolDataName(false));
        if (lSubmissionData != null) {
            lSubmissionData.clear();
        }
        
        ToolData lToolData;
        // The tool tool-data children are cleared separately from the stored data objects.
        lToolData = getCurrentDocument().getToolToolData().getChild(getToolDataName(true));
        if (lToolData != null) { lToolData.clear(); }

        lToolData = getCurrentDocument().getToolToolData().getChild(getToolDataName(false));
        if (lToolData != null) { lToolData.clear(); }
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        String lProperty = iEvent.getPropertyName();
        if (lProperty == null) { return; }

        if ("Proposal ID".equals(lProperty) && !isPhaseOne()) {
            clearSubmissionData();
        }

        if ("Reset to Draft".equals(lProperty)) {
            clearSubmissionData();
        }

        for (SubmissionListener lListener : fListeners) {
            // Property names outside these four cases trigger no listener call.
            switch (lProperty) {
                case "Tool Data":
                case "Reset to Draft":
                case "PHASE_CHANGED":
                    lListener.refreshDisplay();
                    break;
                case "Proposal ID":
                    lListener.currentDocumentChanged();
                    break;
            }

        }
    }

    private boolean isApproved() {
        // A null submission phase counts as not approved, which makes the proposal phase one.
        ProposalPhase lPhase = getSubmittableProposal().getSubmissionPhase();
        return lPhase != null && lPhase.isApproved();
    }

    private String getToolDataName(boolean iTestMode) {
        // Test mode in phase two gives "TestPhase2SubmissionData"; normal mode in phase one gives
        // "SubmissionData".
        return (iTestMode ? "Test" : "") + (isPhaseOne() ? Phase1SubmissionData.XMLNAME : Phase2SubmissionData.XMLNAME);
    }

    protected void addSubmissionListener(SubmissionListener iListener) {
        fListeners.add(iListener);
    }

    protected void removeSubmissionListener(SubmissionListener iListener) {
        fListeners.remove(iListener);
    }

    protected void fireTestModeChanged() {
        for (SubmissionListener fListener : fListeners) {
            fListener.testModeChanged();
        }
    }

    SubmittableProposal getSubmittableProposal() {
        // Throws ClassCastException if the current document is not a SubmittableProposal.
        return (SubmittableProposal) getCurrentDocument();
    }

    protected TinaDocument getCurrentDocument() {
        return fCurrentDocument.get();
    }

    protected boolean isPhaseOne() {
        return !isApproved();
    }

    protected boolean isPhaseTwo() {
        return isApproved();
    }

    boolean isSingleStream() {
        // Requires a non-null phase whose submitted state is known.
        ProposalPhase lPhase = getSubmittableProposal().getSubmissionPhase();
        return lPhase != null && lPhase.isSubmittedKnown();
    }

    protected SubmissionData newSubmissionData() {
        // The class is chosen by the phase at the moment of the call, so data created before
        // approval stays Phase1SubmissionData.
        if (isPhaseOne()) {
            return new Phase1SubmissionData();
        } else {
            return new Phase2SubmissionData();
        }
    }

    private void sortOutSubmissionData() {
        // Only the entry for the current test-mode setting is touched, since getSubmissionData
        // uses isTestMode.
        if (isPhaseOne()) {
            String lID = getSubmittableProposal().getProposalID();
            // The proposal ID is adopted only when no ID is assigned yet and the proposal has a
            // non-empty one, and a log entry records it.
            if (getSubmissionData().getAssignedID() == null && !StringUtils.isNullOrEmpty(lID)) {
                getSubmissionData().appendSubmissionLogEntry("Assuming assigned ID: " + lID);
                getSubmissionData().setAssignedID(lID);
            }
            // The assigned ID is copied to the proposal even when it is still null.
            getSubmittableProposal().setPhase1ID(getSubmissionData().getAssignedID());
        } else {
            // Called only for its side effect of creating and attaching the phase-two data.
            getSubmissionData();
        }
    }

    /**
     * @return status issues reported by the loaded tools for the current document
     */
    protected Set<Statusable.StatusIssue> isToolsUpToDate() {
        // A linked set keeps issues in the order the plug-ins were visited and drops equal ones.
        final Set<Statusable.StatusIssue> lToolStatusIssues = Sets.newLinkedHashSet();
        // Plug-ins that are not Statusable, or that return null, add nothing, so an empty set
        // means no tool reported an issue.
        for (Object lCurrentTool : getTinaController().getLoadedPlugIns()) {
            if (lCurrentTool instanceof Statusable) {
                final Statusable.StatusIssue lStatusIssue = ((Statusable) lCurrentTool).getStatusIssue(getCurrentDocument());
                if (lStatusIssue != null) {
                    lToolStatusIssues.add(lStatusIssue);
                }
            }
        }
        return lToolStatusIssues;
    }

    protected boolean isTestMode() {
        // The menu item's selection is the only store of test mode.
        return fTestMode.isSelected();
    }

    protected boolean allowsRestrictedUsed() {
        return getSubmittableProposal().allowRestrictedUsed();
    }

    SubmissionData getSubmissionData() {
        // Toggling test mode or a change in approval switches to a differently named stored
        // object.
        String lToolDataName = getToolDataName(isTestMode());
        SubmissionData lSubmissionData = (SubmissionData) fCurrentDocument.get().getToolData(lToolDataName);
        if (lSubmissionData == null) {
            lSubmissionData = newSubmissionData();
            // The new object is stored first. It then either adopts an existing tool-data child of
            // the same name or adds its own tool data as that child.
            fCurrentDocument.get().putToolData(lToolDataName, lSubmissionData);
            ToolData lSubmissionToolData = fCurrentDocument.get().getToolToolData().getChild(lToolDataName);
            if (lSubmissionToolData == null) {
                fCurrentDocument.get().getToolToolData().addChild(lToolDataName, lSubmissionData.getToolData());
            } else {
                lSubmissionData.setToolData(lSubmissionToolData);
            }
        }
        return lSubmissionData;
    }

}
