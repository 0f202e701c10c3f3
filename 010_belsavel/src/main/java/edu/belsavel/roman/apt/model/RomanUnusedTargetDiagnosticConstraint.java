/*
 * Raises a warning when a Roman target has a plan provider but appears in none of that provider's
 * pass plans' used-target lists. Each isDiagNeeded call recomputes the check from the pass plans,
 * so no state is stored.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.Target;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Collection;
import java.util.stream.Stream;

public class RomanUnusedTargetDiagnosticConstraint<T extends Target & RomanTarget> extends DiagnosticConstraint {

    private final T fTarget;

    public RomanUnusedTargetDiagnosticConstraint(T iDiagnose) {
        super(DocumentModelDiagnosticText.UNUSED_TARGET, iDiagnose, Severity.WARNING);
        fTarget = iDiagnose;
    }

    @Override public Object[] getDiagStringArgs() {
        return new Object[0];
    }

    @Override public boolean isDiagNeeded() {
        // A missing target, or a target with no plan provider, is never reported.
        if (fTarget == null || fTarget.getPlanProvider().isEmpty()) {
            return false;
        }

        // Comparison is by identity, so only this exact instance counts as used; an equal but
        // separate object would not.
        return targetsUsed(fTarget.getPlanProvider().get())
                .noneMatch(t -> t == fTarget);
    }

    private static Stream<RomanTarget> targetsUsed(RomanPlanProvider iPlanProvider) {
        return iPlanProvider.getPassPlans()
                .stream()
                .map(RomanPassPlan::getTargetsUsed)
                .flatMap(Collection::stream)
                .distinct();
    }

}
