/*
 * Exposure specification for the MIRI Mimf template. It registers its form builder when the class
 * loads. It limits the filters to F560W and F770W and the readout patterns to SLOW and FAST. The
 * dither is read from the parent template.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriMimfDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriMimfExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.List;

/**
 * Exposure Specification for MIRI Mimf template.
 *
 *
 */
public class MiriMimfExposureSpecification extends MiriExposureSpecification<MiriMimfTemplate> {

    static {
        FormFactory.registerFormBuilder(MiriMimfExposureSpecification.class, new MiriMimfExpSpecFormBuilder());
    }

    private static List<MiriInstrument.MiriFilter> lLegalFilters = Arrays.asList(MiriInstrument.MiriFilter.F560W,
            MiriInstrument.MiriFilter.F770W);

    private static List<MiriInstrument.MiriReadoutPattern> lLegalReadoutPatterns = Arrays.asList(MiriInstrument.MiriReadoutPattern.SLOW,
            MiriInstrument.MiriReadoutPattern.FAST);

    public MiriMimfExposureSpecification(MiriMimfTemplate aTemplate) {
        super(aTemplate);
        filter.setLegalValues(lLegalFilters);
        readoutPatternField.setLegalValues(lLegalReadoutPatterns);

        // Fixes the fields shown in the form and their order.
        setProperties(new TinaField[]{
              filter,
              readoutPatternField,
              numberOfGroupsField,
              numberOfIntegrationsField,
              calculatedExpDurField,
              photonTimeField}
                );

        Cosi.completeInitialization(this, MiriMimfExposureSpecification.class);
    }

    @Override
    public MiriMimfTemplate getTemplate() {
        // Reads the parent element rather than the constructor argument. The cast throws a
        // ClassCastException if the parent is not a MiriMimfTemplate.
        return (MiriMimfTemplate) getParent();
    }

    @Override
    public MiriMimfDither getDither() {
        // All exposures of one Mimf template share that template's dither.
        return getTemplate().getDither();
    }

}
