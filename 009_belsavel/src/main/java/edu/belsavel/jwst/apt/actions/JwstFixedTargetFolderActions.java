/*
 * Builds the popup menu for the fixed target folder as three entries in a fixed order: the
 * parent's target selector action, the converted new-fixed-target creation action, and an import
 * popup fed by the parent's columnar data importer.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.jwst.apt.model.JwstFixedTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

/**
 * This acts as the popup menu attached to the
 * sidebar folder for this table element.
 */
public class JwstFixedTargetFolderActions extends AbstractTinaDocumentElementActions<JwstFixedTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // Guava's builder rejects null entries, so all three sources must be non-null; a fresh
        // import action bound to this performer is made per call.
        return ImmutableList.<Action>builder()
                .add(this.getDelegate().getParent().fTargetSelectorAction)
                .add(this.convertToAction(this.getDelegate().fNewFixedTargetAction, iPerformer))
                .add(new FixedTargetImportAction.TargetImporterPopupAction(this.getDelegate().getParent().getColumnarDataImporter(), iPerformer))
                .build();
    }



}
