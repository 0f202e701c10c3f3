/*
 * A general-purpose field that holds one object value, with optional regular-expression and
 * upper-case rules for string values. setValue normalizes incoming strings, then stores and
 * announces only real changes. It then re-runs checkRE, which refreshes the pattern flag and the
 * "RE" diagnostic. isValid combines that flag with the required-value check. setRE also calls
 * checkRE, so the diagnostic reflects the current value as soon as a pattern is set.
 */
package edu.belsavel.tina.model;

import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.jdombinding.JdomUtilities;

import java.util.regex.Pattern;

public class DefaultTinaField extends AbstractTinaField {
	protected Object fValue;
	protected Pattern fRE = null;
	protected Severity fRESeverity = Diagnostic.ERROR;
	/**
	 * Result of the last pattern match; it starts true so a field with no pattern is valid, and a
	 * null value resets it to true.
	 */
	protected boolean fREIsValid = true;
	protected String fREToolTip = "";
	protected boolean fUpperCase = false;

	public DefaultTinaField(TinaDocumentElement iContainer, String iName) {
		super(iContainer, iName);
	}

	public DefaultTinaField(TinaDocumentElement iContainer, String iName, Object iValue) {
		super(iContainer, iName);
		fValue = iValue;
	}

	public DefaultTinaField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
		super(iContainer, iName, iIsRequired);
	}

	public DefaultTinaField(TinaDocumentElement iContainer, String iName, Object iValue, boolean iIsRequired) {
		super(iContainer, iName, iIsRequired);
		fValue = iValue;
		// Only this constructor checks a required value at construction, because it is the only
		// required variant that receives an initial value.
		if (iIsRequired)
			checkRequiredValue(fValue);
	}

	public void setUpperCase(boolean iUpperCase) {
		fUpperCase = iUpperCase;
	}

	public void setRE(Pattern iRE, String iREToolTip) {
		this.fRE = iRE;
		this.fREToolTip = iREToolTip;

		checkRE();
	}

	public void setRE(Pattern iRE, String iREToolTip, Severity iSeverity) {
		// The severity is stored before delegating so that the check run inside setRE already uses
		// it.
		fRESeverity = iSeverity;
		setRE(iRE, iREToolTip);
	}

	public void checkRE() {
		if (fValue == null) {
			checkUnicode(null);
			fREIsValid = true;
		} else if (fValue instanceof String) {
			checkUnicode((String) fValue);
			if (fRE != null) {
				fREIsValid = this.fRE.matcher((String) fValue).matches();
			}
		}
		// The diagnostic is requested whenever the last match failed; non-null values that are not
		// Strings leave the flag as it was.
		DiagnosticManager.ensureDiagnostic(this, "RE", this, fRESeverity, fREToolTip, null, !fREIsValid);
	}

	public boolean isValid() {
		return valueIsValidRequiredValue(fValue) && fREIsValid;
	}

	@Override
	public Object getValue() {
		valueAccessed();
		return fValue;
	}

	@Override
	public void setValue(Object iNewValue) {
		TinaDocument lDoc = (getContainer() == null) ?
				null :
				getContainer().getTinaDocument();
		// With no container or no document, Unicode is assumed to be allowed.
		boolean lSupportsUnicode = lDoc == null || lDoc.supportsUnicode();
		if (iNewValue instanceof String) {
			iNewValue = ((String) iNewValue).trim();
			if (!lSupportsUnicode) {
				// Each run of non-ASCII characters becomes one "|*|" marker, so "Né é" becomes
				// "N|*| |*|".
				iNewValue = ((String) iNewValue).replaceAll("[^\\p{ASCII}]+", "|*|");
			}
		}
		// Because strings were trimmed above, both "" and "   " end up as null and clear the
		// field.
		if ("".equals(iNewValue)) {
			iNewValue = null;
		}
		if (iNewValue != null && iNewValue instanceof String) {
			iNewValue = JdomUtilities.stripNonXMLCharacters((String) iNewValue);

			if (fUpperCase) {
				iNewValue = iNewValue.toString().toUpperCase();
			}
		}

		// The new value is compared with the stored one, so setting an equal value fires nothing
		// and skips the pattern check.
		Object lOldValue = getValue();
		if ((lOldValue == null && iNewValue != null) || (lOldValue != null && !lOldValue.equals(iNewValue))) {
			fValue = iNewValue;
			super.setValueAndFirePropertyChange(iNewValue, lOldValue);

			// The check runs after the event, against the newly stored value.
			checkRE();
		}
	}


	@Override
	public String toString() {
		// A null value gives a null string, not the text "null".
		if (fValue == null) {
			return null;
		}
		return fValue.toString();
	}

}
