/*
 * Turns the text of each FocusType element into a FocusTypeOverride attribute on the same element,
 * editing the document in place.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Move the FocusType text into the FocusTypeOverride attribute and clear the text.
 */
public class FocusTypeConverter implements DocumentConverter {

    private final RomanProposalFileConverter converter;

    public FocusTypeConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document iDoc) {
        try {
            final List<Node> nodes = converter.getNodes(iDoc, "//roman:FocusType");
            nodes.forEach((Node node) -> {
                final Element element = (Element) node;
                // Example: <FocusType>Auto</FocusType> ends as an empty FocusType with
                // FocusTypeOverride="Auto". The attribute is set before the text is cleared, so
                // the value is read first.
                element.setAttribute("FocusTypeOverride", element.getTextContent());
                // Passing null removes all child nodes, which leaves the element empty.
                element.setTextContent(null);
            });
        } catch (XPathExpressionException e) {
            // A lookup failure is printed, and the document is returned as it was.
            e.printStackTrace();
        }

        return iDoc;
    }
}
