package edu.belsavel.jwst.apt.model.pointing;

import static edu.belsavel.util.angle.Angle.degrees;
import static edu.belsavel.util.angle.Angle.radians;
import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.util.Objects.requireNonNull;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PointingDistances {

  /**
   * The clockwise range from 0 to 360 degrees, meaning every V3 PA is allowed.
   */
  public static final List<Angle> ALL_ANGLES = ImmutableList.of(Angle.ZERO, degrees(360));

  private final JwstPointing fPointing;

  public PointingDistances(JwstPointing iPointing) {
    fPointing = iPointing;
  }

  private JwstExposureSpecification getExposure() {
    return fPointing.getExposure();
  }

  private Coords getV2V3() {
    return fPointing.getV2V3();
  }

  private Coords getCoordsAtCommonEpoch() {
    return fPointing.getCoordsAtCommonEpoch();
  }

  public Angle getPointingDistance(JwstPointing iEnd) {
    JwstObservation lObs = getExposure().getObservation();
    // This only warns and continues. Orient ranges always come from this pointing's observation.
    if (lObs != iEnd.getExposure().getObservation()) {
      MessageLogger.getInstance().writeWarning(this, "getPointingDistance isn't designed to handle pointings from different observations");
    }
    // With no observation there are no ranges, so the worst-case roll is left unconstrained.
    List<OrientRange> lOrientRanges = (lObs == null) ? Collections.emptyList() : lObs.getRequirements().getOrientRangeList();
    return getPointingDistance(iEnd, lOrientRanges);
  }

  private Angle getPointingDistance(JwstPointing iEnd, List<OrientRange> iPossibleOrientRanges) {
    //retrieve the worst case roll angles in correspondence with our v2v3 pointings
    Angle lWorstCaseRoll = maxPointingDistanceV3PA(iEnd, iPossibleOrientRanges);
    // The roll is null when the worst case can't be found. The sum branch below then applies.
    return getPointingDistance(iEnd, lWorstCaseRoll);//find distance with said roll angles
  }

  /**
   * Gives the distance between this pointing and the given pointing at the given spacecraft roll.
   *
   * Starting at this pointing's sky coordinates, the method moves by the V2,V3 distance between the
   * two pointings in the direction of their V2,V3 angle plus the roll. The distance from that point to
   * the given pointing's sky coordinates is returned. If either pointing lacks sky coordinates, only
   * the V2,V3 distance is returned; if the roll is null, the sum of the V2,V3 and sky distances is returned.
   *
   * @param iEnd The pointing we are finding a distance to.
   * @param iSpacecraftRoll The spacecraft roll to use, or null if unknown.
   * @return Angle representing the distance from this pointing to the given pointing
   */
  public Angle getPointingDistance(JwstPointing iEnd, Angle iSpacecraftRoll) {
    Angle lDistance = getV2V3().distanceTo(iEnd.getV2V3());
    // Without full sky coordinates, only the V2,V3 separation can be measured.
    if (!coordinatesAreComplete(getCoordsAtCommonEpoch(), iEnd.getCoordsAtCommonEpoch())) {
      return lDistance;
    }
    if (iSpacecraftRoll == null) {
      // With the roll unknown, the sum is the largest the distance could be at any roll, by the
      // triangle inequality.
      return lDistance.plus(getCoordsAtCommonEpoch().distanceTo(iEnd.getCoordsAtCommonEpoch()));
    }
    Angle lBearing = getV2V3().angleTo(iEnd.getV2V3()).plus(iSpacecraftRoll);
    Coords lSecondAperCoords = raDecOfSecondAperture(getCoordsAtCommonEpoch(), lBearing, lDistance);
    return lSecondAperCoords.distanceTo(iEnd.getCoordsAtCommonEpoch());
  }

  /**
   * Calculates the Ra and Dec reached by starting at iStartRaDec and moving the given distance
   * in the given direction.
   *
   * @param iStartRaDec The starting coordinates.
   * @param iBearing    The angle in which we are departing from iStartRaDec relative to the Dec axis.
   * @param iDistance   The distance in which we are departing from iStartRaDec.
   * @return Coords representing the point reached.
   */
  private Coords raDecOfSecondAperture(Coords iStartRaDec, Angle iBearing, Angle iDistance) {
    double ra = iStartRaDec.ra().inRadians();
    double dec = iStartRaDec.dec().inRadians();
    double bearing = iBearing.inRadians();
    double dist = iDistance.inRadians();

    double cosDec = cos(dec);
    double sinDec = sin(dec);
    double cosRa = cos(ra);
    double sinRa = sin(ra);
    double cosDist = cos(dist);
    double sinDist = sin(dist);
    double cosBearing = cos(bearing);
    double sinBearing = sin(bearing);

    // Spherical destination formula. A bearing of 0 moves toward increasing Dec. For example, from
    // RA 0, Dec 0, bearing 0, distance 10 degrees gives Dec 10 degrees.
    double tmp = sinDec * cosDist + cosDec * sinDist * cosBearing;
    //rounding can give asin arguments slightly greater than 1 or less than -1
    tmp = (tmp > 1) ? 1 : (tmp < -1) ? -1 : tmp;
    double lEndDec = asin(tmp);

    // The y and x components of the end point's unit vector. From RA 0, Dec 0, bearing 90 degrees,
    // distance d, these are sin d and cos d, so RA becomes d.
    double A21 = sinRa * cosDec * cosDist + (cosRa * sinBearing - sinRa * sinDec * cosBearing) * sinDist;
    double A11 = cosRa * cosDec * cosDist - (sinRa * sinBearing + cosRa * sinDec * cosBearing) * sinDist;
    double lEndRa = atan2(A21, A11);

    //atan2 returns a value between -pi and pi, so we could get values lower than zero.
    if (lEndRa < 0) {
      // Keeps RA in the range [0, 2 pi).
      lEndRa += 2 * PI;
    }

    return new Coords(radians(lEndRa), radians(lEndDec));
  }

  /**
   * Calculates the V3 PA at which the distance between this pointing and the given pointing is
   * smallest: the difference between the angle between the two pointings on the sky and the
   * angle between them in V2,V3, normalized to be nonnegative.
   *
   * @return The minimizing V3 PA, or null if sky coordinates are incomplete or either the sky
   * coordinates or the V2,V3 coordinates of the two pointings are equal.
   */
  public Angle minPointingDistanceV3PA(JwstPointing iEnd) {
    requireNonNull(getV2V3());
    requireNonNull((iEnd.getV2V3()));

    // With equal points there is no direction between them, so no minimizing V3 PA exists.
    if (!coordinatesAreComplete(getCoordsAtCommonEpoch(), iEnd.getCoordsAtCommonEpoch()) || getCoordsAtCommonEpoch().equals(iEnd.getCoordsAtCommonEpoch())
        || getV2V3().equals(iEnd.getV2V3())) {
      return null;
    }

    Angle celestialTheta = getCoordsAtCommonEpoch().angleTo(iEnd.getCoordsAtCommonEpoch());
    Angle v2v3Theta = getV2V3().angleTo(iEnd.getV2V3());
    // For example, a sky angle of 100 degrees and a V2,V3 angle of 250 degrees give -150, which
    // becomes 210.
    return celestialTheta.minus(v2v3Theta).normalizedNonnegative();
  }

  /**
   * See the docs for minPointingDistanceV3PA.
   *
   * Gives the V3 PA opposite (180 degrees from) the one returned by minPointingDistanceV3PA, which is the
   * V3 PA at which the distance between the two pointings is largest.
   *
   * @return The V3 PA giving the largest distance, or null if minPointingDistanceV3PA returns null.
   */
  public Angle maxPointingDistanceV3PA(JwstPointing iEnd) {
    Angle lHalfCircle = degrees(180);
    Angle lMin = minPointingDistanceV3PA(iEnd);
    // For example, a minimum of 210 degrees gives 390, which becomes 30.
    return (lMin == null) ? null : lMin.plus(lHalfCircle).normalizedNonnegative();
  }

  /**
   * This is similar to the single-arg maxPointingDistanceV3PA. However, this checks the worst case v3 pa
   * against a set of OrientRanges. If there are no ranges or the worst case orientation is covered in one
   * of the ranges then it is returned. Otherwise the range limit closest to the worst case is returned.
   */
  public Angle maxPointingDistanceV3PA(JwstPointing iEnd, List<OrientRange> iOrientRanges) {
    Angle lWorstCaseV3Pa = maxPointingDistanceV3PA(iEnd);

    // A null worst case is passed back unchanged, meaning no roll is known.
    if ((lWorstCaseV3Pa == null) || iOrientRanges.isEmpty() || iOrientRanges.stream().anyMatch(or -> or.inRange(lWorstCaseV3Pa))) {
      return lWorstCaseV3Pa;
    }

    // Ranges lacking either limit are skipped. If none has both limits, the unconstrained worst
    // case is returned.
    return iOrientRanges.stream()
        .filter(or -> Objects.nonNull(or.getMinSpacecraftOrientAngle()) && Objects.nonNull(or.getMaxSpacecraftOrientAngle()))
        .flatMap(or -> Stream.of(or.getMinSpacecraftOrientAngle(), or.getMaxSpacecraftOrientAngle()))
        .collect(Collectors.minBy(Comparator.comparing(v3pa -> v3pa.angularDifference(lWorstCaseV3Pa))))
        .orElse(lWorstCaseV3Pa);
  }

  /**
   * Responsible for determining if the given iEnd pointing can be put next to this pointing (i.e.: if the minimum angular
   * distance between the two pointings is less than or equal to the given parameter iDistanceLimit). If it can not be done then
   * null is returned. Otherwise a two-element List is returned representing the range of possible
   * v3pa's that this pointing could be slewed at and still fall into the distance limit.
   *
   * The List represents the allowable v3pa angles in a clockwise fashion. For example consider a List
   * [30, 120]. This tells the caller that the only v3pa angles at which this pair of pointings can
   * be put next to each other are those between 30 and 120 degrees as you move clockwise from 30 to 120.
   * ALL_ANGLES is returned when any v3pa is allowed.
   */
  public List<Angle> v3paRangeWithinDistanceLimit(JwstPointing iEnd, Angle iDistanceLimit) {

    // Incomplete or equal sky coordinates count as zero sky distance. The V2,V3 distance then
    // decides alone.
    Angle lCelestialDistance;
    if (!coordinatesAreComplete(getCoordsAtCommonEpoch(), iEnd.getCoordsAtCommonEpoch())) {
      lCelestialDistance = Angle.ZERO;
    } else if (Objects.equals(getCoordsAtCommonEpoch(), iEnd.getCoordsAtCommonEpoch())) {
      lCelestialDistance = Angle.ZERO;
    } else {
      lCelestialDistance = CoordsDistanceCache.distanceBetween(getCoordsAtCommonEpoch(), iEnd.getCoordsAtCommonEpoch());
    }
    Angle lV2v3Distance = CoordsDistanceCache.distanceBetween(getV2V3(), iEnd.getV2V3());

    // If either distance is zero, the separation doesn't depend on roll. Either every V3 PA passes
    // or none does.
    if (lCelestialDistance.valueEquals(Angle.ZERO) || lV2v3Distance.valueEquals(Angle.ZERO)) {
      Angle theDistance = lCelestialDistance.valueEquals(Angle.ZERO) ? lV2v3Distance : lCelestialDistance;
      //one of the distances is zero, so the other one alone decides whether
      //the pointings are within the limit
      if (theDistance.isLessThanOrEqual(iDistanceLimit)) {
        return ALL_ANGLES; //any value is allowed (full 360 circle)
      }
      return null;
    }

    // Over all rolls, the distance ranges from |c - v| to c + v. For example, c = 10" and v = 4"
    // gives 6" to 14". A limit of 5" returns null, and a limit of 15" returns ALL_ANGLES.
    Angle longest = lCelestialDistance.plus(lV2v3Distance);
    Angle shortest = degrees(abs((lCelestialDistance.minus(lV2v3Distance)).inDegrees()));
    if (shortest.compareTo(iDistanceLimit) > 0) {
      return null;
    } else if (longest.compareTo(iDistanceLimit) < 0) {
      return ALL_ANGLES; //any value is allowed (full 360 circle)
    }

    // Here shortest <= limit <= longest, so the acos argument stays within [-1, 1]. The result
    // runs from 0 at the shortest distance to 180 degrees at the longest.
    Angle lRelativeTheta = relativeTheta(lCelestialDistance, lV2v3Distance, iDistanceLimit);

    Angle celestialTheta = getCoordsAtCommonEpoch().angleTo(iEnd.getCoordsAtCommonEpoch());
    Angle v2v3Theta = getV2V3().angleTo(iEnd.getV2V3());
    // Not normalized yet. The limits below are normalized after the offset is applied.
    Angle lSlewMinimizingAngle = celestialTheta.minus(v2v3Theta);

    //this gives us two V3PA min and max angles. However, which one is min and which one is max
    //depends on which direction we measure clockwise
    Angle lV3paMin = (lSlewMinimizingAngle.minus(lRelativeTheta)).normalizedNonnegative();
    Angle lV3paMax = (lSlewMinimizingAngle.plus(lRelativeTheta)).normalizedNonnegative();
    return Arrays.asList(lV3paMin, lV3paMax);
  }

  /**
   * Finds the angle, measured from the slew minimizing V3 PA, at which the distance between
   * this pointing and the target pointing equals iDistanceLimit. It is the angle between the sides
   * celestialDistance and v2v3Distance opposite the side iDistanceLimit, found with the law of cosines.
   */
  private Angle relativeTheta(Angle celestialDistance, Angle v2v3Distance, Angle iDistanceLimit) {
    // The ratio doesn't depend on units. For example, sides of 3" and 4" with a limit of 5" give
    // (9 + 16 - 25) / 24 = 0, which is 90 degrees.
    return radians(acos((pow(celestialDistance.inArcsecs(), 2) + pow(v2v3Distance.inArcsecs(), 2)
                         - pow(iDistanceLimit.inArcsecs(), 2))
                        / (2 * celestialDistance.inArcsecs() * v2v3Distance.inArcsecs())));
  }

  /**
   * True only if every argument is non-null and has both RA and Dec.
   */
  private static boolean coordinatesAreComplete(Coords... iCoords) {
    return Arrays.stream(iCoords).allMatch(coord -> coord != null && coord.ra() != null && coord.dec() != null);
  }
}
