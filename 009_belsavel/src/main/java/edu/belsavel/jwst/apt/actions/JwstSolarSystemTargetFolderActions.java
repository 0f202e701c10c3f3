/*
 * Gives the solar system target folder a one-entry menu: its new-solar-system-target creation
 * action, converted into a Swing action for the given performer.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.JwstSolarSystemTargetFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class JwstSolarSystemTargetFolderActions extends AbstractTinaDocumentElementActions<JwstSolarSystemTargetFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // The list is immutable, and Guava's builder throws if the conversion yields null.
        return ImmutableList.<Action>builder()
                .add(convertToAction(getDelegate().fNewSolarSystemTargetAction, iPerformer))
                .build();
    }



}
