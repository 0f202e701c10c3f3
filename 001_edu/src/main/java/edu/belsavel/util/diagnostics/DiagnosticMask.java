/*
 * Filters diagnostics by severity, showing only validation severities until a new mask is set;
 * setSeverityMask stores an immutable copy, so later edits to the caller's set have no effect.
 */
package edu.belsavel.util.diagnostics;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiObject;

import java.util.Set;

public class DiagnosticMask
{
	private CosiObject<Set<Severity>> fSeveritiesToDisplay = new CosiObject<Set<Severity>>(Diagnostic.VALIDATION_SEVERITIES);
	public boolean shouldDisplay(Diagnostic diagnostic)
	{
		return fSeveritiesToDisplay.get().contains(diagnostic.getSeverity());
	}

	public void setSeverityMask(Set<Severity> lNewSeverityMask)
	{
		fSeveritiesToDisplay.set(Sets.immutableEnumSet(lNewSeverityMask));
	}
}
