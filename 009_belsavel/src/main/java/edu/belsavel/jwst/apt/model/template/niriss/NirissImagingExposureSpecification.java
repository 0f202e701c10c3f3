/*
 * Describes one filter row of a NIRISS imaging template. It limits the filter to a fixed imaging
 * list, places the integrations property after the total dithers property, takes its dither from
 * the owning template, and prices the filter-wheel motion from the previous exposure.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter.*;
import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.isElementOnFilterWheel;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.util.Arrays;
import java.util.List;

public class NirissImagingExposureSpecification extends NirissExposureSpecification<NirissImagingTemplate> {

    static final List<NirissFilter> LEGAL_FILTERS = Arrays.asList(new NirissFilter[]{F090W, F115W, F140M, F150W, F158M, F200W, F277W, F356W, F380M, F430M, F444W, F480M});

    public NirissImagingExposureSpecification(NirissImagingTemplate iTemplate) {
        super(iTemplate);
        addPropertiesAfter(numberOfIntegrationsField, totalDithersField);
        filter.setLegalValues(LEGAL_FILTERS);
        Cosi.completeInitialization(this, NirissImagingExposureSpecification.class);
    }

    @Override
    public NirissDitherSpecification getDither() {
        return getTemplate().getDither();
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        // Two wheel base times are always charged. A filter change adds one WHEEL_MOVE_TIME when
        // both filters are on the filter wheel or neither is, and two when exactly one is (the
        // XOR). The same filter costs only 2 * WHEEL_BASE_TIME.
        int lMechMoveTime = 2 * WHEEL_BASE_TIME;
        // The previous exposure's filter is cast to NirissFilter, so this pricing assumes the
        // previous exposure is a NIRISS one.
        NirissFilter lPrevFilter = (NirissFilter) iPrevExp.getPrimaryFilter();
        NirissFilter lFilter = getPrimaryFilter();
        if (lPrevFilter != lFilter) {
            if (isElementOnFilterWheel(lPrevFilter) ^ isElementOnFilterWheel(lFilter)) {
                lMechMoveTime += 2 * WHEEL_MOVE_TIME;
            } else {
                lMechMoveTime += WHEEL_MOVE_TIME;
            }
        }

        return lMechMoveTime;
    }

}
