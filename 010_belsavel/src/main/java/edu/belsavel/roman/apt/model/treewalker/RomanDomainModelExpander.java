/*
 * Walks the survey tree like its parent while keeping one shared RomanVisitBuilder in step, so
 * that every injectTile call sees the pass, target, coordinates, observation name, dither and
 * mosaic tile in force at that point. Each override sets builder fields before it delegates to the
 * parent walk, and advances or resets counters afterwards. The order matters: resetPass at survey
 * start, nextPass and resetSegment after each pass, resetObservation before a segment and
 * nextSegment after it, resetVisit per mosaic, nextVisit per tile and nextObservation after each
 * mosaic. Because the builder is mutable state shared by all levels, the walk relies on its
 * streams running in order.
 */
package edu.belsavel.roman.apt.model.treewalker;

import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.utilities.Monoid;
import edu.belsavel.roman.apt.model.MosaicPattern;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.core.RomanVisitBuilder;

import java.util.List;
import java.util.Optional;

public abstract class RomanDomainModelExpander<T> extends RomanDomainModelTreeWalkingAlgorithm<T> {

	/**
	 * Shared by every level of the walk; subclasses read its current state in injectTile.
	 */
	protected final RomanVisitBuilder builder;

	/**
	 * Creates a fresh builder for the given program and execution plan.
	 */
	public RomanDomainModelExpander(Monoid<T> monoid, int programId, int executionPlan) {

		this(new RomanVisitBuilder(programId, executionPlan), monoid);

	}

	/**
	 * Lets a caller supply an already configured builder instead of a new one.
	 */
	protected RomanDomainModelExpander(RomanVisitBuilder builder, Monoid<T> monoid) {

		super(monoid);
		this.builder = builder;

	}

	@Override
	public T expand(RomanSurveyPlan survey) {
		// Restarts pass numbering, so each survey expansion starts from the first pass.
		this.builder.resetPass();
		return super.expand(survey);
	}

	@Override
	public T expand(RomanPassPlan pass) {

		// The pass label and number are set before walking, so every visit under this pass carries
		// them.
		this.builder.setPassPlan(pass.toString(), pass.getNumber());
		T passVisits = super.expand(pass);
		// Advances the pass counter and restarts segment numbering, so the next pass counts its
		// segments from the start.
		this.builder.nextPass();
		this.builder.resetSegment();
		return passVisits;

	}

	@Override
	public T expand(RomanPassPlan pass, RomanRegionTarget surveyTarget) {

		// Region target name and id apply to every coordinate below, unless an observation's fixed
		// target overwrites them in setTargetInfo.
		this.builder.setTargetName(surveyTarget.toString());
		this.builder.setTargetId(surveyTarget.getNumber());
		return super.expand(pass, surveyTarget);
	}

	@Override
	protected T expandRegionTarget(RomanPassPlan pass, SimpleCoordinates t) {

		// RA and Dec are set for each region coordinate before that coordinate's full pass is
		// walked.
		this.builder.setRa(t.getCoordinates().raToString());
		this.builder.setDec(t.getCoordinates().decToString());
		return super.expandRegionTarget(pass, t);
	}

	@Override
	protected T expandPassObservations(List<RomanObservation> observations) {

		// Observation numbering restarts for each segment repetition; nextSegment then moves on to
		// the following segment.
		builder.resetObservation();
		T visits = super.expandPassObservations(observations);
		builder.nextSegment();
		return visits;
	}

	@Override
	public T expand(RomanObservation observation) {

		// A missing optical element reads as "no filter", so an observation printing as "Obs1"
		// with none gives the name "Obs1 (no filter)".
		String lOpticalElement = Optional.ofNullable(observation.getOpticalElement())
				.map(Object::toString)
				.orElse("no filter");
		this.builder.setObservationName(String.format("%s (%s)", observation.toString(), lOpticalElement));
		this.builder.setDither(observation.getWfiDitherAsString());
		// A fixed target on the observation replaces the region target name, id and coordinates
		// set higher up.
		setTargetInfo(observation, this.builder);
		return super.expand(observation);
	}

	@Override
	public T expand(MosaicPattern iMosaicPattern) {
		// Without slewing back to start, every second observation walks the tiles in reverse
		boolean lReverse = !iMosaicPattern.isSlewBackToStart() && builder.getObservation() % 2 == 0;
		// Visit numbering restarts for each mosaic walk; the observation counter is read first to
		// pick the direction, e.g. counter 0 or 2 walks reversed and 1 or 3 forward unless slew
		// back to start is set.
		builder.resetVisit();
		T visits = iMosaicPattern.getSequence(lReverse)
				.map(tile -> {
					// Each tile is labelled with the pattern and its row and column, e.g. "[2,3]",
					// before it is injected, and the visit counter advances after it.
					this.builder.setMosaicTile(String.format("%s [%d,%d]", iMosaicPattern, tile.getRow(), tile.getCol()));
					T tileElement = injectTile(tile);
					this.builder.nextVisit();
					return tileElement;
				}).reduce(monoid.zero(), monoid::sum);
		// Advancing after the walk flips the parity seen by the next mosaic, including the next
		// repeat of the same observation.
		builder.nextObservation();
		return visits;
	}

	/**
	 * Does nothing when the observation has no fixed target; the position's coordinates win when
	 * present, otherwise the target's own coordinates are used. The assert is checked only when
	 * assertions are enabled.
	 */
	private static void setTargetInfo(RomanObservation iO, RomanVisitBuilder iB) {
		RomanFixedTarget lTarg = iO.getFixedTarget();
		if (lTarg != null) {
			iB.setTargetName(lTarg.getName());
			iB.setTargetId(lTarg.getNumber());
			assert "Equatorial".equals(lTarg.getPositionType());
			if (lTarg.getPosition().getCoordinates() != null) {
				iB.setRa(lTarg.getPosition().getCoordinates().raToString());
				iB.setDec(lTarg.getPosition().getCoordinates().decToString());
			} else {
				iB.setRa(lTarg.getCoordinates().raToString());
				iB.setDec(lTarg.getCoordinates().decToString());
			}
		}
	}

}
