/*
 * Removes every node that an XPath selects from a DOM document, using the given
 * RomanProposalFileConverter to evaluate the expression, and returns the same document, now
 * changed.
 */
package edu.belsavel.roman.apt.io.file;

import edu.belsavel.apt.io.xml.DocumentConverter;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Delete a node from an XML document, based on an XPath.
 *
 */

public class DeleteXPath implements DocumentConverter {

    private final RomanProposalFileConverter fConverter;
    private final String fXPath;

    public DeleteXPath(RomanProposalFileConverter iConverter, String xpath) {
        fConverter = iConverter;
        fXPath = xpath;
    }

    @Override
    public Document convert(Document iDoc) {
        try {
            // getNodes throws before the loop starts, so a bad expression never leaves a partial
            // removal.
            List<Node> nodes = fConverter.getNodes(iDoc, fXPath);
            for(Node n : nodes) {
                n.getParentNode().removeChild(n);
            }
        }
        catch (XPathExpressionException e) {
            // On a bad expression the trace is printed and the document is returned unchanged.
            e.printStackTrace();
        }
        return iDoc;
    }
}
