/*
 * Renames sector layout terms to mosaic terms in the Roman namespace. SectorPlans containers
 * become MosaicPatterns and each SectorPlan becomes MosaicPattern. Each Visit's SectorName
 * attribute is renamed MosaicTile through the shared helper.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RomanSectorLayoutToMosaicPatternConverter implements DocumentConverter {

    private final RomanProposalFileConverter converter;

    public RomanSectorLayoutToMosaicPatternConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document iDoc) {
        try {
            // Each XPath matches only its exact element name, so the plural and singular renames
            // do not touch each other's nodes.
            converter.getNodes(iDoc, "//roman:SectorPlans")
                    .forEach(mosaic -> {
                        iDoc.renameNode(mosaic, "http://www.belsavel.edu/Roman/APT", "MosaicPatterns");
                    });

            converter.getNodes(iDoc, "//roman:SectorPlan")
                    .forEach(mosaic -> {
                        iDoc.renameNode(mosaic, "http://www.belsavel.edu/Roman/APT", "MosaicPattern");
                    });

            converter.getNodes(iDoc, "//roman:Visit")
                    .forEach(visit -> {
                        converter.renameAttribute(iDoc, (Element) visit, "SectorName", "MosaicTile", "http://www.belsavel.edu/Roman/APT");
                    });

        } catch (XPathExpressionException e) {
            // A failure stops the remaining renames and is printed. Renames already made stay in
            // place.
            e.printStackTrace();
        }

        return iDoc;
    }
}
