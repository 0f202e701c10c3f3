/*
 * Models the MIRI imager internal flat template, which owns exactly one embedded exposure
 * specification. The template pins its detector to IMAGER. Its filter and integration-count
 * accessors read and write the exposure's fields directly rather than holding their own copies.
 * The data volume calculator is built from that integration count alone.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriImagerFlatTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriImagerInternalFlatDvc;
import edu.belsavel.tina.form.FormFactory;

import java.util.Arrays;

/**
 * MIRI Imager internal flat template object.
 *
 *
 */
public class MiriImagerInternalFlatTemplate extends MiriTemplate {

    static {
        FormFactory.registerFormBuilder(MiriImagerInternalFlatTemplate.class, new MiriImagerFlatTemplateFormBuilder<MiriImagerInternalFlatTemplate>());
	}

	private final MiriImagerIntFlatExposureSpec exposure;

    /**
     * Single-entry array that becomes the detector's legal value list, so no other detector can be
     * chosen.
     */
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = new MiriInstrument.MiriDetector[]{MiriInstrument.MiriDetector.IMAGER};


	public MiriImagerInternalFlatTemplate(String aTemplateName) {
        super(aTemplateName, true);

        // The detector is set before the exposure is created, so the exposure's constructor and
        // constraints already see IMAGER on the template.
        detector.set(MiriInstrument.MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));

        exposure = new MiriImagerIntFlatExposureSpec(this);
        add(exposure, true);

        // The single exposure is embedded in this template.
        exposure.setEmbedded(true);

        // Runs after the exposure is added, so initialization covers the complete template.
        Cosi.completeInitialization(this, MiriImagerInternalFlatTemplate.class);
    }

	public MiriInstrument.MiriFilter getFilter() {
		// The filter belongs to the exposure, not the template; the cast narrows the field's value
		// to the MIRI filter type.
		return (MiriInstrument.MiriFilter) exposure.filter.get();
	}

    public String getFilterAsString() {
        return exposure.filter.getValueAsString();
    }

	public void setFilter(MiriInstrument.MiriFilter newFilter) {
        exposure.filter.set(newFilter);
    }

	/**
	 * Can return null, because the exposure's constraint clears this field whenever no filter is
	 * selected.
	 */
	public Integer getNumInts() {
		return (Integer) exposure.numberOfIntegrationsField.get();
	}


    public String getNumIntsAsString() {
        return exposure.numberOfIntegrationsField.getValueAsString();
    }


    public void setNumInts(Integer aNumInts) {
        exposure.numberOfIntegrationsField.set(aNumInts);
    }


    /**
     * Parsing and validation are handled by the field itself.
     */
    public void setNumIntsFromString(String aNumInts) {
        exposure.numberOfIntegrationsField.setValueFromString(aNumInts);
    }

    public MiriExposureSpecification<MiriImagerInternalFlatTemplate> getExposure() {
        return exposure;
    }

    /**
     * @return true, always.
     */
    @Override
    public final boolean isSlewOnlyParallel() {
        return true;
    }

	/**
	 * The integration count is passed through unchecked, so it is null when no filter is set.
	 */
	@Override
	public DataVolumeCalculator getDataVolumeCalculator() {
		// Retrieve values from disparate locations
		Integer numInts = getNumInts();
		// Instantiate a wrapped DataVolumeCalculator
		return new MiriImagerInternalFlatDvc(numInts);
	}
}
