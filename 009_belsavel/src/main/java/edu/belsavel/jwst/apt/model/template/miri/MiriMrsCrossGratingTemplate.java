/*
 * Models a MIRI MRS cross-grating observing template whose exposures live in one included-element
 * container, seeded at construction with nine parent exposure specifications. A lamp-use selection
 * field drives most of the behaviour: which exposures are listed, whether a no-target observation
 * needs slew-only parallel, a warning diagnostic and the three lamp overhead figures. The
 * constructor order matters: the container is added first, then the lamp field is built and
 * registered as a property, then the exposures are seeded and the constraint is added, and Cosi
 * initialization runs last.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.miri.MiriMrsCrossGratingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiriMrsCrossGratingTemplate extends MiriTemplate {

	/**
	 * Creation action handed to the container below, so exposures created through the container
	 * are parent specifications bound to this template instance.
	 */
	private final CreationAction<MiriMrsCrossGratingParentExposureSpecification> fFactory = new CreationAction<MiriMrsCrossGratingParentExposureSpecification>(MiriMrsCrossGratingParentExposureSpecification.class,
			"New Miri MRS Cross Grating Exposure", null, "MrsCrossGratingExp") {
		@Override
		public MiriMrsCrossGratingParentExposureSpecification makeInstance() {
			return new MiriMrsCrossGratingParentExposureSpecification(MiriMrsCrossGratingTemplate.this);
		}
	};

	private final IncludedElementContainer fExpContainer = new IncludedElementContainer(fFactory);
	
	/**
	 * Final field assigned once in the constructor; nearly every decision in this class reads its
	 * value.
	 */
	private final CosiConstrainedSelection<MiriInstrument.MiriLampUse> fLampUse;

	static {
		// Runs once when the class is loaded, so every instance shares the same registered form
		// builder.
		FormFactory.registerFormBuilder(MiriMrsCrossGratingTemplate.class, new MiriMrsCrossGratingTemplateFormBuilder<MiriMrsCrossGratingTemplate>());
	}

	public MiriMrsCrossGratingTemplate(String name) {
		super(name);
		add(fExpContainer, true);

        // Must be built before addPredefinedExposures and addDiagnosticConstraints, since both
        // read the lamp use through getLampUse or the constraint's field reference.
        fLampUse = MiriTemplateFieldFactory.makeLampUseField(this);

		setProperties(new TinaField[] {fLampUse});

		addPredefinedExposures();
		addDiagnosticConstraints();

        /*
         * Must come *last* in constructor.
         */
        Cosi.completeInitialization(this, MiriMrsCrossGratingTemplate.class);
	}

	//------------------------------------------------------------------------
	// Public API and Getters/Setters
	//------------------------------------------------------------------------

	//------------------------------------------------------------------------
	// Lamp-On Exposures Access

	public List<MiriMrsCrossGratingChildExposureSpecification> getLampOnExposures() {
        // Returns only the child specifications in the shared container, leaving out the parent
        // exposures that getExposures also lists.
        return fExpContainer.getChildren(MiriMrsCrossGratingChildExposureSpecification.class, TinaDocumentElement.ALL);
    }

	@Override
	public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
		// Example: target NONE with ON_ONLY or OFF_THEN_ON returns REQUIRED, while target NONE
		// with OFF_ONLY, or any real target, falls through to the superclass answer.
		if ((getObservation() != null) && (getObservation().getTarget() == PredefinedTarget.NONE)) {
            if ((getLampUse() == MiriInstrument.MiriLampUse.ON_ONLY) || (getLampUse() == MiriInstrument.MiriLampUse.OFF_THEN_ON)) {
                return JwstSpecialRequirement.Usage.REQUIRED;
            }
        }
        return super.getSlewOnlyParallelUsage();
	}

	/**
	 * Returns exposures.
	 *
     * <p> The list contains the parent exposures, followed by the lamp-on exposures
     * when the lamp use is OFF_THEN_ON.
	 *
	 * @return Exposures in this <code>MiriMrsCrossGratingTemplate</code>
	 */
	@Override
	public List<MiriMrsCrossGratingExposureSpecification> getExposures() {
        // A null lamp use yields an empty list rather than reaching the switch.
        if (getLampUse() == null) return Collections.emptyList();

        List<MiriMrsCrossGratingExposureSpecification> rtn = new ArrayList<>();
        switch (fLampUse.get()) {
            case OFF_ONLY:
            case ON_ONLY:
                rtn.addAll(this.fExpContainer.getChildren(MiriMrsCrossGratingParentExposureSpecification.class, TinaDocumentElement.ALL));
                break;
            // Parents come first, then children, so nine parents and two lamp-on children give
            // eleven entries in that order.
            case OFF_THEN_ON:
                rtn.addAll(this.fExpContainer.getChildren(MiriMrsCrossGratingParentExposureSpecification.class, TinaDocumentElement.ALL));
                rtn.addAll(this.fExpContainer.getChildren(MiriMrsCrossGratingChildExposureSpecification.class, TinaDocumentElement.ALL));
                break;
            // Any lamp use not named above also gives an empty list.
            default:
                return Collections.emptyList();
        }
        return rtn;
	}

    @Override
    public List<JwstExposureSpecification> getScienceExposures() {
        // Copied into a new list only to widen the element type to JwstExposureSpecification; the
        // order from getExposures is kept.
        List<JwstExposureSpecification> rtn = new ArrayList<>();
        rtn.addAll(getExposures());
        return rtn;
    }

    //------------------------------------------------------------------------
	// Getters/Setters

	@Override
	public MiriInstrument.MiriDetector getDetector() { return MiriInstrument.MiriDetector.MRS; }

    @Override
    public MiriInstrument.MiriSubarray getSubarray() { return MiriInstrument.MiriSubarray.FULL; }

	public MiriInstrument.MiriChannel getPrimaryChannel() { return MiriInstrument.MiriChannel.ALL; }

	public IncludedElementContainer getExposureContainer() {
		return this.fExpContainer;
	}

    public MiriInstrument.MiriLampUse getLampUse() { return fLampUse.getValue(); }

    public void setLampUse(MiriInstrument.MiriLampUse lampUse) { this.fLampUse.setValue(lampUse); }

    public String getLampUseAsString() { return this.fLampUse.getValueAsString(); }

    public void setLampUseFromString(String s) { this.fLampUse.setValueFromString(s); }

    @Override
	public boolean canHaveMosaic() {
		return true;
	}

	@Override
	public boolean isPointed() {
        // With no observation or no target the template counts as pointed; only the predefined
        // NONE target makes it unpointed.
        if (getObservation() == null) return true;
        Target target = getObservation().getTarget();
        if (target == null) return true;
        return (target != PredefinedTarget.NONE);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // Always a single named SIAF entry, looked up through the PRD manager on each call.
        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
    }

	protected void addDiagnosticConstraints() {
        // Warn when there is no target and the lamp is only off.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.TARGET_NONE_LAMP_OFF, fLampUse, Severity.WARNING) {
            // The diagnostic text takes no format arguments.
            public Object[] getDiagStringArgs() { return new Object[0];  }

            @Override
            public boolean isDiagNeeded() {
                // Missing observation, target or lamp use suppresses the warning instead of
                // failing; it fires only for target NONE together with OFF_ONLY.
                if ((MiriMrsCrossGratingTemplate.this.getObservation() == null) || (MiriMrsCrossGratingTemplate.this.getObservation().getTarget() == null)) return false;
                if (MiriMrsCrossGratingTemplate.this.getLampUse() == null) return false;
                return ((MiriMrsCrossGratingTemplate.this.getObservation().getTarget() == PredefinedTarget.NONE) &&
                        (MiriMrsCrossGratingTemplate.this.getLampUse() == MiriInstrument.MiriLampUse.OFF_ONLY));
            }
        });
    }// addDiagnosticConstraints


    //------------------------------------------------------------------------
	// Private and Protected Methods
	//------------------------------------------------------------------------

    // Make the list of predefined exposures if none exist yet.
    //
    private void addPredefinedExposures() {
        // Seeds only when getExposures is empty, adding nine pairs with the first argument as the
        // outer loop: SHORT/SHORT, SHORT/MEDIUM, through LONG/LONG.
        if (this.getExposures().isEmpty()) {
        	addPredefinedExposure(MiriInstrument.MiriWavelength.SHORT, MiriInstrument.MiriWavelength.SHORT);
        	addPredefinedExposure(MiriInstrument.MiriWavelength.SHORT, MiriInstrument.MiriWavelength.MEDIUM);
        	addPredefinedExposure(MiriInstrument.MiriWavelength.SHORT, MiriInstrument.MiriWavelength.LONG);
        	addPredefinedExposure(MiriInstrument.MiriWavelength.MEDIUM, MiriInstrument.MiriWavelength.SHORT);
        	addPredefinedExposure(MiriInstrument.MiriWavelength.MEDIUM, MiriInstrument.MiriWavelength.MEDIUM);
        	addPredefinedExposure(MiriInstrument.MiriWavelength.MEDIUM, MiriInstrument.MiriWavelength.LONG);
        	addPredefinedExposure(MiriInstrument.MiriWavelength.LONG, MiriInstrument.MiriWavelength.SHORT);
        	addPredefinedExposure(MiriInstrument.MiriWavelength.LONG, MiriInstrument.MiriWavelength.MEDIUM);
        	addPredefinedExposure(MiriInstrument.MiriWavelength.LONG, MiriInstrument.MiriWavelength.LONG);
        }
    }// addPredefinedExposures

    /**
     * Indexes parent specifications only, using the one-argument getChildren overload; an index
     * outside the list fails in List.get.
     */
    public MiriMrsCrossGratingParentExposureSpecification getExposure(int index) {
    	List<MiriMrsCrossGratingParentExposureSpecification> lampOffExps =
    			this.fExpContainer.getChildren(MiriMrsCrossGratingParentExposureSpecification.class);
        return lampOffExps.get(index);
    }

    private void addPredefinedExposure(MiriInstrument.MiriWavelength wavelength1_4, MiriInstrument.MiriWavelength wavelength2_3) {
    	// Each seeded exposure sets both wavelength values before being added, so the container
    	// never holds one with only one of them set.
    	MiriMrsCrossGratingParentExposureSpecification exp = new MiriMrsCrossGratingParentExposureSpecification(this);
        exp.setWavelength1_4(wavelength1_4);
        exp.setWavelength2_3(wavelength2_3);
        this.fExpContainer.add(exp, true);
    }

    // ------------------------------------------------------------------------
    // Overheads Estimates

    @Override
    public int computeInitialLampOnOverhead() {
        // Example: ON_ONLY gives LAMP_ON_TIME here, and OFF_ONLY, OFF_THEN_ON or a null lamp use
        // give zero.
        if (getLampUse() != MiriInstrument.MiriLampUse.ON_ONLY) return 0;
        return LAMP_ON_TIME;
    }

    @Override
    int computeIntermediateLampOnOverhead() {
        // Only OFF_THEN_ON pays the lamp-on time between the off and on exposures; every other
        // value, null included, gives zero.
        if (getLampUse() != MiriInstrument.MiriLampUse.OFF_THEN_ON) return 0;
        return LAMP_ON_TIME;
    }

    @Override
    int computeLampOffOverhead() {
        // Zero only for OFF_ONLY; ON_ONLY, OFF_THEN_ON and a null lamp use all return
        // LAMP_OFF_TIME.
        if (getLampUse() == MiriInstrument.MiriLampUse.OFF_ONLY) return 0;
        return LAMP_OFF_TIME;
    }

    /**
     * This template never allows background-limited use, whatever the lamp use.
     */
    @Override
    public boolean isBackgroundLimitedAllowed() {return false;}
}// class MiriMrsCrossGratingTemplate
