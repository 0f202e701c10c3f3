/*
 * Computes a data volume for WFSC commissioning from NIRCam group and integration counts and a
 * modules string. The constructor records each missing argument in the inherited error flag and
 * message. calculateDataVolume then returns null when that flag is set; otherwise it multiplies a
 * pixel depth of 8, the detector count for the converted modules, 9 repeats, the group count and
 * the integration count.
 */
package edu.belsavel.pps.dvc;

/**
 *
 * Data Volume Calculator for WFSC Commissioning in Nircam
 *
 */
public final class WfscCommissioningDvc extends WfscBaseDvc implements DataVolumeCalculator {

  //  Number of NIRCam groups
  private final Integer nircamNumGroups;

  //  Number of NIRCam integrations
  private final Integer nircamNumIntegrations;

  //  Modules enum
  private final Modules modules;

  //  Modules String
  private final String modulesString;

  public WfscCommissioningDvc(
    Integer nircamNumberOfGroups,
    Integer nircamNumberOfIntegrations,
    String modules
  )
  {
    // Every null check runs before any field is set, so one message can name all missing
    // arguments; the fields are still assigned, so toString can print an invalid setup.
    if (nircamNumberOfGroups == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("nircamNumberOfGroups");
    }

    if (nircamNumberOfIntegrations == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("nircamNumberOfIntegrations");
    }

    if (modules == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("modules");
    }

    this.modules = convertModules(modules);
    modulesString = modules;
    nircamNumGroups = nircamNumberOfGroups;
    nircamNumIntegrations = nircamNumberOfIntegrations;
  }

  //  Data Volume Calculator for WFSC Commissioning
  @Override
  public Double calculateDataVolume() {
    // This guard also keeps the intValue calls below from running on a null count.
    if (error) {
      return null;
    }

    double result = 0;
    double pixelDepth = 8;

    //  Nircam repeats
    int NIRCamRepeats = 9;
    int NIRCamDetectorsScience = 0;

    //  Nircam detectors used by the selected modules
    NIRCamDetectorsScience = getNumDetectors(modules);

    // For example, with 4 detectors, 2 groups and 3 integrations: 8 * 4 * 9 * 2 * 3 = 1728 before
    // rounding.
    result = pixelDepth * NIRCamDetectorsScience * NIRCamRepeats * nircamNumGroups.intValue() * nircamNumIntegrations.intValue();

    return roundValue(result);
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder("WfscCommissioningDvc:\n");

    sb.append(" nircamNumberOfGroups: " + nircamNumGroups + "\n");
    sb.append(" nircamNumberOfIntegrations: " + nircamNumIntegrations + "\n");
    sb.append(" module: " + modulesString + "\n");

    return sb.toString();
  }

}
