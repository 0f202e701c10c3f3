package edu.belsavel.apt.model;

import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

/**
 * One pattern of a pattern specification: its shape, number of points and point spacing, held as
 * fields of the containing element, each named with the given prefix. Gives the position of each
 * point of the pattern in units of the point spacing.
 */
public class PatternData {

    public static final String LINE = "LINE";
    public static final String PARALLELOGRAM = "PARALLELOGRAM";
    public static final String SPIRAL = "SPIRAL";

    private static final String[] sShapeList = { LINE, PARALLELOGRAM, SPIRAL };
    private static final int MIN_POINTS = 2;
    private static final int MAX_POINTS = 50;
    private static final double MIN_SPACING = 0.0;
    private static final double MAX_SPACING = 1440.0;

    public final ConstrainedString fShape;
    public final ConstrainedInt fNumberOfPoints;
    public final ConstrainedDouble fPointSpacing;

    public PatternData(TinaDocumentElement iContainer, String iPrefix) {
        fShape = new ConstrainedString(iContainer, iPrefix + "Shape", null, sShapeList, true);
        fNumberOfPoints = new ConstrainedInt(iContainer, iPrefix + "Number of Points", null, MIN_POINTS, MAX_POINTS, true);
        fPointSpacing = new ConstrainedDouble(iContainer, iPrefix + "Point Spacing", null, MIN_SPACING, MAX_SPACING, true);
    }

    public TinaField[] getProperties() {
        return new TinaField[] { fShape, fNumberOfPoints, fPointSpacing };
    }

    public void setDefaults() {
        fShape.setValue((String) null);
        fNumberOfPoints.setValue((Integer) null);
        fPointSpacing.setValue((Double) null);
    }

    public void resetShapeLegalValues() {
        fShape.setLegalValues(sShapeList);
    }

    public void resetNumberOfPointLegalValues() {
        fNumberOfPoints.setRange(MIN_POINTS, MAX_POINTS);
    }

    public void resetPointSpacingLegalValues() {
        fPointSpacing.setRange(MIN_SPACING, MAX_SPACING);
    }

    /**
     * An unset number of points counts as 0.
     */
    public int getNumberOfPoints() {
        Integer lPoints = fNumberOfPoints.getValue();
        return (lPoints == null) ? 0 : lPoints;
    }

    /**
     * An unset point spacing counts as 0.
     */
    public double getPointSpacing() {
        Double lSpacing = fPointSpacing.getValue();
        return (lSpacing == null) ? 0.0 : lSpacing;
    }

    /**
     * The position of the point (1-based) in units of the point spacing, before any scaling or
     * rotation. A LINE runs along x from (0, 0); a PARALLELOGRAM's four corners go (0, 0), (1, 0),
     * (1, 1), (0, 1); a SPIRAL starts at (0, 0) and winds counterclockwise outward on a square grid:
     * (1, 0), (1, 1), (0, 1), (-1, 1), (-1, 0), (-1, -1), (0, -1), (1, -1), (2, -1), ... Without a
     * shape every point is at (0, 0).
     */
    protected double[] getUnitOffsetPosition(int iPatternPosition) throws Exception {
        if (iPatternPosition < 1) {
            throw new IllegalArgumentException("Pattern positions start at 1, not " + iPatternPosition + ".");
        }
        String lShape = fShape.getValue();
        if (LINE.equals(lShape)) {
            return new double[] { iPatternPosition - 1, 0 };
        }
        if (PARALLELOGRAM.equals(lShape)) {
            if (iPatternPosition > 4) {
                throw new IllegalArgumentException("A parallelogram has 4 points, not " + iPatternPosition + ".");
            }
            return new double[] { (iPatternPosition == 2 || iPatternPosition == 3) ? 1 : 0, (iPatternPosition > 2) ? 1 : 0 };
        }
        if (SPIRAL.equals(lShape)) {
            return getSpiralPosition(iPatternPosition);
        }
        return new double[] { 0, 0 };
    }

    /**
     * Walks the square spiral: legs of length 1, 1, 2, 2, 3, 3, ... turning left after each leg,
     * starting to the right.
     */
    private static double[] getSpiralPosition(int iPatternPosition) {
        final int[][] lDirections = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };
        int lX = 0;
        int lY = 0;
        int lDirection = 0;
        int lLegLength = 1;
        int lStepsLeftInLeg = 1;
        boolean lSecondLegOfLength = false;
        for (int i = 1; i < iPatternPosition; i++) {
            lX += lDirections[lDirection][0];
            lY += lDirections[lDirection][1];
            if (--lStepsLeftInLeg == 0) {
                lDirection = (lDirection + 1) % 4;
                if (lSecondLegOfLength) {
                    lLegLength++;
                }
                lSecondLegOfLength = !lSecondLegOfLength;
                lStepsLeftInLeg = lLegLength;
            }
        }
        return new double[] { lX, lY };
    }
}
