package edu.belsavel.tina.controller;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.differences.DifferenceManager;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * The browser's differences mode: two elements are compared and their differences show as
 * difference diagnostics on the elements and fields, until the mode is cancelled.
 */
public class TinaDiffMode {

    /**
     * The context whose selection the compared elements come from.
     */
    private final TinaContext fContext;
    private TinaController fController = null;
    private DifferenceManager fDifferenceManager = null;
    private final List<TinaDocumentElement> fCompared = new ArrayList<>();
    /**
     * A Cosi value, so views that show the mode follow it.
     */
    private final CosiBoolean fActive = new CosiBoolean(false);

    public TinaDiffMode(TinaContext iContext) {
        fContext = iContext;
    }

    public void setController(TinaController iController) {
        fController = iController;
    }

    public boolean isActive() {
        return fActive.get();
    }

    /**
     * @return the differences found by the last comparison, or null before any
     */
    public DifferenceManager getDifferenceManager() {
        return fDifferenceManager;
    }

    /**
     * Compares the two elements, after clearing the differences of an earlier comparison. With
     * fewer than two elements nothing is compared and the user is asked to select two.
     */
    public void diff(TinaDocumentElement iFirst, TinaDocumentElement iSecond) {
        cancelMode();
        if (iFirst == null || iSecond == null) {
            TinaOptionPane.showMessageDialog(null, "Select two elements to find their differences.", "Differences", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        fDifferenceManager = new DifferenceManager(true);
        fDifferenceManager.diff(iFirst, iSecond);
        fCompared.add(iFirst);
        fCompared.add(iSecond);
        fActive.set(true);
        if (fController != null) {
            fController.setStatusText("Differences between " + iFirst + " and " + iSecond);
        }
    }

    /**
     * Leaves the mode: the difference diagnostics are taken off the compared elements, their
     * descendants and their fields. The last comparison's results stay available.
     */
    public void cancelMode() {
        Set<Diagnostic> lDifferences = new LinkedHashSet<>();
        for (TinaDocumentElement lElement : fCompared) {
            for (TinaDocumentElement lDescendant : lElement.getAllChildren(true, TinaDocumentElement.ALL)) {
                for (Diagnostic lDiagnostic : lDescendant.getDiagnostics()) {
                    if (Severities.isDifferenceSeverity(lDiagnostic.getSeverity())) {
                        lDifferences.add(lDiagnostic);
                    }
                }
            }
        }
        // Each diagnostic is taken out of the map of the element or field it was made for.
        for (Diagnostic lDiagnostic : lDifferences) {
            Diagnosable lOwner = lDiagnostic.getDiagnosable();
            if (lOwner != null && lOwner.getDiagnostics().contains(lDiagnostic)) {
                lOwner.removeDiagnostic(lOwner.getDiagnosticKey(lDiagnostic));
            }
        }
        fCompared.clear();
        if (isActive()) {
            fActive.set(false);
            if (fController != null) {
                fController.setStatusText(null);
            }
        }
    }
}
