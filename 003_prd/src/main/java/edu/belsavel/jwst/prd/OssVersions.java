/*
 * Builds a lookup of OSS version records from the "version" elements under a PRD XML element,
 * keyed by each record's oss_version text. The constructor fills the map once. Later callers look
 * versions up by string, fetch the default, or classify a version string as current, deprecated or
 * unknown. Each nested record reads its five fields from child tags when it is constructed.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OssVersions {

  HashMap<String, OssVersion> fOssVersions = new HashMap<String, OssVersion>();

  OssVersion fDefaultVersion;

  public OssVersions(Element aElement) {
    loadOssVersions(aElement);
  }

  public OssVersion getOssVersion(int aVersion) {
    OssVersion ossVersion = fOssVersions.get(aVersion);
    if (ossVersion != null) {
      return ossVersion;
    }
    MessageLogger.getInstance().writeError("OSS Version", aVersion + " does not exist in the PRD.'");
    return null;
  }

  private void loadOssVersions(Element aElement) {
    // getElementsByTagName matches descendants at any depth, in document order.
    NodeList versionElements = aElement.getElementsByTagName("version");
    for (int i = 0; i < versionElements.getLength(); i++) {
      Element versionElement = (Element) versionElements.item(i);
      OssVersion oss = new OssVersion(versionElement);
      // A repeated oss_version value replaces the earlier entry, so the last one read is kept.
      fOssVersions.put(oss.fOssVersion, oss);
      // If several versions are flagged apt_default, the last in document order wins; if none is,
      // the default stays null.
      fDefaultVersion = (oss.getDefault() ? oss : fDefaultVersion);
    }
  }

  public OssVersion getDefaultOssVersion() {
    return fDefaultVersion;
  }

  public OssVersion getVersion(String aOssVersion) {
    return fOssVersions.get(aOssVersion);
  }

  /**
   * Determines whether or not the supplied OSS version is valid
   * @param aOssVersion the OSS version to check
   * @return 1 if version is found and not deprecated, 0 is found and deprecated, -1 if version isn't found
   */
  public int verifyVersion(String aOssVersion) {
    OssVersion ossVersion = getVersion(aOssVersion);

    if (ossVersion == null) {
      return -1;
    } else {
      return  ossVersion.getDeprecated() ? 0 : 1;
    }
  }

  public static class OssVersion extends XmlReadSupport {

    private final String fOssVersion;
    private final String fStartTime;
    private final String fEarliestCompatibleVersion;
    private final Boolean fDefault;
    private final Boolean fDeprecated;

    private OssVersion(Element aVersionElement) {
      fOssVersion = getTextValue(aVersionElement, "oss_version");
      fStartTime = getTextValue(aVersionElement, "start_time");
      fEarliestCompatibleVersion = getTextValue(aVersionElement, "earliest_pps_compatible_version");
      fDefault = getBooleanValue(aVersionElement, "apt_default");
      fDeprecated = getBooleanValue(aVersionElement,"deprecated");
    }

    public String getVersion(){
      return fOssVersion;
    }

    public String getStartTime(){
      return fStartTime;
    }

    public String getEarliestCompatibleVersion(){
      return fEarliestCompatibleVersion;
    }

    public Boolean getDefault(){
      return fDefault;
    }

    public Boolean getDeprecated(){
      return fDeprecated;
    }

    private Boolean getBooleanValue(Element aElement, String aTag) {

      try {
        // Boolean.valueOf yields true only for "true" in any letter case, so any other text, or
        // null, gives false.
        return Boolean.valueOf(getTextValue(aElement, aTag));
      } catch (IllegalStateException e) {
        return false;
      }
    }

  }
}
