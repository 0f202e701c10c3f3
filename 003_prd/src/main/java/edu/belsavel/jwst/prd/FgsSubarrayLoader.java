/*
 * Loads FGS subarray elements the same way as its parent, but first empties every ReadoutPattern
 * descendant, so the elements handed on carry no readout pattern text.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.compatibility.Project;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FgsSubarrayLoader extends FgsNisSubarrayLoader {

    @SuppressWarnings("OverridableMethodCallInConstructor")
    FgsSubarrayLoader(Element iXml, Project OSS) {
        super(iXml, OSS);
        Cosi.completeInitialization(this, FgsSubarrayLoader.class);
    }


    /**
     * Loads the subarray elements with the text of their readout patterns cleared.
     */
    @Override
    protected List<Element> loadSubarrayElements(Element iXml) {
        // Strip out the lists of possible readouts.
        List<Element> elements = super.loadSubarrayElements(iXml);
        return elements.stream()
                .map(elem -> {
                    // getElementsByTagName searches all descendants; per DOM, setting text content
                    // to null removes the node's children, and the change is made in place on the
                    // document.
                    NodeList readouts = elem.getElementsByTagName("ReadoutPattern");
                    IntStream.range(0, readouts.getLength())
                            .mapToObj(readouts::item)
                            .forEach(readout -> readout.setTextContent(null));
                    // Returns the same element object; the map step exists only for its side
                    // effect.
                    return elem;
                })
                .collect(Collectors.toList());
    }
}
