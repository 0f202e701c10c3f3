/*
 * Defines the FGS external calibration template: pointing type, target type and detector fields, a
 * container of exposure rows made by a creation action, and an embedded imaging dither. Each
 * exposure row is built with this template as its owner and reads the dither through it. Methods
 * marked @CosiConstraint react to a coordinated-parallel, non-prime state by deactivating the
 * dither, dropping the pointing-type field and activating a guide-star requirement on the
 * observation. A diagnostic constraint flags a template that has no exposures.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.FgsImagingDither;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.view.template.fgs.FgsExternalCalibrationTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.List;

import javax.swing.Icon;

public class FgsExternalCalibrationTemplate extends FgsTemplate {
    
    /**
     * Public label of the target type field.
     */
    public static final String TARGET_TYPE = "Target type";

    static {
        FormFactory.registerFormBuilder(FgsExternalCalibrationTemplate.class, new FgsExternalCalibrationTemplateFormBuilder());
    }

    public enum FgsTargetType {
        IMAGE, DARK, SKYFLAT;
    }

    private final FgsImagingDither dither = new FgsImagingDither();

    /**
     * All three target types are legal.
     */
    private CosiConstrainedSelection<FgsTargetType> fTargetType = CosiConstrainedSelection
            .builder(this, TARGET_TYPE, true)
            .setLegalValues(FgsTargetType.values())
            .build();

    private final CosiConstrainedSelection<JwstInstrument.CalibrationPointingType> fPointingType = CosiConstrainedSelection
            .builder(this, "Pointing Type", true)
            .setLegalValues(JwstInstrument.LEGAL_POINTING_TYPES)
            .build();

    /**
     * Each exposure it creates is bound to this template as its owner through the outer instance.
     */
    private final CreationAction<FgsExposureSpecification> fExposureFactory = new CreationAction<FgsExposureSpecification>(FgsExposureSpecification.class, "New Exposure", (Icon) null, "Make Exposure") {
        @Override
        public FgsExposureSpecification makeInstance() {
            return new FgsExposureSpecification<>(FgsExternalCalibrationTemplate.this);
        }
    };

    /**
     * The container uses fExposureFactory to create new exposure children.
     */
    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fExposureFactory);

    public FgsExternalCalibrationTemplate(String iName) {
        super(iName);

        // NB: Pointing type will always be represented by an actual field so we set an initial default value for it.
        fPointingType.setValue(JwstInstrument.CalibrationPointingType.PRIME);

        // detector is not declared here and comes from the superclass.
        setProperties(new TinaField[]{fPointingType, fTargetType, detector});

        add(fImagingExposureContainer, true);
        add(dither, true);
        // The dither is added as a child and then marked embedded.
        dither.setEmbedded(true);

        addDiagnosticConstraints();

        // Runs last, after fields, children and diagnostic constraints are in place.
        Cosi.completeInitialization(this, FgsExternalCalibrationTemplate.class);
    }

    public JwstInstrument.CalibrationPointingType getPointingType() {
        return (JwstInstrument.CalibrationPointingType) fPointingType.getValue();
    }

    public String getPointingTypeAsString() {
        return fPointingType.getValueAsString();
    }

    public void setPointingType(JwstInstrument.CalibrationPointingType iType) {
        fPointingType.setValue(iType);
    }

    public void setPointingTypeFromString(String iType) {
        fPointingType.setValueFromString(iType);
    }

	public FgsTargetType getTargetType() {
		return (FgsTargetType) fTargetType.get();
	}
	
	  public String getTargetTypeAsString() {	      
	        return fTargetType.getValueAsString();
	    }
	  
    public void setTargetType(FgsTargetType iTargetType) {
        fTargetType.set(iTargetType);
    }
    
    public void setTargetTypeFromString(String iTargetType) {
        fTargetType.setValueFromString(iTargetType);
    }
	
	@Override
	public FgsImagingDither getDither() {
		return dither;
	}

	@Override
	public boolean hasDithering() {
		// Both counts must be set and not both 1: primary 1 with subpixel 1 gives false, primary 1
		// with subpixel 4 gives true, and an unset count gives false.
		return (getDither().getPrimaryDithers() != null && getDither().getSubpixelPositions() != null)
				&& ((getDither().getPrimaryDithers() != 1 || getDither().getSubpixelPositions() != 1)); 
	}
	
	public Integer getNumberOfDithers() {
		if (getDither() == null) {
			return null;
		}
		// The count is the size of the offset list the dither returns when given null.
		return getDither().getOffsets(null).size();
	}
	
    public int getPrimaryDithers() {
        return dither.getPrimaryDithers();
    }

    public String getPrimaryDithersAsString() {
        return dither.getPrimaryDithersAsString();
    }

    public void setPrimaryDithers(int iPrimaryDithers) {
        dither.setPrimaryDithers(iPrimaryDithers);
    }

    public void setPrimaryDithersFromString(String iValue) {
        dither.setPrimaryDithersFromString(iValue);
    }
	
    public int getSubpixelPositions() {
        return dither.getSubpixelPositions();
    }

    public String getSubpixelPositionsAsString() {
        return dither.getSubpixelPositionsAsString();
    }

    public void setSubpixelPositions(int iNumSpectralSteps) {
        dither.setSubpixelPositions(iNumSpectralSteps);
    }

    public void setSubpixelPositionsFromString(String iValue) {
        dither.setSubpixelPositionsFromString(iValue);
    }
	
	public IncludedElementContainer getExposureContainer() {
		return fImagingExposureContainer;
	}
	
    @Override
    public List<FgsExposureSpecification> getExposures() {
    	// Only children of type FgsExposureSpecification are returned.
    	return fImagingExposureContainer.getChildren(FgsExposureSpecification.class);
    }
	
    public void addExposure(FgsExposureSpecification iRow) {
    	fImagingExposureContainer.add(iRow, true);
    }
    
	@Override
	public int getInitialMechMoveOverhead(JwstPointing iFirstPointing) {
		// No moving mechanisms
		return 0;
	}

	@Override
	public int getMechMoveOverhead(JwstPointing iPrevPointing, JwstPointing iCurrentPointing) {
		// No moving mechanisms
		return 0;
	}

	@Override
	public boolean canHaveMosaic() {
		// Only the IMAGE target type allows a mosaic, and an unset type gives false.
		return getTargetType() == FgsTargetType.IMAGE;
	}
	
	@Override
	public boolean isPointed() {
		// An unset pointing type makes the template neither pointed nor external parallel.
		if (fPointingType == null || fPointingType.get() == null)
			return false;

		JwstInstrument.CalibrationPointingType lPointingType = (JwstInstrument.CalibrationPointingType) fPointingType.get();
		return lPointingType == JwstInstrument.CalibrationPointingType.PRIME;
	}

	@Override
	public boolean isExternalParallel() {
		if (fPointingType == null || fPointingType.get() == null)
			return false;

		JwstInstrument.CalibrationPointingType lPointingType = (JwstInstrument.CalibrationPointingType) fPointingType.get();
		return lPointingType == JwstInstrument.CalibrationPointingType.PARALLEL;
	}

	@Override
	public boolean isParallelSrDisallowed() {
		// Prime pointing disallows the parallel requirement, and any other state, unset included,
		// disallows the no-parallel-attachments requirement.
		return isPointed();
	}

	@Override
	public boolean isNoParallelAttachmentsSrDisallowed() {
		return !isPointed();
	}
	
	protected void addDiagnosticConstraints() {
		Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {

			@Override
			public boolean isDiagNeeded() {
				// Fires when there are no exposures, and the arguments 1 and "Exposures" fill the
				// MIN_NUM_ELEMENTS message.
				return getExposures().size() < 1;
			}

			@Override
			public Object[] getDiagStringArgs() {
				return new Object[] { 1, "Exposures" };
			}
		});
	}
	
	// Re-enable dither editing upon transitioning from coordinated parallel to prime
	@CosiConstraint
	private void cosiConfigureDithers() {
		// The dither is inactive for a coordinated parallel that is not prime and active in every
		// other state.
		dither.setActive(!isCoordinatedParallelAndNonPrime());
	}

	@CosiConstraint
	private void cosiConfigurePointingType() {
		// Hide the pointing type field for a coordinated parallel that is not prime
		if (isCoordinatedParallelAndNonPrime()) {
			// The property list is replaced by one without fPointingType.
			setProperties(new TinaField[]{fTargetType, detector});
		}
	}
	
	@CosiConstraint
	private void configureGuiderSR() {
		if (getObservation() == null) {
			return;
		}

		JwstSpecialRequirements lReqs = getObservation().getRequirements();
		// The guide-star requirement is activated for a coordinated parallel that is not prime and
		// deactivated otherwise.
		lReqs.activateImplicitRequirement(GuideStarIdRequirement.class, isCoordinatedParallelAndNonPrime());

		// Require the guide star detector to be the opposite of this template's detector
		// when it is unset or the same.
		if (isCoordinatedParallelAndNonPrime()) {
			FgsInstrument.FgsDetector lDetector = getDetector();
			if (lDetector == null) {
				return;
			}

			GuideStarIdRequirement lGuiderSR = lReqs.getGuideStarId();
			// If the template and the guide-star requirement use the same detector, or the
			// requirement has none, the opposite detector is required; a different detector
			// already set is left alone.
			if (lDetector == lGuiderSR.getDetector() || lGuiderSR.getDetector() == null) {
				lGuiderSR.requireOppositeDetector(lDetector);
			}
		}
	}
}
