/*
 * Holds one position-angle range requirement for an observation in two frames at once: an aperture
 * PA pair kept in this class's own min and max fields, and a V3 PA pair kept in the inherited
 * spacecraft orient fields. A boolean mode field chooses which pair the user edits. Constraint
 * methods convert the edited pair into the other using the angle offset of the observation's first
 * aperture, and switch which pair is editable. Other constraints use the observation, reached
 * through the parent container, to raise diagnostics for parallel observations, MSA selected
 * angles and overlapping ranges.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Function;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.utilities.AngleRange;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.JwstPaRangeRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.siaf.ApertureOrientation;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class JwstPaRangeRequirement extends OrientRangeImpl implements JwstSpecialRequirement, OrientRange {

  public static final String MIN_APERTURE_PA_FIELD = "Min PA";
  public static final String MAX_APERTURE_PA_FIELD = "Max PA";
  public static final String APERTURE_PA_RANGE = "Aperture PA Range";
  public static final String MSA_SELECTED_ANGLE = "MSA Selected Angle";
  public static final String SET_USING_V3 = "V3PA";
  public static final String SET_USING_APERTURE_PA = "Aperture PA (APA)";
  public static final String APERTURE_POSITION_ANGLE = "Specify PA range using: ";

  static {
    // Runs once when the class is loaded, so the form factory can find the form builder for every
    // instance.
    FormFactory.registerFormBuilder(JwstPaRangeRequirement.class, new JwstPaRangeRequirementFormBuilder());
  }

  /**
   * Mode switch: true shows the aperture PA word and means aperture PA editing, false shows the V3
   * word and means V3 editing; isV3EditingMode reads it inverted.
   */
  protected final CosiBooleanField fPositionAngleRange = new CosiBooleanField(this, APERTURE_POSITION_ANGLE, true);
  /**
   * Aperture PA bounds; each constructor builds them with Angle.ZERO and 360 degrees and degrees
   * as the only unit, so they are not final.
   */
  protected CosiAngleField fMinApertureOrient;
  protected CosiAngleField fMaxApertureOrient;
  /**
   * Set when the range is the observation's MSA selected angle; read by msaSelectedV3Pa and by the
   * MSA diagnostics below.
   */
  protected final CosiBooleanField fMsaSelectedAngle;

  /**
   * The three constructors share the same setup; the angle values are written only after
   * setProperties has registered the fields, and Cosi.completeInitialization comes last.
   */
  public JwstPaRangeRequirement(Angle iMinAperturePA, Angle iMaxAperturePA) {

    fPositionAngleRange.setFalseWord(SET_USING_V3);
    fPositionAngleRange.setTrueWord(SET_USING_APERTURE_PA);
    fPositionAngleRange.setHelpInfo(JwstHelpInfo.SR_APA_TITLE);

    fMinApertureOrient = new CosiAngleField(this, MIN_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360.0, AngleUnits.DEGREES), getDecimalFormat(), new AngleUnits[] {AngleUnits.DEGREES});
    fMinApertureOrient.setHelpInfo(JwstHelpInfo.SR_APA);

    fMaxApertureOrient = new CosiAngleField(this, MAX_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360.0, AngleUnits.DEGREES), getDecimalFormat(), new AngleUnits[] {AngleUnits.DEGREES});

    fMsaSelectedAngle = new CosiBooleanField(this, MSA_SELECTED_ANGLE, false);

    // All four angle fields start read-only; updateEditabilityWhenModeChanges unlocks one pair
    // once the mode field has a value.
    fMinSpacecraftOrient.setEditable(false);
    fMaxSpacecraftOrient.setEditable(false);
    fMinApertureOrient.setEditable(false);
    fMaxApertureOrient.setEditable(false);

    // The V3 pair is optional because it can be derived from the aperture pair by updateV3Min and
    // updateV3Max.
    fMinSpacecraftOrient.setRequired(false);
    fMaxSpacecraftOrient.setRequired(false);

    fFrame = Frame.V_FRAME;
    fPositionAngleRange.setRequired(true);

    setProperties(new TinaField[] {fPositionAngleRange, fMinSpacecraftOrient, fMaxSpacecraftOrient, fMinApertureOrient, fMaxApertureOrient, fMsaSelectedAngle});

    fMinApertureOrient.setValue(iMinAperturePA);
    fMaxApertureOrient.setValue(iMaxAperturePA);

    Cosi.completeInitialization(this, JwstPaRangeRequirement.class);
  }

  /**
   * Same setup as the Angle constructor, but each bound is parsed from text by the field.
   */
  public JwstPaRangeRequirement(String iMinAperturePA, String iMaxAperturePA) {

    fPositionAngleRange.setFalseWord(SET_USING_V3);
    fPositionAngleRange.setTrueWord(SET_USING_APERTURE_PA);
    fPositionAngleRange.setHelpInfo(JwstHelpInfo.SR_APA_TITLE);

    fMinApertureOrient = new CosiAngleField(this, MIN_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360.0, AngleUnits.DEGREES), getDecimalFormat(), new AngleUnits[] {AngleUnits.DEGREES});
    fMinApertureOrient.setHelpInfo(JwstHelpInfo.SR_APA);

    fMaxApertureOrient = new CosiAngleField(this, MAX_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360.0, AngleUnits.DEGREES), getDecimalFormat(), new AngleUnits[] {AngleUnits.DEGREES});

    fMsaSelectedAngle = new CosiBooleanField(this, MSA_SELECTED_ANGLE, false);

    fMinSpacecraftOrient.setEditable(false);
    fMaxSpacecraftOrient.setEditable(false);
    fMinApertureOrient.setEditable(false);
    fMaxApertureOrient.setEditable(false);

    fMinSpacecraftOrient.setRequired(false);
    fMaxSpacecraftOrient.setRequired(false);

    fFrame = Frame.V_FRAME;
    fPositionAngleRange.setRequired(true);

    setProperties(new TinaField[] {fPositionAngleRange, fMinSpacecraftOrient, fMaxSpacecraftOrient, fMinApertureOrient, fMaxApertureOrient, fMsaSelectedAngle});

    fMinApertureOrient.setValueFromString(iMinAperturePA);
    fMaxApertureOrient.setValueFromString(iMaxAperturePA);

    Cosi.completeInitialization(this, JwstPaRangeRequirement.class);
  }

  /**
   * Leaves both bounds unset and is the only constructor that marks the requirement as embedded.
   */
  public JwstPaRangeRequirement() {

    fPositionAngleRange.setFalseWord(SET_USING_V3);
    fPositionAngleRange.setTrueWord(SET_USING_APERTURE_PA);
    fPositionAngleRange.setHelpInfo(JwstHelpInfo.SR_APA_TITLE);

    fMinApertureOrient = new CosiAngleField(this, MIN_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360.0, AngleUnits.DEGREES), getDecimalFormat(), new AngleUnits[] {AngleUnits.DEGREES});
    fMinApertureOrient.setHelpInfo(JwstHelpInfo.SR_APA);

    fMaxApertureOrient = new CosiAngleField(this, MAX_APERTURE_PA_FIELD, true, Angle.ZERO, new Angle(360.0, AngleUnits.DEGREES), getDecimalFormat(), new AngleUnits[] {AngleUnits.DEGREES});

    fMsaSelectedAngle = new CosiBooleanField(this, MSA_SELECTED_ANGLE, false);

    fMinSpacecraftOrient.setEditable(false);
    fMaxSpacecraftOrient.setEditable(false);
    fMinApertureOrient.setEditable(false);
    fMaxApertureOrient.setEditable(false);

    fMinSpacecraftOrient.setRequired(false);
    fMaxSpacecraftOrient.setRequired(false);

    fFrame = Frame.V_FRAME;
    fPositionAngleRange.setRequired(true);

    setProperties(new TinaField[] {fPositionAngleRange, fMinSpacecraftOrient, fMaxSpacecraftOrient, fMinApertureOrient, fMaxApertureOrient, fMsaSelectedAngle});

    setEmbedded(true);

    Cosi.completeInitialization(this, JwstPaRangeRequirement.class);
  }

  public String getMinApertureOrientAsString() {
    return fMinApertureOrient.getValueAsString();
  }

  public Angle getMinApertureOrient() {
    return (Angle) fMinApertureOrient.get();
  }

  public String getMinApertureOrientAsStringNoUnits() {
    return fMinApertureOrient.getStringValueNoUnits();
  }

  public void setMinApertureOrient(String iMinOrient) {
    fMinApertureOrient.setValueFromString(iMinOrient);
  }

  public void setMinApertureOrient(Angle iMinOrient) {
    fMinApertureOrient.set(iMinOrient);
  }

  public String getMaxApertureOrientAsString() {
    return fMaxApertureOrient.getValueAsString();
  }

  public Angle getMaxApertureOrient() {
    return (Angle) fMaxApertureOrient.get();
  }

  public String getMaxApertureOrientAsStringNoUnits() {
    return fMaxApertureOrient.getStringValueNoUnits();
  }

  public void setMaxApertureOrient(String iMaxOrient) {
    fMaxApertureOrient.setValueFromString(iMaxOrient);
  }

  public void setMaxApertureOrient(Angle iMaxOrient) {
    fMaxApertureOrient.set(iMaxOrient);
  }

  /**
   * Unboxes the field's Boolean value.
   */
  public boolean isMsaSelectedAngle() {
    return (Boolean) fMsaSelectedAngle.get();
  }

  public void setMsaSelectedAngle(boolean iMsaSelectedAngle) {
    fMsaSelectedAngle.set(iMsaSelectedAngle);
  }

  @Override
  public boolean isImplicit() {
    return false;
  }

  /**
   * Builds a converter between V3 PA and aperture PA. When both flags are equal it returns its
   * input unchanged. Otherwise it adds the aperture offset when converting to aperture, subtracts
   * it when converting from aperture, and normalizes the result to a nonnegative angle. For
   * example, with an offset of 10 degrees, a V3 PA of 355 becomes 365 and then 5, and an aperture
   * PA of 5 becomes -5 and then 355.
   */
  private static Function<Angle, Angle> getAngleTransform(ApertureOrientation iAperture, boolean iConvertFromAperture, boolean iConvertToAperture) {
    return new Function<Angle, Angle>() {
      @Override
      public Angle apply(Angle from) {
        // If the aperture and spacecraft frames are being treated as identical, don't do anything.
        if (iConvertFromAperture == iConvertToAperture) {
          return from;
        }

        if (from == null) {
          // If the input was unset, then the output should be unset.
          return from;
        }
        // This check comes after the null-input check, so an unset angle converts to null even
        // when there is no aperture.
        if (iAperture == null) {
          // If the input was set, but there isn't a valid aperture to get
          // the conversion from, we have a problem.
          throw new NullPointerException("Null aperture not allowed");
        }

        Angle lDifference = iAperture.getAngleOffset();
        Angle lNewAngle = (iConvertToAperture ? from.plus(lDifference) : from.minus(lDifference));
        return lNewAngle.normalizedNonnegative();
      }
    };
  }

  /**
   * The aperture is found two levels up: the parent container's parent must be a JwstObservation.
   * Null is returned when either level is missing or the grandparent is some other element, and
   * the update constraints then do nothing.
   */
  public ApertureOrientation getObservationAperture() {
    if ((getParent() == null) || (getParent().getParent() == null)) {
      return null;
    }
    TinaDocumentElement lGrandparent = getParent().getParent();
    if (!(lGrandparent instanceof JwstObservation)) {
      return null;
    }
    JwstObservation lObs = (JwstObservation) lGrandparent;
    return lObs.getFirstAperture();
  }

  /**
   * Unlike getObservationAperture, this asks the container for its observation and does not check
   * the grandparent's type.
   */
  private JwstObservation getObservation() {
    JwstSpecialRequirementContainer lSRContainer = getParent();
    if (lSRContainer == null) {
      return null;
    }
    return lSRContainer.getObservation();
  }

  @Override
  public JwstSpecialRequirementContainer getParent() {
    return (JwstSpecialRequirementContainer) super.getParent();
  }

  @Override
  public String toString() {
    return getFormattedString();
  }

  @Override
  public String getRequirementNameForFormat() {
    return APERTURE_PA_RANGE;
  }

  /**
   * Produces text such as the aperture range followed by " (V3 " plus the concise V3 range and
   * ")", with " [MSA Selected]" appended when the flag is set. The aperture range comes first
   * whichever mode is active.
   */
  public String getFormattedParameters() {
    String lMainRangeStr = getAngleRangeAsString(fMinApertureOrient, fMaxApertureOrient);
    String lConciseEquiv = getRangeAsConciseString(fMinSpacecraftOrient, fMaxSpacecraftOrient);
    String lEquivalentFrameName = "V3";
    return lMainRangeStr
        + " (" + lEquivalentFrameName + " " + lConciseEquiv + ")"
        + (isMsaSelectedAngle() ? " [MSA Selected]" : "");
  }

  /**
   * Orders PA ranges by min aperture PA, then by max aperture PA. At each step a range with an
   * unset bound sorts before one with a set bound, and when both bounds are unset the superclass
   * ordering decides. Elements of any other type are also compared by the superclass.
   */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public int compareTo(TinaDocumentElement iOther) {
    if (!(iOther instanceof JwstPaRangeRequirement)) {
      return super.compareTo(iOther);
    }
    JwstPaRangeRequirement lOtherBetw = (JwstPaRangeRequirement) iOther;

    Angle lMin = getMinApertureOrient();
    Angle lOtherMin = lOtherBetw.getMinApertureOrient();
    Angle lMax = getMaxApertureOrient();
    Angle lOtherMax = lOtherBetw.getMaxApertureOrient();
    if (lMin == null && lOtherMin == null) {
      return super.compareTo(iOther);
    } else if (lMin == null) {
      return -1;
    } else if (lOtherMin == null) {
      return 1;
    }
    int lMinComp = lMin.compareTo(lOtherMin);
    if (lMinComp != 0) {
      return lMinComp;
    }
    if (lMax == null && lOtherMax == null) {
      return super.compareTo(iOther);
    } else if (lMax == null) {
      return -1;
    } else if (lOtherMax == null) {
      return 1;
    }
    return lMax.compareTo(lOtherMax);
  }

  // Determines if MsaSelectedAngle should be editable given the current configuration
  public boolean isMsaSelectedAngleAllowed() {

    // True only when access to this field is allowed and the observation's template is a NIRSpec
    // target acquisition that requires the orient. No observation or any other template yields
    // false.
    return getLapManager().isAccessAllowed(JwstPaRangeRequirement.class, JwstPaRangeRequirement.MSA_SELECTED_ANGLE)
      && Optional.ofNullable(getObservation())
            .map(JwstObservation::getTemplate)
            .filter(NirSpecTargetAcqTemplate.class::isInstance)
            .map(NirSpecTargetAcqTemplate.class::cast)
            .map(NirSpecTargetAcqTemplate::isLrpOrientRequired)
            .orElse(false);
  }

  /**
   * Gives the min V3 PA as the selected angle only when the feature is allowed and the flag is
   * set. checkRangeWhenMsaSelectedAngle raises an error when such a range has a nonzero span.
   */
  public Optional<Angle> msaSelectedV3Pa() {
    return isMsaSelectedAngleAllowed() && isMsaSelectedAngle()
        ? Optional.ofNullable((Angle) fMinSpacecraftOrient.get())
        : Optional.empty();
  }

  /**
   * An unspecified range contains no angle; otherwise the test is done on the V3 pair, not the
   * aperture pair.
   */
  public boolean containsV3(Angle iAngle) {
    return isSpecified() && new AngleRange(getMinSpacecraftOrientAngle(), getMaxSpacecraftOrientAngle()).contains(iAngle);
  }

  /**
   * Returns null while the mode field is unset, true when it holds false (the V3 word), and false
   * when it holds true.
   */
  public Boolean isV3EditingMode() {
    return fPositionAngleRange.isSpecified() ? !((Boolean) fPositionAngleRange.getValue()) : null;
  }

  /**
   * Stores the inverse of the argument, so true selects V3 editing.
   */
  public void setV3EditingMode(Boolean iV3Mode) {
    fPositionAngleRange.setValue(!iV3Mode);
  }

  /**
   * Fills the V3 min from the aperture min. It runs in aperture mode and also while the mode is
   * unset. When no aperture is available it leaves the V3 value as it is. An unset aperture min
   * clears the V3 min. When the converted angle already equals the V3 min it returns without
   * writing, so an unchanged value is not set again.
   */
  @CosiConstraint(priority = 0)
  private void updateV3Min() {
    // Aperture is converted to v3 only when PA_APER field is selected.
    if (isV3EditingMode() != null && isV3EditingMode()) {
      return;
    }
    ApertureOrientation lAperture = getObservationAperture();
    if (lAperture == null) {
      return;
    }
    Function<Angle, Angle> lAngleTransform = getAngleTransform(lAperture, true, false);
    if (fMinApertureOrient.isSpecified()) {
      Angle lTransformed = lAngleTransform.apply((Angle) fMinApertureOrient.get());
      if (lTransformed != null && lTransformed.valueEquals(getMinSpacecraftOrientAngle())) {
        return;
      }
      setMinSpacecraftOrient(lTransformed);
    } else {
      setMinSpacecraftOrient((Angle) null);
    }
  }

  /**
   * Same as updateV3Min for the max bound.
   */
  @CosiConstraint(priority = 0)
  private void updateV3Max() {
    // Aperture is converted to v3 only when PA_APER field is selected.
    if (isV3EditingMode() != null && isV3EditingMode()) {
      return;
    }
    ApertureOrientation lAperture = getObservationAperture();
    if (lAperture == null) {
      return;
    }
    Function<Angle, Angle> lAngleTransform = getAngleTransform(lAperture, true, false);
    if (fMaxApertureOrient.isSpecified()) {
      Angle lTransformed = lAngleTransform.apply((Angle) fMaxApertureOrient.get());
      if (lTransformed != null && lTransformed.valueEquals(getMaxSpacecraftOrientAngle())) {
        return;
      }
      setMaxSpacecraftOrient(lTransformed);
    } else {
      setMaxSpacecraftOrient((Angle) null);
    }
  }

  /**
   * Reverse of updateV3Min: it runs in V3 mode or while the mode is unset, and adds the aperture
   * offset to the V3 min. When the mode is unset, both directions can run.
   */
  @CosiConstraint(priority = 0)
  private void updateApertureMin() {
    // V3 is converted to aperture only when PA_V3 field is selected.
    if (isV3EditingMode() != null && !isV3EditingMode()) {
      return;
    }
    ApertureOrientation lAperture = getObservationAperture();
    if (lAperture == null) {
      return;
    }
    Function<Angle, Angle> lAngleTransform = getAngleTransform(lAperture, false, true);
    if (fMinSpacecraftOrient.isSpecified()) {
      Angle lTransformed = lAngleTransform.apply((Angle) fMinSpacecraftOrient.get());
      if (lTransformed != null && lTransformed.valueEquals(getMinApertureOrient())) {
        return;
      }
      setMinApertureOrient(lTransformed);
    } else {
      setMinApertureOrient((Angle) null);
    }
  }

  /**
   * Same as updateApertureMin for the max bound.
   */
  @CosiConstraint(priority = 0)
  private void updateApertureMax() {
    // V3 is converted to aperture only when PA_V3 field is selected.
    if (isV3EditingMode() != null && !isV3EditingMode()) {
      return;
    }
    ApertureOrientation lAperture = getObservationAperture();
    if (lAperture == null) {
      return;
    }
    Function<Angle, Angle> lAngleTransform = getAngleTransform(lAperture, false, true);
    if (fMaxSpacecraftOrient.isSpecified()) {
      Angle lTransformed = lAngleTransform.apply((Angle) fMaxSpacecraftOrient.get());
      if (lTransformed != null && lTransformed.valueEquals(getMaxApertureOrient())) {
        return;
      }
      setMaxApertureOrient(lTransformed);
    } else {
      setMaxApertureOrient((Angle) null);
    }
  }

  /**
   * Makes exactly one pair editable, the V3 pair in V3 mode and the aperture pair otherwise. While
   * the mode is unset, the editability set earlier stays as it is.
   */
  @CosiConstraint(priority = 0)
  protected void updateEditabilityWhenModeChanges() {
    Boolean lEditV3 = isV3EditingMode();
    if (lEditV3 != null) {
      fMinSpacecraftOrient.setEditable(lEditV3);
      fMaxSpacecraftOrient.setEditable(lEditV3);
      fMinApertureOrient.setEditable(!lEditV3);
      fMaxApertureOrient.setEditable(!lEditV3);
    }
  }

  /**
   * The final flag shows the error when the observation has a parallel requirement and removes it
   * otherwise. Each check of the observation and its requirements is guarded against null.
   */
  @CosiConstraint(priority = 20)
  private void noOrientsWithParallels() {
    boolean lRequired = getObservation() != null && getObservation().getRequirements() != null && getObservation().getRequirements().hasParallel();
    DiagnosticManager.ensureDiagnostic(this, "NoOrientFromWithParallel", "", Severity.ERROR, "PA requirements are not allowed on parallel observations. \n"
        + "You must remove this PA requirement or the Parallel requirement.", null, lRequired);
  }

  /**
   * Only applies to MSA catalog targets when this range is marked MSA selected. It measures the
   * gap between the observation's MSA assigned V3 PA and the V3 min. Beyond 30 degrees of ecliptic
   * latitude on either side, a gap of up to 3 degrees is tolerated. Closer to the ecliptic, any
   * nonzero gap warns and no extra text is added. For example, with an assigned angle of 100 and a
   * min of 102, the gap is 2: no warning at latitude 45, a warning at latitude 10.
   */
  @CosiConstraint(priority = 20)
  private void checkMosApaIsCompatibleWithScheduling() {
    boolean lRequired = false;
    String lWarningMessage = "";
    if (getObservation() != null && getObservation().getTarget() != null && (getObservation().getTarget() instanceof MsaCatalogTarget)) {
      MsaCatalogTarget lTarget = (MsaCatalogTarget) getObservation().getTarget();
      if ((Boolean) fMsaSelectedAngle.get()) {

        Angle lAssignedAngleDifference = Angle.degrees(getObservation().getMsaAssignedV3Pa().floatValue()).angularDifference((Angle) fMinSpacecraftOrient.get());
        boolean lLargeEclipticLat = lTarget.getEclipticLatitude().isGreaterThan(Angle.degrees(30.0)) || lTarget.getEclipticLatitude().isLessThan(Angle.degrees(-30.0));
        if (lLargeEclipticLat && lAssignedAngleDifference.isGreaterThan(Angle.degrees(3.0))) {
          lRequired = true;
          lWarningMessage = "of more than 3 degrees ";
        } else if (!lLargeEclipticLat && !lAssignedAngleDifference.isZero()) {
          lRequired = true;
        }
      }
    }
    DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MSA_SELECT_ANGEL_CHANGE_TTRB_WARNING, this, Severity.WARNING, lRequired, lWarningMessage);
  }

  @CosiConstraint(priority = 20)
  protected void checkRangeWhenMsaSelectedAngle() {
    // A selected angle must be a single angle: with min and max both at 100 the half span is 0 and
    // no error appears, while 100 to 104 raises it.
    boolean iIsNeeded = isMsaSelectedAngle() && (getOrientRangeHalfSpan() != 0.0);
    DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MSA_SELECTED_ANGLE_ZERO_RANGE, this, Severity.ERROR,
        iIsNeeded);
  }

  /**
   * Once the observation's V3 PA is selected or assigned for its MSA planning, the PA ranges that
   * do not contain it no longer constrain the scheduling: each of the observation's ranges warns
   * when none of them contains that angle.
   */
  @CosiConstraint(priority = 20)
  protected void ignoreOrientsWhenMsaSelectedOrient() {
    final JwstObservation lObservation = getObservation();
    final Angle lV3Pa = (lObservation == null) ? null : lObservation.getMsaSelectedOrAssignedV3Pa();
    // lObservation cannot be null here, because lV3Pa is null whenever it is. Every range of the
    // observation evaluates the same test, so all of them show or clear the warning together.
    final boolean lNeeded = (lV3Pa != null)
        && lObservation.getRequirements().getOrientRanges(false).stream().noneMatch(lRange -> lRange.containsV3(lV3Pa));
    DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.MSA_SELECTED_ANGLE_INVALIDATES_PA, this, Severity.WARNING, lNeeded, lV3Pa);
  }

  @CosiConstraint(priority = 20)
  protected void checkAperturePaOverlap() {
    // With either bound unset or no observation there is nothing to compare, and the diagnostic is
    // left untouched.
    if (getMinApertureOrient() == null || getMaxApertureOrient() == null || getObservation() == null) {
      return;
    }

    String lText = "\"" + toString() + "\" overlaps at least one other range.";
    // The explanation is HTML, with one list item for each overlapping range, built from its
    // toString text.
    String lExplanation = "<html>If multiple Aperture PAs are present, they may not overlap.<br><br>\"" + toString() + "\" overlaps with the following other Aperture PA Range(s):<br><ul>";

    JwstObservation lObservation = getObservation();
    JwstSpecialRequirements lReqs = lObservation.getRequirements();
    List<String> lOverlaps = getOverlappingRanges(lReqs);
    boolean lShowDiag = !lOverlaps.isEmpty();
    for (String lRange : lOverlaps) {
      lExplanation = lExplanation + "<li>" + lRange + "</li><br>";
    }
    lExplanation = lExplanation + "</ul></html>";

    // The diagnostic is raised when at least one other range overlaps and removed when none does.
    DiagnosticManager.ensureDiagnostic(this, "AperturePaOverlap", this, Diagnostic.ERROR, lText, lExplanation, lShowDiag);
  }

  /**
   * Compares this range with each other PA range of the observation using the inherited overlaps
   * test, and skips itself by identity. It returns the display text of every range that overlaps,
   * or an empty list when the observation has no PA ranges.
   */
  private List<String> getOverlappingRanges(JwstSpecialRequirements iReqs) {
    List<String> lListOfOverlappingOrients = new LinkedList<String>();
    if (iReqs.hasOrientRanges()) {
      List<JwstPaRangeRequirement> orientRanges = iReqs.getOrientRanges(false);
      int lSize = orientRanges.size();
      for (int i = 0; i < lSize; ++i) {
        JwstPaRangeRequirement lNext = (JwstPaRangeRequirement) orientRanges.get(i);
        if (lNext != this) {
          boolean lResult = overlaps(lNext);
          if (lResult) {
            lListOfOverlappingOrients.add(lNext.toString());
          }
        }
      }
    }
    return lListOfOverlappingOrients;
  }
}
