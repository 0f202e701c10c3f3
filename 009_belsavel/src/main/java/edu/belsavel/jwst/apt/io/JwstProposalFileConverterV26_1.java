package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Conversion steps for MRS dithers, CPC dithers, NIRISS imaging subarrays and FGS PointingType,
 * followed by the version stamp "45".
 */
public class JwstProposalFileConverterV26_1 implements DocumentConverter {

  // For MIRI MRS dithers:
  //  Set OptimizedFor = POINT SOURCE if PrimaryChannel equals OptimizedFor
  //  Otherwise, for dither records with OptimizedFor = Extended Source:
  //    - set OptimizedFor = EXTENDED SOURCE
  //    - if Direction == Positive && PrimaryChannel == ALL, change Direction to Negative
  //    - else if PrimaryChannel == CHANNEL[1-4], set Direction to "" and
  //      set flag for displaying warning message
  private static final DocumentConverter MIRI_MRS_DITHERS = (iDoc) -> {
    // This flag is kept across all observations, so the warning below appears at most once per
    // document.
    boolean lHasSingleChannelExtended = false;
    NodeList lMrsObservations = iDoc.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRS","MiriMRS");
    for (Node lObservation : JwstProposalFileConverter.nodeListItems(lMrsObservations)) {
      NodeList lChildren = lObservation.getChildNodes();
      // It stays empty when the observation has no PrimaryChannel, and then its dithers are
      // skipped by the check below.
      String lPrimaryChannel = "";
      List<Node> lDitherNodes = new ArrayList<>();

      for (Node lTemplateParamNode : JwstProposalFileConverter.nodeListItems(lChildren)) {
        if (lTemplateParamNode.getNodeType() == Node.ELEMENT_NODE) {
          if (lTemplateParamNode.getLocalName().equals("PrimaryChannel")) {
            lPrimaryChannel = lTemplateParamNode.getTextContent();
          } else if (lTemplateParamNode.getLocalName().equals("Dithers")) {
            // Whitespace text children are collected too. They have no element children, so the
            // parameter search finds nothing in them and they are left unchanged.
            lDitherNodes.addAll(JwstProposalFileConverter.nodeListItems(lTemplateParamNode.getChildNodes()));
          }
        }
      }

      // Loop over all dithers to look for and change any that have
      // OptimizedFor equal to Extended Source.
      for (Node lDither : lDitherNodes) {
        Node lOptimizedForNode = null;
        Node lDirectionNode = null;

        // Get OptimizedFor and Direction for this dither.
        for (Node lDitherParam : JwstProposalFileConverter.nodeListItems(lDither.getChildNodes())) {
          if (lDitherParam.getNodeType() == Node.ELEMENT_NODE) {
            if (lDitherParam.getLocalName().equals("OptimizedFor")) {
              lOptimizedForNode = lDitherParam;
            } else if (lDitherParam.getLocalName().equals("Direction")) {
              lDirectionNode = lDitherParam;
            }
          }
        }

        if (lOptimizedForNode != null && !lPrimaryChannel.isEmpty()) {
          String lOptimizedFor = lOptimizedForNode.getTextContent();
          // Spaces are removed and case is ignored, so an OptimizedFor of "Channel 2" matches a
          // PrimaryChannel of "CHANNEL2" and becomes POINT SOURCE.
          if (lPrimaryChannel.equalsIgnoreCase(lOptimizedFor.replace(" ", ""))) {
            lOptimizedForNode.setTextContent("POINT SOURCE");
          } else {
            // Change Extended Source values to upper case
            if (lOptimizedFor.equals("Extended Source")) {
              lOptimizedForNode.setTextContent("EXTENDED SOURCE");

              // If Direction is Positive and PrimaryChannel is ALL, change
              // Direction to Negative.  Otherwise, blank the Direction of
              // CHANNEL[1-4] dithers and flag them for a warning message.
              if (lDirectionNode != null && lDirectionNode.getTextContent().equals("Positive") && lPrimaryChannel.equals("ALL")) {
                lDirectionNode.setTextContent("Negative");
              } else if (lPrimaryChannel.matches("CHANNEL[1-4]")) {
                lHasSingleChannelExtended = true;
                if (lDirectionNode != null) {
                  lDirectionNode.setTextContent("");
                }
              }
            }
          }
        }
      }
    }

    // The dialog has a null parent, so it is not attached to any window.
    if (lHasSingleChannelExtended) TinaOptionPane.showMessageDialog(null,
                                                                    "Proposal contains MIRI MRS dithers optimized for Extended Source on observations with Primary Channel != ALL.\n"
                                                                        + "Offsets have changed for these patterns.  Please examine these dithers and update if necessary.\n"
                                                                        + "Value of Direction parameter has been erased to flag these dithers for consideration.\n"
                                                                        + "Review diagnostics to find dithers that need to be reviewed.",
                                                                    "MIRI MRS dither update warning",
                                                                    JOptionPane.WARNING_MESSAGE);
    return iDoc;
  };

