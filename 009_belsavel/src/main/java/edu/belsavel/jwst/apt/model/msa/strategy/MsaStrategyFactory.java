/*
 * Turns a plan rule's strategy type into a Strategy object. A null type falls back to
 * SINGLE_POINT. Field assessment has its own class, RANDOM picks random shutter placements, and
 * every other type aims the first request's source at a fixed shutter. Each strategy gets its own
 * pointing generator.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.Strategy;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner.StrategyType;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Set;

public class MsaStrategyFactory {			

	/**
	 * Strategy a plan rule asks for.
	 */
	public static enum MsaStrategyType {
		RANDOM, FIELD_ASSESSMENT, SINGLE_POINT, CONSTRAINT_HEATMAP
	}

	/**
	 * Create an MSA strategy. 
	 * @param strategyType Provided to tell the factory which strategy is being requested; can be null
	 * in which case a reasonable default strategy should be returned.
	 * @return An MSA strategy.
	 */
	public static Strategy createStrategy(StrategyType strategyType) {
		strategyType = (strategyType == null) ? StrategyType.SINGLE_POINT : strategyType;
		log("Using strategy: " + strategyType);
		// A new generator per call means each strategy starts its random sequence from seed 0, so
		// a RANDOM plan repeats the same pointings for the same requests.
		final PointingGenerator generator = new PointingGenerator();
		
		switch (strategyType) {
        	case FIELD_ASSESSMENT:
        	    return new FieldAssesmentStrategy();
        	case RANDOM:
        		return new AbstractStrategy() {
        			@Override
        			public PointingAndOrient generatePointing(List<Request> requests, Set<OrientRange> orientRanges, ProgressReporter reporter) {
        				return generator.generateRandomPointing(requests, orientRanges);
        			}
        		};
        	// Covers SINGLE_POINT and any other type not matched above.
        	default:
        		return new AbstractStrategy() {
        			@Override
        			public PointingAndOrient generatePointing(List<Request> requests, Set<OrientRange> orientRanges, ProgressReporter reporter) {
        				return generator.generateFirstTargetPointing(requests, orientRanges);
        			}
        		};
        }
	}

	static void log(String message) {
		MessageLogger.getInstance().writeDebug("FieldAssesmentStrategy", message);
	}
	
	
	private static class PointingGenerator {
		private java.util.Random random = new java.util.Random(0);
		private Deque<Coords> presetPointings = new ArrayDeque<Coords>();
		
		public PointingGenerator() {
		}
		
		public Angle getOrientFromRanges(Set<OrientRange> orientRanges) {
			// Only the minimum orient of the first range in iteration order is used. With no
			// ranges the orient is 0 degrees.
			return ((orientRanges != null) && !orientRanges.isEmpty()) ? Angle.degrees(orientRanges.iterator().next().minOrient) : Angle.degrees(0);
		}
		
		public PointingAndOrient generateRandomPointing(List<Request> requests, Set<OrientRange> orientRanges) {
			Angle orient = getOrientFromRanges(orientRanges);

			// Preset pointings are used first, one popped from the head per call, with the chosen
			// orient.
			if (!presetPointings.isEmpty()) {
			    
				PointingAndOrient po = new PointingAndOrient(presetPointings.pop(), orient);
				return po;
			}
			
			// Picks one request at random and a random shutter by index. It then returns the
			// pointing that puts that request's source in that shutter. An empty request list
			// throws.
			int index = random.nextInt(requests.size());
			Coords pointing = MsaLocation.getLocation(
					// get random integer between 0 (inclusive) and 731 (exclusive)
					random.nextInt(731),
					// get random integer between 0 (inclusive) and 343 (exclusive)
					random.nextInt(343))
				.getMsaPointingToPlaceSourceInThisShutter(requests.get(index).source.coords, orient);
			PointingAndOrient po = new PointingAndOrient(pointing, orient);
			return po;
		}
		
		public PointingAndOrient generateFirstTargetPointing(List<Request> requests, Set<OrientRange> orientRanges) {
			Angle orient = getOrientFromRanges(orientRanges);
			// Always places the first request's source at shutter location (600, 200), so an empty
			// request list throws.
			Coords pointing = MsaLocation.getLocation(600, 200).getMsaPointingToPlaceSourceInThisShutter(requests.get(0).source.coords, orient);
			return new PointingAndOrient(pointing, orient);
		}
	}
}
