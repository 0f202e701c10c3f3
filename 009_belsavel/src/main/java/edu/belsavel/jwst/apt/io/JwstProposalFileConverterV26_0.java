/*
 * Applies a chain of edits to a proposal DOM for MIRI templates and realtime commanding. Three
 * steps find ReadoutPattern elements reading FASTGRPAVG and divide a sibling group count by four.
 * Each picks its tags from the template type and, for darks and MRS, from a Detector or
 * SimultaneousImaging value. The external-flat step renames LampOff parameters to Shadow names
 * and, when the lamp reads OFF THEN ON, swaps primary and shadow values. Aperture then becomes
 * ApertureOverride for realtime commanding, and a version converter runs last.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV26_0 implements DocumentConverter {

  private static final String APERTURE = "Aperture";
  private static final String APERTURE_OVERRIDE = "ApertureOverride";

  private static final DocumentConverter MIRI_IMAGER_FASTGRPAVG_GROUPS = (iDocV25_4_3) -> {
    // Imaging, LRS and coronagraph templates keep Groups beside the ReadoutPattern, so the pattern
    // elements are fetched straight from each namespace.
    updateMiriGroups(JwstProposalFileConverter.nodeListItems(iDocV25_4_3.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriImaging", "ReadoutPattern")), "Groups");
    updateMiriGroups(JwstProposalFileConverter.nodeListItems(iDocV25_4_3.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriLRS", "ReadoutPattern")), "Groups");
    updateMiriGroups(JwstProposalFileConverter.nodeListItems(iDocV25_4_3.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriCoron", "ReadoutPattern")), "Groups");

    return iDocV25_4_3;
  };

  private static final DocumentConverter MIRI_DARK_FASTGRPAVG_GROUPS = (iDocV25_4_3) -> {
    NodeList lDarkObservations = iDocV25_4_3.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriDark", "MiriDark");
    for (Node lObservation : JwstProposalFileConverter.nodeListItems(lDarkObservations)) {
      NodeList lChildren = lObservation.getChildNodes();
      // Only the first Detector and the first Filters child are read. An observation lacking
      // either is skipped unchanged.
      List<Node> lDetectorNodes = getNodesByName(JwstProposalFileConverter.nodeListItems(lChildren), "Detector");
      if (lDetectorNodes.isEmpty()) {
        continue;
      }
      String lDetector = lDetectorNodes.get(0).getTextContent();

      List<Node> lFilters = getNodesByName(JwstProposalFileConverter.nodeListItems(lChildren), "Filters");
      if (lFilters.isEmpty()) {
        continue;
      }
      // Exposure parameters sit two levels under Filters, so the children of each Filters child
      // are flattened into one list.
      List<Node> lExpParams = JwstProposalFileConverter.nodeListItems(lFilters.get(0).getChildNodes())
          .stream()
          .flatMap(n -> JwstProposalFileConverter.nodeListItems(n.getChildNodes()).stream())
          .collect(Collectors.toList());

      // The detector value decides which pattern drives which groups tag. Any value other than
      // IMAGER, MRS or ALL changes nothing.
      switch (lDetector) {
        case "IMAGER":
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPattern"), "Groups");
          break;
        case "MRS":
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPattern"), "GroupsLong");
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPattern"), "GroupsShort");
          break;
        case "ALL":
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPattern"), "Groups");
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPatternLong"), "GroupsLong");
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPatternShort"), "GroupsShort");
          break;
        default:
          break;
      }
    }

    return iDocV25_4_3;
  };

  private static final DocumentConverter MIRI_MRS_FASTGRPAVG_GROUPS = (iDocV25_4_3) -> {
    NodeList lDarkObservations = iDocV25_4_3.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRS", "MiriMRS");
    for (Node lObservation : JwstProposalFileConverter.nodeListItems(lDarkObservations)) {
      NodeList lChildren = lObservation.getChildNodes();
      // This has the same shape as the dark step, but SimultaneousImaging (YES or NO) selects the
      // tags and the parameters come from the first ExposureList.
      List<Node> lDetectorNodes = getNodesByName(JwstProposalFileConverter.nodeListItems(lChildren), "SimultaneousImaging");
      if (lDetectorNodes.isEmpty()) {
        continue;
      }
      String lDetector = lDetectorNodes.get(0).getTextContent();

      List<Node> lFilters = getNodesByName(JwstProposalFileConverter.nodeListItems(lChildren), "ExposureList");
      if (lFilters.isEmpty()) {
        continue;
      }
      List<Node> lExpParams = JwstProposalFileConverter.nodeListItems(lFilters.get(0).getChildNodes())
          .stream()
          .flatMap(n -> JwstProposalFileConverter.nodeListItems(n.getChildNodes()).stream())
          .collect(Collectors.toList());

      switch (lDetector) {
        case "NO":
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPatternLong"), "GroupsLong");
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPatternLong"), "GroupsShort");
          break;
        case "YES":
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPattern"), "Groups");
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPatternLong"), "GroupsLong");
          updateMiriGroups(getNodesByName(lExpParams, "ReadoutPatternShort"), "GroupsShort");
          break;
        default:
          break;
      }
    }

    return iDocV25_4_3;
  };

  // Rename the LampOff parameters to Shadow, then swap Groups and GroupsShadow, etc., if the lamp is "OFF THEN ON"
  private static final DocumentConverter MIRI_EXTFLAT_SHADOW = (iDocV25_4_3) -> {
    String lNameSpace = "http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat";

    // Renaming runs first so the swap below can find the Shadow names. Each rename is limited to
    // the external-flat namespace.
    JwstProposalFileConverter.renameNodes(iDocV25_4_3, "GroupsLampOff", "GroupsShadow", lNameSpace);
    JwstProposalFileConverter.renameNodes(iDocV25_4_3, "GroupsLongLampOff", "GroupsLongShadow", lNameSpace);
    JwstProposalFileConverter.renameNodes(iDocV25_4_3, "GroupsShortLampOff", "GroupsShortShadow", lNameSpace);
    JwstProposalFileConverter.renameNodes(iDocV25_4_3, "IntegrationsLampOff", "IntegrationsShadow", lNameSpace);
    JwstProposalFileConverter.renameNodes(iDocV25_4_3, "IntegrationsLongLampOff", "IntegrationsLongShadow", lNameSpace);
    JwstProposalFileConverter.renameNodes(iDocV25_4_3, "IntegrationsShortLampOff", "IntegrationsShortShadow", lNameSpace);
    JwstProposalFileConverter.renameNodes(iDocV25_4_3, "EtcIdLampOff", "EtcIdShadow", lNameSpace);
    JwstProposalFileConverter.renameNodes(iDocV25_4_3, "EtcIdLongLampOff", "EtcIdLongShadow", lNameSpace);
    JwstProposalFileConverter.renameNodes(iDocV25_4_3, "EtcIdShortLampOff", "EtcIdShortShadow", lNameSpace);

    NodeList lFlatObservations = iDocV25_4_3.getElementsByTagNameNS(lNameSpace, "MiriExternalFlat");
    for (Node lObservation : JwstProposalFileConverter.nodeListItems(lFlatObservations)) {
      NodeList lChildren = lObservation.getChildNodes();
      List<Node> lLampNodes = getNodesByName(JwstProposalFileConverter.nodeListItems(lChildren), "Lamp");
      // Values are swapped only in observations whose first Lamp reads exactly OFF THEN ON. The
      // renames above apply to every observation.
      if (lLampNodes.isEmpty() || !lLampNodes.get(0).getTextContent().equals("OFF THEN ON")) {
        continue;
      }
      List<Node> lFilters = getNodesByName(JwstProposalFileConverter.nodeListItems(lChildren), "ExposureList");
      if (lFilters.isEmpty()) {
        continue;
      }
      List<Node> lExpParams = JwstProposalFileConverter.nodeListItems(lFilters.get(0).getChildNodes())
          .stream()
          .flatMap(n -> JwstProposalFileConverter.nodeListItems(n.getChildNodes()).stream())
          .collect(Collectors.toList());

      // String.matches needs the whole local name to match. The first pattern takes Groups,
      // GroupsShort, IntegrationsLong and the like but not GroupsShadow, while the second takes
      // any name ending in Shadow.
      List<Node> lPrimaryParams = getNodesByNameRegExp(lExpParams, "(Groups|Integrations|EtcId)(Short|Long)?");
      List<Node> lShadowParams = getNodesByNameRegExp(lExpParams, ".*Shadow");

      // Pairs are matched by position in document order, so the first primary swaps with the first
      // shadow. For example, Groups=10 and GroupsShadow=5 become 5 and 10.
      Iterator<Node> lShadowIterator = lShadowParams.iterator();
      for (Node lPrimary : lPrimaryParams) {
        Node lShadow = lShadowIterator.next();
        String lShadowVal = lShadow.getTextContent();
        String lPrimaryVal = lPrimary.getTextContent();
        lShadow.setTextContent(lPrimaryVal);
        lPrimary.setTextContent(lShadowVal);
      }
    }

    return iDocV25_4_3;
  };

  private static final DocumentConverter SC_REALTIME_COMMANDING = (iDocV25_4_2) -> {
    String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding";
    // Only Aperture elements in the realtime commanding namespace are renamed.
    JwstProposalFileConverter.renameNodes(iDocV25_4_2, APERTURE, APERTURE_OVERRIDE, lNamespace);
    return iDocV25_4_2;
  };

  /**
   * The order is group conversions, then the external-flat shadow edits, then the realtime rename,
   * then the version converter.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(MIRI_IMAGER_FASTGRPAVG_GROUPS)
      .addConverter(MIRI_DARK_FASTGRPAVG_GROUPS)
      .addConverter(MIRI_MRS_FASTGRPAVG_GROUPS)
      .addConverter(MIRI_EXTFLAT_SHADOW)
      .addConverter(SC_REALTIME_COMMANDING)
      .addConverter(new JwstProposalFileConverter.VersionConverter("43"));

  // For FASTGRPAVG readouts, divide the groups by four; values that are not multiples of four are cleared
  private static void updateMiriGroups(List<Node> iReadoutPatternNodes, String iGroupsTag) {
    // Group elements are looked up among the pattern's siblings, so only the count in the same
    // parent changes. Patterns other than FASTGRPAVG leave their siblings alone.
    for (Node lPattern : iReadoutPatternNodes) {
      if (lPattern.getTextContent().equals("FASTGRPAVG")) {
        for (Node lExpParam : JwstProposalFileConverter.nodeListItems(lPattern.getParentNode().getChildNodes())) {
          if (lExpParam.getNodeType() == Node.ELEMENT_NODE && lExpParam.getLocalName().equals(iGroupsTag)) {
            // Empty text is left as is. Otherwise 12 becomes 3 and 10 becomes empty, and text that
            // is not an integer makes parseInt throw NumberFormatException.
            if (!lExpParam.getTextContent().isEmpty()) {
              Integer lNumGroups = Integer.parseInt(lExpParam.getTextContent());
              lExpParam.setTextContent((lNumGroups % 4 == 0) ? Integer.toString(lNumGroups / 4) : "");
            }
          }
        }
      }
    }
  }

  /**
   * Keeps, in input order, the element nodes whose local name equals the given name exactly.
   */
  private static final List<Node> getNodesByName(List<Node> iNodes, String iName) {
    return iNodes.stream()
        .filter(n -> n.getNodeType() == Node.ELEMENT_NODE && n.getLocalName().equals(iName))
        .collect(Collectors.toList());
  }

  private static final List<Node> getNodesByNameRegExp(List<Node> iNodes, String iRegExp) {
    return iNodes.stream()
        .filter(n -> n.getNodeType() == Node.ELEMENT_NODE && n.getLocalName().matches(iRegExp))
        .collect(Collectors.toList());

  }

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
