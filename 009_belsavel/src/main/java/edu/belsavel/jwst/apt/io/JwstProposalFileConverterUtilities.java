/*
 * Holds DOM conversion helpers shared by several proposal file converters.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A collection of utility functions used by multiple DocumentConverters.
 */
public class JwstProposalFileConverterUtilities {

    /**
     * Moves every element with the given local name from one namespace into another, keeping the
     * local name, and then normalizes the document. The Document passed in is changed in place and
     * returned.
     */
    static public class NameSpaceConverter implements DocumentConverter {

        private final String fFromNamespace;
        private final String fToNamespace;
        private final String fTag;

        public NameSpaceConverter(String iFromNamespace, String iToNamespace, String iTag) {
            fFromNamespace = iFromNamespace;
            fToNamespace = iToNamespace;
            fTag = iTag;
        }

        @Override
        public Document convert(Document iDoc) {
            NodeList lNodes = iDoc.getElementsByTagNameNS(fFromNamespace, fTag);

            for (Node lNode: new JwstProposalFileConverter.NodeListIterator(lNodes)) {
                iDoc.renameNode(lNode, fToNamespace, fTag);
            }

            iDoc.normalizeDocument();

            return iDoc;
        }
    }
}
