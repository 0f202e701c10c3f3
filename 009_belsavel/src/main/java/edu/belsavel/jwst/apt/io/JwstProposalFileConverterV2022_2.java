/*
 * Strips the MultiplexingLimit attribute from every Configuration element in the NirspecMOS
 * template namespace, then runs a version converter given "54". Both steps go through one
 * composite converter that convert delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2022_2 implements DocumentConverter {

    private static final String NSMOS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMOS";
    private static final DocumentConverter REMOVE_MULTIPLEXING_LIMIT = (iDocV2021_5) ->
    {
        // The null check skips configurations that lack the attribute, because removeNamedItem
        // throws a DOMException when the name is absent.
        nodeListItems(iDocV2021_5.getElementsByTagNameNS(NSMOS_NAMESPACE, "Configuration"))
                .stream()
                .filter(config -> config.getAttributes().getNamedItem("MultiplexingLimit") != null)
                .forEach(config -> config.getAttributes().removeNamedItem("MultiplexingLimit"));
        return iDocV2021_5;
    };

    private static final DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
                    .addConverter(REMOVE_MULTIPLEXING_LIMIT)
                    .addConverter(new VersionConverter("54"));

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

}
