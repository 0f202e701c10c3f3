/*
 * Defines the JWST radial-velocity window. It builds its base window from the JWST condition list,
 * gives its within field JWST help, and formats itself under the "RADIAL VELOCITY" keyword.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.RadialVelocityWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

/**
 * <p>Title: JwstRadialVelocityWindow</p>
 * <p>Description: The JWST extension to RadialVelocityWindow</p>
 */
public final class JwstRadialVelocityWindow extends RadialVelocityWindow {
    public JwstRadialVelocityWindow() {
        super(JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_RADVEL);

        // Initialization is completed last, once the help info is set.
        Cosi.completeInitialization(this, JwstRadialVelocityWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("RADIAL VELOCITY", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Returns the shared common target collection itself, not a copy.
        return SolarSystemConstants.fCommonStdTargets;
    }
}
