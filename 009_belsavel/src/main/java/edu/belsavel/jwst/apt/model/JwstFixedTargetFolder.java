/*
 * Narrows the fixed-target folder to JWST: its parent is read as JwstTargets, and each target it
 * creates is a new JwstFixedTarget.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FixedTargetFolder;

/**
 * Fixed-target folder of a JWST proposal; it creates JwstFixedTarget children.
 */
public class JwstFixedTargetFolder extends FixedTargetFolder {

    public JwstFixedTargetFolder() {
        Cosi.completeInitialization(this, JwstFixedTargetFolder.class);
    }

    @Override
    public JwstTargets getParent() {
        // A parent of another type makes this cast throw ClassCastException; a null parent comes
        // back as null.
        return (JwstTargets) super.getParent();
    }

    @Override
    public JwstFixedTarget createNewTarget() {
        return new JwstFixedTarget();
    }

}
