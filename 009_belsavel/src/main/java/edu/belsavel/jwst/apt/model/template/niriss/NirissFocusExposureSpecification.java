/*
 * Exposure specification for a NIRISS focus template. It limits the filter to a fixed set of
 * twelve, lists the fields shown on its form, and lengthens the initial mechanism move time by two
 * durations from the PRD.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.view.template.niriss.NirissFocusExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.List;

public class NirissFocusExposureSpecification extends NirissExposureSpecification<NirissFocusTemplate> {

    static {
        FormFactory.registerFormBuilder(NirissFocusExposureSpecification.class, new NirissFocusExpSpecFormBuilder());
    }

    /**
     * The twelve filters offered for focus exposures; the list is fixed-size and is set as the
     * filter's legal values in the constructor.
     */
    static final List<NirissInstrument.NirissFilter> LEGAL_FILTERS = Arrays.asList(NirissInstrument.NirissFilter.F090W,
            NirissInstrument.NirissFilter.F115W, NirissInstrument.NirissFilter.F140M,
            NirissInstrument.NirissFilter.F150W, NirissInstrument.NirissFilter.F158M,
            NirissInstrument.NirissFilter.F200W, NirissInstrument.NirissFilter.F277W,
            NirissInstrument.NirissFilter.F356W, NirissInstrument.NirissFilter.F380M,
            NirissInstrument.NirissFilter.F430M, NirissInstrument.NirissFilter.F444W,
            NirissInstrument.NirissFilter.F480M);

    /**
     * Both durations are read from sPrd once per instance, at field initialization before the
     * constructor body runs.
     */
    private final int POSITION_READ_DURATION = sPrd.getNirissFocusPositionReadDuration();
    private final int POSITION_TLM_DURATION = sPrd.getNirissFocusPositionTlmDuration();

    public NirissFocusExposureSpecification(NirissFocusTemplate iTemplate) {
        super(iTemplate);

        filter.setLegalValues(LEGAL_FILTERS);

        // The order of this array is the order of properties on the exposure form, starting with
        // the filter and ending with the ETC id.
        setProperties(new TinaField[]{
                filter,
                readoutPatternField,
                (TinaField) numberOfGroupsField,
                (TinaField) numberOfIntegrationsField,
                (TinaField) totalDithersField,
                (TinaField) totalIntegrationsField,
                (TinaField) totalExposureTimeField,
                (TinaField) etcId
                });

        Cosi.completeInitialization(this, NirissFocusExposureSpecification.class);
    }

    @Override
    public int getInitialMechMoveTime() {
        // Adds both PRD durations to the inherited move time. For example, an inherited 100 with a
        // read duration of 5 and a telemetry duration of 3 gives 108.
        return super.getInitialMechMoveTime() + POSITION_READ_DURATION + POSITION_TLM_DURATION;
    }
}
