/*
 * Adapts the central meridian longitude window for JWST. One constructor takes an object, an
 * observer and two angles, and the other defaults the observer to "JWST". Both set the within
 * field's help text, add a JwstDefaultObserverCheck validator and call completeInitialization
 * last. The window formats as a CENTRAL MERIDIAN LONGITUDE OF command over the common standard
 * targets.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.CentralMeridianLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public final class JwstCentralMeridianLongitudeWindow extends CentralMeridianLongitudeWindow {

    public JwstCentralMeridianLongitudeWindow(String iObject, String iObserver, String iAngle1, String iAngle2) {
        super(iObject, iObserver, iAngle1, iAngle2);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_CML);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstCentralMeridianLongitudeWindow.class);
    }

    public JwstCentralMeridianLongitudeWindow() {
        // Only the observer is given; the object and both angles keep the base class's defaults.
        super("JWST");
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_CML);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstCentralMeridianLongitudeWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("CENTRAL MERIDIAN LONGITUDE OF", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }

}
