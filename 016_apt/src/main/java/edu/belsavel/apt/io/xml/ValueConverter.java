/*
 * Rewrites the text of each node that an XPath expression selects by passing its current text
 * through a string function, optionally only when a predicate accepts that text. The document is
 * changed in place and returned.
 */
package edu.belsavel.apt.io.xml;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ValueConverter implements DocumentConverter {
    private final ProposalDomConverter fConverter;
    private final String fTagXPath;
    private final Function<String, String> fValueTransform;
    private final Predicate<String> fTransformIf;

    public ValueConverter(ProposalDomConverter iConverter, String iTagXpath, UnaryOperator<String> iValueTransform) {
        // A null predicate means the transform applies to every selected node.
        this(iConverter, iTagXpath, null, iValueTransform);
    }

    public ValueConverter(ProposalDomConverter iConverter, String iTagXpath, Predicate<String> iTransformIf, UnaryOperator<String> iValueTransform) {
        fConverter = iConverter;
        fTagXPath = iTagXpath;
        fTransformIf = iTransformIf;
        fValueTransform = iValueTransform;
    }

    @Override
    public Document convert(Document iDoc) {
        try {
            List<Node> nodes = fConverter.getNodes(iDoc, fTagXPath);
            nodes.forEach((node) -> {
                String lTextContent = node.getTextContent();
                if(fTransformIf == null || fTransformIf.test(lTextContent)) {
                    // setTextContent replaces all of the node's children with one text node
                    // holding the result.
                    node.setTextContent(fValueTransform.apply(lTextContent));
                }
            });
        } catch(XPathExpressionException e) {
            // The node list is fetched before any change, so a failed query leaves the document
            // untouched.
            e.printStackTrace();
        }
        return iDoc;
    }
}
