package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

/**
 * This is the converter that converts from version 6.6 to version 6.7.
 */
public class JwstProposalFileConverterV2025_6
implements DocumentConverter {

    @Override
    public Document convert(
        Document iDoc
        )
    {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

    //
    // Delete the MIRI WFSS Sequence elements and rename the exposure sequence elements.
    //
    private static final String MIRI_WFSS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriWfss";
    /**
     * Removal runs before the renames, so any ExposureSequences or ExposureList inside a removed
     * Sequence is deleted rather than renamed.
     */
    private static final DocumentConverter REMOVE_SEQUENCE_ELEMENTS = new DocumentConverter() {

        @Override
        public Document convert(Document iDoc) {
            // The match is namespace-aware, so only MIRI WFSS Sequence elements go, each with its
            // whole subtree. Same-named elements of other templates stay.
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagNameNS(MIRI_WFSS_NAMESPACE, "Sequence"))
                .forEach(sequence -> sequence.getParentNode().removeChild(sequence));
            JwstProposalFileConverter.renameNodes(iDoc, "ExposureSequences", "ExposureSequence", MIRI_WFSS_NAMESPACE);
            JwstProposalFileConverter.renameNodes(iDoc, "ExposureList", "ExposureSequenceList", MIRI_WFSS_NAMESPACE);
            return iDoc;
        }

    };

    //
    // All of the conversions to implement version 6.7 formating.
    //
    private static final DocumentConverter ACTUAL_CONVERTER =  new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(REMOVE_SEQUENCE_ELEMENTS)
            .addConverter(new JwstProposalFileConverter.VersionConverter("67"));

}   // EndOfClass: JwstProposalFileConverterV2025_6
