/*
 * Converts short proposal unit symbols into unit names, and those names into upper-case unit
 * tokens. translatePositionUnits expects the names that getPositionUnits returns.
 */
package edu.belsavel.apt;

import edu.belsavel.util.coords.Units;

/**
 * Helpers that translate proposal unit symbols into unit names
 */
public class DocUnits extends Units {
    /**
     * Quote marks must match exactly, while letters match in any case, so "s" gives "Secs".
     * Anything else gives "". A null argument fails both quote tests and then throws in
     * compareToIgnoreCase.
     */
    public static String getPositionUnits(String iPropUnits) {
        String lReturn = "";

        if ("\"".equals(iPropUnits)) {
            lReturn = "Arcsec";
        } else if ("'".equals(iPropUnits)) {
            lReturn = "Arcmin";
        } else if ("S".compareToIgnoreCase(iPropUnits) == 0) {
            lReturn = "Secs";
        } else if ("M".compareToIgnoreCase(iPropUnits) == 0) {
            lReturn = "Mins";
        } else if ("D".compareToIgnoreCase(iPropUnits) == 0) {
            lReturn = "Degrees";
        }
        return lReturn;
    }

    /**
     * Works like getPositionUnits but has no seconds or minutes, so "S" gives "" here.
     */
    public static String getHstAngleUnits(String iPropUnits) {
        String lReturn = "";

        if ("\"".equals(iPropUnits)) {
            lReturn = "Arcsec";
        } else if ("'".equals(iPropUnits)) {
            lReturn = "Arcmin";
        } else if ("D".compareToIgnoreCase(iPropUnits) == 0) {
            lReturn = "Degrees";
        }
        return lReturn;
    }

    public static String translatePositionUnits(String iPositionUnits) {
        // Any name not listed, including the "" the helpers above return, ends as "DEGREE". For
        // example, "'" becomes "Arcmin", which becomes "ARCMIN". A null argument throws on equals.
        String lReturn = "DEGREE"; // Default
        if (iPositionUnits.equals("Arcsec")) {
            lReturn = "ARCSEC";
        } else if (iPositionUnits.equals("Arcmin")) {
            lReturn = "ARCMIN";
        } else if (iPositionUnits.equals("Secs")) {
            lReturn = "SEC";
        } else if (iPositionUnits.equals("Mins")) {
            lReturn = "MIN";
        } else if (iPositionUnits.equals("Degrees")) {
            lReturn = "DEGREE";
        }

        return lReturn;
    }

}
