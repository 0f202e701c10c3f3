package edu.belsavel.jwst.apt.io.sql;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class JwstSqlFormat extends DecimalFormat {

    // Formats for fields which contain angles in arcseconds
    public static final JwstSqlFormat ARCSEC = new JwstSqlFormat("#.#######");

    // Formats for fields which contain angles in degrees
    public static final JwstSqlFormat DEGREES = new JwstSqlFormat("#.###########");

    /**
     * This class provides the floating point formats used in the database.
     */
    private JwstSqlFormat(String iPattern) {
        super(iPattern);
        // Truncates toward zero instead of rounding: ARCSEC writes 1.23456789 as 1.2345678.
        setRoundingMode(RoundingMode.DOWN);
    }
}
