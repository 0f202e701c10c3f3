/*
 * Builds the form for an ER pattern: the column spec sets the layout, and appendEditors adds one
 * labelled row per field in a fixed order, with the Render All Tiles row also holding a Max Tiles
 * label and field.
 */
package edu.belsavel.apt.view.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormBuilder;

import javax.swing.JLabel;

/**
* Form Builder for an ER pattern.
*
*/
public class AptERPatternFormBuilder extends DocumentModelFormBuilder {
    
    public AptERPatternFormBuilder() {
        Cosi.completeInitialization(this, AptERPatternFormBuilder.class);
    }

    /**
     * Seven columns: a right-aligned label column at least 85dlu wide, a 5dlu gap, two
     * fixed-minimum columns split by 3dlu gaps, and a last column that grows.
     */
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), " + "5dlu" + ",left:max(30dlu;pref), " 
        + "3dlu" + ", right:max(30dlu;pref), " 
        + "3dlu" + ", fill:pref:grow";
    }

    protected void appendEditors() {
    	appendFieldRow("Number", -1000);
        appendFieldRow("Pattern Name", -1000);
    	appendFieldRow("Tile", 1);
        appendFieldRow("Preview", -1000);
        appendFieldRow("Render All Tiles", 1, new JLabel("Max Tiles"), 1, "Max Tiles", -1000);
        appendFieldRow("Ellipse Width", -1000);
        appendFieldRow("Ellipse Height", -1000);
    	appendFieldRow("Overlap", -1000);
    }
    
}
