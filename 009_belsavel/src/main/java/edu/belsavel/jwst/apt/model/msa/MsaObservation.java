/*
 * Ties a JWST observation to NIRSpec multi-object spectroscopy. The constructor locks the
 * instrument, template and target choosers and sets NIRSpec with the multi-object template.
 * getTemplate and getExposureContainer then read that template.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;

public abstract class MsaObservation extends JwstObservation {

	MsaObservation() {
		super();
		instrumentChooser.setEditable(false);
		fPrimeTemplateChooser.setEditable(false);
		targetChooser.setEditable(false);
		setDefaults();
		Cosi.completeInitialization(this, MsaObservation.class);
	}

	private void setDefaults() {
		setInstrument(NirSpecInstrument.getInstance());
		setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC);
	}

	@Override
	public NirSpecMosTemplate getTemplate() {
		// The cast holds only while the template chosen in setDefaults is still in place.
		return (NirSpecMosTemplate) super.getTemplate();
	}

	/**
	 * @return Container of Exposures.
	 */
	public IncludedElementContainer getExposureContainer() {
		return this.getTemplate().getExposureContainer();
	}
}
