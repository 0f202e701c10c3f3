/*
 * Decides which diagnostics to show by severity: shouldDisplay accepts a diagnostic only if its
 * severity is in the current mask, which starts as Diagnostic.VALIDATION_SEVERITIES and is
 * replaced as a whole by setSeverityMask.
 */
package edu.belsavel.utilities.diagnostics;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiObject;

import java.util.Set;

public class DiagnosticMask {

    private CosiObject<Set<Severity>> fSeveritiesToDisplay = new CosiObject<>(Diagnostic.VALIDATION_SEVERITIES);

    public boolean shouldDisplay(Diagnostic diagnostic) {
        return fSeveritiesToDisplay.get().contains(diagnostic.getSeverity());
    }

    public void setSeverityMask(Set<Severity> lNewSeverityMask) {
        fSeveritiesToDisplay.set(Sets.immutableEnumSet(lNewSeverityMask));
    }

}
