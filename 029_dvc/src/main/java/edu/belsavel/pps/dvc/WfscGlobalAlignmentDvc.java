/*
 * Computes a data volume for a WFSC global alignment run by summing an FGS part and a NIRCam part.
 * The constructor flags every null argument in the inherited error state, still stores all values,
 * and converts the gaType string to its enum. calculateDataVolume returns null if any argument was
 * null. Otherwise the alignment type picks how many times each instrument's frames repeat. Each
 * part multiplies its repeats by a pixel depth of 8 and by its own group and integration counts,
 * and the NIRCam part is also multiplied by five detectors.
 */
package edu.belsavel.pps.dvc;

/*
 *  Data Volume Calculator for WFSC Global Alignment
 */
public final class WfscGlobalAlignmentDvc extends WfscBaseDvc implements DataVolumeCalculator {

  // Number of FGS groups
  private final Integer fgsNumGroups;

  // Number of FGS integrations
  private final Integer fgsNumIntegrations;

  // GaType enum
  private final GaType gaType;

  // Number of NIRCam groups
  private final Integer nircamNumGroups;

  // Number of NIRCam integrations
  private final Integer nircamNumIntegrations;

  // GaType (string)
  private final String gaTypeString;

  public WfscGlobalAlignmentDvc(
    Integer fgsNumberOfGroups,
    Integer fgsNumberOfIntegrations,
    Integer nircamNumberOfGroups,
    Integer nircamNumberOfIntegrations,
    String gaType
  )
  {
    // The checks only accumulate messages and never stop construction, so a caller sees every
    // missing argument at once.
    if (fgsNumberOfGroups == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("fgsNumberOfGroups");
    }

    if (fgsNumberOfIntegrations == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("fgsNumberOfIntegrations");
    }

    if (gaType == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("gaType");
    }

    if (nircamNumberOfGroups == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("nircamNumberOfGroups");
    }

    if (nircamNumberOfIntegrations == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("nircamNumberOfIntegrations");
    }

    fgsNumGroups = fgsNumberOfGroups;
    fgsNumIntegrations = fgsNumberOfIntegrations;
    nircamNumGroups = nircamNumberOfGroups;
    nircamNumIntegrations = nircamNumberOfIntegrations;
    this.gaType = convertGaType(gaType);
    gaTypeString = gaType;
  }

  //  Data Volume Calculator for WFSC Global Alignment Script
  @Override
  public Double calculateDataVolume() {
    if (error) {
      return null;
    }

    double fgsResult = 0;
    double nircamResult = 0;
    double pixelDepth = 8;
    int fgsRepeats = 0;
    int nircamRepeats = 0;
    int nircamDetectors = 5;

    //  NIRCam and FGS repeats per alignment type
    switch (gaType) {
      // ADJUST1 and CORRECT_ADJUST share the largest repeat counts, and ADJUST2 and CORRECT share
      // theirs.
      case ADJUST1:
        nircamRepeats = 5;
        fgsRepeats = 2;
        break;
      case ADJUST2:
        nircamRepeats = 3;
        fgsRepeats = 1;
        break;
      case BSCORRECT:
        nircamRepeats = 2;
        fgsRepeats = 1;
        break;
      case CORRECT:
        nircamRepeats = 3;
        fgsRepeats = 1;
        break;
      case CORRECT_ADJUST:
        nircamRepeats = 5;
        fgsRepeats = 2;
        break;
      // Any other alignment type leaves both repeat counts at zero, so the result is zero rather
      // than null.
      default:
        break;
    }

    //  FGS and NIRCam calculation
    fgsResult = fgsRepeats * pixelDepth * fgsNumGroups.intValue() * fgsNumIntegrations.intValue();
    // For example, CORRECT with 2 NIRCam groups, 1 NIRCam integration, 3 FGS groups and 4 FGS
    // integrations gives NIRCam 3 * 8 * 5 * 2 * 1 = 240 and FGS 1 * 8 * 3 * 4 = 96, a total of 336
    // before rounding.
    nircamResult = nircamRepeats * pixelDepth * nircamDetectors * nircamNumGroups.intValue() * nircamNumIntegrations.intValue();

    return roundValue(nircamResult + fgsResult);
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("WfscGlobalAlignmentDvc:\n");

    sb.append(" fgsNumberOfGroups: " + fgsNumGroups + "\n");
    sb.append(" fgsNumberOfIntegrations: " + fgsNumIntegrations + "\n");
    sb.append(" nircamNumberOfGroups: " + nircamNumGroups + "\n");
    sb.append(" nircamNumberOfIntegrations: " + nircamNumIntegrations + "\n");
    sb.append(" gaType: " + gaTypeString + "\n");

    sb.append("\n");

    return sb.toString();
  }

}
