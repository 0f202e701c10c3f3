/*
 * Renames two attributes on every Visit through the shared helper in the Roman namespace. The old
 * Sector attribute becomes SectorName, and then Target becomes Sector.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VisitTargetToSectorConverter implements DocumentConverter {

    private final RomanProposalFileConverter converter;

    public VisitTargetToSectorConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document iDoc) {

        try {
            List<Node> visits = converter.getNodes(iDoc, "//roman:Visit");

            visits.forEach(visit -> {
                // Sector is moved to SectorName first so that the Sector name is free before
                // Target is renamed onto it.
                converter.renameAttribute(iDoc, (Element) visit, "Sector", "SectorName", "http://www.belsavel.edu/Roman/APT");
                converter.renameAttribute(iDoc, (Element) visit, "Target", "Sector", "http://www.belsavel.edu/Roman/APT");
            });
        } catch (XPathExpressionException e) {
            // A lookup failure is printed, and the document is returned with no Visit changed.
            e.printStackTrace();
        }

        return iDoc;
    }
}
