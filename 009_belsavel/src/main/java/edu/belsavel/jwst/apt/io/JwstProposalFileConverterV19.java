/*
 * Deletes elements that are no longer used: four timing and object-type tags in six MIRI and
 * NIRCam template namespaces, and every CoordinateSource in the root APT namespace. Both
 * converters first collect the matching nodes into a list, remove them afterwards, and then
 * normalize the document. A VersionConverter built with "19" runs last in ACTUAL_CONVERTER.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV19 implements DocumentConverter {

  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  /**
   *
   * Removes obsolete fields from the templates and the CoordinateSource element
   *
   */
  private static final String MIRI_IMG_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriImaging";
  private static final String MIRI_CORON_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriCoron";
  private static final String MIRI_LRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
  private static final String MIRI_MRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";
  private static final String NIRCAM_IMG_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamImaging";
  private static final String NIRCAM_CORON_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamCoron";
  private static final String[] NAMESPACES = {MIRI_IMG_NAMESPACE, MIRI_CORON_NAMESPACE, MIRI_LRS_NAMESPACE, MIRI_MRS_NAMESPACE,
      NIRCAM_IMG_NAMESPACE, NIRCAM_CORON_NAMESPACE};
  /**
   * ObjectTypeShort and ObjectTypeLong are the names the V17 MRS step created, so those ObjectType
   * copies are dropped here, while the Groups and Integrations copies remain.
   */
  private static final String[] TAGS = {"ObjectType", "ObjectTypeShort", "ObjectTypeLong", "RequestedExposureTime"};

  private static DocumentConverter REMOVE_OBSOLETE_TAGS = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV18) {
      List<Node> lToRemove = new LinkedList<Node>();

      // Every namespace is paired with every tag, giving 6 × 4 = 24 lookups. A namespace that has
      // none of a tag just yields an empty list.
      for (int i=0; i<NAMESPACES.length; i++){
        for (int j=0; j<TAGS.length; j++) {
          NodeList nodes = iDocV18.getElementsByTagNameNS(NAMESPACES[i], TAGS[j]);
          for (int k=0; k<nodes.getLength(); k++) {
            Node lNode=nodes.item(k);
            System.out.println("Removing obsolete tag " + TAGS[j] + " node in " + NAMESPACES[i]);
            lToRemove.add(lNode);
          }
        }
      }

      // Removal waits until all lists have been read because getElementsByTagNameNS lists are
      // live. Removing inside the loop would shrink the list, and index k would then skip the next
      // match.
      for(Node lNode:lToRemove){
        lNode.getParentNode().removeChild(lNode);
      }

      iDocV18.normalizeDocument();
      return iDocV18;
    }
  };

  private static DocumentConverter REMOVE_COORD_SOURCE = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV18) {
      // Only this exact root namespace is searched, so CoordinateSource elements in template
      // namespaces or with no namespace are kept.
      String namespace = "http://www.belsavel.edu/JWST/APT";
      List<Node> lToRemove = new LinkedList<Node>();

      NodeList nodes = iDocV18.getElementsByTagNameNS(namespace, "CoordinateSource");
      for (int i=0; i<nodes.getLength(); i++) {
        Node lCoordSource = nodes.item(i);
        System.out.println("Removing obsolete tag CoordinateSource");
        lToRemove.add(lCoordSource);
      }

      // Collected first for the same reason as in REMOVE_OBSOLETE_TAGS: removing during the scan
      // would skip entries of the live list.
      for(Node lNode:lToRemove){
        lNode.getParentNode().removeChild(lNode);
      }

      iDocV18.normalizeDocument();
      return iDocV18;
    }
  };

  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(REMOVE_OBSOLETE_TAGS)
      .addConverter(REMOVE_COORD_SOURCE)
      .addConverter(new JwstProposalFileConverter.VersionConverter("19"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
