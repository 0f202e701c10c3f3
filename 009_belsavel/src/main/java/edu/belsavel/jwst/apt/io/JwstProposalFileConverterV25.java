/*
 * Upgrades a proposal document by renaming two NIRCam grism values in every LongPupil element,
 * then applying the shared version step given "25". The static composite runs these two steps in
 * that order on the same document, which convert changes in place and returns.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV25 implements DocumentConverter {

    private static DocumentConverter NIRCAM_FILTER_CHANGES = new DocumentConverter() {

        // Only an exact match of the whole text content is rewritten, so GRISMV2 becomes GRISMR
        // but a value with surrounding whitespace is left as it is.
        private void convertFromOldToNew(Element oFilter, String iOld, String iNew) {
            if (iOld.equals(oFilter.getTextContent())) {
                debug("Converting " + iOld + " to " + iNew);
                oFilter.setTextContent(iNew);
            }
        }

        @Override
        public Document convert(Document iDocV24) {
            String[] lFilterElements = { "LongPupil" };

            for (int i = 0; i < lFilterElements.length; i++) {
                // The "*" wildcard matches LongPupil in any namespace; each element is checked
                // against both mappings, which cannot chain because neither new value equals an
                // old one.
                NodeList nodes = iDocV24.getElementsByTagNameNS("*", lFilterElements[i]);
                for (int j = 0; j < nodes.getLength(); j++) {
                    Element lFilter = (Element) nodes.item(j);
                    convertFromOldToNew(lFilter, "GRISMV2", "GRISMR");
                    convertFromOldToNew(lFilter, "GRISMV3", "GRISMC");
                }
            }
            return iDocV24;
        }

    };

    private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(NIRCAM_FILTER_CHANGES)
            .addConverter(new JwstProposalFileConverter.VersionConverter("25"));

    /**
     * Messages are logged under the JwstProposalFileConverter class, not this class.
     */
    public static void debug(Object iToWrite) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
    }

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

}
