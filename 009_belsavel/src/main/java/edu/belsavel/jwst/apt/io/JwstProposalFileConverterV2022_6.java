/*
 * Turns each TargetOfOpportunity element's text into a TargetOfOpportunity attribute and adds
 * LongTermToO="false". It also renames NoParallel elements to NoParallelAttachments, then runs a
 * version converter given "57". All three steps are chained in one composite that convert
 * delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2022_6 implements DocumentConverter {

    private static final DocumentConverter UPDATE_TARGET_OF_OPPORTUNITY_LONG_TERM_TOO = (iDocV2022_5) ->
    {
        nodeListItems(iDocV2022_5.getElementsByTagName("TargetOfOpportunity")).stream()
                .map(node -> (Element) node)
                .forEach(node -> {
                    // The text is read before it is cleared. setTextContent("") also drops any
                    // child elements, so only their combined text survives, now in the attribute.
                    String TargetOfOpportunity = node.getTextContent();
                    node.setTextContent("");
                    // move the old text content into an attribute
                    node.setAttribute("TargetOfOpportunity", TargetOfOpportunity);
                    // existing entries are marked as not long-term
                    node.setAttribute("LongTermToO", "false");
                });
        return iDocV2022_5;
    };
    private static final DocumentConverter RENAME_NO_PARALLEL = (iDocV2022_5) ->
    {
        renameNodes(iDocV2022_5, "NoParallel", "NoParallelAttachments", "http://www.belsavel.edu/JWST/APT");
        return iDocV2022_5;
    };

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }
    /**
     * Can sit below convert, but must stay below the two step fields it reads because of static
     * initialisation order.
     */
    private static final DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
                    .addConverter(UPDATE_TARGET_OF_OPPORTUNITY_LONG_TERM_TOO)
                    .addConverter(RENAME_NO_PARALLEL)
                    .addConverter(new VersionConverter("57"));

}
