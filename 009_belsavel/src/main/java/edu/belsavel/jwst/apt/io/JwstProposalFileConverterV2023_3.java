/*
 * Renames each NumberFilters element in the NirspecMSA namespace whose Column attribute is exactly
 * "Weight" to WeightFilters, in the same namespace, and drops that attribute. It then runs a
 * version converter given "61".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2023_3 implements DocumentConverter {

    private static final String MSA_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSA";
    private static final DocumentConverter UPDATE_MSA_CATALOG_WEIGHT_FILTERS = (iDocV60) ->
    {
        nodeListItems(iDocV60.getElementsByTagNameNS(MSA_NAMESPACE, "NumberFilters"))
                .stream().map(Element.class::cast)
                .filter(e -> "Weight".equals(e.getAttribute("Column")))
                .forEach(e -> {
                    e.removeAttribute("Column");
                    iDocV60.renameNode(e, MSA_NAMESPACE, "WeightFilters");
                });
        return iDocV60;
    };

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

    private static final DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
                    .addConverter(UPDATE_MSA_CATALOG_WEIGHT_FILTERS)
                    .addConverter(new VersionConverter("61"));
}
