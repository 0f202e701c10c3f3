/*
 * Holds one typed value for a field of a document element and keeps its string form, validity
 * diagnostics and status events in step. A value arrives either typed, through set, or as text,
 * through setValueFromString. Text puts the field into a broken-link state: its raw string
 * overrides fStringValue until the resolveBrokenLink constraint parses it with the subclass's
 * stringToValue. Diagnostic constraints built in the constructor watch the required flag, the
 * legal and current modes, parse failures and the default-value rules. Changes reach status
 * listeners and, as property changes, the containing element; subclasses supply the string
 * conversions plus optional hooks such as normalize and shouldBecomeBrokenLink.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiOverridableProperty;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosableMapSupport;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.MultiTextDiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Manage a field within a document element.
 */
public abstract class TinaCosiField<T>
      extends CosiObject<T>
      implements CosiTinaField<T>, Cloneable {

    /**
     * Fixed at construction; it names the field in diagnostics, matches fields in matchesField,
     * and is the property name of events sent to the container.
     */
    private final String fName;
    // Whether the field must be specified for its element to be valid.
    private final CosiBoolean fIsRequired = CosiBoolean.make("Is Required", Boolean.FALSE);
    /**
     * Built in the constructor and kept so that setDiagnosticForRequired and
     * setSeverityForRequiredDiagnostic can retune the same constraint later.
     */
    private final RequiredDiagnosticConstraint fRequiredDiagConstraint;
    /**
     * Only half of the editable rule; isEditable also requires an editable container.
     */
    private final CosiBoolean fIsEditable = CosiBoolean.make("Is Editable", true);
    // Tool tip text shown by GUIs for this field.
    private final CosiString fToolTipText = new CosiString();

    // The document element that contains this field.
    private final TinaDocumentElement fContainer;
    /**
     * Modes this field may be edited in; an empty set means no restriction, as
     * LegalValuesCalculator treats it.
     */
    private final Set<Enum> fLegalModes = CosiSet.hashSet(4);
    /**
     * Modes currently in effect; like fLegalModes, an empty set switches the mode check off.
     */
    private final Set<Enum> fCurrentModes = CosiSet.hashSet(4);
    // True while the string value has not yet been converted into a typed value.
    private final CosiBoolean fBrokenLink;
    // Keeps track of why a field is in a broken link state. Set when
    // stringToValue fails while resolving the broken link.
    private final CosiObject<BrokenLinkException> fInstantiationProblem = new CosiObject<>();
    /**
     * Public label constant; no shown code reads it.
     */
    public static final String BROKEN_LINK = "Broken Link";
    /**
     * Compared against the string value in resolveBrokenLink, where an empty string resolves to a
     * null value without calling stringToValue.
     */
    public static final String EMPTY_STRING = "";
    // String form of the value; overridden with the raw string while the link is broken.
    private final CosiOverridableProperty<String> fStringValue;
    /**
     * Derived from LegalValuesCalculator; read by the LEGALMODES diagnostic through isAllowedMode.
     */
    private final CosiDerivedProperty<Boolean> fIsAllowedMode;
    /**
     * Never null, because setValueListener rejects null; it is told about each set and
     * setValueFromString call before the value changes.
     */
    private ValueListener<? super T> fListener = ValueListener.NULL_VALUE_LISTENER;

    /**
     * Registers the constraint at once through Propagator rather than delaying it as
     * addDiagnosticConstraints does, so it can be called on a field that is already built.
     */
    public void markAsLimitedAccessField() {
        Propagator.addConstraint(new DiagnosticConstraint(CosiFieldDiagnosticText.FIELD_IS_NOT_ALLOWED, this) {
           @Override
           public boolean isDiagNeeded() {
              // Flags the field only when the container has a LAP manager and that manager denies
              // access for the container's class together with this field's name; with no manager
              // the field is never flagged.
              return getContainer().getLapManager() != null &&
                     !getContainer().getLapManager().isAccessAllowed(getContainer().getClass(), getName());
           }


           @Override
           public Object[] getDiagStringArgs() {
              // The field name is the only argument supplied to the FIELD_IS_NOT_ALLOWED message.
              return new Object[]{getName()};
           }
        });
    }

    /**
     * Help information for this field.
     * <p>
     * @see #setHelpSetAndTag(String, String)
     * @see #setHelpInfo(HelpInfo)
     */
    protected HelpInfo fHelpInfo = null;

    /**
     * Per-field store of diagnostics keyed by object; the methods below delegate to it, and
     * getDiagnostics reads from it.
     */
    private final DiagnosableMapSupport fDiagnosticMap;

    //
    // Default value support.
    //
    private Calculator<T> fDefaultCalculator = null;
    /**
     * When true, the updateValueToDefault constraint keeps copying getDefault() into the value;
     * setUseDefault refuses true until a default calculator is set.
     */
    private final CosiBoolean fUseDefault = new CosiBoolean(false);
    /**
     * Only a flag here; the ILLEGALOVERRIDE diagnostic fires when this is true while fUseDefault
     * is false.
     */
    private final CosiBoolean fUseOnlyDefault = new CosiBoolean(false);


    /**
     * Stores under iKey in fDiagnosticMap and returns whatever that map's addDiagnostic returns.
     */
    @Override
    public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic) {
        return fDiagnosticMap.addDiagnostic(iKey, iDiagnostic);
    }


    @Override
    public void removeDiagnostic(Object iKey) {
        fDiagnosticMap.removeDiagnostic(iKey);
    }


    @Override
    public Object getDiagnosticKey(Diagnostic iFindMyKey) {
        return fDiagnosticMap.getKey(iFindMyKey);
    }

    /**
     * Empty hook; additions already go through fDiagnosticMap, so this field takes no extra
     * action.
     */
    public void diagnosticAdded(Object key, Diagnostic diag) {
    }

    /**
     * Empty hook, matching diagnosticAdded.
     */
    public void diagnosticRemoved(Object key, Diagnostic diag) {
    }

    /**
     * An empty name; getNameForDiagnostic supplies the container-based name used elsewhere.
     */
    public String getDiagnosticSourceName() {
        return "";
    }

    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    /**
     * Backs every status event this field fires; listeners added through addStatusChangeListener
     * and addPropertyChangeListener all register here.
     */
    protected PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    /**
     * Builds the string and mode properties with names that carry the container class, registers
     * the diagnostic constraints, then finishes Cosi initialization; completeInitialization must
     * stay last so that it sees every property and constraint created above.
     */
    public TinaCosiField(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        fName = iName;
        // Assigned before lName is built, because the flag's label reuses fName.
        fBrokenLink = CosiBoolean.make(fName + "-Broken Link flag", false);

        String lName;
        // Example: a field named "Size" in a FooElement container gets the label
        // "Size(container=FooElement)", and without a container "Size(no container)"; the label
        // tags the diagnostic map and both derived properties.
        if (iContainer == null) {
            lName = fName + "(no container)";
        } else {
            lName = fName + "(container=" + iContainer.getClass().getSimpleName() + ")";
        }
        fDiagnosticMap = new DiagnosableMapSupport(lName);
        // Until it is overridden by a broken-link string, the string value is computed by
        // CosiFieldStringValueCalculator as valueToString(get()), starting from "".
        fStringValue = CosiOverridableProperty.createUninitializedProperty("String Value for " + lName,
              this,
              "",
              new CosiFieldStringValueCalculator());
        fIsAllowedMode = CosiDerivedProperty.createUninitializedProperty("Is Allowed Mode for " + lName,
              this,
              true,
              new LegalValuesCalculator());

        fContainer = iContainer;
        // Set before the required constraint is created, so that constraint's first evaluation
        // sees the caller's choice.
        fIsRequired.set(iIsRequired);
        fRequiredDiagConstraint = new RequiredDiagnosticConstraint(this);

        // Overridable hook; a subclass that overrides it runs before its own fields are
        // initialized, since this runs inside the superclass constructor.
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, TinaCosiField.class);
    }

    /**
     * Each constraint is handed to Cosi.delayInitialization so it is finished by the
     * completeInitialization call at the end of the constructor rather than immediately.
     */
    protected void addDiagnosticConstraints() {
        Cosi.delayInitialization(fRequiredDiagConstraint);

        // Reports a value held in a mode that is not allowed; an unset field is not reported, even
        // in a disallowed mode.
        Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.LEGALMODES, this) {
            @Override
            public boolean isDiagNeeded() {
                return !isAllowedMode() && isSpecified();
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{getName(),
                                    getCurrentModes(),
                                    getLegalModes()};
            }
        });

        // Reports why the last parse failed; its text and arguments both come from the stored
        // BrokenLinkException, so they change with each new failure.
        Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this) {
            @Override
            public Object[] getDiagStringArgs() {
                return fInstantiationProblem.get().getDiagStringArgs();
            }

            @Override
            public boolean isDiagNeeded() {
                // Both checks are needed: the exception may still be set after the link is later
                // resolved, and it is null if the link is broken but no parse has failed yet.
                return isBrokenLink() && (fInstantiationProblem.get() != null);
            }

            @Override
            public DiagnosticConstraintTextSource getCurrentTextSource() {
                return fInstantiationProblem.get().getTextSource();
            }
        });

        // Flags a field that allows only its default while that default is not in use.
        Cosi.delayInitialization(new DiagnosticConstraint(CosiFieldDiagnosticText.ILLEGALOVERRIDE, this) {
            @Override
            public boolean isDiagNeeded() {
                return !fUseDefault.get() && fUseOnlyDefault.get();
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{getName()};
            }
        });
    }

    /**
     * Runs as a Cosi constraint whenever the field is a broken link: it parses the overriding
     * string and stores the result with resolving=true, which leaves the string override in place.
     */
    @CosiConstraint
    private final void resolveBrokenLink() {
        if (isBrokenLink()) {
            T lNewValue = null;
            try {

                // An empty string leaves lNewValue null, so the link resolves to an unset value; a
                // null string value throws here instead.
                if (!EMPTY_STRING.equals(Objects.requireNonNull(fStringValue.get()))) {
                    lNewValue = stringToValue(fStringValue.get());
                }

                // Reached only when parsing succeeded or was skipped; a failing parse jumps to the
                // catch, so the field stays broken.
                markBrokenLinkResolved();
            } catch (BrokenLinkException e) {
                fInstantiationProblem.set(e);
                // On failure the exception's interim value, which may be null, is stored so the
                // field still holds something while the broken-link diagnostic is shown.
                lNewValue = (T) e.getInterimValue();
            }
            _setInternal(lNewValue, true);
        }
    }


    /**
     * By default the overriding string stays, so getValueAsString keeps returning the text that
     * was set; subclasses can opt into recomputing it from the parsed value.
     */
    private final void markBrokenLinkResolved() {
        setBrokenLink(false);
        if (shouldComputeStringValueAfterBrokenLinkResolved()) {
            fStringValue.stopOverriding();
        }
    }


    /**
     * Rejecting null keeps fListener always callable without null checks in set and
     * setValueFromString.
     */
    public void setValueListener(ValueListener<? super T> iListener) {
        if (iListener == null) {
            throw new NullPointerException("Null isn't legal. Use ValueListener.NULL_VALUE_LISTENER instead");
        }
        fListener = iListener;
    }

    /**
     * Hook read by markBrokenLinkResolved; returning true makes the string value follow
     * valueToString of the parsed value.
     */
    protected boolean shouldComputeStringValueAfterBrokenLinkResolved() {
        return false;
    }

    /**
     * Lets a subclass force a typed value back through the text path: when shouldBecomeBrokenLink
     * returns true, the current value is turned into a string and re-parsed by resolveBrokenLink.
     */
    @CosiConstraint
    private void becomeBrokenLinkConstraint() {
        if (shouldBecomeBrokenLink()) {
            becomeBrokenLink(valueToString(get()));
        }
    }


    /**
     * Defers to the container when there is one; otherwise the CosiTinaField default decides.
     */
    @Override
    public Optional<Severity> overrideSeverity(Diagnostic iDiagnostic, Severity iSeverity) {
        if (getContainer() != null) {
            return getContainer().overrideSeverity(iDiagnostic, iSeverity);
        } else {
            return CosiTinaField.super.overrideSeverity(iDiagnostic, iSeverity);
        }
    }

    @Override
    public TinaDocumentElement getContainer() {
        return fContainer;
    }

    @Override
    public String getName() {
        return fName;
    }

    @Override
    public boolean isEditable() {
        // A field with no container counts as editable if its own flag is set; otherwise both the
        // container and the flag must allow editing.
        return ((getContainer() == null) || getContainer().isEditable()) && fIsEditable.get();
    }

    @Override
    public void setEditable(boolean iIsEditable) {
        // Compares with getWithoutDependencies and fires the IsEditable event only on an actual
        // change.
        if (iIsEditable != fIsEditable.getWithoutDependencies()) {
            fIsEditable.set(iIsEditable);
            fireStatusChange("IsEditable", !iIsEditable, iIsEditable);
        }
    }

    @Override
    public boolean isRequired() {
        return fIsRequired.get();
    }

    @Override
    public void setRequired(boolean iIsRequired) {
        // Same change-only rule as setEditable; after the set, the negated flag equals the
        // previous value passed as the old value.
        if (iIsRequired != fIsRequired.getWithoutDependencies()) {
            fIsRequired.set(iIsRequired);
            fireStatusChange("IsRequired", !fIsRequired.getWithoutDependencies(), iIsRequired);
        }
    }

    // set the message for the Required Diagnostic.
    public void setDiagnosticForRequired(DiagnosticConstraintTextSource iSource) {
        // The no-argument form supplies an empty argument array, which the custom-text branch of
        // getDiagStringArgs then returns.
        Objects.requireNonNull(iSource);
        setDiagnosticForRequired(iSource, new Object[0]);
    }

    // set the message for the Required Diagnostic.
    public void setDiagnosticForRequired(DiagnosticConstraintTextSource iSource, Object... iStringArgs) {
        Objects.requireNonNull(iSource);
        Objects.requireNonNull(iStringArgs);
        // Once replaced, the default-text branch of getDiagStringArgs no longer applies, so
        // iStringArgs alone fills the message.
        fRequiredDiagConstraint.setDiagnosticConstraintTextSource(iSource, iStringArgs);
    }

    // set the Severity for the Required Diagnostic.
    public void setSeverityForRequiredDiagnostic(Severity iSeverity) {
        // Replaces the cached severity; called before the first getSeverity, it also prevents the
        // default from ever being read.
        fRequiredDiagConstraint.setSeverity(iSeverity);
    }

    /*
     * Marked as final only to prevent overriding.
     */
    @Override
    public final void set(final T iValue) {
        // Tell the ValueListener first.
        fListener.setCalled(iValue);

        // The second argument is always false here; it is true only when
        // resolving a broken link.
        _setInternal(iValue, false);
    }

    /**
     * Normalizes, decides whether to store, stores, and notifies with the retrieved value. The
     * shouldStore veto is skipped in one case: a null value set by a caller while the link is
     * broken, which is always stored so that it clears the broken state. Example: broken link,
     * set(null) stores null even if shouldStore would refuse it.
     */
    private final void _setInternal(T iValue, boolean iResolvingBrokenLink) {
        T lValue = normalize(iValue);
        if ((iResolvingBrokenLink || iValue != null || !fBrokenLink.getWithoutDependencies()) &&
            !shouldStore(lValue)) {
            return;
        }
        // The old value is taken before store so notify can compare the two.
        T lOldValue = retrieveOld();
        store(lValue);
        // A caller's set replaces any broken-link text, so the flag is cleared and the string
        // value goes back to valueToString; when resolving, markBrokenLinkResolved has already
        // decided both.
        if (!iResolvingBrokenLink) {
            // Field has been set so the broken link is resolved.
            setBrokenLink(false);
            fStringValue.stopOverriding();
        }
        // Passes the stored value rather than lValue, so notify sees whatever store actually kept.
        notify((T) retrieve(), lOldValue);
    }


    /**
     * Identity by default; subclasses can map inputs to a canonical form before the store check.
     */
    protected T normalize(T iValue) {
        return iValue;
    }

    protected void notify(T iNewValue, T iOldValue) {
        // Compared by reference, so an equal but distinct object still counts as a change and
        // fires all three notifications.
        if (iNewValue != iOldValue) {
            valueChanged();
            firePropertyChange(iOldValue, iNewValue);
            fireStatusChange("Value", iOldValue, iNewValue);
        }
    }

    @Override
    public void setValue(T value) {
        set(value);
    }

    @Override
    public T get() {
        // The cast narrows CosiObject's result to the field's type parameter.
        return (T) super.get();
    }

    @Override
    public final T getValue() {
        return get();
    }

    @Override
    public void setValueFromString(String iValue) {
        // Tell the ValueListener first.
        fListener.setFromStringCalled(iValue);
        // No typed value is stored here; the text only overrides the string value and marks the
        // link broken, and parsing happens later in resolveBrokenLink.
        becomeBrokenLink(iValue);
    }


    /**
     * Stores the raw text as the string value and raises the broken flag, which triggers
     * resolveBrokenLink.
     */
    private final void becomeBrokenLink(String iBrokenLinkString) {
        // Becoming broken again with the same, already overridden string is a no-op.
        if (Objects.equals(fStringValue.getWithoutDependencies(), iBrokenLinkString) && fStringValue.getIsOverriddenWithoutDependencies()) {
            return;
        }
        // A null string becomes "", which resolveBrokenLink turns into a null value.
        fStringValue.overrideValue(iBrokenLinkString == null ? "" : iBrokenLinkString);
        setBrokenLink(true);
    }


    @Override
    public String getValueAsString() {
        // Either the overriding broken-link text or valueToString of the current value; a null
        // result throws instead of being returned.
        return Objects.requireNonNull(fStringValue.get());
    }

    /**
     * Parse the provided string into a typed value.
     * <p/>
     * Throws a BrokenLinkException if the string can't be converted.
     */
    protected abstract T stringToValue(String iStringValue) throws BrokenLinkException;

    /**
     * Convert a typed value into its string form.
     */
    protected abstract String valueToString(T iValue);


    /**
     * Hook for the value compared against in notify; by default the value currently stored.
     */
    protected T retrieveOld() {
        return (T) retrieve();
    }

    @Override
    public String getToolTipText() {
        return fToolTipText.get();
    }

    @Override
    public String getHTMLFormattedToolTipText() {
        // Example: a field "Size" with tip "in bytes" and no diagnostics yields "<html>Size: in
        // bytes</html>"; any diagnostic text follows the tip.
        StringBuilder lToolTip = new StringBuilder("<html>" + getName());
        if (getToolTipText() != null) {
            lToolTip.append(": ").append(getToolTipText());
        }
        String lDiagToolTip =
              DiagnosticViews.asToolTip(getDiagnostics(),
                                        false,
                                        DiagnosticViews.DiagnosticPrinter.AS_STRING);
        if (lDiagToolTip != null) {
            lToolTip.append(lDiagToolTip);
        }
        lToolTip.append("</html>");
        return lToolTip.toString();
    }

    @Override
    public void setToolTipText(String iToolTip) {
        // The old text is read before the set so the ToolTipText event carries both values.
        String lOldToolTipText = fToolTipText.getWithoutDependencies();
        fToolTipText.set(iToolTip);
        fireStatusChange("ToolTipText", lOldToolTipText, iToolTip);
    }

    @Override
    public int compareTo(Object iOther) {
        // compareTo is only defined if both objects are Fields and are
        // comparable
        if (iOther instanceof TinaField) {
            // Works on typed values, not strings; any pair where either value is null or not
            // Comparable falls through to 0.
            Object lValue = getValue();
            Object lOtherValue = ((TinaField) iOther).getValue();
            if ((lValue instanceof Comparable) &&
                (lOtherValue instanceof Comparable)) {
                return ((Comparable) lValue).compareTo(lOtherValue);
            }
        }

        // If this doesn't apply then return 0 meaning the objects are
        // equal
        return 0;
    }

    @Override
    public String toString() {
        // Uses the string property directly, so it shows broken-link text too, and null prints as
        // "".
        String lStringValue = fStringValue.getWithoutDependencies();
        return ((lStringValue == null) ? "" : lStringValue);
    }


    @Deprecated
    public String getXmlName() {
        throw new UnsupportedOperationException("This method exists so HST works. shouldn't need/use it for JWST.");
    }

    @Deprecated
    public void setXmlName(String iXmlName) {
        throw new UnsupportedOperationException("This method exists so HST works. shouldn't need/use it for JWST.");
    }


    public void setHelpSetAndTag(String iHelpTag, String iHelpSet) {
        // The arguments are swapped when passed on: HelpInfo.JavaHelpInfo takes the help set
        // first, then the tag.
        setHelpInfo(new HelpInfo.JavaHelpInfo(iHelpSet, iHelpTag));
    }

    public void setHelpSetAndTag(Enum iHelpTag, String iHelpSet) {
        setHelpSetAndTag(iHelpTag.toString(), iHelpSet);
    }

    public void setHelpSetAndTagUnsupported(String iHelpTag, String iHelpSet) {
        setHelpSetAndTag(iHelpTag, iHelpSet);
        // Stores the help info as usual, then also reports the topic to HelpManager as
        // unsupported.
        HelpManager.unsupportedHelpTopic(iHelpTag, iHelpSet);
    }


    @Override
    public void setHelpInfo(HelpInfo iHelpInfo) {
        fHelpInfo = iHelpInfo;
    }

    @Override
    public HelpInfo getHelpInfo() {
        return fHelpInfo;
    }

    /**
     * Diagnostics currently held in this field's own map.
     */
    public List<Diagnostic> getDiagnostics() {
        return fDiagnosticMap.getDiagnostics();
    }


    /**
     * Whether the diagnostic should be displayed; delegates to the container
     * when there is one.
     */
    public boolean shouldDisplay(Diagnostic diagnostic) {
        if (getContainer() != null) {
            return getContainer().shouldDisplay(diagnostic);
        } else {
            return true;
        }
    }


    /**
     * These three queries delegate to DiagnosticManager, passing this field as the diagnosable.
     */
    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }


    public boolean hasErrors() {
        return DiagnosticManager.hasErrors(this);
    }


    public boolean hasDiagnostics() {
        return DiagnosticManager.hasDiagnostics(this);
    }


    /**
     * Fires IsValid to this field's listeners, then forwards the change to the nearest active
     * element in the container chain; if none is active the change stays local.
     */
    public void diagnosticChange(Diagnostic iOldDiag, Diagnostic iNewDiag) {
        fireStatusChange("IsValid", iOldDiag, iNewDiag);

        // Report to the nearest active ancestor element.
        TinaDocumentElement lVisible = getContainer();
        while ((lVisible != null) && !lVisible.isActive())
            lVisible = lVisible.getParent();
        if (lVisible != null) {
            lVisible.propertyDiagnosticChange(this, iOldDiag, iNewDiag);
        }
    }

    /**
     * Diagnostics are named after the container; a field without one reports a fixed placeholder.
     */
    public String getNameForDiagnostic() {
        if (getContainer() == null) {
            return "<no container>";
        }
        return getContainer().getNameForDiagnostic();
    }


    @Override
    public Object clone() {
        throw new UnsupportedOperationException("Don't think TinaCosiField " +
                                                "needs to implement this. If you get this exception, please we " +
                                                "should discuss your use case.");
    }


    /**
     * Simpified Diffable field support.
     */
    protected boolean diffTinaField(DifferenceManager manager, TinaField iField) {
        // A field that is not a TinaCosiField is always counted as different.
        if (!(iField instanceof TinaCosiField)) {
            return true;
        }
        String lThisAsString = getValueAsString();
        String lThatAsString = ((TinaCosiField) iField).getValueAsString();

        // This way null and "" don't tweak the diff.
        return isEmpty(lThisAsString) ? !isEmpty(lThatAsString) : !lThisAsString.equals(lThatAsString);
    }

    /**
     * Returns true when the two differ: a null or a different concrete class differs at once,
     * otherwise string values are compared.
     */
    public boolean diff(DifferenceManager manager, Diffable lThat) {
        return lThat == null ||
               lThat.getClass() != this.getClass() ||
               diffTinaField(manager, (TinaCosiField) lThat);
    }

    /**
     * Matching is by field name only; values do not take part.
     */
    protected boolean matchesField(TinaField iField) {
        return getName().equals(iField.getName());
    }

    @Override
    public boolean matches(Diffable lThat) {
        return (lThat instanceof TinaField) ? matchesField((TinaField) lThat) : false;
    }

    /**
     * Empty because a field has no children to compare.
     */
    public void diffChildren(DifferenceManager manager, Diffable lThat) {
    }


    /**
     * Replace all the legal modes with iLegalMode.
     * <p>
     *
     * @param iLegalMode the legal editing mode for this field
     */
    public void setLegalMode(Enum iLegalMode) {
        // Clearing first makes this a replacement; the fIsAllowedMode property is computed from
        // this set.
        fLegalModes.clear();
        fLegalModes.add(iLegalMode);
    }


    /**
     * Replace all the legal modes with iFirstMode, iRestOfModes
     * <p>
     *
     * @param iFirstMode   the first legal editing mode
     * @param iRestOfModes the rest of the legal editing modes
     */
    public void setLegalModes(Enum iFirstMode, Enum... iRestOfModes) {
        // Clears before adding, so earlier legal modes do not survive; duplicates among the
        // arguments collapse in the set.
        fLegalModes.clear();
        fLegalModes.add(iFirstMode);
        fLegalModes.addAll(Arrays.asList(iRestOfModes));
    }


    /**
     * Add iLegalMode to the legal editing modes for this field.
     */
    public void addLegalMode(Enum iLegalMode) {
        // Adds without clearing; adding an existing mode changes nothing.
        fLegalModes.add(iLegalMode);
    }


    /**
     * Replace all the current modes with iCurrentMode.
     * <p>
     *
     * @param iCurrentMode the current editing mode for this field
     */
    public void setCurrentMode(Enum iCurrentMode) {
        // Replaces every current mode with the one given.
        fCurrentModes.clear();
        fCurrentModes.add(iCurrentMode);
    }


    /**
     * Replace all the current modes with iFirstMode, iRestOfModes
     * <p>
     *
     * @param iFirstMode   the first current editing mode
     * @param iRestOfModes the rest of the current editing modes
     */
    public void setCurrentModes(Enum iFirstMode, Enum... iRestOfModes) {
        // Same replacement rule as setLegalModes, applied to the current modes.
        fCurrentModes.clear();
        fCurrentModes.add(iFirstMode);
        fCurrentModes.addAll(Arrays.asList(iRestOfModes));
    }


    /**
     * Add iCurrentMode to the current editing modes for this field.
     */
    public void addCurrentMode(Enum iCurrentMode) {
        // Adds to the current modes without clearing them.
        fCurrentModes.add(iCurrentMode);
    }


    /**
     * Return the legal modes for this field as a set.
     * <p>
     *
     * @return a set of the legal modes
     */
    public Set<Enum> getLegalModes() {
        // Returns the live set, so changes made by the caller change this field's legal modes
        // directly.
        return fLegalModes;
    }


    /**
     * Return the current modes for this field as a set.
     * <p>
     *
     * @return a set of the current modes
     */
    public Set getCurrentModes() {
        // Also the live set, returned as a raw Set.
        return fCurrentModes;
    }


    /**
     * Return true if this field has a value, and false otherwise.
     */
    @Override
    public boolean isSpecified() {
        // Reads through get(), so an interim value stored after a failed parse also counts as
        // specified.
        return get() != null;
    }


    /**
     * True when no legal modes are set, no current modes are set, or the two sets share a mode.
     */
    public boolean isAllowedMode() {
        return fIsAllowedMode.get();
    }


    /**
     * Read through get(), unlike the getWithoutDependencies check in _setInternal.
     */
    public final boolean isBrokenLink() {
        return fBrokenLink.get();
    }


    /**
     * Private so that only the broken-link methods and _setInternal move the flag.
     */
    private final void setBrokenLink(boolean iShouldBeBroken) {
        fBrokenLink.set(iShouldBeBroken);
    }


    /**
     * Default false keeps becomeBrokenLinkConstraint from firing; subclasses return true to force
     * a reparse of the current value.
     */
    protected boolean shouldBecomeBrokenLink() {
        return false;
    }


    /**
     * Override this method to hide the normal label on selected fields.
     */
    public boolean isLabelHidden() {
        // Default keeps the label visible.
        return false;
    }


    /**
     * Final so no subclass can change equality; both this and hashCode defer to CosiObject.
     */
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }


    public final int hashCode() {
        return super.hashCode();
    }


    /**
     * The event names the container as source and this field's name as the property; with no
     * container nothing is sent.
     */
    protected void firePropertyChange(Object iOldValue, Object iNewValue) {
        if (getContainer() != null) {
            getContainer().firePropertyChange(new PropertyChangeEvent(
                  getContainer(),
                  getName(), iOldValue,
                  iNewValue));
        }
    }

    /**
     * Status events go to this field's own listeners, separate from the container event in
     * firePropertyChange.
     */
    protected void fireStatusChange(String iProperty, Object iOldValue, Object iNewValue) {
        fPropertyChangeSupport.firePropertyChange(iProperty, iOldValue, iNewValue);
    }


    protected void fireStatusChange(String iProperty, boolean iOldValue, boolean iNewValue) {
        fPropertyChangeSupport.firePropertyChange(iProperty, iOldValue, iNewValue);
    }


    @Override
    public void addStatusChangeListener(StatusChangeListener iListener) {
        // A StatusChangeListener is registered here as an ordinary property change listener.
        fPropertyChangeSupport.addPropertyChangeListener(iListener);
    }


    @Override
    public void addStatusChangeListener(String iProperty, StatusChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iProperty, iListener);
    }


    public void addPropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
        fPropertyChangeSupport.addPropertyChangeListener(iProperty, iListener);
    }


    @Override
    public void removeStatusChangeListener(StatusChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iListener);
    }


    @Override
    public void removeStatusChangeListener(String iProperty, StatusChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iProperty, iListener);
    }


    public void removePropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
        fPropertyChangeSupport.removePropertyChangeListener(iProperty, iListener);
    }

    /**
     * Treats null and "" alike, which diffTinaField and tokenizeString rely on.
     */
    protected static boolean isEmpty(String iString) {
        return (iString == null) || ("".equals(iString));
    }

    /**
     * Lets stringToValue report a failure and still supply an interim value for the field to hold.
     */
    protected final BrokenLinkException makeBrokenLinkException(T iInterimValue,
                                                                DiagnosticConstraintTextSource iSource,
                                                                Object... iStringArgs) {
        return new BrokenLinkException(iInterimValue, iSource, iStringArgs);
    }

    /**
     * Static form without an interim value, so a failing parse leaves the field's value null.
     */
    protected static final BrokenLinkException makeBrokenLinkException(DiagnosticConstraintTextSource iSource,
                                                                       Object... iStringArgs) {
        return new BrokenLinkException(iSource, iStringArgs);
    }

    /**
     * True only while the value is being taken from the default calculator.
     */
    @Override
    public boolean isDefault() {
        return fUseDefault.get();
    }

    @Override
    public void setOnlyDefaultAllowed(boolean iOnlyDefaultAllowed) {
        fUseOnlyDefault.set(iOnlyDefaultAllowed);
    }

    @Override
    public boolean isOnlyDefaultAllowed() {
        return fUseOnlyDefault.get();
    }

    @Override
    public boolean hasDefault() {
        // A default exists exactly when a calculator has been set; getDefault returns null
        // otherwise.
        return fDefaultCalculator != null;
    }

    @Override
    public void setDefaultCalculator(Calculator<T> iCalculator) {
        fDefaultCalculator = iCalculator;
    }

    @Override
    public void setUseDefault(boolean iUseDefault) {
        // Turning the default on needs a calculator; turning it off is always accepted.
        if (iUseDefault && !hasDefault()) {
            throw new UnsupportedOperationException("Call setDefaultCalculator before calling this function.");
        }
        fUseDefault.set(iUseDefault);
    }

    @Override
    public String getValueAsSerializationString() {
        // Without a default the plain string is written; otherwise it is wrapped, "C[x]" when
        // using the default and "O[x]" when overridden, so setValueFromSerializationString can
        // restore the flag.
        if (!hasDefault())
            return getValueAsString();

        if (isDefault())
            return "C[" + getValueAsString() + "]";
        else
            return "O[" + getValueAsString() + "]";
    }

    @Override
    public void setValueFromSerializationString(String iValue) {
        // Example: "O[12]" clears the default flag and sets the text "12". The flag is cleared
        // first because updateValueToDefault only assigns the default while fUseDefault is true.
        if (iValue != null && iValue.startsWith("O[") && iValue.endsWith("]")) {
            setUseDefault(false);
            setValueFromString(iValue.substring(2, iValue.length() - 1));
        } else if (iValue != null && iValue.startsWith("C[") && iValue.endsWith("]")) {
            // Passing hasDefault() rather than true avoids the exception setUseDefault throws when
            // no calculator is set.
            setUseDefault(hasDefault());
            setValueFromString(iValue.substring(2, iValue.length() - 1));
        } else {
            // Unwrapped text, including null, is taken as a plain value with the default off.
            setUseDefault(false);
            setValueFromString(iValue);
        }
    }

    /**
     * Cosi constraint that copies the current default into the value through set while fUseDefault
     * is true.
     */
    @CosiConstraint
    private void updateValueToDefault() {
        if (fUseDefault.get()) {
            set(getDefault());
        }
    }

    @Override
    public T getDefault() {
        // No calculator means no default, so null is returned.
        return fDefaultCalculator == null ? null : fDefaultCalculator.calculate();
    }


    /**
     * Thrown by stringToValue on a parse failure; it carries the diagnostic text source, its
     * arguments and an optional interim value for the field to hold while the link stays broken.
     */
    public static final class BrokenLinkException extends Exception {

        private final Object fInterimValue;
        private final DiagnosticConstraintTextSource fTextSource;
        private final Object[] fStringArgs;

        private BrokenLinkException(DiagnosticConstraintTextSource iSource,
                                    Object[] iStringArgs) {
            this(null, "Broken Link Exception: " + iSource, iSource, iStringArgs);
        }

        private BrokenLinkException(Object iVal,
                                    DiagnosticConstraintTextSource iSource,
                                    Object[] iStringArgs) {
            this(iVal, "Broken Link Exception: " + iSource, iSource, iStringArgs);
        }

        private BrokenLinkException(Object iVal,
                                    String iMessage,
                                    DiagnosticConstraintTextSource iSource,
                                    Object[] iStringArgs) {
            // The message is built by the shorter constructors as "Broken Link Exception: "
            // followed by the text source.
            super(iMessage.intern());
            if (isEmpty(iMessage)) {
                throw new IllegalArgumentException();
            }
            fInterimValue = iVal;

            fTextSource = iSource;
            fStringArgs = iStringArgs;
        }


        public Object[] getDiagStringArgs() {
            return fStringArgs;
        }

        public DiagnosticConstraintTextSource getTextSource() {
            return fTextSource;
        }

        public Object getInterimValue() {
            return fInterimValue;
        }
    }


    /**
     * Computes the default string value from the typed one; an override from becomeBrokenLink
     * takes priority over it.
     */
    private class CosiFieldStringValueCalculator implements Calculator<String> {

        @Override
        public String calculate() {
            T fieldVal = get();
            return valueToString(fieldVal);
        }

        @Override
        public String toString() {
            return "String Value Calc";
        }
    }


    /**
     * Example: legal {A, B} with current {B, C} gives true through the shared B, legal {A} with
     * current {C} gives false, and an empty legal or current set gives true.
     */
    private class LegalValuesCalculator implements Calculator<Boolean> {

        @Override
        public Boolean calculate() {
            Set<Object> lWorkingModes =
                  new HashSet<>(getLegalModes());
            lWorkingModes.retainAll(getCurrentModes());
            return getLegalModes().isEmpty() ||
                   getCurrentModes().isEmpty() ||
                   lWorkingModes.isEmpty() == false;
        }
    }


    /**
     * Text source and arguments can be replaced and the severity overridden; the field is flagged
     * only while it is required, unset and not a broken link.
     */
    protected class RequiredDiagnosticConstraint extends DiagnosticConstraint {

        private final DiagnosticConstraintTextSource fDefaultTextSource = CosiFieldDiagnosticText.REQUIRED;
        /**
         * Starts as the default text; getDiagStringArgs compares against fDefaultTextSource by
         * reference to pick the arguments.
         */
        private DiagnosticConstraintTextSource fTextSource = fDefaultTextSource;
        // Lazy init this one so that it's after the init for Diagnosable.
        private Severity fSeverity = null;
        private Object[] fStringArgs = null;

        /**
         * The target is passed to super before the null check, so the super constructor receives
         * it first.
         */
        public RequiredDiagnosticConstraint(Diagnosable iDiagTarget) {
            super(CosiFieldDiagnosticText.REQUIRED, iDiagTarget);
            Objects.requireNonNull(iDiagTarget);
        }


        public void setDiagnosticConstraintTextSource(DiagnosticConstraintTextSource iSource,
                                                      Object[] iStringArgs) {
            Objects.requireNonNull(iSource);
            Objects.requireNonNull(iStringArgs);
            fTextSource = iSource;
            fStringArgs = iStringArgs;
        }


        public DiagnosticConstraintTextSource getCurrentTextSource() {
            return fTextSource;
        }


        @Override
        public boolean isDiagNeeded() {
            // A broken link is excluded so that text that has not yet been parsed is not also
            // reported as a missing value.
            return TinaCosiField.this.isRequired() && !TinaCosiField.this.isSpecified() && !TinaCosiField.this.isBrokenLink();
        }


        @Override
        public Object[] getDiagStringArgs() {
            // The default message takes the field name; a custom message takes the arguments given
            // with it.
            if (fTextSource == fDefaultTextSource) {
                return new Object[]{TinaCosiField.this.getName()};
            }
            assert (fStringArgs != null);
            return fStringArgs;
        }


        @Override
        public Severity getSeverity() {
            // The first call caches the severity from the superclass; later calls, and any
            // setSeverity, use the cached value.
            if (fSeverity == null) {
                Severity lDefaultSeverity = super.getSeverity();
                assert (lDefaultSeverity != null);
                fSeverity = lDefaultSeverity;
            }
            return fSeverity;
        }


        protected void setSeverity(Severity iSeverity) {
            fSeverity = iSeverity;
        }
    }


    // Used by enumerating subclasses to parse their multiSelection strings.  See sibling static method untokenize, below.
    public static List<String> tokenizeString(String iParseThis)
          throws TinaCosiField.BrokenLinkException {
        // Format: "[end1, end2, ...][value1, value2, ...]" where each end is the
        // index just past the corresponding value within the bracketed values.

        // The array will have all the selections, in the order of the broken link string
        List<String> lStringList = new ArrayList<>();

        // Null or "" yields an empty list rather than an error.
        if (isEmpty(iParseThis)) {
            return lStringList;
        }

        // Must match the separator untokenize writes, since the end positions assume it between
        // values.
        final String SEPARATOR = ", ";
        // the positions within the values string which indicate the end of each token
        List<Integer> lInts;
        // the comma separated list of end positions inside the first brackets
        String lIntsStr;

        // The first ']' closes the end-position list, so the positions themselves hold no ']'; the
        // values part may.
        int lIntsEnd = iParseThis.indexOf(']');
        if ((lIntsEnd == -1) || (iParseThis.charAt(0) != '[')) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_FIRST_BRACKETS_MISSING, new Object[]{iParseThis});
        }
        lIntsStr = iParseThis.substring(1, lIntsEnd);
        // Everything after the position list, expected to be the bracketed values.
        String lStrings = iParseThis.substring(lIntsEnd + 1);
        // "[]" and "[][]" both mean an empty selection.
        if ((lIntsEnd == 1) && ((lStrings.length() == 0) || (lStrings.equals("[]")))) {
            return lStringList;
        }
        // if it is otherwise not nonempty and bracketed, complain
        if ((lStrings.length() < 2) || (lStrings.charAt(0) != '[') || (lStrings.charAt(lStrings.length() - 1) != ']')) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_SECOND_BRACKETS_MISSING, new Object[]{lStrings, iParseThis});
        }
        // strip the brackets around the values
        lStrings = lStrings.substring(1, lStrings.length() - 1);

        // Example: "[2, 5][ab, c]" gives the positions "2, 5" and the values "ab, c", of length 5.
        lInts = new ArrayList<>(lIntsStr.split(SEPARATOR).length);
        for (String lIntStr : lIntsStr.split(SEPARATOR)) {
            try {
                // An empty or non-numeric entry throws NumberFormatException and is reported as
                // unparsable; the range error below is a BrokenLinkException, so it is not caught
                // here.
                int lInt = Integer.parseInt(lIntStr);
                // check boundary lengths.
                if (lInt > lStrings.length()) {
                    throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_OUT_OF_RANGE_INT,
                          new Object[]{lInt, lInts, lStrings});
                }
                // Each entry is kept only after passing the range check against the values length.
                lInts.add(lInt);
            } catch (NumberFormatException lNFE) {
                throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_UNPARSABLE_INT,
                      new Object[]{lIntStr, iParseThis});
            }
        }

        // The last end position must be the end of the values string.
        if (lInts.get(lInts.size() - 1) != lStrings.length()) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_LAST_NUMBER_TOO_SMALL,
                  new Object[]{iParseThis.substring(0, lIntsEnd + 1), lStrings});
        }

        // if it looks good, serve it up
        int lLastInt = 0;
        // Each value runs from the previous end plus the separator length up to its own end:
        // positions 2 and 5 give "ab" from 0 to 2, then "c" from 4 to 5.
        for (Integer lCurrentInt : lInts) {
            // Positions out of order are rejected before substring could fail.
            if (lLastInt > lCurrentInt) {
                throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_NUMBERS_MUST_INCREASE,
                      new Object[]{iParseThis.substring(0, lIntsEnd + 1), iParseThis});
            }
            // the next selected value begins just after the END of the selected value before it OR at zero if it starts the string, and
            // ends at the given end.
            final String lValue = lStrings.substring(lLastInt, lCurrentInt);
            lStringList.add(lValue);
            // set up for the next iteration
            lLastInt = lCurrentInt + SEPARATOR.length();
        }

        return lStringList;
    }

    // Join a list of strings into a token string consumed by the earlier sibling, tokenizeString().
    public static String untokenize(Collection<String> iToUntokenize) {
        // A null collection gives the same "[][]" as an empty one, which tokenizeString reads back
        // as an empty list.
        if (iToUntokenize == null) {
            return "[][]";
        }
        StringBuilder lValues = new StringBuilder("[");
        StringBuilder lTokens = new StringBuilder("[");

        String sep = "";
        // After each value, the index of its last character plus one is the current length minus
        // one, because of the leading '['. Example: "ab" makes "[ab", length 3, so end 2 is
        // written; then ", c" makes length 6 and end 5.
        for (String lToken : iToUntokenize) {
            lValues.append(sep);
            lValues.append(lToken);
            lTokens.append(sep);
            lTokens.append(lValues.length() - 1);
            sep = ", ";
        }
        lTokens.append(']');
        lValues.append(']');
        // The result is the end positions followed by the values, such as "[2, 5][ab, c]" for ab
        // and c.
        lTokens.append(lValues);
        return lTokens.toString();
    }

}
