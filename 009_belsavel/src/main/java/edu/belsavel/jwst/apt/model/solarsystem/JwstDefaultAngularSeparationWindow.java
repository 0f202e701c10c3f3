/*
 * Marks a JWST angular separation window as a default window and otherwise inherits all of its
 * behavior. Each constructor forwards to the matching parent constructor, then calls
 * completeInitialization for this class as well.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public final class JwstDefaultAngularSeparationWindow extends JwstAngularSeparationWindow {

    public JwstDefaultAngularSeparationWindow(String iObject1, String iObject2, String iObserver, String iCondition, String iAngle) {
        super(iObject1, iObject2, iObserver, iCondition, iAngle);
        Cosi.completeInitialization(this, JwstDefaultAngularSeparationWindow.class);
    }

    public JwstDefaultAngularSeparationWindow(SolarSystemTarget iObject1, String iObject2, String iObserver, String iCondition, String iAngle) {
        super(iObject1, iObject2, iObserver, iCondition, iAngle);
        Cosi.completeInitialization(this, JwstDefaultAngularSeparationWindow.class);
    }

    public JwstDefaultAngularSeparationWindow() {
        // Relies on the parent's no-arg constructor, which sets "JWST" as the observer.
        Cosi.completeInitialization(this, JwstDefaultAngularSeparationWindow.class);
    }

    @Override
    public boolean isDefaultWindow() {
        return true;
    }

}
