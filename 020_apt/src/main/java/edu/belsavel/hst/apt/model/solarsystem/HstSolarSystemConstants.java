/*
 * Holds HST choices for solar system windows: the allowed comparison conditions and the standard
 * target collection, which is the inherited fCommonStdTargets.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public class HstSolarSystemConstants extends SolarSystemConstants {
    public static final String[] CONDITIONS = {"GT", "LT", "MIN", "MAX"};
    public static final String[] CONDITIONS_BETWEEN = {"GT", "LT",
            "BETWEEN"};
    public static final Collection<SolarSystemTargetsChoice> fStdTargets = fCommonStdTargets;
}
