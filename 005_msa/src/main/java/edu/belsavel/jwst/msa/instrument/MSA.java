/*
 * Models the MSA as a singleton that converts positions between the sky, the telescope V2/V3
 * frame, the MSA plane and its four shutter quadrants, and reports which shutter a source falls
 * in. Sky positions pass through the pointing's inverse telescope matrix to V2/V3 degrees, then
 * through the NirSpec transform and the DVA correction to MSA metres. Reverse conversions undo
 * those steps in mirrored order. The nested Quadrant class turns an MSA point into a rotated,
 * quadrant-relative offset, from which shutter indices and positions within a shutter follow. All
 * state is static: layout values and quadrants are read from the PRD manager at class load,
 * sky-to-MSA results are cached per pointing, and the failed-shutter sets are filled on first
 * request.
 */
package edu.belsavel.jwst.msa.instrument;

import Jama.Matrix;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.Filter;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaFile;
import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

public class MSA implements MsaModel<MsaLocation>
{

    /**
     * Created before the PRD-derived statics below; MSA has no instance fields, so constructing it
     * this early touches none of them.
     */
    private static final MSA sINSTANCE = new MSA();

    /**
     * Supplies every layout and aperture value below, so the PRD must be loadable when this class
     * initialises.
     */
    private static final JwstPrdManager<Configuration> sPrdManager =
            JwstPrdManager.<Configuration>getInstance();

    /** Shutter layout constants. */
    // Rows run along the dispersion direction, which the PRD counts as its columns.
    private static final int ROWS_PER_QUADRANT = sPrdManager.getMsaColumnsPerQuadrant();
    /**
     * Columns run along the spatial direction and are taken from the PRD's row count.
     */
    private static final int COLUMNS_PER_QUADRANT = sPrdManager.getMsaRowsPerQuadrant();
    /**
     * Mean shutter sizes are used only to turn shutter-count offsets into MSA distances in
     * getPointingForShutterOffset.
     */
    private static final double MEAN_SHUTTER_WIDTH = sPrdManager.getMeanMsaShutterWidthMeters();
    private static final double MEAN_SHUTTER_HEIGHT = sPrdManager.getMeanMsaShutterHeightMeters();

    /** The quadrants (shutter arrays) that compose the MSA. */
    private static final Quadrant quadrant1 = new Quadrant(sPrdManager.getQuadrant(1), 1);
    private static final Quadrant quadrant2 = new Quadrant(sPrdManager.getQuadrant(2), 2);
    private static final Quadrant quadrant3 = new Quadrant(sPrdManager.getQuadrant(3), 3);
    private static final Quadrant quadrant4 = new Quadrant(sPrdManager.getQuadrant(4), 4);
    /**
     * Index equals quadrant number minus one, which getQuadrant relies on; findQuadrantForPoint
     * also tests quadrants in this order.
     */
    private static final Quadrant[] quadrants = new Quadrant[] { quadrant1, quadrant2, quadrant3, quadrant4 };

    /** The MSA's SIAF aperture. */
    private static final SiafEntry fConverter =
            MSA.sPrdManager.getSiafEntries().getByName("NRS_FULL_MSA");

    /** The MSA's V2/V3 reference coords. */
    private static final Coords V2V3Ref =
            new Coords(fConverter.V2Ref, fConverter.V3Ref);

    /**
     * Null until the matching accessor first runs; after that the set is reused and never
     * recomputed.
     */
    private static Set<MsaLocation> FAILED_OPEN = null;
    private static Set<MsaLocation> FAILED_CLOSED = null;

    /**
     * Two-level cache: the outer level holds up to 50 pointings, and each has its own cache of up
     * to 20,000 sky-to-MSA results. Guava weak keys compare by identity, so equal but distinct
     * PointingAndOrient objects get separate inner caches, and an entry can vanish once its
     * pointing is no longer referenced.
     */
    private static final Cache<PointingAndOrient, Cache<MsaCoords, MsaPoint>> skyToMsaCache =
            CacheBuilder.newBuilder().maximumSize(50).weakKeys().build();

    public static MSA getInstance()
    {
        return (sINSTANCE);
    }


// Convenience Methods

    public Filter getDefaultFilter()
    {
        return (() -> "CLEAR");
    }

