package edu.belsavel.hst.apt.model.pattern;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.apt.model.pattern.AbstractAptPattern;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * A visit used to group together exposures which all share the pattern tile offset, and to add
 * that offset to the position targets of its child exposures.
 *
 * The visit has an index which determines which offset in the parent pattern will serve as the
 * pattern tile offset.  When the index is cleared, a free offset stored in the visit is used instead.
 */
public class PatternTileVisitSpecification extends VisitSpecification {


    public final static String PT_XMLNAME = "PatternTileVisit";
    public final static String PATTERN_TILE_XMLNAME = "PatternTilePosTarg";

    private static final String DOM_INDEX = "Index";
    /**
     * -1 means the visit is not linked to a parent pattern offset, and fPatternOffset holds the
     * offset instead.
     */
    private static final int CLEARED_INDEX = -1;

    private int fPatternIndex = CLEARED_INDEX;

    /**
     * Read only while the index is cleared. Null means no offset.
     */
    private Point2D.Double fPatternOffset = null;

    public PatternTileVisitSpecification() {
        super();
        Cosi.completeInitialization(this, PatternTileVisitSpecification.class);
    }

    public PatternTileVisitSpecification(Element elt) {
        super(elt);
        Cosi.completeInitialization(this, PatternTileVisitSpecification.class);
    }

    public void setPatternIndex(int iPatternIndex) {
        fPatternIndex = iPatternIndex;
    }

    public void clearPatternIndex() {
        fPatternIndex = CLEARED_INDEX;
    }

    public int getPatternIndex() {
        return fPatternIndex;
    }

    public boolean isPatternIndexSpecified() {
        return (fPatternIndex != CLEARED_INDEX);
    }

