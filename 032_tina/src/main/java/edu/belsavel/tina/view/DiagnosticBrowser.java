/*
 * Shows the current document's diagnostics in two places: a status-bar button that counts errors
 * and warnings, and a dialog, made on first use, that lists the diagnostics above an HTML pane
 * explaining the selected one. constrainDiagnostics rebuilds both from the document that the
 * context given to setTinaContext reports as current. Selecting an entry fills the explanation. A
 * double-click, or revealDiagnostic, sets the context's selection to the diagnostic's element, and
 * does nothing to it until a context is set.
 */
package edu.belsavel.tina.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticPreferences;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

/**
 * The status bar's diagnostics button, which counts the current document's errors and warnings,
 * and the window it opens: the document's diagnostics, with the explanation of the selected one.
 * Double-clicking a diagnostic selects its element.
 */
public class DiagnosticBrowser {

    private final DiagnosticPreferences fPreferences;
    /**
     * The context is held in a CosiObject rather than a plain field, and every reader goes through
     * get, which gives null until setTinaContext is called.
     */
    private final CosiObject<TinaContext> fContext = new CosiObject<>();
    private final JButton fDiagnosticsButton = new JButton();
    private final DefaultListModel<Diagnostic> fListModel = new DefaultListModel<>();
    private final JList<Diagnostic> fList = new JList<>(fListModel);
    private final JEditorPane fExplanation = new JEditorPane("text/html", "");
    /**
     * Null until the first showWindow; the dialog is then kept and reused for every later opening.
     */
    private JDialog fDialog = null;

    public DiagnosticBrowser(DiagnosticPreferences iPreferences) {
        fPreferences = iPreferences;
        fDiagnosticsButton.setToolTipText("Show the errors and warnings of the proposal");
        fDiagnosticsButton.addActionListener(e -> showWindow());
        fList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fires on every selection change, including the clear in constrainDiagnostics, where the
        // null value empties the explanation.
        fList.addListSelectionListener(e -> showExplanation(fList.getSelectedValue()));
        fList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent iEvent) {
                // The first click of the pair has already moved the selection, so the selected
                // value is the entry that was double-clicked.
                if (iEvent.getClickCount() == 2 && fList.getSelectedValue() != null) {
                    selectElementOf(fList.getSelectedValue());
                }
            }
        });
        fExplanation.setEditable(false);
        Cosi.completeInitialization(this, DiagnosticBrowser.class);
    }

    public void setTinaContext(TinaContext iContext) {
        fContext.set(iContext);
    }

    /**
     * @return the status bar button
     */
    public JButton getDiagnosticsButton() {
        return fDiagnosticsButton;
    }

    /**
     * Opens the window on the diagnostic, showing its explanation, and selects its element.
     */
    public void revealDiagnostic(Diagnostic iDiagnostic) {
        showWindow();
        // A diagnostic the list lacks is added so it can be selected and explained; the next run
        // of constrainDiagnostics replaces the list and drops it unless the document displays it.
        if (!fListModel.contains(iDiagnostic)) {
            fListModel.addElement(iDiagnostic);
        }
        fList.setSelectedValue(iDiagnostic, true);
        selectElementOf(iDiagnostic);
    }

    private void showWindow() {
        if (fDialog == null) {
            fDialog = new TinaDialog(TinaBrowser.DefaultTinaBrowser, DiagnosticSummary.TOOL_NAME);
            JSplitPane lSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(fList), new JScrollPane(fExplanation));
            // The list gets 70 percent of any extra height and the explanation the rest.
            lSplit.setResizeWeight(0.7);
            fDialog.getContentPane().add(lSplit, BorderLayout.CENTER);
            fDialog.setSize(new Dimension(600, 400));
            fDialog.setLocationRelativeTo(TinaBrowser.DefaultTinaBrowser);
        }
        fDialog.setVisible(true);
        fDialog.toFront();
    }

    private void showExplanation(Diagnostic iDiagnostic) {
        if (iDiagnostic == null) {
            fExplanation.setText("");
            return;
        }
        // The diagnostic's source name is appended only while the preference to show diagnostic
        // names is on.
        String lSource = fPreferences.getShowDiagnosticNames() ? "<p><i>" + DiagnosticViews.getDiagnosticSourceName(iDiagnostic) + "</i>" : "";
        String lExplanation = iDiagnostic.getExplanation() == null ? "" : iDiagnostic.getExplanation();
        fExplanation.setText("<html><b>" + iDiagnostic.getSeverityString() + ":</b> " + iDiagnostic.getText() + "<p>" + lExplanation + lSource);
    }

    private void selectElementOf(Diagnostic iDiagnostic) {
        TinaDocumentElement lElement = DiagnosticSummary.getElementFor(iDiagnostic);
        TinaContext lContext = fContext.get();
        // Diagnostics without an element, and calls made before a context is set, change no
        // selection.
        if (lElement != null && lContext != null) {
            lContext.setSelections(new TinaDocumentElement[]{lElement});
        }
    }

    /**
     * Keeps the button's count and the window's list on the current document's diagnostics.
     */
    @CosiConstraint(priority = 40)
    private void constrainDiagnostics() {
        TinaContext lContext = fContext.get();
        TinaDocument lDocument = lContext == null ? null : lContext.getCurrentDocument();
        List<Diagnostic> lDiagnostics = DiagnosticSummary.getDisplayedDiagnostics(lDocument);
        // The selection is read before the model is cleared, because clearing drops it.
        Diagnostic lSelected = fList.getSelectedValue();
        fListModel.clear();
        lDiagnostics.forEach(fListModel::addElement);
        if (lSelected != null && lDiagnostics.contains(lSelected)) {
            // Restored only if the same diagnostic is still displayed; false avoids scrolling, and
            // the selection listener shows its explanation again.
            fList.setSelectedValue(lSelected, false);
        }
        // Any severity in SEVERE_SEVERITIES counts as an error, but only exactly WARNING counts as
        // a warning; two severe diagnostics, one warning and one of another severity give "2
        // errors, 1 warnings".
        long lErrors = lDiagnostics.stream().filter(d -> Severities.SEVERE_SEVERITIES.contains(d.getSeverity())).count();
        long lWarnings = lDiagnostics.stream().filter(d -> d.getSeverity() == Severity.WARNING).count();
        fDiagnosticsButton.setText(lErrors + " errors, " + lWarnings + " warnings");
        fDiagnosticsButton.setIcon(TinaConstants.getDiagnosticIcon(Severities.getMaximumDisplayedSeverity(lDiagnostics)));
        // With no context or no current document the list is empty, both counts are zero and the
        // button is disabled.
        fDiagnosticsButton.setEnabled(lDocument != null);
    }
}
