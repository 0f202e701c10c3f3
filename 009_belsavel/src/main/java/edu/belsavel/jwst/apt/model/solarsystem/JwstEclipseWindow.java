/*
 * Eclipse window for JWST: both constructors attach eclipse help text to the within flag and set
 * the observer to JWST before completing initialization. The window formats its command with the
 * ECLIPSE keyword and offers the common standard targets.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public class JwstEclipseWindow extends EclipseWindow {


    public JwstEclipseWindow() {
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ECLIPSE);
        // Set in both constructors after the base constructor has run, so the observer ends up as
        // JWST whatever the base constructor chose.
        setObserverFromString("JWST");
        Cosi.completeInitialization(this, JwstEclipseWindow.class);
    }

    public JwstEclipseWindow(String iType, SolarSystemTarget iTarget, String iObject) {
        super(iType, iTarget, iObject);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ECLIPSE);
        setObserverFromString("JWST");
        Cosi.completeInitialization(this, JwstEclipseWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("ECLIPSE", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }
}
