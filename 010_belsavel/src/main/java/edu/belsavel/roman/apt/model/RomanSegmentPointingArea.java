/*
 * Turns the exposure offsets of a segment's observations into a short list of V2V3 pointing points
 * that scheduling must cover. Offsets become arcsecond JTS coordinates, deduplicated by total
 * offset, and are then sorted by size and shape. A spread under one arcsecond collapses to the
 * bounding-circle centre. A hull whose inscribed circle fits within half an arcsecond reduces to
 * the two ends of its longest span, and anything wider becomes a buffered, simplified hull. The
 * points are paired with the first target position, and for non-region segments each other
 * distinct target is added with a zero offset.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.base.Equivalence;

import edu.belsavel.roman.apt.model.RomanObservation.PrototypeExposure;
import edu.belsavel.roman.apt.model.RomanPassPlan.PointingAreaPoint;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jspecify.annotations.NonNull;
import org.locationtech.jts.algorithm.MinimumBoundingCircle;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.WKTWriter;
import org.locationtech.jts.simplify.TopologyPreservingSimplifier;

public class RomanSegmentPointingArea {

	/**
	 * Treats two exposures as the same when getTotalOffset is equal, so distinct keeps one
	 * exposure per total offset, and that exposure supplies the V2V3 value.
	 */
	private static final Equivalence<@NonNull PrototypeExposure> sEqualOffset = Equivalence.equals().onResultOf(PrototypeExposure::getTotalOffset);
	/**
	 * In JTS units, which are arcseconds: the hull is grown by 500 arcsec and then simplified with
	 * the same 500 arcsec tolerance.
	 */
	private static final int sHullSimplificationBuffer = 500;
	private static final AngleUnits sJtsAngleUnits = AngleUnits.ARCSECS;
	private static final double sDiameterForSinglePointSchedulability = 1.0;
	/**
	 * Non-null only when the system property roman.passplan.coveragewkt is "true"; each branch
	 * then prints its geometries as WKT to standard output.
	 */
	private static final WKTWriter sDebugGeometryWriter = Boolean.getBoolean("roman.passplan.coveragewkt") ? new WKTWriter() : null;

	// Builds the pointing area of a segment from the distinct exposure offsets: a single point, a line, or a simplified hull polygon.
	public static List<PointingAreaPoint> getSegmentPointingArea(final int iRegionSegment, final List<RomanObservation> lObsList, final boolean lIsRegion) {
		if (lObsList.isEmpty()) return List.of();

		GeometryFactory lJtsGeomFactory = new GeometryFactory();

		// Reference target position; other distinct target positions are added as extra points unless this is a region.
		final Coords lFirstTargetPosition = lObsList.get(0).getTargetPosition(iRegionSegment);
		// Distinct positions after the first; the first position is filtered out again in case it
		// repeats later in the list.
		final var lOtherTargetPositions = lIsRegion ? List.<Coords>of() : lObsList.stream().skip(1L).map(obs -> obs.getTargetPosition(iRegionSegment)).distinct().filter(targetPos -> !targetPos.equals(lFirstTargetPosition)).collect(Collectors.toList());

		// Distinct exposure offsets as JTS coordinates
		final Coordinate[] lJtsCoordinates = lObsList.stream().flatMap(obs -> obs.getPrototypeExposures().stream()).map(sEqualOffset::wrap).distinct().map(Equivalence.Wrapper::get).map(PrototypeExposure::getV2V3).map(RomanSegmentPointingArea::coordToJtsCoordinate).toArray(Coordinate[]::new);
		if (lJtsCoordinates.length == 0) return List.of(); //no proto exposures = nothing to schedule.
		final MultiPoint lMultiPt = lJtsGeomFactory.createMultiPointFromCoords(lJtsCoordinates);
		final MinimumBoundingCircle lBoundingCircle = new MinimumBoundingCircle(lMultiPt);

		// JTS returns the longest segment between any two input points; its length in arcsec
		// measures the spread of the offsets.
		Geometry lMaximumInputDiameter = lBoundingCircle.getMaximumDiameter();
		if (lMaximumInputDiameter.getLength() < sDiameterForSinglePointSchedulability) {
			//  For this case, flatten to point i.e. the circle center.

			if (sDebugGeometryWriter != null) {
				System.out.println("point-like");
				System.out.println(sDebugGeometryWriter.write(lMultiPt));
				System.out.println(sDebugGeometryWriter.write(lJtsGeomFactory.createPoint(lBoundingCircle.getCentre())));
			}

			// E.g. offsets (0,0) and (0.6,0) span 0.6 arcsec, so only the midpoint (0.3,0) is
			// returned.
			return pointsFromJtsCoordsWithOtherTargets(lFirstTargetPosition, List.of(lBoundingCircle.getCentre()), lIsRegion, iRegionSegment, lOtherTargetPositions);
		} else {
			// not tiny. can we take a shortcut (if we are line-like)?

			// Convex hull, padded to a polygon when degenerate
			final Polygon lBasicHull = switch (lMultiPt.convexHull()) {
				case Polygon poly -> poly;
				// Collinear offsets give a LineString hull; a 1e-9 buffer turns it into a thin
				// polygon so the inscribed-circle test below has an area to work on.
				case LineString ls -> (Polygon) ls.buffer(1e-9).convexHull();
				case Point p -> (Polygon) p.buffer(1e-9).convexHull();
				default -> throw new IllegalStateException("Unexpected return type: " + lMultiPt.getClass().getSimpleName());
			};

			// A hull too thin to hold a circle of radius 0.5 arcsec counts as line-like.
			if (TempJtsMaximumInscribedCircle.isRadiusWithin(lBasicHull, 0.5 /*1/2 of sDiameterForSinglePointSchedulability*/)) {
				if (sDebugGeometryWriter != null) {
					System.out.println("line-like");
					System.out.println(sDebugGeometryWriter.write(lMultiPt));
					System.out.println(sDebugGeometryWriter.write(lMaximumInputDiameter));
				}

				// Only the two ends of the longest span are kept: offsets (0,0), (4,0.1) and
				// (10,0) give (0,0) and (10,0).
				return pointsFromJtsCoordsWithOtherTargets(lFirstTargetPosition, Arrays.asList(lMaximumInputDiameter.getCoordinates()), lIsRegion, iRegionSegment, lOtherTargetPositions);
			} else {

				// more costly case: we have area-like degrees of freedom & must simplify

				// Simplify the buffered polygon, so the simplified hull still encloses the input points.
				final Geometry lTPHull = TopologyPreservingSimplifier.simplify(lBasicHull.buffer(sHullSimplificationBuffer), sHullSimplificationBuffer);

				if (sDebugGeometryWriter != null) {
					System.out.println("covers? " + lTPHull.covers(lBasicHull));
					System.out.printf("TPHull %d-%d pts, area ratio %.4f%n", lBasicHull.getNumPoints(), lTPHull.getNumPoints(), lTPHull.getArea() / lBasicHull.getArea());
				}

				// Hull vertices that the simplified polygon does not cover; each is then measured
				// by its distance to that polygon.
				final List<Point> lPointsNotCovered = Arrays.stream(lBasicHull.getCoordinates()).map(lJtsGeomFactory::createPoint).filter(pointing -> !lTPHull.covers(pointing)).toList();
				// -1 means every vertex is covered, so no warning is logged.
				final double lWorstError = lPointsNotCovered.stream().mapToDouble(lTPHull::distance).max().orElse(-1.0);
				if (lWorstError > 0.) MessageLogger.getInstance().writeWarning(RomanPassPlan.class, "%d input points outside the schedulability polygon, worst error %.4f arcsec.".formatted(lPointsNotCovered.size(), lWorstError));

				if (sDebugGeometryWriter != null) {
					System.out.println(sDebugGeometryWriter.write(lMultiPt));
					System.out.println(sDebugGeometryWriter.write(lTPHull));
				}

				// distinct drops the repeated closing coordinate of the ring.
				List<Coordinate> lTPHullPoints = Arrays.stream(lTPHull.getCoordinates()).distinct().toList();
				return pointsFromJtsCoordsWithOtherTargets(lFirstTargetPosition, lTPHullPoints, lIsRegion, iRegionSegment, lOtherTargetPositions);
			}
		}
	}

	private static void printInputPointsForTestBaseline(List<RomanObservation> lObsList) {
		List<Coords> lCoordsForTestBaseline = lObsList.stream()
			.flatMap(obs -> obs.getPrototypeExposures().stream())
			.map(sEqualOffset::wrap)
			.distinct()
			.map(Equivalence.Wrapper::get)
			.map(PrototypeExposure::getV2V3)
			.toList();

		System.out.println(lCoordsForTestBaseline.stream().map(c -> "v2v3(%.8f,%.8f)".formatted(c.v2().inArcsecs(), c.v3().inArcsecs())).collect(Collectors.joining(",\n")));
	}

	private static List<PointingAreaPoint> pointsFromJtsCoordsWithOtherTargets(Coords iFirstTargetPosition, List<Coordinate> iV2V3Coords, boolean iIsRegion, int iRegionSegment, List<Coords> iOtherTargetPositions) {
		// Hull points carry the first target plus their offset; the other targets follow with a
		// zero offset, each adding one point to the list.
		return Stream.concat(
			iV2V3Coords.stream().map(RomanSegmentPointingArea::jtsCoordinateToCoord).map(v2v3 -> new PointingAreaPoint(iFirstTargetPosition, v2v3, iIsRegion, iRegionSegment)),
			iOtherTargetPositions.stream().map(targetPos -> new PointingAreaPoint(targetPos, Coords.ZERO, iIsRegion, iRegionSegment)))
			.toList();
	}

	private static Coordinate coordToJtsCoordinate(Coords iV2V3) {
		// X is V2 and Y is V3, both in arcseconds, which fixes the units of every JTS length and
		// tolerance above.
		return new Coordinate(iV2V3.v2().inUnits(sJtsAngleUnits), iV2V3.v3().inUnits(sJtsAngleUnits));
	}

	private static Coords jtsCoordinateToCoord(Coordinate iJtsV2V3) {
		return new Coords(new Angle(iJtsV2V3.getX(), sJtsAngleUnits), new Angle(iJtsV2V3.getY(), sJtsAngleUnits));
	}

}