    /**
     * Always hands back a copy, so callers cannot change the stored or pattern offset through it.
     * With an index set, it reads that entry of the parent pattern's offsets and returns null when
     * the parent is not a pattern.
     */
    public Point2D.Double getPatternOffset() {
        // An indexed offset is only available when the parent is a pattern.
        if (getPatternIndex() == CLEARED_INDEX) {
            // Defensive Copy
            if (fPatternOffset == null) {
                return null;
            } else {
                return new Point2D.Double(fPatternOffset.x, fPatternOffset.y);
            }
        } else if (getParent() != null && getParent() instanceof AbstractAptPattern) {
            AbstractAptPattern lPattern = (AbstractAptPattern) getParent();
            try {
                // Only NullPointerException is turned into null. Any other failure from this
                // lookup propagates.
                Point2D.Double lOffset = (Point2D.Double) lPattern.getPattern().getAllOffsets().get(getPatternIndex());
                // Defensive Copy
                return new Point2D.Double(lOffset.x, lOffset.y);
            } catch (NullPointerException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Does nothing, and does not update exposures, when the parent quad pattern is converted to
     * celestial or when an index is set but the parent is not a pattern. A cleared index stores a
     * copy. A set index writes into the parent pattern at that index.
     */
    public void setPatternOffset(Point2D.Double iOffset) {
        TinaDocumentElement lParent = getParent();
        if (lParent instanceof HstQuadPattern && ((HstQuadPattern) lParent).isConvertedToCelestial()) {
            return;
        } else if (getPatternIndex() == CLEARED_INDEX) {
            if (iOffset == null) {
                fPatternOffset = null;
            } else {
                fPatternOffset = new Point2D.Double(iOffset.x, iOffset.y);
            }
        } else if (lParent == null || !(lParent instanceof AbstractAptPattern)){
            return;
        } else {
            AbstractAptPattern lPattern = (AbstractAptPattern) getParent();
            lPattern.getPattern().setOffset(iOffset, getPatternIndex());
        }
        // Whether we are clearing or not, have the exposures update
        updatePosTargs();
    }


    public void updatePosTargs() {
        // Set all subexposure position targets
        for (ExposureSpecification lExp : getExposures()) {
            updatePosTarg(lExp);
        }
    }


    /**
     * Parallel exposures are left untouched. The posTarg becomes the tile offset combined with the
     * exposure's own pattern posTarg, and the tile offset may be null here.
     */
    public void updatePosTarg(ExposureSpecification lExp) {
        // Don't alter links.
        if (!lExp.isParallel()) {

            // Grab the offset in the pattern, if one exists.

            XYOffset lUserPosTarg = lExp.getSpecialRequirements().getPatternPosTarg();
            Point2D.Double lTileOffset = getPatternOffset();

            lExp.getSpecialRequirements().setPosTarg(XYOffset.addOffsets(lTileOffset, lUserPosTarg));


        }
    }

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
        // Once this visit is in a hierarchy, the grandparent renumbers indices. Both null checks
        // cover a visit that is not fully attached yet.
        if (getParent() != null) {
            if (getParent().getParent() != null) {
                getParent().getParent().renumberIndeces();
            }
        }
    }


    @Override
    public Element getDomElement() {
        Element lElement = new Element(PT_XMLNAME);

        // Setup basic attributes
        initializeDomElement(lElement);

        return lElement;
    }

    @Override
    public void updateAfterCloning(TinaDocumentElement iClone) {
        super.updateAfterCloning(iClone);

        // The index must be cleared before setPatternOffset. Otherwise the offset would be written
        // into the parent pattern at the old index instead of stored on the clone.
        PatternTileVisitSpecification lVisit = (PatternTileVisitSpecification) iClone;

        // Clear the link to the pattern so that the offset remains in place when the clone is added to a quad pattern.
        // This should keep it in the same relative location when it is cloned.
        lVisit.clearPatternIndex();

        // However, pass through the offset to the clone.
        lVisit.setPatternOffset(this.getPatternOffset());
    }


    public PatternTileVisitSpecification cloneVisitSpecification() {
        return (PatternTileVisitSpecification) super.clone();
    }


    @Override
    public void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        // -1 is written too, so reading the file back restores a cleared index.
        element.setAttribute(DOM_INDEX, Integer.toString(fPatternIndex));
        // The offset in effect is saved even when it comes from the pattern index.
        Point2D.Double lPatternPosTarg = getPatternOffset();
        if (lPatternPosTarg != null) {
            double lPosTargX = lPatternPosTarg.x;
            double lPosTargY = lPatternPosTarg.y;

            Element lRequirement = new Element(PatternTileVisitSpecification.PATTERN_TILE_XMLNAME);
            lRequirement.setAttribute("X", Double.toString(lPosTargX));
            lRequirement.setAttribute("Y", Double.toString(lPosTargY));
            element.addContent(lRequirement);
        }
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        // The index is set before the offset below, because it decides whether setPatternOffset
        // stores the offset locally or routes it to the parent pattern.
        Attribute lAttribute = iElement.getAttribute(DOM_INDEX);
        if (lAttribute != null) {
            setPatternIndex(Integer.valueOf(lAttribute.getValue()));
        }

        Element lSubElement;
        lSubElement = iElement.getChild(PatternTileVisitSpecification.PATTERN_TILE_XMLNAME);
        if (lSubElement != null) {
            // A missing X or Y reads as 0. A malformed number throws NumberFormatException.
            double lXValue = 0;
            double lYValue = 0;

            if (lSubElement.getAttribute("X") != null) {
                lXValue = Double.parseDouble(lSubElement.getAttribute("X").getValue());
            }
            if (lSubElement.getAttribute("Y") != null) {
                lYValue = Double.parseDouble(lSubElement.getAttribute("Y").getValue());
            }

            setPatternOffset(new Point2D.Double(lXValue, lYValue));
        }
    }

    @Override
    public String getHierarchialEditorLabel() {
        String str = super.getHierarchialEditorLabel();
        if (isTemplateVisit()) {
            str += " (Template Visit)";
            // Add naive HTML tags just for font color
            str = "<html><font color=\"green\">" + str + "</font></html>";
        }
        return str;
    }

    @Override
    public String toString() {
        return "Tile " + super.toString();
    }

    /**
     * A template visit is the first child of a pattern parent. With no parent it is never a
     * template.
     */
    public boolean isTemplateVisit() {
        if (getParent() == null) {
            return false;
        }
        List<TinaDocumentElement> lChildren = getParent().getChildren(ALL);
        return ((lChildren.size() > 0) && (this == lChildren.get(0)) && (getParent() instanceof AbstractAptPattern));
    }

    /**
     * Tile visits always report the same offset-delta group.
     */
    @Override
    public boolean getSameOffsetDeltaGroup() {
        return true;
    }

    /**
     * The parent must be an HstQuadPattern.
     */
    public Color getTileColor() {
        return ((HstQuadPattern) getParent()).getApertureColor();
    }

    @Override
    public Boolean getInMosaic() {
        // Tile visits are always in the mosaic.
        return true;
    }

    @Override
    public void configureNewExposure(ExposureSpecification iExp) {
        setPosTargFromPattern(iExp);
    }

    /**
     * Sets only the tile offset, without adding any pattern posTarg. Does nothing when no offset
     * is available.
     */
    public void setPosTargFromPattern(ExposureSpecification iExp) {
        Point2D.Double lPatternPosTarg = getPatternOffset();
        if (lPatternPosTarg != null) {
            iExp.getSpecialRequirements().setPosTarg(new XYOffset(lPatternPosTarg.x, lPatternPosTarg.y));
        }
    }

}
