package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.apt.model.solarsystem.DefaultObserverCheck;

/**
 * Determines if an observer is set to the default value for JWST.
 */
public class JwstDefaultObserverCheck extends DefaultObserverCheck {

    public JwstDefaultObserverCheck() {
        super("JWST");
    }

    @Override
    public boolean isDefault(String iObserver) {
        // Exact, case-sensitive match. A null observer throws NullPointerException.
        return iObserver.equals("JWST");
    }

}
