/*
 * Builds a small tree twice from a minimal Diffable, Node, and runs DifferenceManager.diff from
 * the new root against the old. It checks the changed, added and removed marks, the match table,
 * the severity placed on a changed node, the text report and the reset. Node pairs children by
 * name and decides what to report, while its diagnostics and listeners go to BasicDiffSupport,
 * which is where the manager's marks show up. A parent counts as changed when a child changes,
 * even though its own value is equal.
 */
package edu.belsavel.utilities.differences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.Severity;

import java.beans.PropertyChangeListener;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Two versions of a tree are compared: changed values, added and removed children are found. */
class DifferenceManagerTest {

    /** A named node with a value, compared by name, as document elements are. */
    private static final class Node implements Diffable {
        /**
         * Holds the diagnostics the manager adds, which is how a difference appears as
         * Severity.DIFFERENCE and goes again after clearDifferences.
         */
        private final BasicDiffSupport fSupport = new BasicDiffSupport("Node");
        private final String fName;
        private final int fValue;
        private final List<Diffable> fChildren = new ArrayList<>();

        Node(String iName, int iValue, Node... iChildren) {
            fName = iName;
            fValue = iValue;
            fChildren.addAll(List.of(iChildren));
        }

        public boolean diff(DifferenceManager iManager, Diffable iThat) {
            // diff runs on the new node with its old counterpart; the cast relies on matches
            // having paired it with a Node.
            Node lThat = (Node) iThat;
            // The pair is recorded first, so getMatchedObject can map the new node to the old one
            // even when nothing differs.
            iManager.addMatch(this, lThat);
            boolean lChanged = fValue != lThat.fValue;
            if (lChanged) {
                // This is the new node, so lThat.fValue is the old value and the message reads old
                // -> new, e.g. visit 1: 3 -> 4.
                iManager.difference(this, lThat, fValue, lThat.fValue, fName + ": " + lThat.fValue + " -> " + fValue);
            }
            // Children are compared whether or not this node's own value changed.
            diffChildren(iManager, lThat);
            // Only this node's own value decides the result; the manager still reports a parent
            // with equal values as changed when a child changed, as the test asserts.
            return lChanged;
        }

        public boolean matches(Diffable iThat) {
            return iThat instanceof Node && ((Node) iThat).fName.equals(fName);
        }

        /**
         * Each new child is paired with the first remaining old child of the same name. Unpaired
         * new children are reported added, and old children left over are reported removed.
         * Removing each match keeps one old child from pairing with two new children of the same
         * name.
         */
        public void diffChildren(DifferenceManager iManager, Diffable iThat) {
            List<Diffable> lThose = new ArrayList<>(iThat.getChildrenForDiff());
            for (Diffable lKid : fChildren) {
                Diffable lMatch = lThose.stream().filter(lKid::matches).findFirst().orElse(null);
                if (lMatch == null) {
                    iManager.added(lKid, "Added: " + lKid);
                } else {
                    lKid.diff(iManager, lMatch);
                    lThose.remove(lMatch);
                }
            }
            lThose.forEach(lGone -> iManager.removed(lGone, "Removed: " + lGone));
        }

        public List<Diffable> getChildrenForDiff() {
            return fChildren;
        }

        /**
         * The name doubles as the text in the added and removed messages.
         */
        public String toString() {
            return fName;
        }

        public String getNameForDiagnostic() {
            return fName;
        }

        public List<Diagnostic> getDiagnostics() {
            return fSupport.getDiagnostics();
        }

        public Object getDiagnosticKey(Diagnostic iDiagnostic) {
            return fSupport.getDiagnosticKey(iDiagnostic);
        }

        public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic) {
            return fSupport.addDiagnostic(iKey, iDiagnostic);
        }

        public void removeDiagnostic(Object iKey) {
            fSupport.removeDiagnostic(iKey);
        }

        public Severity getMaximumDiagnosticSeverity() {
            return fSupport.getMaximumDiagnosticSeverity();
        }

        public boolean hasErrors() {
            return fSupport.hasErrors();
        }

        public void diagnosticChange(Diagnostic iOld, Diagnostic iNew) {
            fSupport.diagnosticChange(iOld, iNew);
        }

        public void addPropertyChangeListener(String iName, PropertyChangeListener iListener) {
            fSupport.addPropertyChangeListener(iName, iListener);
        }

        public void removePropertyChangeListener(String iName, PropertyChangeListener iListener) {
            fSupport.removePropertyChangeListener(iName, iListener);
        }

        public boolean shouldDisplay(Diagnostic iDiagnostic) {
            return true;
        }
    }

    @Test
    void findsChangedAddedAndRemovedElements() throws Exception {
        Node lOldVisit = new Node("visit 1", 3);
        Node lOldTarget = new Node("target", 7);
        Node lOld = new Node("proposal", 1, lOldVisit, lOldTarget);
        Node lNewVisit = new Node("visit 1", 4);
        Node lNewExposure = new Node("exposure", 2);
        Node lNew = new Node("proposal", 1, lNewVisit, lNewExposure);

        DifferenceManager lManager = new DifferenceManager(true);
        // New tree first, old second: in this order visit 1 is reported 3 -> 4, exposure is added
        // and target is removed.
        lManager.diff(lNew, lOld);

        assertTrue(lManager.wasChanged(lNewVisit));
        assertTrue(lManager.wasAdded(lNewExposure));
        assertTrue(lManager.wasRemoved(lOldTarget));
        // proposal has value 1 in both trees, so its changed mark comes only from visit 1 below
        // it.
        assertTrue(lManager.wasChanged(lNew), "a changed child changes its parent");
        // An added node is not also marked changed.
        assertFalse(lManager.wasChanged(lNewExposure));
        assertSame(lOldVisit, lManager.getMatchedObject(lNewVisit));
        assertEquals(Severity.DIFFERENCE, lNewVisit.getMaximumDiagnosticSeverity());

        StringWriter lReport = new StringWriter();
        lManager.writeDifference(lReport, lNewVisit, "  ");
        // The report starts with a newline, then the indent, then the message.
        assertEquals("\n  visit 1: 3 -> 4", lReport.toString());

        // clearDifferences drops the marks and the diagnostics placed on nodes, bringing visit 1
        // back to Severity.NONE.
        lManager.clearDifferences();
        assertFalse(lManager.wasChanged(lNewVisit));
        assertEquals(Severity.NONE, lNewVisit.getMaximumDiagnosticSeverity());
    }
}
