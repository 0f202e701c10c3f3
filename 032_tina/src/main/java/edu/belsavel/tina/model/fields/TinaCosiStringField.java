/*
 * A String field normalizes incoming text: it trims it, strips non-XML characters, and marks
 * non-ASCII runs with "|*|" when the owning document lacks Unicode support. It can also upper-case
 * the text, and it turns empty text into null. Two checks watch the stored value. A delayed
 * DiagnosticConstraint reports a mismatch against an optional regular expression, using its
 * tooltip and severity. A constraint method warns when the "|*|" marker is present. Every
 * constructor selects equality testing and ends with completeInitialization for this class.
 */
package edu.belsavel.tina.model.fields;

import static edu.belsavel.CoSI.CosiObject.EquivalenceTest.EQUALITY;
import static edu.belsavel.tina.model.fields.CosiFieldDiagnosticText.REGEXP;
import static edu.belsavel.tina.model.fields.CosiFieldDiagnosticText.UNICODE_REPLACED;
import static edu.belsavel.utilities.diagnostics.Diagnostic.ERROR;
import static edu.belsavel.utilities.diagnostics.Diagnostic.WARNING;
import static edu.belsavel.utilities.jdombinding.JdomUtilities.stripNonXMLCharacters;
import static java.lang.Boolean.FALSE;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.ImmutableCosiObject;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.regex.Pattern;

public class TinaCosiStringField extends TinaCosiField<String> {

    /**
     * An empty reference (get() returns null) disables the pattern check, because isDiagNeeded
     * tests for null first.
     */
    protected ImmutableCosiObject<Pattern> fRE = new ImmutableCosiObject<>();
    /**
     * Starts at ERROR; only the three-argument setRE changes it.
     */
    protected CosiObject<Severity> fRESeverity = new CosiObject<>(ERROR);
    /**
     * Passed as the single argument of the REGEXP diagnostic text.
     */
    protected CosiString fREToolTip = new CosiString("");
    /**
     * Read at the last step of normalize, after the ASCII replacement.
     */
    protected final CosiBoolean fUpperCase = new CosiBoolean(FALSE);

    public TinaCosiStringField(TinaDocumentElement iContainer, String iName, String iValue) {
        super(iContainer, iName, false);
        setTest(EQUALITY);
        set(iValue);
        Cosi.completeInitialization(this, TinaCosiStringField.class);
    }

    public TinaCosiStringField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        setTest(EQUALITY);
        Cosi.completeInitialization(this, TinaCosiStringField.class);
    }

    public TinaCosiStringField(TinaDocumentElement iContainer, String iName, boolean iIsRequired, Calculator<String> iDefault) {
        super(iContainer, iName, iIsRequired);
        setTest(EQUALITY);
        setDefaultCalculator(iDefault);
        // Switches the field to its default calculator instead of a set value.
        setUseDefault(true);
        Cosi.completeInitialization(this, TinaCosiStringField.class);
    }

    public TinaCosiStringField(TinaDocumentElement iContainer, String iName, String iValue, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        setTest(EQUALITY);
        set(iValue);
        Cosi.completeInitialization(this, TinaCosiStringField.class);
    }

    /**
     * This function should be called before setting the initial value so it
     * will be converted to upper case as it's read in initially.
     */
    public void setUpperCase(boolean iUpperCase) {
        fUpperCase.set(iUpperCase);
        // A value already held is re-set upper-cased at this point; null is skipped to avoid
        // calling toUpperCase on it.
        if (get() != null) {
            set(get().toUpperCase());
        }
    }

    /**
     * Constrain the value of this String Field to match the regular expression iRE. If the constraint fails, present a diag with tip iREToolTip.
     */
    public void setRE(Pattern iRE, String iREToolTip) {
        fRE.set(iRE);
        fREToolTip.set(iREToolTip);
    }

    /**
     * Severity is stored before delegating, so the delegate only has to set the pattern and tip.
     */
    public void setRE(Pattern iRE, String iREToolTip, Severity iSeverity) {
        fRESeverity.set(iSeverity);
        setRE(iRE, iREToolTip);
    }

    @Override
    protected void addDiagnosticConstraints() {
        super.addDiagnosticConstraints();
        // Needed only when a pattern exists, the field holds non-empty text, and matches() fails
        // on the whole string. For example, "[A-Z]+" against "AB1" fails, since a partial match
        // does not count.
        Cosi.delayInitialization(new DiagnosticConstraint(REGEXP, this) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{fREToolTip.get()};
            }

            @Override
            public Severity getSeverity() {
                return fRESeverity.get();
            }

            @Override
            public boolean isDiagNeeded() {
                return fRE.get() != null && TinaCosiStringField.this.isSpecified()
                        && !fRE.get().matcher(TinaCosiStringField.this.get()).matches();
            }
        });
    }

    /**
     * If non-ASCII characters were replaced by the "|*|" marker, put up a diagnostic.
     */
    @CosiConstraint
    private void checkUnicode() {
        boolean lDiagNeeded = get() != null && get().contains("|*|");
        // The flag is passed in, so the same call is made whether or not the marker is present.
        DiagnosticManager.ensureDiagnostic(this, "|*|", this, WARNING,
                UNICODE_REPLACED.getText(new Object[]{getName()}), UNICODE_REPLACED.getExplanation(new Object[0]), lDiagNeeded);
    }

    @Override
    public boolean isSpecified() {
        // Empty text counts as unspecified even when the superclass reports a value.
        return super.isSpecified() && (get() != null && !"".equals(get()));
    }

    @Override
    protected String normalize(String iString) {
        if (iString == null) {
            return null;
        }
        // Trimming comes first, so all-blank input becomes "" and then null at the end.
        iString = iString.trim();
        iString = stripNonXMLCharacters(iString);

        // Replace non-ASCII characters when the document doesn't support unicode.
        TinaDocument lDoc = getContainer() == null ? null : getContainer().getTinaDocument();
        // With no container or no document, Unicode is assumed to be supported and the text is
        // kept.
        boolean lSupportsUnicode = lDoc == null || lDoc.supportsUnicode();
        if (!lSupportsUnicode) {
            // Each run of adjacent non-ASCII characters becomes one marker, e.g. "café crème"
            // becomes "caf|*| cr|*|me".
            iString = iString.replaceAll("[^\\p{ASCII}]+", "|*|");
        }
        
        // An empty string is treated as no value.
        return iString.equals("") ? null : fUpperCase.get() ? iString.toUpperCase() : iString;
    }

    @Override
    protected String stringToValue(String iParseThis) {
        return iParseThis;
    }

    @Override
    protected String valueToString(String iConvertThis) {
        // A null value is written out as the empty string.
        return iConvertThis == null ? "" : iConvertThis;
    }

    @Override
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return true;
    }
}
