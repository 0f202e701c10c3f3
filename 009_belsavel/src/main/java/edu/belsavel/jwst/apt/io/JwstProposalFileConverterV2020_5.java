/*
 * Applies two template fixes in place, then passes the document to a VersionConverter built with
 * "51", all through one composite that convert delegates to. Every WfscFinePhasing template gains
 * a ShortFilter of F200W. In MiriLRS templates that use the SLITLESSPRISM subarray, an
 * INTRAPIXEL_SLIT_SCAN_CENTER dither type is renamed.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV2020_5 implements DocumentConverter {

  private static final DocumentConverter WFSC_FINE_PHASING = (final Document iDocV2020_2) -> {
    final String namespaceURI = "http://www.belsavel.edu/JWST/APT/Template/WfscFinePhasing";

    final NodeList lWfscFinePhasingTemplates = iDocV2020_2.getElementsByTagNameNS(namespaceURI, "WfscFinePhasing");
    // The ShortFilter is appended as the last child with no check for an existing one, so
    // converting an already converted document adds a second.
    for (final Node lTemplateNode : JwstProposalFileConverter.nodeListItems(lWfscFinePhasingTemplates)) {
      final Element lFilter = iDocV2020_2.createElementNS(namespaceURI, "ShortFilter");
      lFilter.setTextContent("F200W");
      lTemplateNode.appendChild(lFilter);
    }
    return iDocV2020_2;
  };

  private static final DocumentConverter MIRI_LRS_INTRAPIXEL_SLITLESS = (final Document iDocV2020_4) -> {
    final String namespaceURI = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
    final NodeList lMiriLrsTemplates = iDocV2020_4.getElementsByTagNameNS(namespaceURI, "MiriLRS");

    for (final Node lTemplateNode : JwstProposalFileConverter.nodeListItems(lMiriLrsTemplates)) {
      final NodeList lObsevationNodes = lTemplateNode.getChildNodes();

      // A template without a Subarray element yields the empty string, which never equals
      // SLITLESSPRISM, so its dither type is kept.
      final String lSubarray = JwstProposalFileConverter.nodeListItems(lObsevationNodes).stream()
          .filter(n -> n.getNodeType() == Node.ELEMENT_NODE && n.getLocalName().equals("Subarray"))
          .findFirst().map(Node::getTextContent).orElse("");

      if (lSubarray.equals("SLITLESSPRISM")) {
        // Only the first matching DitherType is changed, and a dither type with any other value
        // keeps it.
        JwstProposalFileConverter.nodeListItems(lObsevationNodes).stream()
            .filter(n -> n.getNodeType() == Node.ELEMENT_NODE && n.getLocalName().equals("DitherType") && n.getTextContent().equals("INTRAPIXEL_SLIT_SCAN_CENTER"))
            .findFirst().ifPresent(n -> n.setTextContent("INTRAPIXEL_SLITLESS_SCAN"));
      }
    }

    return iDocV2020_4;
  };

  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(WFSC_FINE_PHASING)
      .addConverter(MIRI_LRS_INTRAPIXEL_SLITLESS)
      .addConverter(new JwstProposalFileConverter.VersionConverter("51"));

  @Override
  public Document convert(final Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
