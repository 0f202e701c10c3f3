/*
 * Upgrades a proposal document by rewriting the Slitlet attribute of SimplePlanner elements and
 * renaming the first Filter child of each WFSC Commissioning FilterConfig and Global Alignment
 * NircamParameters container to ShortFilter. It also inserts a RAPID ReadoutPattern before each
 * such container's first Groups child, and passes 33 to the version converter. Each step is a
 * DocumentConverter that edits the DOM in place and returns the same document. convert hands the
 * document to a composite that receives the steps in that order. The two WFSC helpers share one
 * pattern: a namespace-aware lookup of container elements, then a scan of their children by local
 * name.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * {@link DocumentConverter} class that converts MSA slitlets and WFSC filters and readout patterns and updates the
 * file version.
 */
@SuppressWarnings("ReuseOfLocalVariable")
public final class JwstProposalFileConverterV24_0 implements DocumentConverter {

  /**
   * Logs under the JwstProposalFileConverter class rather than this one. A null argument throws
   * NullPointerException from toString.
   */
  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  /**
   * Convert the Slitlet attribute of the SimplePlanner nodes.
   */
  private static final DocumentConverter CONVERT_MSA_SLITLET = new DocumentConverter() {
    @Override
    public Document convert(Document iDoc) {
      // getElementsByTagName matches the qualified tag name, so it only finds SimplePlanner
      // elements written without a prefix.
      NodeList lSubarrayNodes = iDoc.getElementsByTagName("SimplePlanner");
      for (int i = 0; i < lSubarrayNodes.getLength(); ++i) {
        Element lSub = (Element) lSubarrayNodes.item(i);
        // Elements without a Slitlet attribute are skipped, so no empty attribute is ever created.
        if (lSub.hasAttribute("Slitlet")) {
          String lSlitlet = MSA_SLITLET.convert(lSub.getAttribute("Slitlet"));
          lSub.setAttribute("Slitlet", lSlitlet);
        }
      }
      return iDoc;
    }
  };

  private static final DocumentConverter WFSC_COMMISSIONING_FILTER = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV23_4_1) {
      // Only FilterConfig elements in the WfscCommissioning template namespace are affected.
      replaceWfscFilter(iDocV23_4_1, "FilterConfig", "http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning");

      return iDocV23_4_1;
    }

  };

  private static final DocumentConverter WFSC_GLOBAL_ALIGNMENT_FILTER = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV23_4_1) {
      replaceWfscFilter(iDocV23_4_1, "NircamParameters",
              "http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment");

      return iDocV23_4_1;
    }

  };

  private static final DocumentConverter WFSC_COMMISSIONING_READOUTPATTERN = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV23_4_1) {
      addWfscReadoutPattern(iDocV23_4_1, "FilterConfig", "http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning");

      return iDocV23_4_1;
    }

  };

  private static final DocumentConverter WFSC_GLOBAL_ALIGNMENT_READOUTPATTERN = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV23_4_1) {
      addWfscReadoutPattern(iDocV23_4_1, "NircamParameters",
              "http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment");

      return iDocV23_4_1;
    }

  };

  /**
   * Both filter renames run before both readout additions. The version converter is added last, so
   * 33 is applied after every content edit.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter().
          addConverter(CONVERT_MSA_SLITLET).
          addConverter(WFSC_COMMISSIONING_FILTER).
          addConverter(WFSC_GLOBAL_ALIGNMENT_FILTER).
          addConverter(WFSC_COMMISSIONING_READOUTPATTERN).
          addConverter(WFSC_GLOBAL_ALIGNMENT_READOUTPATTERN).
          addConverter(new JwstProposalFileConverter.VersionConverter("33"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

  /**
   * Replace the first Filter child of each container node with a ShortFilter node holding the same text.
   */
  private static void replaceWfscFilter(Document iDoc, final String iContainerNodeName, final String iNamespace) {
    // Containers must match both iNamespace and this local name. Their children, however, are
    // matched by local name in any namespace.
    NodeList lContainerNodes = iDoc.getElementsByTagNameNS(iNamespace, iContainerNodeName);
    for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lContainerNodes)) {
      for (Node lChildNode : new JwstProposalFileConverter.NodeListIterator(lNode.getChildNodes())) {
        if (lChildNode != null) {
          final String lNodeName = lChildNode.getLocalName();

          if (lNodeName != null && lNodeName.equals("Filter")) {
            Element lShortFilter = iDoc.createElementNS(iNamespace, "ShortFilter");
            // getTextContent flattens any nested markup of the old Filter into plain text on the
            // new element.
            lShortFilter.setTextContent(lChildNode.getTextContent());

            lNode.replaceChild(lShortFilter, lChildNode);
            // Stops after the first Filter, so any later Filter siblings stay as they are and the
            // loop does not go on over a child list the replacement has just changed.
            break;
          }
        }
      }
    }
  }

  /**
   * Insert a RAPID ReadoutPattern node before the first Groups child of each container node.
   */
  private static void addWfscReadoutPattern(Document iDoc, final String iContainerNodeName, final String iNamespace) {
    NodeList lContainerNodes = iDoc.getElementsByTagNameNS(iNamespace, iContainerNodeName);
    for (Node lNode : new JwstProposalFileConverter.NodeListIterator(lContainerNodes)) {
      for (Node lChildNode : new JwstProposalFileConverter.NodeListIterator(lNode.getChildNodes())) {
        if (lChildNode != null) {
          final String lNodeName = lChildNode.getLocalName();

          // A container with no Groups child gets no ReadoutPattern.
          if (lNodeName != null && lNodeName.equals("Groups")) {
            Element lReadoutPattern = iDoc.createElementNS(iNamespace, "ReadoutPattern");
            lReadoutPattern.setTextContent("RAPID");

            // For example, a FilterConfig with children Filter and Groups ends up as ShortFilter,
            // ReadoutPattern (RAPID), Groups after both steps.
            lNode.insertBefore(lReadoutPattern, lChildNode);
            break;
          }
        }
      }
    }
  }
}
