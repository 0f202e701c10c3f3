/*
 * Builds the command text for a central meridian longitude window of one object seen from an
 * observer. Both constructors pass their arguments to SolarPhaseWindow and then finish Cosi setup
 * for this class. getFormattedCommand turns the object, observer and two angles into text, putting
 * a placeholder in place of any unset value.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;

/**
 * Models central meridian longitude windows.
 */
public abstract class CentralMeridianLongitudeWindow extends SolarPhaseWindow {

    public CentralMeridianLongitudeWindow(String iObject,
            String iObserver,
            String iAngle1,
            String iAngle2) {
        super(iObject, iObserver, iAngle1, iAngle2);
        // Run after the superclass constructor so that the Cosi setup covers this class's level of
        // the object.
        Cosi.completeInitialization(this, CentralMeridianLongitudeWindow.class);
    }

    public CentralMeridianLongitudeWindow(String iObserver) {
        super(iObserver);
        Cosi.completeInitialization(this, CentralMeridianLongitudeWindow.class);
    }

    @Override
    public String getType() {
        return "CentralMeridianLongitude";
    }

    @Override
    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings) {
        // Produces text such as prefix+name Io FROM Earth BETWEEN a1 a2, where <Object>,
        // <Observer> or <Angle> stands in for an unset value.
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);

        lString.append(" ");
        lString.append(getObjectName(fObject1, "<Object>"));
        lString.append(" FROM ");
        lString.append(getObjectName(fObserver, "<Observer>"));

        lString.append(" BETWEEN ");
        lString.append((fAngle1.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle1, false, iReturnNumbersAsStrings));
        lString.append(" ");
        lString.append((fAngle2.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle2, false, iReturnNumbersAsStrings));

        return lString.toString();
    }
}
