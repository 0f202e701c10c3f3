/*
 * Adapts the generic orbital longitude window to HST. Both constructors add an
 * HstDefaultObserverCheck validator before finishing initialization. Commands use the keyword OLG
 * OF, standard targets come from the HST constants, and the class is final.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OrbitalLongitudeWindow;

import java.util.Collection;

public final class HstOrbitalLongitudeWindow extends OrbitalLongitudeWindow {

    public HstOrbitalLongitudeWindow() {
        super();
        // Added before completeInitialization, as in the other constructor and in the occultation
        // window, so the check is present when initialization completes.
        addValidater(new HstDefaultObserverCheck());

        Cosi.completeInitialization(this, OrbitalLongitudeWindow.class);
    }

    public HstOrbitalLongitudeWindow(String iObject1, String iObject2, String iAngle1, String iAngle2) {
        super(iObject1, iObject2, iAngle1, iAngle2);
        addValidater(new HstDefaultObserverCheck());
                
        Cosi.completeInitialization(this, OrbitalLongitudeWindow.class);
    }


    // *******************************************************************************
    //
    // METHODS CALLED BY OrbitalLongitudeWindow
    // 
    // *******************************************************************************

    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        // Delegates to the base formatter with the keyword OLG OF and passes the boolean through
        // unchanged.
        return getFormattedCommand("OLG OF", iReturnNumbersAsStrings);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }

}
