/*
 * Defines the single exposure embedded in the MIRI imager internal flat template. Its form shows
 * only filter, integration count, calculated duration and photon time. The readout pattern and
 * group fields are inherited but left optional and editable. A CoSI constraint ties the
 * integration field to the filter: with no filter it is locked and cleared, otherwise it is
 * required and capped by the filter's own maximum.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriInternalFlatExposureSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

public class MiriImagerIntFlatExposureSpec extends MiriExposureSpecification<MiriImagerInternalFlatTemplate> {

    static {
        // Runs once when the class loads, so every instance shares the same registered form
        // builder.
        FormFactory.registerFormBuilder(MiriImagerIntFlatExposureSpec.class, new MiriInternalFlatExposureSpecFormBuilder());
    }


    public MiriImagerIntFlatExposureSpec(MiriImagerInternalFlatTemplate aTemplate) {
        super(aTemplate);

        setProperties(new TinaField[]{
        		filter,
                numberOfIntegrationsField,
                calculatedExpDurField,
                photonTimeField}
        );

        // These inherited fields are absent from the property list above, so they are made
        // optional to keep them from blocking a complete exposure.
        readoutPatternField.setRequired(false);
        numberOfGroupsField.setRequired(false);

        Cosi.completeInitialization(this, MiriImagerIntFlatExposureSpec.class);
    }

	@Override
	protected void configureEditableFields() {
        readoutPatternField.setEditable(true);
        numberOfGroupsField.setEditable(true);
	}

    @CosiConstraint
    private void cosiSetNumberOfIntegrationsLimits() {
        // Example: selecting a filter whose getMaxInts is 50 makes the field required with max 50.
        // Clearing the filter sets the value to null, which is what getNumInts on the template
        // then returns.
        if (filter.isSpecified()) {
            numberOfIntegrationsField.setEditable(true);
            numberOfIntegrationsField.setRequired(true);
            numberOfIntegrationsField.setMax(((MiriInstrument.MiriFilter) filter.get()).getMaxInts());
        } else {
            numberOfIntegrationsField.setEditable(false);
            numberOfIntegrationsField.setRequired(false);
            numberOfIntegrationsField.set(null);
        }
    }

}
