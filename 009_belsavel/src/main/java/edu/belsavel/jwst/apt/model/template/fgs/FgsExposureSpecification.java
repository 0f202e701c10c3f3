/*
 * Models one FGS exposure row owned by an FGS template, with a readout pattern limited to FGS and
 * FGSRAPID and the group, integration, dither and timing fields of the shared JWST exposure base.
 * Setup and cleanup overheads are sums of durations read once from the PRD manager into static
 * constants. Dithering comes from the owning template, and the SSR data rate comes from
 * FgsExposureSsrDataRate.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.FgsExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class FgsExposureSpecification<T extends FgsTemplate> extends JwstExposureSpecification {

	static final PrdManager sPrd = PrdManager.getInstance();
	
	static {
        // Runs when the class loads, so the form builder is registered before any exposure form is
        // built.
        FormFactory.registerFormBuilder(FgsExposureSpecification.class, new JwstExposureSpecificationFormBuilder<>());
    }
	
	protected final CosiConstrainedSelection<FgsInstrument.FgsReadoutPattern> readoutPatternField = FgsTemplateFieldFactory.makeReadoutPatternField(this);

    protected final T fTemplate;

	public FgsExposureSpecification(T iTemplate) {
		super();
		// readoutPatternField is already built here because instance field initializers run before
		// the constructor body after super().
		setProperties(new TinaField[]{
				readoutPatternField,
				numberOfGroupsField,
				numberOfIntegrationsField,
				totalDithersField,
				totalIntegrationsField,
				totalExposureTimeField,
				etcId
			});

		fTemplate = iTemplate;
		readoutPatternField.setLegalValues(ImmutableList.of(FgsInstrument.FgsReadoutPattern.FGS, FgsInstrument.FgsReadoutPattern.FGSRAPID));
		
		// Runs last, after the properties and legal values are set.
		Cosi.completeInitialization(this, FgsExposureSpecification.class);
	}
	
	@Override
	public T getTemplate() {
		return fTemplate;
	}

	@Override
	public JwstFilter getPrimaryFilter() {
		// FGS exposures carry no primary filter, so both filter getters return null.
		return null;
	}
	
	@Override
	public String getPrimaryFilterAsString() {
		return null;
	}
	
	@Override
	public FgsInstrument.FgsReadoutPattern getReadoutPattern() {
		return (FgsInstrument.FgsReadoutPattern) readoutPatternField.get();
	}
	
	@Override
	public String getReadoutPatternAsString() {
        return readoutPatternField.getValueAsString();
	}
	
	public void setReadoutPattern(FgsInstrument.FgsReadoutPattern iReadoutPattern) {
		readoutPatternField.set(iReadoutPattern);
	}

	public void setReadoutPatternFromString(String iReadoutPattern) {
		readoutPatternField.setValueFromString(iReadoutPattern);
	}
	
	@Override
	public DitherSpecification getDither() {
		T lTemplate = getTemplate();
		// Returns null both when there is no owning template and when the template reports no
		// dithering, so callers must accept null.
		if ((lTemplate == null) || (lTemplate != null && !lTemplate.hasDithering())) {
			return null;
		} else {
			return lTemplate.getDither();
		}
	}

	@Override
	public int getFirstExposureSetupTime() {
		// Two event messages are counted: if EVENT_MESSAGE_TIME were 5, they add 10 to the sum.
		return TRANSITION_CAL_DURATION + FPE_CONFIG_TIME + getDataAcqConfigTime() + getFgsHgaDuration(FGS_HGA_TLM_DURATION) + (2 * EVENT_MESSAGE_TIME);
	}
	
	@Override
	public int getExposureCleanupTime() {
		return POST_EXPOSURE_TELEMETRY_TIME + TRANSITION_STANDBY_DURATION + EVENT_MESSAGE_TIME;
	}

	@Override
	public Double getInstrumentExposureSsrDataRate() {
		// Invalid parameters yield 0.0 rather than null, so callers always get a number.
		if (hasValidDataRateParameters()) {
            FgsExposureSsrDataRate lSsrDataRate = new FgsExposureSsrDataRate(this);
            return lSsrDataRate.getExposureSsrDataRateMbPerSec();
		} else {
			return 0.0;
		}
	}
	
    /**
     * These rely on sPrd being declared above them, because static fields are initialized in
     * textual order.
     */
    static final int FPE_CONFIG_TIME = sPrd.getFgsFpeConfigDuration();
    static final int DATA_ACQ_CONFIG_TIME = sPrd.getFgsDataAcqConfigDuration();
    static final int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration();
    static final int TRANSITION_CAL_DURATION = sPrd.getFgsTransitionCalDuration();
    static final int TRANSITION_STANDBY_DURATION = sPrd.getFgsTransitionStandbyDuration();
    static final int POST_EXPOSURE_TELEMETRY_TIME = sPrd.getFgsPostExposureTlmDuration();
    static final int FGS_HGA_TLM_DURATION = sPrd.getFgsFgsHgaTlmDuration();

	@Override
	protected int getDataAcqConfigOverheadTime() {
		return DATA_ACQ_CONFIG_TIME;
	}
	
	/**
	 * FGS exposures add no mechanism move time, first or between exposures.
	 */
	@Override
	public int getInitialMechMoveTime() {
		return 0;
	}

	@Override
	public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
		return 0;
	}
}
