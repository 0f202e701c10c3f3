/*
 * Builds the popup menu for the generic target folder. It has the same three-entry shape as the
 * fixed target folder menu, but its creation entry comes from the folder's new-generic-target
 * action.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.jwst.apt.model.JwstGenericTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

/**
 * This acts as the popup menu attached to the
 * sidebar folder for this table element.
 *
 * Mostly a copy of JwstFixedTargetFolderActions.
 *
 */
public class JwstGenericTargetFolderActions extends AbstractTinaDocumentElementActions<JwstGenericTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // The order is selector, creation, then import. Guava's immutable builder throws on a null
        // entry, so the parent's selector action and importer must already exist when the menu is
        // built.
        return ImmutableList.<Action>builder()
                .add(this.getDelegate().getParent().fTargetSelectorAction)
                .add(this.convertToAction(this.getDelegate().fNewGenericTargetAction, iPerformer))
                .add(new FixedTargetImportAction.TargetImporterPopupAction(this.getDelegate().getParent().getColumnarDataImporter(), iPerformer))
                .build();
    }

}
