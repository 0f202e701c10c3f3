/*
 * Adapts the generic galactic-latitude window to HST by giving
 * HstSolarSystemConstants.CONDITIONS_BETWEEN to both base constructors, formatting commands with
 * the keyword GALACTIC LATITUDE OF, and offering the HST standard target list.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.GalacticLatitudeWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;

import java.util.Collection;

public class HstGalacticLatitudeWindow extends GalacticLatitudeWindow {

    public HstGalacticLatitudeWindow() {
        // The no-argument form supplies only Earth's standard target name and the
        // between-condition constant, and leaves the other settings to the base class.
        super(SolarSystemConstants.LVL1_STD_TARGET.EARTH.name(), HstSolarSystemConstants.CONDITIONS_BETWEEN);
        Cosi.completeInitialization(this, HstGalacticLatitudeWindow.class);
    }

    public HstGalacticLatitudeWindow(String iObject, String iObserver, String iCondition, String iAngle1, String iAngle2) {
        super(iObject, iObserver, iCondition, iAngle1, iAngle2, HstSolarSystemConstants.CONDITIONS_BETWEEN);
        Cosi.completeInitialization(this, HstGalacticLatitudeWindow.class);
    }

    // *****************************************************************************************************
    //
    // METHODS CALLED BY GalacticLatitudeWindow
    // 
    // *****************************************************************************************************

    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        // Unlike the OCC OF and OLG OF keywords in the sibling classes, this keyword ends with a
        // space, and it is passed to the base formatter as is.
        return getFormattedCommand("GALACTIC LATITUDE OF ", iReturnNumbersAsStrings);
    }

    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return HstSolarSystemConstants.fStdTargets;
    }
}
