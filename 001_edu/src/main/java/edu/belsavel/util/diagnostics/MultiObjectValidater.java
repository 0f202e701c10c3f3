package edu.belsavel.util.diagnostics;

/**
 * Subclasses implement both the per-change validation and the validation of all objects.
 */
public abstract class MultiObjectValidater extends AbstractMultiObjectValidator {

    /**
     * Converts the given watch properties to validator filters.
     */
    public MultiObjectValidater(Object[] iWatchProperties) {
        // No text source. The untyped watch properties are converted to filters.
        super(null, ValidatorFilter.typeSafeConversion(iWatchProperties));
    }

    /**
     * Specify the text source and the filters for the objects to apply the validation to.
     */
    public MultiObjectValidater(DiagnosticConstraintTextSource iSource, ValidatorFilter... iWatchProperties) {
        super(iSource, iWatchProperties);
    }

    public MultiObjectValidater(ValidatorFilter... iWatchProperties) {
        super(null, iWatchProperties);
    }

    /**
     * Because this is interested in changes to many different objects, it may be
     * useful to watch for changes to a particular object.
     *
     * @param iAttachedObject The object attached to the filter which is causing validation
     * @param iProperty After a property change, this is the name of the changed property
     */
    public abstract void runValidation(Object iAttachedObject, String iProperty);

    /**
     * In addition to the {@link #runValidation(Object, String) } method, sometimes it
     * may be useful to run the validation on all the objects after changes.
     */
    public abstract void runAllValidation();

}
