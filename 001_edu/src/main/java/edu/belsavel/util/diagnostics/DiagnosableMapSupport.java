/*
 * Keeps the diagnostics of one object keyed by an arbitrary key, guarding the map with its own
 * monitor, and reports reads and writes to a simulated property named from iName. Adding or
 * removing a diagnostic notifies the old or new diagnostic's source and then the owning
 * diagnosable, with those calls made outside the lock.
 */
package edu.belsavel.util.diagnostics;

import edu.belsavel.CoSI.CosiSimulatedProperty;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DiagnosableMapSupport
{

	private final Map<Object, Diagnostic> fDiagnosticMap;
	private final CosiSimulatedProperty fFakeCosiProperty;

	public DiagnosableMapSupport(String iName)
	{
		fFakeCosiProperty = CosiSimulatedProperty.named("Diag Support " + iName);
		// LinkedHashMap keeps insertion order, so getDiagnostics lists diagnostics oldest first; a
		// replaced key moves to the end because it is removed and put again.
		fDiagnosticMap = new LinkedHashMap<Object, Diagnostic>(4);
	}

	// Returns a copy of the current diagnostics.
	public List<Diagnostic> getDiagnostics()
	{
		fFakeCosiProperty.valueAccessed();
		synchronized (fDiagnosticMap)
		{
			Collection<Diagnostic> lValues = fDiagnosticMap.values();
			if (lValues != null)
			{
				return new Vector<Diagnostic>(lValues);
			}
		}
		return new Vector<Diagnostic>(0);
	}

	public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic)
	{

		// check if replacement is equal to existing
		synchronized (fDiagnosticMap)
		{
			Diagnostic lExistingDiag = fDiagnosticMap.get(iKey);
			// An equal replacement returns the stored instance with no change events or callbacks;
			// iDiagnostic must not be null.
			if (iDiagnostic.equals(lExistingDiag))
			{
				return lExistingDiag;
			}
		}

		// Removal runs first so the old diagnostic's source hears diagnosticRemoved before the new
		// one hears diagnosticAdded; on a replacement valueChanged therefore fires twice. The new
		// diagnostic's diagnosable must be non-null for the final call.
		Diagnostic lOld = _removeDiagnostic(iKey);
		synchronized (fDiagnosticMap)
		{
			fDiagnosticMap.put(iKey, iDiagnostic);
		}
		fFakeCosiProperty.valueChanged();

		if (iDiagnostic.getSource() != null)
		{
			iDiagnostic.getSource().diagnosticAdded(iKey, iDiagnostic);
		}

		iDiagnostic.getDiagnosable().diagnosticChange(lOld, iDiagnostic);

		return iDiagnostic;
	}

	private Diagnostic _removeDiagnostic(Object iKey)
	{
		Diagnostic lRemovedDiagnostic;
		synchronized (fDiagnosticMap)
		{
			lRemovedDiagnostic = fDiagnosticMap.remove(iKey);
		}
		if (lRemovedDiagnostic != null)
		{
			fFakeCosiProperty.valueChanged();
		}
		DiagnosticSource lDiagSource = lRemovedDiagnostic == null ? null : lRemovedDiagnostic.getSource();
		if (lDiagSource != null)
		{
			lDiagSource.diagnosticRemoved(iKey, lRemovedDiagnostic);
		}
		return lRemovedDiagnostic;
	}

	public void removeDiagnostic(Object iKey)
	{
		Diagnostic lRemovedDiagnostic = _removeDiagnostic(iKey);
		if (lRemovedDiagnostic != null)
		{
			lRemovedDiagnostic.getDiagnosable().diagnosticChange(lRemovedDiagnostic, null);
		}
	}

	public Object getKey(Diagnostic iFindMyKey)
	{
		fFakeCosiProperty.valueAccessed();
		synchronized (fDiagnosticMap)
		{
			for (Iterator<Map.Entry<Object, Diagnostic>> iter = fDiagnosticMap.entrySet().iterator(); iter.hasNext(); )
			{
				Map.Entry<Object, Diagnostic> lEntry = iter.next();
				// Matches by identity, not equals, and throws if no entry holds this exact
				// instance.
				if (lEntry.getValue() == iFindMyKey)
				{
					return lEntry.getKey();
				}
			}
		}
		throw new IllegalStateException(iFindMyKey + " did not appear in this diagnostic map.");
	}
}
