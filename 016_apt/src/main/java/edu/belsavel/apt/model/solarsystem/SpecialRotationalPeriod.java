/*
 * Two rules for turning an orbital period into a rotational period: NONE always answers null, and
 * SAME returns the given orbital period unchanged, null included.
 */
package edu.belsavel.apt.model.solarsystem;

/**
 * Provides special-case rotational periods for some solar system
 * targets.
 */
public enum SpecialRotationalPeriod {
    
    NONE() {
        @Override
        public Double rotationalPeriod(Double iOrbitalPeriod) {
            return null;
        }
    },
    
    SAME() {
        @Override
        public Double rotationalPeriod(Double iOrbitalPeriod) {
            return iOrbitalPeriod;
        }
    };
    
    public abstract Double rotationalPeriod(Double iOrbitalPeriod);

}
