/*
 * Models one filter exposure in a MIRI CPC template, whose subarray decides which filters are
 * legal and which coronagraph aperture is drawn. The constructor sets the full filter list, a
 * fixed field order and the fast engineering readout patterns, then completes Cosi initialization.
 * updateLegalFilterValues then re-narrows the filters whenever the template's subarray changes.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class MiriCpcExposureSpecification extends MiriExposureSpecification<MiriCpcTemplate> {

	/**
	 * The full filter set, applied at construction; it matches the list the FULL case restores.
	 */
	private static final List<MiriInstrument.MiriFilter> lLegalFilters = Arrays.asList(
			MiriFilter.F1000W,
			MiriFilter.F1500W,
			MiriFilter.F560W,
			MiriFilter.F2300C,
			MiriFilter.F1550C,
			MiriFilter.F1140C,
			MiriFilter.F1065C,
			MiriFilter.FND);

	public MiriCpcExposureSpecification(final MiriCpcTemplate iTemplate) {
		super(iTemplate);

		filter.setLegalValues(lLegalFilters);

		// Replaces the inherited property list, so only these fields are shown, in this order.
		setProperties(
				filter,
				readoutPatternField,
				numberOfGroupsField,
				numberOfIntegrationsField,
				numExps,
				totalDithersField,
				totalIntegrationsField,
				totalExposureTimeField,
				etcId);

		// Restrict the readout patterns to the fast engineering set
		readoutPatternField.setLegalValues(FAST_PATTERNS_R1_ENG);

		Cosi.completeInitialization(this, MiriCpcExposureSpecification.class);
	}

	@Override
	public MiriImagingDither getDither() {
		// The dither is the one shared CPC dither owned by the template.
		return getTemplate().getDither();
	}

	@Override
	public List<SiafEntry> getAperturesToDraw() {
		// A null subarray draws nothing, as do FULL and any unlisted value; only the mask
		// subarrays draw their coronagraph aperture here.
		if (getTemplate().getSubarray() == null) return ImmutableList.of();
		
		switch (getTemplate().getSubarray()) {
		case MASK1065: return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1065"));
		case MASK1140: return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1140"));
		case MASK1550: return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1550"));
		case MASKLYOT: return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_CORONLYOT"));
		case FULL: // is default, intentional fall-through
		default: return ImmutableList.of();
		}
	}

	@CosiConstraint
	private void updateLegalFilterValues() {

		// Without a template or a subarray, the filter list is left unchanged.
		if ((getTemplate() == null) || (getTemplate().getSubarray() == null)) return;

		switch (getTemplate().getSubarray()) {
		// Each mask subarray allows the three broadband filters, FND and only the coronagraph
		// filter of that mask; for example, MASK1065 allows F1065C but not F1140C.
		case MASK1065:
			filter.setLegalValues(Arrays.asList(
					MiriFilter.F1000W,
					MiriFilter.F1500W,
					MiriFilter.F560W,
					MiriFilter.F1065C,
					MiriFilter.FND));
			break;
		case MASK1140:
			filter.setLegalValues(Arrays.asList(
					MiriFilter.F1000W,
					MiriFilter.F1500W,
					MiriFilter.F560W,
					MiriFilter.F1140C,
					MiriFilter.FND));
			break;
		case MASK1550:
			filter.setLegalValues(Arrays.asList(
					MiriFilter.F1000W,
					MiriFilter.F1500W,
					MiriFilter.F560W,
					MiriFilter.F1550C,
					MiriFilter.FND));
			break;
		case MASKLYOT:
			filter.setLegalValues(Arrays.asList(
					MiriFilter.F1000W,
					MiriFilter.F1500W,
					MiriFilter.F560W,
					MiriFilter.F2300C,
					MiriFilter.FND));
			break;
		case FULL: // is default, intentional fall-through
		// FULL and any other value allow all eight filters again.
		default: filter.setLegalValues(Arrays.asList(
				MiriFilter.F1000W,
				MiriFilter.F1500W,
				MiriFilter.F560W,
				MiriFilter.F2300C,
				MiriFilter.F1550C,
				MiriFilter.F1140C,
				MiriFilter.F1065C,
				MiriFilter.FND));
		}
	}

}
