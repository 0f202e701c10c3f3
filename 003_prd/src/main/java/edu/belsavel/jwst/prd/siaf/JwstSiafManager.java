package edu.belsavel.jwst.prd.siaf;

import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The SIAF, the FOV apertures and the drawn-aperture map are static. They are loaded once per JVM
 * from the first manager's PRD and shared by every instance.
 */
public class JwstSiafManager implements SiafManager
{
  private static SiafEntries sCurrentSiaf = null;
  private static SiafEntries sFovApertures = null;
  private static final Map<SiafEntry, List<SiafEntry>> sDrawnApertureMap = new HashMap<>();

  // One nested array of FOV aperture names for each instrument.
  private static final String[] MIRI_FOV_APERTURES = {"MIRIM_ILLUM", "MIRIM_CORONLYOT", "MIRIM_CORON1550", "MIRIM_CORON1140", "MIRIM_CORON1065",
                                                      "MIRIM_SLIT", "MIRIM_SLITLESSUPPER", "MIRIM_SLITLESSLOWER",
                                                      "MIRIFU_CHANNEL1A", "MIRIFU_CHANNEL4A"};
  private static final String[] NRC_FOV_APERTURES = {"NRCA1_FULL", "NRCA1_FP6_SUB8", "NRCA1_FP6_SUB64",  "NRCA2_FULL", "NRCA3_FULL", "NRCA4_FULL", "NRCA5_FULL",
                                                     "NRCB1_FULL", "NRCB2_FULL", "NRCB3_FULL",  "NRCB4_FULL", "NRCB5_FULL"};
  private static final String[] NRS_FOV_APERTURES = {"NRS_VIGNETTED_MSA1", "NRS_VIGNETTED_MSA2", "NRS_VIGNETTED_MSA3",  "NRS_VIGNETTED_MSA4", "NRS_FULL_IFU",
                                                     "NRS_S200A1_SLIT", "NRS_S200A2_SLIT", "NRS_S200B1_SLIT", "NRS_S400A1_SLIT", "NRS_S1600A1_SLIT"};
  private static final String[] NIS_FOV_APERTURES = {"NIS_CEN"};
  private static final String[] FGS_FOV_APERTURES = {"FGS1_FULL", "FGS2_FULL"};

  // Nested array (i.e., list) of FOV aperture names, for all instruments.
  private static final String[][] JWST_FOV_APERTURES = {MIRI_FOV_APERTURES, NRC_FOV_APERTURES, NRS_FOV_APERTURES,
                                                        NIS_FOV_APERTURES, FGS_FOV_APERTURES};

  private final JwstPrdManager<?> fPrdManager;

  //--Constructors
  public JwstSiafManager(JwstPrdManager<?> iPrdManager)
  {
    this.fPrdManager = iPrdManager;
  }

  //--Methods
  /**
   * Assembles the SiafEntries object holding the apertures that make up the field of view
   * of all instruments.
   */
  private void initializeFovApertures()
  {
    // This must run before the names are added, because addNamedApertureToFov reads sCurrentSiaf.
    getSiaf();
    sFovApertures = new SiafEntries();
    // Names absent from the SIAF are skipped with a warning, so the FOV set can hold fewer
    // apertures than listed.
    Arrays.stream(JwstSiafManager.JWST_FOV_APERTURES).forEach(fov -> Arrays.stream(fov).forEach(JwstSiafManager::addNamedApertureToFov));
  }

  /**
   * Intentionally empty: no drawn apertures are currently defined, so {@link #getDrawnApertures}
   * finds none.
   * @see #defineApertureDrawables
   */
  @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
  private void initializeDrawnApertureMap()
  {
  }

  /**
   * Returns the entirety of the JWST SIAF.
   * @return <code>SiafEntries</code> object containing all instruments' SIAF entries.
   */
  @Override
  public SiafEntries getSiaf()
  {
    // Only the first call fetches entries. Later managers reuse them without touching their own
    // PRD manager.
    if(sCurrentSiaf == null)
    {
      sCurrentSiaf = fPrdManager.getSiafEntries();
      for(SiafEntry se : sCurrentSiaf)
      {
        // Each entry keeps a reference to the manager that first loaded it, not to later
        // instances.
        se.siafManager = this;
      }

      // This runs after sCurrentSiaf is set, because defining drawables looks names up in it.
      initializeDrawnApertureMap();
    }

    return sCurrentSiaf;
  }

  @Override
  public List<String> getSiafNames(boolean iIncludeTransform)
  {
    Stream<SiafEntry> lSiafs = getSiaf().stream();
    if (!iIncludeTransform) {
      // TRANSFORM apertures are included only when requested.
      lSiafs = lSiafs.filter(lSiaf -> !lSiaf.AperType.equals(SiafEntry.SiafType.TRANSFORM));
    }
    return lSiafs.map(SiafEntry::getApertureName).collect(Collectors.toList());
  }

