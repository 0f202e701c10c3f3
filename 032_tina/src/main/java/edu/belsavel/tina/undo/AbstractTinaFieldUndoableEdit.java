package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.tools.FormEditor;

import javax.swing.SwingUtilities;

/**
 * AbstractTinaFieldUndoableEdit is designed to handle the common functionality of
 * TinaUndoableEdits that operate on a specific TinaField. Specifically, it tracks
 * the FormEditor that is currently open, and can highlight that FormEditor
 * and field as appropriate.
 */
public abstract class AbstractTinaFieldUndoableEdit extends AbstractTinaUndoableEdit {

    /**
     * Highlight an {@link TinaField} for an {@link TinaController}.
     */
    public static void highlightField(final TinaField iField, final TinaController iController) {
        // Both checks throw NullPointerException on null before any work is queued.
        Preconditions.checkNotNull(iField, "Field must exist.");
        Preconditions.checkNotNull(iController, "Controller can not be null");

        // The nested invokeLater runs the highlight only after any events queued by the time the
        // outer runnable runs have been handled on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {

                        // At least one FormEditor must be open, and the first one found is always
                        // used.
                        assert iController.getToolsOfType(FormEditor.class).size() > 0;

                        // Select the Element that contains the 'field aka property that is being edited'.
                        TinaDocumentElement lVisibleParent = FormEditor.getTdeForField(iField);
                        // If no containing element is found, the field is still highlighted with a
                        // null parent.
                        if (lVisibleParent != null) {
                            lVisibleParent.getTinaDocument().fireLeadElementRequest(lVisibleParent);
                            if (lVisibleParent.isEmbedded()) {
                                iController.getContext().setEmbeddedDocumentElements(Lists.newArrayList(lVisibleParent));
                            }
                        }

                        // TODO: what chooses the right opened FormEditor, when e.g. two processes (one expanded,
                        // one compressed) and you click a like the exptime on the compressed one?
                        FormEditor lFormEditor = (FormEditor) iController.getToolsOfType(FormEditor.class).get(0);

                        // Highlight the property
                        lFormEditor.highlightField(iField, lVisibleParent);
                    }
                });
            }
        });

    }



    protected AbstractTinaFieldUndoableEdit(TinaDocument iTinaDocument) {
        super(iTinaDocument);
    }

    /**
     * This does nothing without a controller. Otherwise it restores the tool stored in fActiveTool
     * before highlighting.
     */
    protected void highlightField(TinaField iField) {

        if (getController() == null) {
            return;
        }

        getController().setActiveTool(fActiveTool, false);
        highlightField(iField, getController());

    }

}
