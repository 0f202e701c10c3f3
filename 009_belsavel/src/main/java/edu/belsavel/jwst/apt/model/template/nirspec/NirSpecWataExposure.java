package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecWataExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

/**
 * The wide aperture target acquisition exposure: taken through the fixed slit aperture on a
 * subarray of its own, with no MSA configuration to choose. Its form also shows the template's
 * acquisition target.
 */
public class NirSpecWataExposure extends NirSpecTargetAcqExposure {

    static {
        FormFactory.registerFormBuilder(NirSpecWataExposure.class, new NirSpecWataExposureFormBuilder());
    }

    private static final List<NirSpecSubarray> LEGAL_SUBARRAYS = List.of(NirSpecSubarray.FULL, NirSpecSubarray.SUB32, NirSpecSubarray.SUB2048);

    private final CosiConstrainedSelection<NirSpecSubarray> fAcqSubarray = CosiConstrainedSelection.<NirSpecSubarray>builder(this,
                    JwstExposureSpecification.ExposureType.ACQUISITION.getSubarrayFieldName(), true)
            .setLegalValues(LEGAL_SUBARRAYS)
            .setInitialValue(NirSpecSubarray.FULL)
            .build();

    NirSpecWataExposure(NirSpecTargetAcqTemplate iTemplate) {
        super(iTemplate, false);
        setProperties(fAcqSubarray, acqFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                totalIntegrationsField, totalExposureTimeField, etcId);
        // The template's acquisition target is edited on this exposure's form.
        putFormCell(JwstTemplateFieldFactory.ACQ_TARGET, iTemplate.acqTargetChooser);
        Cosi.completeInitialization(this, NirSpecWataExposure.class);
    }

    @Override
    public NirSpecSubarray getSubarray() {
        return fAcqSubarray.get();
    }

    public String getSubarrayAsString() {
        return fAcqSubarray.getValueAsString();
    }

    public void setSubarray(NirSpecSubarray iSubarray) {
        fAcqSubarray.set(iSubarray);
    }
}
