/*
 * Provides a selection field whose choices come from a Calculator of multi-accum resultants, and a
 * Swing list editor for it. The renderer's getValueRenderer turns each resultant into HTML text
 * with its total science exposure time. It then hands that text to renderStringAsComponent, which
 * takes the base label and adds a warning icon and tooltip for resultants below the table's
 * minimum. Each constructor calls Cosi.completeInitialization last, after its superclass setup.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumResultant;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection.CosiAutoConstrainedSelectionField;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection.DefaultListEntryRenderer;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection.ValueEntry;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JList;

public class MultiAccumResultantField extends CosiAutoConstrainedSelectionField<MultiAccumResultant> {

    public MultiAccumResultantField(TinaDocumentElement iContainer, String iName, boolean iIsRequired, Calculator<Collection<? extends MultiAccumResultant>> iCalc) {
        super(builder(iContainer, iName, iIsRequired), iCalc, 10);
        Cosi.completeInitialization(this, MultiAccumResultantField.class);
    }

    public static class RomanMultiAccumResultantEditor extends CosiConstrainedSelectionEditor<MultiAccumResultant> {
        public RomanMultiAccumResultantEditor(MultiAccumResultantField iField) {
            super(iField, false, new ResultantEditorComponentRenderer());
            Cosi.completeInitialization(this, RomanMultiAccumResultantEditor.class);
        }

        /**
         * Generate the list entries for resultants, annotated with their total science exposure duration.
         */
        static class ResultantEditorComponentRenderer extends DefaultListEntryRenderer<MultiAccumResultant> {
            public ResultantEditorComponentRenderer() {
                super("BROKEN LINK TO: ", () -> "");
            }

            @Override
            public Component getValueRenderer(JList list, MultiAccumResultant valueToRender, int index, boolean isSelected, boolean cellHasFocus) {
                // valueToRender is not expected to be null here.
                assert (valueToRender != null);
                var lSimpleString = valueToRender.toString();
                // The duration uses %.2f, so 12.345 seconds shows as "12.35 sec" in grey italics
                // after two non-breaking spaces.
                var lAnnotatedString = "<html>%s&nbsp;&nbsp;<font color=#707070><i>%.2f sec</i></font></html>".formatted(
                        lSimpleString, valueToRender.totalScienceExposureDuration());
                return renderStringAsComponent(list, lAnnotatedString, index, isSelected, cellHasFocus);
            }

            @Override
            public Component renderStringAsComponent(JList pList, String pString, int pIndex, boolean pIsSelected, boolean pCellHasFocus) {
                // The base renderer builds the label; the rest of this method only adjusts its
                // icon, tooltip and gap.
                var lCellRenderer = (JLabel) super.renderStringAsComponent(pList, pString, pIndex, pIsSelected, pCellHasFocus);

                // Add the warning icon and tooltip if the item is below minimum resultant.
                if ((0 <= pIndex) && (fBox.getItemAt(pIndex) instanceof ValueEntry<?> lEntry)) {
                    // A checked entry is the combo box's current selection; it keeps the icon the
                    // base renderer set, so the warning icon never replaces it.
                    boolean fChecked = lEntry.equals(fBox.getSelectedItem());
                    var lResultant = (MultiAccumResultant) lEntry.fObject;

                    // Add the icon and adjust associated spacing so that checked items are still indented.
                    int lPrevIconWidth = lCellRenderer.getIcon().getIconWidth();
                    // Below-minimum items always get the tooltip, and they get the warning icon
                    // only when not selected.
                    if (lResultant.belowMinResultant()) {
                        lCellRenderer.setToolTipText("Resultant below minimum recommended for selected MA table");
                        if (!fChecked) {
                            lCellRenderer.setIcon(TinaConstants.getDiagnosticIcon(Severity.WARNING));
                        }
                    } else {
                        lCellRenderer.setToolTipText(null);
                    }

                    // If the icon is smaller than the previous one, increase the icon-text gap
                    int lCurrentIconWidth = lCellRenderer.getIcon().getIconWidth();
                    // Example: if the old icon was 16 pixels wide and the warning icon 12, the gap
                    // becomes 4 so text stays aligned; a wider or equal icon gives a gap of 0.
                    lCellRenderer.setIconTextGap((lPrevIconWidth > lCurrentIconWidth) ? lPrevIconWidth - lCurrentIconWidth : 0);
                } else {
                    // Entries outside the checked case get no tooltip and no extra gap.
                    lCellRenderer.setToolTipText(null);
                    lCellRenderer.setIconTextGap(0);
                }

                return lCellRenderer;
            }
        }
    }
}
