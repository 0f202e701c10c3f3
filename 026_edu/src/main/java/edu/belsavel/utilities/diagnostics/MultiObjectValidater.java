/*
 * Base for validators that watch several objects: each constructor hands the watched properties to
 * AbstractMultiObjectValidator, with a null text source unless one is given.
 */
package edu.belsavel.utilities.diagnostics;

public abstract class MultiObjectValidater extends AbstractMultiObjectValidator {

    public MultiObjectValidater(Object[] iWatchProperties) {
        // The raw Object array goes through ValidatorFilter.typeSafeConversion because the
        // superclass takes ValidatorFilter values.
        super(null, AbstractMultiObjectValidator.ValidatorFilter.typeSafeConversion(iWatchProperties));
    }

    public MultiObjectValidater(DiagnosticConstraintTextSource iSource, ValidatorFilter... iWatchProperties) {
        super(iSource, iWatchProperties);
    }

    public MultiObjectValidater(ValidatorFilter... iWatchProperties) {
        super(null, iWatchProperties);
    }

    public abstract void runValidation(Object iAttachedObject, String iProperty);

    public abstract void runAllValidation();

}
