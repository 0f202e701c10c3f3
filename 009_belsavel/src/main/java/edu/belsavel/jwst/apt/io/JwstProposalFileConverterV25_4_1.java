/*
 * Upgrades a proposal DOM through three in-place edits registered in order ahead of a
 * VersionConverter given "41". First, each ProposalCategory's first element child is replaced by
 * that child's tag name as plain text. Next, observations found through their time-series
 * templates get the TimeSeriesObservation and NoParallel special requirements they lack. Finally,
 * observations whose Instrument is WFSC and that request WavefrontSensing get an ELEVATED
 * DmsPriority.
 */
package edu.belsavel.jwst.apt.io;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV25_4_1 implements DocumentConverter {

  private static final DocumentConverter PROPOSAL_CATEGORY_SIMPLIFICATION = (final Document iDocV25_4) -> {
    NodeList lPropCategoryNodes = iDocV25_4.getElementsByTagName("ProposalCategory");

    for (final Node lPropCategory : nodeListItems(lPropCategoryNodes)) {
      // Node type 1 is ELEMENT_NODE. Only the first element child is used, and the break stops the
      // loop.
      for (final Node lPropCategoryValue : nodeListItems(lPropCategory.getChildNodes())) {
        if (lPropCategoryValue.getNodeType() != 1) {
          continue;
        }
        lPropCategory.removeChild(lPropCategoryValue);
        String lText = lPropCategoryValue.getNodeName();
        if (!lText.isEmpty()) {
          // setTextContent also drops any remaining children. For example, a ProposalCategory
          // whose first element child is GO ends up holding just the text "GO".
          lPropCategory.setTextContent(lText);
        }
        break;
      }
    }

    return iDocV25_4;
  };

  private static final DocumentConverter WAVEFRONT_SR_FINE = (final Document iDocV25_4) -> {
    // Collect the observations whose instrument is WFSC
    NodeList lInstrumentNodes = iDocV25_4.getElementsByTagNameNS("*", "Instrument");
    ArrayList<Node> lCombinedObservationList = new ArrayList<>();

    for (int i = 0; i < lInstrumentNodes.getLength(); i++) {
      Node lInstrumentNode = lInstrumentNodes.item(i);
      if (lInstrumentNode.getTextContent().equals("WFSC")) {
        Node lObsNode = lInstrumentNode.getParentNode();
        lCombinedObservationList.add(lObsNode);
      }
    }
    for (Node lObsNode : lCombinedObservationList) {
      NodeList lObservationChildren = lObsNode.getChildNodes();
      for (int j = 0; j < lObservationChildren.getLength(); j++) {
        Node lObsChild = lObservationChildren.item(j);
        // getNodeName includes any prefix, so only an unprefixed SpecialRequirements is inspected.
        // An observation without one gets nothing added.
        if (lObsChild != null && lObsChild.getNodeName().equals("SpecialRequirements")) {
          NodeList lSRChildren = lObsChild.getChildNodes();
          boolean lHasWavefrontSR = false;
          boolean lHasDMSPrioritySR = false;
          for (int k = 0; k < lSRChildren.getLength(); k++) {
            Node lSRNode = lSRChildren.item(k);
            if (lSRNode.getNodeName().equals("WavefrontSensing")) {
              lHasWavefrontSR = true;
            } else if (lSRNode.getNodeName().equals("DmsPriority")) {
              lHasDMSPrioritySR = true;
            }
          }
          if (lHasWavefrontSR && !lHasDMSPrioritySR) {
            // The DmsPriority is appended only when WavefrontSensing is present and no DmsPriority
            // exists yet, so running the step again adds no duplicate.
            Node lDMSPriorityNode = lObsChild.appendChild(iDocV25_4.createElementNS("http://www.belsavel.edu/JWST/APT", "DmsPriority"));
            lDMSPriorityNode.setTextContent("ELEVATED");
          }
        }
      }
    }

    return iDocV25_4;
  };

  /**
   * Adds a TimeSeriesObservation requirement to NIRSpec BOTS, NIRCam Time Series and NIRCam Grism Time Series
   * observations that lack one. In that case a NoParallel requirement is also added if it is missing.
   */
  private static final DocumentConverter TIME_SERIES_REQUIREMENT = (final Document iDocV25_4) -> {

    ArrayList<Node> lCombinedObservationList = new ArrayList<>();

    String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecBrightObjectTimeSeries";
    NodeList lBotsNodes = iDocV25_4.getElementsByTagNameNS(lNamespace, "NirspecBrightObjectTimeSeries");
    for (Node lBotsTemplateNode : nodeListItems(lBotsNodes)) {
      // The observation is taken as the template's grandparent. Two templates with the same
      // grandparent add it twice, but the second pass then sees the TimeSeriesObservation already
      // present and adds nothing.
      lCombinedObservationList.add(lBotsTemplateNode.getParentNode().getParentNode());
    }

    lNamespace = "http://www.belsavel.edu/JWST/APT/Template/NircamTimeSeries";
    NodeList lNCTSNodes = iDocV25_4.getElementsByTagNameNS(lNamespace, "NircamTimeSeries");
    for (Node lNCTSTemplateNode : nodeListItems(lNCTSNodes)) {
      lCombinedObservationList.add(lNCTSTemplateNode.getParentNode().getParentNode());
    }

    lNamespace = "http://www.belsavel.edu/JWST/APT/Template/NircamGrismTimeSeries";
    NodeList lNCGTSNodes = iDocV25_4.getElementsByTagNameNS(lNamespace, "NircamGrismTimeSeries");
    for (Node lNCGTSTemplateNode : nodeListItems(lNCGTSNodes)) {
      lCombinedObservationList.add(lNCGTSTemplateNode.getParentNode().getParentNode());
    }

    for (Node lObsNode : lCombinedObservationList) {
      NodeList lObservationChildren = lObsNode.getChildNodes();
      for (int j = 0; j < lObservationChildren.getLength(); j++) {
        Node lObsChild = lObservationChildren.item(j);
        if (lObsChild != null && lObsChild.getNodeName().equals("SpecialRequirements")) {
          NodeList lSRChildren = lObsChild.getChildNodes();
          boolean lHasTimeSeries = false;
          boolean lHasNoParallel = false;
          for (int k = 0; k < lSRChildren.getLength(); k++) {
            Node lSRNode = lSRChildren.item(k);
            if (lSRNode.getNodeName().equals("TimeSeriesObservation")) {
              lHasTimeSeries = true;
            }
            if (lSRNode.getNodeName().equals("NoParallel")) {
              lHasNoParallel = true;
            }
          }
          // NoParallel is tied to the missing TimeSeriesObservation. An observation that already
          // has TimeSeriesObservation is left alone even without NoParallel, and when both are
          // added, NoParallel comes first.
          if (!lHasTimeSeries) {
            if (!lHasNoParallel) {
              lObsChild.appendChild(iDocV25_4.createElementNS("http://www.belsavel.edu/JWST/APT", "NoParallel"));
            }
            lObsChild.appendChild(iDocV25_4.createElementNS("http://www.belsavel.edu/JWST/APT", "TimeSeriesObservation"));
          }
        }
      }
    }
    return iDocV25_4;
  };

  /**
   * The master converter, which puts all of the other converters together in the proper order.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
      .addConverter(PROPOSAL_CATEGORY_SIMPLIFICATION)
      .addConverter(TIME_SERIES_REQUIREMENT)
      .addConverter(WAVEFRONT_SR_FINE)
      .addConverter(new VersionConverter("41"));

  @Override
  public Document convert(final Document iDoc) {
    // Delegates to the shared composite, so the three steps run together with the version step on
    // every call.
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
