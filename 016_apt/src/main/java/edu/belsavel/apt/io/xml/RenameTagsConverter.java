/*
 * Renames every element that an XPath expression selects, keeping each element's namespace URI,
 * and returns the same document it was given.
 */
package edu.belsavel.apt.io.xml;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RenameTagsConverter implements DocumentConverter {
    private final ProposalDomConverter fConverter;
    private final String fTagXPath;
    private final String fNewTagName;

    public RenameTagsConverter(ProposalDomConverter iConverter, String iTagXpath, String iNewTagName) {
        fConverter = iConverter;
        fTagXPath = iTagXpath;
        fNewTagName = iNewTagName;
    }

    @Override
    public Document convert(Document iDoc) {
        try {
            for(Node node : fConverter.getNodes(iDoc, fTagXPath)) {
                iDoc.renameNode(node, node.getNamespaceURI(), fNewTagName);
            }
        } catch(XPathExpressionException e) {
            // The query runs before any rename, so when this error occurs no node has been renamed
            // and the document comes back unchanged.
            e.printStackTrace();
        }
        return iDoc;
    }
}
