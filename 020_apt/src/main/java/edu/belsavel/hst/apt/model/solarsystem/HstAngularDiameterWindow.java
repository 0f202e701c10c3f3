/*
 * Ties the generic angular-diameter window to the HST condition list and standard target set, and
 * emits it under the "SIZE" command keyword.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularDiameterWindow;

import java.util.Collection;

public final class HstAngularDiameterWindow extends AngularDiameterWindow {

    public HstAngularDiameterWindow() {
        // The no-argument form still supplies the HST condition list so the window can only offer
        // those conditions.
        super(HstSolarSystemConstants.CONDITIONS);
        Cosi.completeInitialization(this, HstAngularDiameterWindow.class);
    }

    public HstAngularDiameterWindow( String iObject, String iCondition, String iAngle) {
        super(iObject, iCondition, iAngle, HstSolarSystemConstants.CONDITIONS);
        Cosi.completeInitialization(this, AngularDiameterWindow.class);
    }


    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        // Only the keyword is chosen here; getFormattedCommand in the base class builds the rest
        // of the text from the window's fields.
        return getFormattedCommand("SIZE", iReturnNumbersAsStrings);
    }

    /**
     * Returns the standard HST solar system targets.
     *
     * @return A Collection of SolarSystemTargetsChoice objects
     */
    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        // Hands back the shared static collection itself rather than a copy.
        return HstSolarSystemConstants.fStdTargets;
    }
}
