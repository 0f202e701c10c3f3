/*
 * Adapts the angular diameter window for JWST. It builds the window with the JWST condition set,
 * attaches help text to the within field, formats the window as an APPARENT DIAMETER command and
 * offers the common standard targets. The help info is set before completeInitialization so that
 * it is in place when initialization finishes.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularDiameterWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstAngularDiameterWindow extends AngularDiameterWindow {

    public JwstAngularDiameterWindow() {
        super(JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_APPDIAM);
        Cosi.completeInitialization(this, JwstAngularDiameterWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("APPARENT DIAMETER", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }

}
