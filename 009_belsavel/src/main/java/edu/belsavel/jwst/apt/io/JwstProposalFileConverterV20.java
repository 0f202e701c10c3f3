/*
 * Rewrites orientation constraints so that a Mode attribute of SPACECRAFT, in any letter case,
 * becomes V3 on every OrientRange, OrientFrom and SameOrient element. It then hands the document
 * to a VersionConverter built with "20". Both steps sit in one composite that convert delegates
 * to, and the document is changed in place and returned as the same object.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV20 implements DocumentConverter {

  /**
   * Must be declared above ACTUAL_CONVERTER, because static fields initialise in text order and a
   * later declaration would reach addConverter as null.
   */
  private static DocumentConverter CHANGE_SPACECRAFT_TO_V3 = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV19) {
      NodeList lPAs = iDocV19.getElementsByTagName("OrientRange");
      for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lPAs)) {
        changeSpacecraftToV3(lNode);
      }

      NodeList lOrientFroms = iDocV19.getElementsByTagName("OrientFrom");
      for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lOrientFroms)) {
        changeSpacecraftToV3(lNode);
      }

      NodeList lSameOrients = iDocV19.getElementsByTagName("SameOrient");
      for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lSameOrients)) {
        changeSpacecraftToV3(lNode);
      }

      return iDocV19;
    }
  };

  private static void changeSpacecraftToV3(final Node iNode) {
    Node lMode = iNode.getAttributes().getNamedItem("Mode");
    // Elements without a Mode attribute are left untouched, and the comparison ignores case, so
    // "Spacecraft" also matches.
    if (lMode != null && "SPACECRAFT".equalsIgnoreCase(lMode.getTextContent())) {
      debug("Updating Mode from Spacecraft to V3 for Node: " + iNode.getNodeName());
      lMode.setNodeValue("V3");
    }
  }

  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(CHANGE_SPACECRAFT_TO_V3)
      .addConverter(new JwstProposalFileConverter.VersionConverter("20"));

  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
