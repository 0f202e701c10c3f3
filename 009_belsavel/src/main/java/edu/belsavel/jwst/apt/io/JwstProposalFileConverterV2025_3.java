/*
 * Upgrades a proposal document to version "66" by passing it to a composite whose only step is a
 * version converter; convert just delegates to it.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

public class JwstProposalFileConverterV2025_3 implements DocumentConverter {

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

    //
    // Only the version is updated.
    //
    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(new JwstProposalFileConverter.VersionConverter("66"));

}
