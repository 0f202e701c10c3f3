/*
 * Rewrites the generic DIAGNOSTIC multi-accum table value on each observation into an imaging or
 * spectroscopy value, chosen from that observation's calibration type. The document is edited in
 * place and returned.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DiagnosticMaTableConverter implements DocumentConverter {

    private final RomanProposalFileConverter converter;

    public DiagnosticMaTableConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document iDoc) {

        try {
            // Every Observation in the document is visited. If this top-level lookup fails, the
            // error is printed and the document is returned unchanged.
            final List<Node> nodes = converter.getNodes(iDoc, "//roman:Observation");
            nodes.forEach(node -> {
                try {
                    final Node lMaTableNode = converter.getNode(node, "roman:MultiAccumTable");
                    // Only a table whose whole text is exactly DIAGNOSTIC is touched. A missing
                    // table or any other value is skipped.
                    if ((lMaTableNode != null) && ("DIAGNOSTIC".equals(lMaTableNode.getTextContent()))) {
                        final Node lCalTypeNode = converter.getNode(node, "roman:SpecialRequirements/roman:Calibration/roman:Type");
                        if (lCalTypeNode != null) {
                            final String lCalType = lCalTypeNode.getTextContent();
                            // Dark Imaging gives IM_DIAGNOSTIC and Dark Spectroscopy gives
                            // SP_DIAGNOSTIC. Any other or missing calibration type leaves
                            // DIAGNOSTIC as it was.
                            if ("Dark Imaging".equals(lCalType)) {
                                lMaTableNode.setTextContent("IM_DIAGNOSTIC");
                            } else if ("Dark Spectroscopy".equals(lCalType)) {
                                lMaTableNode.setTextContent("SP_DIAGNOSTIC");
                            }
                        }
                    }
                } catch (XPathExpressionException e) {
                    // An XPath failure for one observation is printed, and the loop moves on to
                    // the next observation.
                    e.printStackTrace();
                }
            });
        } catch (XPathExpressionException e1) {
            e1.printStackTrace();
        }

        return iDoc;
    }
}
