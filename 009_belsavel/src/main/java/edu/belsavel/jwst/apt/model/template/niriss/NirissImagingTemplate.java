/*
 * Models a NIRISS imaging template as a container of filter rows plus one embedded imaging dither.
 * New rows come from a factory bound to this template. The dither is active, and returned by
 * getDither, only when the template is not acting as a parallel. A diagnostic requires at least
 * one exposure row.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.NirissDither;
import edu.belsavel.jwst.apt.model.dithers.NirissImagingDither;
import edu.belsavel.jwst.apt.view.template.niriss.NirissImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.List;

public class NirissImagingTemplate extends NirissTemplate {

    static {
        FormFactory.registerFormBuilder(NirissImagingTemplate.class, new NirissImagingTemplateFormBuilder<>());
    }

    /**
     * Each row made from the container's "New Filter" action is tied to this template, which it
     * uses for getDither.
     */
    private final CreationAction<NirissImagingExposureSpecification> fFactory = new CreationAction<NirissImagingExposureSpecification>(NirissImagingExposureSpecification.class, "New Filter", null, "ImagingExp") {
        @Override
        public NirissImagingExposureSpecification makeInstance() {
            return new NirissImagingExposureSpecification(NirissImagingTemplate.this);
        }
    };

    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fFactory);
    private final NirissImagingDither fDither;

    public NirissImagingTemplate(String iName) {
        super(iName);
        add(fImagingExposureContainer, true);

        setProperties();
        // The dither is created after setProperties and added as an embedded child.
        // configureDither later switches it on or off.
        fDither = new NirissImagingDither();
        add(fDither, true);
        fDither.setEmbedded(true);
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirissImagingTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fImagingExposureContainer;
    }

    @Override
    public List<NirissImagingExposureSpecification> getExposures() {
        return fImagingExposureContainer.getChildren(NirissImagingExposureSpecification.class);
    }

    @Override
    public boolean isExternalParallel() {
        return super.isExternalParallel();
    }

    public boolean isParallel() {
        // A template counts as parallel when it is a pure parallel, or a coordinated parallel that
        // is not the prime.
        return isPureParallel() || isCoordinatedParallelAndNonPrime();
    }

    @Override
    public NirissImagingDither getDither() {
        // Returns null in parallel mode. Callers, including hasDithering and each exposure row's
        // getDither, must therefore allow for null.
        if (!isParallel()) {
            return fDither;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasDithering() {
        // False in parallel mode or when the primary dither pattern is NISDITHER_NONE.
        return (getDither() != null && getDither().getPrimaryDithers() != NirissDither.DitherPositions.NISDITHER_NONE);
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    public void addExposure(NirissImagingExposureSpecification iRow) {
        fImagingExposureContainer.add(iRow, true);
    }

    @Override
    public boolean isAllowedAsSciencePureParallel() {
        return true;
    }

    @Override
    public boolean hasOffAxisSusceptibility() {
        // Depends only on whether the NIRISS_SUSCEPTIBILITY feature flag is on.
        return Feature.NIRISS_SUSCEPTIBILITY.isEnabled();
    }

    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[] {1, "Wavelengths"};
            }

            @Override
            public boolean isDiagNeeded() {
                int lExpCount = getExposures().size();
                // Raised only when the template has no exposure rows. The arguments are the
                // minimum of 1 and the label "Wavelengths".
                return (lExpCount < 1);
            }
        });
    }

    @CosiConstraint
    private void configureDither() {
        // Keeps the dither's active flag in line with getDither, which hides the dither in
        // parallel mode.
        fDither.setActive(!isParallel());
    }

    @Override
    public NirissImagingExposureSpecification createSetupExposure() {
        // Builds a row tied to this template but does not add it to the exposure container.
        return new NirissImagingExposureSpecification(this);
    }
}
