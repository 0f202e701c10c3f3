/*
 * Upgrades a proposal DOM by one format step. It hands renameNodes the Instrument and
 * ScienceInstrument tag names along with the SafeModeRecovery template namespace, then applies a
 * VersionConverter given "39".
 */
package edu.belsavel.jwst.apt.io;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.renameNodes;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;

public class JwstProposalFileConverterV25_1 implements DocumentConverter {

    private static final String INSTRUMENT = "Instrument";
    private static final String SCIENCE_INSTRUMENT = "ScienceInstrument";

    private static final DocumentConverter SC_SAFEMODE = iDocV25_1 -> {
        final String lNamespace = "http://www.belsavel.edu/JWST/APT/Template/SafeModeRecovery";

        renameNodes(iDocV25_1, INSTRUMENT, SCIENCE_INSTRUMENT, lNamespace);
        return iDocV25_1;
    };

    /**
     * The rename step is registered before the version step. Both are held in a single static
     * composite that every convert call reuses.
     */
    private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
            .addConverter(SC_SAFEMODE)
            .addConverter(new VersionConverter("39"));

    @Override
    public Document convert(final Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }
}
