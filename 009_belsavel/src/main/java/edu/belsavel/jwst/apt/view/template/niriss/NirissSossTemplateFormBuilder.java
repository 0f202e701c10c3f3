/*
 * Lays out the SOSS template form: the parent's target acquisition editors, a Subarray row with
 * the main exposure's fields inline, and the option to include the short first and F277W
 * exposures. The F277W exposure form is added only when that option is set, and it uses its own
 * builder.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;

/**
 * Form builder for the NIRISS SOSS template.
 */
public class NirissSossTemplateFormBuilder<T extends NirissSossTemplate> extends NirissTargetAcqTemplateFormBuilder<NirissSossTemplate> {

  /**
   * This anonymous subclass changes only the label, so the F277W section has its own heading.
   */
  private final NirissSossExpSpecFormBuilder fExp2FormBuilder = new NirissSossExpSpecFormBuilder() {
    @Override
    protected String getExposureLabel() {
      return "F277W Exposure";
    }
  };

  public NirissSossTemplateFormBuilder() {
    Cosi.completeInitialization(this, NirissSossTemplateFormBuilder.class);
  }

  @Override
  public void appendEditors() {
    appendSeparator("Target Acquisition Parameters");
    super.appendTargetAcqEditors();

    ////////////////
    // SOSS Exposure

    appendSeparator("SOSS Exposure Parameters");
    appendFieldRow("Subarray", 1);
    // append Exp 1 fields inline
    appendForm(getFormModel().getMainExposure(), -1000);

    ////////////////
    // F277W Exposure

    appendFieldRow(NirissSossTemplate.INCLUDE_SHORT_FIRST_EXPOSURE_AND_F277W_EXPOSURE, -1000);
    if (getFormModel().isF277WAndShortFirstExposureIncluded()) {    
        // This check runs only when assertions are enabled. It expects the F277W exposure to be
        // active whenever the option is on.
        assert(getFormModel().getF277WExposure().isActive());
        appendForm(getFormModel().getF277WExposure(), fExp2FormBuilder, -1000);
    }
  }

  @Override
  public NirissSossTemplate getFormModel() {
    return (NirissSossTemplate) super.getFormModel();
  }

  @Override
  protected boolean shouldRebuildForm() {
    // The parent's check comes first, so the template getters below are called only when a rebuild
    // is allowed. Their results are discarded.
    if (!super.shouldRebuildForm()) return false;
    getFormModel().getUserAcqTarget();
    getFormModel().isF277WAndShortFirstExposureIncluded();
    return true;
  }



}
