package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupportUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

/**
 * Runs the Find dialog: it keeps the fields of the open documents that match the dialog's text,
 * steps through them, and shows the selected one in the main window's form. A field matches when
 * its value or name contains the text, ignoring case.
 */
public class TinaFindDialogController implements FieldMatcher {

    /**
     * Where the dialog looks for fields.
     */
    public enum SearchScope {
        /**
         * Every element of every open document.
         */
        ALL_ELEMENTS {
            @Override
            public List<TinaDocumentElement> getDocumentElements(TinaController iController) {
                return iController.getRootDocumentElement().getAllChildren(false);
            }
        };

        public abstract List<TinaDocumentElement> getDocumentElements(TinaController iController);
    }

    public final TinaController fTinaController;
    private final FilteredFindResults fResults;
    private final CosiObject<TinaField> fSelectedField = new CosiObject<>();
    private TinaFindDialog fView = null;

    public TinaFindDialogController(TinaController iTinaController) {
        fTinaController = iTinaController;
        fResults = new FilteredFindResults(iTinaController, this);
    }

    // The view.

    /**
     * Shows the dialog, making it on first use. Must run on the Swing event thread.
     */
    public void showView() {
        if (fView == null) {
            fView = new TinaFindDialog(this, fResults);
            fView.setLocationRelativeTo(fTinaController.getTinaBrowser());
        }
        fView.setVisible(true);
        fView.toFront();
        fView.focusFindField();
    }

    public void closeView() {
        if (fView != null) {
            fView.setVisible(false);
        }
    }

    public void destroyView() {
        if (fView != null) {
            fView.dispose();
            fView = null;
        }
    }

    protected TableModel getTableModel() {
        return fResults.getTableModel();
    }

    public void raiseTinaBrowserWindow() {
        TinaBrowser lBrowser = fTinaController.getTinaBrowser();
        if (lBrowser != null) {
            lBrowser.toFront();
            lBrowser.requestFocus();
        }
    }

    // Finding.

    /**
     * Filters the fields again for the dialog's new text.
     */
    public void matchStringChanged() {
        fResults.updateFieldsList();
    }

    public TinaField getSelectedField() {
        return fSelectedField.get();
    }

    /**
     * Makes the field the selected match: its element is selected in the main window and the
     * field is highlighted in the form.
     */
    public void selectField(TinaField iField) {
        fSelectedField.set(iField);
        if (iField == null) {
            return;
        }
        TinaDocumentElement lElement = FormEditor.getTdeForField(iField);
        if (lElement != null) {
            fTinaController.setSelections(new TinaDocumentElement[]{lElement});
        }
        highlightField(iField);
    }

    /**
     * Selects the match after the selected one, from the first after the last.
     */
    public void selectNextField() {
        step(1);
    }

    /**
     * Selects the match before the selected one, from the last before the first.
     */
    public void selectPreviousField() {
        step(-1);
    }

    private void step(int iDirection) {
        List<TinaField> lFields = fResults.getFilteredFields();
        if (lFields.isEmpty()) {
            return;
        }
        int lIndex = lFields.indexOf(getSelectedField());
        int lNext;
        if (lIndex < 0) {
            lNext = iDirection > 0 ? 0 : lFields.size() - 1;
        } else {
            lNext = Math.floorMod(lIndex + iDirection, lFields.size());
        }
        selectField(lFields.get(lNext));
    }

    /**
     * Highlights the field's label in the form editor.
     */
    public void highlightField(TinaField iField) {
        List<FormEditor> lEditors = fTinaController.getToolsOfType(FormEditor.class);
        if (!lEditors.isEmpty()) {
            lEditors.get(0).highlightField(iField, FormEditor.getTdeForField(iField));
        }
    }

    // Replacing.

    /**
     * Replaces the text in the selected match, as one undoable edit.
     */
    public void replace() {
        TinaField lField = getSelectedField();
        if (lField != null) {
            TinaUndoManager.getInstance().beginUpdate("Replace");
            try {
                ReplaceSupportUtils.getReplaceSupport(lField).doReplace(this);
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
            matchStringChanged();
        }
    }

    /**
     * Replaces the text in every match, as one undoable edit.
     */
    public void replaceAll() {
        TinaUndoManager.getInstance().beginUpdate("Replace All");
        try {
            for (TinaField lField : fResults.getFilteredFields()) {
                ReplaceSupportUtils.getReplaceSupport(lField).doReplace(this);
            }
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
        matchStringChanged();
    }

    // FieldMatcher, on the dialog's text.

    @Override
    public String getMatchString() {
        return fView == null ? "" : fView.getMatchString();
    }

    @Override
    public boolean matches(String iText) {
        String lMatch = getMatchString();
        return !lMatch.isEmpty() && iText != null && iText.toLowerCase(Locale.ROOT).contains(lMatch.toLowerCase(Locale.ROOT));
    }

    @Override
    public String getReplacementFor(String iText) {
        String lMatch = getMatchString();
        if (lMatch.isEmpty() || iText == null) {
            return iText;
        }
        String lReplacement = fView == null ? "" : fView.getReplaceString();
        return Pattern.compile(Pattern.quote(lMatch), Pattern.CASE_INSENSITIVE).matcher(iText).replaceAll(Matcher.quoteReplacement(lReplacement));
    }
}
