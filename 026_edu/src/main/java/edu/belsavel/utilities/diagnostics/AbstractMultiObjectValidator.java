package edu.belsavel.utilities.diagnostics;

import com.google.common.collect.ImmutableList;

/**
 * This DiagnosticSource will only tell its Diagnosables that the filter properties have been changed.
 * In any other cases, please create a generic & separate validation Diagnostic... it will not be handled by this class.
 */
public class AbstractMultiObjectValidator implements DiagnosticSource {

    /**
     * May be null, in which case getText and getExplaination throw IllegalStateException.
     */
    private final DiagnosticConstraintTextSource fIdentifier;

    private final Iterable<ValidatorFilter> fWatchFilters;


    public AbstractMultiObjectValidator(DiagnosticConstraintTextSource iIdentifier, ValidatorFilter... iWatchProperties) {
        fIdentifier = iIdentifier;
        // The filters are copied into an immutable list, so later changes to the varargs array
        // have no effect. A null element throws NullPointerException.
        fWatchFilters = ImmutableList.copyOf(iWatchProperties);
    }
    public AbstractMultiObjectValidator(DiagnosticConstraintTextSource iIdentifier, Iterable<ValidatorFilter> typeSafeConversion) {
        fIdentifier = iIdentifier;
        fWatchFilters = ImmutableList.copyOf(typeSafeConversion);
    }

    protected final String getText(Object... iTextAgs){
        if(fIdentifier == null){
            throw new IllegalStateException("This method can only be called if a TextSource was provided during construction.");
        }
        return getIdentifier().getText(iTextAgs);
    }

    protected final String getExplaination(Object... iTextAgs){
        if(fIdentifier == null){
            throw new IllegalStateException("This method can only be called if a TextSource was provided during construction.");
        }
        return getIdentifier().getExplanation(iTextAgs);
    }

    protected final Iterable<ValidatorFilter> getPropertyChangeFilters(){
        return fWatchFilters;
    }
    


    /** If it finds the property name in iPropertyNames returns true else false. 
     */
    protected boolean watchingProperty(String[] iPropertyNames, String iPropertyName) {
        // Names are compared by reference, not equals. An equal but separately built String never
        // matches. Literals and constants are interned and do match.
        for (int i = 0; i < iPropertyNames.length; i++) {
            // prop names we assume are interned.
            if (iPropertyNames[i] == iPropertyName) {
                return true;
            }
        }
        return false;
    }
    /**
     * Whether this validator should run when given changedObject and, if given, the associated propertyName.
     */
    public boolean shouldRun(Object iChangedObject, String iPropertyName) {
        // Returns true at the first filter whose type is a supertype of the changed object's
        // runtime class and which lists the property. With no filters it returns false. A null
        // iChangedObject throws NullPointerException.
        for (ValidatorFilter lFilter : getPropertyChangeFilters()) {
            Class<?> lClass = lFilter.getTypeToListenTo();
            String[] lProperties = lFilter.getPropertiesToListenTo();
            if (lClass.isAssignableFrom(iChangedObject.getClass()) && watchingProperty(lProperties, iPropertyName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This source keeps no record of its diagnostics, so add and remove notifications are ignored.
     * The method is final so subclasses cannot hook it.
     */
    @Override
    public final void diagnosticAdded(Object iDiagKey, Diagnostic iDiagnostic) {
        // Nothing to do.
    }

    @Override
    public final void diagnosticRemoved(Object iDiagKey, Diagnostic iDiagnostic) {
        // Nothing to do.
    }

    @Override
    public final String getDiagnosticSourceName() {
        return "";
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return fIdentifier;
    }

    public static class ValidatorFilter {
        private final Class<?> fClass;
        
        private final String[] fWatchProperties;

        /**
         * This allows shorthand definition of Validator filters without the use of a helper class.
         * It may sometime produce unsafe behavior, but can be used like so:
         * <code>
         * public AdditionalSymbolValidator(DiagnosticConstraintTextSource iIdentifier) {
         *     super(iIdentifier, typeSafeConversion(new Object[][]{
         *             { ObservingConditions.class, new String[]{AdcInstrument.COMMANDED_POSITION} }, 
         *             { FlowPath.class, new String[]{FlowPath.OBJECT_FRACTION} }, 
         *             { ScienceGlint.class, new String[]{GeometricModel.ANGLE_OF_ATTACK, GeometricModel.DISTANCE_SC_ICE_STM} },
         *             { AxisAlignedHexapodParkPosition.class, new String[]{AxisAlignedHexapodParkPosition.HEXAPOD_X} }, 
         *             { GlintMountabilityHexapod.class, new String[] {GlintMountabilityHexapod.HEXAPOD_X, GlintMountabilityHexapod.HEXAPOD_Y} }, 
         *             { InvarPlate.class, new String[]{InvarPlate.OFFSET_X} }, 
         *             }));
         *     }
         * </code>
         */
        public static Iterable<ValidatorFilter> typeSafeConversion(Object[] iObject) {
            ImmutableList.Builder<ValidatorFilter> lBuilder = ImmutableList.builder();
            for (Object lObject : iObject) {
                // Each row must be an Object[] of {Class, String[]}. Any other shape throws
                // ClassCastException or ArrayIndexOutOfBoundsException, and elements after the
                // second are ignored.
                Object[] lObjArray = (Object[]) lObject;
                Class<?> lClass = (Class<?>) lObjArray[0];
                String[] lProperties = (String[]) lObjArray[1];
                lBuilder.add(new ValidatorFilter(lClass, lProperties));
            }
            return lBuilder.build();
        }
        

        /**
         * The properties array is stored and returned as given, so changes made by the caller show
         * through getPropertiesToListenTo.
         */
        public ValidatorFilter(Class iClass, String... iProperties) {
            fClass = iClass;
            fWatchProperties = iProperties;
        }

        /** Return the class we are listening to.
         */
        public Class<?> getTypeToListenTo() {
            return fClass;
        }

        public String[] getPropertiesToListenTo() {
            return fWatchProperties;
        }

    }
}
