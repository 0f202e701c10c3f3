/*
 * Orbital longitude window for JWST. Both constructors attach orbital longitude help text to the
 * within flag, add a JwstDefaultObserverCheck validater and then complete initialization. The
 * command is formatted with the ORBITAL LONGITUDE OF keyword, and the choice of objects is the
 * common standard target set.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OrbitalLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstOrbitalLongitudeWindow extends OrbitalLongitudeWindow {

    public JwstOrbitalLongitudeWindow() {
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ORBLONG);
        //if observer is missing then set to JWST
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstOrbitalLongitudeWindow.class);
    }

    /**
     * Passes two object names and two angle strings straight to the base constructor; unlike the
     * occultation window, no observer is given here.
     */
    public JwstOrbitalLongitudeWindow(String iObject1, String iObject2, String iAngle1, String iAngle2) {
        super(iObject1, iObject2, iAngle1, iAngle2);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ORBLONG);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstOrbitalLongitudeWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("ORBITAL LONGITUDE OF", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }
}
