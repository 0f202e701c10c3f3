/*
 * Reworks MIRI flat-field templates in a DOM document. Every FlatSuite child of MiriImagingFlat
 * and MiriMRSFlat elements is deleted. Each MiriMRSFlat Wavelength is replaced by Wavelength1_4
 * and Wavelength2_3 elements that both carry its text. The composite converter runs that step and
 * then a version converter, and convert delegates to it.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV26 implements DocumentConverter {

  private static DocumentConverter MIRI_MRS_INTERNAL_WAVELENGTH_CHANGES = new DocumentConverter() {
    @SuppressWarnings("hiding")
    @Override
    public Document convert(Document iDocV25) {

      NodeList lTemplateNodes = iDocV25.getElementsByTagNameNS("*", "MiriImagingFlat");
      for (int i = 0; i < lTemplateNodes.getLength(); i++) {
        Node lTemplateNode = lTemplateNodes.item(i);
        NodeList childNodes = lTemplateNode.getChildNodes();
        for (Node lChild : new JwstProposalFileConverter.NodeListIterator(childNodes)) {
          // Text, comment and other nodes without a local name are skipped before the name tests.
          if (lChild.getLocalName() == null) {
            continue;
          }
          if (lChild.getLocalName().equals("FlatSuite")) {
            lChild.getParentNode().removeChild(lChild);
          }
        }
      }

      lTemplateNodes = iDocV25.getElementsByTagNameNS("*", "MiriMRSFlat");
      for (int i = 0; i < lTemplateNodes.getLength(); i++) {
        Node lTemplateNode = lTemplateNodes.item(i);
        NodeList childNodes = lTemplateNode.getChildNodes();
        for (Node lChild : new JwstProposalFileConverter.NodeListIterator(childNodes)) {
          if (lChild.getLocalName() == null) {
            continue;
          }
          if (lChild.getLocalName().equals("FlatSuite")) {
            lChild.getParentNode().removeChild(lChild);
          }
          // A FlatSuite removed just above cannot match here, so the two checks never act on the
          // same node.
          if (lChild.getLocalName().equals("Wavelength")) {
            // Get the wavelength node, save its value, and remove it
            String lWavelengthValue = lChild.getTextContent();
            lTemplateNode.removeChild(lChild);

            // Create a Wavelength1_4 node
            Element lWavelength1_4Node = iDocV25.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "Wavelength1_4");
            lWavelength1_4Node.setTextContent(lWavelengthValue);

            // Create a Wavelength2_3 node
            Element lWavelength2_3Node = iDocV25.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "Wavelength2_3");
            lWavelength2_3Node.setTextContent(lWavelengthValue);

            // Put them on the template
            lTemplateNode.appendChild(lWavelength1_4Node);
            lTemplateNode.appendChild(lWavelength2_3Node);
          }
        }
      }
      return iDocV25;

    }
  };

  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(MIRI_MRS_INTERNAL_WAVELENGTH_CHANGES)
      .addConverter(new JwstProposalFileConverter.VersionConverter("26"));

  /**
   * Logs under JwstProposalFileConverter's class rather than this one. A null argument throws
   * NullPointerException from toString.
   */
  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
