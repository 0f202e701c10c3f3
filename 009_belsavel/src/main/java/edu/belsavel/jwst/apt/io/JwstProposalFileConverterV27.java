/*
 * Converts a proposal Document to output version 27 through a fixed chain of three passes and then
 * a JwstProposalFileConverter.VersionConverter built with OUTPUT_VERSION. The passes rename five
 * linking-requirement elements in the APT namespace, then fold the SequenceVisits and
 * NonInterruptible special requirements into attributes on GroupVisitsWithin, moving its text into
 * an Interval child. The last pass replaces the Mode inside each GroupWithinLink with
 * Sequence="true" when the mode is SEQUENCE. That pass matches the new name GroupWithinLink, so it
 * depends on the rename pass running first.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV27 implements DocumentConverter {
  /**
   * OUTPUT_VERSION feeds both getOutputVersion and the final VersionConverter in the chain.
   */
  public static final int OUTPUT_VERSION = 27;

  private static final String TRUE = "true";
  private static final String OBSERVATION_NODE = "Observation";
  private static final String SPECIAL_REQUIREMENTS_NODE = "SpecialRequirements";
  private static final String LINKING_REQUIREMENTS_NODE = "LinkingRequirements";
  private static final String MODE = "Mode";
  private static final String SEQUENCE_MODE_SELECTION  ="SEQUENCE";
  private static final String GROUP_VISITS_SR_NAME = "GroupVisitsWithin";
  private static final String NON_INTERRUPTIBLE_SR_NAME = "NonInterruptible";
  private static final String SEQ_VISITS_SR_NAME = "SequenceVisits";
  private static final String ON_HOLD_LINK_NODE_OLD = "OnHoldFor";
  private static final String ON_HOLD_LINK_NODE ="OnHoldForLink";
  private static final String GROUP_WITHIN_LINK_NODE_OLD = "GroupWithin";
  private static final String GROUP_WITHIN_LINK_NODE = "GroupWithinLink";
  private static final String AFTER_OBS_LINK_NODE_OLD = "AfterObservation";
  private static final String AFTER_OBS_LINK_NODE = "AfterObservationLink";
  private static final String ORIENT_FROM_LINK_NODE_OLD = "OrientFrom";
  private static final String ORIENT_FROM_LINK_NODE = "OrientFromLink";
  private static final String SAME_ORIENT_LINK_NODE_OLD = "SameOrient";
  private static final String SAME_ORIENT_LINK_NODE = "SameOrientLink";
  private static final String SEQUENCE_ATTRIBUTE = "Sequence";
  private static final String INTERVAL_ELEMENT = "Interval";
  private static final String NONINT_ATTRIBUTE = "NonInterruptible";

  public int getOutputVersion() {
    return OUTPUT_VERSION;
  }

  /**
   * Each renameNodes call passes the old element name, its new name and the APT namespace.
   */
  private static DocumentConverter RENAMES_V24 = new DocumentConverter() {

    @Override
    public Document convert(Document iDoc) {
      String ns = "http://www.belsavel.edu/JWST/APT";

      JwstProposalFileConverter.renameNodes(iDoc, ON_HOLD_LINK_NODE_OLD, ON_HOLD_LINK_NODE, ns);
      JwstProposalFileConverter.renameNodes(iDoc, GROUP_WITHIN_LINK_NODE_OLD, GROUP_WITHIN_LINK_NODE, ns);
      JwstProposalFileConverter.renameNodes(iDoc, AFTER_OBS_LINK_NODE_OLD, AFTER_OBS_LINK_NODE, ns);
      JwstProposalFileConverter.renameNodes(iDoc, ORIENT_FROM_LINK_NODE_OLD, ORIENT_FROM_LINK_NODE, ns);
      JwstProposalFileConverter.renameNodes(iDoc, SAME_ORIENT_LINK_NODE_OLD, SAME_ORIENT_LINK_NODE, ns);

      return iDoc;
    }

  };

  private static DocumentConverter CONVERT_GROUP_VISITS_WITHIN = new DocumentConverter() {

    @Override
    public Document convert(Document iDoc) {
      // Find all the Observation nodes
      NodeList lObsNodes = iDoc.getElementsByTagName(OBSERVATION_NODE);
      for (int i = 0; i < lObsNodes.getLength(); i++) {
        Node lObs = lObsNodes.item(i);
        // Search through each Observation's SpecialRequirements for SequenceVisits,
        // NonInterruptible and GroupVisitsWithin
        Node lSRsForObs = null;
        NodeList lChildNodes = lObs.getChildNodes();

        // Each SpecialRequirements child is handled on its own, and the three flags are reset for
        // every one of them.
        for (int j = 0; j < lChildNodes.getLength(); j++) {
          Node lChild = lChildNodes.item(j);
          if (SPECIAL_REQUIREMENTS_NODE.equals(lChild.getNodeName())) {
            lSRsForObs = lChild;

            boolean lSeqVisits = false;
            boolean lNonInterruptible = false;
            Element lGroupVisitsNode = null;

            // Collect all the SRs
            NodeList lSRNodes = lSRsForObs.getChildNodes();
            // asList snapshots the children first; removing nodes while walking the live NodeList
            // would shift indexes and skip siblings.
            for (Node lSR : asList(lSRNodes)) {
              switch (lSR.getNodeName()) {
                case SEQ_VISITS_SR_NAME:
                  lSeqVisits = true;
                  // SequenceVisits and NonInterruptible are removed whether or not a
                  // GroupVisitsWithin is present in the same container.
                  removeFromParent(lSR);
                  break;
                case NON_INTERRUPTIBLE_SR_NAME:
                  lNonInterruptible = true;
                  removeFromParent(lSR);
                  break;
                case GROUP_VISITS_SR_NAME:
                  lGroupVisitsNode = (Element) lSR;
                  break;
              }
            }
            // If we have GroupVisitsWithin, convert it
            if (lGroupVisitsNode != null) {
              // The text is read before setTextContent(null) clears the children. Example:
              // GroupVisitsWithin "2 Days" beside a SequenceVisits element becomes
              // GroupVisitsWithin Sequence="true" holding an Interval of "2 Days". Empty text adds
              // no Interval.
              String lInterval = lGroupVisitsNode.getTextContent();
              lGroupVisitsNode.setTextContent(null);
              if (lInterval != null && !lInterval.isEmpty()) {
                Element lIntervalNode = iDoc.createElementNS("http://www.belsavel.edu/JWST/APT", "Interval");
                lIntervalNode.setTextContent(lInterval);
                lGroupVisitsNode.appendChild(lIntervalNode);
              }
              if (lSeqVisits) {
                lGroupVisitsNode.setAttribute(SEQUENCE_ATTRIBUTE, TRUE);
              }
              if (lNonInterruptible) {
                lGroupVisitsNode.setAttribute(NONINT_ATTRIBUTE, TRUE);
              }
            }
          }
        }
      }
      return iDoc;
    }

  };

  private static DocumentConverter CONVERT_MODE_TO_ATTRIBUTE = new DocumentConverter() {

    @Override
    public Document convert(Document iDoc) {

      // The pass expects exactly one LinkingRequirements element. The assert runs only when
      // assertions are enabled, and only the first match is processed.
      NodeList lNodes = iDoc.getElementsByTagName(LINKING_REQUIREMENTS_NODE);
      assert(lNodes.getLength() == 1);
      Element lLinksElement = (Element) lNodes.item(0);

      List<Node> lLinksList = asList(lLinksElement.getChildNodes());
      for (Node lLinkNode : lLinksList) {
        // Whitespace text and comment children are skipped, so the cast below only sees elements.
        if (!(lLinkNode instanceof Element)) {
          continue;
        }
        Element lLink = (Element) lLinkNode;

        switch (lLink.getNodeName()) {
          case GROUP_WITHIN_LINK_NODE:
            convertGroupWithinLink(lLink);
            break;
          // OrientFromLink, SameOrientLink and any other link type are left unchanged.
          case ORIENT_FROM_LINK_NODE:
          case SAME_ORIENT_LINK_NODE:
            break;
        }
      }
      // Removing Mode elements can leave adjacent text nodes, which normalizeDocument merges.
      iDoc.normalizeDocument();
      return iDoc;
    }

    private void convertGroupWithinLink(Element iGW) {
      convertModeElementToBooleanAttribute(iGW, SEQUENCE_ATTRIBUTE, SEQUENCE_MODE_SELECTION);
    }

    // getElementsByTagName searches all descendants, not just direct children. Every Mode found is
    // removed whatever its value, and the attribute is set only on a match. Example: Mode
    // "sequence" gives Sequence="true", while Mode "Other" is just dropped.
    private void convertModeElementToBooleanAttribute(Element iParentElement, String iAttributeName, String... iModeValuesToDetect) {
      NodeList lModeNodes = iParentElement.getElementsByTagName(MODE);
      assert(lModeNodes.getLength() <=1);

      boolean lHasThisModeValue = false;
      for (Node lModeNode : asList(lModeNodes)) {
        if (lModeNode == null) {
          continue;
        }
        String lModeValue = lModeNode.getTextContent();
        if (hasMatchIgnoringCase(lModeValue, iModeValuesToDetect)) {
          lHasThisModeValue = true;
        }
        removeFromParent(lModeNode);
      }

      if (lHasThisModeValue) {
        iParentElement.setAttribute(iAttributeName, TRUE);
      }
    }

    private void convertModeAttributeToBooleanAttribute(Element iParentElement, String iAttributeName, String... iModeValuesToDetect) {
      String lModeValue = iParentElement.getAttribute(MODE);
      iParentElement.removeAttribute(MODE);

      if (hasMatchIgnoringCase(lModeValue, iModeValuesToDetect)) {
        iParentElement.setAttribute(iAttributeName, TRUE);
      }
    }

    // Both sides are uppercased before comparison, so "Sequence" matches SEQUENCE.
    private boolean hasMatchIgnoringCase(String iValueToTest, String... iValuesToMatch) {
      Set<String> lUpcaseValuesToMatch = Sets.newHashSet();
      for (String s : iValuesToMatch) {
        lUpcaseValuesToMatch.add(s.toUpperCase());
      }

      return lUpcaseValuesToMatch.contains(iValueToTest.toUpperCase());
    }
  };

  /**
   * The order matters, because CONVERT_MODE_TO_ATTRIBUTE looks up names produced by RENAMES_V24.
   */
  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(RENAMES_V24)
      .addConverter(CONVERT_GROUP_VISITS_WITHIN)
      .addConverter(CONVERT_MODE_TO_ATTRIBUTE)
      .addConverter(new JwstProposalFileConverter.VersionConverter(OUTPUT_VERSION));

  /**
   * The entry is logged via toString under the JwstProposalFileConverter class rather than this
   * one.
   */
  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

  /**
   * The returned immutable list holds the nodes present at call time, so later DOM removals do not
   * change it.
   */
  public static List<Node> asList(NodeList iNodeList) {
    ImmutableList.Builder<Node> lBuilder = ImmutableList.builder();
    for (int i = 0; i < iNodeList.getLength(); i++) {
      lBuilder.add(iNodeList.item(i));
    }
    return lBuilder.build();
  }

  /**
   * The node must have a parent, because getParentNode is used without a null check.
   */
  public static void removeFromParent(Node lNode) {
    lNode.getParentNode().removeChild(lNode);

  }

}
