/*
 * Upgrades a parsed proposal DOM in place by running a fixed chain of per-template converters,
 * each of which finds its template elements by namespace and local name and rewrites their
 * children. MIRI MRS and NIRISS WFSS flat exposure fields are regrouped into new ExposureList
 * trees, NIRSpec IFU offset pairs collapse into one DitherType, NIRSpec MOS confirmation settings
 * move into each Exposure, and three MIRI templates rename a subarray value. The converters keep
 * no shared state, and each returns the same Document it was given. ACTUAL_CONVERTER chains them
 * and ends with a VersionConverter given "36".
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;

import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV25_0 implements DocumentConverter {

  /**
   * For each MiriMRS template, builds an ExposureList holding one Exposure with five empty fields
   * and attaches it. It then moves the template's flat readout, groups and integrations values
   * into those fields and deletes the flat elements.
   */
  private static final DocumentConverter MIRI_MRS = new DocumentConverter() {

    public Document convert(Document iDocV24_3) {
      String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";
      NodeList lContainerNodes = iDocV24_3.getElementsByTagNameNS(lNamespace, "MiriMRS");
      for (Node lObservationNode : JwstProposalFileConverter.nodeListItems(lContainerNodes)) {
        Element lExposureList = iDocV24_3.createElementNS(lNamespace, "ExposureList");
        Element lExposure = iDocV24_3.createElementNS(lNamespace, "Exposure");
        Element lReadoutPatternLong = iDocV24_3.createElementNS(lNamespace, "ReadoutPatternLong");
        Element lGroupsLong = iDocV24_3.createElementNS(lNamespace, "GroupsLong");
        Element lGroupsShort = iDocV24_3.createElementNS(lNamespace, "GroupsShort");
        Element lIntegrationsLong = iDocV24_3.createElementNS(lNamespace, "IntegrationsLong");
        Element lIntegrationsShort = iDocV24_3.createElementNS(lNamespace, "IntegrationsShort");

        lExposure.appendChild(lReadoutPatternLong);
        lExposure.appendChild(lGroupsLong);
        lExposure.appendChild(lGroupsShort);
        lExposure.appendChild(lIntegrationsLong);
        lExposure.appendChild(lIntegrationsShort);
        lExposureList.appendChild(lExposure);

        // inserting exposure list before the first element type node found in the observation template
        NodeList lObservationChildNodes = lObservationNode.getChildNodes();
        // Only the first element child counts, so comments or whitespace text ahead of it stay
        // before the new list. A template with no element child never gets the list attached.
        for (Node lObservationChildNode : JwstProposalFileConverter.nodeListItems(lObservationChildNodes)) {
          if (lObservationChildNode.getNodeType() == Node.ELEMENT_NODE) {
            lObservationNode.insertBefore(lExposureList, lObservationChildNode);
            break;
          }
        }


        // Runs after the insertion, so it also visits the new ExposureList, whose name matches
        // none of the branches. The old single ReadoutPattern becomes ReadoutPatternLong, and a
        // field absent from the template leaves its new element with empty text.
        for (Node lObservationChildNode : JwstProposalFileConverter.nodeListItems(lObservationChildNodes)) {
          if (lObservationChildNode.getNodeType() != Node.ELEMENT_NODE) {
            continue;
          }
          // putting the values for Short and Long readout patterns / Groups
          // and Integrations into the corresponding nodes created above.
          if (lObservationChildNode.getLocalName().equals("ReadoutPattern")) {
            lReadoutPatternLong.setTextContent(lObservationChildNode.getTextContent());
            lObservationNode.removeChild(lObservationChildNode);
          } else if (lObservationChildNode.getLocalName().equals("GroupsLong")) {
            lGroupsLong.setTextContent(lObservationChildNode.getTextContent());
            lObservationNode.removeChild(lObservationChildNode);
          } else if (lObservationChildNode.getLocalName().equals("GroupsShort")) {
            lGroupsShort.setTextContent(lObservationChildNode.getTextContent());
            lObservationNode.removeChild(lObservationChildNode);
          } else if (lObservationChildNode.getLocalName().equals("IntegrationsLong")) {
            lIntegrationsLong.setTextContent(lObservationChildNode.getTextContent());
            lObservationNode.removeChild(lObservationChildNode);
          } else if (lObservationChildNode.getLocalName().equals("IntegrationsShort")) {
            lIntegrationsShort.setTextContent(lObservationChildNode.getTextContent());
            lObservationNode.removeChild(lObservationChildNode);
          }
        }
      }

      // Returns the argument itself, changed in place; no copy is made.
      return iDocV24_3;
    }
  };

  /**
   * For each NirissWfss template, builds an ExposureList containing ExposureSequences, which holds
   * Sequence, Filter, DiExposure and GrismExposure, each exposure with ReadoutPattern, Groups and
   * Integrations. It then fills that tree from the old Dither, Exposure and DiExposure children.
   */
  private static final DocumentConverter NIRISS_WFSS = new DocumentConverter() {

    public Document convert(Document iDocV24_3) {
      String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/NirissWfss";
      NodeList lContainerNodes = iDocV24_3.getElementsByTagNameNS(lNamespace, "NirissWfss");
      for (Node lObservationNode : JwstProposalFileConverter.nodeListItems(lContainerNodes)) {
        Element lExposureList = iDocV24_3.createElementNS(lNamespace, "ExposureList");
        Element lExposureSequence = iDocV24_3.createElementNS(lNamespace, "ExposureSequences");
        Element lSequence = iDocV24_3.createElementNS(lNamespace, "Sequence");
        Element lFilter = iDocV24_3.createElementNS(lNamespace, "Filter");
        Element lDiExposure = iDocV24_3.createElementNS(lNamespace, "DiExposure");
        Element lDiExposureReadout = iDocV24_3.createElementNS(lNamespace, "ReadoutPattern");
        Element lDiExposureGroups = iDocV24_3.createElementNS(lNamespace, "Groups");
        Element lDiExposureInts = iDocV24_3.createElementNS(lNamespace, "Integrations");
        Element lGrismExposure = iDocV24_3.createElementNS(lNamespace, "GrismExposure");
        Element lGrismExposureReadout= iDocV24_3.createElementNS(lNamespace, "ReadoutPattern");
        Element lGrismExposureGroups = iDocV24_3.createElementNS(lNamespace, "Groups");
        Element lGrismExposureInts= iDocV24_3.createElementNS(lNamespace, "Integrations");

        // The whole tree is assembled before any value is read. The new elements are held by
        // reference, so filling them later updates the tree wherever it sits in the document.
        lExposureList.appendChild(lExposureSequence);
        lExposureSequence.appendChild(lSequence);
        lExposureSequence.appendChild(lFilter);

        lExposureSequence.appendChild(lDiExposure);
        lDiExposure.appendChild(lDiExposureReadout);
        lDiExposure.appendChild(lDiExposureGroups);
        lDiExposure.appendChild(lDiExposureInts);

        lExposureSequence.appendChild(lGrismExposure);
        lGrismExposure.appendChild(lGrismExposureReadout);
        lGrismExposure.appendChild(lGrismExposureGroups);
        lGrismExposure.appendChild(lGrismExposureInts);

        NodeList lObservationChildNodes = lObservationNode.getChildNodes();
        for (Node lObservationChildNode : JwstProposalFileConverter.nodeListItems(lObservationChildNodes)) {
          if (lObservationChildNode.getNodeType() != Node.ELEMENT_NODE) {
            continue;
          }
          if (lObservationChildNode.getLocalName().equals("Dither")) {
            Element lPrimaryDithers = iDocV24_3.createElementNS(lNamespace, "PrimaryDithers");
            String lDitherType = lObservationChildNode.getTextContent();
            // A NONE value leaves PrimaryDithers empty; otherwise its text is the fifth character
            // of the old value. A value shorter than five characters throws
            // StringIndexOutOfBoundsException.
            if (lDitherType != null && !lDitherType.equals("NONE")) {
              lPrimaryDithers.setTextContent(String.valueOf(lDitherType.charAt(4)));
            }
            // The original "Dither" node is replaced by the new "PrimaryDithers" node
            lObservationNode.replaceChild(lPrimaryDithers, lObservationChildNode);

          }
          // Grism maps to Sequence, Filter to Filter, and the readout fields to the GrismExposure
          // group. The old Exposure is then swapped for the ExposureList, so the list takes its
          // position, and a template without Exposure never gets the list attached.
          if(lObservationChildNode.getLocalName().equals("Exposure")) {
            for (Node lExposureNode : JwstProposalFileConverter.nodeListItems(lObservationChildNode.getChildNodes())) {

              if (lExposureNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
              }
              if (lExposureNode.getLocalName().equals("Grism")) {
                lSequence.setTextContent(lExposureNode.getTextContent());
              }
              if (lExposureNode.getLocalName().equals("Filter")) {
                lFilter.setTextContent(lExposureNode.getTextContent());
              }
              if (lExposureNode.getLocalName().equals("ReadoutPattern")) {
                lGrismExposureReadout.setTextContent(lExposureNode.getTextContent());
              }
              if (lExposureNode.getLocalName().equals("Groups")) {
                lGrismExposureGroups.setTextContent(lExposureNode.getTextContent());

              }
              if (lExposureNode.getLocalName().equals("Integrations")) {
                lGrismExposureInts.setTextContent(lExposureNode.getTextContent());

              }
            }
            lObservationNode.replaceChild(lExposureList, lObservationChildNode);
          }
          // DiExposure fields fill the DiExposure group of the list. Because that group is shared
          // by reference, this works whether DiExposure comes before or after Exposure; the old
          // element is then deleted.
          if(lObservationChildNode.getLocalName().equals("DiExposure")) {
            for (Node lExposureNode : JwstProposalFileConverter.nodeListItems(lObservationChildNode.getChildNodes())) {
              if (lExposureNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
              }
              if (lExposureNode.getLocalName().equals("ReadoutPattern")) {
                lDiExposureReadout.setTextContent(lExposureNode.getTextContent());
              }
              if (lExposureNode.getLocalName().equals("Groups")) {
                lDiExposureGroups.setTextContent(lExposureNode.getTextContent());
              }
              if (lExposureNode.getLocalName().equals("Integrations")) {
                lDiExposureInts.setTextContent(lExposureNode.getTextContent());
              }
            }

            lObservationNode.removeChild(lObservationChildNode);
          }
        }
      }
      return iDocV24_3;
    }
  };

  // Rename the SUBPRISM subarray to SLITLESSPRISM in MiriLRS templates.
  private static final DocumentConverter MIRI_LRS = new DocumentConverter() {

     public Document convert(Document iDoc) {
       String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
       NodeList lTemplateNodes = iDoc.getElementsByTagNameNS(lNamespace, "MiriLRS");
       for (Node lTemplateNode : JwstProposalFileConverter.nodeListItems(lTemplateNodes)) {
         NodeList lTemplateChildNodes = lTemplateNode.getChildNodes();
         for (Node lTemplateChildNode : JwstProposalFileConverter.nodeListItems(lTemplateChildNodes)) {
           // Matches only when the whole text content, including any nested or whitespace text,
           // equals SUBPRISM exactly.
           if (lTemplateChildNode.getNodeType() == Node.ELEMENT_NODE
               && lTemplateChildNode.getLocalName().equals("Subarray")
               && lTemplateChildNode.getTextContent().equals("SUBPRISM")) {
             lTemplateChildNode.setTextContent("SLITLESSPRISM");
           }
         }
       }
       return iDoc;
     }
   };

   // Rename the SUBPRISM subarray to SLITLESSPRISM in MiriDark templates.
   private static final DocumentConverter MIRI_DARK = new DocumentConverter() {

     public Document convert(Document iDoc) {
       String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/MiriDark";
       NodeList lTemplateNodes = iDoc.getElementsByTagNameNS(lNamespace, "MiriDark");
       for (Node lTemplateNode : JwstProposalFileConverter.nodeListItems(lTemplateNodes)) {
         NodeList lTemplateChildNodes = lTemplateNode.getChildNodes();
         for (Node lTemplateChildNode : JwstProposalFileConverter.nodeListItems(lTemplateChildNodes)) {
           if (lTemplateChildNode.getNodeType() == Node.ELEMENT_NODE
               && lTemplateChildNode.getLocalName().equals("Subarray")
               && lTemplateChildNode.getTextContent().equals("SUBPRISM")) {
             lTemplateChildNode.setTextContent("SLITLESSPRISM");
           }
         }
       }
       return iDoc;
     }
   };

   // Rename the SUBPRISM subarray to SLITLESSPRISM in MiriExternalFlat templates.
   private static final DocumentConverter MIRI_EXTERNAL_FLAT = new DocumentConverter() {

     public Document convert(Document iDoc) {
       String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat";
       NodeList lTemplateNodes = iDoc.getElementsByTagNameNS(lNamespace, "MiriExternalFlat");
       for (Node lTemplateNode : JwstProposalFileConverter.nodeListItems(lTemplateNodes)) {
         NodeList lTemplateChildNodes = lTemplateNode.getChildNodes();
         for (Node lTemplateChildNode : JwstProposalFileConverter.nodeListItems(lTemplateChildNodes)) {
           if (lTemplateChildNode.getNodeType() == Node.ELEMENT_NODE
               && lTemplateChildNode.getLocalName().equals("Subarray")
               && lTemplateChildNode.getTextContent().equals("SUBPRISM")) {
             lTemplateChildNode.setTextContent("SLITLESSPRISM");
           }
         }
       }
       return iDoc;
     }
   };

  // Replace the old IFU slitlet and subpixel offsets with a single DitherType.
  private static final DocumentConverter NIRSPEC_IFU_DITHER = new DocumentConverter() {

    // Local names of the two legacy elements. A child whose local name is null, such as a text
    // node, is not contained in the list and so is kept.
    private final List<String> sTagsToRemove = ImmutableList.of("SlitletOffset", "SubpixelOffset");

    public Document convert(Document iDoc) {
      String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecIFUSpectroscopy";
      NodeList lTemplateNodes = iDoc.getElementsByTagNameNS(lNamespace, "NirspecIFUSpectroscopy");

      // Built once per document as prototypes and cloned for each template, since a DOM node has
      // only one parent and inserting the same element twice would move it rather than copy it.
      Element lDither2PointNod = iDoc.createElementNS(lNamespace, "DitherType");
      lDither2PointNod.setTextContent(NirSpecIfuDither.DitherType.NOD_2_POINT.toString());
      Element lDitherNone = iDoc.createElementNS(lNamespace, "DitherType");
      lDitherNone.setTextContent(NirSpecIfuDither.DitherType.NONE.toString());

      for (Node lTemplateNode : JwstProposalFileConverter.nodeListItems(lTemplateNodes)) {

        // Collect old SlitletOffset and SubpixelOffset elements for later removal.
        List<Node> lOldDithers = JwstProposalFileConverter.nodeListItems(lTemplateNode.getChildNodes()).stream()
          .filter(c -> sTagsToRemove.contains(c.getLocalName()))
          .collect(Collectors.toList());

        // Exactly two legacy elements, both NONE, yield DitherType NONE. Any other non-empty set,
        // such as SlitletOffset NONE with a different SubpixelOffset or a lone offset, yields
        // NOD_2_POINT, and with neither present nothing is inserted. The new element goes before
        // the first legacy one so it takes that place.
        if (lOldDithers.size() == 2 && lOldDithers.get(0).getTextContent().equals("NONE") && lOldDithers.get(1).getTextContent().equals("NONE")) {
          lTemplateNode.insertBefore(lDitherNone.cloneNode(true), lOldDithers.get(0));
        }
        else if (lOldDithers.size() > 0) {
          lTemplateNode.insertBefore(lDither2PointNod.cloneNode(true), lOldDithers.get(0));
        }
        // Removal comes after insertion because insertBefore needs the first legacy element still
        // attached as its reference node.
        lOldDithers.stream().forEach(c -> lTemplateNode.removeChild(c));
      }
      return iDoc;
    }
  };

  /**
   * Appends ConfirmationReadoutPattern and ConfirmationGroups, in the NirspecMOS namespace, to
   * every Exposure element directly under iChild; other children are untouched. Note the argument
   * order: groups come before pattern.
   */
  private static void updateExposures(Document iDoc, Node iChild, String iGroups, String iPattern) {
    for (Node lExp : new JwstProposalFileConverter.NodeListIterator(iChild.getChildNodes())) {
      if (lExp instanceof Element) {
        if (lExp.getLocalName().equals("Exposure")) {
          Element lPattern = iDoc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS",
              "ConfirmationReadoutPattern");
          lPattern.setTextContent(iPattern);
          Element lGroups = iDoc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS",
              "ConfirmationGroups");
          lGroups.setTextContent(iGroups);
          lExp.appendChild(lPattern);
          lExp.appendChild(lGroups);
        }
      }
    }
  }

  /**
   * Finds NirspecMOS elements in any namespace. For each template, it rewrites the confirmation
   * image flag and moves the template-level confirmation pattern and groups into each Exposure.
   */
  private static final DocumentConverter CONVERT_CONFIRM_IMAGES = iDocV35 -> {
    NodeList lTemplateNodes = iDocV35.getElementsByTagNameNS("*", "NirspecMOS");
    for (int i = 0; i < lTemplateNodes.getLength(); i++) {
      Node lTemplateNode = lTemplateNodes.item(i);
      // Reset for each template. Values are captured as the children are walked in order, so they
      // reach Exposures only if ConfirmationReadoutPattern and ConfirmationGroups come before
      // Exposures; otherwise empty strings are written.
      String lPattern = "";
      String lGroups = "";
      for (Node lChild : JwstProposalFileConverter.nodeListItems(lTemplateNode.getChildNodes())) {
        if (lChild instanceof Element) {
          if (lChild.getLocalName().equals("OptionalConfirmationImage")) {
            if (lChild.getFirstChild() != null) {
              // parseBoolean yields true only for the text true, ignoring case. True becomes
              // AFTER_TARGET_ACQ, and anything else, including a non-text first child with a null
              // value, becomes NO. An element with no children is left as is.
              boolean old = Boolean.parseBoolean(lChild.getFirstChild().getNodeValue());
              lChild.setTextContent(old
                ? NirSpecInstrument.NirSpecOptionalConfirmationImage.AFTER_TARGET_ACQ.toString()
                : NirSpecInstrument.NirSpecOptionalConfirmationImage.NO.toString());
            }
          }
          if (lChild.getLocalName().equals("ConfirmationReadoutPattern")) {
            lPattern = lChild.getTextContent();
            // remove the node with the old name
            lTemplateNode.removeChild(lChild);

          }
          if (lChild.getLocalName().equals("ConfirmationGroups")) {
            lGroups = lChild.getTextContent();
            // remove the node with the old name
            lTemplateNode.removeChild(lChild);

          }
          if (lChild.getLocalName().equals("Exposures")) {
            updateExposures(iDocV35, lChild, lGroups, lPattern);
          }

        }
      }
    }

    return iDocV35;
  };

  /**
   * Converters are added in this order, and the VersionConverter given "36" is added last.
   */
  private static final DocumentConverter ACTUAL_CONVERTER =
      new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(NIRISS_WFSS)
      .addConverter(CONVERT_CONFIRM_IMAGES)
      .addConverter(NIRSPEC_IFU_DITHER)
      .addConverter(MIRI_LRS)
      .addConverter(MIRI_MRS)
      .addConverter(MIRI_DARK)
      .addConverter(MIRI_EXTERNAL_FLAT)
      .addConverter(new JwstProposalFileConverter.VersionConverter("36"));

  /**
   * Delegates to the static composite, which all instances share; none of the converters keeps
   * per-call fields.
   */
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
