/*
 * Marks a JWST eclipse window as a default window. Each constructor forwards to the parent and
 * then calls completeInitialization for this class.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;

public class JwstDefaultEclipseWindow extends JwstEclipseWindow {

    public JwstDefaultEclipseWindow() {
        Cosi.completeInitialization(this, JwstDefaultEclipseWindow.class);
    }

    public JwstDefaultEclipseWindow(String iType, SolarSystemTarget iTarget, String iObject) {
        super(iType, iTarget, iObject);
        Cosi.completeInitialization(this, JwstDefaultEclipseWindow.class);
    }

    @Override
    public boolean isDefaultWindow() {
        return true;
    }
}