  // For MIRI CPC templates, remove any Dither and PatternSize entries.
  private static final DocumentConverter MIRI_CPC_DITHERS = (iDoc) -> {
    // Remove any dithers for MIRI CPC mosaics.
    NodeList lCpcDithers = iDoc.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriCpc",
                                                       "Dither");
    // This matches Dither elements in the MiriCpc namespace at any depth, not only direct template
    // children.
    for(Node lDither : JwstProposalFileConverter.nodeListItems(lCpcDithers)) {
      lDither.getParentNode().removeChild(lDither);
    }

    // Remove any existing PatternSize entries
    NodeList lCpcPatternSize = iDoc.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriCpc",
                                             "PatternSize");
    for(Node lPatSize : JwstProposalFileConverter.nodeListItems(lCpcPatternSize)) {
      lPatSize.getParentNode().removeChild(lPatSize);
    }

    return iDoc;
  };

  // For NIRISS imaging templates, remove any Subarray entries.
  private static final DocumentConverter NIRISS_IMAGING_SUBARRAY = (iDoc) -> {
    // This matches Subarray elements in the NirissImaging namespace at any depth.
    NodeList lNirissImagingSubarrays = iDoc.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/NirissImaging",
                                                                   "Subarray");
    for (Node lSubarray : JwstProposalFileConverter.nodeListItems(lNirissImagingSubarrays)) {
      lSubarray.getParentNode().removeChild(lSubarray);
    }

    return iDoc;
  };

  // Add PointingType entries for FGS external calibration templates by
  // checking for a parallel requirement among the special requirements.
  private static final DocumentConverter FLAT_PRIME_PARALLEL = (iDoc) -> {
    NodeList lObservations = iDoc.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration",
                                                         "FgsExternalCalibration");
    for (Node lFgsFlatNode : JwstProposalFileConverter.nodeListItems(lObservations)) {
      addPointingType(lFgsFlatNode, iDoc, "http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration");
    }

    return iDoc;
  };

  /**
   * All document conversion is performed by calling a chain of
   * DocumentConverters.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(MIRI_MRS_DITHERS)
      .addConverter(MIRI_CPC_DITHERS)
      .addConverter(NIRISS_IMAGING_SUBARRAY)
      .addConverter(FLAT_PRIME_PARALLEL)
      .addConverter(new JwstProposalFileConverter.VersionConverter("45"));

  private static void addPointingType(Node iTemplateNode, Document iDoc, String iNameSpace) {
    Node lObsNode = iTemplateNode.getParentNode().getParentNode();
    boolean lHasParallel = false;

    NodeList lObservationChildren = lObsNode.getChildNodes();
    for (int j = 0; j < lObservationChildren.getLength(); j++) {
      Node lObsChild = lObservationChildren.item(j);
      if (lObsChild != null && lObsChild.getNodeName().equals("SpecialRequirements")) {
        NodeList lSRChildren = lObsChild.getChildNodes();
        for (int k=0; k < lSRChildren.getLength(); k++) {
          Node lSRNode = lSRChildren.item(k);
          if (lSRNode.getNodeName().equals("Parallel")) {
            lHasParallel = true;
          }
        }
      }
    }
    Element lPointingTypeNode = iDoc.createElementNS(iNameSpace, "PointingType");
    iTemplateNode.insertBefore(lPointingTypeNode, iTemplateNode.getFirstChild());
    lPointingTypeNode.setTextContent(lHasParallel ? "PARALLEL" : "PRIME");
  }

  /**
   * The public API of this class is the convert method.
   */
  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
