/*
 * Occultation window that reports itself as a default window; each constructor first runs the JWST
 * occultation window setup, then completes initialization again for this subclass.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public final class JwstDefaultOccultationWindow extends JwstOccultationWindow {

    public JwstDefaultOccultationWindow(SolarSystemTarget iObject1, String iObject2, String iObserver) {
        super(iObject1, iObject2, iObserver);
        Cosi.completeInitialization(this, JwstDefaultOccultationWindow.class);
    }

    public JwstDefaultOccultationWindow() {
        Cosi.completeInitialization(this, JwstDefaultOccultationWindow.class);
    }

    @Override
    public boolean isDefaultWindow() {
        return true;
    }
}
