/*
 * Runs XPath queries against W3C DOM nodes and returns the results as single nodes, node lists or
 * strings, and reads the document's schema version. Every query goes through runXpath, which
 * evaluates against the one XPath instance held in XPATH. The public helpers differ only in the
 * result type they request and in how they wrap it.
 */
package edu.belsavel.apt.io.xml;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generic DOM converter for proposals.
 *
 */
public class ProposalDomConverter {
    /**
     * Created once for each converter and reused by every query of that instance.
     */
    protected final XPath XPATH = XPathFactory.newInstance().newXPath();

    protected int getVersion(Document iDoc) {
        // An absent schemaVersion attribute reads as an empty string, which makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(iDoc.getDocumentElement().getAttribute("schemaVersion"));
    }
    
    public Node getNode(Node from, String xpathExpression) throws XPathExpressionException {
        return (Node)runXpath(from, XPathConstants.NODE, xpathExpression);
    }

    public String getTagText(Node from, String xpathExpression) throws XPathExpressionException {
        return (String)runXpath(from, XPathConstants.STRING, xpathExpression);
    }

    public Node getAsNewTag(Node from, String xpathExpression) throws XPathExpressionException {
        // Deep-copies the first match. When nothing matches, getNode returns null and this call
        // throws NullPointerException.
        return getNode(from, xpathExpression).cloneNode(true);
    }

    public List<Node> getNodes(Node from, String xpathExpression) throws XPathExpressionException {
        return toList((NodeList)runXpath(from, XPathConstants.NODESET, xpathExpression));
    }

    public Optional<Node> getTagWithText(Node from, String xpathExpression, String textContent) throws XPathExpressionException {
        // Compares each node's full text content exactly, so surrounding whitespace prevents a
        // match. Gives an empty Optional when no node matches.
        return getNodes(from, xpathExpression).stream()
                .filter(node -> textContent.equals(node.getTextContent()))
                .findFirst();
    }

    public void renameAttribute(Document iDoc, Element node, String oldName, String newName, String namespace) {
        String value = node.getAttribute(oldName);
        node.removeAttribute(oldName);
        node.setAttribute(newName, value);
    }

    private Object runXpath(Node from, QName type, String xpathExpression) throws XPathExpressionException {
        return XPATH.evaluate(String.format(xpathExpression, xpathExpression), from, type);
    }

    public List<Node> toList(NodeList list) {
        return IntStream.range(0, list.getLength())
                .mapToObj(list::item)
                .collect(Collectors.toList());
    }
}
