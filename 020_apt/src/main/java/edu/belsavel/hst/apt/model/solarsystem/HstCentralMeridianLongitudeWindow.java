/*
 * Specializes the central-meridian-longitude window for HST by adding the HST observer validator
 * and emitting "CML OF". Unlike its sibling windows, neither constructor passes the HST condition
 * list.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.CentralMeridianLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public final class HstCentralMeridianLongitudeWindow extends CentralMeridianLongitudeWindow {
    public HstCentralMeridianLongitudeWindow(String iObject, String iObserver, String iAngle1, String iAngle2 ) {
        super(iObject, iObserver, iAngle1, iAngle2);
        // Both constructors add this validator before Cosi initialization completes.
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstCentralMeridianLongitudeWindow.class);
    }

    public HstCentralMeridianLongitudeWindow() {
        // The default instance starts from Earth, passed as its enum name string.
        super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstCentralMeridianLongitudeWindow.class);
    }

    
    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        // Only the keyword differs here; getFormattedCommand builds the rest from the fields.
        return getFormattedCommand("CML OF", iReturnNumbersAsStrings);
    }

    /**
     * Returns the standard HST solar system targets.
     *
     * @return A Collection of SolarSystemTargetsChoice objects
     */
    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Returns the shared static collection itself.
        return HstSolarSystemConstants.fStdTargets;
    }
}
