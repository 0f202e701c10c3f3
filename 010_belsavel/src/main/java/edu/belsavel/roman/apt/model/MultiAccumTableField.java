/*
 * Provides a selection field for multi-accum tables, fed by a Calculator, and a list editor that
 * shows up to 50 rows. Each table is shown with its name and, in grey italics, the total science
 * exposure time of its last legal resultant. This is the same HTML pattern the resultant editor
 * uses, with no warning icon handling.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection.CosiAutoConstrainedSelectionField;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection.DefaultListEntryRenderer;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JList;

public class MultiAccumTableField extends CosiAutoConstrainedSelectionField<RomanMultiAccumTable> {

    public MultiAccumTableField(TinaDocumentElement iContainer, String iName, boolean iIsRequired, Calculator<Collection<? extends RomanMultiAccumTable>> iCalc) {
        super(builder(iContainer, iName, iIsRequired), iCalc, 0);
        Cosi.completeInitialization(this, MultiAccumTableField.class);
    }

    public static class RomanMultiAccumTableEditor extends CosiConstrainedSelectionEditor<RomanMultiAccumTable> {
        public RomanMultiAccumTableEditor(MultiAccumTableField iField) {
            super(iField, false, new MultiAccumTableEditorComponentRenderer());
            setNumberOfRows(50); // set the max rows shown in the list
            Cosi.completeInitialization(this, RomanMultiAccumTableEditor.class);
        }

        /**
         * Generate the list entries for MA tables, annotated with the exposure duration of their last legal resultant.
         */
        static class MultiAccumTableEditorComponentRenderer extends DefaultListEntryRenderer<RomanMultiAccumTable> {
            public MultiAccumTableEditorComponentRenderer() {
                super("BROKEN LINK TO: ", () -> "");
            }

            @Override
            public Component getValueRenderer(JList list, RomanMultiAccumTable valueToRender, int index, boolean isSelected, boolean cellHasFocus) {
                // valueToRender is not expected to be null here.
                assert (valueToRender != null);
                var lSimpleString = valueToRender.toString();
                // The duration comes from the last entry of getLegalResultants, so each listed
                // table needs at least one legal resultant, because getLast on an empty list
                // throws. The entry is cast to MultiAccumResultant to read the time.
                var lAnnotatedString = "<html>%s&nbsp;&nbsp;<font color=#707070><i>%.2f sec</i></font></html>".formatted(
                        lSimpleString, ((RomanPrdManager.MultiAccumResultant) valueToRender.getLegalResultants().getLast()).totalScienceExposureDuration());
                return renderStringAsComponent(list, lAnnotatedString, index, isSelected, cellHasFocus);
            }
        }
    }
}
