/*
 * Replaces each mosaic pattern's ReverseAlternating flag with a SlewBackToStart element that holds
 * the inverted value and keeps the element's namespace.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ReverseAlternatingToSlewBackToStartConverter implements DocumentConverter {

    private final RomanProposalFileConverter converter;

    public ReverseAlternatingToSlewBackToStartConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document iDoc) {
        try {
            final List<Node> nodes = converter.getNodes(iDoc, "//roman:MosaicPattern/roman:ReverseAlternating");
            nodes.forEach((Node node) -> {
                // parseBoolean gives true only for "true" in any letter case, so empty or other
                // text counts as false and becomes "true" after inversion. For example, "true"
                // becomes "false".
                final boolean currentValue = Boolean.parseBoolean(node.getTextContent());
                node.setTextContent(Boolean.toString(!currentValue));
                // The rename happens after the text update, on the same node, with its original
                // namespace URI.
                iDoc.renameNode(node, node.getNamespaceURI(), "SlewBackToStart");
            });
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return iDoc;
    }
}
