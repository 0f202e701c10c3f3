package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;

/**
 * A science exposure of the IFU template. A leak-cal exposure is taken with the MSA closed to
 * measure the light leaking through it, for the science exposures of the same grating and filter;
 * an exposure that is not dithered is taken at the first dither position only.
 */
public class NirSpecIfuExposureSpec extends NirSpecScienceExposureSpec<NirSpecIfuTemplate> {

    public static final String LEAKCAL = "Leakcal";
    public static final String DITHER = "Dither";

    private final CosiBooleanField fLeakCal = new CosiBooleanField(this, LEAKCAL, false);
    private final CosiBooleanField fDither = new CosiBooleanField(this, DITHER, false);

    public NirSpecIfuExposureSpec(NirSpecIfuTemplate iTemplate) {
        super(iTemplate);
        fLeakCal.set(false);
        fDither.set(true);
        setProperties(new TinaField[]{gratingFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, fLeakCal, fDither,
                autocal, totalDithersField, totalIntegrationsField, totalExposureTimeField, etcId});
        Cosi.completeInitialization(this, NirSpecIfuExposureSpec.class);
    }

    public boolean isLeakCal() {
        return Boolean.TRUE.equals(fLeakCal.get());
    }

    public void setLeakCal(Boolean iLeakCal) {
        fLeakCal.set(Boolean.TRUE.equals(iLeakCal));
    }

    public boolean isDither() {
        return Boolean.TRUE.equals(fDither.get());
    }

    public void setDither(Boolean iDither) {
        fDither.set(Boolean.TRUE.equals(iDither));
    }

    /**
     * An exposure that is not dithered has no dither, so it is taken at a single position.
     */
    @Override
    public DitherSpecification getDither() {
        return isDither() ? super.getDither() : null;
    }
}
