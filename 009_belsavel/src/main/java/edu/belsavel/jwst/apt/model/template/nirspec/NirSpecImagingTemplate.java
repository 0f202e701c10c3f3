/*
 * Models a NIRSpec imaging observation. It owns its own exposure container, which builds rows
 * through a factory bound to this template. The subarray is fixed at FULL and cannot be edited,
 * and a diagnostic constraint requires at least one exposure. The template allows mosaics,
 * moving-target shadow setups and parallel special requirements. Its setup exposure is a new
 * imaging exposure.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

public class NirSpecImagingTemplate extends NirSpecTemplate {

    /**
     * The container calls makeInstance to create each new row, so every row is tied to this
     * template.
     */
    private final CreationAction<NirSpecImagingExpSpec> fFactory = new CreationAction<NirSpecImagingExpSpec>(
            NirSpecImagingExpSpec.class,
            "New Imaging Exposure",
            null,
            "NirSpecImagingExp") {
        @Override
        public NirSpecImagingExpSpec makeInstance() {
            return new NirSpecImagingExpSpec(NirSpecImagingTemplate.this);
        }
    };
    private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fFactory);
    private final CosiConstrainedSelection<NirSpecInstrument.NirSpecSubarray> fSubarray;
    /**
     * Static and filled in the static block; the only legal subarray is FULL.
     */
    private static List<NirSpecInstrument.NirSpecSubarray> lLegalSubarrays;

    static {
        FormFactory.registerFormBuilder(NirSpecImagingTemplate.class, new NirSpecImagingTemplateFormBuilder());
        lLegalSubarrays = Arrays.asList(NirSpecInstrument.NirSpecSubarray.FULL);
    }

    public NirSpecImagingTemplate(String iName) {
        super(iName);
        add(fImagingExposureContainer, true);

        fSubarray = NirSpecTemplateFieldFactory.makeSubarrayField(this);
        // The field is locked: not editable, FULL as its only legal value, and already set to
        // FULL.
        fSubarray.setEditable(false);
        fSubarray.setLegalValues(lLegalSubarrays);
        fSubarray.set(NirSpecInstrument.NirSpecSubarray.FULL);

        setProperties(new TinaField[]{fSubarray});

        // The diagnostic constraint is registered before completeInitialization, while the
        // exposure container already exists.
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirSpecImagingTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fImagingExposureContainer;
    }

    @Override
    public List<NirSpecImagingExpSpec> getExposures() {
        return fImagingExposureContainer.getChildren(NirSpecImagingExpSpec.class);
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    @Override
    public boolean canHaveMosaic() {
        return true;
    }

    public void addExposure(NirSpecImagingExpSpec iRow) {
        fImagingExposureContainer.add(iRow, true);
    }

    @Override
    public boolean supportsMtShadow() {
        return true;
    }


    @Override
    public JwstExposureSpecification createSetupExposure() {
        return new NirSpecImagingExpSpec(this);
    }

    protected void addDiagnosticConstraints() {
        // The diagnostic is attached to the exposure container. Its message arguments are the
        // minimum of 1 and the label "Exposures", and it is needed when the template has no
        // exposures.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                Integer lExpCount = NirSpecImagingTemplate.this.getExposures().size();

                return lExpCount == null || lExpCount < 1;
            }
        });
    }
}
