/*
 * Supplies the single popup action for a mosaic-pattern folder: its new-mosaic action, converted
 * by convertToAction so it runs through the given performer.
 */
package edu.belsavel.roman.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.roman.apt.model.RomanMosaicPatternFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class RomanSegmentsActions extends AbstractTinaDocumentElementActions<RomanMosaicPatternFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        // The returned list is immutable and needs a non-null delegate and action.
        return new ImmutableList.Builder<Action>()
                .add(convertToAction(getDelegate().fNewMosaicAction, iPerformer))
                .build();
    }
}
