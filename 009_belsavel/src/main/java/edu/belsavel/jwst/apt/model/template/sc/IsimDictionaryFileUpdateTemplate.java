/*
 * Defines a spacecraft template that groups ISIM dictionary update specifications in one
 * included-element container. Its CreationAction builds each new specification bound to this
 * template. The constructor adds the container, registers a diagnostic that fires while the
 * container holds no specification, and then completes CoSI initialization. The template is not
 * pointed and defaults to PCS mode NONE.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.view.template.sc.IsimDictionaryFileUpdateTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.List;

public class IsimDictionaryFileUpdateTemplate extends ScTemplate {

    private final CreationAction<IsimDictionaryFileUpdateSpecification> fFactory = new CreationAction<IsimDictionaryFileUpdateSpecification>(IsimDictionaryFileUpdateSpecification.class, "New Dictionary Update", null, "IsimDictionaryUpdate") {
        @Override
        public IsimDictionaryFileUpdateSpecification makeInstance() {
            // Each created specification gets this enclosing template as its parent, which its
            // getTemplate later returns.
            return new IsimDictionaryFileUpdateSpecification(IsimDictionaryFileUpdateTemplate.this);
        }
    };
    private final IncludedElementContainer fSpecificationContainer = new IncludedElementContainer(fFactory);

    static {
        // This runs once, at class initialization, and binds this template class to its form
        // builder.
        FormFactory.registerFormBuilder(IsimDictionaryFileUpdateTemplate.class, new IsimDictionaryFileUpdateTemplateFormBuilder<>());
    }

    public IsimDictionaryFileUpdateTemplate(String aName) {
        super(aName);
        // The container is added before addDiagnosticConstraints because the constraint built
        // there watches getExposureContainer.
        add(this.fSpecificationContainer, true);
        addDiagnosticConstraints();
        Cosi.completeInitialization(this, IsimDictionaryFileUpdateTemplate.class);
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    public IncludedElementContainer getExposureContainer() {
        return fSpecificationContainer;
    }

    @Override
    public List<IsimDictionaryFileUpdateSpecification> getExposures() {
        return fSpecificationContainer.getChildren(IsimDictionaryFileUpdateSpecification.class);
    }

    public void addSpecification(IsimDictionaryFileUpdateSpecification aSpecification) {
        fSpecificationContainer.add(aSpecification, true);
    }

    @Override
    public PcsModeRequirement.PcsMode getDefaultPcsMode() {
        return PcsModeRequirement.PcsMode.NONE;
    }

    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                // The message arguments are a minimum of 1 and the label for the elements being
                // counted.
                return new Object[] {1, "Dictionary File Updates"};
            }

            @Override
            public boolean isDiagNeeded() {
                // With zero specifications, 0 < 1 holds and the diagnostic shows; adding one
                // specification clears it.
                Integer numExposures = IsimDictionaryFileUpdateTemplate.this.getExposures().size();
                return (numExposures == null || numExposures < 1);
            }
        });
    }

}
