package edu.belsavel.util.diagnostics;

/**
 * Like {@link MultiObjectValidater}, but the validation also receives the
 * changed property value, and the "all" validation receives an object.
 */
public abstract class MultiObjectStaticValidater extends AbstractMultiObjectValidator {

    /**
     * Converts the given watch properties to validator filters.
     */
    public MultiObjectStaticValidater(Object[] iWatchProperties) {
        // No text source. The untyped watch properties are converted to filters.
        super(null, ValidatorFilter.typeSafeConversion(iWatchProperties));
    }

    /**
     * Specify the text source and the filters for the objects to apply the validation to.
     */
    public MultiObjectStaticValidater(DiagnosticConstraintTextSource iSource, ValidatorFilter... iWatchProperties) {
        super(iSource, iWatchProperties);
    }

    public MultiObjectStaticValidater(ValidatorFilter... iWatchProperties) {
        super(null, iWatchProperties);
    }

    /**
     * Because this is interested in changes to many different objects, it may be
     * useful to watch for changes to a particular object.
     *
     * @param iAttachedObject The object attached to the filter which is causing validation.
     * @param iValue After a property change, this is the property value. When running an "all" validation
     * through {@link #runAllValidation(Object)}, this is <code>null</code>.
     * @param iProperty After a property change, this is the name of the changed property. When running an "all" validation
     * through {@link #runAllValidation(Object)}, this is <code>null</code>.
     */
    public abstract void runValidation(Object iAttachedObject, Object iValue, String iProperty);

    /**
     * Runs the validation for the given object with no value and no property.
     */
    public void runAllValidation(Object iAttachedObject) {
        // An "all" run passes null for both value and property. A property change may also carry a
        // null value, so only a null iProperty marks an "all" run.
        runValidation(iAttachedObject, null, null);
    }
}
