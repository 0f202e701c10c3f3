/*
 * Builds the mosaic form. It holds a grid of field editors for grid size, overlap and shift, the
 * tile-order choice with a note beneath it, a button that switches to the source visualizer tool,
 * and a table of the mosaic's tiles with split, copy and insert actions. The static block
 * registers the nested editors-info class as this builder's FormCellEditorProvider, which gives
 * the overlap and shift fields slider editors. The tile-order note depends on three model values
 * that shouldRebuildForm also reads before deferring to the superclass. The tile table's custom
 * actions call straight into the JwstMosaic model.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.GridOrderDefault;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.table.CosiConstrainedDoubleSliderEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class JwstMosaicFormBuilder extends JwstFormBuilder<JwstMosaic> {

    static {
        // Without this registration the four overlap and shift fields would fall back to their
        // default editors instead of sliders.
        TinaAdapterFactory.registerTinaAdapter(JwstMosaicFormEditorsInfo.class, JwstMosaicFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * Assigned on every appendTileTable call, so a rebuilt form replaces the previous table.
     */
    private DocumentElementJTable fTable;

    @Override
    protected String getColumnSpec() {
        // Five columns separated by gaps: a right-aligned label column, an editor column, a narrow
        // column, a second editor column and a narrow column that takes the spare width. Each line
        // of appendEditors fills it with two label/editor pairs.
        return "right:max(85dlu;pref), 5dlu," +
                "fill:max(80dlu;pref), 3dlu," +
                "left:max(10dlu;pref), 3dlu, " +
                "fill:max(80dlu;pref), 3dlu, " +
                "left:max(10dlu;pref):grow";
    }


    @Override
    protected void appendEditors() {
        appendFieldLabel("Rows");
        appendFieldEditor("Rows", 1);
        appendFieldLabel("Columns");
        appendFieldEditor("Columns", 1);
        nextLine();

        appendFieldLabel("Row Overlap %");
        appendFieldEditor("Row Overlap %", 1);
        appendFieldLabel("Column Overlap %");
        appendFieldEditor("Column Overlap %", 1);
        nextLine();

        appendFieldLabel("Row shift (deg)");
        appendFieldEditor("Row shift (deg)", 1);
        appendFieldLabel("Column shift (deg)");
        appendFieldEditor("Column shift (deg)", 1);
        nextLine();

        appendFieldLabel("Tile Order");
        appendFieldEditor("Tile Order", 1);
        // The disabled explanation takes precedence. The "Default is ..." note only appears when
        // the ordering is the grid default and a concrete ordering is available. With neither, no
        // text follows the Tile Order editor.
        if (getFormModel().getDisabledTileOrderExplanation() != null) {
            appendExplanatoryText(getFormModel().getDisabledTileOrderExplanation(), -1000);
        }
        else if ((getFormModel().getTileOrdering() instanceof GridOrderDefault) && (getFormModel().getConcreteTileOrdering() != null)) {
            final String lDefaultOrderName = getFormModel().getConcreteTileOrdering().toString();
            appendExplanatoryText(String.format("Default is %s", lDefaultOrderName), -1000);
        }
        nextLine();
        // The button is wrapped for analytics under category FE with the given label. A click
        // hands a ShowAladinAction to performAction rather than switching tools here.
        append(AnalyticsAction.addAnalytics(new JButton(new AbstractAction("View in Aladin") {
            @Override
            public void actionPerformed(ActionEvent e) {
                performAction(new ShowAladinAction());
            }
        }), AnalyticsTracker.Category.FE, "JwstMosaicFormBuilder/ViewInAladin"));
        nextLine();

        appendTileTable();
    }


    protected void appendTileTable() {
        DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel("Tile Number", "Tile State", "Visits");

        // Rows are the mosaic's JwstMosaicTile children in model order.
        final DocumentElementRowModel<JwstMosaicTile> lRows = new DocumentElementRowModel<JwstMosaicTile>(getFormModel(), JwstMosaicTile.class, lCols);
        lRows.setTableAllowsEditing(true);
        fTable = new DocumentElementJTable(lRows);

        final DocumentElementTableControls lControls = new DocumentElementTableControls(fTable, FormFactory.getContext());

        final DocumentElementTableControls.CustomTableAction lTileSplitAction = new DocumentElementTableControls.CustomTableAction("Split Tile to New Observation") {
            @Override
            public void customAction(ActionEvent e) {
                // With no row selected, getSelectedElement yields null and the action does
                // nothing.
                final JwstMosaicTile lSelectedTile = (JwstMosaicTile) getSelectedElement();
                if (lSelectedTile != null) {
                    getFormModel().splitTile(lSelectedTile);
                }
            }
        };
        final DocumentElementTableControls.CustomTableAction lTileCopyAction = new DocumentElementTableControls.CustomTableAction("Copy Tile to New Observation") {
            @Override
            public void customAction(ActionEvent e) {
                final JwstMosaicTile lSelectedTile = (JwstMosaicTile) getSelectedElement();
                if (lSelectedTile != null) {
                    getFormModel().copyTile(lSelectedTile);
                }
            }

            // Copying stays available when the mosaic cannot be edited; split and insert keep the
            // default behaviour for a read-only model.
            @Override
            protected boolean enabledWhenModelUneditable() { return true; }
        };
        final DocumentElementTableControls.CustomTableAction lInsertAction = new DocumentElementTableControls.CustomTableAction("Insert New Observation into Mosaic") {
            @Override
            public void customAction(ActionEvent e) {
                // Insert needs no selection and acts on the mosaic as a whole, which is why it is
                // not tied to the selection below.
                fFormModel.get().insertTile();
            }
        };
        lControls.setCustomActions(lTileSplitAction, lTileCopyAction, lInsertAction);
        // Split and copy are enabled only while a tile is selected.
        lTileSplitAction.enableIfSelectionIsMade();
        lTileCopyAction.enableIfSelectionIsMade();
        lControls.setTablePreferredSize(600, 160);
        // Every standard button is hidden, so the three custom actions are the only tile
        // operations the table offers.
        lControls.setShowOrderingButtons(false);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
        lControls.setShowAddButton(false);
        lControls.setShowRemoveButton(false);

        // Finally build! ...
        append(new JLabel("<html><h3>Mosaic Tiles:</h3></html>"), -1000);
        nextLine();
        append(lControls, -1000);
        nextLine();
    }


    @Override
    protected boolean shouldRebuildForm() {
        final JwstMosaic lModel = getFormModel();
        if (lModel != null) {
            // The results are discarded; these are the same three values appendEditors uses to
            // choose the tile-order note.
            lModel.getConcreteTileOrdering();
            lModel.getTileOrdering();
            lModel.getDisabledTileOrderExplanation();
        }
        return super.shouldRebuildForm();
    }


    public static class ShowAladinAction extends TinaAction {
        @Override
        public void performAction(final TinaController iController) {
            // The code expects exactly one SourceVisualizer tool and activates the first in the
            // list.
            final List<SourceVisualizer> lVisualizers = iController.getToolsOfType(SourceVisualizer.class);
            assert lVisualizers.size() == 1;
            // The tool switch is queued on the Swing event thread through invokeLater instead of
            // running inside the current action.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    iController.setActiveTool((TinaToolController) lVisualizers.get(0));
                }
            });
        }

        /**
         * The text that describes this action.
         */
        public String getActionDescription() { return "Showing Aladin"; }
    }


    /**
     * Maps four field names to the slider editor factory; every other field of the mosaic form
     * keeps its default editor.
     */
    public static class JwstMosaicFormEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstMosaicFormBuilder> {
        public JwstMosaicFormEditorsInfo() {
            setEditorForField(CosiConstrainedDouble.class, "Row Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);
            setEditorForField(CosiConstrainedDouble.class, "Column Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);

            setEditorForField(CosiConstrainedDouble.class, "Row shift (deg)", CosiConstrainedDoubleSliderEditor.FACTORY);
            setEditorForField(CosiConstrainedDouble.class, "Column shift (deg)", CosiConstrainedDoubleSliderEditor.FACTORY);
        }
    }

}
