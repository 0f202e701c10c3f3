/*
 * Form model with no fixed fields that lets a special-requirement form delegate to another
 * container. It holds the parent element and three suppliers, and exposes the current source
 * container, all candidate delegees and the supported requirement types. Loading the class
 * registers SrDelegatorFormBuilder with FormFactory, so that builder creates the forms for this
 * model.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.view.SrDelegatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class SrDelegatorFormModel extends NoOpPropertyChangeDispatcher implements FormModel
{

    private final TinaDocumentElement fParentTde;
    private final CosiDerivedProperty<RomanSpecialRequirementContainer> fCurrentSrSource;
    private final Supplier<List<RomanSpecialRequirementContainer>> fAllDelegeesCalc;
    private final Supplier<List<Class<? extends RomanSpecialRequirement>>> fSupportedTypes;
    
    static
    {
        // Runs once when the class is initialised, before any instance exists.
        FormFactory.registerFormBuilder(SrDelegatorFormModel.class, new SrDelegatorFormBuilder());
    }

    public SrDelegatorFormModel(TinaDocumentElement iParentTde,
            Supplier<RomanSpecialRequirementContainer> iCurrentSrContainerCalc,
            Supplier<List<RomanSpecialRequirementContainer>> iAllDelegeesCalc,
            Supplier<List<Class<? extends RomanSpecialRequirement>>> iSupportedTypes)
    {
        fParentTde = iParentTde;
        fSupportedTypes = iSupportedTypes;
        // The current source is wrapped in a derived property named "SR delegee" that is computed
        // from the supplier, while delegees and supported types call their suppliers again on
        // every get.
        fCurrentSrSource = CosiDerivedProperty.createProperty("SR delegee", null, iCurrentSrContainerCalc::get);
        fAllDelegeesCalc = iAllDelegeesCalc;
        Cosi.completeInitialization(this, SrDelegatorFormModel.class);
    }
    
    @Override
    public TinaDocumentElement getParent()
    {
        return fParentTde;
    }

    @Override
    public Map<String, TinaField> getFormCells()
    {
        // No fixed form fields.
        return Map.of();
    }

    public List<RomanSpecialRequirementContainer> getAllDelegees()
    {
        return fAllDelegeesCalc.get();
    }

    public RomanSpecialRequirementContainer getCurrentSrSource()
    {
        return fCurrentSrSource.get();
    }

    public List<Class<? extends RomanSpecialRequirement>> getSupportedSRTypes()
    {
        return fSupportedTypes.get();
    }
}
