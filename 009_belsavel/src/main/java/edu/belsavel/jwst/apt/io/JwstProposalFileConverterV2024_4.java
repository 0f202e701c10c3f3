/*
 * Upgrades a proposal document by running three steps in the order they are added to a composite:
 * delete IsimDictionaryFileUpdate elements, copy the NirissAmi template's DirectImaging flag into
 * each of its exposures, then apply a version converter given "64". Each step changes the passed
 * Document in place and returns that same instance, so the next step sees its changes.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JwstProposalFileConverterV2024_4 implements DocumentConverter {

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

    /**
     * Removes all IsimDictionaryFileUpdate elements from the document.
     */
    private static final DocumentConverter REMOVE_ISIM_DICTIONARY = new DocumentConverter() {

        @Override
        public Document convert(Document iDoc) {
            // The lookup matches the qualified name, so only elements written with the "idfu"
            // prefix are found; each is detached from its own parent.
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagName("idfu:IsimDictionaryFileUpdate")).forEach(
                    node -> node.getParentNode().removeChild(node)
            );
            return iDoc;
        }

    };

    //
    // NIRISS AMI direct imaging flags need to be relocated for each Exposure, not just a global flag for all of
    // them.
    //
    private static final String AMI_NS = "http://www.belsavel.edu/JWST/APT/Template/NirissAmi";
    private static final DocumentConverter CONVERT_NIRISS_AMI_DIRECT_IMAGING = new DocumentConverter() {

        @Override
        public Document convert(Document iDoc) {
            JwstProposalFileConverter.nodeListItems(iDoc.getElementsByTagNameNS(AMI_NS, "NirissAmi")).stream()
                    .map(Element.class::cast)
                    .forEach(amiElement -> {
                        // The first DirectImaging in the AMI namespace anywhere under this
                        // template supplies the flag; its text is read before the node is removed
                        // so it can still be copied into the exposures.
                        Node diNode = amiElement.getElementsByTagNameNS(AMI_NS, "DirectImaging").item(0);
                        String hasDirectImaging = diNode.getTextContent();
                        amiElement.removeChild(diNode);
                        // Exposure is matched by local name in any namespace; each exposure gets a
                        // newly created element because a DOM node can have only one parent.
                        JwstProposalFileConverter.nodeListItems(amiElement.getElementsByTagNameNS("*", "Exposure")).stream()
                                .map(Element.class::cast)
                                .forEach(expElement -> {
                                    Element directImage = iDoc.createElementNS(AMI_NS, "DirectImaging");
                                    directImage.setTextContent(hasDirectImaging);
                                    // With no ReadoutPattern, item(0) returns null and DOM
                                    // insertBefore appends the flag as the last child.
                                    expElement.insertBefore(
                                            directImage,
                                            expElement.getElementsByTagNameNS(AMI_NS, "ReadoutPattern").item(0)
                                    );
                                });
                    });
            return iDoc;
        }

    };

    /**
     * The version step comes last so it runs after both structural changes.
     */
    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(REMOVE_ISIM_DICTIONARY)
            .addConverter(CONVERT_NIRISS_AMI_DIRECT_IMAGING)
            .addConverter(new JwstProposalFileConverter.VersionConverter("64"));

}
