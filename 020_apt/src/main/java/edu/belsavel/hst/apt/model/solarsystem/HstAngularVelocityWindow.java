/*
 * Specializes the angular-velocity window for HST with the HST condition list and an HST observer
 * validator, and emits it under the "ANGULAR_RATE" keyword.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public final class HstAngularVelocityWindow extends AngularVelocityWindow {
    public HstAngularVelocityWindow(String iObject1, String iObject2, String iObserver, String iCondition, String iVelocity) {
		super(iObject1, iObject2, iObserver, iCondition, iVelocity, HstSolarSystemConstants.CONDITIONS);
        // Both constructors register the observer check, so each instance validates its observer
        // the same way.
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstAngularVelocityWindow.class);
	}

	public HstAngularVelocityWindow() {
		// The default instance starts from Earth, given as its enum name string.
		super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(), HstSolarSystemConstants.CONDITIONS);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstAngularVelocityWindow.class);
	}

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("ANGULAR_RATE", iReturnNumbersAsStrings);
    }

    /**
     * Returns the standard HST solar system targets.
     *
     * @return A Collection of SolarSystemTargetsChoice objects
     */
    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Returns the shared static collection directly rather than a copy.
        return HstSolarSystemConstants.fStdTargets;
    }
}
