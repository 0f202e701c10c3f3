/*
 * Folder of solar system targets that creates JwstSolarSystemTarget children. Through a Cosi
 * constraint it places each shadow target right after its science target.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

public class JwstSolarSystemTargetFolder extends SolarSystemTargetFolder {

    public JwstSolarSystemTargetFolder() {
        Cosi.completeInitialization(this, JwstSolarSystemTargetFolder.class);
    }
    
    @Override
    public JwstSolarSystemTarget createNewTarget() {
        return new JwstSolarSystemTarget();
    }
    
    @CosiConstraint
    private void cosiManageMovingTargetShadows() {
        getChildren(JwstSolarSystemTarget.class).stream()
                .filter(JwstSolarSystemTarget::isMtShadowTarget)
                .map(JwstSolarSystemTarget::getShadow)
                .forEach(shadow -> {
                    // Removing first makes the index read below reflect the shadow's absence, so
                    // pos + 1 lands directly after the science target.
                    if (getChildren().contains(shadow))
                        remove(shadow);
                    int pos = indexOf(shadow.getScienceTarget());
                    insert(shadow, pos + 1, true);
                });
    }
    
}
