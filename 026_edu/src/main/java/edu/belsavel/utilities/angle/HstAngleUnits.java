/*
 * Names the three angle unit strings and lists them in UNITS as degrees, arcminutes, arcseconds.
 */
package edu.belsavel.utilities.angle;

/**
 * 
 * The standard units for angle values.
 * 
 */
public interface HstAngleUnits {
    public static final String DEGREES      = "Degrees";
    public static final String ARCMIN    = "Arcmin";
    public static final String ARCSEC    = "Arcsec";

    public static final String[] UNITS = new String[]{ DEGREES, ARCMIN, ARCSEC };

}
