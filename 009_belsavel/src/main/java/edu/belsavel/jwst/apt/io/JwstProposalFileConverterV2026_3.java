package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the converter that converts from version 6.8 to version 6.9.
 * Renames the TargetOfOpportunity attribute of each TargetOfOpportunity element to TargetOfOpportunityMax.
 */
public class JwstProposalFileConverterV2026_3
implements DocumentConverter {

    @Override
    public Document convert(
        Document iDoc
        )
    {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

    //
    // The first and only transformation: rename the TargetOfOpportunity attribute to TargetOfOpportunityMax.
    //
    private static final DocumentConverter RENAME_TARGET_OF_OPPORTUNITY = new DocumentConverter() {

        @Override
        public Document convert(Document document) {
            JwstProposalFileConverter.nodeListItems(document.getElementsByTagName("TargetOfOpportunity"))
            .forEach(
                element -> {
                    // The cast holds because getElementsByTagName only returns elements.
                    Element lTooElement = (Element)element;

                    // The value is read before removal. getAttribute returns "" when the attribute
                    // is absent, so such an element still gains an empty TargetOfOpportunityMax.
                    String lTooValue = lTooElement.getAttribute("TargetOfOpportunity");
                    lTooElement.removeAttribute("TargetOfOpportunity");
                    // Unlike the 2023.7 converter, no hasAttribute check guards this rename.
                    lTooElement.setAttribute("TargetOfOpportunityMax", lTooValue);
                }
            );

            return document;
        }

    };

    //
    // All of the conversions to implement version 6.9 formating.
    //
    private static final DocumentConverter ACTUAL_CONVERTER =  new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(RENAME_TARGET_OF_OPPORTUNITY)
            .addConverter(new JwstProposalFileConverter.VersionConverter("69"));

}   // EndOfClass: JwstProposalFileConverterV2026_3
