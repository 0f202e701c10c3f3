/*
 * Rewrites retired NIRCam filter and pupil codes in a proposal DOM to their current codes, then
 * passes the document to a VersionConverter built with "15". The static composite ACTUAL_CONVERTER
 * is built once, when the class loads, and every instance shares it. convert only delegates to it
 * and returns its result. The document is changed in place.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV15 implements DocumentConverter {

  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  // Renames old NIRCam filter and pupil values to their current names
  private static DocumentConverter NIRCAM_FILTER_CHANGES = new DocumentConverter() {

    // Replaces the text only when the whole content matches exactly, with case counted, so "F225N"
    // never matches "F225N+F150W2".
    private void convertFromOldToNew(Element oFilter, String iOld, String iNew) {
      if (iOld.equals(oFilter.getTextContent())) {
        debug("Converting " + iOld + " to " + iNew);
        oFilter.setTextContent(iNew);
      }
    }

    @Override
    public Document convert(Document iDocV14) {
      String[] lFilterElements = {"LongFilter", "ShortFilter", "LongPupil", "ShortPupil",};
      for (int i=0; i<lFilterElements.length; i++) {
        // The "*" wildcard matches these element names in any namespace.
        NodeList nodes = iDocV14.getElementsByTagNameNS("*", lFilterElements[i]);
        for (int j = 0; j < nodes.getLength(); j++) {
          Element lFilter = (Element) nodes.item(j);
          // No new code in this list equals any old code, so each element is renamed at most once
          // and the order of these calls does not change the result. For example, "GDHS2" becomes
          // "GDHS60" and none of the later checks match it.
          convertFromOldToNew(lFilter, "WL3", "WLP4");
          convertFromOldToNew(lFilter, "F225N+F150W2", "F164N+F150W2");

          convertFromOldToNew(lFilter, "F418N+F444W", "F405N+F444W");
          convertFromOldToNew(lFilter, "F418N+F410M", "F405N+F410M");
          convertFromOldToNew(lFilter, "CORON1", "MASKRND");
          convertFromOldToNew(lFilter, "CORON2", "MASKBAR");
          convertFromOldToNew(lFilter, "F225N", "F164N");
          convertFromOldToNew(lFilter, "F418N", "F405N");
          convertFromOldToNew(lFilter, "GDHS1", "GDHS0");
          convertFromOldToNew(lFilter, "GDHS2", "GDHS60");
          convertFromOldToNew(lFilter, "GRISM1", "GRISMV2");
          convertFromOldToNew(lFilter, "GRISM2", "GRISMV3");

          convertFromOldToNew(lFilter, "WL1", "WLP8");
          convertFromOldToNew(lFilter, "WL2", "WLM8");

        }
      }

      return iDocV14;
    }
  };

  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(NIRCAM_FILTER_CHANGES)
      .addConverter(new JwstProposalFileConverter.VersionConverter("15"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
