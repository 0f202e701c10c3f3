/*
 * Adapts the angular separation window for JWST. The first two constructors pass two objects, an
 * observer, a condition and an angle to the base class; the first object is given either as a name
 * or as a SolarSystemTarget. The no-arg constructor passes "JWST" and the JWST conditions instead.
 * Every constructor sets the help text, adds a JwstDefaultObserverCheck validator and calls
 * completeInitialization last. The window formats as a SEPARATION OF command over the common
 * standard targets.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public class JwstAngularSeparationWindow extends AngularSeparationWindow {

    public JwstAngularSeparationWindow(String iObject1, String iObject2, String iObserver, String iCondition, String iAngle) {
        super(iObject1, iObject2, iObserver, iCondition, iAngle, JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SEP);
        // Attaches a JwstDefaultObserverCheck, which treats "JWST" as the default observer.
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstAngularSeparationWindow.class);
    }

    public JwstAngularSeparationWindow(SolarSystemTarget iObject1, String iObject2, String iObserver, String iCondition, String iAngle) {
        super(iObject1, iObject2, iObserver, iCondition, iAngle, JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SEP);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstAngularSeparationWindow.class);
    }

    public JwstAngularSeparationWindow() {
        // The object and angle fields are left to the base class's defaults.
        super("JWST", JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_SEP);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstAngularSeparationWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("SEPARATION OF", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }

}
