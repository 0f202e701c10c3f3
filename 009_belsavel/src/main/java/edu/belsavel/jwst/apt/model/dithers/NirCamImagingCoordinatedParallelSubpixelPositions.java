/*
 * Picks NIRCam imaging subpixel offsets for an observation that runs as prime alongside
 * coordinated parallels. The selection holds either a compromise offset set shared with the
 * parallel instruments or NIRCAM_ONLY. NIRCAM_ONLY falls back to the ordinary imaging offsets from
 * the superclass. setParallelTemplates rebuilds the legal choices from the parallel templates. The
 * count, offsets and serialized type all branch on the same selection, so they stay consistent.
 * getOffsets routes through the direct-image resolver with the superclass offsets as its fallback.
 * getPreviousDitherPoint finds the last offset of the exposure before a given one in the template.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImageParallelDithering;
import edu.belsavel.jwst.apt.model.dithers.coordinated.DirectImagingDitheringOption;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamCoordinatedParallelDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;

/**
 * Compromise Dithers SubpixelPositions in direct imaging mode.
 */
public class NirCamImagingCoordinatedParallelSubpixelPositions extends NirCamImagingDither implements DirectImageParallelDithering {

	public static String COORDINATED_PARALLEL_SUBPIXEL_POSITIONS = "Coordinated Parallel Subpixel Selector";

	/**
	 * Starts with every coordinated-parallel value legal. setParallelTemplates later narrows this
	 * to the compromise sets for the actual parallels plus NIRCAM_ONLY.
	 */
	private final CosiConstrainedSelection<SubpixelOffsets> fParallelSubpixelSelection = CosiConstrainedSelection.builder(this, COORDINATED_PARALLEL_SUBPIXEL_POSITIONS, true)
			.setLegalValues(NircamCoordinatedParallelSubpixelPositions.values())
			.build();

	private final NirCamImagingTemplate fTemplate;
	/**
	 * Stays empty until setParallelTemplates is called.
	 */
	private List<JwstTemplate<? extends JwstInstrument>> fParallelTemplates = ImmutableList.of();

	private final CosiConstrainedSelection<DirectImagingDitheringOption.DirectImageExposureDithering> fDitherDirectImagePrimes = createDirectImageDitheringField();

	static {
		FormFactory.registerFormBuilder(NirCamImagingCoordinatedParallelSubpixelPositions.class, new NirCamCoordinatedParallelDitherFormBuilder());
	}

	public NirCamImagingCoordinatedParallelSubpixelPositions(NirCamImagingTemplate iTemplate) {
		super();
		fTemplate = iTemplate;

		// subpixelDitherType is left out of the properties. Its serialized form is derived from
		// the parallel selection instead.
		setProperties(primaryDitherType, primaryDithers, ditherSize, subpixelPositions, fParallelSubpixelSelection, fDitherDirectImagePrimes);
		Cosi.completeInitialization(this, NirCamImagingCoordinatedParallelSubpixelPositions.class);
	}

	/**
	 * Returns the number of subpixel positions of the selected coordinated parallel offsets.
	 */
	@Override
	public Integer getNumSubpixelPositions() {
		SubpixelOffsets lParallelSelection = fParallelSubpixelSelection.get();

		/* if user selected 'NIRCAM_ONLY', then subpixel offsets for NIRCAM are calculated in super (which calls getSubpixelOffsets()).
		* If associated parallel instrument pops up, then selection options will then contain a Compromise dither offset to switch to. */
		if (lParallelSelection == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY){
			// The superclass counts positions through getSubpixelOffsets, which also defers to the
			// superclass for NIRCAM_ONLY.
			return super.getNumSubpixelPositions();
		}else{
			// A compromise selection reports the size of its offset list, e.g. a set of 4 points
			// gives 4. No selection gives null.
			return Optional.ofNullable(lParallelSelection).
					map(SubpixelOffsets::getOffsets).
					map(List::size).
					orElse(null);
		}
	}

