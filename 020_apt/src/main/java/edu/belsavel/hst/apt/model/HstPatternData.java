/*
 * Wraps the generic pattern model with pattern-specific fields (type, purpose, coordinate frame,
 * orientation, centering, line spacing, angle between sides) and computes the offset of each
 * pattern point. A point's offset comes from getUnitOffsetPosition, then scalePosition,
 * rotatePosition and offsetForCenter, in that order. fCenterOffset is shared state:
 * fCenterListener recomputes it on container property changes, and offsetForCenter subtracts it
 * from every point. After each recomputation the listener fires a "POS TARG" event on the
 * container.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.PatternData;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.ArrayUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class HstPatternData extends PatternData implements HstPatternDataConstants {

    /**
     * Tree-based selector for the pattern type, which must always hold a selection.
     */
    protected ConstrainedTreeSelection fType = null;

    private static final String[] sPurposeList = { "DITHER", "MOSAIC", "BACKGROUND", "OTHER" };
    protected ConstrainedString fPurpose = null;

    private static final String[] sFrameList = { "CELESTIAL", "POS-TARG" };
    protected ConstrainedString fCoordinateFrame = null;

    protected ConstrainedDouble fOrient = null;
    protected TinaBooleanField fCenterPattern = null;
    protected ConstrainedDouble fLineSpacing = null;
    protected ConstrainedDouble fSidesAngle = null;

    /**
     * Instance constant set to the first entry of the predefined pattern list, queried with no
     * availability filter.
     */
    protected final String DEFAULT_TYPE = PredefinedPatterns.getPatternStrings(null)[0];
    protected static final String DEFAULT_PURPOSE = (String) null;
    protected static final String DEFAULT_COORDINATEFRAME = (String) null;
    protected static final Double DEFAULT_ORIENT = null;
    protected static final Boolean DEFAULT_CENTERPATTERN = false;
    protected static final Double DEFAULT_LINESPACING = null;
    protected static final Double DEFAULT_SIDESANGLE = null;

    /**
     * Mean of all scaled and rotated point positions when centering is on, otherwise (0,0); only
     * fCenterListener writes it.
     */
    protected double[] fCenterOffset = { 0, 0 };

    public HstPatternData(TinaDocumentElement iContainer, String iPrefix) {
        super(iContainer, iPrefix);

        fContainer = iContainer;

        fType = new ConstrainedTreeSelection(iContainer, iPrefix + "Pattern Type", DEFAULT_TYPE, PredefinedPatterns.getPatternStringTree((Availability) null));
        fType.setHelpInfo(HstPhase2HelpInfo.PATT_PattType);
        fType.setAllowsNoSelection(false);
        fPurpose = new ConstrainedString(iContainer, iPrefix + "Purpose", DEFAULT_PURPOSE, sPurposeList, true);
        fPurpose.setHelpInfo(HstPhase2HelpInfo.PATT_Purpose);
        fCoordinateFrame = new ConstrainedString(iContainer, iPrefix + "Coordinate Frame", DEFAULT_COORDINATEFRAME, sFrameList, true);
        fCoordinateFrame.setHelpInfo(HstPhase2HelpInfo.PATT_CoordFrame);
        fOrient = new ConstrainedDouble(iContainer, iPrefix + "Pattern Orientation", DEFAULT_ORIENT, 0.0, 360.0, true);
        fOrient.setHelpInfo(HstPhase2HelpInfo.PATT_PattOrient);
        fCenterPattern = new TinaBooleanField(iContainer, iPrefix + "Center Pattern", DEFAULT_CENTERPATTERN);
        fCenterPattern.setHelpInfo(HstPhase2HelpInfo.PATT_CenterPatt);
        // Line spacing and angle between sides are read-only in the editor and range from 0 to
        // 1440 and 0 to 360 respectively.
        fLineSpacing = new ConstrainedDouble(iContainer, iPrefix + "Line Spacing", DEFAULT_LINESPACING, 0.0, 1440.0, false);
        fLineSpacing.setHelpInfo(HstPhase2HelpInfo.PATT_LineSpacing);
        fLineSpacing.setEditable(false);
        fSidesAngle = new ConstrainedDouble(iContainer, iPrefix + "Angle Between Sides", DEFAULT_SIDESANGLE, 0.0, 360.0, false);
        fSidesAngle.setHelpInfo(HstPhase2HelpInfo.PATT_AngleBetweenSides);
        fSidesAngle.setEditable(false);

        // Inherited shape, point-count and point-spacing fields get their help entries here, after
        // the superclass constructor has created them.
        fShape.setHelpInfo(HstPhase2HelpInfo.PATT_Purpose);
        fNumberOfPoints.setHelpInfo(HstPhase2HelpInfo.PATT_NumPoints);
        fPointSpacing.setHelpInfo(HstPhase2HelpInfo.PATT_PointSpacing);

        // Field initializers run before this constructor body, so fCenterListener is already built
        // when it is registered here.
        iContainer.addPropertyChangeListener(fCenterListener);
    }

    public TinaField[] getProperties() {

        // Resulting order: pattern type, then the inherited properties, then line spacing,
        // purpose, coordinate frame, orientation, sides angle and center pattern.
        return (TinaField[]) ArrayUtils.addArrays((TinaField[]) ArrayUtils.addArrays(new TinaField[] { (TinaField) fType }, new TinaField[][] { super.getProperties() }),
                                                  new TinaField[][] { new TinaField[] { (TinaField) fLineSpacing, (TinaField) fPurpose, (TinaField) fCoordinateFrame, (TinaField) fOrient, (TinaField) fSidesAngle, (TinaField) fCenterPattern } });
    }

    public void setDefaults() {
        super.setDefaults();
        fPurpose.setValue(DEFAULT_PURPOSE);
        fCoordinateFrame.setValue(DEFAULT_COORDINATEFRAME);
        fOrient.setValue(DEFAULT_ORIENT);
        fCenterPattern.setValue(DEFAULT_CENTERPATTERN);
        fLineSpacing.setValue(DEFAULT_LINESPACING);
        fSidesAngle.setValue(DEFAULT_SIDESANGLE);
    }

    // We always want the static values.
    public void resetPurposeLegalValues() {
        fPurpose.setLegalValues(sPurposeList);
    }

    public void resetCoordinateFrameLegalValues() {
        fCoordinateFrame.setLegalValues(sFrameList);
    }

    // orientation ranges from 0 to 360
    public void resetOrientLegalValues() {
        fOrient.setRange(0.0, 360.0);
    }

    public void resetLineSpacingLegalValues() {
        fLineSpacing.setRange(0.0, 1440.0);
    }

    public void resetSidesAngleLegalValues() {
        fSidesAngle.setRange(0.0, 360.0);
    }

    /**
     * An unset orientation counts as 0 degrees, so rotatePosition then leaves points unrotated.
     */
    public double getOrient() {
        Double lOrient = fOrient.getValue();

        if (lOrient == null) {
            return 0.0;
        }

        return lOrient;
    }

    public double getLineSpacing() {
        Double lSpacing = fLineSpacing.getValue();

        if (lSpacing == null) {
            return 0.0;
        }

        return lSpacing;
    }

    /**
     * An unset angle counts as 90 degrees, which makes a parallelogram a rectangle.
     */
    public double getSidesAngle() {
        Double lAngle = fSidesAngle.getValue();

        if (lAngle == null) {
            return 90.0;
        }

        return lAngle;
    }

    /**
     * LINE scales only x by the point spacing, SPIRAL scales both axes, PARALLELOGRAM is left
     * alone, and any other shape stays unscaled.
     */
    protected void scalePosition(double[] iPosition) {
        if (fShape.getValue() == "LINE") {
            iPosition[0] *= getPointSpacing();
        }
        else if (fShape.getValue() == "PARALLELOGRAM") {
            // already scaled in getUnitOffsetPosition()
        }
        else if (fShape.getValue() == "SPIRAL") {
            iPosition[0] *= getPointSpacing();
            iPosition[1] *= getPointSpacing();
        }
    }

    protected void rotatePosition(double[] iPosition) {
        double xPos = iPosition[0];
        double yPos = iPosition[1];
        // Degrees to radians, then a counterclockwise rotation; for example, an orientation of 90
        // turns (1,0) into (0,1).
        double iAngle = (getOrient() / 180) * Math.PI;

        iPosition[0] = (xPos * Math.cos(iAngle)) - (yPos * Math.sin(iAngle));
        iPosition[1] = (yPos * Math.cos(iAngle)) + (xPos * Math.sin(iAngle));
    }

    protected void offsetForCenter(double[] iPosition) {
        iPosition[0] -= fCenterOffset[0];
        iPosition[1] -= fCenterOffset[1];
    }

    /**
     * Only the PARALLELOGRAM shape is changed here; positions 1 and 2 are scaled from the
     * superclass unit values, while positions 3 and 4 are built from the side angle.
     */
    protected double[] getUnitOffsetPosition(int iPatternPosition) throws Exception {
        double[] lPosition = super.getUnitOffsetPosition(iPatternPosition);

        if (fShape.getValue() == "PARALLELOGRAM") {
            double lSidesAngle = (getSidesAngle() / 180) * Math.PI;

            switch (iPatternPosition) {
                case 1:
                case 2:
                    lPosition[0] *= getPointSpacing();
                    lPosition[1] *= getLineSpacing();
                    break;
                case 3:
                    // With point spacing 10, line spacing 5 and a 90 degree angle, position 3
                    // becomes (10,5) and position 4 becomes (0,5), because cos 90° is about 0 and
                    // sin 90° is 1.
                    lPosition[0] = getPointSpacing() - (getLineSpacing() * Math.cos(lSidesAngle));
                    lPosition[1] = getLineSpacing() * Math.sin(lSidesAngle);
                    break;
                case 4:
                    lPosition[0] = -(getLineSpacing() * Math.cos(lSidesAngle));
                    lPosition[1] = getLineSpacing() * Math.sin(lSidesAngle);
                    break;
            }
        }

        return lPosition;
    }

    public double[] getOffsetPosition(int iPatternPosition) throws Exception {
        double[] lPosition;

        // Only the POS-TARG frame yields real offsets; CELESTIAL or an unset frame gives (0,0) for
        // every point.
        if ("POS-TARG".equals(fCoordinateFrame.getValue())) {
            lPosition = getUnitOffsetPosition(iPatternPosition);
            scalePosition(lPosition);
            rotatePosition(lPosition);
            offsetForCenter(lPosition);
        }
        else {
            lPosition = new double[] { 0, 0 };
        }

        return lPosition;
    }

    /**
     * Same pipeline as getOffsetPosition but applied whatever the coordinate frame is.
     */
    public double[] getGenericOffsetPosition(int iPatternPosition) throws Exception {
        double[] lPosition;

        lPosition = getUnitOffsetPosition(iPatternPosition);
        scalePosition(lPosition);
        rotatePosition(lPosition);
        offsetForCenter(lPosition);

        return lPosition;
    }

    protected PropertyChangeListener fCenterListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            // Events named "POS TARG" are skipped, since that is the name this listener fires
            // itself at the end, so its own notification does not start another recomputation.
            if (event.getPropertyName() != "POS TARG") {
                try {
                    double lOffsetX = 0.0;
                    double lOffsetY = 0.0;

                    // Averages the unit positions and then scales and rotates that average like a
                    // single point; for example, a LINE with unit points (0,0) and (1,0), spacing
                    // 2 and orientation 0 gives a center of (1,0), so the points end up at (-1,0)
                    // and (1,0).
                    if (fCenterPattern.getBooleanValue()) {
                        for (int i = 1; i <= getNumberOfPoints(); i += 1) {
                            double[] lPosition = getUnitOffsetPosition(i);

                            lOffsetX += lPosition[0];
                            lOffsetY += lPosition[1];
                        }

                        fCenterOffset[0] = lOffsetX / getNumberOfPoints();
                        fCenterOffset[1] = lOffsetY / getNumberOfPoints();
                        scalePosition(fCenterOffset);
                        rotatePosition(fCenterOffset);
                    }
                    else {
                        fCenterOffset[0] = 0.0;
                        fCenterOffset[1] = 0.0;
                    }

                    // Notifies container listeners that offsets may have changed, including when
                    // centering was just turned off.
                    fContainer.firePropertyChange(new PropertyChangeEvent(fContainer,
                                                                          "POS TARG",
                                                                          null,
                                                                          null));
                }
                catch (Exception e) {
                    // A failure is only printed; fCenterOffset keeps whatever values it held.
                    System.err.println("Error computing pattern center position: " + e);
                    e.printStackTrace();
                }
            }
        }
    };

    protected TinaDocumentElement fContainer;
}
