package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * Base of the data volume calculators. A constructor records each problem with its input in
 * error and errorMessage instead of throwing, so that one pass reports every bad input, and
 * calculateDataVolume returns null when error is set.
 */
abstract class BaseDvc {

    protected boolean error = false;
    protected String errorMessage = "";

    /**
     * Copies the list into an Integer array. A null list or a null element sets error; a null
     * list gives null.
     */
    protected Integer[] convertListToInteger(List<Integer> list, String name) {
        if (list == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed(name);
            return null;
        }
        Integer[] array = new Integer[list.size()];
        if (!Utilities.convertToIntegerArray(list, array)) {
            error = true;
            errorMessage += Utilities.listContainsNull(name);
        }
        return array;
    }

    /**
     * Rounds a volume to two decimals (10 kB), half up: 17.568 gives 17.57.
     */
    protected double roundValue(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
