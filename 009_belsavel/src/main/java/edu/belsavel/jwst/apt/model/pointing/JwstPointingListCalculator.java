/*
 * Turns an observation into its ordered list of pointings by choosing a stage pipeline and running
 * it from the TARGET breaking level into a dither sink. Every stage is created once in the
 * constructor and shared by the three pipelines, which differ only in order and in whether a
 * pure-parallel stage leads. calculate seeds a JwstPointing.Builder with the template, which the
 * stages extend with target, tile and exposure.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

public class JwstPointingListCalculator<T extends JwstObservation> implements Calculator<List<JwstPointing>> {
	
	/**
	 * Chosen through the template's pointingExpansionOrder in calculate.
	 */
	public static enum PointingExpansion {
		TILE_FIRST, // Loop over targets -> tiles -> exposures -> dithers -> subdithers
		FILTER_FIRST // Loop over exposures -> targets -> tiles -> dithers -> subdithers
	};
	
	/** reference to observation whose exposures need to be put into visits */
	private final T observation;

	/**
	 * Stage pipelines, one per expansion order.
	 */
	private final List<JwstPointingListStage> fDefaultPipeline;
	/**
	 * Holds the same stage instances as the default pipeline in another order.
	 */
	private final List<JwstPointingListStage> fFilterFirstPipeline;
	private final List<JwstPointingListStage> fPureParallelPipeline;
	private final DitherSink                  fSink;

	/** Constructor() **/
	public JwstPointingListCalculator(final T iObs) {
		observation = iObs;

		// With no observation, every pipeline is empty and the sink is null.
		if (observation != null) {
			PureParallelStage         lPureParallel = new PureParallelStage(observation);
			TargetStage               lTarget       = new TargetStage(observation);
			MosaicTileStage           lMosaic       = new MosaicTileStage(observation);
			// The supplier makes the stage read the science exposure list each time it asks, not
			// once at construction.
			ExposuresStage            lExposure     = new ExposuresStage(() -> ExposuresStage.indexList(observation.getScienceExposures()));
			fDefaultPipeline = ImmutableList.of(lTarget, lMosaic, lExposure);
			fFilterFirstPipeline = ImmutableList.of(lExposure, lTarget, lMosaic);
			fPureParallelPipeline = ImmutableList.of(lPureParallel, lTarget, lMosaic, lExposure);
			fSink = new DitherSink(observation);
		} else {
			fDefaultPipeline = ImmutableList.of();
			fFilterFirstPipeline = ImmutableList.of();
			fPureParallelPipeline = ImmutableList.of();
			fSink = null;
		}

		Cosi.completeInitialization(this, JwstPointingListCalculator.class);
	}

	/** Accessors **/
	public T getObservation() {
		return observation;
	}

	/**
	 * Returns a list of pointing objects created from all the parts of the observation.
	 *
	 * @return List of Pointings
	 */
	@Override
	public List<JwstPointing> calculate() {
		final JwstTemplate<? extends JwstInstrument> lTemplate = getObservation().getTemplate();

		if (lTemplate == null) {
			return ImmutableList.of();
		}

		final List<SiafEntry> lApertures = lTemplate.getApertures();
		// No pointings when there are no apertures, or when a mosaic exists but has no offsets
		// yet.
		if (lApertures == null || lApertures.isEmpty() ||
				getObservation().getMosaic() != null && getObservation().getMosaic().getOffsets() == null) {
			return ImmutableList.of();
		}
		
		// Seeded only with the template; the stages supply the target, tile and exposure before
		// the sink builds pointings.
		JwstPointing.Builder iArguments = new JwstPointing.Builder(lTemplate);

		final List<JwstPointingListStage> lPipeline;
		// The pure-parallel pipeline takes precedence over the template's expansion order when the
		// observation is science pure-parallel and has a slot group.
		if (getObservation().isSciencePureParallel() && getObservation().getPureParallelSlotGroup() != null) {
			lPipeline = fPureParallelPipeline;
		} else if (lTemplate.pointingExpansionOrder() == PointingExpansion.FILTER_FIRST) {
			lPipeline = fFilterFirstPipeline;
		} else {
			lPipeline = fDefaultPipeline;
		}
		
		return JwstPointingListStage.runStages(lPipeline, JwstPointing.VisitBreakingLevel.TARGET, fSink, iArguments);
	}

}
