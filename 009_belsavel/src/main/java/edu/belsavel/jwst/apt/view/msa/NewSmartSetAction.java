/*
 * A popup dialog request that opens the catalog's smart set builder dialog for a parent candidate
 * set. Before the dialog opens, it sets the parent set as the source set the builder will filter.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSetBuilder;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public final class NewSmartSetAction extends TinaDocumentElementPopupDialogRequest {
    private final MsaCandidateSet.TinaDocumentElementSet fParentSet;

    public NewSmartSetAction(MsaCandidateSet.TinaDocumentElementSet iParentSet, TinaActionPerformer iPerformer) {
        super("New Candidate Set...",
                null,
                "Create a new Candidate Set.",
                iParentSet.getCatalog().getSmartSetBuilder(),
                iPerformer);

        fParentSet = iParentSet;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Get the smart set builder and initialize it with the source set to filter
        MsaSmartCandidateSetBuilder lBuilder = fParentSet.getCatalog().getSmartSetBuilder();
        // This runs before super.actionPerformed opens the dialog, so the form reads this parent
        // set when it is built.
        lBuilder.setSourceSetToFilter(fParentSet);
        // now do the actual processing
        super.actionPerformed(e);
    }
}
