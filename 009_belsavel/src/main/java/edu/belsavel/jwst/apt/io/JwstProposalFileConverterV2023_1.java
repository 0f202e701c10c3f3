/*
 * Adds four verification elements to every MiriLRS template. VerificationFilter and
 * VerificationGroups are copied from the template's AcqFilter and AcqGroups values,
 * VerificationReadoutPattern is set to "FASTR1" and VerificationIntegrations is set to "1". A
 * version converter given "59" then runs; both steps are chained in one composite that convert
 * delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2023_1 implements DocumentConverter {

    private static final String LRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
    private static final DocumentConverter MIRI_MRS_VERIFICATION_EXPOSURE = (iDocV58) -> {
        nodeListItems(iDocV58.getElementsByTagNameNS(LRS_NAMESPACE, "MiriLRS"))
                .stream().map(e -> (Element) e)
                .forEach(miriLrs -> {


                    // The new elements are appended after the template's existing children, in the
                    // order filter, readout pattern, groups, integrations.
                    Element filter = iDocV58.createElementNS(LRS_NAMESPACE, "VerificationFilter");
                    // The filter and groups take whatever getElementValue returns for the
                    // acquisition settings in the LRS namespace, so they start equal to the
                    // acquisition values.
                    filter.setTextContent(getElementValue(miriLrs, "AcqFilter", LRS_NAMESPACE));
                    miriLrs.appendChild(filter);

                    Element readoutPattern = iDocV58.createElementNS(LRS_NAMESPACE, "VerificationReadoutPattern");
                    readoutPattern.setTextContent("FASTR1");
                    miriLrs.appendChild(readoutPattern);

                    Element groups = iDocV58.createElementNS(LRS_NAMESPACE, "VerificationGroups");
                    groups.setTextContent(getElementValue(miriLrs, "AcqGroups", LRS_NAMESPACE));
                    miriLrs.appendChild(groups);

                    Element integrations = iDocV58.createElementNS(LRS_NAMESPACE, "VerificationIntegrations");
                    integrations.setTextContent("1");
                    miriLrs.appendChild(integrations);

                });

        return iDocV58;
    };

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

    private static final DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
                    .addConverter(MIRI_MRS_VERIFICATION_EXPOSURE)
                    .addConverter(new VersionConverter("59"));
}
