/*
 * Models an implicit calibration exposure that belongs to a parent science exposure, with settings
 * that follow the parent rather than user input. CoSI constraint methods copy the parent's grating
 * and IRS2 readout choice. They then choose a group count from a fixed table keyed by autocal kind
 * and grating. The integration count is fixed at one and the filter at OPAQUE, and neither can be
 * edited. MSA configuration queries go to the parent. The mechanism-time calculation also reports
 * the time since lamp-off to the owning template, so calling it changes template state.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.SubordinateExposureSpec;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

public class NirSpecAutocalExposureSpecification extends NirSpecExposureSpecification<NirSpecTemplate> implements SubordinateExposureSpec {

  /*--------------------------------------------------------------------------*/
  // Fields

  private final NirSpecInstrument.NirSpecAutocal fAutocal;
  /**
   * Package-private parent; the constraint methods and the MSA delegates dereference it, so it
   * must not be null.
   */
  final NirSpecScienceExposureSpec<?> fParent;

  /**
   * Starts false, so a new autocal stays disabled until setEnabled(true) is called.
   */
  private CosiBoolean fIsEnabled = new CosiBoolean(false);
  /*--------------------------------------------------------------------------*/
  // Constructors

  NirSpecAutocalExposureSpecification(NirSpecTemplate iTemplate, NirSpecInstrument.NirSpecAutocal iAutocal, NirSpecScienceExposureSpec iParent) {
    super(iTemplate);

    numberOfIntegrationsField.set(1);
    fAutocal = iAutocal;
    fParent = iParent;

    // The autocal takes its grating from the parent and its filter is fixed, so the combined
    // grating/filter choice is not required here.
    gratingFilter.setRequired(false);
    filter.setValue(NirSpecInstrument.NirSpecFilter.OPAQUE);
    numberOfIntegrationsField.setEditable(false);
    numberOfGroupsField.setEditable(false);
    filter.setEditable(false);

    // Runs after fAutocal and fParent are assigned, because the constraint methods below read
    // both.
    Cosi.completeInitialization(this, NirSpecAutocalExposureSpecification.class);
  }

  /*--------------------------------------------------------------------------*/
  // Accessors/mutators

  public String getAutocalAsString() {
    return fAutocal.toString();
  }

  private NirSpecInstrument.NirSpecAutocal getAutocal() {
    return fAutocal;
  }

  @Override
  public JwstExposureSpecification.ExposureType getExposureType() {
    return JwstExposureSpecification.ExposureType.AUTOCAL;
  }

  @Override
  public NirSpecScienceExposureSpec<?> getParentScienceExposure() {
    return fParent;
  }

  @Override
  public NirSpecInstrument.NirSpecSubarray getSubarray() {
    return NirSpecInstrument.NirSpecSubarray.FULL;
  }

  @Override
  public MsaConfigurationProvider getMsaConfiguration() {
    return fParent.getMsaConfiguration();
  }

  public void setEnabled(boolean iIsEnabled) {
    fIsEnabled.set(iIsEnabled);
  }


  public boolean isEnabled() {
    return fIsEnabled.get();
  }

  @Override
  public boolean isNoFileMsaConfig() {
    return fParent.isNoFileMsaConfig();
  }

  @Override
  public int getMechMoveTime(JwstExposureSpecification iExp) {
    // Every move pays the lamp on/off time, and the filter-move time is added only when the
    // previous exposure is not an autocal. For example, a science exposure followed by this one
    // costs LAMP_ON_OFF_TIME + FILTER_MOVE_TIME, while two autocals in a row cost LAMP_ON_OFF_TIME
    // alone.
    int lMechTime = LAMP_ON_OFF_TIME;
    if (iExp.getExposureType() != JwstExposureSpecification.ExposureType.AUTOCAL) {
      lMechTime += FILTER_MOVE_TIME;
    }
    // The time since lamp-off adds this exposure's first-exposure duration to the mechanism time,
    // but only the mechanism time is returned.
    int lTimeElapsedSinceLampOff = lMechTime + getFirstExposureDurationAsInteger();

    getTemplate().updateLampOffTimes(lTimeElapsedSinceLampOff);

    return lMechTime;
  }

  @Override
  public boolean isImplicit() {
    return true;
  }


  /*--------------------------------------------------------------------------*/
  // Cosi methods

  @CosiConstraint
  private void syncReadoutPatternWithParent() {
    // Chooses an IRS2 readout when the parent uses IRS2, and the non-IRS2 rapid pattern otherwise.
    setReadoutPattern(fParent.isIrs2() ? NirSpecInstrument.NirSpecReadoutPattern.NRSIRS2RAPID
        : NirSpecInstrument.NirSpecReadoutPattern.NRSRAPID);
  }

  @CosiConstraint
  private void syncGrating() {
    setGrating(fParent.getGrating());
  }

  @CosiConstraint
  private void syncNumGroups() {
    // With no grating yet, the group count is left as it was.
    if (getGrating() == null) {
      return;
    }
    // FLAT has its own table and every other autocal kind shares the second one. For example, FLAT
    // with G235M and no IRS2 gives 8 groups, and a non-FLAT autocal with G395H under IRS2 gives 7.
    // A grating missing from a table leaves the group count unchanged.
    if (getAutocal() == NirSpecInstrument.NirSpecAutocal.FLAT) {
      switch (getGrating()) {
        case PRISM:
          setNumberOfGroups(isIrs2() ? 10 : 14);
          break;
        case G140M:
        case G235M:
          setNumberOfGroups(isIrs2() ? 6 : 8);
          break;
        case G395M:
          setNumberOfGroups(isIrs2() ? 5 : 8);
          break;
        case G140H:
        case G235H:
        case G395H:
          setNumberOfGroups(isIrs2() ? 14 : 20);
          break;
      }
    } else {
      switch (getGrating()) {
        case PRISM:
        case G140M:
        case G235M:
        case G395M:
          setNumberOfGroups(isIrs2() ? 4 : 5);
          break;
        case G140H:
        case G235H:
          setNumberOfGroups(isIrs2() ? 10 : 14);
          break;
        case G395H:
          setNumberOfGroups(isIrs2() ? 7 : 10);
          break;
      }
    }
  }
}
