/*
 * Marks an HST angular-separation window as a default window with its own type name and a
 * prop-file form under "DEF_SEP OF". Its first object can be repointed at a new target after
 * cloning.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public final class HstDefaultAngularSeparationWindow extends HstAngularSeparationWindow {
    public HstDefaultAngularSeparationWindow () {
        // Implicitly runs the parent no-argument constructor, so the instance starts with Earth
        // and the observer validator.
        Cosi.completeInitialization(this, HstDefaultAngularSeparationWindow.class);
    }

    public HstDefaultAngularSeparationWindow(String iObject1, String iObject2, String iObserver, String iCondition, String iAngle) { 
       super(iObject1, iObject2, iObserver, iCondition, iAngle);
        Cosi.completeInitialization(this, HstDefaultAngularSeparationWindow.class);
    }

    public HstDefaultAngularSeparationWindow(SolarSystemTarget iObject1, String iObject2, String iObserver, String iCondition, String iAngle) {
       super(iObject1, iObject2, iObserver, iCondition, iAngle);
        Cosi.completeInitialization(this, HstDefaultAngularSeparationWindow.class);
    }

    @Override
    public String getType() {
        return "DefaultAngularSeparation";
    }
    
    @Override
    public String getFormattedString(boolean iReturnNumbersAsStrings, boolean iWriteForPropFile) {
        // When iWriteForPropFile is true this returns the "DEF_SEP OF" text; when it is false it
        // falls back to the inherited "SEP OF" form.
        return iWriteForPropFile ? getPropFileString(iReturnNumbersAsStrings) : getFormattedString(iReturnNumbersAsStrings);
    }

    public String getPropFileString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("DEF_SEP OF", iReturnNumbersAsStrings);
    }

    public SolarSystemTarget getObject1AsTarget() {
        // Returns null when the first object holds a plain name string or anything else that is
        // not a SolarSystemTarget.
        if(fObject1.get() instanceof SolarSystemTarget) {
            return (SolarSystemTarget)fObject1.get();
        }
        return null;
    }

    @Override
    public boolean isDefaultWindow() { return true; }


    @Override
    public void updateAfterCloning(SolarSystemTarget iNewTarget) {
        // Repoints the first object at the cloned target so the copy refers to it and not to the
        // original.
        this.fObject1.set(iNewTarget);
    }
}
