/*
 * Defines the HST range window: both constructors hand the parent the HST conditions GT, LT, MIN
 * and MAX, the text form uses the RANGE keyword, and standard targets come from
 * HstSolarSystemConstants.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RangeWindow;

import java.util.Collection;

public final class HstRangeWindow extends RangeWindow {

    public HstRangeWindow() {
        super(HstSolarSystemConstants.CONDITIONS);
        Cosi.completeInitialization(this, HstRangeWindow.class);
    }

    public HstRangeWindow(String iObject1, String iObject2, String iCondition, String iDistance) {
        super(iObject1, iObject2, iCondition, iDistance, HstSolarSystemConstants.CONDITIONS);
        Cosi.completeInitialization(this, HstRangeWindow.class);
    }


    /**
     * getFormattedCommand supplies the body of the text; this class only fixes the RANGE keyword.
     */
    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("RANGE", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }
}
