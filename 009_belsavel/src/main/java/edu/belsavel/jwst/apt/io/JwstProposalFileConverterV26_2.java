/*
 * Deletes default Jupiter and Saturn angular-separation windows from every
 * ObservingWindowsContainer, then applies a JwstProposalFileConverter.VersionConverter built with
 * "46". A window is removed only when all its attribute tests pass.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV26_2 implements DocumentConverter {

  // Remove default angular separation windows (JUPITER at 30 Arcsec,
  // SATURN at 45 Arcsec) under each ObservingWindowsContainer node.
  private static final DocumentConverter REMOVE_DEFAULT_ANGULAR_SEP_WINDOWS = (iDoc) -> {
    // getElementsByTagName matches the qualified name, so containers are found without regard to
    // namespace.
    NodeList lObservingWindows = iDoc.getElementsByTagName("ObservingWindowsContainer");
    for (Node lWindowContainer : JwstProposalFileConverter.nodeListItems(lObservingWindows)) {
      for (Node lWindow : JwstProposalFileConverter.nodeListItems(lWindowContainer.getChildNodes())) {
        // Text children have no attributes and are skipped before any attribute lookup.
        if (lWindow.hasAttributes()) {
          NamedNodeMap lWindowAttributes = lWindow.getAttributes();
          // The && chain stops at the first mismatch, so Condition, Observer, Object2 and Angle
          // are read only after xsi:type matches. A matching window is expected to carry all of
          // them. Example: Object2 SATURN with Angle "30 Arcsec" is kept, because Saturn must pair
          // with "45 Arcsec".
          if (lWindowAttributes.getNamedItem("xsi:type").getTextContent().equals("DefaultAngularSeparationWindow") &&
              lWindowAttributes.getNamedItem("Condition").getTextContent().equals("GREATER THAN") &&
              lWindowAttributes.getNamedItem("Observer").getTextContent().equals("JWST") &&
              ((lWindowAttributes.getNamedItem("Object2").getTextContent().equals("JUPITER") &&
                lWindowAttributes.getNamedItem("Angle").getTextContent().equals("30 Arcsec")) ||
               (lWindowAttributes.getNamedItem("Object2").getTextContent().equals("SATURN") &&
               lWindowAttributes.getNamedItem("Angle").getTextContent().equals("45 Arcsec")))) {
            lWindowContainer.removeChild(lWindow);
          }
        }
      }
    }
    return iDoc;
  };

  /**
   * All document conversion is performed by calling a chain of
   * DocumentConverters.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(REMOVE_DEFAULT_ANGULAR_SEP_WINDOWS)
      .addConverter(new JwstProposalFileConverter.VersionConverter("46"));

  /**
   * The public API of this class is the convert method.
   */
  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
