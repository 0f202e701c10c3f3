/*
 * Adds Template and NumOutputs elements to each NircamDark template, placing them relative to its
 * first Subarray child. It then passes the document to a VersionConverter built with "49" through
 * the composite that convert delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV2020_2 implements DocumentConverter {

  private static final DocumentConverter NIRCAM_DARK = iDocV27_1 -> {
    final String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/NircamDark";
    final NodeList lNirCamDarkTemplates = iDocV27_1.getElementsByTagNameNS(lNamespace, "NircamDark");
    // The break means only the first Subarray child triggers the insertion, and templates without
    // a Subarray child are left unchanged.
    for (final Node lDarkTemplate : JwstProposalFileConverter.nodeListItems(lNirCamDarkTemplates)) {
      for (final Node lDarkChildNode : JwstProposalFileConverter.nodeListItems(lDarkTemplate.getChildNodes())) {
        if (lDarkTemplate.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }

        final Element lTemplateTypeElement = iDocV27_1.createElementNS(lNamespace, "Template");
        lTemplateTypeElement.setTextContent("Imaging");

        final Element lNumOutputsElement = iDocV27_1.createElementNS(lNamespace, "NumOutputs");

        // If the subarray is FULL, NumOutputs = 4, otherwise 1.
        if (lDarkChildNode.getLocalName() != null && lDarkChildNode.getLocalName().equals("Subarray")) {
          // The Subarray must have a first child holding a value. The comparison is
          // case-sensitive, so "full" yields 1.
          final String lNumOutputs = lDarkChildNode.getFirstChild().getNodeValue().equals("FULL") ? "4" : "1";
          // Template goes before the second node after Subarray, skipping the node directly after
          // it, and NumOutputs goes right after Template. If that second node is null,
          // insertBefore appends Template at the end.
          final Node lTemplateTypeNode = lDarkTemplate.insertBefore(lTemplateTypeElement, lDarkChildNode.getNextSibling().getNextSibling());
          lNumOutputsElement.setTextContent(lNumOutputs);
          lDarkTemplate.insertBefore(lNumOutputsElement, lTemplateTypeNode.getNextSibling());
          break;
        }
      }
    }

    return iDocV27_1;
  };

  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(NIRCAM_DARK)
      .addConverter(new JwstProposalFileConverter.VersionConverter("49"));

  @Override
  public Document convert(final Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
