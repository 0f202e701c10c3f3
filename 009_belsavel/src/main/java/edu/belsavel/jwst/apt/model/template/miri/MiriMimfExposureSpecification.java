/*
 * Holds the exposure settings for the MIRI MIMF template. It narrows the inherited filter and
 * readout-pattern fields to fixed legal lists and sets which fields are exposed and in what order.
 * It reaches its dither and template through its parent, so it relies on a MiriMimfTemplate having
 * added it as a child.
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

public class MiriMimfExposureSpecification extends MiriExposureSpecification<MiriMimfTemplate> {

    static {
        // Runs once at class load, so the form builder is registered before any instance's form is
        // built.
        FormFactory.registerFormBuilder(MiriMimfExposureSpecification.class, new MiriMimfExpSpecFormBuilder());
    }

    /*
     * Legal value member variables.
     */
    private static List<MiriInstrument.MiriFilter> lLegalFilters = Arrays.asList(
            MiriInstrument.MiriFilter.F560W,
            MiriInstrument.MiriFilter.F770W
    );
    private static List<MiriInstrument.MiriReadoutPattern> lLegalReadoutPatterns = Arrays.asList(
            MiriInstrument.MiriReadoutPattern.SLOW,
            MiriInstrument.MiriReadoutPattern.FAST
    );

    public MiriMimfExposureSpecification(final MiriMimfTemplate pTemplate) {
        super(pTemplate);
        filter.setLegalValues(lLegalFilters);
        readoutPatternField.setLegalValues(lLegalReadoutPatterns);
        // The array sets which inherited fields this specification exposes and the order they come
        // in.
        setProperties(new TinaField[] {
                filter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId,
        });

        Cosi.completeInitialization(this, MiriMimfExposureSpecification.class);
    }

    @Override
    public MiriMimfDither getDither() {
        return getTemplate().getDither();
    }

    @Override
    public MiriMimfTemplate getTemplate() {
        // The cast assumes the parent is the owning MiriMimfTemplate; any other parent type throws
        // ClassCastException, and a null parent yields null.
        return (MiriMimfTemplate) getParent();
    }
}
