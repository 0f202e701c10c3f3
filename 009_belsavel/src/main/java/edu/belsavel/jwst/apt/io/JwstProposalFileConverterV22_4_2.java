/*
 * Rewrites a parsed proposal DOM in place for the next file format and returns the same Document.
 * Two steps regroup the children of NirspecInternalLamp, MiriImagingFlat and MiriMRSFlat template
 * elements under a new ExposureList/Exposure pair. A third wraps each MsaObservationGroup in a new
 * ObservationGroup, renames it MsaPlanner, and lifts its Observations out beside it. convert hands
 * the document to a composite of these steps plus a VersionConverter for "28", registered in that
 * order.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV22_4_2 implements DocumentConverter {

  /**
   * Template elements are matched by local name in any namespace, and each keeps its own element
   * while its children are replaced. For example, a template holding A and Exposures ends up
   * holding ExposureList, then Exposure, then A.
   */
  private static final DocumentConverter NIRSPEC_INTERNAL_LAMP_CHANGES = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV27) {

      NodeList lTemplateNodes = iDocV27.getElementsByTagNameNS("*", "NirspecInternalLamp");
      for (int i = 0; i < lTemplateNodes.getLength(); i++) {
        Node lTemplateNode = lTemplateNodes.item(i);
        // A deep copy keeps the old children readable after the originals are removed below. The
        // copy shares the owning document, so its children can be appended back into the tree.
        Node lClonedTemplateNode = lTemplateNode.cloneNode(true);
        NodeList lClonedChildNodes = lClonedTemplateNode.getChildNodes();

        while (lTemplateNode.hasChildNodes()) {
          lTemplateNode.removeChild(lTemplateNode.getFirstChild());
        }

        Node lExposureListNode = lTemplateNode.appendChild(iDocV27.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp", "ExposureList"));
        Node lExposureNode = lExposureListNode.appendChild(iDocV27.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp", "Exposure"));

        // Only element children move into Exposure. Text and comment nodes, and any Exposures
        // element, are dropped.
        for (Node lChild : new NodeListIterator(lClonedChildNodes)) {
          if (lChild instanceof Element && !lChild.getLocalName().equals("Exposures")) {
            lExposureNode.appendChild(lChild);
          }
        }

      }

      return iDocV27;
    }

  };

  /**
   * Applies the same regrouping as NIRSPEC_INTERNAL_LAMP_CHANGES, first to MiriImagingFlat and
   * then to MiriMRSFlat, each with its own template namespace.
   */
  private static final DocumentConverter MIRI_FLAT_CHANGES = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV27) {

      NodeList lTemplateNodes = iDocV27.getElementsByTagNameNS("*", "MiriImagingFlat");
      for (int i = 0; i < lTemplateNodes.getLength(); i++) {
        Node lTemplateNode = lTemplateNodes.item(i);
        Node lClonedTemplateNode = lTemplateNode.cloneNode(true);
        NodeList lClonedChildNodes = lClonedTemplateNode.getChildNodes();

        while (lTemplateNode.hasChildNodes()) {
          lTemplateNode.removeChild(lTemplateNode.getFirstChild());
        }

        Node lExposureListNode = lTemplateNode.appendChild(iDocV27.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriImagingFlat", "ExposureList"));
        Node lExposureNode = lExposureListNode.appendChild(iDocV27.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriImagingFlat", "Exposure"));

        for (Node lChild : new NodeListIterator(lClonedChildNodes)) {
          if (lChild instanceof Element && !lChild.getLocalName().equals("Exposures")) {
            lExposureNode.appendChild(lChild);
          }
        }

      }

      NodeList lMrsTemplateNodes = iDocV27.getElementsByTagNameNS("*", "MiriMRSFlat");
      for (int i = 0; i < lMrsTemplateNodes.getLength(); i++) {
        Node lTemplateNode = lMrsTemplateNodes.item(i);
        Node lClonedTemplateNode = lTemplateNode.cloneNode(true);
        NodeList lClonedChildNodes = lClonedTemplateNode.getChildNodes();

        while (lTemplateNode.hasChildNodes()) {
          lTemplateNode.removeChild(lTemplateNode.getFirstChild());
        }

        Node lExposureListNode = lTemplateNode.appendChild(iDocV27.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "ExposureList"));
        Node lExposureNode = lExposureListNode.appendChild(iDocV27.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "Exposure"));

        for (Node lChild : new NodeListIterator(lClonedChildNodes)) {
          if (lChild instanceof Element && !lChild.getLocalName().equals("Exposures")) {
            lExposureNode.appendChild(lChild);
          }
        }

      }

      return iDocV27;
    }

  };

  private static final DocumentConverter MSA_CONFIGURATIONS = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV27) {
      NodeList lMsaObservationGroups = iDocV27.getElementsByTagNameNS("*", "MsaObservationGroup");
      // The list is live. Each pass renames the first match to MsaPlanner, so it drops out of the
      // list, and the loop ends once no MsaObservationGroup remains.
      while (lMsaObservationGroups.getLength() > 0) {
        Element lMsaPlanner = (Element) lMsaObservationGroups.item(0);
        Element lObservationGroup = iDocV27.createElementNS("http://www.belsavel.edu/JWST/APT", "ObservationGroup");
        //rename the msa observation group to a msa planner and swap it into the node it came from
        lMsaPlanner.getParentNode().replaceChild(lObservationGroup, lMsaPlanner);
        iDocV27.renameNode(lMsaPlanner, "http://www.belsavel.edu/JWST/APT", "MsaPlanner");
        lObservationGroup.appendChild(lMsaPlanner);

        // Observations elements are searched only in the APT namespace, at any depth under the
        // planner. Each is renamed Observation and collected first, so the moves happen after the
        // live list has been walked.
        NodeList lObservations = lMsaPlanner.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT", "Observations");
        //pull out these observations so that we can move them to the observation group
        ArrayList<Node> lNodeList = new ArrayList<Node>();
        for (Node lObservation : new NodeListIterator(lObservations)) {
          iDocV27.renameNode(lObservation, "http://www.belsavel.edu/JWST/APT", "Observation");
          lNodeList.add(lObservation);
        }

        // Appending moves each Observation out of the planner, so it becomes a sibling after
        // MsaPlanner inside the group, in document order.
        for (Node lObservation : lNodeList) {
          lObservationGroup.appendChild(lObservation);
        }
      }

      return iDocV27;
    }

  };


  private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
          .addConverter(NIRSPEC_INTERNAL_LAMP_CHANGES)
          .addConverter(MSA_CONFIGURATIONS)
          .addConverter(MIRI_FLAT_CHANGES)
          .addConverter(new VersionConverter("28"))
          ;

  /**
   * Logs the argument's toString at debug level under the JwstProposalFileConverter class. A null
   * argument throws NullPointerException.
   */
  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
