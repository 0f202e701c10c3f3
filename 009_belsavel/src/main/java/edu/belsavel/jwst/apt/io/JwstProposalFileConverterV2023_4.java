/*
 * Deletes every MsaPlanner element and gives each OrientRange element that has no Mode attribute
 * the mode "APA". It then runs a version converter given "62"; all three steps are chained in one
 * composite used by convert.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2023_4 implements DocumentConverter
{
  private static final DocumentConverter REMOVE_OLD_MPT = (iDocV61) -> {
    // Elements are matched by tag name at any depth, and each is removed from its own parent.
    nodeListItems(iDocV61.getElementsByTagName("MsaPlanner"))
        .forEach(node -> node.getParentNode().removeChild(node));
    return iDocV61;
  };

  private static final DocumentConverter ADD_APA_MODE = (iDocV61) -> {
    nodeListItems(iDocV61.getElementsByTagName("OrientRange"))
        .stream().map(Element.class::cast)
        .forEach(node -> {
          // Existing Mode values are kept whatever they are; only a missing Mode gets the default.
          if (!node.hasAttribute("Mode")) {
            node.setAttribute("Mode", "APA");
          }
        });
    return iDocV61;
  };

  @Override
  public Document convert(Document iDoc)
  {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

  private static final DocumentConverter ACTUAL_CONVERTER =
      new CompositeDocumentConverter()
          .addConverter(REMOVE_OLD_MPT)
          .addConverter(ADD_APA_MODE)
          .addConverter(new VersionConverter("62"));
}
