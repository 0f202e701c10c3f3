/*
 * Holds a NIRSpec internal-lamp template whose exposures live in a single included-element
 * container, with each new row built by a factory bound to this template. It reports the template
 * as unpointed, with no subarray and no mosaic, and it never disallows parallel special
 * requirements. Slew-only parallel usage and end-of-visit overheads depend on the exposures and on
 * whether the observation is expose-only. Two diagnostics are kept: at least one exposure must
 * exist, and expose-only cannot be combined with bright-object or grating-only exposures.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecInternalLampTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.List;

@ExposeOnlyRequirement.ExposeOnlyAllowed
public class NirSpecInternalLampTemplate extends NirSpecTemplate {

    /**
     * The factory's makeInstance passes this enclosing template to each new exposure, so every row
     * the container creates belongs to this template.
     */
    private final CreationAction<NirSpecInternalLampExpSpec> fFactory = new CreationAction<NirSpecInternalLampExpSpec>
            (NirSpecInternalLampExpSpec.class, "New Internal Lamp Exposure", null, "NirSpecInternalLampExpSpec") {
        @Override
        public NirSpecInternalLampExpSpec makeInstance() {
            return new NirSpecInternalLampExpSpec(NirSpecInternalLampTemplate.this);
        }
    };
    /**
     * getExposures reads this container's children filtered to NirSpecInternalLampExpSpec, so
     * other child types are ignored.
     */
    private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(fFactory);

    static {
        // Runs once when the class loads, so the form builder is registered before any instance
        // exists.
        FormFactory.registerFormBuilder(NirSpecInternalLampTemplate.class, new NirSpecInternalLampTemplateFormBuilder<NirSpecInternalLampTemplate>());
    }

    public NirSpecInternalLampTemplate(String iName) {
        super(iName);

        // The container is added before the diagnostic constraints that refer to it are created.
        add(fExposureContainer, true);

        addDiagnosticConstraints();

        // Initialization is completed last, after the container and the constraints are in place.
        Cosi.completeInitialization(this, NirSpecInternalLampTemplate.class);
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public NirSpecInstrument.NirSpecSubarray getSubarray() {
        return null;
    }

    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage() {
        // allMatch is true for an empty list, so a template with no exposures yields ALLOWED. With
        // one GRATING_ONLY exposure and one IMAGE exposure using lamp LINE4, the second exposure
        // fails both tests, so the result is REQUIRED.
        boolean isSlew = getExposures().stream()
                .allMatch(e -> e.getOpMode() == NirSpecInstrument.NirSpecOpMode.GRATING_ONLY
                        || e.getLamp() == NirSpecInstrument.NirSpecLamp.NONE);

        return isSlew ? JwstSpecialRequirement.Usage.ALLOWED : JwstSpecialRequirement.Usage.REQUIRED;
    }

    public IncludedElementContainer getExposureContainer() {
        return fExposureContainer;
    }

    @Override
    public List<NirSpecInternalLampExpSpec> getExposures() {
        return fExposureContainer.getChildren(NirSpecInternalLampExpSpec.class);
    }

    public void addExposure(NirSpecInternalLampExpSpec iRow) {
        fExposureContainer.add(iRow, true);
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    /**
     * When the observation is null, this falls through to the superclass overheads.
     */
    @Override
    public int getVisitEovOverheads(JwstPointing iLastPointing) {
        // expose-only observations have no end-of-visit overheads
        return getObservation() != null && getObservation().getRequirements().hasExposeOnly() ?
                0 : super.getVisitEovOverheads(iLastPointing);
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    /**
     * The constraint is attached to the exposure container and supplies the minimum of 1 and the
     * label "Exposures" as message arguments.
     */
    void addDiagnosticConstraints() {
        // At least one exposure needs to be present
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{Integer.valueOf(1), "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                // With zero exposures the diagnostic is needed; any count of one or more clears
                // it.
                Integer lExpCount = getExposures().size();
                return (lExpCount < 1);
            }
        });
    }

    /***
     *  Expose-only is not allowed with bright object or grating-only exposures
     */
    @CosiConstraint(priority = 20)
    private void exposeOnlyBrightObj() {
        // The error needs expose-only plus at least one BRIGHTOBJ or GRATING_ONLY exposure. For
        // example, expose-only with exposures of modes IFU and BRIGHTOBJ gives true, while
        // BRIGHTOBJ alone without expose-only gives false.
        boolean lHasBrightObj = getExposures().stream()
                .anyMatch(e -> e.getOpMode() == NirSpecInstrument.NirSpecOpMode.BRIGHTOBJ);
        boolean lHasGratingOnly = getExposures().stream()
                .anyMatch(e -> e.getOpMode() == NirSpecInstrument.NirSpecOpMode.GRATING_ONLY);
        boolean lHasExposeOnly = getObservation() != null && getObservation().getRequirements().hasExposeOnly();
        boolean lDiagCondition = lHasExposeOnly && (lHasBrightObj || lHasGratingOnly);

        // With expose-only present, the error is anchored on the expose-only requirement.
        // Otherwise the template is the anchor, and lDiagCondition is then always false.
        DiagnosticManager.ensureDiagnostic(lHasExposeOnly ?
                        getObservation().getRequirements().getExposeOnlyRequirement() : this,
                JwstDiagnosticText.EXPOSE_ONLY_DISALLOWED_FOR_NRS_BRIGHTOBJ_GRATING_ONLY,
                this, Diagnostic.ERROR, lDiagCondition, new Object[0]);
    }
}
