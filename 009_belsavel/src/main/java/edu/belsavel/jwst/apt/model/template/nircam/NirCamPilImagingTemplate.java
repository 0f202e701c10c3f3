/*
 * Defines the NIRCam pupil imaging lens template. Its exposures live in an included-element
 * container whose creation action builds NirCamPilImagingExposureSpecification objects tied to
 * this template. The module is limited to A or B and is the only listed property. The template
 * reports one SCA and no mosaic, and answers true to isNoParallelAttachmentsSrRequired. Its
 * maximum visit duration is read from sPrd and reported with warning severity.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamPilImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;

/**
 * Pupil imaging lens (PIL) imaging template: short-wavelength exposures of the pupil, on the one
 * detector of module A or B that the PIL images, listed in a table of filters.
 */
public class NirCamPilImagingTemplate extends NirCamTemplate implements MaxVisitDurationOverride {

    static {
        // Runs once, when the class is initialized, so the form factory knows the builder before
        // any form for this template is made.
        FormFactory.registerFormBuilder(NirCamPilImagingTemplate.class, new NirCamPilImagingTemplateFormBuilder());
    }

    private static final List<NirCamModule> LEGAL_MODULES = List.of(NirCamModule.A, NirCamModule.B);

    /**
     * The "New Filter" action; each instance it makes is bound to this template through
     * NirCamPilImagingTemplate.this.
     */
    private final CreationAction<NirCamPilImagingExposureSpecification> fFactory = new CreationAction<NirCamPilImagingExposureSpecification>(
            NirCamPilImagingExposureSpecification.class, "New Filter", null, "") {
        @Override
        public NirCamPilImagingExposureSpecification makeInstance() {
            return new NirCamPilImagingExposureSpecification(NirCamPilImagingTemplate.this);
        }
    };
    private final IncludedElementContainer fExposureContainer = new IncludedElementContainer(fFactory);

    public NirCamPilImagingTemplate(String iName) {
        super(iName);
        // The legal modules are narrowed before the field is listed as a property.
        fModule.setLegalValues(LEGAL_MODULES);
        add(fExposureContainer, true);
        setProperties(new TinaField[]{fModule});
        Cosi.completeInitialization(this, NirCamPilImagingTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fExposureContainer;
    }

    @Override
    public List<NirCamPilImagingExposureSpecification> getExposures() {
        // Returns only the children of the exposure type, so other elements in the container are
        // not included.
        return fExposureContainer.getChildren(NirCamPilImagingExposureSpecification.class);
    }

    public void addExposure(NirCamPilImagingExposureSpecification iExposure) {
        fExposureContainer.add(iExposure, true);
    }

    /**
     * The PIL images the pupil onto a single short-wavelength detector.
     */
    @Override
    public Integer getNumberOfScas() {
        // Fixed at one, whichever module is chosen.
        return 1;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @Override
    public double getMaxVisitDurationInSeconds() {
        // Read on each call, so it follows the current sPrd value.
        return sPrd.getCurrentNircamPilMaxVisitDuration();
    }

    @Override
    public String getReasonForMaxDuration() {
        return "which is the limit for a NIRCam PIL imaging visit";
    }

    @Override
    public Severity getSeverityForMaxDuration() {
        // Exceeding the limit is reported as a warning, not an error.
        return Severity.WARNING;
    }
}
