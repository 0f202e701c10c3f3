/*
 * Adapts the generic occultation window to HST. Each of the three constructors adds an
 * HstDefaultObserverCheck validator and then completes initialization. Commands are formatted with
 * the keyword OCC OF, and standard target choices come from the HST constants.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public class HstOccultationWindow extends OccultationWindow {

    public HstOccultationWindow(String iObject1, String iObject2, String iObserver) {
        super(iObject1, iObject2, iObserver);
        // Added before completeInitialization in every constructor, so the check is present once
        // initialization completes.
        addValidater(new HstDefaultObserverCheck());

        Cosi.completeInitialization(this, HstOccultationWindow.class);
    }

    public HstOccultationWindow(SolarSystemTarget iObject1, String iObject2) {
        // Fixes the observer argument to Earth's standard target name, whereas the three-string
        // constructor lets the caller choose it.
        super(iObject1, iObject2, SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
        addValidater(new HstDefaultObserverCheck());

        Cosi.completeInitialization(this, HstOccultationWindow.class);
    }

    public HstOccultationWindow() {
        // The no-argument form, which the container's creation action uses, passes only Earth's
        // standard target name to the base class.
        super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name());
        addValidater(new HstDefaultObserverCheck());

        Cosi.completeInitialization(this, HstOccultationWindow.class);
    }

    // *******************************************************************************
    //
    // METHODS CALLED BY OccultationWindow
    // 
    // *******************************************************************************

    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("OCC OF", iReturnNumbersAsStrings);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }
}
