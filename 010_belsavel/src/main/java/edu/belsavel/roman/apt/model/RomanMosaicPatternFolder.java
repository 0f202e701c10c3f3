/*
 * Shows a plan's mosaic patterns as one folder node with a comment field, a fixed name and icon,
 * and an action that adds new patterns. Patterns are the folder's children. Two Cosi constraints
 * keep their numbers filled in and unique. Both constraints pass the pattern getter and setter to
 * shared static helpers in RomanPassPlanFolder.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.view.RomanMosaicPatternFolderFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Folder holding the mosaic patterns of a plan. Patterns without a number get the next free one.
 */
public class RomanMosaicPatternFolder extends AbstractTinaDocumentElement implements RomanTinaDocumentElement {

    public static final String FOLDER_NAME = "Mosaic Patterns";

    public static final String COMMENT = "Comment";

    private static final ImageIcon ICON = new ImageIcon(RomanMosaicPatternFolder.class.getResource("/images/ObservationFolderIcon.gif"));

    static {
        // Runs once at class load, so the form factory can build this folder's editor for any
        // instance.
        FormFactory.registerFormBuilder(RomanMosaicPatternFolder.class, new RomanMosaicPatternFolderFormBuilder());
    }

    protected final TinaCosiStringField fComment = new TinaCosiStringField(this, COMMENT, false);

    /**
     * Each call builds a fresh pattern without assigning a number, so numbering is left to the
     * constraints below.
     */
    public final CreationAction<RomanMosaicPattern> fNewMosaicAction = new CreationAction<RomanMosaicPattern>(
            RomanMosaicPattern.class, this, "New Mosaic Pattern", null, "Create a new Mosaic Pattern") {
        @Override
        public RomanMosaicPattern makeInstance() {
            return new RomanMosaicPattern();
        }
    };

    public RomanMosaicPatternFolder() {
        addProperty(fComment);
        setConsumesMultipleIndeces(true);

        // Called last, after the comment property and index setting are in place.
        Cosi.completeInitialization(this, RomanMosaicPatternFolder.class);
    }

    public List<RomanMosaicPattern> getMosaicPatterns() {
        return getChildren(RomanMosaicPattern.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return FOLDER_NAME;
    }

    public String getTypeName() {
        return FOLDER_NAME;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @CosiConstraint
    private void cosiAutoNumber() {
        // Reads the current children on each run, so a newly added pattern is numbered the next
        // time Cosi runs the constraint.
        RomanPassPlanFolder.autoNumber(getMosaicPatterns(), RomanMosaicPattern::getNumber, RomanMosaicPattern::setNumber);
    }

    @CosiConstraint(priority = 20)
    private void cosiUniqueNumbers() {
        // Duplicate numbers are reported on the patterns' NUMBER property, with this folder passed
        // as the context.
        RomanPassPlanFolder.checkUniqueNumbers(this, getMosaicPatterns(), RomanMosaicPattern::getNumber, RomanMosaicPattern.NUMBER);
    }
}
