/*
 * Shared coloring for table cells, plus a base renderer for cells whose value is a TinaField. The
 * static color method picks a background from the field's showable diagnostics and editability,
 * falling back to selection or alternating row colors, and darkens status colors on selected rows.
 * Other renderers in this package call it directly, and subclasses supply only the tooltip text.
 */
package edu.belsavel.tina.form.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Abstract thingy-ma-bob that contains common rendering prep code.
 *
 */

public abstract class TinaFieldCellRenderer extends DefaultTableCellRenderer {

    /**
     * Colors are chosen in this order: difference severities first, then not editable, then severe
     * severities. With no match, the usual selection or row stripe is used. A null field means
     * there are no diagnostics to consider.
     */
    public static void configureTinaTableCellColors(Component iToConfigure, Diagnosable iField, JTable iTable, boolean iIsSelected, boolean iIsEditable, int row) {
        if (iToConfigure instanceof JComponent) {
            ((JComponent) iToConfigure).setOpaque(true);
        }

        final List<Diagnostic> lShowableDiags;
        if (iField == null) {
            lShowableDiags = ImmutableList.of();
        } else {
            lShowableDiags = DiagnosticViews.getListOfShowableDiagnostics(iField);
        }

        Color lNewBackground = null;
        // The selection foreground is kept for every case except difference, which forces white
        // text.
        Color lNewForeground = iIsSelected ? iTable.getSelectionForeground() : iTable.getForeground();
        final Set<Severity> lSeverities = Severities.getDisplayedSeverities(lShowableDiags);

        if (!Sets.intersection(lSeverities, Severities.DIFFERENCE_SEVERITIES).isEmpty()) {
            lNewBackground = TinaConstants.DIFFERENCECOLOR;
            lNewForeground = Color.WHITE;
        } else if (!iIsEditable) {
            lNewBackground = TinaConstants.DISABLEDCOLOR;
        } else if (!Sets.intersection(lSeverities, Severities.SEVERE_SEVERITIES).isEmpty()) {
            lNewBackground = TinaConstants.INVALIDCOLOR;
        }

        // UIManager returns null when the look and feel defines no such key, which leaves even
        // rows without a set background color.
        final Color alternateRowColor = (Color) UIManager.get("Table.alternateRowColor");

        // Unselected even rows (0, 2, 4) take the alternate color and odd rows the table
        // background.
        if (lNewBackground == null) {
            if (iIsSelected) {
                lNewBackground = iTable.getSelectionBackground();
            } else {
                // Alternate the row color
                lNewBackground = row % 2 == 0 ? alternateRowColor : iTable.getBackground();
            }
        } else {
            // Status colors stay visible on selection but are darkened to show the row is
            // selected.
            if (iIsSelected) {
                lNewBackground = lNewBackground.darker();
            }
        }

        iToConfigure.setForeground(lNewForeground);
        iToConfigure.setBackground(lNewBackground);
    }

    /**
     * @param row     the row index of the cell being drawn
     */
  @Override
    public Component getTableCellRendererComponent(JTable table, Object iFieldToRender, boolean isSelected, boolean hasFocus, int row, int iColumn) {
        // A null value gets a new placeholder label, not this reused renderer.
        if (iFieldToRender == null) {
            return new JLabel("No TinaField");
        }
        // Anything other than a TinaField is rejected with its row and column.
        if (!(iFieldToRender instanceof TinaField)) {
          throw new IllegalArgumentException(iFieldToRender + "(" + iFieldToRender.getClass() + ") isn't a TinaField. Row: " + row + " Column: " + iColumn);
        }

        // This bit of code is to cause the value to be calculated in the COSI data, rather than at rendering
        if(iFieldToRender instanceof CosiTinaField){
            ((CosiTinaField) iFieldToRender).getValueAsString();
        }

        // Sets the text from the value's toString, then the tooltip and colors below override the
        // superclass choices.
        super.getTableCellRendererComponent(table, iFieldToRender, isSelected, hasFocus, row, iColumn);

        TinaField lField = (TinaField) iFieldToRender;
        // Tooltip text comes from the subclass with the full cell context.
        setToolTipText(getToolTip(table, iFieldToRender, isSelected, hasFocus, row, iColumn));
        configureColors(lField, table, isSelected, row);

        return this;
    }

    protected abstract String getToolTip(JTable iTable, Object iValue, boolean iIsSelected, boolean iHasFocus, int iRow, int iColumn);

  /**
   * Subclasses may override this; the default uses the field's own editability.
   */
  protected void configureColors(TinaField iField, JTable iTable, boolean iIsSelected, int row) {
    configureTinaTableCellColors(this, iField, iTable, iIsSelected, iField.isEditable(), row);
  }
}
