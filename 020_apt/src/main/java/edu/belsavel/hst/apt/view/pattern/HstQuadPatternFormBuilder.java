/*
 * Lays out the HST mosaic form in a fixed order, adding each row only when the form model has a
 * cell of that name, so a pattern that lacks a field just skips its row. Paired fields share one
 * row, with the second field headed by a label of its own name: rows with columns, row overlap
 * with X skew, and column overlap with Y skew. Whatever else the model holds is left to
 * appendOtherEditors at the end.
 */
package edu.belsavel.hst.apt.view.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.apt.model.pattern.AptQuadPattern;
import edu.belsavel.apt.view.pattern.AptQuadPatternFormBuilder;
import edu.belsavel.hst.apt.model.pattern.HstQuadPattern;
import edu.belsavel.hst.apt.view.HstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;

import javax.swing.JLabel;

/**
 * The form of an HST mosaic: its label, the visit the tiles copy and what their targets become,
 * the pattern's angle, the preview switches, then the grid (rows and columns, overlaps, shifts).
 * The HST field editors are used (the template visit is chosen among the proposal's visits).
 */
public class HstQuadPatternFormBuilder<T extends HstQuadPattern> extends AptQuadPatternFormBuilder<T> {

    static {
        // Runs once, when the class loads, and registers this builder as the
        // FormCellEditorProvider adapter of the HST cell-editor info.
        TinaAdapterFactory.registerTinaAdapter(HstFormCellEditorsInfo.class, HstQuadPatternFormBuilder.class, new Class[] {FormCellEditorProvider.class});
    }

    public HstQuadPatternFormBuilder() {
        Cosi.completeInitialization(this, HstQuadPatternFormBuilder.class);
    }

    private boolean has(String iName) {
        return getFormModel().getFormCells().containsKey(iName);
    }

    /**
     * A missing cell is skipped without error rather than given an empty row, and the span goes to
     * appendFieldRow unchanged.
     */
    private void row(String iName, int iSpan) {
        if (has(iName)) {
            appendFieldRow(iName, iSpan);
        }
    }

    @Override
    protected void appendEditors() {
        row(AbstractAptPattern.PATTERN_NAME, -1000);
        row(HstQuadPattern.TILE_LABEL, -1000);
        row(HstQuadPattern.TEMPLATE_VISIT, -1000);
        row(HstQuadPattern.NEW_TARGET_TYPE, 1);
        // This cell is named by a literal string, unlike the other rows, so the string must match
        // the cell's name exactly.
        row("Aperture Color", 1);
        row(HstQuadPattern.PATTERN_ANGLE, 1);
        row(HstQuadPattern.ANGLE_TOLERANCE, 1);
        row(HstQuadPattern.SHOW_PREVIEW, 1);
        row(HstQuadPattern.SHOW_OUTLINE, 1);
        row(AbstractAptPattern.PREVIEW, -1000);
        if (has(AptQuadPattern.ROWS) && has(AptQuadPattern.COLS)) {
            // The rows field spans 5, then a label of the columns name spans 1 before the columns
            // field; if either cell is missing, neither is added here.
            appendFieldRow(AptQuadPattern.ROWS, 5, new JLabel(AptQuadPattern.COLS), 1, AptQuadPattern.COLS, -1000);
        }
        if (has(AptQuadPattern.ROW_OVERLAP_PCT) && has(AptQuadPattern.SKEW_X)) {
            appendFieldRow(AptQuadPattern.ROW_OVERLAP_PCT, 3, new JLabel(AptQuadPattern.SKEW_X), 1, AptQuadPattern.SKEW_X, -1000);
        }
        if (has(AptQuadPattern.COL_OVERLAP_PCT) && has(AptQuadPattern.SKEW_Y)) {
            appendFieldRow(AptQuadPattern.COL_OVERLAP_PCT, 3, new JLabel(AptQuadPattern.SKEW_Y), 1, AptQuadPattern.SKEW_Y, -1000);
        }
        appendOtherEditors();
    }
}