    public Angle apaToV3pa(Angle apa)
    {
        return fConverter.idlYPosAngToVOrient(apa);
    }

    public Angle v3paToApa(Angle v3pa)
    {
        return fConverter.vOrientToIdlYPosAng(v3pa);
    }

    /**
     * Query method that allows public resources to query the current MSA
     * PRD for the needed aperture information.
     */
    public SiafEntry getAperture()
    {
        return (fConverter);
    }

    public Coords getReferenceCoords()
    {
        return (V2V3Ref);
    }


// Quadrant Handling

    public Quadrant getQuadrant(int aParam)
    {
        // Quadrant numbers are 1-based; 0 or 5 runs past the array and throws
        // ArrayIndexOutOfBoundsException.
        return (quadrants[aParam - 1]);
    }

    Optional<Quadrant> findQuadrantForPoint(MsaPoint aV2V3Point)
    {
        // Returns the first quadrant whose bounds strictly contain the point; empty for points in
        // the gaps between quadrants or beyond the array.
        return (Arrays.stream(quadrants)
                .filter((aQuadrant) -> aQuadrant.containsPoint(aV2V3Point))
                .findFirst());
    }


// Frame Conversion Methods

    /**
     * Converts a V2/V3 point to the MSA frame, then applies the DVA
     * correction for the given angle.
     */
    private Point2D v2v3ToMsa(Point2D aV2V3Point, Filter aFilter, Angle aGrating)
    {
        Point2D lPoint = NirSpecTransforms.v2v3ToMsa(aV2V3Point, aFilter.name(), aFilter.getRefWavelength());
        // DVA is applied in the MSA frame after the distortion transform; msaToV2v3 removes it
        // first, so the two stay inverses only while the steps keep this mirrored order.
        lPoint = MsaTransforms.applyDva(lPoint, aGrating);
        return lPoint;
    }

    private Point2D.Double msaToV2v3(Point2D aPoint, Filter aFilter, Angle aGrating)
    {
        Point2D point = MsaTransforms.unApplyDva(aPoint, aGrating);
        return NirSpecTransforms.msaToV2v3(point, aFilter.name(), aFilter.getRefWavelength());
    }

    /**
     * Leaves any DVA shift in place, which applyDvaToV2V3 needs so that the shift survives into
     * its result.
     */
    private Point2D.Double msaToV2v3(Point2D msaPoint, Filter filter)
    {
        return NirSpecTransforms.msaToV2v3(msaPoint, filter.name(), filter.getRefWavelength());
    }


// Convenience Transformations Between MSA Domains

    public Point2D.Double v2v3ToDetector(Point2D aV2V3Point, Filter aFilter, String aDetectorId)
    {
        return (NirSpecTransforms.v2v3ToDetector(aV2V3Point, aFilter.name(), aDetectorId));
    }

    public Point2D.Double skyToV2V3Degrees(MsaCoords sky, PointingAndOrient aPointingAndOrient)
    {
        // The inverse telescope matrix maps a sky position into the V frame, and the result is
        // returned in degrees.
        Matrix T_inv = aPointingAndOrient.getInverseTelescopeMatrix();
        Coords skyV = Transform.skyPositionAtVCoord(sky.getCoords(), T_inv);
        return new Point2D.Double(skyV.v2().inDegrees(), skyV.v3().inDegrees());
    }

    public MsaCoords v2v3DegreesToSky(Point2D.Double pos, PointingAndOrient p)
    {
        Matrix T_inv = p.getInverseTelescopeMatrix();
        // Inverting the inverse gives the forward matrix, so the same skyPositionAtVCoord helper
        // maps V coordinates back to the sky.
        T_inv = T_inv.inverse();
        Coords inSkyV = new Coords(Angle.degrees(pos.getX()), Angle.degrees(pos.getY()));
        Coords skyCoord = Transform.skyPositionAtVCoord(inSkyV, T_inv);
        MsaCoords msaSkyCoords = MsaCoords.fromCoords(skyCoord);
        return msaSkyCoords;
    }

