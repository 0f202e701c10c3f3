/*
 * Deletes every element whose tag name is EMail, whatever its parent, then runs a version
 * converter given "58". Both steps go through the composite converter that convert delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2022_8 implements DocumentConverter {

    /**
     * Remove all EMail elements from the document.
     **/
    private static final DocumentConverter REMOVE_EMAIL = (iDocV57) ->
    {
        // getElementsByTagName matches the qualified tag name, so a prefixed name such as
        // "x:EMail" is not removed.
        nodeListItems(iDocV57.getElementsByTagName("EMail")).stream()
                .map(e -> (Element) e)
                .forEach(email -> email.getParentNode().removeChild(email));
        return iDocV57;
    };

    private static final DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
                    .addConverter(REMOVE_EMAIL)
                    .addConverter(new VersionConverter("58"));

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

}
