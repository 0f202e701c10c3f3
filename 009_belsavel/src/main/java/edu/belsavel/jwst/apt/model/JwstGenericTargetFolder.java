/*
 * Narrows the generic-target folder to JWST: its parent is read as JwstTargets, and each target it
 * creates is a new JwstGenericTarget.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.GenericTargetFolder;

/**
 * Generic-target folder of a JWST proposal; it creates JwstGenericTarget children.
 */
public class JwstGenericTargetFolder extends GenericTargetFolder {

    public JwstGenericTargetFolder() {
        Cosi.completeInitialization(this, JwstGenericTargetFolder.class);
    }

    @Override
    public JwstTargets getParent() {
        // A parent of another type makes this cast throw ClassCastException; a null parent comes
        // back as null.
        return (JwstTargets) super.getParent();
    }

    @Override
    public JwstGenericTarget createNewTarget() {
        return new JwstGenericTarget();
    }

}
