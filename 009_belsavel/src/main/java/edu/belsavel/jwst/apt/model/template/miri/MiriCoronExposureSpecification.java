/*
 * Models one exposure of a MIRI coronagraph template, where the chosen coronagraph filter drives
 * everything else. The constraint methods copy that choice into the filter and mask fields, which
 * users cannot edit. They also narrow the subarray to the matching mask subarray or FULL, and
 * limit readout patterns by proposal category and access rights. The constructor must build, order
 * and default every field before calling Cosi.completeInitialization. getAperturesToDraw turns the
 * filter and mask into SIAF aperture names, adding the template's own apertures for a full-frame
 * subarray.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriCoronFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMask;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriCoronExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class MiriCoronExposureSpecification extends MiriExposureSpecification<MiriCoronTemplate> {

	/**
	 * Filters offered by the filter field; configureLegalSubarrays pairs F2300C with the Lyot
	 * subarray.
	 */
	private static final MiriInstrument.MiriFilter[] LEGAL_CORON_FILTERS = new MiriInstrument.MiriFilter[] {
			MiriInstrument.MiriFilter.F1065C, 
			MiriInstrument.MiriFilter.F1140C, 
			MiriInstrument.MiriFilter.F1550C,
			MiriInstrument.MiriFilter.F2300C
	};

	static {
		// Runs once at class load, so FormFactory can build a form for any instance of this class.
		FormFactory.registerFormBuilder(MiriCoronExposureSpecification.class, new MiriCoronExposureSpecificationFormBuilder());
	}

	/**
	 * Built in the field initializer, before the constructor body, which then attaches help info
	 * and places it in the property order.
	 */
	protected final CosiConstrainedSelection<MiriCoronFilter> coronFilter = MiriTemplateFieldFactory.makeCoronFilterField(this);
	protected final CosiConstrainedSelection<MiriMask> mask;
	protected final CosiConstrainedSelection<MiriSubarray> fSubarray;

	@Override
	public DitherSpecification getDither() {
		// Returns null when there is no template; otherwise the dither belongs to the template,
		// not to this exposure.
		return Optional.ofNullable(getTemplate()).map(MiriCoronTemplate::getDither)
		.orElse(null);
	}

	public MiriCoronExposureSpecification(final MiriCoronTemplate iContainer) {
		super(iContainer);

		// Set the legal filters for the MIRI coron template.
		filter.setLegalValues(Arrays.asList(LEGAL_CORON_FILTERS));

		coronFilter.setHelpInfo(JwstHelpInfo.MIRI_CORON_FILTER);
		mask = MiriTemplateFieldFactory.makeMaskField(this);
		// Starts with all five subarrays; configureLegalSubarrays narrows this to two once a
		// coronagraph filter is chosen.
		fSubarray = CosiConstrainedSelection.builder(this, "Subarray", true)
				.setLegalValues(List.of(MiriSubarray.FULL,
						MiriSubarray.MASK1065,
						MiriSubarray.MASK1140,
						MiriSubarray.MASK1550,
						MiriSubarray.MASKLYOT))
				.build();

		// Fixes where the new fields sit among the inherited properties: coronFilter and mask use
		// a null anchor, and the subarray follows coronFilter.
		addPropertiesAfter(null, coronFilter, mask);
		addPropertiesAfter(coronFilter, fSubarray);
		addPropertiesAfter(numberOfIntegrationsField, numExps, totalDithersField);

		// Filter and mask are set only by cosiUpdateFilterMaskSelection from the coronagraph
		// filter, so editing them directly would let them disagree with it.
		filter.setEditable(false);
		mask.setEditable(false);

		addNGroupsConstraints();
		addFastGrpAvgConstraints();

		// These defaults of one integration and FASTR1 match the pattern that
		// updateLegalValuesConstraint always offers.
		numberOfIntegrationsField.set(1);
		readoutPatternField.set(MiriReadoutPattern.FASTR1);

		this.setupHelpTags();

		// Must stay last, after all fields, constraints and defaults exist.
		Cosi.completeInitialization(this, MiriCoronExposureSpecification.class);
	}

	public MiriCoronFilter getCoronFilter() {
		return coronFilter.get();
	}

	public String getCoronFilterAsString() {
		return coronFilter.getValueAsString();
	}

	protected CosiConstrainedSelection<MiriMask> getMaskObject() {
		return mask;
	}

	public MiriMask getMask() {
		return mask.get();
	}

	public String getMaskAsString() {
		return mask.getValueAsString();
	}

	public void setCoronFilter(final MiriCoronFilter iCoronFilter) {
		coronFilter.set(iCoronFilter);
	}

	public void setMask(final MiriMask iMask) {
		mask.set(iMask);
	}

	@Override
	public MiriSubarray getSubarray() {
		return fSubarray.get();
	}

	public void setSubarray(final MiriSubarray iSubarray) {
		fSubarray.set(iSubarray);
	}

	@Override
	public String toString() {
		// @formatter:off
		return this.getClass() + ": "
				+ "Coron/Filter=" + coronFilter
				+ ", Mask=" + mask
				+ ", Filter=" + filter
				+ ", Read=" + readoutPatternField
				+ ", NGroups=" + numberOfGroupsField
				+ ", NInts=" + numberOfIntegrationsField
				+ ", EtcId=" + etcId;
		// @formatter:on
	}

	protected void setupHelpTags() {
		readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_CORON_TIME);
	}

	@Override
	public List<SiafEntry> getAperturesToDraw() {
		// If the filter, its mask, its plain filter or the subarray is unset, nothing is drawn and
		// an empty list is returned.
		if ((getCoronFilter() != null) && (getCoronFilter().getMask() != null)
				&& (getCoronFilter().getFilter() != null) && (fSubarray.get() != null)) {
			final SiafEntry lMaskAperture;
			// Get these aperture names from SIAF
			if (getCoronFilter().getMask() == MiriMask.LYOT) {
				lMaskAperture = PrdManager.getInstance().getSiaf().getByName("MIRIM_CORONLYOT");
			}
			else {
				switch (getCoronFilter().getFilter()) {

				case F1065C:
					lMaskAperture = PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1065");
					break;
				case F1140C:
					lMaskAperture = PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1140");
					break;
				case F1550C:
					lMaskAperture = PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1550");
					break;

				default:
					throw new IllegalArgumentException("The chosen Coronagraph filter("
							+ getCoronFilter().getFilter() + ") is not allowed");
				}
			}

			// For FULL, for example, the mask aperture comes first, followed by the template's own
			// apertures; any other subarray draws just the mask aperture.
			if (fSubarray.get() == MiriSubarray.FULL)
				return ImmutableList.<SiafEntry>builder().add(lMaskAperture)
				.addAll(getTemplate().getAperturesInternal()).build();

			return ImmutableList.<SiafEntry>of(lMaskAperture);
		}

		return Collections.emptyList();
	}

	@CosiConstraint
	private void configureLegalSubarrays() {
		// With no coronagraph filter, the legal subarrays are left as they were.
		final MiriCoronFilter lCoron = coronFilter.get();
		if (lCoron == null)
			return;

		final MiriFilter lFilter = lCoron.getFilter();
		final ImmutableMap<MiriFilter, MiriSubarray> lFilterSubarrays
		= ImmutableMap.of(
				MiriFilter.F1065C, MiriSubarray.MASK1065,
				MiriFilter.F1140C, MiriSubarray.MASK1140,
				MiriFilter.F1550C, MiriSubarray.MASK1550,
				MiriFilter.F2300C, MiriSubarray.MASKLYOT
				);

		// The legal list is always the filter's own mask subarray plus FULL; for example, F1140C
		// gives [MASK1140, FULL].
		fSubarray.setLegalValues(List.of(lFilterSubarrays.get(lFilter), MiriSubarray.FULL));		
	}

	@CosiConstraint
	private void cosiUpdateFilterMaskSelection() {
		// Runs whenever the coronagraph filter changes; an unspecified choice leaves the previous
		// filter and mask untouched.
		if (coronFilter.isSpecified()) {
			filter.set(getCoronFilter().getFilter());
			mask.set(getCoronFilter().getMask());
		}
	}

	@CosiConstraint
	public void updateLegalValuesConstraint() {
		if (getLapManager() != null) {
			// Returns before changing the legal patterns if the observation, document, proposal
			// information or category is still missing.
			if (Optional.ofNullable(getObservation())
					.map(JwstObservation::getTinaDocument)
					.map(JwstProposalSpecification::getProposalInformation)
					.map(JwstProposalInformation::getCategory)
					.isEmpty())
				return; // proposal category not yet available
			
			// FastR1 is default
			final ArrayList<MiriReadoutPattern> lPatterns;
			// Engineering proposals start from a copy of FAST_PATTERNS_R1_ENG and all others from
			// FASTR1 alone. The mutable copy lets FASTGRPAVG be appended below.
			if (getObservation().getTinaDocument().getProposalInformation().getCategory().isEngineering())
				lPatterns = new ArrayList<>(FAST_PATTERNS_R1_ENG);
			else lPatterns = new ArrayList<>(Collections.singleton(MiriReadoutPattern.FASTR1));

			// FastGrpAvg is only offered when access to it is allowed
			if (getLapManager().isAccessAllowed(MiriCoronTemplate.class,
					getExposureType().getReadoutPatternFieldName(),
					MiriInstrument.MiriReadoutPattern.FASTGRPAVG.toString())) {
				// FASTGRPAVG is offered only if the access manager allows that value for this
				// template's readout pattern field.
				lPatterns.add(MiriInstrument.MiriReadoutPattern.FASTGRPAVG);
			}

			readoutPatternField.setLegalValues(lPatterns);
		}
	}
}
