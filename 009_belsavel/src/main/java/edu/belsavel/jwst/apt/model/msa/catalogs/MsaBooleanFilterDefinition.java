/*
 * Defines a filter on a yes/no property of an MsaSource, holding a function that reads that
 * property, a display name and an Include/Exclude flag. createFilter copies the current values
 * into an immutable record that keeps a source only when the function's result equals the flag. A
 * form builder, registered once when the class loads, shows the name as a label followed by the
 * flag's editor.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;

import java.util.function.Function;

public class MsaBooleanFilterDefinition extends MsaFilterDefinition {

    private final static String VALUE = "Value";

    /**
     * Starts as true, shown as "Include", and the constructor sets it true again.
     */
    private final CosiBooleanField fValue = new CosiBooleanField(this, VALUE, true);   // Default True
    private String fAttributeName;

    private final Function<MsaSource, Boolean> fFunction;

    public MsaBooleanFilterDefinition(Function<MsaSource, Boolean> iFunction, String iAttributeName) {
        fFunction = iFunction;
        fAttributeName = iAttributeName;
        fValue.set(true);
        fValue.setTrueWord("Include");
        fValue.setFalseWord("Exclude");
        addProperty(fValue);
    }

    static {
        FormFactory.registerFormBuilder(MsaBooleanFilterDefinition.class, new MsaBooleanFilterDefinitionFormBuilder());
    }

    public String getAttributeName() {
        return fAttributeName;
    }

    public void setAttributeName(String iName) {
        fAttributeName = iName;
    }

    public Boolean getValue() {
        return fValue.get();
    }

    public void setValue(boolean iValue) {
        fValue.set(iValue);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public MsaSourceFilter createFilter() {
        // The filter captures the flag as it is now, so later calls to setValue do not change
        // filters already created.
        return new MsaBooleanFilter(fFunction, getAttributeName(), getValue());
    }

    /**
     * For example, name "Open" with flag false gives "Include If Not Open", and with true gives
     * "Include If Open".
     */
    private static String getDescription(String iName, boolean iFilter) {
        return "Include" + (iFilter ? " If " : " If Not ") + iName;
    }

    @Override
    public String toString() {
        return getDescription(getAttributeName(), getValue());
    }

    public static record MsaBooleanFilter(Function<MsaSource, Boolean> function, String name, boolean value) implements MsaSourceFilter {

        @Override
        public boolean apply(MsaSource input) {
            // The function's Boolean result is unboxed for the comparison, so a null result throws
            // NullPointerException.
            return function.apply(input) == value;
        }

        @Override
        public String getDescription() {
            return MsaBooleanFilterDefinition.getDescription(name, value);
        }

        @Override
        public Class<? extends MsaSourceFilterDefinition> getDefinitionClass() {
            return MsaBooleanFilterDefinition.class;
        }

    }

    private static class MsaBooleanFilterDefinitionFormBuilder extends JwstFormBuilder<MsaBooleanFilterDefinition> {

        @Override
        protected void appendEditors() {
            appendFieldLabel(getFormModel().getAttributeName());
            appendFieldEditor(VALUE, -1000);
        }

    }

}
