/*
 * Decides where imported observations go and how each is tied to a target. The destination is the
 * last existing observation group in the document's data request folder, or a newly created one if
 * none exists. Linking sets the target's name on the observation.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.ColumnatedImporterAssociations;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

/**
 * This class tells the JwstTargetImporter what to do once the JwstTargets have been created and need to be
 * associated with an observation in an observation group folder.
 */
public class JwstTargetImporterAssociations extends ColumnatedImporterAssociations<JwstFixedTarget, JwstObservation> {

    public JwstTargetImporterAssociations(ColumnatedDataImporter<JwstFixedTarget> iImporter) {
        super(iImporter);
    }

    @Override
    protected JwstObservationGroup ensureAssociatedElementDestinationFolder(TinaActionPerformer iPerformer) {
        // Without a document there is no destination, so the method returns null.
        JwstProposalSpecification lDoc = getImporter().getTinaDocument();

        if (lDoc == null) {
            return null;
        }

        JwstDataRequestFolder lTopFolder = lDoc.getDataRequestFolder();
        List<JwstObservationGroup> lObsFolders = lTopFolder.getChildren(JwstObservationGroup.class);

        if (lObsFolders.isEmpty()) {
            // A new group is created only when the data request folder has no observation groups.
            // Otherwise the last one in child order is reused, so all imports land in one group.
            return (JwstObservationGroup) (lTopFolder.fNewObsGroupAction.performCreation(iPerformer));
        } else {
            return lObsFolders.get(lObsFolders.size() - 1);
        }
    }

    @Override
    protected JwstTargetImporter getImporter() {
        return (JwstTargetImporter) super.getImporter();
    }

    @Override
    public void assignAssociation(JwstObservation iObsToAssociate, JwstFixedTarget iTarget) {
        // Links by name only: the observation receives the target's name string, not the
        // JwstFixedTarget object.
        iObsToAssociate.setTarget(iTarget.getName());
    }

}
