/*
 * Upgrades a version 21 proposal document to version 22. For each Instrument element whose text is
 * "TFI", it deletes the Template children of that element's parent. It then normalizes the
 * document and runs a version converter given "22". Every change is made on the passed Document.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class converts a version 21 jwst proposal file to a version 22 jwst proposal file
 */
public class JwstProposalFileConverterV22
implements DocumentConverter {

    //
    // Eliminate the Template element of any observation whose instrument is TFI.
    //
    private static DocumentConverter TRIM_TFI = new DocumentConverter() {

        @Override
        public Document convert(Document iDoc) {
            NodeList lInstrumentList = iDoc.getElementsByTagName("Instrument");
            for (Node lInstNode : new JwstProposalFileConverter.NodeListIterator(lInstrumentList)) {
                String lInstrument = lInstNode.getTextContent();
                // The comparison is exact and case-sensitive on the full text content, so an
                // instrument value with surrounding whitespace is not treated as TFI.
                if ("TFI".equals(lInstrument)) {
                    // The Instrument's direct parent is taken as the observation, and only that
                    // parent's direct children named Template are removed.
                    Node lObservationNode = lInstNode.getParentNode();
                    NodeList lObservationNodeList = lObservationNode.getChildNodes();
                    for (Node lObsChild : new JwstProposalFileConverter.NodeListIterator(lObservationNodeList)) {
                        String lChildName = lObsChild.getNodeName();
                        // This compares the node name, which includes any prefix, so a child
                        // written as "x:Template" would not match.
                        if ("Template".equals(lChildName)) {
                            lObservationNode.removeChild(lObsChild);
                        }
                    }
                }
            }
            // Normalizing merges the adjacent text nodes that the removals can leave behind
            // between siblings.
            iDoc.normalizeDocument();
            return iDoc;
        }

    };

    private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(TRIM_TFI)
            .addConverter(new JwstProposalFileConverter.VersionConverter("22"));

    public static void debug(Object iToWrite) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
    }

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

}
