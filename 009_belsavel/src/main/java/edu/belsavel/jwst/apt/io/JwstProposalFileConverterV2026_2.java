package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

/**
 * This is the converter that converts from version 6.7 to version 6.8.
 */
public class JwstProposalFileConverterV2026_2
implements DocumentConverter {

    @Override
    public Document convert(
        Document iDoc
        )
    {
        // The rename runs before the version 68 stamp, so the stamp is applied only after every
        // element has been renamed.
        return ACTUAL_CONVERTER.convert(iDoc);
    }

    //
    // The first and only transformation: rename all RomanPreparatoryScience to JwstRomanScience.
    //
    private static final DocumentConverter RENAME_ROMAN_PREPERATORY_SCIENCE = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            // A null namespace is passed here, while the MIRI WFSS renames pass their template
            // namespace.
            JwstProposalFileConverter.renameNodes(document, "RomanPreparatoryScience", "JwstRomanScience", null);
            return document;
        }
    };

    //
    // All of the conversions to implement version 6.8 formating.
    //
    private static final DocumentConverter ACTUAL_CONVERTER =  new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(RENAME_ROMAN_PREPERATORY_SCIENCE)
            .addConverter(new JwstProposalFileConverter.VersionConverter("68"));

}   // EndOfClass: JwstProposalFileConverterV2026_2
