package edu.belsavel.utilities.diagnostics;

public abstract class MultiObjectStaticValidater extends AbstractMultiObjectValidator {

    public MultiObjectStaticValidater(Object[] iWatchProperties) {
        // The raw watch properties are converted into filters. No text source is given.
        super(null, AbstractMultiObjectValidator.ValidatorFilter.typeSafeConversion(iWatchProperties));
    }

    public MultiObjectStaticValidater(DiagnosticConstraintTextSource iSource, ValidatorFilter... iWatchProperties) {
        super(iSource, iWatchProperties);
    }

    public MultiObjectStaticValidater(ValidatorFilter... iWatchProperties) {
        super(null, iWatchProperties);
    }

    /**
     * @param iAttachedObject The object to which this validater is attached.
     * @param iChangedObject The object whose property changed, or null if this call is not
     * due to a property change.
     * @param iProperty The property that changed, or null if this call is not due to a
     * property change.
     */
    public abstract void runValidation(Object iAttachedObject, Object iChangedObject, String iProperty);

    public void runAllValidation(Object iAttachedObject) {
        // Null changed object and property tell runValidation this is a full pass, not a reaction
        // to one change.
        runValidation(iAttachedObject, null, null);
    }

}
