/*
 * Treats an observer as the HST default only when it is the Earth or HUBBLE standard-target name.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.model.solarsystem.DefaultObserverCheck;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

public class HstDefaultObserverCheck extends DefaultObserverCheck{

    public HstDefaultObserverCheck() {
        super("HST");
    }

    @Override
    public boolean isDefault(String iObserver) {
        // A null observer throws a NullPointerException with this message instead of returning
        // false.
        Preconditions.checkNotNull(iObserver, "Observer must exist.");
        return (iObserver.equals(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name())) ||
                (iObserver.equals(SolarSystemConstants.EARTH_STD_TARGET.HUBBLE.name()));
    }
}
