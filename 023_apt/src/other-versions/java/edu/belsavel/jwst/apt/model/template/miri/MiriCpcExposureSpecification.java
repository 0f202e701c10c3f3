/*
 * Exposure specification for the MIRI coronagraphic (Cpc) template. It starts with eight legal
 * filters and the SLOW and FAST readout patterns. A CoSI constraint then narrows the filter list
 * to match the subarray chosen on the owning template. Dithering is not stored here; it comes from
 * the template.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.List;

/**
* Exposure Specification for MIRI Cpc template.
*
* 
*/
public class MiriCpcExposureSpecification extends MiriExposureSpecification<MiriCpcTemplate> {

    /**
     * The full eight-filter set, identical to the switch's default branch below, used until a
     * subarray is known.
     */
    private static List<MiriInstrument.MiriFilter> lLegalFilters =
            Arrays.asList(
                    MiriInstrument.MiriFilter.F1000W,
                    MiriInstrument.MiriFilter.F1500W,
                    MiriInstrument.MiriFilter.F560W,
                    MiriInstrument.MiriFilter.F2300C,
                    MiriInstrument.MiriFilter.F1550C,
                    MiriInstrument.MiriFilter.F1140C,
                    MiriInstrument.MiriFilter.F1065C,
                    MiriInstrument.MiriFilter.FND);

    private static List<MiriInstrument.MiriReadoutPattern> lLegalReadoutPatterns =
    Arrays.asList(MiriInstrument.MiriReadoutPattern.SLOW,
            MiriInstrument.MiriReadoutPattern.FAST);


    public MiriCpcExposureSpecification(MiriCpcTemplate aTemplate) {
        super(aTemplate);

        // Legal values are set before the property list and completeInitialization, so the form
        // starts with the restricted choices.
        filter.setLegalValues(lLegalFilters);
        readoutPatternField.setLegalValues(lLegalReadoutPatterns);

        // Set field list
        setProperties(new TinaField[]{filter,
        				readoutPatternField,
        				numberOfGroupsField,
        				numberOfIntegrationsField,
        				calculatedExpDurField,
        				photonTimeField}
            );

        Cosi.completeInitialization(this, MiriCpcExposureSpecification.class);
    }


    @Override
    public MiriImagingDither getDither() {
        // Every exposure returns the one dither held by its template, so they all share it.
        return getTemplate().getDither();
    }


	/**
	 * The template or its subarray can be null during construction, and the guard then leaves the
	 * current list untouched. Each mask case allows F560W, F1000W, F1500W and FND plus its
	 * matching coronagraphic filter. For example, MASK1550 yields F1000W, F1500W, F560W, F1550C
	 * and FND, and removes F2300C, F1140C and F1065C.
	 */
	@CosiConstraint // used for dynamically updating the legal filter list based on subarray field value
	private void updateLegalFilterValues ()	{
		// force new values to appear in the dropdown
        //   template and subarray may be null at startup so make sure here
		if (getTemplate()!=null && getTemplate().getSubarray()!=null) {
			switch (getTemplate().getSubarray()) {
				case MASKLYOT: filter.setLegalValues(Arrays.asList(
							MiriInstrument.MiriFilter.F1000W,
							MiriInstrument.MiriFilter.F1500W,
							MiriInstrument.MiriFilter.F560W,
							MiriInstrument.MiriFilter.F2300C,
							MiriInstrument.MiriFilter.FND));
					break;
				case MASK1550: filter.setLegalValues(Arrays.asList(
							MiriInstrument.MiriFilter.F1000W,
							MiriInstrument.MiriFilter.F1500W,
							MiriInstrument.MiriFilter.F560W,
							MiriInstrument.MiriFilter.F1550C,
							MiriInstrument.MiriFilter.FND));
					break;
				case MASK1140: filter.setLegalValues(Arrays.asList(
							MiriInstrument.MiriFilter.F1000W,
							MiriInstrument.MiriFilter.F1500W,
							MiriInstrument.MiriFilter.F560W,
							MiriInstrument.MiriFilter.F1140C,
							MiriInstrument.MiriFilter.FND));
					break;
				case MASK1065: filter.setLegalValues(Arrays.asList(
							MiriInstrument.MiriFilter.F1000W,
							MiriInstrument.MiriFilter.F1500W,
							MiriInstrument.MiriFilter.F560W,
							MiriInstrument.MiriFilter.F1065C,
							MiriInstrument.MiriFilter.FND));
					break;
				// Any subarray outside the four masks restores all eight filters.
				default: filter.setLegalValues(Arrays.asList(
						MiriInstrument.MiriFilter.F1000W,
						MiriInstrument.MiriFilter.F1500W,
						MiriInstrument.MiriFilter.F560W,
						MiriInstrument.MiriFilter.F2300C,
						MiriInstrument.MiriFilter.F1550C,
						MiriInstrument.MiriFilter.F1140C,
						MiriInstrument.MiriFilter.F1065C,
						   MiriInstrument.MiriFilter.FND));
					break;
			}
		}
	}

}
