/*
 * Models an MSA anneal template for NIRSpec as a set of constrained integer fields plus four
 * containers of exposure specifications: pre-anneal, two monitoring, verification, and any number
 * of user-added internal lamp exposures. The constructor registers the fields, applies defaults,
 * builds the containers and fills the fixed exposures before finishing constraint setup. Methods
 * marked as constraints then keep the exposures consistent: they copy the pre-anneal readout
 * pattern to the other fixed exposures, derive the monitoring exposure count from the exposure
 * frequency and visit gap, and decide which exposures force a visit break or are implicit.
 * Exposure lists are assembled by walking the containers in a fixed order.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMsaAnnealTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class NirSpecMsaAnnealTemplate extends NirSpecTemplate {

    public static final String VISIT_GAP = "Visit After By";
    public static final String VISIT_GAP_TO = "Visit After To";
    public static final String Q1_TEMP_SETPOINT = "Q1 Temp Setpoint";
    public static final String Q2_TEMP_SETPOINT = "Q2 Temp Setpoint";
    public static final String Q3_TEMP_SETPOINT = "Q3 Temp Setpoint";
    public static final String Q4_TEMP_SETPOINT = "Q4 Temp Setpoint";

    public static final int TEMP_SETPOINT_DEFAULT = 260;
    public static final int HEATING_DURATION_DEFAULT = 30;
    public static final int HOLD_DURATION_DEFAULT = 15;
    /**
     * Read once from the PrdManager singleton when the class loads. It sets the default gap bounds
     * in the constructor and is also the reference point for the monitoring time computed in
     * cosiNumberOfMonitoringExposures.
     */
    public static final int VISIT_GAP_DEFAULT = PrdManager.getInstance().getMsaAnnealVisitSeparation();
    public static final int VERIFICATION_TEMP_DEFAULT = 50;
    public static final int EXPOSURE_FREQ_DEFAULT = 20;
    
    /**
     * The four fixed exposures are built in field initializers, so they already exist when the
     * constructor body places them in their containers.
     */
    private final NirSpecMsaAnnealPreAnnealExpSpec fPreAnnealExposure = new NirSpecMsaAnnealPreAnnealExpSpec(this);
    private final NirSpecMsaAnnealMonitoringExpSpec fMonitoringExposure1 = new NirSpecMsaAnnealMonitoringExpSpec(this);
    private final NirSpecMsaAnnealMonitoringExpSpec fMonitoringExposure2 = new NirSpecMsaAnnealMonitoringExpSpec(this);
    private final NirSpecMsaAnnealVerificationExpSpec fVerificationExposure = new NirSpecMsaAnnealVerificationExpSpec(this);
    
    /**
     * Each field is built by the template field factory with this template as owner; the
     * constructor registers them all via setProperties.
     */
    private CosiConstrainedInt q1TempSetpoint = NirSpecTemplateFieldFactory.makeTempSetpointField(this,Q1_TEMP_SETPOINT);
    private CosiConstrainedInt q2TempSetpoint = NirSpecTemplateFieldFactory.makeTempSetpointField(this,Q2_TEMP_SETPOINT);
    private CosiConstrainedInt q3TempSetpoint = NirSpecTemplateFieldFactory.makeTempSetpointField(this,Q3_TEMP_SETPOINT);
    private CosiConstrainedInt q4TempSetpoint = NirSpecTemplateFieldFactory.makeTempSetpointField(this,Q4_TEMP_SETPOINT);
    private CosiConstrainedInt heatingDuration = NirSpecTemplateFieldFactory.makeHeatingDurationField(this);
    private CosiConstrainedInt holdDuration = NirSpecTemplateFieldFactory.makeHoldDurationField(this);
    private CosiConstrainedInt visitGap = NirSpecTemplateFieldFactory.makeVisitGapField(this,VISIT_GAP);
    private CosiConstrainedInt visitGapTo = NirSpecTemplateFieldFactory.makeVisitGapField(this,VISIT_GAP_TO);
    private CosiConstrainedInt verificationTemp = NirSpecTemplateFieldFactory.makeVerificationTempField(this);
    private CosiConstrainedInt exposureFreq = NirSpecTemplateFieldFactory.makeExposureFrequencyField(this);
    private CosiConstrainedInt nominalTemp = NirSpecTemplateFieldFactory.makeNominalTempField(this);

    /**
     * Creation action for the internal lamp container; it is the only container given a factory,
     * so only that container gets a way to create new children bound to this template.
     */
    private final CreationAction<NirSpecMsaAnnealInternalLampExpSpec> fFactory;
    private IncludedElementContainer fPreAnnealExpContainer;
    private IncludedElementContainer fMonitoringExpContainer;
    private IncludedElementContainer fVerificationExpContainer;
    private IncludedElementContainer fInternalLampExpContainer;

    
    /**
     * Runs once per class load and ties this template class to its form builder.
     */
    static
    {
        FormFactory.registerFormBuilder(NirSpecMsaAnnealTemplate.class,new NirSpecMsaAnnealTemplateFormBuilder<>());
    }

    
    public NirSpecMsaAnnealTemplate(String iName) {
        super(iName);
        
        setProperties(new TinaField[]{q1TempSetpoint,
        	q2TempSetpoint,
        	q3TempSetpoint,
        	q4TempSetpoint,
        	heatingDuration,
        	holdDuration,
        	visitGap,
        	visitGapTo,
        	verificationTemp,
        	exposureFreq,
        	nominalTemp});
        
        // nominalTemp is the only registered field not given a default here.
        q1TempSetpoint.set(TEMP_SETPOINT_DEFAULT);
        q2TempSetpoint.set(TEMP_SETPOINT_DEFAULT);
        q3TempSetpoint.set(TEMP_SETPOINT_DEFAULT);
        q4TempSetpoint.set(TEMP_SETPOINT_DEFAULT);
        heatingDuration.set(HEATING_DURATION_DEFAULT);
        holdDuration.set(HOLD_DURATION_DEFAULT);
        // The gap bounds bracket the PRD separation by one on each side. For example, with the
        // lower bound at default minus 1 and frequency 20, the monitoring time is (1)*60 = 60,
        // giving 60/20 + 1 = 4 monitoring exposures.
        visitGap.set(VISIT_GAP_DEFAULT - 1);
        visitGapTo.set(VISIT_GAP_DEFAULT + 1);
        verificationTemp.set(VERIFICATION_TEMP_DEFAULT);
        exposureFreq.set(EXPOSURE_FREQ_DEFAULT);

        // makeInstance binds each new internal lamp exposure to this enclosing template instance.
        fFactory = new CreationAction<NirSpecMsaAnnealInternalLampExpSpec>(NirSpecMsaAnnealInternalLampExpSpec.class,"New Internal Lamp Exposure", null, "NirSpecMsaAnnealInternalLampExpSpec")
        {
            @Override
        	public NirSpecMsaAnnealInternalLampExpSpec makeInstance()
        	{
        		return new NirSpecMsaAnnealInternalLampExpSpec(NirSpecMsaAnnealTemplate.this);
        	}
        	
        };
        
    	// The three fixed containers are given no creation action (null), unlike the internal lamp
    	// container.
    	fPreAnnealExpContainer = new IncludedElementContainer(null);
    	fMonitoringExpContainer = new IncludedElementContainer(null);
    	fVerificationExpContainer = new IncludedElementContainer(null);
        fInternalLampExpContainer = new IncludedElementContainer(fFactory);

        // Only the first monitoring exposure gets the REF lamp; the second is marked implicit.
        fMonitoringExposure1.lamp.set(NirSpecInstrument.NirSpecLamp.REF);
        
    	fMonitoringExposure2.setImplicit(true);
    	
    	// The order in which containers are added here matches the order getExposures walks them.
    	fPreAnnealExpContainer.add(fPreAnnealExposure, true);
    	fMonitoringExpContainer.add(fMonitoringExposure1, true);
    	fMonitoringExpContainer.add(fMonitoringExposure2, true);
    	fVerificationExpContainer.add(fVerificationExposure, true);
    	add(fPreAnnealExpContainer, true);
    	add(fMonitoringExpContainer, true);
    	add(fVerificationExpContainer, true);
        add(fInternalLampExpContainer, true);
        
        // Called after all fields, exposures and containers are in place, since the constraint
        // methods below read all of them.
        Cosi.completeInitialization(this, NirSpecMsaAnnealTemplate.class);
    }

	public IncludedElementContainer getPreAnnealExpContainer() {
    	return fPreAnnealExpContainer;
    }
    
    public IncludedElementContainer getMonitoringExpContainer() {
    	return fMonitoringExpContainer;
    }
    
    public IncludedElementContainer getVerificationExpContainer() {
    	return fVerificationExpContainer;
    }
    
	public IncludedElementContainer getInternalLampExpContainer() {
    	return fInternalLampExpContainer;
    }

	public NirSpecMsaAnnealPreAnnealExpSpec getPreAnnealExposure() {
        return fPreAnnealExposure;
    }
	
    public NirSpecMsaAnnealVerificationExpSpec getVerificationExposure() {
        return fVerificationExposure;
    }
    
    /**
     * Returns the user-added exposures in container order; cosiForceVisitBreaks treats the first
     * one differently from the rest.
     */
    public List<NirSpecMsaAnnealInternalLampExpSpec> getAdditionalExposures() {
        return getInternalLampExpContainer().getChildren(NirSpecMsaAnnealInternalLampExpSpec.class);
    }

    public Integer getQ1TempSetpoint() {
        return q1TempSetpoint.get();
    }

    public void setQ1TempSetpoint(Integer iQ1TempSetpoint) {
        q1TempSetpoint.set(iQ1TempSetpoint);
    }

	public Integer getQ2TempSetpoint() {
        return q2TempSetpoint.get();
    }

    public void setQ2TempSetpoint(Integer iQ2TempSetpoint) {
        q2TempSetpoint.set(iQ2TempSetpoint);
    }

	public Integer getQ3TempSetpoint() {
        return q3TempSetpoint.get();
    }

    public void setQ3TempSetpoint(Integer iQ3TempSetpoint) {
        q3TempSetpoint.set(iQ3TempSetpoint);
    }

	public Integer getQ4TempSetpoint() {
        return q4TempSetpoint.get();
    }

    public void setQ4TempSetpoint(Integer iQ4TempSetpoint) {
        q4TempSetpoint.set(iQ4TempSetpoint);
    }

	public Integer getHeatingDuration() {
        return heatingDuration.get();
    }

    public void setHeatingDuration(Integer iHeatingDuration) {
        heatingDuration.set(iHeatingDuration);
    }

	public Integer getHoldDuration() {
        return holdDuration.get();
    }

    public void setHoldDuration(Integer iHoldDuration) {
        holdDuration.set(iHoldDuration);
    }

    /**
     * Wrapped in Optional because the field may hold null; the monitoring count falls back to
     * VISIT_GAP_DEFAULT when it is empty.
     */
    public Optional<Integer> getVisitGap() {
        return Optional.ofNullable(visitGap.get());
    }

    public void setVisitGap(Integer iVisitGap) {
        visitGap.set(iVisitGap);
    }

    public Optional<Integer> getVisitGapTo() {
        return Optional.ofNullable(visitGapTo.get());
    }

    public void setVisitGapTo(Integer iVisitGap) {
        visitGapTo.set(iVisitGap);
    }

    public Integer getVerificationTemp() {
        return verificationTemp.get();
    }

    public void setVerificationTemp(Integer iVerificationTemp) {
        verificationTemp.set(iVerificationTemp);
    }

    /**
     * An empty value is treated as 0 by cosiNumberOfMonitoringExposures, which deactivates both
     * monitoring exposures.
     */
    public Optional<Integer> getExposureFreq() {
        return Optional.ofNullable(exposureFreq.get());
    }

    public void setExposureFreq(Integer iExposureFreq) {
        exposureFreq.set(iExposureFreq);
    }

    public Integer getNominalTemp() {
        return nominalTemp.get();
    }

    public void setNominalTemp(Integer iNominalTemp) {
        nominalTemp.set(iNominalTemp);
    }

    /**
     * This template reports itself as unpointed, with no mosaics and no visit linking.
     */
    @Override
    public boolean isPointed() {
        return false;
    }  
    
    @Override
    public boolean canHaveMosaic() {
        return false;
    } 
    
    @Override
    public boolean shouldLinkVisits() {
        return false;
    }
    
    /**
     * Gets all defined exposures. Overrides JwstTemplate#getExposures() to include
     * the exposurespecifications that are stored in the various container elements.
     */
    @Override
    public List<NirSpecMsaAnnealExpSpec> getExposures()
    {
        // Result order is pre-anneal, monitoring, verification, then internal lamp exposures.
        final ArrayList<NirSpecMsaAnnealExpSpec> exposures = new ArrayList<NirSpecMsaAnnealExpSpec>();

        exposures.addAll(getPreAnnealExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        exposures.addAll(getMonitoringExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        exposures.addAll(getVerificationExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        // Asks for the subclass type so only internal lamp exposures are collected from this
        // container.
        exposures.addAll(getInternalLampExpContainer().getChildren(NirSpecMsaAnnealInternalLampExpSpec.class));

        return exposures;
    }
    
    /**
     * Gets all defined science exposures. Overrides JwstTemplate#getScienceExposures() to include
     * the exposurespecifications that are stored in the various container elements.
     */
    @Override
    public List<JwstExposureSpecification> getScienceExposures()
    {
        // Same walk as getExposures but leaving out the monitoring container.
        final ArrayList<JwstExposureSpecification> exposures = new ArrayList<JwstExposureSpecification>();

        exposures.addAll(getPreAnnealExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        exposures.addAll(getVerificationExpContainer().getChildren(NirSpecMsaAnnealExpSpec.class));
        exposures.addAll(getInternalLampExpContainer().getChildren(NirSpecMsaAnnealInternalLampExpSpec.class));

        return exposures;
    }
    
    public List<NirSpecMsaAnnealMonitoringExpSpec> getMonitoringExposures() {
    	return getMonitoringExpContainer().getChildren(NirSpecMsaAnnealMonitoringExpSpec.class);
    }
    
	/**
	 * Appended after any existing additional exposures; only the first in the container is made to
	 * force a visit break.
	 */
	public void addExposure(NirSpecMsaAnnealInternalLampExpSpec iExp) {
    	fInternalLampExpContainer.add(iExp, true);
    }

    @Override
    public Optional<String> specialCommanding() {
        // Always present, so callers see this template as needing special commanding.
        return Optional.of("NIRSpec MSA Anneal");
    }
	
    /**
     * Base exposure for every anneal exposure type; adds the numExps field to the inherited
     * properties and keeps two flags, visit-break and implicit, both starting false.
     */
    public static class NirSpecMsaAnnealExpSpec extends AbstractNirSpecInternalLampExpSpec<NirSpecMsaAnnealTemplate> {

        private final CosiBoolean newVisit = new CosiBoolean(false);
        private final CosiBoolean implicit = new CosiBoolean(false);

        public NirSpecMsaAnnealExpSpec(NirSpecMsaAnnealTemplate iTemplate)
        {
            super(iTemplate);
            // Appends numExps to whatever properties the superclass already registered rather than
            // replacing them.
            setProperties(ArrayUtils.addArrays(getProperties(),new TinaField[]{numExps}));
            Cosi.completeInitialization(this, NirSpecMsaAnnealExpSpec.class);
        }
        
        @Override
        public boolean isForceBreakingExposure() {
            return newVisit.get();
        }
        
        public void setForceBreakingExposure(boolean iVisitBreak) {
            newVisit.set(iVisitBreak);
        }
        
        @Override
        public boolean isImplicit() {
            return implicit.get();
        }
        
        public void setImplicit(boolean iImplicit) {
            implicit.set(iImplicit);
        }    
        
        /**
         * Returns the first-exposure setup time, so later exposures in a sequence are charged the
         * same setup as the first.
         */
        @Override
        protected int getReducedExposureSetupTime() {
            return getFirstExposureSetupTime();
        }
    }
    
    /**
     * Its readout pattern is limited to two rapid patterns and is the one copied to the monitoring
     * and verification exposures by cosiShadowReadoutPattern. Group count 10, integration count 1
     * and exposure count are fixed and locked from editing.
     */
    public static class NirSpecMsaAnnealPreAnnealExpSpec extends NirSpecMsaAnnealExpSpec {
            
            public NirSpecMsaAnnealPreAnnealExpSpec(NirSpecMsaAnnealTemplate iTemplate)
            {
                super(iTemplate);
                readoutPatternField.setLegalValues(Arrays.asList(NirSpecInstrument.NirSpecReadoutPattern.NRSRAPID,NirSpecInstrument.NirSpecReadoutPattern.NRSIRS2RAPID));
                grating.set(NirSpecInstrument.NirSpecGrating.G140H);
                numExps.setEditable(false);
                numberOfGroupsField.set(10);
                numberOfGroupsField.setEditable(false);
                numberOfIntegrationsField.set(1);
                numberOfIntegrationsField.setEditable(false);
                opmode.setRequired(false);
                // Copies the template's subarray once, at construction time.
                fSubarray.set(getTemplate().getSubarray());
                fSubarray.setRequired(false);
                lamp.setRequired(false);
                Cosi.completeInitialization(this, NirSpecMsaAnnealPreAnnealExpSpec.class);
            }
            
    }

    /**
     * The whole exposure is made non-editable; its exposure count and active state are set by
     * cosiNumberOfMonitoringExposures.
     */
    public static class NirSpecMsaAnnealMonitoringExpSpec extends NirSpecMsaAnnealExpSpec {
        
        public NirSpecMsaAnnealMonitoringExpSpec(NirSpecMsaAnnealTemplate iTemplate)
        {
            super(iTemplate);
            setEditable(false);
            grating.set(NirSpecInstrument.NirSpecGrating.G140H);
            numberOfGroupsField.set(10);
            numberOfIntegrationsField.set(1);
            fSubarray.set(getTemplate().getSubarray());
            opmode.setRequired(false);
            lamp.setRequired(false);
            Cosi.completeInitialization(this, NirSpecMsaAnnealMonitoringExpSpec.class);
        }
        
    }

    /**
     * Readout pattern is locked because cosiShadowReadoutPattern overwrites it from the pre-anneal
     * exposure.
     */
    public static class NirSpecMsaAnnealVerificationExpSpec extends NirSpecMsaAnnealExpSpec {
        
        public NirSpecMsaAnnealVerificationExpSpec(NirSpecMsaAnnealTemplate iTemplate)
        {
            super(iTemplate);
            readoutPatternField.setEditable(false);
            fSubarray.set(getTemplate().getSubarray());
            opmode.set(NirSpecInstrument.NirSpecOpMode.MSASPEC);
            opmode.setRequired(false);
            Cosi.completeInitialization(this, NirSpecMsaAnnealVerificationExpSpec.class);
        }
        
    }

    /**
     * Adds nothing to the base exposure; used for the user-added exposures created through
     * fFactory.
     */
    public static class NirSpecMsaAnnealInternalLampExpSpec extends NirSpecMsaAnnealExpSpec {
        public NirSpecMsaAnnealInternalLampExpSpec(NirSpecMsaAnnealTemplate iTemplate)
        {
            super(iTemplate);
            Cosi.completeInitialization(this, NirSpecMsaAnnealInternalLampExpSpec.class);
        }
    }


    @Override
	public JwstTemplate<? extends JwstInstrument> getOverrideTemplate(JwstVisit iVisit) {
        // Visit number 3 gets a fresh internal lamp template from the factory on each call; every
        // other visit uses this template.
        return (iVisit.getNumber().intValue() == 3) ? NirSpecTemplateFactory.NIRSPEC_INTERNAL_LAMP.makeInstance() : this;
    }

	@Override
	public boolean isNoParallelAttachmentsSrRequired() {	
		return true;
	}

	/**
	 * Copies the pre-anneal readout pattern to both monitoring exposures and the verification
	 * exposure, so those three always follow the pre-anneal choice.
	 */
	@CosiConstraint
	private void cosiShadowReadoutPattern() {
	    fMonitoringExposure1.setReadoutPattern(fPreAnnealExposure.getReadoutPattern());
	    fMonitoringExposure2.setReadoutPattern(fPreAnnealExposure.getReadoutPattern());
	    fVerificationExposure.setReadoutPattern(fPreAnnealExposure.getReadoutPattern());
	}
	
	@CosiConstraint
	private void cosiCheckNominalTemperature() {
		// Raises an error only when both values are set and nominal is not below verification;
		// equal values also fail, e.g. nominal 50 against the default verification 50. A null in
		// either field clears the check.
		DiagnosticManager.ensureDiagnostic(nominalTemp,this,this,Severity.ERROR,
				"Nominal Temperature must be less than Verification Temperature",
				"Nominal Temperature must be less than Verification Temperature",getNominalTemp() != null && getVerificationTemp() != null && (getNominalTemp() >= getVerificationTemp()));
	}
	
    /*
     * Sets the number of monitoring exposures from the exposure frequency and the Visit After By gap,
     * limited to 240 with a warning when the limit is exceeded.
    */
    @CosiConstraint
    private void cosiNumberOfMonitoringExposures() {
        // A missing or non-positive frequency turns both monitoring exposures off and skips the
        // count, which also avoids dividing by zero.
        int lExpFreq = getExposureFreq().orElse(0);
        fMonitoringExposure1.setActive(lExpFreq > 0);
        fMonitoringExposure2.setActive(lExpFreq > 0);
        if (lExpFreq > 0) {
            // A gap above the default gives negative time; for example gap = default + 2 and
            // frequency 20 gives -120/20 = -6, which the max clamps to 0, so the count is 1.
            int lMonitoringTime = (VISIT_GAP_DEFAULT - getVisitGap().orElse(VISIT_GAP_DEFAULT)) * 60;
            // The +1 means at least one monitoring exposure whenever monitoring is active.
            int lNumExp = Math.max(lMonitoringTime / lExpFreq,0) + 1;
    		DiagnosticManager.ensureDiagnostic(exposureFreq,this,this,Severity.WARNING,
    				"Number of Exposures limited to 240 for monitoring exposures due to APT performance limitations",
    				"Number of Exposures limited to 240 for monitoring exposures due to APT performance limitations. You can reduce the number of monitoring exposures by increasing either the visit AFTER BY or the exposure frequency.",
    				lNumExp > 240);
            // The warning above is shown only when the raw count exceeds 240; the count is then
            // capped there, and both monitoring exposures get the same value.
            lNumExp = Math.min(lNumExp, 240);
            fMonitoringExposure1.setNumberOfExposures(lNumExp);
            fMonitoringExposure2.setNumberOfExposures(lNumExp);
        }
    }
    
    @CosiConstraint
    private void cosiForceVisitBreaks() {
        // The first monitoring exposure always starts a new visit; the verification exposure only
        // does when monitoring is off and nothing else has started that visit.
        fMonitoringExposure1.setForceBreakingExposure(true);

        fVerificationExposure.setForceBreakingExposure(!fMonitoringExposure1.isActive());
        
        // Only the first additional exposure forces a break; all later ones have it cleared, so
        // adding or reordering exposures moves the break.
        boolean lFirst = true;
        for (NirSpecMsaAnnealExpSpec lExp : getAdditionalExposures()) {
            lExp.setForceBreakingExposure(lFirst);
            lFirst = false;
        }
    }
    
    @CosiConstraint
    private void cosiImplicitExposures() {
        // While monitoring is active the verification exposure is implicit; when the frequency
        // turns monitoring off it becomes explicit and also forces its own visit break.
        fVerificationExposure.setImplicit(fMonitoringExposure1.isActive());
    }
}
