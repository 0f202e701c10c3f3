/*
 * Holds one telescope pointing: the exposure and the ordering numbers that place it in a visit,
 * the aperture and target, and the base and dither offsets in the aperture's ideal frame. The
 * V2/V3 position is computed from these offsets once, at construction. After construction only the
 * dark-parallel slot duration can change. Callers use getPointingDistance to compare consecutive
 * pointings and toString to render one fixed-width report row that matches POINTING_HEADER_FORMAT.
 * PointingLevel tags how much changed since the previous pointing, and PointingType separates
 * base, acquisition and science pointings.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.toolinterfaces.PointingProvider;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;

public final class JwstPointing implements PointingProvider {

    private final static int APER_NAME_LENGTH = 25;
    /**
     * There are eighteen columns, and each width and its order must stay in step with
     * POINTING_FORMAT so that report headers line up with the rows.
     */
    public static final String POINTING_HEADER_FORMAT = "%3s %4s %3s %4s %-" + APER_NAME_LENGTH + "s %-10s %-8s %-8s %-8s %-8s %-8s %-8s %-8s %-8s %-9s %-7s %-6s %-6s ";
    /**
     * Column order is target, tile, exposure, dither index, aperture, target label, RA, Dec, base
     * X/Y, dither X/Y, V2 and V3 in arcsec, level, type, then the external and dark parallel slot
     * durations.
     */
    public static final String POINTING_FORMAT = "%3d %4d %3d %4d %-" + APER_NAME_LENGTH + "s %-10s %+8.3f %+8.3f %+8.3f %+8.3f %+8.3f %+8.3f %+8.3f %+8.3f %-9s %-7s %6d %6d";

    private final JwstExposureSpecification exposure;
    private final int targetOrderNumber;
    private final int tileNumber;
    private final int exposureOrderNumber;
    private final int ditherIndexNumber;
    private final SiafEntry aperture;
    private final NumberedTarget target;
    /**
     * Offsets are kept in private points filled by copying x and y, and the getters return new
     * copies. A caller's point or a returned point can therefore never change the stored offsets
     * or the V2/V3 computed from them.
     */
    private final Point2D.Double baseOffset = new Point2D.Double();
    private final Point2D.Double ditherOffset = new Point2D.Double();
    private final PointingLevel pointingLevel;
    private final PointingType pointingType;
    private final Configuration msaConfiguration;
    private final Exposure msaExposure;
    private final Boolean forceVisitSplit = Boolean.FALSE;
    /**
     * This is the only field that can change after construction. It is read back only for SCIENCE
     * pointings.
     */
    private Integer fDarkParallelSlotDuration = null;

    // DERIVED FIELDS
    private Coords v2v3;

    // CONSTRUCTORS

    public JwstPointing(
            JwstExposureSpecification anExposure,
            int aTargetOrderNumber,
            int aTileNumber,
            int anExposureOrderNumber,
            int aDitherIndexNumber,
            SiafEntry aAperture,
            NumberedTarget aTarget,
            Point2D.Double aBaseOffset,
            Point2D.Double aDitherOffset,
            PointingLevel aPointingLevel) {
        // The shorter constructors set the type to SCIENCE and leave the MSA configuration and MSA
        // exposure null.
        this(anExposure, aTargetOrderNumber, aTileNumber, anExposureOrderNumber, aDitherIndexNumber, aAperture, aTarget,
                aBaseOffset, aDitherOffset, aPointingLevel, PointingType.SCIENCE);
    }

    public JwstPointing(
            JwstExposureSpecification anExposure,
            int aTargetOrderNumber,
            int aTileNumber,
            int anExposureOrderNumber,
            int aDitherIndexNumber,
            SiafEntry aAperture,
            NumberedTarget aTarget,
            Point2D.Double aBaseOffset,
            Point2D.Double aDitherOffset,
            PointingLevel aPointingLevel,
            PointingType aPointingType) {
        this(anExposure, aTargetOrderNumber, aTileNumber, anExposureOrderNumber, aDitherIndexNumber, aAperture, aTarget,
                aBaseOffset, aDitherOffset, aPointingLevel, aPointingType, null, null);
    }

    public JwstPointing(
            JwstExposureSpecification anExposure,
            int aTargetOrderNumber,
            int aTileNumber,
            int anExposureOrderNumber,
            int aDitherIndexNumber,
            SiafEntry aAperture,
            NumberedTarget aTarget,
            Point2D.Double aBaseOffset,
            Point2D.Double aDitherOffset,
            PointingLevel aPointingLevel,
            PointingType aPointingType,
            Configuration aMsaConfiguration,
            Exposure aMsaExposure) {

        exposure = anExposure;
        targetOrderNumber = aTargetOrderNumber;
        tileNumber = aTileNumber;
        exposureOrderNumber = anExposureOrderNumber;
        ditherIndexNumber = aDitherIndexNumber;
        aperture = aAperture;
        target = aTarget;
        setBaseOffset(aBaseOffset);
        setDitherOffset(aDitherOffset);
        pointingLevel = aPointingLevel;
        pointingType = aPointingType;
        msaExposure = aMsaExposure;
        msaConfiguration = aMsaConfiguration;
        // The MSA configuration and MSA exposure must be given together or not at all.
        assert (msaExposure == null) == (msaConfiguration == null);
        // This call must come after the offsets and aperture are assigned, because it reads them
        // through the getters.
        setV2V3();
    }

    // PUBLIC METHODS

    public JwstExposureSpecification getExposure() {
        return exposure;
    }

    public int getTargetOrderNumber() {
        return targetOrderNumber;
    }

    public int getTileNumber() {
        return tileNumber;
    }

    public int getExposureOrderNumber() {
        return exposureOrderNumber;
    }

    public int getDitherIndexNumber() {
        return ditherIndexNumber;
    }

    public SiafEntry getAperture() {
        return aperture;
    }

    public NumberedTarget getTarget() {
        return target;
    }

    public Coords getV2V3() {
        return v2v3;
    }

    /**
     * Adds the base and dither offsets and maps the sum through the aperture's ideal-to-V
     * transform. For example, base (0.5, -1.0) plus dither (0.1, 0.2) maps the ideal point (0.6,
     * -0.8).
     */
    public static Coords calculateV2V3(Point2D.Double aBaseOffset, Point2D.Double aDitherOffset, SiafEntry aAperture) {
        Point2D.Double lOffset = new Point2D.Double();
        lOffset.x = aBaseOffset.x + aDitherOffset.x;
        lOffset.y = aBaseOffset.y + aDitherOffset.y;
        return aAperture.idlToVPrecise(lOffset);
    }

    private void setV2V3() {
        v2v3 = calculateV2V3(getBaseOffset(), getDitherOffset(), getAperture());
    }

    public Point2D.Double getBaseOffset() {
        return new Point2D.Double(baseOffset.x, baseOffset.y);
    }

    private void setBaseOffset(Point2D.Double aBaseOffset) {
        baseOffset.x = aBaseOffset.x;
        baseOffset.y = aBaseOffset.y;
    }

    public Point2D.Double getDitherOffset() {
        return new Point2D.Double(ditherOffset.x, ditherOffset.y);
    }

    private void setDitherOffset(Point2D.Double aDitherOffset) {
        ditherOffset.x = aDitherOffset.x;
        ditherOffset.y = aDitherOffset.y;
    }

    public PointingLevel getPointingLevel() {
        return pointingLevel;
    }

    public PointingType getPointingType() {
        return pointingType;
    }

    public Boolean isForceVisitSplit() {
        return forceVisitSplit;
    }

    /**
     * The result is the V2/V3 separation, plus the sky separation of the two target positions when
     * both pointings have fixed targets with distinct position objects. When both share the same
     * position object, no sky distance is added.
     */
    public Angle getPointingDistance(JwstPointing aPointing) {
        assert (aPointing != null);

        Angle lPointingDistance = aPointing.getV2V3().distanceTo(getV2V3());

        // Add the celestial distance unless both pointings share the same coordinates object
        Coords lCoords = getCoords();
        Coords lOtherCoords = aPointing.getCoords();
        if ((lCoords != lOtherCoords) && (lCoords != null) && (lOtherCoords != null)) {
            lPointingDistance = lPointingDistance.plus(lCoords.distanceTo(lOtherCoords));
        }

        return lPointingDistance;
    }

    public Integer getExternalParallelSlotDuration() {
        if ((getPointingType() == PointingType.SCIENCE) && (getExposure() != null)) {
            // The duration is rounded up to a whole unit, so 123.2 becomes 124. It is null for
            // non-science pointings and for pointings with no exposure.
            return (int) Math.ceil(getExposure().getCalculatedPhotonCollectDuration());
        } else {
            return null;
        }
    }

    public Integer getDarkParallelSlotDuration() {
        if (getPointingType() == PointingType.SCIENCE) {
            return fDarkParallelSlotDuration;
        } else {
            return null;
        }
    }

    public void setDarkParallelSlotDuration(Integer aDuration) {
        fDarkParallelSlotDuration = aDuration;
    }

    public Configuration getConfiguration() {
        return msaConfiguration;
    }

    public Exposure getMsaExposure() {
        return msaExposure;
    }

    private Coords getCoords() {
        // Only fixed targets have a sky position. Any other target, or none, yields null, which
        // leaves out the sky term in getPointingDistance.
        if (getTarget() != null && getTarget() instanceof FixedTarget) {
            return ((FixedTarget) getTarget()).getComputedPosition();
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        String lApertureName = getAperture().AperName;
        // Cutting the name to 25 characters keeps the row aligned with the aperture column. The
        // target label is cut to 10 characters for the same reason.
        if (lApertureName.length() > APER_NAME_LENGTH) {
            lApertureName = lApertureName.substring(0, APER_NAME_LENGTH);
        }

        NumberedTarget lTarget = getTarget();
        String lTargetNameString;
        if (lTarget != null) {
            lTargetNameString = lTarget.getNumber() + " " + lTarget.getName();
        } else {
            lTargetNameString = "NONE";
        }
        if (lTargetNameString.length() > 10) {
            lTargetNameString = lTargetNameString.substring(0, 10);
        }

        // Without fixed-target coordinates, RA and Dec print as +0.000.
        double lRaRad = 0;
        double lDecRad = 0;
        if (lTarget instanceof FixedTarget) {
            if (((FixedTarget) lTarget).getCoordinates() != null) {
                lRaRad = ((FixedTarget) lTarget).getCoordinates().ra().getValue();
                lDecRad = ((FixedTarget) lTarget).getCoordinates().dec().getValue();
            }
        }

        return String.format(POINTING_FORMAT, getTargetOrderNumber(), getTileNumber(), getExposureOrderNumber(),
                getDitherIndexNumber(), lApertureName, lTargetNameString, lRaRad, lDecRad, getBaseOffset().x,
                getBaseOffset().y, getDitherOffset().x, getDitherOffset().y, getV2V3().v2().inArcsecs(), getV2V3().v3().inArcsecs(),
                getPointingLevel(), getPointingType(), getExternalParallelSlotDuration(), getDarkParallelSlotDuration());
    }

    // HELPER CLASSES

    public static enum PointingType {

        BASE, TARGET_ACQUISITION, SCIENCE

    }

    public static enum PointingLevel {

        /**
         * Priority values rise with declaration order, from NONE at 0 to SUBDITHER at 7.
         */
        NONE(0), TARGET(1), APERTURE(2), TILE(3), MSA_CONFIG(4), FILTER(5), DITHER(6), SUBDITHER(7);
        private final int priority;

        private PointingLevel(int aPriority) {
            priority = aPriority;
        }

        public int getPriority() {
            return priority;
        }
    }
}
