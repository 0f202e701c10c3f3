/*
 * Defines the JWST solar-phase window, formatted under the "SOLAR PHASE OF" keyword and offering
 * the common standard targets. Unlike the other JWST windows, it does not pass the JWST condition
 * list. Each constructor instead adds a JWST default-observer check as a validator before
 * completing initialization.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarPhaseWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstSolarPhaseWindow extends SolarPhaseWindow {

    public JwstSolarPhaseWindow(String iObject, String iObserver, String iAngle1, String iAngle2) {
        super(iObject, iObserver, iAngle1, iAngle2);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SPHASE);

        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this, JwstSolarPhaseWindow.class);
    }

    /**
     * The no-argument form passes the string "JWST" to the superclass in place of the four
     * explicit values.
     */
    public JwstSolarPhaseWindow() {
        super("JWST");
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SPHASE);

        addValidater(new JwstDefaultObserverCheck());

        Cosi.completeInitialization(this, JwstSolarPhaseWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("SOLAR PHASE OF", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }


}