	/**
	 * The count as decimal text, e.g. 4 becomes "4".
	 */
	@Override
	public String getSubpixelPositionsAsString() { return Integer.toString(getNumSubpixelPositions());}

	/**
	 * Overrides so that when dithers are serialized, a NIRCam only selection shows up as IMAGING.
	 */
	@Override
	public String getSubpixelDitherTypeAsString() {

		SubpixelOffsets lSelection = fParallelSubpixelSelection.get();

		if (lSelection != null){
			if (lSelection == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY){
				// NIRCAM_ONLY is written as the plain imaging type. Compromise selections are
				// written by their own toString.
				return "IMAGING";
			}else{
				return lSelection.toString();
			}

		}else{
			return null;
		}
	}

	@Override
	protected List<Point2D.Double> getSubpixelOffsets() {
		{
			SubpixelOffsets lCoordinatedDithers = fParallelSubpixelSelection.get();

			// Uses the same branch as getNumSubpixelPositions, so the number of offsets always
			// matches the reported count.
			if(lCoordinatedDithers == NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY){
				return super.getSubpixelOffsets();
			}else{
				return lCoordinatedDithers != null ? lCoordinatedDithers.getOffsets() : null;
			}
		}
	}

	@Override
	List<Point2D.Double> getSubsetSubpixelOffsets(final List<Point2D.Double> iSubpixelOffsets) {
		// The full offset list is used; no subset is taken.
		return iSubpixelOffsets;
	}

	public void setParallelTemplates(List<JwstTemplate<? extends JwstInstrument>> iParallelTemplates) {
		fParallelTemplates = iParallelTemplates;

		ImmutableList.Builder<SubpixelOffsets> lBuilder = ImmutableList.builder();
		// The compromise sets for these parallels come first.
		lBuilder.addAll(NircamCoordinatedParallelSubpixelPositions.getCompromiseDithersForParallel(iParallelTemplates));
		// NIRCAM_ONLY is appended last, so it remains a legal choice even when no compromise set
		// applies.
		lBuilder.add(NircamCoordinatedParallelSubpixelPositions.NIRCAM_ONLY);

		fParallelSubpixelSelection.setLegalValues(lBuilder.build());
	}

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp){
		// The superclass offsets are passed as the fallback the resolver uses when direct-image
		// handling does not replace them.
		return getOffsetsResolveDirectImage(iExp, exp -> super.getOffsets(exp));
	}

	/**
	 * Getter for the coordinated parallel subpixel selection.
	 */
	public SubpixelOffsets getCoordinatedParallelSubpixelSelection() { return fParallelSubpixelSelection.get(); }

	/**
	 * Round-trips with getCoordinatedParallelSubpixelSelectionAsString through the selection's
	 * serialization form.
	 */
	public void setCoordinatedParallelSubpixelPositionsFromString(String iPositions) { fParallelSubpixelSelection.setValueFromSerializationString(iPositions); }

	public String getCoordinatedParallelSubpixelSelectionAsString() { return fParallelSubpixelSelection.getValueAsSerializationString(); }

	public CosiConstrainedSelection<DirectImagingDitheringOption.DirectImageExposureDithering> getDirectImageDitheringField() { return fDitherDirectImagePrimes; }
	public List<JwstTemplate<? extends JwstInstrument>> getParallelTemplates() { return fParallelTemplates; }

	public Point2D.Double getPreviousDitherPoint(JwstExposureSpecification iExp) {

		List<NirCamExposureSpecification> exposures = fTemplate.getExposures();
		// The previous exposure is looked up among all exposures of the owning template.
		Optional<JwstExposureSpecification> previous = getPreviousExposure(iExp, exposures);

		if (previous.isPresent()){
			// Calls super.getOffsets, which bypasses this class's getOffsets override and so skips
			// direct-image resolution for the earlier exposure.
			List<Point2D.Double> offsets = super.getOffsets(previous.get());
			return offsets.get(offsets.size() - 1);
		} else {
			// When there is no earlier exposure, the origin is used as the previous point.
			return new Point2D.Double(0.0, 0.0);
		}
	}
}
