package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * {@link DocumentConverter} class that converts the proposal phase and proposal IDs and updates the file version.
 */
@SuppressWarnings("ReuseOfLocalVariable")
public class JwstProposalFileConverterV23_4_1 implements DocumentConverter {

  public static void debug(Object iToWrite) {
    // Logs under JwstProposalFileConverter's class, not this one, so messages from every version
    // step share one logger category.
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  /*
   * ProposalPhase values Phase I and Phase II become Draft and Approved.  Phase1ID is removed and Phase2ID
   * becomes ProposalID.
   */
  private static final DocumentConverter CONVERT_PHASE = new DocumentConverter() {
    @Override
    public Document convert(Document iDoc) {
      // Replace text context to convert Phase I to Draft and Phase II to Approved
      NodeList lNodes = iDoc.getElementsByTagName("ProposalPhase");
      for (int i = 0; i < lNodes.getLength(); ++i) {
        Element lPhaseNode = (Element) lNodes.item(i);
        // Only the exact strings "Phase I" and "Phase II" are mapped, with no trimming. Any other
        // value, including one already "Draft" or "Approved", is left as is.
        if (lPhaseNode.getTextContent().equals("Phase I")) {
          lPhaseNode.setTextContent("Draft");
        } else if (lPhaseNode.getTextContent().equals("Phase II")) {
          lPhaseNode.setTextContent("Approved");
        }
      }

      // Remove Phase1ID
      lNodes = iDoc.getElementsByTagName("Phase1ID");
      for (int i = 0; i < lNodes.getLength(); ++i) {
        Element lP1IdNode = (Element) lNodes.item(i);
        removeNodeAndSpace(lP1IdNode);
      }

      // Replace Phase2ID with ProposalID
      lNodes = iDoc.getElementsByTagName("Phase2ID");
      // At most one Phase2ID is expected per file. This is checked only when assertions are
      // enabled.
      assert lNodes.getLength() <= 1;
      for (int i = 0; i < lNodes.getLength(); ++i) {
        Element lP2IdNode = (Element) lNodes.item(i);
        String lOldId = lP2IdNode.getTextContent();

        // Make new ProposalID node
        Element lNewPropIdNode = iDoc.createElementNS("http://www.belsavel.edu/JWST/APT", "ProposalID");
        lNewPropIdNode.setTextContent(lOldId);

        // Replace
        Node lParent = lP2IdNode.getParentNode();
        // The old node's text, and only its text, is carried over. Any attributes on Phase2ID are
        // not copied.
        lParent.replaceChild(lNewPropIdNode, lP2IdNode);
      }

      return iDoc;
    }

    /**
     * Remove a child node and any whitespace that precedes it.
     */
    public void removeNodeAndSpace(Element iNode) {
      Node lPrev = iNode.getPreviousSibling();
      // Only a text sibling that is entirely whitespace is removed, so indentation does not pile
      // up. Non-blank text before the node is kept.
      if (lPrev != null && (lPrev.getNodeType() == Node.TEXT_NODE) && lPrev.getNodeValue().trim().length() == 0) {
        lPrev.getParentNode().removeChild(lPrev);
      }
      iNode.getParentNode().removeChild(iNode);
    }
  };


  /**
   * The phase and ID changes are added before the version update to "32".
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter().
          addConverter(CONVERT_PHASE).
          addConverter(new JwstProposalFileConverter.VersionConverter("32"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
