/*
 * Tree rules for the data-request folder: the folder can't be cut, copied, pasted or deleted, it
 * accepts only dropped observation groups, and before such a drop it resets incoming observations
 * whose numbers clash with ones already in the folder.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

import java.util.List;
import java.util.Objects;

public class JwstDataRequestFolderTreeRules extends AbstractTinaDocumentElementTreeRules<JwstDataRequestFolder> {

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement iElement, int location) {
        return iElement instanceof JwstObservationGroup;
    }
    
    @Override
    protected void preDrop(TinaDocumentElement iElement, int iInsertAt) {
        // Example: the folder holds observations numbered 1 and 2 and the dropped group holds ones
        // numbered 2 and 3; only the one numbered 2 gets index number 0 and
        // setMsaAssignedV3Pa(null).
        JwstDataRequestFolder lFolder = getDelegate();
        if (lFolder != null && iElement instanceof JwstObservationGroup) {
            JwstObservationGroup lObsGroup = (JwstObservationGroup) iElement;
            List<JwstObservation> lObservations = lFolder.getObservations();
            lObsGroup.getObservations().stream()
                    .filter(newObs -> lObservations.stream().anyMatch(obs -> areSameNumber(newObs, obs)))
                    .forEach(newObs -> {
                        newObs.setIndexNumber(0);
                        newObs.setMsaAssignedV3Pa(null);
                    });
        }
    }
    
    private boolean areSameNumber(JwstObservation iObs1, JwstObservation iObs2) {
        // The identity test keeps an observation already in the folder from matching itself;
        // Objects.equals also treats two null numbers as equal.
        return iObs1 != iObs2 && Objects.equals(iObs1.getNumber(), iObs2.getNumber());
    }
}
