/*
 * Supplies the proposal-level actions once a proposal specification is attached. Setting the
 * delegate also finishes Cosi initialization for this actions object. Import actions come from the
 * proposal's targets importer, and are empty while no delegate is set.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.utilities.SystemProperties;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;

public class RomanProposalSpecificationActions extends AbstractTinaDocumentActions<RomanProposalSpecification> {

    @Override
    public void setDelegate(RomanProposalSpecification iDelegate) {
        // The assertion only runs when JVM assertions are enabled; without them a null delegate
        // reaches super.setDelegate unchecked.
        assert iDelegate != null;
        super.setDelegate(iDelegate);
        // Runs after the superclass has stored the delegate, so it sees this object with its
        // delegate already in place.
        Cosi.completeInitialization(this, RomanProposalSpecificationActions.class);
    }

    @Override
    public List<Action> getImportActions(TinaActionPerformer iPerformer) {
        // Without a delegate there is no targets importer to bind, so no import actions are
        // offered rather than failing on the null.
        if (getDelegate() == null) {
            return Collections.emptyList();
        }
        Action lPopupImporterAction = new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getTargets().getColumnarDataImporter(), iPerformer);
        // Unlike the immutable lists built by assembleActions, this single-element list is a
        // mutable ArrayList.
        return Lists.<Action>newArrayList(lPopupImporterAction);
    }

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        ImmutableList.Builder<Action> lActions = new ImmutableList.Builder<>();
        if (SystemProperties.isDeveloperMode()) {
        }
        return lActions.build();
    }
}
