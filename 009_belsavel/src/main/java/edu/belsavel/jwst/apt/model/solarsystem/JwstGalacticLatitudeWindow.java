/*
 * Galactic latitude window tied to the JWST observer and a between condition; it formats its
 * command with the GALACTIC LATITUDE OF keyword and offers the common standard targets.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.GalacticLatitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public class JwstGalacticLatitudeWindow extends GalacticLatitudeWindow {

    public JwstGalacticLatitudeWindow() {
        // Observer and condition are handed to the base constructor here, whereas the eclipse
        // window sets its observer only after construction.
        super("JWST", JwstSolarSystemConstants.CONDITIONS_BETWEEN);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_GALACTIC);
        Cosi.completeInitialization(this, JwstGalacticLatitudeWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("GALACTIC LATITUDE OF ", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }
}
