/*
 * Fills in default attributes on eclipse observing windows, then passes the document to a
 * VersionConverter for "30". The same Document is edited and returned.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV23_2 implements DocumentConverter {

  private static final DocumentConverter ECLIPSE_WINDOW_DEFAULTS = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV22_4_2) {
      // The element lookup matches the qualified name ObservingWindowSpec exactly. The type check
      // compares the literal xsi:type attribute with the unprefixed value EclipseWindow, so other
      // windows are skipped.
      NodeList lObservingWindowSpecs = iDocV22_4_2.getElementsByTagName("ObservingWindowSpec");
      for (int i = 0; i < lObservingWindowSpecs.getLength(); ++i) {
        final Element lObservingWindow = (Element) lObservingWindowSpecs.item(i);
        if ("EclipseWindow".equals(lObservingWindow.getAttribute("xsi:type"))) {
          // Existing values are kept. Only a missing Completeness attribute gets FULL, and only a
          // missing Observer attribute gets JWST.
          if (!lObservingWindow.hasAttribute("Completeness")) {
            lObservingWindow.setAttribute("Completeness", "FULL");
          }
          if (!lObservingWindow.hasAttribute("Observer")) {
            lObservingWindow.setAttribute("Observer", "JWST");
          }
        }
      }

      return iDocV22_4_2;
    }

  };


  private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
          .addConverter(ECLIPSE_WINDOW_DEFAULTS)

          .addConverter(new VersionConverter("30"))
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
