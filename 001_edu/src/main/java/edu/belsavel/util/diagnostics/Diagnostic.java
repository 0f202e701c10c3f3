/*
 * Holds one immutable validation or difference finding: its severity, text, explanation, the
 * source that raised it and the object it is about. Equality and hashing cover all five fields,
 * which lets the map support skip re-adding an equal diagnostic, and shouldDisplay defers to the
 * diagnosable when one is set.
 */
package edu.belsavel.util.diagnostics;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Set;

public final class Diagnostic
{
	/**
	 * Null-safe filter: null entries are dropped instead of throwing.
	 */
	public final static Predicate<Diagnostic> IS_SHOWABLE = new Predicate<Diagnostic>()
	{
		@Override
		public boolean apply(Diagnostic input)
		{
			return input != null && input.shouldDisplay();
		}

	};

	/**
	 * Splits severities into comparison results and validation findings; NONE is in neither set.
	 */
	public static Set<Severity> DIFFERENCE_SEVERITIES = Sets.immutableEnumSet(Severity.DIFFERENCE, Severity.REMOVED, Severity.ADDED);
	public static Set<Severity> VALIDATION_SEVERITIES = Sets.immutableEnumSet(Severity.INFORMATION, Severity.WARNING, Severity.ERROR, Severity.HEALTHSAFETY);
	/**
	 * Includes WARNING, unlike isSevere, which counts only ERROR and HEALTHSAFETY.
	 */
	public static Set<Severity> DANGER_INDICATING_SEVERITIES = Sets.immutableEnumSet(Severity.WARNING, Severity.ERROR, Severity.HEALTHSAFETY);

	// Do not remove!!! The following enum member from Severity are being
	// exported so that clients do not have to import Severity and new
	// instances of Severity should not be created outside this class

	public static final Severity NONE = Severity.NONE;
	public static final Severity INFORMATION = Severity.INFORMATION;
	public static final Severity WARNING = Severity.WARNING;
	public static final Severity ERROR = Severity.ERROR;
	public static final Severity HEALTHSAFETY = Severity.HEALTHSAFETY;

	public static final Severity ADDED = Severity.ADDED;
	public static final Severity REMOVED = Severity.REMOVED;
	public static final Severity DIFFERENCE = Severity.DIFFERENCE;

	/*
	 * Useful for ignoring on comparison, divides all Types from all Differences
	 */
	public static Severity MAXSEVERITY = DIFFERENCE;

	private final Severity fSeverity;
	private final String fText;
	private final String fExplanation;
	private final Diagnosable fDiagnosable;
	private final DiagnosticSource fSource;

	public DiagnosticSource getSource()
	{
		return fSource;
	}

	public Diagnosable getDiagnosable()
	{
		return fDiagnosable;
	}

	/**
	 * @return the severity of this diagnostic, as defined by {@link Severity}.
	 */
	public Severity getSeverity()
	{
		return fSeverity;
	}

	public String getText()
	{
		return fText;
	}

	public String getExplanation()
	{
		return fExplanation;
	}

	/**
	 * @return display string for this diagnostic's severity.
	 */
	public String getSeverityString()
	{
		return getSeverityString(fSeverity);
	}

	public boolean shouldDisplay()
	{

		// Diagnostics without a Diagnosable are always shown
		if (getDiagnosable() == null)
		{
			return true;
		}

		return getDiagnosable().shouldDisplay(this);
	}

	protected String getDiagnosticSourceName()
	{
		return DiagnosticViews.getDiagnosticSourceName(this);
	}

	public Diagnostic(DiagnosticSource iSource, Diagnosable iDiagnosable, Severity iSeverity, String iText, String iExplanation)
	{
		// A missing or NONE severity is rejected with NullPointerException, so every instance
		// carries a real severity.
		if (iSeverity == null || iSeverity == Diagnostic.NONE)
		{
			throw new NullPointerException();
		}
		fSource = iSource;
		fDiagnosable = iDiagnosable;
		fSeverity = iSeverity;
		// Text and explanation are interned so equal strings share one instance; a null
		// explanation becomes DEFAULTEXPLANATION, so fExplanation is never null after
		// construction.
		fText = iText == null ? null : iText.intern();
		if (iExplanation != null)
		{
			fExplanation = iExplanation.intern();
		}
		else
		{
			fExplanation = DEFAULTEXPLANATION;
		}
	}

	public static final String DEFAULTEXPLANATION = "See description";

	@Override
	public int hashCode()
	{
		// Folds in each non-null field as result = 37 * result + field hash, starting from 17;
		// after the severity step with severity hash h the result is 37 * 17 + h = 629 + h. Fields
		// follow the same null rules as equals, so equal diagnostics hash alike.
		int result = 17;
		if (fSeverity != null)
		{
			result = 37 * result + fSeverity.hashCode();
		}
		if (fText != null)
		{
			result = 37 * result + fText.hashCode();
		}
		if (fExplanation != null)
		{
			result = 37 * result + fExplanation.hashCode();
		}
		if (fSource != null)
		{
			result = 37 * result + fSource.hashCode();
		}
		if (fDiagnosable != null)
		{
			result = 37 * result + fDiagnosable.hashCode();
		}
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof Diagnostic))
		{
			return false;
		}
		Diagnostic lDiag = (Diagnostic) obj;
		// Severity is compared by identity, which is exact for enum constants; the other four
		// fields use equals, with null matching only null.
		return fSeverity == lDiag.fSeverity && ((fText == null) ? (lDiag.fText == null) : fText.equals(lDiag.fText)) && ((fExplanation == null) ? (lDiag.fExplanation == null) : fExplanation.equals(lDiag.fExplanation)) && ((fSource == null) ? (lDiag.fSource == null) : fSource.equals(lDiag.fSource)) && ((fDiagnosable == null) ? (lDiag.fDiagnosable == null) : fDiagnosable.equals(lDiag.fDiagnosable));
	}

	@Override
	public String toString()
	{
		return getSeverityString() + " (" + getDiagnosticSourceName() + "): " + DiagnosticViews.stripHTML(getText());
	}

	/**
	 *
	 * @return Whether this diagnostic indicates danger.
	 */
	public boolean isSevere()
	{
		return fSeverity == HEALTHSAFETY || fSeverity == ERROR;
	}

	public static String getSeverityString(Severity iSeverity)
	{
		// ADDED, DIFFERENCE and REMOVED share one label; NONE and any other value fall through to
		// "Unknown", and a null severity throws NullPointerException from the switch.
		switch (iSeverity)
		{
			case ADDED:
				return "Difference"; // LOCALIZED
			case DIFFERENCE:
				return "Difference"; // LOCALIZED
			case REMOVED:
				return "Difference"; // LOCALIZED

			case HEALTHSAFETY:
				return "Health and Safety"; // LOCALIZED
			case ERROR:
				return "Error"; // LOCALIZED
			case WARNING:
				return "Warning"; // LOCALIZED
			case INFORMATION:
				return "Informational"; // LOCALIZED
		}
		return "Unknown"; // LOCALIZED
	}
}
