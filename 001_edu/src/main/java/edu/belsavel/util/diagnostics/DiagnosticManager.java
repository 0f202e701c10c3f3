package edu.belsavel.util.diagnostics;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;

import java.util.Iterator;
import java.util.List;

// FORNOW: Should this be a COSI object? It doesn't have any COSIProperties so what is the benefit?
public class DiagnosticManager
{

	/**
	 * Never instantiated from outside; all access goes through the static methods.
	 */
	private DiagnosticManager()
	{
		Cosi.completeInitialization(this, DiagnosticManager.class);
	}

	/**
	 * Simplest add diagnostic requires display text be provided during construction time.
	 * <p/>
	 * Always adds (and replaces) the diagnostic for the key iKey replacing any items with the key already there.
	 *
	 * @param iDiagnosable
	 * @param iKey                    Typically the constraint that caused this diagnostic.
	 * @param iDiagnosticSourceName
	 * @param iSeverity               The new severity
	 * @param iText                   a client readable message
	 * @param iExplanation            optional, may be null or blank
	 * @return the diagnostic held by iDiagnosable for iKey
	 */
	public static Diagnostic addDiagnostic(final Diagnosable iDiagnosable,
		                                      final Object iKey,
		                                      final String iDiagnosticSourceName,
		                                      final Severity iSeverity,
		                                      final String iText,
		                                      final String iExplanation)
	{
		return addDiagnostic(iDiagnosable, iKey, new DiagnosticSource.DiagnosticSourceWithoutTracking(iDiagnosticSourceName), iSeverity, iText, iExplanation);
	}

	/**
	 * Simplest add diagnostic requires display text be provided during construction time.
	 * <p/>
	 * Always adds (and replaces) the diagnostic for the key iKey replacing any items with the key already there.
	 *
	 * @param iDiagnosable
	 * @param iKey          Typically the constraint that caused this diagnostic.
	 * @param iDiagnosticSource
	 * @param iSeverity     The new severity
	 * @param iText         a client readable message
	 * @param iExplanation  optional, may be null or blank
	 * @return the diagnostic held by iDiagnosable for iKey
	 */
	public static Diagnostic addDiagnostic(final Diagnosable iDiagnosable, final Object iKey, final DiagnosticSource iDiagnosticSource, final Severity iSeverity, final String iText, final String iExplanation)
	{
		// Fails fast on a null diagnosable. The Diagnostic constructor then rejects a null or NONE
		// severity.
		Preconditions.checkNotNull(iDiagnosable);
		Diagnostic lNew = new Diagnostic(iDiagnosticSource, iDiagnosable, iSeverity, iText, iExplanation);
		return iDiagnosable.addDiagnostic(iKey, lNew);
	}

	/**
	 * The overloads taking a text source use iTextSource itself as the key and build text and
	 * explanation from iTextComponents.
	 */
	public static Diagnostic ensureDiagnostic(final Diagnosable iDiagnosable,
		                                         final DiagnosticConstraintTextSource iTextSource,
		                                         final String iDiagnosticSourceName,
		                                         final Severity iSeverity,
		                                         final boolean iIsNeeded,
		                                         final Object... iTextComponents)
	{
		return ensureDiagnostic(iDiagnosable, iTextSource, new DiagnosticSource.DiagnosticSourceWithoutTracking(iDiagnosticSourceName), iSeverity, iIsNeeded, iTextComponents);
	}

	/**
	 * This method abstracts the calling to add or remove a diagnostic.
	 * <p/>
	 * Differs by also requiring input (getText()).
	 *
	 * @param iDiagnosable
	 * @param iTextSource
	 * @param iDiagnosticSource
	 * @param iSeverity
	 * @param iIsNeeded
	 * @param iTextComponents
	 * @return diagnostic created or null if no diagnostic was added
	 */
	public static Diagnostic ensureDiagnostic(final Diagnosable iDiagnosable,
		                                         final DiagnosticConstraintTextSource iTextSource,
		                                         final DiagnosticSource iDiagnosticSource,
		                                         final Severity iSeverity,
		                                         final boolean iIsNeeded,
		                                         final Object... iTextComponents)
	{
		//Add or remove this diagnostic
		return ensureDiagnostic(iDiagnosable,
			iTextSource,
			iDiagnosticSource,
			iSeverity,
			iTextSource.getText(iTextComponents),
			iTextSource.getExplanation(iTextComponents),
			iIsNeeded);
	}

