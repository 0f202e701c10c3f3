/*
 * Decimal formats for SQL output that truncate instead of rounding. ARCSEC keeps at most seven
 * decimals and DEGREES at most ten, with at least one each; for example, ARCSEC turns 1.23456789
 * into "1.2345678".
 */
package edu.belsavel.apt.roman.io.sql;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RomanSqlFormat extends DecimalFormat {
    public static final RomanSqlFormat ARCSEC =  new RomanSqlFormat("0.0######");
    public static final RomanSqlFormat DEGREES = new RomanSqlFormat("0.0#########");

    private RomanSqlFormat(String iPattern) {
        super(iPattern);
        // RoundingMode.DOWN drops extra digits toward zero instead of rounding them.
        setRoundingMode(RoundingMode.DOWN);
    }
}
