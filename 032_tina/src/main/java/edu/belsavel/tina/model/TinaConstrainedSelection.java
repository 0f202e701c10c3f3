package edu.belsavel.tina.model;

/**
 * A field whose value is chosen from a list of legal values; the selection editors work on it.
 *
 * @param <T> the type of the legal values
 */
public interface TinaConstrainedSelection<T> {

    /**
     * @return the current selection.
     */
    T getSelectedValue();

    /**
     * @return the first legal value whose text form matches iString.
     */
    T findFirstMatch(String iString);

    /**
     * @return true when a value that is not among the legal values may be entered.
     */
    boolean getAllowsOther();

    /**
     * @return true when the current value is not one of the legal values.
     */
    boolean isIllegalSelection();

    /**
     * @return the text form of iValue as the selection shows it.
     */
    String valueToString(T iValue);
}