	/**
	 * @param iDiagnosable
	 * @param iKey
	 * @param iDiagnosticSourceName
	 * @param iSeverity
	 * @param iText          a client readable message
	 * @param iExplanation   optional, may be null or blank
	 * @param iIsNeeded      will call addDiagnostic or removeDiagnostic correspondingly
	 * @return diagnostic created or null if no diagnostic was added
	 */
	public static Diagnostic ensureDiagnostic(final Diagnosable iDiagnosable,
		                                         final Object iKey,
		                                         final String iDiagnosticSourceName,
		                                         final Severity iSeverity,
		                                         final String iText,
		                                         final String iExplanation,
		                                         final boolean iIsNeeded)
	{
		return ensureDiagnostic(iDiagnosable, iKey, new DiagnosticSource.DiagnosticSourceWithoutTracking(iDiagnosticSourceName), iSeverity, iText, iExplanation, iIsNeeded);
	}

	/**
	 * @param iDiagnosable
	 * @param iKey
	 * @param iDiagnosticSource
	 * @param iSeverity
	 * @param iText          a client readable message
	 * @param iExplanation   optional, may be null or blank
	 * @param iIsNeeded      will call addDiagnostic or removeDiagnostic correspondingly
	 * @return diagnostic created or null if no diagnostic was added
	 */
	public static Diagnostic ensureDiagnostic(final Diagnosable iDiagnosable,
		                                         final Object iKey,
		                                         final DiagnosticSource iDiagnosticSource,
		                                         final Severity iSeverity,
		                                         final String iText,
		                                         final String iExplanation,
		                                         final boolean iIsNeeded)
	{
		// When not needed, any diagnostic under iKey is removed and the text arguments are
		// ignored.
		if (iIsNeeded)
		{
			return addDiagnostic(iDiagnosable, iKey, iDiagnosticSource, iSeverity, iText, iExplanation);
		}
		else
		{
			iDiagnosable.removeDiagnostic(iKey);
		}
		return null;
	}

	@Deprecated
	public static Severity getMaximumDiagnosticSeverity(final Diagnosable iDiagnosible)
	{
		// Starts at NONE, so a diagnosable with no diagnostics yields NONE.
		int lMaxSeverity = Diagnostic.NONE.getSeverityNumber();
		for (Iterator<Diagnostic> lIter = iDiagnosible.getDiagnostics().iterator(); lIter.hasNext(); )
		{
			final Diagnostic lDiagnostic = lIter.next();
			lMaxSeverity = Math.max(lDiagnostic.getSeverity().getSeverityNumber(), lMaxSeverity);
		}

		return Severity.getSeverityFromNumber(lMaxSeverity);
	}

	/**
	 * This method also returns false if it has no diagnostics.
	 *
	 * @param iDiagnosible
	 * @return true if the Diagnosable has at least one error, false otherwise.
	 */
	public static boolean hasErrors(final Diagnosable iDiagnosible)
	{
		//do not iterate on diagnostics,
		//they can be changed midstream
		Severity lMaxSeverity = iDiagnosible.getMaximumDiagnosticSeverity();
		// Counts only maximum severities numbered from ERROR through HEALTHSAFETY inclusive.
		// Severities outside that range are not errors here.
		return Diagnostic.ERROR.getSeverityNumber() <= lMaxSeverity.getSeverityNumber() && lMaxSeverity.getSeverityNumber() <= Diagnostic.HEALTHSAFETY.getSeverityNumber();
	}

	public static boolean isErrorFree(final List<? extends Diagnosable> iDoWeHaveErrors)
	{
		for (Diagnosable lDiag : iDoWeHaveErrors)
		{
			// Null entries are skipped. An empty list counts as error free.
			if (null != lDiag && hasErrors(lDiag))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Has a Type severity and hence was validated.
	 *
	 * @param iDiagnosible
	 * @return false if there are no diagnostics at all on iDiagnosible.
	 */
	public static boolean hasDiagnostics(final Diagnosable iDiagnosible)
	{
		//do not iterate on diagnostics,
		//they can be changed midstream
		return iDiagnosible.getMaximumDiagnosticSeverity().getSeverityNumber() > Diagnostic.NONE.getSeverityNumber();
	}

}
