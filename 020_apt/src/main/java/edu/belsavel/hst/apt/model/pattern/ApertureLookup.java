/*
 * Maps an aperture to four display values (X skew, Y skew, row overlap and column overlap) through
 * a static table of four entries filled once at class load. Each getter turns the aperture into a
 * key with resolveKey, looks it up, and returns the matching public default when there is no entry
 * or any step throws.
 */
package edu.belsavel.hst.apt.model.pattern;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.util.HashMap;

/**
 * This is a static lookup for apertures that have either case-specific display offsets or
 * custom overlap parameters set.  **/


public class ApertureLookup {
    /**
     * These defaults are public and not final, so reassigning them changes what every getter
     * returns for unlisted apertures.
     */
    public static double defaultSkewX = 0;
    public static double defaultSkewY = 0;
    public static double defaultRowOverlap = 10;
    public static double defaultColOverlap = 10;

    private static HashMap<String, ApertureLookup> apertureMap = new HashMap<String, ApertureLookup>();

    private static final String ACS_WFC = "ACS/WFC";
    private static final String ACS_SBC = "ACS/SBC";
    private static final String WFC3_IR = "WFC3/IR";
    private static final String WFC3_UVIS = "WFC3/UVIS";

    static {
        // Arguments run skew X, skew Y, row overlap, column overlap, so ACS/WFC gets skew (0.5,
        // -4) and overlaps of 15 and 10.
        apertureMap.put(ACS_WFC, new ApertureLookup(0.5, -4, 15, 10));
        apertureMap.put(ACS_SBC, new ApertureLookup(0.5, -6, 20, 10));
        apertureMap.put(WFC3_IR, new ApertureLookup(0, 0, 10, 10));
        apertureMap.put(WFC3_UVIS, new ApertureLookup(0, -4, 15, 10));
    }

    private double skewX;
    private double skewY;
    private double rowOverlap;
    private double colOverlap;

    private ApertureLookup(double iSkewX, double iSkewY, double iRowOvlp, double iColOvlp) {
        this.skewX = iSkewX;
        this.skewY = iSkewY;
        this.rowOverlap = iRowOvlp;
        this.colOverlap = iColOvlp;
    }

    public static double getSkewX(ApertureIF iAperture) {
        try {
            // An unlisted key makes get return null and the field access throw, and the catch
            // turns that into the default; a null aperture ends the same way.
            return apertureMap.get(resolveKey(iAperture)).skewX;
        } catch (Exception ex) {
            return defaultSkewX;
        }
    }

    public static double getSkewY(ApertureIF iAperture) {
        try {
            return apertureMap.get(resolveKey(iAperture)).skewY;
        } catch (Exception ex) {
            return defaultSkewY;
        }
    }

    public static double getRowOverlap(ApertureIF iAperture) {
        try {
            return apertureMap.get(resolveKey(iAperture)).rowOverlap;
        } catch (Exception ex) {
            return defaultRowOverlap;
        }
    }

    public static double getColumnOverlap(ApertureIF iAperture) {
        try {
            return apertureMap.get(resolveKey(iAperture)).colOverlap;
        } catch (Exception ex) {
            return defaultColOverlap;
        }
    }

    /**
     * ACS types starting "WFC" or "SBC" and WFC3 types starting "IR" or "UVIS" collapse onto one
     * key each, so their subtypes share settings; any other case yields group + "/" + type, such
     * as "X/Y", which has no entry.
     */
    private static String resolveKey(ApertureIF iAperture) {
        if ("ACS".equals(iAperture.getGroup())) {
            if (iAperture.getType().startsWith("WFC")) {
                return ACS_WFC;
            } else if (iAperture.getType().startsWith("SBC")) {
                return ACS_SBC;
            }
        }
        if ("WFC3".equals(iAperture.getGroup())) {
            if (iAperture.getType().startsWith("IR")) {
                return WFC3_IR;
            } else if (iAperture.getType().startsWith("UVIS")) {
                return WFC3_UVIS;
            }
        }
        return iAperture.getGroup() + "/" + iAperture.getType();
    }
}
