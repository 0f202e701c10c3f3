package edu.belsavel.tina.model.fields;

/**
 * Told of every set and text set of a TinaCosiField, before the field handles it.
 *
 * @param <T> the type of the field's value
 */
public interface ValueListener<T> {

    /**
     * The listener that ignores everything; the field's default.
     */
    ValueListener<Object> NULL_VALUE_LISTENER = new ValueListener<Object>() {
        @Override
        public void setCalled(Object iValue) {
        }

        @Override
        public void setFromStringCalled(String iValue) {
        }
    };

    void setCalled(T iValue);

    void setFromStringCalled(String iValue);
}
