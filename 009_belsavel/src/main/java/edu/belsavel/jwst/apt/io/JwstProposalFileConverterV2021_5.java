/*
 * Upgrades a proposal DOM in place: it deletes every MiriMimf and MiriMRSCrossGratingEngineering
 * template element in their own namespaces, renames NOAONights elements to NOIRLabNights, and then
 * runs a version converter given "53". The steps are static converters chained into one composite,
 * and convert delegates to that composite. Each step returns the same Document it was handed, so
 * later steps see the earlier edits.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2021_5 implements DocumentConverter {

    private static final String MIRI_MIMF_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMimf";
    /**
     * Matching uses namespace plus local name, so a MiriMimf element in any other namespace stays.
     * Each match is detached from its own parent, wherever it sits.
     */
    private static final DocumentConverter REMOVE_MIRI_MIMF = (iDocV2020_5) ->
    {
        nodeListItems(iDocV2020_5.getElementsByTagNameNS(MIRI_MIMF_NAMESPACE, "MiriMimf")).forEach(node -> node.getParentNode().removeChild(node));
        return iDocV2020_5;
    };

    private static final String MIRI_MRSCG_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRSCrossGratingEngineering";
    private static final DocumentConverter REMOVE_MIRI_MRSCG = (iDocV2020_5) ->
    {
        nodeListItems(iDocV2020_5.getElementsByTagNameNS(MIRI_MRSCG_NAMESPACE, "MiriMRSCrossGratingEngineering")).forEach(node -> node.getParentNode().removeChild(node));
        return iDocV2020_5;
    };

    private static final DocumentConverter RENAME_NOAO = (iDocV2020_5) ->
    {
        renameNodes(iDocV2020_5, "NOAONights", "NOIRLabNights", "http://www.belsavel.edu/JWST/APT");
        return iDocV2020_5;
    };

    /**
     * Must stay below the step fields it reads, because static fields are initialised in the order
     * they appear in the text.
     */
    private static final DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
                    .addConverter(REMOVE_MIRI_MIMF)
                    .addConverter(REMOVE_MIRI_MRSCG)
                    .addConverter(RENAME_NOAO)
                    .addConverter(new VersionConverter("53"));

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

}
