/*
 * Upgrades a parsed proposal Document in place and returns the same object, running two edits and
 * then a JwstProposalFileConverter.VersionConverter built with "44", in that fixed order, through
 * a composite converter. The first edit renames the Entity attribute of limited-access entries for
 * MIRI Imaging dithers to "MIRI Imaging Exposure". The second inserts a PointingType element at
 * the front of each MIRI external flat, NIRISS internal flat and NIRISS external calibration
 * template. That value is PARALLEL when the observation holding the template has a Parallel
 * special requirement, and PRIME otherwise.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV26_0_3 implements DocumentConverter {

  /**
   * Only direct children of each LimitedAccessParameters element are inspected, and only the
   * Entity value is rewritten, so the Parameter attribute stays "Dither".
   */
  private static final DocumentConverter MIRI_DITHER_LAP = (iDoc) -> {
    // Find MIRI LAP entries for MIRI Imaging Dither and change to MIRI Imaging Exposure
    NodeList lLapItems = iDoc.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT",
                                                     "LimitedAccessParameters");
    for (Node lLap : JwstProposalFileConverter.nodeListItems(lLapItems)) {
      NodeList lChildren = lLap.getChildNodes();
      for (Node lChild : JwstProposalFileConverter.nodeListItems(lChildren)) {
        NamedNodeMap lAttributes = lChild.getAttributes();
        // Non-element children such as whitespace text return null from getAttributes, so they are
        // skipped here.
        if (lAttributes != null) {
          Node lEntity = lAttributes.getNamedItem("Entity");
          Node lParameter = lAttributes.getNamedItem("Parameter");
          // Both attributes must be present and match exactly, case included; an entry carrying
          // only one of them is left unchanged.
          if (lEntity != null && lEntity.getNodeValue().equals("MIRI Imaging") &&
              lParameter != null && lParameter.getNodeValue().equals("Dither")) {
            // Change LAP entry Entity to MIRI Imaging Exposure
            lEntity.setNodeValue("MIRI Imaging Exposure");
          }
        }
      }
    }
    return iDoc;
  };

  private static final DocumentConverter FLAT_PRIME_PARALLEL = (iDoc) -> {
    // Add PointingType entries for MIRI external flat templates by checking
    // for a parallel requirement among the special requirements.
    // Lamp and calibration templates are checked as well.
    NodeList lObservations = iDoc.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat",
                                                         "MiriExternalFlat");
    for (Node lMiriFlatNode : JwstProposalFileConverter.nodeListItems(lObservations)) {
      addPointingType(lMiriFlatNode, iDoc, "http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat");
    }

    // Look for NIRISS templates as well.
    lObservations = iDoc.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/NirissInternalFlat",
                                                "NirissInternalFlat");
    for (Node lNirissLampNode : JwstProposalFileConverter.nodeListItems(lObservations)) {
      addPointingType(lNirissLampNode, iDoc, "http://www.belsavel.edu/JWST/APT/Template/NirissInternalFlat");
    }

    lObservations = iDoc.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration",
                                                "NirissExternalCalibration");
    for (Node lNirissCalNode : JwstProposalFileConverter.nodeListItems(lObservations)) {
      addPointingType(lNirissCalNode, iDoc, "http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration");
    }

    return iDoc;
  };

  /**
   * All document conversion is performed by calling a chain of
   * DocumentConverters.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(MIRI_DITHER_LAP)
      .addConverter(FLAT_PRIME_PARALLEL)
      .addConverter(new JwstProposalFileConverter.VersionConverter("44"));

  /**
   * The template is assumed to sit two levels below its observation node, so the grandparent's
   * children are scanned for SpecialRequirements.
   */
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
          // getNodeName returns the qualified name, so a prefixed Parallel element would not
          // count.
          if (lSRNode.getNodeName().equals("Parallel")) {
            lHasParallel = true;
          }
        }
      }
    }
    Element lPointingTypeNode = iDoc.createElementNS(iNameSpace, "PointingType");
    // On a template with no children getFirstChild is null, and insertBefore then appends, so
    // PointingType is still the only and first child.
    iTemplateNode.insertBefore(lPointingTypeNode, iTemplateNode.getFirstChild());
    // Each call adds a new element without checking for an existing PointingType. An observation
    // whose SpecialRequirements contains Parallel yields PARALLEL, while one with no
    // SpecialRequirements yields PRIME.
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
