package edu.belsavel.jwst.prd;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.compatibility.Project;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * Two-level map: the outer key is the number of outputs and the inner key is the subarray name.
 */
class NrcSubarrayLoader extends PrdSubarrayLoader<Map<Integer, Map<String, FrameTime>>> {

  // Constructor
  NrcSubarrayLoader(Element iXml, Project OSS) {
    super(iXml, OSS, List.of((Function<FrameTime, Object>) FrameTime::getNumOutputs,
                             (Function<FrameTime, Object>) FrameTime::getSubarrayName));
    Cosi.completeInitialization(this, NrcSubarrayLoader.class);
  }

  int getRows(String iSubarrayName) {
    return getDefaultOutputVariant(iSubarrayName)
      .getRows();
  }

  int getColumns(String iSubarrayName) {
    return getDefaultOutputVariant(iSubarrayName)
      .getColumns();
  }

  int getNumResetRows(String iSubarrayName) {
    return getDefaultOutputVariant(iSubarrayName)
      .getNumResetRows();
  }

  double getFrameReadTime(String iSubarrayName) {
    return getDefaultOutputVariant(iSubarrayName)
      .getFrameReadTime();
  }

  /**
   * Returns 0 when the subarray has no variant with this number of outputs. An output count that
   * is not an outer key throws NullPointerException.
   */
  double getNirCamFrameReadTime(String iNirCamSubarrayName, Integer iNumOutputs) {
    if (!subarrayMap().get(iNumOutputs)
      .containsKey(iNirCamSubarrayName)) {
      return 0;
    } else {
      return subarrayMap().get(iNumOutputs)
        .get(iNirCamSubarrayName)
        .getFrameReadTime();
    }
  }

  boolean isPointSource(String iSubarrayName) {
    return getDefaultOutputVariant(iSubarrayName).isPointSource();
  }

  boolean isExtendedSource(String iSubarrayName) {
    return getDefaultOutputVariant(iSubarrayName).isExtendedSource();
  }

  boolean isSubGrism(String iSubarrayName) {
    return getDefaultOutputVariant(iSubarrayName).isSubGrism();
  }

  boolean isAsicStripe(String iSubarrayName) {
    return getDefaultOutputVariant(iSubarrayName).isAsicStripe();
  }


  /**
   * The variant is chosen by getDefaultNumOutputs. A subarray absent from both the 4- and 1-output
   * maps yields null, so the callers above throw NullPointerException.
   */
  private FrameTime getDefaultOutputVariant(String iSubarrayName) {
    // Pick correct number of outputs for A side or both sides
    JwstPrdManager lPRD = JwstPrdManager.getInstance();
    int lDefaultOutputs = getDefaultNumOutputs(iSubarrayName);

    return subarrayMap().get(lDefaultOutputs)
                        .get(iSubarrayName);
  }

  /**
   * Requires iNumOutputs to be an outer key. getDefaultNumOutputs therefore needs both 4 and 1
   * present in the map.
   */
  private boolean outputVariantExists(String iSubarrayName, int iNumOutputs) {
    return subarrayMap().get(iNumOutputs)
        .containsKey(iSubarrayName);
  }

  /**
   * Returns the default number of outputs for a NIRCam subarray
   *
   * @param iSubarrayName Name of a NIRCam subarray
   * @return the PRD default if the subarray exists with both 4 and 1 outputs, otherwise 4 if a 4-output variant exists, else 1.
   * Throws exception for an unexpected subarray that exists with both 4 and 1 outputs.
   */
  public int getDefaultNumOutputs(String iSubarrayName) {

    // Only FULL and SUBGRISM64/128/256 may exist with both output counts. Their default comes from
    // the PRD manager, and any other subarray with both counts throws.
    if (outputVariantExists(iSubarrayName, 4) && outputVariantExists(iSubarrayName, 1)) {

      JwstPrdManager lPRD = JwstPrdManager.getInstance();
      int nOutputs;
      switch (iSubarrayName) {
      case "FULL":
        nOutputs = lPRD.getNirCamFullDefaultOutputs();
        break;
      case "SUBGRISM64":
        nOutputs = lPRD.getNirCamGrism64DefaultOutputs();
        break;
      case "SUBGRISM128":
        nOutputs = lPRD.getNirCamGrism128DefaultOutputs();
        break;
      case "SUBGRISM256":
        nOutputs = lPRD.getNirCamGrism256DefaultOutputs();
        break;
      default:
        throw new UnsupportedOperationException("Unexpected multiple output subarray");
      }
      return nOutputs;
    } else { // Subarray only has one possible number of outputs
      // A subarray missing from both maps also falls through to 1.
      return outputVariantExists(iSubarrayName, 4) ? 4 : 1;
    }
  }

  /**
   * Returns a Set retrieved from outermost keys in NRC Map
   *
   * @return A Set of output numbers supported by NIRCam instrument
   */
  public Set<Integer> getAllLegalNumOutputs() {
    // This is the key set of the outer map, so it contains only the output counts present in the
    // loaded data.
    return subarrayMap().keySet();
  }

  /**
   * An unknown output count or subarray throws NullPointerException, unlike
   * getNirCamFrameReadTime, which returns 0 for an unknown subarray.
   */
  int getNImagesMax(String iNirCamSubarrayName, Integer iNumOutputs) {
    return subarrayMap().get(iNumOutputs)
                        .get(iNirCamSubarrayName).getNImagesMax();
  }

  int getNRowsPktMax(String iNirCamSubarrayName, Integer iNumOutputs) {
    return subarrayMap().get(iNumOutputs)
                        .get(iNirCamSubarrayName).getNRowsPktMax();
  }


}
