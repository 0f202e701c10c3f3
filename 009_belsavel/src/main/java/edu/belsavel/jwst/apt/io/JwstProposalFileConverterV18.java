/*
 * For each NircamImaging element whose first PrimaryDitherType is "NONE", adds a SubpixelPositions
 * element with value "1" right after the dither element, then passes the document to a
 * VersionConverter built with "18". Other dither types, and elements without a PrimaryDitherType,
 * are left unchanged.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV18 implements DocumentConverter {

  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  /**
   *
   * NircamImaging gets an explicit SubpixelPositions element; where the primary dither type
   * is NONE it is set to 1
   *
   */

  private static final String NCIMAGE_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamImaging";

  private static DocumentConverter NCIMAGE_SUBPIXELS = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV17) {

      NodeList nodes = iDocV17.getElementsByTagNameNS(NCIMAGE_NAMESPACE, "NircamImaging");
      for (int i = 0; i < nodes.getLength(); i++) {
        System.out.println("Upgrading NircamImaging to include default Subpixels");
        Element lNircamImagingElement = (Element)nodes.item(i);
        // A dither type of NONE implies a single subpixel position
        Node lDitherTypeNode = lNircamImagingElement.getElementsByTagNameNS(NCIMAGE_NAMESPACE,"PrimaryDitherType").item(0);
        if (lDitherTypeNode != null){
          // The comparison is exact and case-sensitive on the whole text content, including any
          // whitespace.
          String lDitherType = lDitherTypeNode.getTextContent();
          if ("NONE".equals(lDitherType)) {
            // The clone keeps "NONE", is inserted first, and stays as PrimaryDitherType. The
            // original's text becomes "1" and the original is renamed, giving
            // <PrimaryDitherType>NONE</PrimaryDitherType><SubpixelPositions>1</SubpixelPositions>.
            Node lDitherCopy = lDitherTypeNode.cloneNode(true);
            lDitherTypeNode.setTextContent("1");
            lNircamImagingElement.insertBefore(lDitherCopy, lDitherTypeNode);
            iDocV17.renameNode(lDitherTypeNode, NCIMAGE_NAMESPACE, "SubpixelPositions");
            iDocV17.normalizeDocument();
          }
        }
      }

      return iDocV17;
    }
  };

  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(NCIMAGE_SUBPIXELS)
      .addConverter(new JwstProposalFileConverter.VersionConverter("18"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
