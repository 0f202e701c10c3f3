/*
 * Builds the form for a quad pattern, typed to AptQuadPattern or a subtype. It sets a wide column
 * layout, then adds the general rows, a spacer row, and three paired rows for the grid shape and
 * overlaps.
 */
package edu.belsavel.apt.view.pattern;

import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.RowSpec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.pattern.AptQuadPattern;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

import javax.swing.JLabel;

/**
* Form Builder for an {@link AptQuadPattern}.
*
*/
public class AptQuadPatternFormBuilder<T extends AptQuadPattern> extends DocumentModelFormBuilder<T> {
    
    public AptQuadPatternFormBuilder() {
        Cosi.completeInitialization(this, AptQuadPatternFormBuilder.class);
    }

    /**
     * In JGoodies FormLayout syntax: a label column at least 85dlu wide, then two 90dlu-minimum
     * left columns and two 65dlu-minimum right columns, with the 3dlu and 5dlu gaps between them.
     */
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), "
	        	+ "5dlu" + ","
	        	+ "left:max(90dlu;pref), "
	        	+ "5dlu" + ","
	        	+ "left:max(90dlu;pref), "
	        	+ "right:3dlu" + ", right:max(65dlu;pref), " 
		        + "5dlu" + ", right:max(65dlu;pref), " 
		        + "5dlu";
    }

    protected void appendEditors() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Mosaic Label", -1000);
        appendFieldRow("Tile", 1);
        appendFieldRow("Preview", -1000);
        appendFieldRow("Render All Tiles", 1, new JLabel("Max Tiles"), 1, "Max Tiles", 3);
        // A fixed 30-dialog-unit row is added, and nextLine(1) follows it, so that the Rows,
        // Columns and overlap rows come after this gap.
        appendRowSpec(new RowSpec(new ConstantSize(30, ConstantSize.DIALOG_UNITS_Y)));
        nextLine(1);
        // The rows from here on pair two fields per line, such as Rows with Columns, using the
        // extra right-hand columns.
        appendFieldRow("Rows", 5, new JLabel("Columns"), 1, "Columns", -1000);
        appendFieldRow("Row Overlap %", 3, new JLabel("Row shift (deg)"), 1, "Row shift (deg)", -1000);
        appendFieldRow("Column Overlap %", 3, new JLabel("Column shift (deg)"), 1, "Column shift (deg)", -1000);
    }
    
}
