/*
 * Maps a strategy type to an MsaStrategy, using SINGLE_POINT when none is given. FIELD_ASSESSMENT
 * and CONSTRAINT_HEATMAP build their own classes. RANDOM and the default build AbstractStrategy
 * subclasses whose pointing generation goes through a PointingGenerator created for each call.
 * That generator takes orient and theta from the first orient range, then either picks a random
 * source and shutter or places the first request's source in a fixed shutter.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.util.angle.Angle;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MsaStrategyFactory {
  
  /**
   * Debug messages go out under the FieldAssesmentStrategy tag, whichever strategy is built.
   */
  static void log(String message){
      MessageLogger.getInstance().writeDebug("FieldAssesmentStrategy",message);
    }
  
  public static enum MsaStrategyType {
    RANDOM, FIELD_ASSESSMENT, SINGLE_POINT,CONSTRAINT_HEATMAP;
  }

  /**
   * Seeded with 0, so every new strategy repeats the same sequence of random pointings.
   */
  private static class PointingGenerator {

    private Random random = new Random(0);
    private Deque<MsaCoords> presetPointings = new ArrayDeque<>();

    /**
     * Uses the minimum orient of whichever range the set returns first; a null or empty set gives
     * 0 degrees.
     */
    public Angle getOrientFromRanges(Set<OrientRange> range) {
      if (range != null && !range.isEmpty()) {
        return Angle.degrees(range.iterator().next().minOrient);
      }
      return Angle.degrees(0.0);
    }

    /**
     * Picks the range the same way as the orient does; a null or empty set gives 90 degrees.
     */
    public Angle getThetaFromRanges(Set<OrientRange> range) {
      if (range != null && !range.isEmpty()) {
        return Angle.degrees(range.iterator().next().theta);
      }
      return Angle.degrees(90.0);
    }

    public PointingAndOrient generateRandomPointing(List<Request> requests, Set<OrientRange> orients) {
      Angle orient = getOrientFromRanges(orients);
      Angle theta = getThetaFromRanges(orients);
      // Preset pointings, when present, are used first, in deque order.
      if (!presetPointings.isEmpty()) {
        MsaCoords pointing = presetPointings.pop();
        return new PointingAndOrient(pointing, orient, theta);
      }

      // An empty request list makes nextInt throw IllegalArgumentException.
      int index = random.nextInt(requests.size()); //random order is not important
      //Pull request name? Might help by increase what will be sampled close to our field
      Request aSourceRequest = requests.get(index);
     
      // Picks a dispersion from 0 to 730 and a spatial index from 0 to 342, then computes the
      // pointing that puts the chosen source in that shutter.
      MsaLocation location = MsaLocation.getLocation(random.nextInt(731),random.nextInt(343));
      MsaCoords randomPointing = location.getMsaPointingToPlaceSourceInThisShutter(aSourceRequest.source.getCoords(), orient, theta);
      return new PointingAndOrient(randomPointing, orient, theta);
    }

    public PointingAndOrient generateFirstTargetPointing(List<Request> requests, Set<OrientRange> orients) {
      Angle orient = getOrientFromRanges(orients);
      Angle theta = getThetaFromRanges(orients);
      //Position the source center shutter met the top and the left border, shift by a nubber of shutters?
      MsaLocation location = MsaLocation.getLocation(600, 200);
      // Always places the first request's source in shutter (600, 200); an empty list throws.
      MsaCoords firstPointing = location.getMsaPointingToPlaceSourceInThisShutter(requests.get(0).source.getCoords(), orient, theta);
      return new PointingAndOrient(firstPointing, orient, theta);
    }
  }

  public static MsaStrategy createStrategy(MsaStrategyType strategType, String plannerKey) {
    // A null type and SINGLE_POINT both reach the default branch.
    MsaStrategyType type = null==strategType ? MsaStrategyType.SINGLE_POINT : strategType;
    log("Using strategy: " + type);
    final PointingGenerator pointingGenerator = new PointingGenerator();
    switch(type){
       case FIELD_ASSESSMENT:
        return new FieldAssesmentStrategy(plannerKey);
       case CONSTRAINT_HEATMAP:
        return new ConstraintHeatMapStrategy(plannerKey);
       case RANDOM:
        return new AbstractStrategy(plannerKey) {
          @Override
          public PointingAndOrient generatePointing(List<Request> requests, Set<OrientRange> orients, ProgressReporter reporter, String reportMessage) {
            ///Investigate if different methods to get pointing exists
            return pointingGenerator.generateRandomPointing(requests, orients);
          }
        };
      default: //Generate a pointing on the first source in the first requests
        return new AbstractStrategy(plannerKey) {
          @Override
          public PointingAndOrient generatePointing(List<Request> requests, Set<OrientRange> orients, ProgressReporter reporter, String reportMessage) {
            return pointingGenerator.generateFirstTargetPointing(requests, orients);
          }
        };
    }
  }

}
