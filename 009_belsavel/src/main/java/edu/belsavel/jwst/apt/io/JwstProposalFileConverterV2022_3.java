/*
 * Merges the repeated PsfReferenceObservation elements under each parent into a single
 * PsfReferenceObservations element, for the MiriCoron, NircamCoron and NirissAmi template
 * namespaces, then runs a version converter given "55". The three-argument method finds the
 * elements and groups them by parent. The four-argument method joins their texts with
 * TinaCosiField.untokenize, appends the new element to that parent and removes the old ones.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.tina.model.fields.TinaCosiField;

import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.*;

public class JwstProposalFileConverterV2022_3 implements DocumentConverter {

    private static final String MC_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriCoron";
    private static final String NCC_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamCoron";
    private static final String NIAMI_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirissAmi";
    private static final DocumentConverter UPDATE_PSF_REFERENCES = (iDocV2022_2) ->
    {
        updatePsfReferences(iDocV2022_2, MC_NAMESPACE);
        updatePsfReferences(iDocV2022_2, NCC_NAMESPACE);
        updatePsfReferences(iDocV2022_2, NIAMI_NAMESPACE);
        return iDocV2022_2;
    };

    private static void updatePsfReferences(Document iDocV2022_2, String iNameSpace) {
        // Grouping by parent keeps each template's references together. A parent holding
        // observations "1" and "2" gets one new element whose text is untokenize of ["1", "2"],
        // while another parent's references are merged separately. Parents with no matches get
        // nothing.
        nodeListItems(iDocV2022_2.getElementsByTagNameNS(iNameSpace, "PsfReferenceObservation"))
                .stream()
                .collect(Collectors.groupingBy(Node::getParentNode))
                .forEach((key, value) -> updatePsfReferences(iDocV2022_2, iNameSpace, key, value));
    }

    /**
     * Texts are collected in list order before any node is removed. The new element goes last
     * among the parent's children, not where the old ones stood.
     */
    private static void updatePsfReferences(Document iDocV2022_2, String iNameSpace, Node iParent, List<Node> iObs) {
       List<String> psfReferenceStrings = iObs.stream()
               .map(Node::getTextContent)
               .collect(Collectors.toList());
       Element element = iDocV2022_2.createElementNS(iNameSpace, "PsfReferenceObservations");
       element.setTextContent(TinaCosiField.untokenize(psfReferenceStrings));
       iParent.appendChild(element);
       // Every node in iObs is a child of iParent, as the grouping guarantees, so removeChild
       // finds each one.
       iObs.forEach(iParent::removeChild);
    }

    private static final DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
                    .addConverter(UPDATE_PSF_REFERENCES)
                    .addConverter(new VersionConverter("55"));

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }

}
