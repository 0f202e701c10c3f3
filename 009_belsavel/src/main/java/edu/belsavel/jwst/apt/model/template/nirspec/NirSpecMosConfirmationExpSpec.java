/*
 * Represents the confirmation exposure that belongs to a NIRSpec MOS science exposure. It copies
 * its number, filter and MSA shutters from that parent exposure. The constructor fixes the grating
 * to MIRROR and the integration count to 1, the latter not editable. The exposure reports itself
 * as implicit, of type CONFIRMATION and without dithering. A CoSI constraint keeps the filter and
 * shutters in step with the parent, and an empty higher-priority override turns off the usual
 * unusual-configuration warning.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.SubordinateExposureSpec;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;

public class NirSpecMosConfirmationExpSpec extends NirSpecScienceExposureSpec<NirSpecMosTemplate> implements SubordinateExposureSpec {
	
	/**
	 * Used as the name of the label field created in the constructor.
	 */
	public static String CONFIRMATION_TYPE_FIELD_NAME = "Confirmation Type";

	@Override
	public boolean isGratingHardcoded() {
		// The constructor always sets the grating to MIRROR.
		return true;
	}

	private TinaLabelField label;
	private final NirSpecScienceExposureSpec<?> fExposure;

	//////////////
	// Constructor
	@SuppressWarnings({"UnusedDeclaration"})
	NirSpecMosConfirmationExpSpec(NirSpecScienceExposureSpec<?> iExposure, NirSpecMosTemplate iTemplate)
	{
		super(iTemplate);

		label = new TinaLabelField(this, CONFIRMATION_TYPE_FIELD_NAME, "Confirmation", null);

		// Editing is disabled before the value is set; the value is always 1 integration.
		numberOfIntegrationsField.setEditable(false);
		numberOfIntegrationsField.set(1);

		grating.setValue(NirSpecInstrument.NirSpecGrating.MIRROR);

		// Filter, grating and MSA shutters are not listed among the properties, because their
		// values come from the constructor or from the parent.
		setProperties(new TinaField[]{label, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalIntegrationsField, totalExposureTimeField});

		// Assigned before completeInitialization, because syncScienceExposureConfiguration and
		// getNumber both read fExposure.
		this.fExposure = iExposure;
		Cosi.completeInitialization(this, NirSpecMosConfirmationExpSpec.class);
	}

	@Override
	public void setLabel(String iLabel) {
		label.setValue(iLabel);
	}

	public String getConfirmationLabel() {
		return label.getValue();
	}

	@Override
	public Integer getNumber() {
		// The confirmation shares its parent's number instead of having one of its own.
		return fExposure.getNumber();
	}
	
	////////////////
	// JwstExposureSpec values 

	@Override
	public JwstExposureSpecification.ExposureType getExposureType() {
		return JwstExposureSpecification.ExposureType.CONFIRMATION;
	}

	@Override
	public boolean isImplicit() {
		return true;
	}

	@Override
	public boolean hasDithering() {
		return false;
	}

	////////////////////
	// SubordinateValues

	@Override
	public JwstExposureSpecification getParentScienceExposure() {
		return fExposure;
	}

	@CosiConstraint
	private void syncScienceExposureConfiguration() {
		// Casts are needed because the parent is held with a wildcard type; each run overwrites
		// any local filter or shutter value with the parent's current value.
		filter.set((NirSpecInstrument.NirSpecFilter) fExposure.filter.get());
		msaShutters.set((MsaConfigurationProvider) fExposure.msaShutters.get());
	}

    @CosiConstraint(priority = 20)
    @Override
    protected void cosiWarnOnUnusualConfigSelection() {
    	// The NIRSPEC mos confirmation spec can default to a non science configuration
    }
}
