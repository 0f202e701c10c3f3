/*
 * Keeps a lazily built table of orbital and rotational periods for named solar-system targets and
 * derives simulation step sizes from it. On first use initialize copies every constant of the
 * SolarSystemConstants target enums into one map keyed by the constant name. The private _stepsize
 * turns one object's period into a step, and stepsize takes the smallest step over a list of
 * objects and scales it by a fudge factor. A null period or an unknown name anywhere propagates as
 * a null result rather than an exception.
 */
package edu.belsavel.apt.mossclient;

import com.google.common.collect.Maps;

import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.utilities.BigMath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodTable
{
    public enum PeriodType {ROTATION, ORBITAL, BOTH};

    /**
     * Filled on demand; while it is empty every lookup calls initialize again.
     */
    private static Map<String, ObjectPeriods> sPeriods = new HashMap<>();

    /**
     * Returns a new HashMap, so callers can add or remove entries without touching the table,
     * though the ObjectPeriods values are shared.
     */
    static Map<String, ObjectPeriods> getPeriods() {
        if (sPeriods.isEmpty())
            initialize();

        return Maps.newHashMap(sPeriods);
    }

    private static void initialize() {
        // The enums are loaded in a fixed order and put replaces existing keys, so if two enums
        // share a constant name the later loop's periods win, with LVL1 last.
        sPeriods.clear();

        for (SolarSystemConstants.JUPITER_STD_TARGET lSource : SolarSystemConstants.JUPITER_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }

        for (SolarSystemConstants.SATURN_STD_TARGET lSource : SolarSystemConstants.SATURN_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }

        for (SolarSystemConstants.URANUS_STD_TARGET lSource : SolarSystemConstants.URANUS_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }

        for (SolarSystemConstants.NEPTUNE_STD_TARGET lSource : SolarSystemConstants.NEPTUNE_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }

        for (SolarSystemConstants.PLUTO_STD_TARGET lSource : SolarSystemConstants.PLUTO_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }

        for (SolarSystemConstants.MARS_STD_TARGET lSource : SolarSystemConstants.MARS_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }

        for (SolarSystemConstants.EARTH_STD_TARGET lSource : SolarSystemConstants.EARTH_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }

        for (SolarSystemConstants.HAUMEA_STD_TARGET lSource : SolarSystemConstants.HAUMEA_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }

        for (SolarSystemConstants.ERIS_STD_TARGET lSource : SolarSystemConstants.ERIS_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }

        for (SolarSystemConstants.LVL1_STD_TARGET lSource : SolarSystemConstants.LVL1_STD_TARGET.values()) {
            sPeriods.put(lSource.name(), new ObjectPeriods(lSource.getOrbitalPeriod(), lSource.getRotationalPeriod()));
        }
    }

    /**
     * Null-propagating minimum: returns null if either side is null, which is how one unknown
     * period makes a whole step-size result null.
     */
    private static Double min(Double iA, Double iB) {
        if (iA == null || iB == null) {
            return null;
        }
        return Math.min(iA.doubleValue(), iB.doubleValue());
    }

    static class ObjectPeriods {
        public final Double orbital;
        public final Double rotational;

        public ObjectPeriods(Double iOrbit, Double iRotation) {
            orbital = iOrbit;
            rotational = iRotation;
        }

        /**
         * BOTH picks the shorter period and yields null unless both are known; a null argument
         * makes the switch throw NullPointerException before reaching default.
         */
        public Double get(PeriodType iWhich) {
            switch (iWhich) {
                case ROTATION:   return rotational;
                case ORBITAL:    return orbital;
                case BOTH:       return min(orbital, rotational);
                default:         throw new IllegalArgumentException("Couldn't understand: " + iWhich);
            }
        }
    }

    /**
     * Return the step size (0.2 * the requested period) for this object,
     * or null if the object or its period is unknown.
     */
    private static Double _stepsize(String iObject, PeriodType iWhich) {
        if (sPeriods.isEmpty())
            initialize();

        ObjectPeriods lPeriods = sPeriods.get(iObject);

        if (lPeriods == null || lPeriods.get(iWhich) == null) {
            return null;
        }
        return BigMath.multiply(.20, lPeriods.get(iWhich));
    }

    /**
     * The running minimum starts at Double.MAX_VALUE so the first real step replaces it, and an
     * empty list returns MAX_VALUE scaled by the fudge; once any object yields null the minimum
     * stays null. Example with ROTATION and fudge 1.5: A's rotation 10 gives 2.0, B's orbit 5
     * gives 1.0, minimum 1.0, result 1.5.
     */
    protected static Double stepsize(List<String> iObjects, PeriodType iPeriodType, double iFudge) {
        Double lStepsize = Double.MAX_VALUE;

        for (String lObject : iObjects) {
            Double lStepsize2 = _stepsize(lObject, iPeriodType);
            lStepsize = min(lStepsize, lStepsize2);
            // Objects after the first use the orbital period unless BOTH was requested
            if (iPeriodType != PeriodType.BOTH) {
                // Only the first object is measured with the requested period type; the parameter
                // itself is reassigned so later iterations see ORBITAL.
                iPeriodType = PeriodType.ORBITAL;
            }
        }

        return (lStepsize == null) ? null : BigMath.multiply(lStepsize, iFudge);
    }
}
