package edu.belsavel.utilities;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Helpers that act on a value only when it is present: not null, or not null and not empty.
 */
public final class EmptyUtils {

    private EmptyUtils() {
    }

    /** Hands the value to the action unless it is null. */
    public static <T> void ifNonNull(T iValue, Consumer<? super T> iAction) {
        if (iValue != null) {
            iAction.accept(iValue);
        }
    }

    /** Hands the text to the action unless it is null or empty. */
    public static void ifNonEmpty(String iValue, Consumer<? super String> iAction) {
        if (iValue != null && !iValue.isEmpty()) {
            iAction.accept(iValue);
        }
    }

    /** Hands the collection to the action, e.g. a setter, unless it is null or empty. */
    public static <C extends Collection<?>> void ifNonEmptySet(C iValues, Consumer<? super C> iAction) {
        if (iValues != null && !iValues.isEmpty()) {
            iAction.accept(iValues);
        }
    }

    /** The value mapped by the function, or the fallback when the value is null. */
    public static <T, R> R nonNullElse(T iValue, Function<? super T, ? extends R> iMap, R iElse) {
        return iValue != null ? iMap.apply(iValue) : iElse;
    }

    /** The text, or the fallback when the text is null or empty. */
    public static String nonEmptyElse(String iValue, String iElse) {
        return iValue != null && !iValue.isEmpty() ? iValue : iElse;
    }

    /** True for a number other than zero; null counts as zero. */
    public static boolean isNonZero(Number iValue) {
        return iValue != null && iValue.doubleValue() != 0.0;
    }
}
