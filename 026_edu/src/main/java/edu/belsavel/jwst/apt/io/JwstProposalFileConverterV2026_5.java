/*
 * Converts a proposal XML document by deleting its ParallelExcludePointing and
 * ParallelIncludePointing elements and applying a version converter built with "70". Both steps
 * are combined in one static composite converter that each call to convert delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

public class JwstProposalFileConverterV2026_5 implements DocumentConverter
{

    /**
     * Detaches each matching element from its parent, which edits the given document in place,
     * then returns that same document.
     */
    private static final DocumentConverter REMOVE_PARALLEL_POINTING_SRS = iDoc ->
    {
        JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagName("ParallelExcludePointing"))
                .forEach(node -> node.getParentNode().removeChild(node));
        JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagName("ParallelIncludePointing"))
                .forEach(node -> node.getParentNode().removeChild(node));
        return iDoc;
    };

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(REMOVE_PARALLEL_POINTING_SRS)
            .addConverter(new JwstProposalFileConverter.VersionConverter("70"));

    @Override
    public Document convert(final Document iDoc)
    {
        return ACTUAL_CONVERTER.convert(iDoc);
    }
}
