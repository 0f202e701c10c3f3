/*
 * Occultation window for JWST. All three constructors attach occultation help text to the within
 * flag and register a JwstDefaultObserverCheck validater before completing initialization. A
 * window can be built from two object names, from a target plus an object name, or with only JWST
 * as observer. The command is formatted with the OCCULTATION OF keyword, and the common standard
 * targets are offered. Subclasses such as the default occultation window complete initialization
 * again for their own class after these steps.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;

import java.util.Collection;

public class JwstOccultationWindow extends OccultationWindow {

    public JwstOccultationWindow(String iObject1, String iObject2, String iObserver) {
        super(iObject1, iObject2, iObserver);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_OCC);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstOccultationWindow.class);
    }

    public JwstOccultationWindow(SolarSystemTarget iObject1, String iObject2, String iObserver) {
        super(iObject1, iObject2, iObserver);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_OCC);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstOccultationWindow.class);
    }


    public JwstOccultationWindow() {
        super("JWST");
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_OCC);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstOccultationWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("OCCULTATION OF", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }
}
