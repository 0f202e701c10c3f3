/*
 * Adds a Resultant element right after each observation's MultiAccumTable, filled with a default
 * value chosen from the table name. Tables not listed in the switch still get a Resultant, but it
 * stays empty.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RomanResultantConverter implements DocumentConverter {
    private static final String ROMAN_NS = "http://www.belsavel.edu/Roman/APT";

    private final RomanProposalFileConverter fileConverter;

    public RomanResultantConverter(RomanProposalFileConverter iFileConverter) {
        this.fileConverter = iFileConverter;
    }

    @Override
    public Document convert(Document iDoc) {

        try {

            final List<Node> lMaTableNodes = fileConverter.getNodes(iDoc, "//roman:Observation/roman:MultiAccumTable");

            for (Node lTable : lMaTableNodes) {
                // A fresh element is created per table, because one node cannot sit in two places
                // in the tree.
                Node lResultant = iDoc.createElementNS(ROMAN_NS, "Resultant");
                lResultant.setTextContent("");
                // default resultant values map to MAT
                switch (lTable.getTextContent()) {
                    case "HLWAS_IMAGING":
                    case "HLTDS_IMAGING1":
                    case "HLTDS_IMAGING2":
                        lResultant.setTextContent("8"); // WAS & TDS Imaging
                        break;
                    case "HLWAS_SPECTROSCOPY":
                    case "HLTDS_IMAGING3":
                    case "HLTDS_IMAGING4":
                        lResultant.setTextContent("10"); // WAS Grism & TDS Imaging
                        break;
                    case "HLTDS_SPECTROSCOPY":
                        lResultant.setTextContent("7"); // TDS Grism
                        break;
                    case "GBTDS":
                        lResultant.setTextContent("6"); // GBTDS
                        break;
                }
                // Inserting before the table's next sibling puts the Resultant immediately after
                // the table. When the table is the last child, the null sibling appends it at the
                // end of the observation.
                lTable.getParentNode().insertBefore(lResultant, lTable.getNextSibling());
            }

        } catch (XPathExpressionException e) {
            // A lookup failure is printed, and the document is returned without any Resultant
            // elements.
            e.printStackTrace();
        }

        return iDoc;
    }
}
