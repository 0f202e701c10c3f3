/*
 * Models a NIRISS internal flat calibration template that holds a list of flat exposure
 * specifications and a pointing type. New exposures come from a creation action and live in one
 * included-element container. getExposures reads that container back by type, and a diagnostic
 * constraint watches it for emptiness. The pointing type defaults to PRIME, and isPointed is true
 * only for PRIME. The slew-only parallel usage and the parallel special-requirement answers all
 * derive from that. The constructor sets defaults, registers the container and the property, and
 * adds the diagnostic before it completes Cosi initialization.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.template.niriss.NirissInternalFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.List;

public class NirissInternalFlatTemplate extends NirissTemplate {

    // Container for the EDs within the template.
    private final CreationAction<NirissInternalFlatExposureSpecification> fFactory =
            new CreationAction<NirissInternalFlatExposureSpecification>(NirissInternalFlatExposureSpecification.class, "New Filter", null, "Internal Flat Exposure Specification") {
                @Override
                public NirissInternalFlatExposureSpecification makeInstance() {
                    return new NirissInternalFlatExposureSpecification(NirissInternalFlatTemplate.this);
                }
            };
    private final IncludedElementContainer fExpContainer = new IncludedElementContainer(fFactory);

    /**
     * Offers only the instrument's legal pointing types; the constructor supplies its default.
     */
    private final CosiConstrainedSelection<JwstInstrument.CalibrationPointingType> fPointingType =
            CosiConstrainedSelection.<JwstInstrument.CalibrationPointingType>builder(this, "Pointing Type", true)
                    .setLegalValues(JwstInstrument.LEGAL_POINTING_TYPES)
                    .build();

    static {
        // The static block links this class to its form builder once, when the class is loaded,
        // before any instance exists.
        FormFactory.registerFormBuilder(NirissInternalFlatTemplate.class, new NirissInternalFlatTemplateFormBuilder<>());
    }

    public NirissInternalFlatTemplate(String iName) {
        super(iName);
        // With PRIME as the default, a new template counts as pointed, so slew-only parallel usage
        // starts out DISALLOWED.
        fPointingType.setValue(JwstInstrument.CalibrationPointingType.PRIME);
        add(fExpContainer, true);
        setProperties(new TinaField[]{
                fPointingType
        });
        // The diagnostic reads the exposure container, so it is added after the container, and
        // Cosi initialization is completed only once fields, children and constraints all exist.
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirissInternalFlatTemplate.class);
    }


    public IncludedElementContainer getExposureContainer() { return fExpContainer; }

    public JwstInstrument.CalibrationPointingType getPointingType() {return fPointingType.getValue();}

    public String getPointingTypeAsString(){
        return fPointingType.getValueAsString();
    }
    public void setPointingType(JwstInstrument.CalibrationPointingType iType) { fPointingType.setValue(iType);}

    public void setPointingTypeFromString(String iType){
        fPointingType.setValueFromString(iType);
    }


    @Override
    public List<NirissInternalFlatExposureSpecification> getExposures() { return fExpContainer.getChildren(NirissInternalFlatExposureSpecification.class); }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    public void addExposure(NirissInternalFlatExposureSpecification iRow) {
        fExpContainer.add(iRow, true);
    }

    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        // PRIME pointing gives DISALLOWED; any other value, or no value, gives REQUIRED.
        return isPointed() ? JwstSpecialRequirement.Usage.DISALLOWED : JwstSpecialRequirement.Usage.REQUIRED;
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
    }

    protected void addDiagnosticConstraints() {
        // Raises the minimum-elements diagnostic on the container, with arguments 1 and "Filters",
        // whenever the template holds no exposures.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Filters"};
            }

            @Override
            public boolean isDiagNeeded() {
                return NirissInternalFlatTemplate.this.getExposures().isEmpty();
            }
        });
    }

    @Override
    public boolean isPointed() {
        // A null field is possible if this runs from the superclass constructor before field
        // initializers have run; that case and an unset value both count as not pointed.
        if (fPointingType == null || fPointingType.get() == null)
            return false;
        final JwstInstrument.CalibrationPointingType lPointingType = fPointingType.get();
        return lPointingType == JwstInstrument.CalibrationPointingType.PRIME;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return isPointed();
    }

    @Override
    public boolean isNoParallelAttachmentsSrDisallowed() {
        // This is the inverse of isPointed: the no-parallel-attachments requirement is disallowed
        // for any non-PRIME or unset pointing.
        return !isPointed();
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        // This gives the same result as isPointed, including false for an unset value, because
        // equals on PRIME with a null argument returns false.
        return JwstInstrument.CalibrationPointingType.PRIME.equals(getPointingType());
    }

}
