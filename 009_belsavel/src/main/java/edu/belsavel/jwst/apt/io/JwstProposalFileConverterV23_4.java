/*
 * Renames four nsil:Subarray values and appends a FULL Subarray to each nid:Exposure, then passes
 * the document to a VersionConverter for "31". Each step edits the given Document in place and
 * returns it.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV23_4 implements DocumentConverter {

  private static final DocumentConverter CONVERT_SLIT_SUBARRAYS = new DocumentConverter() {
    @Override
    public Document convert(Document iDoc) {
      // Matching uses the literal prefixed name nsil:Subarray, so the same element under another
      // prefix is not found. The text must equal an old value exactly: S200A1 becomes SUBS200A1,
      // while any other value, or one with surrounding whitespace, is left unchanged.
      NodeList lSubarrayNodes = iDoc.getElementsByTagName("nsil:Subarray");
      Element lSub;
      for (int i = 0; i < lSubarrayNodes.getLength(); i++) {
        lSub = (Element)lSubarrayNodes.item(i);
        if (lSub.getTextContent().equals("S200A1")) {
          lSub.setTextContent("SUBS200A1");
        }
        else if (lSub.getTextContent().equals("S200A2")) {
          lSub.setTextContent("SUBS200A2");
        }
        else if (lSub.getTextContent().equals("S200B1")) {
          lSub.setTextContent("SUBS200B1");
        }
        else if (lSub.getTextContent().equals("S400A1")) {
          lSub.setTextContent("SUBS400A1");
        }
      }
      return iDoc;
    }
  };

  private static final DocumentConverter NIRISS_DARK_SUBARRAY = new DocumentConverter() {
    @Override
    public Document convert(Document iDoc) {
      // Matches the literal prefixed name nid:Exposure. The new Subarray, in the NirissDark
      // namespace with text FULL, goes last in each exposure. Because it is not named
      // nid:Exposure, the live list keeps its length during the loop.
      NodeList lExpNodes = iDoc.getElementsByTagName("nid:Exposure");

      for (int i = 0; i < lExpNodes.getLength(); i++) {
        Element lExp = (Element)lExpNodes.item(i);
        Element lSub = iDoc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirissDark", "Subarray");
        lSub.setTextContent("FULL");
        lExp.appendChild(lSub);
      }
      return iDoc;
    }
  };

  private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
          .addConverter(CONVERT_SLIT_SUBARRAYS)
          .addConverter(NIRISS_DARK_SUBARRAY)
          .addConverter(new VersionConverter("31"))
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
