/*
 * Holds the coordinated time fields and the no-similar-proposals flag, which two inner constraints
 * share; both read the current requests through getAll each time they run, so they always see live
 * values. A caller builds one instance and fetches the diagnostic and the un-check constraint
 * through the two getters.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedComparable;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.util.ArrayList;
import java.util.List;

/**
 * CoSI constraints tying the coordinated time requests to the "no similar proposals" field:
 * a diagnostic while time is requested and the field is not checked, and a constraint that
 * un-checks the field once all requests are zero.
 */

public class CoordinatedTimeConstraints {

    private final CosiConstrainedComparable<? extends Number>[] fCoordinatedTime;
    private final CosiBooleanField fNoSimilarProposals;

    private final DiagnosticConstraint diagConstraint;
    private final UncheckOnRequestRemoval uncheckConstraint;

    public CoordinatedTimeConstraints(DiagnosticConstraintTextSource iText, CosiConstrainedComparable<? extends Number>[] iCoordinatedTime, CosiBooleanField iNoSimilarProposals) {
        fNoSimilarProposals = iNoSimilarProposals;
        fCoordinatedTime = iCoordinatedTime;
        diagConstraint = new CoordinatedTimeConstraint(iText, iNoSimilarProposals);
        uncheckConstraint = new UncheckOnRequestRemoval();
    }

    private List<Number> getAll() {
        // Collects each field's current value in array order; entries may be null, and both
        // constraints skip nulls.
        List<Number> allValues = new ArrayList<Number>();
        for (CosiConstrainedComparable<? extends Number> field: fCoordinatedTime) {
            allValues.add(field.get());
        }
        return allValues;
    }

    public DiagnosticConstraint getDiagConstraint() {
        return diagConstraint;
    }

    public UncheckOnRequestRemoval getUncheckConstraint() {
        return uncheckConstraint;
    }

    private class CoordinatedTimeConstraint extends DiagnosticConstraint {

        public CoordinatedTimeConstraint(DiagnosticConstraintTextSource iSource, Diagnosable iDiagTarget) {
            super(iSource, iDiagTarget);
        }

        public Object[] getDiagStringArgs() {
            return new Object[0];
        }

        public boolean isDiagNeeded() {
            // True only while the flag is unchecked and at least one request is above zero. With
            // the flag unchecked, requests {0, null, 2.5} raise the diagnostic because of 2.5,
            // while {0, null} do not.
            List<Number> timeRequests = getAll();
            if (!fNoSimilarProposals.get()) {
                for (Number request: timeRequests) {
                    if (request != null && request.doubleValue() > 0.0) return true;
                }
            }
            return false;
        }
    }

    private class UncheckOnRequestRemoval extends Constraint {

        UncheckOnRequestRemoval() {
            // Passes the enclosing object and a description to the Constraint superclass.
            super(CoordinatedTimeConstraints.this, "Should un-check acknowledge field when requests are all zero.");
        }

        public void run() {
            // Returns at the first positive request, so the flag is cleared only when every
            // request is null, zero or negative, such as {0, null}.
            for (Number request: getAll()) {
                if (request != null && request.doubleValue() > 0.0) return;
            }
            fNoSimilarProposals.set(false);
        }
    }
}
