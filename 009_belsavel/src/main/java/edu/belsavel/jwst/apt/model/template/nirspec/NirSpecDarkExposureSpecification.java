/*
 * Models a dark exposure. Its filter is fixed to OPAQUE and cannot be edited, it reports no
 * filters, and its only optical element is its grating. The MSA defaults to all-closed. A
 * constraint ties the grating to the template's subarray: the grating is required and editable
 * only for subarrays other than FULL, and is cleared on FULL. The first exposure pays a grating
 * move plus a telemetry check, and later ones pay only the check.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;

import java.util.Collections;
import java.util.List;

public class NirSpecDarkExposureSpecification extends NirSpecExposureSpecification<NirSpecDarkTemplate>
{
  /*--------------------------------------------------------------------------*/
  // Constructors

  public NirSpecDarkExposureSpecification(NirSpecDarkTemplate iContainer)
  {
    super(iContainer);

    // Allows at most 50 exposures.
    numExps.setMax(50);
    setProperties(readoutPatternField, grating, numberOfGroupsField, numberOfIntegrationsField, numExps,
      totalIntegrationsField, totalExposureTimeField, etcId);
    setDefaultMsaConfiguration(PredefinedConfiguration.ALLCLOSED);
    filter.set(NirSpecInstrument.NirSpecFilter.OPAQUE);
    filter.setEditable(false);

    Cosi.completeInitialization(this, NirSpecDarkExposureSpecification.class);
  }

  /*---------------------------------------------------------------------------*/
  // Abstract methods

  @Override
  public boolean isFilterHardcoded()
  {
    return true;
  }

  @Override
  public List<JwstFilter> getFilters()
  {
    return Collections.emptyList();
  }

  @Override
  public List<String> getOpticalElementsAsStrings()
  {
    // The grating is the only optical element reported, since the fixed OPAQUE filter is left out.
    return ImmutableList.of(getGratingAsString());
  }

  @Override
  public boolean isNoFileMsaConfig()
  {
    return true;
  }

  @Override
  public int getInitialMechMoveTime()
  {
    // The first exposure adds the grating move to the telemetry check; each later exposure pays
    // only the check, whatever the previous exposure was.
    return GRATING_TELEMETRY_CHECK_TIME + GRATING_MOVE_TIME;
  }

  @Override
  public int getMechMoveTime(JwstExposureSpecification iExp)
  {
    return GRATING_TELEMETRY_CHECK_TIME;
  }

  /*--------------------------------------------------------------------------*/
  // CoSI methods

  @CosiConstraint
  private void cosiConfigureGratingChooser()
  {
    // Calling equals on the FULL constant also handles a null subarray, so null counts as not FULL
    // and makes the grating required.
    boolean lRequireGrating = !NirSpecInstrument.NirSpecSubarray.FULL.equals(getTemplate().getSubarray());
    grating.setEditable(lRequireGrating);
    grating.setRequired(lRequireGrating);
    // On FULL the grating is cleared, so a grating kept from a non-FULL subarray does not remain
    // after switching.
    if (!lRequireGrating) {grating.setValue(null); }
  }

}
