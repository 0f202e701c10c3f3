package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades NIRCam dithers and MIRI MRS and LRS templates, then adds the VersionConverter for "38"
 * last.
 */
public class JwstProposalFileConverterV25_0_4 implements DocumentConverter {

  private static final String IMAGER_SUBARRAY = "ImagerSubarray";
  private static final String SUBARRAY = "Subarray";

  /**
   * Only exact POINT_SOURCE and EXTENDED_TARGET values on direct DitherType children change; any
   * other value stays as it is.
   */
  private static final DocumentConverter MIRI_LRS = (iDocV25_0_4) -> {

      // Converts MIRI LRS dither types POINT_SOURCE and EXTENDED_TARGET
      // to ALONG_SLIT_NOD and MAPPING.
      //
      // First, the namespace is used to select all of the MiriLRS nodes in the document.

      String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
      NodeList lTemplateNodes = iDocV25_0_4.getElementsByTagNameNS(lNamespace, "MiriLRS");

      // Then, for each of those MiriLRS nodes,
      for (Node lTemplateNode : JwstProposalFileConverter.nodeListItems(lTemplateNodes)) {

        // loop through all of its children
        NodeList lTemplateChildNodes = lTemplateNode.getChildNodes();
        for (Node lTemplateChildNode : JwstProposalFileConverter.nodeListItems(lTemplateChildNodes)) {

          // checking that the node is an element with the name that we want to update,
          if (lTemplateChildNode.getNodeType() != Node.ELEMENT_NODE || !lTemplateChildNode.getLocalName().equals("DitherType")) {
            continue;
          }

          // then change the dither type value.
          if (lTemplateChildNode.getTextContent().equals("POINT_SOURCE")) {
            lTemplateChildNode.setTextContent("ALONG_SLIT_NOD");
          } else if (lTemplateChildNode.getTextContent().equals("EXTENDED_TARGET")) {
            lTemplateChildNode.setTextContent("MAPPING");
          }
        }
      }
      return iDocV25_0_4;
    };

  private static final DocumentConverter MIRI_MRS = (iDocV25_0_4) -> {

      // perform old-fashioned direct rename of <ImagerSubarray> tags
      String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";

      iDocV25_0_4.getElementsByTagNameNS(lNamespace, "MiriMRS");

      JwstProposalFileConverter.renameNodes(iDocV25_0_4, IMAGER_SUBARRAY, SUBARRAY, lNamespace);

      return iDocV25_0_4;
    };

  // Remove the invalid "NCFULL_2" primary dither, normalize dither size
  // values and drop Camera elements.
  private static final DocumentConverter NIRCAM_DITHERS = (iDocV25_0_4) -> {

    // Accumulate a list of all NodeLists containing primary dithers,
    // then iterate over them to remove the invalid “NCFULL_2” nodes.

    List<NodeList> lDitherNodes = new ArrayList<>();
    // Lookups use qualified names, so only the nci, ncei and ncef prefixes are covered.
    lDitherNodes.add(iDocV25_0_4.getElementsByTagName("nci:FullPrimaryDithers"));
    lDitherNodes.add(iDocV25_0_4.getElementsByTagName("ncei:FullPrimaryDithers"));
    lDitherNodes.add(iDocV25_0_4.getElementsByTagName("ncef:FullPrimaryDithers"));

    for (NodeList lSubNodeList : lDitherNodes) {
      for (Node lChildNode : JwstProposalFileConverter.nodeListItems(lSubNodeList)) {
        // The whole FullPrimaryDithers element is removed, not just emptied.
        if (lChildNode.getTextContent().equals("NCFULL_2")) {
          lChildNode.getParentNode().removeChild(lChildNode);
        }
      }
    }

    lDitherNodes = new ArrayList<>();
    lDitherNodes.add(iDocV25_0_4.getElementsByTagName("nci:DitherSize"));
    lDitherNodes.add(iDocV25_0_4.getElementsByTagName("ncei:DitherSize"));
    lDitherNodes.add(iDocV25_0_4.getElementsByTagName("ncef:DitherSize"));
    for (NodeList lSubNodeList : lDitherNodes) {
      for (Node lChildNode : JwstProposalFileConverter.nodeListItems(lSubNodeList)) {
        // Remove text descriptor
          if (lChildNode.getTextContent().equals("8\" (SMALL)")) {
              lChildNode.setTextContent("SMALL");
          } else if (lChildNode.getTextContent().equals("16\" (MEDIUM)")) {
              lChildNode.setTextContent("MEDIUM");
          }
          if (lChildNode.getTextContent().equals("24\" (LARGE)")) {
              lChildNode.setTextContent("LARGE");
          }
      }
    }


    // Remove all Camera elements
    lDitherNodes = new ArrayList<>();
    // Camera elements under these three prefixes are removed whatever their content.
    lDitherNodes.add(iDocV25_0_4.getElementsByTagName("nci:Camera"));
    lDitherNodes.add(iDocV25_0_4.getElementsByTagName("ncei:Camera"));
    lDitherNodes.add(iDocV25_0_4.getElementsByTagName("ncef:Camera"));
    for (NodeList lSubNodeList : lDitherNodes) {

      for (Node lChildNode : JwstProposalFileConverter.nodeListItems(lSubNodeList)) {
        Node lParentNode = lChildNode.getParentNode();
        lParentNode.removeChild(lChildNode);
      }
    }

    return iDocV25_0_4;
  };

  private static final DocumentConverter ACTUAL_CONVERTER =
      new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(NIRCAM_DITHERS)
      .addConverter(MIRI_MRS)
      .addConverter(MIRI_LRS)
      .addConverter(new JwstProposalFileConverter.VersionConverter("38"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
