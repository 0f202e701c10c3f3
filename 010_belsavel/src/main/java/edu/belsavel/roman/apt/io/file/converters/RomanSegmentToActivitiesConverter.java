/*
 * Regroups the children of each execution plan. PassPlans and SurveyPlan are moved to the end,
 * followed by a new Activities element that receives the Segment children. Lookup failures are
 * rethrown unchecked.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Converter for dealing with old proposal format
 */
public class RomanSegmentToActivitiesConverter implements DocumentConverter {
 
    private final RomanProposalFileConverter converter;

    public RomanSegmentToActivitiesConverter(RomanProposalFileConverter iConverter) {
        converter = iConverter;
    }

    @Override
    public Document convert(Document iDoc) {
        try {
            // Every ExecutionPlan in the document is handed to the private overload below.
            converter.getNodes(iDoc, "//roman:ExecutionPlan")
                    .forEach(ep -> convert(iDoc, ep));
            return iDoc;
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
    }

    private void convert(Document iDoc, Node iEP) {
        try {
            // Activities takes the execution plan's own namespace so that it matches its siblings.
            Node lActivities = iDoc.createElementNS(iEP.getNamespaceURI(), "Activities");

            // appendChild on a node already in the tree moves it, so these calls reorder rather
            // than copy. The result is PassPlans, then SurveyPlan, then Activities, after any
            // other children.
            iEP.appendChild(converter.getNode(iEP, "roman:PassPlans"));
            iEP.appendChild(converter.getNode(iEP, "roman:SurveyPlan"));
            iEP.appendChild(lActivities);
            // Each Segment is moved out of the execution plan into Activities, keeping document
            // order.
            converter.getNodes(iEP, "roman:Segment").forEach(lActivities::appendChild);
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
    }
}
