/*
 * Marks an HST occultation window as a default window with its own type name and a "DEF_OCL"
 * prop-file command, and repoints its first object after cloning.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public class HstDefaultOccultationWindow extends HstOccultationWindow {
    public HstDefaultOccultationWindow () {
        Cosi.completeInitialization(this, HstDefaultOccultationWindow.class);
    }

    public HstDefaultOccultationWindow(SolarSystemTarget iObject1, String iObject2) {
        super(iObject1, iObject2);
        Cosi.completeInitialization(this, HstDefaultOccultationWindow.class);
    }

    @Override
    public String getType() {
        return "DefaultOccultation";
    }

    public String getPropFileString(boolean iReturnNumbersAsStrings) {
        // Only the keyword is supplied here; getFormattedCommand assembles the rest.
        return getFormattedCommand("DEF_OCL", iReturnNumbersAsStrings);
    }

    @Override
    public boolean isDefaultWindow() { return true; }

    @Override
    public void updateAfterCloning(SolarSystemTarget iNewTarget) {
        // Sets the first object to the cloned target so the copy does not refer to the original.
        this.fObject1.set(iNewTarget);
    }

}
