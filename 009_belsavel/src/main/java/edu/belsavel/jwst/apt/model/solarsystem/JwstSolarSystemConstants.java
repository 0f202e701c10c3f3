package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

/**
 * The conditions the JWST observing windows offer.
 */
public class JwstSolarSystemConstants extends SolarSystemConstants {

    /**
     * Conditions of the range, velocity, separation and diameter windows.
     */
    public static final String[] CONDITIONS = {"GT", "LT", "MIN", "MAX"};

    /**
     * Conditions of the galactic latitude window.
     */
    public static final String[] CONDITIONS_BETWEEN = {"GT", "LT", "BETWEEN"};

}
