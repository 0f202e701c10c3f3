/*
 * Folds a survey plan into one value of type T by walking survey steps, their repeated pass plans,
 * each region coordinate or the pass itself, repeated segments, observations, their repeats and
 * finally mosaic tiles. Leaf values come only from injectTile; every other level combines its
 * children with the monoid's zero and sum. As a result an empty collection, or a repeat count of
 * zero or less, yields monoid.zero() for that level. Subclasses hook in by overriding the public
 * expand methods and the protected expandRegionTarget, expandPass and expandPassObservations
 * steps.
 */
package edu.belsavel.roman.apt.model.treewalker;

import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.utilities.Monoid;
import edu.belsavel.roman.apt.model.MosaicPattern;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RowColumn;

import java.util.List;
import java.util.stream.IntStream;

public abstract class RomanDomainModelTreeWalkingAlgorithm<T> {
	
	/**
	 * Zero seeds every reduce and sum combines children in walk order, at every level.
	 */
	protected final Monoid<T> monoid;
	
	public RomanDomainModelTreeWalkingAlgorithm(Monoid<T> monoid) {

		this.monoid = monoid;

	}
	/*
	 * subclasses must override injectTile to put something into the 
	 * pass tree on behalf of the tile.
	 */

	public abstract T injectTile(RowColumn tile);

	/**
	 * Sums the expansion of each survey step in list order.
	 */
	public T expand(RomanSurveyPlan survey) {

		return survey.getSurveySteps().stream()
				.map(this::expand)
				.reduce(monoid.zero(), monoid::sum);

	}

	/**
	 * Expands the same pass plan repeatCount times, e.g. 3 gives three full pass expansions;
	 * IntStream.range yields nothing for 0 or negative counts, so the result is zero.
	 */
	public T expand(RomanSurveyStep step) {

		return IntStream.range(0, step.getRepeatCount())
				.mapToObj(_ix -> expand(step.getPassPlan()))
				.reduce(monoid.zero(), monoid::sum);
	}

	/**
	 * A pass with a region target is walked once per region coordinate; otherwise it is walked
	 * once directly.
	 */
	public T expand(RomanPassPlan pass) {

		if (pass.isRegionTarget()) {
			return expand(pass, pass.getRegionTarget());
		} else {
			return expandPass(pass);
		}

	}

	/**
	 * Each coordinate gets a whole pass expansion, e.g. a region of 4 coordinates produces 4
	 * passes summed together.
	 */
	public T expand(RomanPassPlan pass, RomanRegionTarget surveyTarget) {

		return surveyTarget.getRegionCoordinates().stream()
				.map(t -> expandRegionTarget(pass, t))
				.reduce(monoid.zero(), monoid::sum);
	}

	/**
	 * The coordinate is unused here; it is passed only so subclasses can record it before the pass
	 * is expanded.
	 */
	protected T expandRegionTarget(RomanPassPlan pass, SimpleCoordinates t) {

		return expandPass(pass);
	}

	/**
	 * Walks the full observation list once per user repeat segment, e.g. a count of 2 gives the
	 * observations twice.
	 */
	protected T expandPass(RomanPassPlan pass) {

		return IntStream.range(0, pass.getUserRepeatSegmentsCount())
				.mapToObj(_ix -> expandPassObservations(pass.getObservations()))
				.reduce(monoid.zero(), monoid::sum);
	}

	protected T expandPassObservations(List<RomanObservation> observations) {

		return observations.stream()
				.map(this::expand)
				.reduce(monoid.zero(), monoid::sum);
	}

	/**
	 * Each repeat walks the observation's mosaic pattern again.
	 */
	public T expand(RomanObservation observation) {

		return IntStream.range(0, observation.getRepeatCount())
				.mapToObj(_ix -> expand(observation.getMosaicPattern()))
				.reduce(monoid.zero(), monoid::sum);
	}

	/**
	 * Tiles are walked in forward sequence order here; overrides may choose reverse order.
	 */
	public T expand(MosaicPattern mosaicPattern) {

		return mosaicPattern
				.getSequence(false)
				.map(this::injectTile)
				.reduce(monoid.zero(), monoid::sum);

	}
}
