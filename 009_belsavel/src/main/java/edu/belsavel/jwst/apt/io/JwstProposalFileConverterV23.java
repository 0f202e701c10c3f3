/*
 * Converts the attribute form of SameOrient elements into child elements, then passes the document
 * to a VersionConverter for "23". The same Document is changed in place and returned.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV23 implements DocumentConverter {

  private static DocumentConverter CONVERT_SAME_ORIENT = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV22) {
      final String MODE = "Mode";
      final String PRIMARY_OBS = "PrimaryObs";
      final String SAMEORIENT_OBS = "SameOrientObs";
      final String OBSERVATION = "Observation";
      // Only elements whose qualified name is exactly SameOrient are found, so a prefixed element
      // would not match.
      NodeList lSameOrients = iDocV22.getElementsByTagName("SameOrient");
      for (Node lNode : new NodeListIterator(lSameOrients)) {
        if (lNode.getNodeType() == Node.ELEMENT_NODE) {
          Element lSameOrientElem = (Element) lNode;
          // Having any attribute marks the old form; elements without attributes are left as they
          // are. Example: Mode="A" PrimaryObs="5" SameOrientObs="7" becomes the child elements
          // Mode A, Observation 7 and Observation 5, in that order.
          boolean lOldStyle = lSameOrientElem.hasAttributes();
          if (lOldStyle) {
            // getAttribute returns an empty string for an absent attribute, which addIfNonEmpty
            // then skips.
            String lModeVal = lSameOrientElem.getAttribute(MODE);
            String lPrimaryObsVal = lSameOrientElem.getAttribute(PRIMARY_OBS);
            String lSameOrientObsVal = lSameOrientElem.getAttribute(SAMEORIENT_OBS);
            //remove the old attributes
            lSameOrientElem.removeAttribute(MODE);
            lSameOrientElem.removeAttribute(PRIMARY_OBS);
            lSameOrientElem.removeAttribute(SAMEORIENT_OBS);
            addIfNonEmpty(iDocV22, lSameOrientElem, MODE, lModeVal);
            addIfNonEmpty(iDocV22, lSameOrientElem, OBSERVATION, lSameOrientObsVal);
            addIfNonEmpty(iDocV22, lSameOrientElem, OBSERVATION, lPrimaryObsVal);
          }
        } else {
          assert false : "Unexpected error. (not an Element) ";
        }
      }

      // Merges adjacent text nodes and normalizes the whole tree after the edits.
      iDocV22.normalizeDocument();
      return iDocV22;
    }

    // Appends a child in the APT namespace that holds the value as text content, only when the
    // value is neither null nor empty.
    private void addIfNonEmpty(Document iDoc, Element iParentElement, String iChildElementName, String iChildElementValue) {
      if (iChildElementValue != null && !iChildElementValue.isEmpty()) {
        String lDefaultNameSpace = "http://www.belsavel.edu/JWST/APT";
        Element lChildElement = iDoc.createElementNS(lDefaultNameSpace, iChildElementName);
        lChildElement.setTextContent(iChildElementValue);
        iParentElement.appendChild(lChildElement);
      }
    }
  };

  private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
          .addConverter(CONVERT_SAME_ORIENT)
          .addConverter(new VersionConverter("23"))
          ;

  /**
   * Logs the argument's toString at debug level. A null argument throws NullPointerException.
   */
  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
