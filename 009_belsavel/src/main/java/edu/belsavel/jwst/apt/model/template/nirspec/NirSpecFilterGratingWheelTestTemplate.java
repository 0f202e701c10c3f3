/*
 * Models a NIRSpec filter or grating wheel test with four user fields (test type, direction,
 * mechanism, rotations) and estimates how long it takes. Durations and OSS compile times are read
 * once from JwstPrdManager when the class loads. getTemplateSpecificOverhead picks a per-test
 * duration from the test type and mechanism, doubles it when both directions are run, and adds
 * compile time and general visit overhead. A constraint makes the rotations field editable and
 * required only for run-in tests, and clears it otherwise.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecMechanism;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecWheelDirection;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecWheelTestType;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecFilterGratingWheelTestTemplateFormBuilder;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirSpecFilterGratingWheelTestTemplate extends NirSpecTemplate {
  /**
   * These static finals are read once at class initialisation, so the values stay fixed for the
   * rest of the run.
   */
  private static final int GRATING_CHAR_DURATION = JwstPrdManager.getInstance().getNirSpecGratingCharacterDuration();
  private static final int FILTER_CHAR_DURATION = JwstPrdManager.getInstance().getNirSpecFilterCharacterDuration();
  private static final int GRATING_RUNIN_DURATION = JwstPrdManager.getInstance().getNirSpecGratingRuninDuration();
  private static final int FILTER_RUNIN_DURATION = JwstPrdManager.getInstance().getNirSpecFilterRuninDuration();
  private static final int OSS_COMPILE_CHARACTER = JwstPrdManager.getInstance().getNirSpecWheelCharacterOssCompilationDuration();
  private static final int OSS_COMPILE_RUNIN = JwstPrdManager.getInstance().getNirSpecWheelRuninOssCompilationDuration();

  CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelTestType> wheelTestType = NirSpecTemplateFieldFactory.makeWheelTestTypeField(this);

  CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelDirection> wheelDirection = NirSpecTemplateFieldFactory.makeWheelDirectionField(this);

  CosiConstrainedSelection<NirSpecInstrument.NirSpecMechanism> mechanism = NirSpecTemplateFieldFactory.makeMechanismField(this);
  CosiConstrainedInt rotations = NirSpecTemplateFieldFactory.makeNumberOfRotationsField(this);

  static {
    // Registering the builder here means the FormFactory can find this template's form only once
    // the class has been initialised.
    FormFactory.registerFormBuilder(NirSpecFilterGratingWheelTestTemplate.class, new NirSpecFilterGratingWheelTestTemplateFormBuilder<>());
  }

  public NirSpecFilterGratingWheelTestTemplate(String iName) {
    super(iName);
    setProperties(new TinaField[]{(TinaField) wheelTestType, (TinaField) wheelDirection, (TinaField) mechanism, rotations});
    // Called last, after the fields have been registered as properties.
    Cosi.completeInitialization(this, NirSpecFilterGratingWheelTestTemplate.class);
  }

  @Override
  public boolean isPointed() {
    return false;
  }

  public NirSpecInstrument.NirSpecWheelTestType getTestType() {
    return wheelTestType.get();
  }

  public String getTestTypeAsString() {
    return wheelTestType.getValueAsString();
  }

  public void setTestType(NirSpecInstrument.NirSpecWheelTestType iTest) {
    wheelTestType.set(iTest);
  }

  public NirSpecInstrument.NirSpecWheelDirection getDirection() {
    return wheelDirection.get();
  }

  public String getDirectionAsString() {
    return wheelDirection.getValueAsString();
  }

  public void setDirection(NirSpecInstrument.NirSpecWheelDirection iDir) {
    wheelDirection.set(iDir);
  }

  public NirSpecInstrument.NirSpecMechanism getMechanism() {
    return mechanism.get();
  }

  public String getMechanismAsString() {
    return mechanism.getValueAsString();
  }

  public void setMechanism(NirSpecInstrument.NirSpecMechanism iMech) {
    mechanism.set(iMech);
  }

  public void setNumberOfRotations(Integer iNumRot) {
    rotations.set(iNumRot);
  }

  public void setNumberOfRotationsFromString(String iNumRot) {
    rotations.setValueFromString(iNumRot);
  }

  public Integer getNumberOfRotations() {
    return rotations.get();
  }

  public String getNumberOfRotationsAsString() {
    return rotations.getValueAsString();
  }

  @Override
  public boolean canHaveMosaic() {
    return false;
  }

  @Override
  public int getOssCompilationTime() {
    // An unset test type yields no compile time, rather than falling through to the run-in value.
    if (getTestType() == null)
      return 0;
    // Any type other than CHARACTERIZE, which today means RUNIN, gets the run-in compile time.
    return (getTestType() == NirSpecWheelTestType.CHARACTERIZE) ? OSS_COMPILE_CHARACTER : OSS_COMPILE_RUNIN;
  }

  @Override
  public Integer getTemplateSpecificOverhead() {
    // The general overhead is computed first so that an incompletely filled template still reports
    // it.
    int lGeneralVisitOverhead = getOssEovCompilationTime() + getVisitOverheads();
    if (getTestType() == null || getMechanism() == null || getDirection() == null)
      return lGeneralVisitOverhead;
    // BOTH counts as two runs of the same test, one per direction.
    int lNumTests = (getDirection() == NirSpecWheelDirection.BOTH) ? 2 : 1;

    // This switch expression has no default, so a new NirSpecWheelTestType constant will not
    // compile until a case is added here.
    int lDuration = switch (getTestType()) {
      case CHARACTERIZE -> (getMechanism() == NirSpecMechanism.GRATING) ? GRATING_CHAR_DURATION : FILTER_CHAR_DURATION;
      // Run-in time scales with rotations and counts as zero while rotations is unset; the null
      // check comes before unboxing. For example, 3 rotations with a grating run-in duration of
      // 100 gives 300.
      case RUNIN -> ((getNumberOfRotations() == null) ? 0 : (getNumberOfRotations() * ((getMechanism() == NirSpecMechanism.GRATING) ? GRATING_RUNIN_DURATION : FILTER_RUNIN_DURATION)));
    };
    // Continuing that example with direction BOTH: 2 × 300 = 600, plus the run-in OSS compile time
    // and the general overhead.
    return (lNumTests * lDuration) + getOssCompilationTime() + lGeneralVisitOverhead;
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    return true;
  }

  @CosiConstraint
  private void cosiAllowRotations() {
    if (getTestType() != null && getTestType() == NirSpecWheelTestType.RUNIN) {
      rotations.setEditable(true);
      rotations.setRequired(true);
    }
    else {
      // Clearing the count stops a value left over from an earlier run-in choice from persisting
      // once the type changes. getTemplateSpecificOverhead reads rotations only for RUNIN.
      setNumberOfRotations(null);
      rotations.setEditable(false);
      rotations.setRequired(false);
    }
  }
}
