package edu.belsavel.apt.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Repeat, row and column counts the user leaves unset or out of range still give usable counts. */
class ValidatingTest {

    @Test
    void unsetOrNonPositiveCountsBecomeOneAndLargeOnesTheMaximum() {
        assertEquals(1, Validating.asNonzeroCount(null));
        assertEquals(1, Validating.asNonzeroCount(0, 250));
        assertEquals(7, Validating.asNonzeroCount(7, 250));
        assertEquals(250, Validating.asNonzeroCount(400, 250));
    }
}
