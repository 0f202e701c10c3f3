package edu.belsavel.apt.io;

public interface ColumnDataType<T> {
    String nameForUser();
    void validateColumns(ColumnatedDataImporter<?> iImporter);
    boolean matches(DataColumn iColumn);
    /**
     * Throws IllegalArgumentException when the text cannot be read as this type; validation relies
     * on that exception type.
     */
    T parse(DataColumn iColumn, String iToParse) throws IllegalArgumentException;
    /**
     * Specifies if the same value is allowed to exist in multiple cells of a column.
     * <p>
     * Most things inherently allow duplicates, but some things like IDs that must be unique don't.
     */
    default boolean allowsDuplicates() {
        return true;
    }
    /**
     * When false, a cell that parses to null is reported as empty data with an error.
     */
    default boolean allowsEmpty() {
        return true;
    }

    /**
     * Checks whether a parsed value meets the requirements of this column type.
     * @param iValue The result of parsing a cell of the column.
     * @return True if the value is acceptable.
     */
    default boolean isValid(T iValue) {
        return true;
    }
    /**
     *
     * @return The reason the column data has the requirement it does. If it must be, say, between 0 and 1, return that
     *         to display to the user.
     */
    default String isValidDescription() {
        // Shown as the warning text when isValid fails, so override it together with isValid.
        return "";
    }
}
