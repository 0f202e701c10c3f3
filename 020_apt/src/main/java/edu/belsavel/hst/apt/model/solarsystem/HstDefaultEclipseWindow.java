/*
 * Marks an HST eclipse window as a default window with its own type name and a prop-file form
 * under "DEF_ECL". Its first object can be repointed at a new target after cloning.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public class HstDefaultEclipseWindow extends HstEclipseWindow {
    public HstDefaultEclipseWindow() {
        Cosi.completeInitialization(this, HstDefaultEclipseWindow.class);
    }

    public HstDefaultEclipseWindow(String iType, String iObject1, String iObject2) {
        super(iType, iObject1, iObject2);
        Cosi.completeInitialization(this, HstEclipseWindow.class);
    }

    public HstDefaultEclipseWindow(String iType, SolarSystemTarget iTarget, String iObject) {
        super(iType, iTarget, iObject);
        Cosi.completeInitialization(this, HstDefaultEclipseWindow.class);
    }

    @Override
    public String getType() {
        return "DefaultEclipse";
    }

    @Override
    public String getFormattedString(boolean iReturnNumbersAsStrings, boolean iWriteForPropFile) {
        // A true iWriteForPropFile gives the "DEF_ECL" text; false defers to the one-argument
        // getFormattedString of the parent.
        return iWriteForPropFile ? getPropFileString(iReturnNumbersAsStrings) : getFormattedString(iReturnNumbersAsStrings);
    }

    public String getPropFileString(boolean iReturnNumbersAsStrings) {
        // Only the keyword is chosen here; getFormattedCommand builds the rest from the fields.
        return getFormattedCommand("DEF_ECL", iReturnNumbersAsStrings);
    }

    @Override
    public boolean isDefaultWindow() { return true; }

    @Override
    public void updateAfterCloning(SolarSystemTarget iNewTarget) {
        // Repoints the first object at the cloned target.
        this.fObject1.set(iNewTarget);
    }
}
