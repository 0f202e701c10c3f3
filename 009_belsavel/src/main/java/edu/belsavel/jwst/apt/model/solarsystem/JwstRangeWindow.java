/*
 * Defines the JWST distance window between two objects, built from the JWST condition list and
 * formatted under the "DISTANCE" keyword. Both constructors set the same JWST help on the within
 * field and end with the same initialization call, so they stay alike.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RangeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstRangeWindow extends RangeWindow {
    public JwstRangeWindow() {
        super(JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_DIST);

        Cosi.completeInitialization(this, JwstRangeWindow.class);
    }

    /**
     * The two object names, the condition and the distance arrive as strings and go to the
     * superclass unchanged, followed by the JWST condition list.
     */
    public JwstRangeWindow(String iObject1, String iObject2, String iCondition, String iDistance) {
        super(iObject1, iObject2, iCondition, iDistance, JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_DIST);

        Cosi.completeInitialization(this, JwstRangeWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("DISTANCE", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }

}
