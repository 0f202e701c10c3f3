/*
 * Specializes the angular-separation window for HST: every constructor passes the HST condition
 * list, and each one registers an HstDefaultObserverCheck validator before finishing Cosi
 * initialization. The window is written out with the "SEP OF" keyword and draws its standard
 * targets from the shared HST collection.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public class HstAngularSeparationWindow extends AngularSeparationWindow {
    public HstAngularSeparationWindow (String iObject1, String iObject2, String iObserver, String iCondition, String iAngle) {
        super(iObject1, iObject2, iObserver, iCondition, iAngle, HstSolarSystemConstants.CONDITIONS);
        // Every constructor adds this validator, so each instance checks its observer against the
        // HST default names.
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstAngularSeparationWindow.class);
    }

    public HstAngularSeparationWindow() {
        // The no-argument form starts with Earth, passed as its enum name string.
        super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(), HstSolarSystemConstants.CONDITIONS);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstAngularSeparationWindow.class);
    }

    public HstAngularSeparationWindow(SolarSystemTarget iObject1, String iObject2, String iObserver, String iCondition, String iAngle) {
        super(iObject1, iObject2, iObserver, iCondition, iAngle, HstSolarSystemConstants.CONDITIONS);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstAngularSeparationWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        // HstDefaultAngularSeparationWindow reuses this method when it is not writing for the prop
        // file.
        return getFormattedCommand("SEP OF", iReturnNumbersAsStrings);
    }

    /**
     * Returns the standard HST solar system targets.
     *
     * @return A Collection of SolarSystemTargetsChoice objects
     */
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Returns the shared static collection itself, not a copy.
        return HstSolarSystemConstants.fStdTargets;
    }
}
