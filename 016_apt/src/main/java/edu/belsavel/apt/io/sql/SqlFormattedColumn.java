package edu.belsavel.apt.io.sql;

import java.text.NumberFormat;

/**
 * A column whose numbers are written with a fixed format, such as angles with a set number of
 * digits.
 */
public record SqlFormattedColumn(String name, NumberFormat format) {

    String formatValue(Number iValue) {
        // NumberFormat keeps state, so the shared formats are used one at a time.
        synchronized (format) {
            return format.format(iValue);
        }
    }
}
