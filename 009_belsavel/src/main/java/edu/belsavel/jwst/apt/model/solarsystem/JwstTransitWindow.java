/*
 * Configures a JWST transit window. Both constructors attach the transit help text and a
 * JwstDefaultObserverCheck validator before completing CoSI initialization. The window formats
 * itself as a "TRANSIT OF" command and offers the shared standard-target list as its choices.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.apt.model.solarsystem.TransitWindow;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstTransitWindow extends TransitWindow {

    public JwstTransitWindow(String iObject1, String iObject2, String iObserver) {
        super(iObject1, iObject2, iObserver);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_TRANSIT);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstTransitWindow.class);
    }

    public JwstTransitWindow() {
        // The no-argument form passes "JWST" to the superclass constructor.
        super("JWST");
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_TRANSIT);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstTransitWindow.class);
    }

    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("TRANSIT OF", iReturnNumbersAsStrings);
    }

    //-------------------------------------------------------------------------------------------------------------
    // Choices:
    //-------------------------------------------------------------------------------------------------------------

    public Collection<SolarSystemTargetsChoice> getStdTargets(){
        // Returns the shared collection from SolarSystemConstants itself, not a per-window copy.
        return SolarSystemConstants.fCommonStdTargets;
    }
}
