/*
 * Defines the HST radial velocity window, which passes the HST condition list GT, LT, MIN and MAX
 * to its parent, renders itself through the R_VEL command keyword, and offers the shared HST
 * standard targets.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RadialVelocityWindow;

import java.util.Collection;

public final class HstRadialVelocityWindow extends RadialVelocityWindow {

    public HstRadialVelocityWindow() {
        super(HstSolarSystemConstants.CONDITIONS);
        Cosi.completeInitialization(this, HstRadialVelocityWindow.class);
    }

    public HstRadialVelocityWindow(String iObject1, String iObject2,
                                   String iCondition, String iVelocity) {
        super(iObject1, iObject2, iCondition, iVelocity, HstSolarSystemConstants.CONDITIONS);
        Cosi.completeInitialization(this, HstRadialVelocityWindow.class);
    }

    /**
     * Only the keyword is chosen here; getFormattedCommand builds the rest, and the flag is passed
     * through unchanged.
     */
    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("R_VEL", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }

}
