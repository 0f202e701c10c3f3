/*
 * Defines the HST transit window, formatted with the TRANSIT OF keyword and offering the shared
 * HST standard targets. All three constructors add an HstDefaultObserverCheck validater, and the
 * observer falls back to Earth when missing.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.model.solarsystem.TransitWindow;

import java.util.Collection;

public final class HstTransitWindow extends TransitWindow {

    /**
     * Here the observer is passed on as given, including null, with no Earth default.
     */
    public HstTransitWindow(String iObject1, String iObject2,
                            String iObserver) {
        super(iObject1, iObject2, iObserver);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstTransitWindow.class);
    }

    /**
     * A null observer is replaced by LVL1_STD_TARGET.EARTH.name(), matching the no-argument
     * constructor.
     */
    public HstTransitWindow(String iObserver) {
        super((iObserver == null) ? SolarSystemConstants.LVL1_STD_TARGET.EARTH.name() : iObserver);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstTransitWindow.class);
    }

    public HstTransitWindow() {
        this(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
    }


    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("TRANSIT OF", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }
}
