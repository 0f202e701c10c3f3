/*
 * Defines the HST solar phase window, rendered with the PHASE OF keyword. Every constructor adds
 * an HstDefaultObserverCheck validater, and the observer defaults to Earth when none is given.
 * Standard targets are the shared HST list.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarPhaseWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public final class HstSolarPhaseWindow extends SolarPhaseWindow {

    public HstSolarPhaseWindow(String iObject, String iObserver, String iAngle1, String iAngle2) {
        super(iObject, iObserver, iAngle1, iAngle2);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstSolarPhaseWindow.class);
    }

    /**
     * A null observer becomes LVL1_STD_TARGET.EARTH.name(), so passing null acts like the
     * no-argument constructor.
     */
    public HstSolarPhaseWindow(String iObserver) {
        super((iObserver == null) ? SolarSystemConstants.LVL1_STD_TARGET.EARTH.name() : iObserver);
        addValidater(new HstDefaultObserverCheck());
        Cosi.completeInitialization(this, HstSolarPhaseWindow.class);
    }

    /**
     * Delegates so the validater and Cosi initialization happen once, in the one-argument
     * constructor.
     */
    public HstSolarPhaseWindow() {
        this(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
    }


    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("PHASE OF", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }
}