  @Override
  public List<String> getSiafNamesByInstrumentName(String iInstrumentName, boolean iIncludeTransform)
  {
    Stream<SiafEntry> lSiafs = getSiaf().stream();
    if (!iIncludeTransform) {
      lSiafs = lSiafs.filter(lSiaf -> !lSiaf.AperType.equals(SiafEntry.SiafType.TRANSFORM));
    }
    // The instrument name must match exactly, including case, unlike getNamedAperture.
    return lSiafs.filter(lSiaf -> lSiaf.InstrName.equals(iInstrumentName)).map(SiafEntry::getApertureName).collect(Collectors.toList());
  }

  /**
   * Returns a SIAF entry for the specified named aperture ID.
   *
   * @param iApertureName Aperture's string identifier, e.g. "NRS_S1600A1_SLIT".
   * @return  SIAF entry object for named aperture, or null if the ID was not found.
   */
  @Override
  public SiafEntry getNamedAperture(String iApertureName)
  {
    if (iApertureName == null || iApertureName.isEmpty()) return null;
    // Matching ignores case. If names differ only by case, any one of them may be returned.
    return getSiaf().stream().filter(lEntry -> lEntry.getApertureName().equalsIgnoreCase(iApertureName)).findAny().orElse(null);
  }

  /**
   * Returns the SIAF entries required for assembling the effective field of view for the
   * entire FOV of the currently configured instrument set.
   * @return <code>SiafEntries</code> object containing SIAF entries for all main FOV apertures.
   */
  @Override
  public SiafEntries getFovApertures()
  {
    // Built once. A later change to the SIAF does not rebuild the FOV set.
    if(sFovApertures == null) {
      initializeFovApertures();
    }
    return sFovApertures;
  }

  /**
   * Returns the list of secondary apertures (if any) that should be visually emphasized
   * when the given main aperture is currently drawn.
   *
   * @param iPrimaryAperture  The current main drawn aperture.
   * @return  A <code>List</code> of <code>SiafEntry</code> objects for apertures that are of particular
   * interest in the context of the given drawn aperture. May be null if none are found.
   */
  @Override
  public List<SiafEntry> getDrawnApertures(SiafEntry iPrimaryAperture)
  {
    // Returns null, not an empty list, for apertures without an entry. Lookup relies on SiafEntry
    // equality.
    return sDrawnApertureMap.get(iPrimaryAperture);
  }


  /**
   * Utility method used to flesh out the general field of view for all instruments. The SIAF is
   * searched for the specified aperture name, and if found, it is added into the container for instances
   * of {@link SiafEntry} designated to render the basic mission field of view.
   *
   * @param iApName  The SIAF aperture name.
   */
  private static void addNamedApertureToFov(String iApName)
  {
    // Assumes sCurrentSiaf and sFovApertures are already set, which initializeFovApertures
    // ensures.
    SiafEntry se = sCurrentSiaf.getByName(iApName);
    if (se != null) {
      sFovApertures.add(se);
    } else {
      System.err.println("Warning: In addNamedApertureToFov(), aperture name not found: " + iApName);
    }
  }

  /**
   * Utility method used to help form the data structure used by {@link #getDrawnApertures}, mapping
   * a primary aperture to the apertures drawn along with it.
   *
   * @param iPrimaryApertureName  The primary aperture name.
   * @param iDrawnApertureNames   The names of the apertures drawn with the primary aperture.
   */
  private static void defineApertureDrawables(String iPrimaryApertureName, String[] iDrawnApertureNames)
  {
    // Assumes sCurrentSiaf is set. Call this only from initializeDrawnApertureMap.
    SiafEntry lPrimaryAperture = sCurrentSiaf.getByName(iPrimaryApertureName);
    if (lPrimaryAperture != null)
    {
      List<SiafEntry> lDrawnApertures = new ArrayList<>(iDrawnApertureNames.length);
      for (String lDrawnName : iDrawnApertureNames)
      {
        SiafEntry lDrawn = sCurrentSiaf.getByName(lDrawnName);
        if (lDrawn != null) {
          lDrawnApertures.add(lDrawn);
        } else {
          System.err.println("Warning: In defineApertureDrawables(), drawn aperture name not found: " + lDrawnName);
        }
      }
      // Replaces any earlier list for the same primary. The list may be empty if none of the drawn
      // names were found.
      sDrawnApertureMap.put(lPrimaryAperture, lDrawnApertures);
    } else {
      System.err.println("Warning: In defineApertureDrawables(), primary aperture name not found: " + iPrimaryApertureName);
    }
  }
}
