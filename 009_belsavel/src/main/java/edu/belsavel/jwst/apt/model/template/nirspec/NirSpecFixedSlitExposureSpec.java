/*
 * Models one fixed-slit science exposure row whose slit and position number are read-only and kept
 * in step with the template by constraints. When the template uses the S200A1_S200A2 pair, the
 * legal grating/filter list shrinks to four high-resolution combinations and the slit is left for
 * a subclass to set; otherwise all combinations are allowed and the slit copies the template's.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;

public class NirSpecFixedSlitExposureSpec extends NirSpecScienceExposureSpec<NirSpecFixedSlitTemplate> implements NirSpecSlittedExposureSpecification {
  /**
   * Every NirSpecSlit value is legal here, the pair included, because updateSlit or a subclass
   * decides the actual value.
   */
  private final CosiConstrainedSelection<NirSpecInstrument.NirSpecSlit> fSlit = CosiConstrainedSelection.builder(this, "Slit", false).setLegalValues(NirSpecInstrument.NirSpecSlit.values()).build();

  // 1-based position of this exposure in the template's exposure list
  public final CosiConstrainedInt fExpNum = new CosiConstrainedInt(this, "#", false, 0, null);

  public NirSpecFixedSlitExposureSpec(NirSpecFixedSlitTemplate iTemplate) {
    super(iTemplate);
    fSlit.setEditable(false);
    fExpNum.setEditable(false);
    // Fixed-slit exposures default to an all-closed MSA configuration, consistent with
    // isNoFileMsaConfig returning true.
    setDefaultMsaConfiguration(PredefinedConfiguration.ALLCLOSED);

    setProperties(gratingFilter, fSlit, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, fExpNum, autocal, totalDithersField,
        totalIntegrationsField, totalExposureTimeField, etcId);
    Cosi.completeInitialization(this, NirSpecFixedSlitExposureSpec.class);
  }

  @Override
  public NirSpecInstrument.NirSpecSlit getSlit() {
    return fSlit.get();
  }

  public void setSlit(NirSpecInstrument.NirSpecSlit iSlit) {
    fSlit.set(iSlit);
  }

  @Override
  public boolean isNoFileMsaConfig() {
    return true;
  }

  @CosiConstraint
  protected void updateLegalGratings() {
    // Without a template slit, the current legal list is left as it is.
    if (getTemplate() == null || getTemplate().getSlit() == null) {
      return;
    }
    // Limit gratings for A1+A2
    if (getTemplate().getSlit() == NirSpecInstrument.NirSpecSlit.S200A1_S200A2) {
      gratingFilter.setLegalValues(ImmutableList.of(NirSpecInstrument.NirSpecGratingFilter.G140H_F070LP,
          NirSpecInstrument.NirSpecGratingFilter.G140H_F100LP, NirSpecInstrument.NirSpecGratingFilter.G235H_F170LP,
          NirSpecInstrument.NirSpecGratingFilter.G395H_F290LP));
    }
    else {
      gratingFilter.setLegalValues(Arrays.asList(NirSpecInstrument.NirSpecGratingFilter.values()));
    }
  }

  @CosiConstraint
  protected void updateSlit() {
    // For the pair, the slit is not copied here; a subclass sets the individual half instead.
    if (getTemplate() == null || getTemplate().getSlit() == null || getTemplate().getSlit() == NirSpecInstrument.NirSpecSlit.S200A1_S200A2) {
      return;
    }
    fSlit.set(getTemplate().getSlit());
  }

  @CosiConstraint
  protected void updateExpNum() {
    if (getTemplate() == null || getTemplate().getExposures() == null || getTemplate().getExposures().isEmpty()) {
      return;
    }
    // Numbering is 1-based: the third exposure in the list (index 2) gets 3. An exposure that is
    // not in the list gets indexOf −1 + 1 = 0.
    fExpNum.set(getTemplate().getExposures().indexOf(this) + 1);
  }

  @Override
  protected SiafEntry getDefaultAperture() {
    // The aperture is looked up by this exposure's own slit, not the template's, so each half of a
    // pair resolves its own mapping.
    return getTemplate().getFirstSiafMapping(getSlit());
  }
}
