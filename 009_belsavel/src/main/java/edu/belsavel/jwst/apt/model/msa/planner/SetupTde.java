/*
 * Edits a NIRSpec Setup whose settings mostly live in its science exposure spec. The constructor
 * registers six fields, setBean loads a setup's exposure settings and name into them, and
 * @CosiConstraint methods write them back. Five of the six syncs write into the object returned by
 * getExposure; only the name is set on the setup itself. An exposure spec built once in the static
 * block supplies the default bean, and SetupCalculator lists the setups of the enclosing
 * MsaBeanPrototype.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.view.msa.SetupTdeFormBuilder;
import edu.belsavel.libmpt.planner.rules.Setup;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Arrays;
import java.util.Collection;

import org.jdom2.Element;

public class SetupTde extends BeanTde<Setup<NirSpecScienceExposureSpec>> {

	/**
	 * Template exposure for default beans. It is assigned in the static block, which runs before
	 * any instance initializer uses it in the fBean line below.
	 */
	private static final NirSpecScienceExposureSpec<NirSpecMosTemplate> exposure;
	/**
	 * Default setup built from the shared exposure and its G140H_F070LP grating/filter; setBean
	 * replaces it.
	 */
	private Setup<NirSpecScienceExposureSpec> fBean = new Setup(exposure, exposure.getGratingFilter());
	
	/**
	 * Offers every NirSpec grating/filter value.
	 */
	private final AutoConstrainedSelection<NirSpecInstrument.NirSpecGratingFilter> fGratingFilter = CosiConstrainedSelection.builder(this, "gratingFilter", false).buildAuto(() -> Arrays.asList(NirSpecInstrument.NirSpecGratingFilter.values()));
	/**
	 * Only the science readout patterns are offered.
	 */
	private final AutoConstrainedSelection<NirSpecInstrument.NirSpecReadoutPattern> fPattern = CosiConstrainedSelection.builder(this, "pattern", false).buildAuto(() -> NirSpecInstrument.NirSpecReadoutPattern.SCIENCE_READOUT_PATTERNS);
	/**
	 * Created with null for both limit arguments, where proposalId in PlanRuleTde gets 0 and
	 * 100000.
	 */
	private final CosiConstrainedInt fNgroup = new CosiConstrainedInt(this, "ngroup", false, null, null);
	private final CosiConstrainedInt fNint = new CosiConstrainedInt(this, "nint", false, null, null);
	private final TinaCosiStringField fEtcId = new TinaCosiStringField(this, "etcId", false);
	private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

	static {
		FormFactory.registerFormBuilder(SetupTde.class, new SetupTdeFormBuilder());
		// Default exposure: a MOS template named "Setup", the G140H_F070LP grating/filter, no
		// readout pattern, zero groups and integrations, and an empty ETC ID.
		exposure = new NirSpecScienceExposureSpec<>(new NirSpecMosTemplate("Setup"));
		exposure.setGratingFilter(NirSpecInstrument.NirSpecGratingFilter.G140H_F070LP);
		exposure.setReadoutPattern((NirSpecInstrument.NirSpecReadoutPattern) null);
		exposure.setNumberOfGroups(0);
		exposure.setNumberOfIntegrations(0);
		exposure.setEtcId("");
	}

	public static class SetupCalculator implements Calculator<Collection<? extends Setup>> {
		private final TinaDocumentElement fSibling;

		public SetupCalculator(TinaDocumentElement aSibling) {
			super();
			fSibling = Preconditions.checkNotNull(aSibling);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Collection<? extends Setup> calculate() {
			// Setups are read from the parent on each call; with no parent, an empty immutable
			// list is returned.
			if ((fSibling != null) && (fSibling.getParent() != null)) {
				final MsaBeanPrototype lPrototype = (MsaBeanPrototype) fSibling.getParent();					
				return lPrototype.getSetups();
			}
			return ImmutableList.of();			
		}
	}
	
	public SetupTde() {
		addProperty(fGratingFilter);
		addProperty(fPattern);
		addProperty((TinaField) fNgroup);
		addProperty((TinaField) fNint);
		addProperty((TinaField) fEtcId);
		addProperty((TinaField) fName);		

		Cosi.completeInitialization(this, SetupTde.class);
	}

	@Override
	public MsaBeanPrototype getParent() {
		return (MsaBeanPrototype) super.getParent();
	}
	
	//---- TinaDocument interface methods ------------------------------------------------------------------------------
	public Element getDomElement() {
		return null;
	}

	@Override
	public String getTypeName() {
		return "SetupTde";
	}

	@Override
	public Setup getBean() {
		return fBean;
	}

	@Override
	public void setBean(Setup<NirSpecScienceExposureSpec> aBean) {
		// Cleared so that sync constraints fired by the setValue calls below skip writing, leaving
		// the previous setup untouched during the reload.
		fBean = null;
		//-- Sync fields with bean
		fGratingFilter.setValue(aBean.getExposure().getGratingFilter());
		fPattern.setValue(aBean.getExposure().getReadoutPattern());		
		fNgroup.setValue(aBean.getExposure().getNumberOfGroups());
		fNint.setValue(aBean.getExposure().getNumberOfIntegrations());
		fEtcId.setValue(aBean.getExposure().getEtcId());
		fName.setValue(aBean.getName());		
		// The setup is attached only after all six fields are loaded.
		fBean = aBean;
	}

	@Override
	public String toString() {
		return fBean == null
				? super.toString()
				: fBean.toString();
	}

	//---- Cosi constraints --------------------------------------------------------------------------------------------
	@CosiConstraint
	private void constraintSyncGratingFilter() {
		if (fGratingFilter.isSpecified() && (fBean != null)) {
			// Writes into the exposure the setup returns; for the default bean, that setup was
			// built from the static exposure.
			fBean.getExposure().setGratingFilter(fGratingFilter.get());
		}
	}	

	@CosiConstraint
	private void constraintSyncPattern() {
		if (fPattern.isSpecified() && (fBean != null)) {
			fBean.getExposure().setReadoutPattern(fPattern.get());
		}
	}

	@CosiConstraint
	private void constraintSyncNgroup() {
		if (fNgroup.isSpecified() && (fBean != null)) {
			fBean.getExposure().setNumberOfGroups(fNgroup.get());
		}
	}

	@CosiConstraint
	private void constraintSyncNint() {
		if (fNint.isSpecified() && (fBean != null)) {
			fBean.getExposure().setNumberOfIntegrations(fNint.get());
		}
	}

	@CosiConstraint
	private void constraintSyncEtcId() {
		if (fEtcId.isSpecified() && (fBean != null)) {
			fBean.getExposure().setEtcId(fEtcId.get());
		}
	}

	@CosiConstraint
	private void constraintSyncName() {
		if (fName.isSpecified() && (fBean != null)) {
			fBean.setName(fName.get());
		}
	}
	
}
