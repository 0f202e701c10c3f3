/*
 * Tree rules for an observation group that accept only dropped observations, at any location, and
 * run the clash check described on the class before each drop.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

import java.util.Objects;

/**
 * Resets the number of a dropped observation when another observation already has the same number.
 */
public class JwstObservationGroupTreeRules extends AbstractTinaDocumentElementTreeRules<JwstObservationGroup> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int iLocation) {
        return iElement instanceof JwstObservation;
    }

    @Override
    protected void preDrop(TinaDocumentElement iElement, int iInsertAt) {
        JwstObservationGroup lObsGroup = getDelegate();
        if (lObsGroup != null && iElement instanceof JwstObservation) {
            JwstObservation lObs = (JwstObservation) iElement;
            // Numbers are compared with every observation of the group's parent, so a clash with
            // an observation in a sibling group also triggers the reset, while areSameNumber's
            // identity test stops an observation from matching itself.
            if (lObsGroup.getParent().getObservations().stream().anyMatch(newObs -> areSameNumber(newObs, lObs))) {
                lObs.setIndexNumber(0);
                lObs.setMsaAssignedV3Pa(null);
            }
        }
    }
    
    private boolean areSameNumber(JwstObservation iObs1, JwstObservation iObs2) {
        return iObs1 != iObs2 && Objects.equals(iObs1.getNumber(), iObs2.getNumber());
    }
    
}
