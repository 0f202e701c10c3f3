/*
 * Moves a WFIRST proposal into the Roman namespace. The root element is renamed RomanProposal, and
 * every element beneath it takes the Roman namespace URI while keeping its name.
 */
package edu.belsavel.roman.apt.io.file.converters;

import com.sun.xml.ws.util.xml.NodeListIterator;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@SuppressWarnings("restriction")
public class WfirstToRomanConverter implements DocumentConverter {

    @Override
    public Document convert(Document iDoc) {
        iDoc.renameNode(iDoc.getDocumentElement(), "http://www.belsavel.edu/Roman/APT", "RomanProposal");
        updateNamespace(iDoc, iDoc.getDocumentElement());
        return iDoc;
    }

    private void updateNamespace(Document iDoc, Node node) {
        // Only elements are renamed and descended into; text, comments and other kinds of node are
        // skipped.
        if (node instanceof Element) {
            // getNodeName returns the qualified name, so any prefix is kept while the URI changes.
            // The root passes through here too and is renamed again to its new name.
            iDoc.renameNode(node, "http://www.belsavel.edu/Roman/APT", node.getNodeName());
            NodeListIterator iter = new NodeListIterator(node.getChildNodes());
            while (iter.hasNext()) {
                updateNamespace(iDoc, (Node) iter.next());
            }
         }
    }
}