    public Optional<MsaPoint> skyToMsa(MsaCoords aSkyPoint, PointingAndOrient aPointingAndOrient)
    {
        try
        {
            // The outer loader creates an empty per-pointing cache the first time a pointing is
            // seen, and the inner loader computes the MSA point once per sky point; later calls
            // with the same pointing object and sky point return the stored value.
            return Optional.of(skyToMsaCache.get(aPointingAndOrient,
                    () -> CacheBuilder.newBuilder().maximumSize(20_000).build())
                    .get(aSkyPoint, () -> _skyToMsa(aSkyPoint, aPointingAndOrient)));
        }
        catch (ExecutionException e)
        {
            // Failures thrown by a loader arrive wrapped in ExecutionException and are rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    private MsaPoint _skyToMsa(MsaCoords aSkyPoint, PointingAndOrient aPointingAndOrient)
    {
        Point2D.Double lPoint = skyToV2V3Degrees(aSkyPoint, aPointingAndOrient);
        // The pointing's theta is the angle used for the DVA correction.
        Point2D lMsaPoint = v2v3ToMsa(lPoint, aPointingAndOrient.getFilter(), aPointingAndOrient.getTheta());
        return new MsaPoint(lMsaPoint);
    }

    public MsaCoords msaToSky(MsaPoint aPoint, PointingAndOrient aPointingAndOrient)
    {
        Preconditions.checkNotNull(aPoint);
        Preconditions.checkNotNull(aPointingAndOrient);
        // Reverses _skyToMsa: removes DVA, converts MSA to V2/V3 degrees, then goes to the sky.
        // Unlike skyToMsa, this path is not cached.
        return v2v3DegreesToSky(msaToV2v3(aPoint.toPoint2D(), aPointingAndOrient.getFilter(),
                aPointingAndOrient.getTheta()), aPointingAndOrient);
    }


// Shutter Determination

    public Optional<MsaLocation> skyToShutterLocation(MsaCoords aSkyPoint, PointingAndOrient aPointingAndOrient)
    {
        // skyToMsa always returns a present Optional, so the result is empty only when the point
        // lies in no quadrant.
        return findShutterForPoint(skyToMsa(aSkyPoint, aPointingAndOrient).get());
    }

    public Optional<MsaLocation> findShutterForPoint(MsaPoint aV2V3Point)
    {
        return findQuadrantForPoint(aV2V3Point)
                .map((aQuadrant) -> aQuadrant.getShutterForPoint(aV2V3Point));
    }

    public boolean isSourceInSweetSpot(MsaCoords aSkyPoint, PointingAndOrient aPointingAndOrient, double aFraction)
    {
        MsaPoint lPoint = skyToMsa(aSkyPoint, aPointingAndOrient).get();
        // A point outside every quadrant counts as not in the sweet spot.
        return (findQuadrantForPoint(lPoint)
                .map((aQuadrant) -> aQuadrant.isPointInSweetSpot(lPoint, aFraction))
                .orElse(false));
    }


// Conflict Evaluation Support

    @Override
    public Configuration getConfiguration(String aVersion)
    {
        // A null version selects the current shutter configuration.
        return (aVersion == null) ? sPrdManager.getCurrentMsaShutterConfiguration() :
                sPrdManager.<Configuration>getMsaStateByVersion(aVersion);
    }

    public Set<MsaLocation> failedOpenShutters()
    {
        if (FAILED_OPEN == null)
        {
            // Scans every shutter location of the current configuration once; later changes to
            // that configuration are not reflected in the cached set.
            final Configuration aConfig = sPrdManager.getCurrentMsaShutterConfiguration();
            FAILED_OPEN =
                    MsaLocation.getUniverseStream()
                            .filter((aLocation) -> (aConfig.getShutterState(aLocation) == ShutterState.STUCK_OPEN))
                            .collect(Collectors.toSet());
        }
        return (FAILED_OPEN);
    }

    public Set<MsaLocation> failedClosedShutters()
    {
        if (FAILED_CLOSED == null)
        {
            final Configuration aConfig = sPrdManager.getCurrentMsaShutterConfiguration();
            // Same one-time scan as failedOpenShutters, but keeps the STUCK_CLOSED shutters.
            FAILED_CLOSED =
                    MsaLocation.getUniverseStream()
                            .filter((aLocation) -> (aConfig.getShutterState(aLocation) == ShutterState.STUCK_CLOSED))
                            .collect(Collectors.toSet());
        }
        return (FAILED_CLOSED);
    }


// Convenience Methods for Client Code

    public MsaCoords getPointingForShutterOffset(InstrumentModel.ShutterOffset aOffset, PointingAndOrient aPointingAndOrient)
    {
        // A zero offset returns the original pointing without any frame conversion.
        return ((aOffset.isZero()) ? aPointingAndOrient.getPointing() :
                getPointingForShutterOffset(aOffset.getDispersionOffset(), aOffset.getSpatialOffset(), aPointingAndOrient));
    }

    public MsaCoords getPointingForShutterOffset(
            double aDispersionOffset, double aSpatialOffset, PointingAndOrient aPointingAndOrient)
    {
        // Offsets are in shutters; for example, dispersion 2 and spatial -1 give MsaPoint(2 × mean
        // width, -1 × mean height).
        return getPointingForShutterOffset(new MsaPoint(aDispersionOffset * MEAN_SHUTTER_WIDTH,
                aSpatialOffset * MEAN_SHUTTER_HEIGHT), aPointingAndOrient);
    }

    public MsaCoords getPointingForShutterOffset(MsaPoint aShutterDeltaVector,
            PointingAndOrient aPointingAndOrient)
    {
        // Calculate the magnitude of a simple point offset vector based on the shutter offset.
        MsaPoint lOrigin = MsaPoint.ORIGIN;
        // Keeps the given pointing, V3 position angle and filter, with a fixed 90-degree angle in
        // the remaining slot, so both conversions below use identical settings.
        PointingAndOrient lShutterOffsetPnO = new PointingAndOrient(
                MSA.getInstance(), aPointingAndOrient.getPointing(), aPointingAndOrient.getV3Pa(),
                Angle.degrees(90), aPointingAndOrient.getFilter());
        // Converting both the origin and the offset vector and then subtracting them cancels the
        // pointing itself and leaves only the sky displacement of the offset.
        MsaCoords lMsaOrigin = msaToSky(lOrigin, lShutterOffsetPnO);
        MsaCoords lMsaOffsetVector = msaToSky(aShutterDeltaVector, lShutterOffsetPnO);

        MsaCoords lOffset = MsaCoords.arcsecs(
                lMsaOffsetVector.ra() - (lMsaOrigin.ra()),
                lMsaOffsetVector.dec() - (lMsaOrigin.dec())
        );

        // Project the corresponding sky offset onto the result of the pointing.
        MsaCoords lOffsetPointing = MsaCoords.arcsecs(
                aPointingAndOrient.getPointing().ra() - lOffset.ra(),
                aPointingAndOrient.getPointing().dec() - lOffset.dec()
        );
        // The offset is subtracted, so the returned pointing moves opposite to the sky
        // displacement of the MSA vector.
        return lOffsetPointing;
    }

    public MsaPoint getShutterCenterInMsaFrame(InstrumentModel.ShutterIndex aIndex)
    {
        // The quadrant number in the index selects the quadrant, which does the geometry.
        return (getQuadrant(aIndex.quadrant()).getShutterCenterInMsaFrame(aIndex));
    }

    public Optional<MsaPoint> getLocationOfSourceWithinShutter(MsaCoords aSkyPoint, PointingAndOrient aPointingAndOrient)
    {
        // Result holds the fractional position in 0 to 1 along each shutter axis; empty when the
        // source lies in no quadrant.
        MsaPoint lLocation = skyToMsa(aSkyPoint, aPointingAndOrient).get();
        return (findQuadrantForPoint(lLocation)
                .map((aQuadrant) -> aQuadrant.getLocationOfPointWithinShutter(lLocation)));
    }

    public Optional<MsaPoint> getLocationOfSourceWithinShutter(InstrumentModel.ShutterIndex aIndex,
            MsaCoords aSkyPoint, PointingAndOrient aPointingAndOrient)
    {
        // Check to be sure that the source is within the indicated shutter.
        Optional<MsaLocation> lSourceLocation = findShutterForPoint(
                skyToMsa(aSkyPoint, aPointingAndOrient).get());
        // Continues only when the source lands in the given shutter; a source outside every
        // quadrant or in another shutter gives empty. The second sky-to-MSA conversion is served
        // from the cache when the same pointing object is used.
        if (!lSourceLocation.isEmpty()
                && Objects.equals(aIndex, lSourceLocation.get()))
        {
            return (getLocationOfSourceWithinShutter(aSkyPoint, aPointingAndOrient));
        }

        return (Optional.empty());
    }

    public Coords applyDvaToV2V3(Coords aV2V3, Filter aFilter, Angle aDva)
    {
        Point2D.Double inputPointInV2V3 = new Point2D.Double(aV2V3.v2().inDegrees(), aV2V3.v3().inDegrees());
        // The round trip applies DVA going into the MSA frame but does not remove it coming back,
        // so the returned V2/V3 carries only the DVA shift.
        Point2D msaPoint = MSA.getInstance().v2v3ToMsa(inputPointInV2V3, aFilter, aDva);
        Point2D.Double point = MSA.getInstance().msaToV2v3(msaPoint, aFilter);
        return new Coords(Angle.degrees(point.getX()), Angle.degrees(point.getY()));
    }

    public Point2D.Double skyToIdl(MsaCoords aSky, PointingAndOrient aPnO)
    {
        Matrix lMatrix = aPnO.getInverseTelescopeMatrix();
        Coords lV = Transform.skyPositionAtVCoord(aSky.getCoords(), lMatrix);
        // The sky position is first taken to the V frame as in skyToV2V3Degrees, then the SIAF
        // aperture converts V to ideal coordinates.
        return fConverter.vToIdlPrecise(lV);
    }


// Quadrant Model

    public static class Quadrant
    {
        private final int number;
        private final MsaPoint originMeters;
        private final MsaPoint sizeMeters;
        private final MsaPoint shutterSizeMeters;
        private final double shutterWidthMeters;
        private final double shutterHeightMeters;
        /**
         * Width over height, used to scale the spatial sweet-spot margin.
         */
        private final double shutterRatio;
        private final Angle orientation;
        private final double cosOrient;
        /**
         * Cosine and sine are computed once, because every point test rotates through them.
         */
        private final double sinOrient;

        private Quadrant(MsaFile.Quadrant aPrdQuadrant, int aParam)
        {
            number = aParam;
            shutterWidthMeters = aPrdQuadrant.getShutterWidthMeters();
            shutterHeightMeters = aPrdQuadrant.getShutterHeightMeters();
            shutterRatio = shutterWidthMeters / shutterHeightMeters;
            Point2D lOriginMeters = aPrdQuadrant.getReferencePointMeters();
            // The PRD reference point is the centre of the first shutter; moving back half a
            // shutter on each axis puts the origin at its outer corner. For example, width 0.0001
            // and reference x 0.02 give origin x 0.01995.
            originMeters = new MsaPoint(lOriginMeters.getX() - shutterWidthMeters * 0.5,
                    lOriginMeters.getY() - shutterHeightMeters * 0.5);
            // Dispersion extent is shutter width times shutters per dispersion row, and spatial
            // extent is height times shutters per column.
            sizeMeters = new MsaPoint(shutterWidthMeters * ROWS_PER_QUADRANT,
                    shutterHeightMeters * COLUMNS_PER_QUADRANT);
            shutterSizeMeters = new MsaPoint(shutterWidthMeters, shutterHeightMeters);
            orientation = Angle.radians(aPrdQuadrant.getOrientRadians());
            cosOrient = Math.cos(orientation.inRadians());
            sinOrient = Math.sin(orientation.inRadians());
        }

        public int getNumber()
        {
            return (number);
        }

        public MsaPoint getOrigin()
        {
            return (originMeters);
        }

        public MsaPoint getSize()
        {
            return (sizeMeters);
        }

        public MsaPoint getShutterSize()
        {
            return (shutterSizeMeters);
        }

        public Angle getOrientation()
        {
            return (orientation);
        }

        private boolean containsPoint(MsaPoint aPoint)
        {
            MsaPoint lPoint = relativeLocationInQuadrant(aPoint);
            // Strict bounds exclude points lying exactly on the quadrant edge, which also keeps
            // shutter indices from reaching 0.
            return (lPoint.getDispersion() > 0
                    && lPoint.getDispersion() < shutterWidthMeters * ROWS_PER_QUADRANT
                    && lPoint.getSpatial() > 0
                    && lPoint.getSpatial() < shutterHeightMeters * COLUMNS_PER_QUADRANT);
        }

        private MsaPoint relativeLocationInQuadrant(MsaPoint aPoint)
        {
            // Translates to the quadrant corner first and then rotates into the quadrant axes;
            // getShutterCenterInMsaFrame applies these steps in reverse.
            return (rotate(aPoint.minus(originMeters)));
        }

        private MsaPoint rotate(MsaPoint aPoint)
        {
            // Rotates by minus the orientation; at 90 degrees, (d, s) becomes (s, -d).
            return (new MsaPoint((cosOrient * aPoint.getDispersion()) + (sinOrient * aPoint.getSpatial()),
                    (cosOrient * aPoint.getSpatial()) - (sinOrient * aPoint.getDispersion())));
        }

        private MsaPoint unRotate(MsaPoint aPoint)
        {
            // Inverse of rotate; at 90 degrees, (s, -d) goes back to (d, s).
            return (new MsaPoint((cosOrient * aPoint.getDispersion()) - (sinOrient * aPoint.getSpatial()),
                    (cosOrient * aPoint.getSpatial()) + (sinOrient * aPoint.getDispersion())));
        }

        MsaLocation getShutterForPoint(MsaPoint aPoint)
        {
            MsaPoint lRelativeLocation = relativeLocationInQuadrant(aPoint);
            // The ceiling gives 1-based indices: 0.25 widths maps to shutter 1 and 1.5 widths to
            // shutter 2, while an exact multiple such as 2.0 stays in shutter 2.
            int lDispersionIndex = (int) Math.ceil(lRelativeLocation.getDispersion() / shutterWidthMeters);
            int lSpatialIndex = (int) Math.ceil(lRelativeLocation.getSpatial() / shutterHeightMeters);
            return (MsaLocation.getLocation(number, lDispersionIndex, lSpatialIndex));
        }

        MsaPoint getLocationOfPointWithinShutter(MsaPoint aPoint)
        {
            MsaPoint lRelativeLocation = relativeLocationInQuadrant(aPoint);
            double lEstimatedDispersionIndex = lRelativeLocation.getDispersion() / shutterWidthMeters;
            double lEstimatedSpatialIndex = lRelativeLocation.getSpatial() / shutterHeightMeters;
            // Keeps only the fractional part, so 2.3 widths gives 0.3; each value lies in 0 up to
            // but not including 1.
            return (new MsaPoint(lEstimatedDispersionIndex - Math.floor(lEstimatedDispersionIndex),
                    lEstimatedSpatialIndex - Math.floor(lEstimatedSpatialIndex)));
        }

        MsaPoint getShutterCenterInMsaFrame(InstrumentModel.ShutterIndex aIndex)
        {
            // The origin of the quadrant lies at a shutter corner. Produce the
            // center of the shutter indicated by the argument.
            double lCenterX = aIndex.quadrantDispersion() - 0.5;
            double lCenterY = aIndex.quadrantSpatial() - 0.5;
            return (unRotate(new MsaPoint(lCenterX * shutterWidthMeters,
                    lCenterY * shutterHeightMeters)).plus(originMeters));
        }

        boolean isPointInSweetSpot(MsaPoint aPoint, double aFraction)
        {
            MsaPoint lShutterLocation = getLocationOfPointWithinShutter(aPoint);
            // The spatial margin is scaled by width over height, so both axes keep the same margin
            // in metres. For example, fraction 0.1 and ratio 0.5 accept dispersion in 0.1 to 0.9
            // and spatial in 0.05 to 0.95. A fraction of 0.5 or more accepts no point on the
            // dispersion axis.
            double lZScale = aFraction * shutterRatio;
            return (lShutterLocation.getDispersion() > aFraction
                    && lShutterLocation.getDispersion() < (1.0 - aFraction)
                    && lShutterLocation.getSpatial() > lZScale
                    && lShutterLocation.getSpatial() < (1.0 - lZScale));
        }

        @Override
        public String toString()
        {
            return (String.format("Quadrant %d: Origin (%.4f,%.4f) Size [%.4f,%.4f]",
                    number, originMeters.getDispersion(), originMeters.getSpatial(),
                    sizeMeters.getDispersion(), sizeMeters.getSpatial()));
        }
    }
}
