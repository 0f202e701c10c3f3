/*
 * Maps old program category codes onto a new category and subtype pair. GO becomes GAS with
 * subtype OR, and DD becomes GAS with subtype DR. SURVEY becomes CCS with the subtype untouched,
 * and other values are left alone. Unlike most converters here, XPath failures are rethrown
 * unchecked rather than printed.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Converter for dealing with old proposal format
 */
public class RomanProgramCategoryConverter implements DocumentConverter {
    private static final String ROMAN_NS = "http://www.belsavel.edu/Roman/APT";

    private final RomanProposalFileConverter fFileConverter;

    public RomanProgramCategoryConverter(RomanProposalFileConverter iFileConverter) {
        fFileConverter = iFileConverter;
    }

    @Override
    public Document convert(Document iDoc) {
        try {
            Node lCategory = fFileConverter.getNode(iDoc, "//roman:ProgramCategory");
            if (lCategory != null) {
                switch (lCategory.getTextContent()) {
                    case "GO": lCategory.setTextContent("GAS");
                                getSubCategoryNode(iDoc, lCategory).setTextContent("OR");
                        break;
                    case "DD": lCategory.setTextContent("GAS");
                                getSubCategoryNode(iDoc, lCategory).setTextContent("DR");
                        break;
                    case "SURVEY": lCategory.setTextContent("CCS");
                        break;
                }
            }
            return iDoc;
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the first ProgramCategorySubtype in the document if one exists. Otherwise it creates
     * one in the Roman namespace and places it directly after the category inside
     * ProgramInformation. When the category is the last child, a null next sibling makes
     * insertBefore append the subtype at the end.
     */
    private Node getSubCategoryNode(Document iDoc, Node iCategory) throws XPathExpressionException {
        Node lSubCategory = fFileConverter.getNode(iDoc, "//roman:ProgramCategorySubtype");
        if (lSubCategory == null) {
            Node lProgInfo = fFileConverter.getNode(iDoc, "//roman:ProgramInformation");
            lSubCategory = iDoc.createElementNS(ROMAN_NS, "ProgramCategorySubtype");
            lProgInfo.insertBefore(lSubCategory, iCategory.getNextSibling());
        }
        return lSubCategory;
    }
}
