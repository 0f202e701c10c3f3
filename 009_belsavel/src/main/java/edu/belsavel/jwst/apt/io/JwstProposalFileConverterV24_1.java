/*
 * Upgrades a proposal document through a series of in-place DOM edits. SUBSTRIP80 nisoss and nid
 * subarrays become SUBSTRIP96, and DEFAULT fixed-slit subarrays take the value that matches their
 * sibling Slit. A true FillWavelengthGap flag forces slits S200A1 and S200A2 with the ALLSLITS
 * subarray, and then every such flag is deleted. WFSC Coarse Phasing templates gain three filled
 * exposure blocks, while Fine Phasing templates lose Kmagnitude and gain four empty ones. convert
 * passes the document to a composite that receives these steps in that order, followed by a
 * version converter given 34. makePhasingExposureElement builds every exposure block for both WFSC
 * steps.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("ReuseOfLocalVariable")
public class JwstProposalFileConverterV24_1 implements DocumentConverter {

  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  /**
   * SUBSTRIP80 subarrays become SUBSTRIP96.
   */
  private static final DocumentConverter CONVERT_SUBSTRIP80_SUBARRAY = new DocumentConverter() {
    @Override
    public Document convert(Document iDoc) {
      // Subarrays occur in two locations
      List<NodeList> lSubarrayNodes = new ArrayList<>();
      // The lookup is by qualified name, so it only finds elements that use exactly the nisoss or
      // nid prefix. The two lists are processed one after the other.
      lSubarrayNodes.add(iDoc.getElementsByTagName("nisoss:Subarray"));
      lSubarrayNodes.add(iDoc.getElementsByTagName("nid:Subarray"));
      for (NodeList lSubNodeList : lSubarrayNodes) {
        for (int i = 0; i < lSubNodeList.getLength(); ++i) {
          Element lSub = (Element) lSubNodeList.item(i);
          // Only the exact text SUBSTRIP80 is matched. Any surrounding whitespace or any other
          // value is left unchanged.
          if (lSub.getTextContent().equals("SUBSTRIP80")) {
            lSub.setTextContent("SUBSTRIP96");
          }
        }
      }
      return iDoc;
    }
  };

  /**
   * A DEFAULT NIRSpec fixed slit subarray is replaced with the subarray that matches the slit.
   */
  private static final DocumentConverter CONVERT_DEFAULT_SUBARRAY = new DocumentConverter() {
    @Override
    public Document convert(Document iDoc) {
      NodeList lSubNodeList = iDoc.getElementsByTagName("nsfss:Subarray");
      for (int i = 0; i < lSubNodeList.getLength(); ++i) {
        Node lSubNode = lSubNodeList.item(i);
        if (lSubNode.getTextContent().equals("DEFAULT")) {
          // The Slit is looked for among the Subarray's siblings, matched by local name so that
          // any prefix works.
          NodeList lTemplateChildren = lSubNode.getParentNode().getChildNodes();
          for (int j = 0; j < lTemplateChildren.getLength(); ++j) {
            Node lChild = lTemplateChildren.item(j);
            if (lChild.getLocalName() != null && lChild.getLocalName().equals("Slit")) {
              // Only these four slits have a mapping. For example, Slit S400A1 turns DEFAULT into
              // SUBS400A1, while any other slit leaves DEFAULT in place. If several Slit siblings
              // match, the last one processed wins.
              if (lChild.getTextContent().equals("S200A1")) {
                lSubNode.setTextContent("SUBS200A1");
              } else if (lChild.getTextContent().equals("S200A2")) {
                lSubNode.setTextContent("SUBS200A2");
              } else if (lChild.getTextContent().equals("S200B1")) {
                lSubNode.setTextContent("SUBS200B1");
              } else if (lChild.getTextContent().equals("S400A1")) {
                lSubNode.setTextContent("SUBS400A1");
              }
            }
          }
        }
      }
      return iDoc;
    }
  };


  /**
   * A set fill the gap flag becomes the ALLSLITS subarray with the slits S200A1 and S200A2.  All fill the gap flags
   * are then removed.
   */
  private static final DocumentConverter CONVERT_FILL_THE_GAP = new DocumentConverter() {
    @Override
    public Document convert(Document iDoc) {
      NodeList lGapNodeList = iDoc.getElementsByTagName("nsfss:FillWavelengthGap");
      for (int i = 0; i < lGapNodeList.getLength(); ++i) {
        Node lFillGapNode = lGapNodeList.item(i);
        Node lParentNode = lFillGapNode.getParentNode();

        // Only the exact text true triggers the rewrite. Every Slit and Subarray sibling under the
        // flag's parent is then overwritten, including a subarray already set by the DEFAULT step.
        if (lFillGapNode.getTextContent().equals("true")) {
          // Set the slit to S200A1 and S200A2 and the subarray to ALLSLITS.
          NodeList lTemplateChildren = lParentNode.getChildNodes();
          for (int j = 0; j < lTemplateChildren.getLength(); ++j) {
            Node lChild = lTemplateChildren.item(j);
            if (lChild.getLocalName() != null && lChild.getLocalName().equals("Slit")) {
              lChild.setTextContent("S200A1 and S200A2");
            }
            if (lChild.getLocalName() != null && lChild.getLocalName().equals("Subarray")) {
              lChild.setTextContent("ALLSLITS");
            }
          }
        }
      }

      // Remove ALL Fill the Gap Nodes
      while (lGapNodeList.getLength() > 0) {
        // getElementsByTagName returns a live list, so each removal shrinks it and item(0) is
        // always the next remaining flag. The loop ends once no flags are left, whatever their
        // values were.
        Node lNode = lGapNodeList.item(0);
        lNode.getParentNode().removeChild(lNode);
      }

      return iDoc;
    }
  };


  /**
   * Add default exposures to the Wfsc Coarse Phasing templates.
   */
  private static final DocumentConverter WFSC_COARSE_PHASING_EXPOSURE = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV24_0) {
      String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/WfscCoarsePhasing";

      NodeList lContainerNodes = iDocV24_0.getElementsByTagNameNS(lNamespace, "WfscCoarsePhasing");
      // The three blocks are appended after the existing children in InFocus, Dhs, Defocus order.
      // For example, InFocusParameters gets ReadoutPattern BRIGHT1, Groups 6 and Integrations 10.
      for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lContainerNodes)) {
        lNode.appendChild(makePhasingExposureElement(iDocV24_0, lNamespace, "InFocusParameters",
                "BRIGHT1", "6", "10"));
        lNode.appendChild(makePhasingExposureElement(iDocV24_0, lNamespace, "DhsParameters",
                "SHALLOW2", "10", "3"));
        lNode.appendChild(makePhasingExposureElement(iDocV24_0, lNamespace, "DefocusParameters",
                "SHALLOW2", "4", "3"));
      }

      return iDocV24_0;
    }
  };

  /**
   * Add empty exposures to the Wfsc Fine Phasing templates.  Also remove the previous associated KMagnitude.
   */
  private static final DocumentConverter WFSC_FINE_PHASING_EXPOSURE = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV24_0) {
      String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/WfscFinePhasing";

      NodeList lContainerNodes = iDocV24_0.getElementsByTagNameNS(lNamespace, "WfscFinePhasing");
      for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lContainerNodes)) {

        for (Node lChildNode : new JwstProposalFileConverter.NodeListIterator(lNode.getChildNodes())) {
          final String lChildNodeName = lChildNode.getLocalName();
          if (lChildNodeName != null && lChildNodeName.equals("Kmagnitude")) {
            // Remove the Kmagnitude node
            lNode.removeChild(lChildNode);
          }
        }

        // These four blocks are given empty strings, so each ReadoutPattern, Groups and
        // Integrations element holds no text.
        lNode.appendChild(makePhasingExposureElement(iDocV24_0, lNamespace, "EightWave212Parameters",
                "", "", ""));
        lNode.appendChild(makePhasingExposureElement(iDocV24_0, lNamespace, "TwelveWaveParameters",
                "", "", ""));
        lNode.appendChild(makePhasingExposureElement(iDocV24_0, lNamespace, "FourWaveParameters",
                "", "", ""));
        lNode.appendChild(makePhasingExposureElement(iDocV24_0, lNamespace, "EightWave187Parameters",
                "", "", ""));
      }

      return iDocV24_0;
    }
  };

  /**
   * The fill-gap step runs after the DEFAULT subarray step, so ALLSLITS is the value that remains
   * for flagged templates. The version converter is added last.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter().
          addConverter(CONVERT_SUBSTRIP80_SUBARRAY).
          addConverter(CONVERT_DEFAULT_SUBARRAY).
          addConverter(CONVERT_FILL_THE_GAP).
          addConverter(WFSC_COARSE_PHASING_EXPOSURE).
          addConverter(WFSC_FINE_PHASING_EXPOSURE).
          addConverter(new JwstProposalFileConverter.VersionConverter("34"));


  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

  /**
   * Builds a container in iNamespace whose children are ReadoutPattern, Groups and Integrations in
   * that order, holding the three given strings. The element is not attached to the document here,
   * so the caller must append it.
   */
  private static Element makePhasingExposureElement(Document iDoc, String iNamespace, String iElementName, String iReadoutPattern, String iNgroups, String iNints) {
    Element lExpContainer = iDoc.createElementNS(iNamespace, iElementName);
    Element lReadoutPattern = iDoc.createElementNS(iNamespace, "ReadoutPattern");
    lReadoutPattern.setTextContent(iReadoutPattern);
    Element lGroups = iDoc.createElementNS(iNamespace, "Groups");
    lGroups.setTextContent(iNgroups);
    Element lInts = iDoc.createElementNS(iNamespace, "Integrations");
    lInts.setTextContent(iNints);

    lExpContainer.appendChild(lReadoutPattern);
    lExpContainer.appendChild(lGroups);
    lExpContainer.appendChild(lInts);

    return lExpContainer;
  }

}
