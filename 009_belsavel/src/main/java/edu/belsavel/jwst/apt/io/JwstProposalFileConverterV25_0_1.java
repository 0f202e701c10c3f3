/*
 * Upgrades MIRI dither settings in a proposal DOM, then applies a VersionConverter given "37".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV25_0_1 implements DocumentConverter {

  // INVALID MIRI DITHERS
  private static final DocumentConverter MIRI_DITHERS = new DocumentConverter() {
    public Document convert(Document iDoc) {

      // Replace the GAUSSIAN dither type with 4-Point-Sets
      NodeList lTemplateNodes = iDoc.getElementsByTagName("mi:DitherType");
      for (Node lTemplateNode : JwstProposalFileConverter.nodeListItems(lTemplateNodes)) {
        if (lTemplateNode.getTextContent().equals("GAUSSIAN")) {
          lTemplateNode.setTextContent("4-Point-Sets");
        }
      }

      // Remove all SubpixelSampling elements
      lTemplateNodes = iDoc.getElementsByTagName("mi:SubpixelSampling");
      for (Node lChildNode : JwstProposalFileConverter.nodeListItems(lTemplateNodes)) {
        // Each element is removed from its own parent, so SubpixelSampling is dropped wherever it
        // is nested.
        Node lParentNode = lChildNode.getParentNode();
        lParentNode.removeChild(lChildNode);
      }
      return iDoc;
    }
  };



  private static final DocumentConverter ACTUAL_CONVERTER =
      new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(MIRI_DITHERS)
      .addConverter(new JwstProposalFileConverter.VersionConverter("37"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
