/*
 * Models a NIRSpec MSA short-detect template, in which each quadrant carries required 171 and 365
 * threshold values because hasThresholds() is fixed to true. It also holds error-response and
 * region-check selections. getTemplateSpecificOverhead multiplies the number of quadrant elements
 * by a per-quadrant duration chosen by the region check. Both durations are read from the PRD
 * manager once, when the class loads.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbQuadrantType;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMsaShortDetectTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;
import java.util.Optional;

public class NirSpecMsaShortDetectTemplate extends NirSpecMsaQuadrantTemplate {

  static {FormFactory.registerFormBuilder(NirSpecMsaShortDetectTemplate.class, new NirSpecMsaShortDetectTemplateFormBuilder<NirSpecMsaShortDetectTemplate>());}
  
    
  /**
   * These static finals are read once at class initialization and never refreshed afterward.
   */
  private static final  int QUAD_DURATION_REGIONCHECK_STANDARD = JwstPrdManager.getInstance().getNirSpecShortDetQuadStdDuration();
  private static final int QUAD_DURATION_REGIONCHECK_ALL = JwstPrdManager.getInstance().getNirSpecShortDetQuadAllDuration();
  
  private final CosiConstrainedSelection<NirSpecInstrument.NirSpecErrorResponse> errorResponse = NirSpecTemplateFieldFactory.makeErrorResponseField(this);
  private final CosiConstrainedSelection<NirSpecInstrument.NirSpecRegionCheck> fRegionCheck = NirSpecTemplateFieldFactory.makeRegionCheckField(this);
  
  public NirSpecMsaShortDetectTemplate(String iName) {
    super(iName);

    // As in the masking template, the inherited quadList is added as a child here.
    add(quadList, true);

    setProperties(errorResponse, fRegionCheck);
    Cosi.completeInitialization(this, NirSpecMsaShortDetectTemplate.class);
  }

  public NirSpecInstrument.NirSpecErrorResponse getErrorResponse() {
    return (NirSpecInstrument.NirSpecErrorResponse) this.errorResponse.get();
  }

  public String getErrorResponseAsString() {
    return this.errorResponse.getValueAsString();
  }

  public void setErrorResponse(NirSpecInstrument.NirSpecErrorResponse iEResponse) {
    this.errorResponse.set(iEResponse);
  }

  public NirSpecInstrument.NirSpecRegionCheck getRegionCheck() {
    return (NirSpecInstrument.NirSpecRegionCheck) this.fRegionCheck.get();
  }

  public void setRegionCheck(NirSpecInstrument.NirSpecRegionCheck iRegionCheck) {
    this.fRegionCheck.set(iRegionCheck);
  }

  public String getRegionCheckAsString() {
    return this.fRegionCheck.getValueAsString();
  }

  public void setRegionCheckFromString(String iRegionCheck) {
    this.fRegionCheck.setValueFromString(iRegionCheck);
  }

  /**
   * Appends quadrants built from the JAXB entries. Because hasThresholds() is true, each new
   * quadrant has required threshold fields, which are filled from the entry's strings.
   */
  public void setQuadrants(List<JaxbQuadrantType> iQuadrants) {
    for (JaxbQuadrantType lQuadrant : iQuadrants) {
      // Create quadrant elt
      NirSpecQuadrant lQuadELT = new NirSpecQuadrant(this.hasThresholds());

      // Set quadrant value
      lQuadELT.setQuadrantFromString(lQuadrant.getQuadrant());

      // Set threshold values
      lQuadELT.setThreshold171FromString(lQuadrant.getThreshold171());
      lQuadELT.setThreshold365FromString(lQuadrant.getThreshold365());
      
      // Add it to the list
      quadList.add(lQuadELT, true);
    }
  }

  @Override
  protected final boolean hasThresholds() {
    return true;
  }

  @Override
  public Optional<String> specialCommanding() {
    // The special-commanding text is just the template's name.
    return Optional.of(this.getName());
  }

  @Override
  public Integer getTemplateSpecificOverhead() {
    // For example, three quadrant elements with STANDARD give 3 × the standard duration. Any other
    // region check, including null, uses the ALL duration. Unset quadrants still count.
    return ((this.getQuadrantElements().size()) * ((this.getRegionCheck()==NirSpecInstrument.NirSpecRegionCheck.STANDARD)?QUAD_DURATION_REGIONCHECK_STANDARD:QUAD_DURATION_REGIONCHECK_ALL));
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    return true;
  }
}
