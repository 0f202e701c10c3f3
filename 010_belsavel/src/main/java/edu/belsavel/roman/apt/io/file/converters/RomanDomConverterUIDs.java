/*
 * Replaces descriptive sector and pass plan references with bare numbers. Sector references in
 * observations are cut down to the digits after the word Sector. Pass plan references in survey
 * plan steps are cut down to the digits after Pass Plan. Failing that, they are looked up by label
 * and replaced with the owning pass plan's Number attribute.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RomanDomConverterUIDs implements DocumentConverter {

    private final RomanProposalFileConverter fileConverter;
    /**
     * The leading .* is greedy, so when Sector appears twice the digits after the last one are
     * taken. For example, "Sector 12" gives "12".
     */
    private final Pattern sectorPattern = Pattern.compile("^.*Sector\\s*(\\d+).*");
    private final Pattern passPlanPattern = Pattern.compile("^.*Pass Plan\\s*(\\d+).*");



    public RomanDomConverterUIDs(RomanProposalFileConverter iFileConverter) {
        fileConverter = iFileConverter;
    }

    @Override
    public Document convert(Document iDoc) {

        try {

            List<Node> sectorRefs = fileConverter.getNodes(iDoc, "//wfirst:Observation/wfirst:Sector");
            for (Node sectorRef : sectorRefs) {
                String currentRef = sectorRef.getTextContent();
                final Matcher sectorMatcher = sectorPattern.matcher(currentRef);
                if (sectorMatcher.matches()) {
                    // Text that does not match either pattern is left unchanged.
                    sectorRef.setTextContent(sectorMatcher.group(1));
                }
            }

            final List<Node> passPlans = fileConverter.getNodes(iDoc, "//wfirst:PassPlans/wfirst:PassPlan/wfirst:Label");
            // Labels are grouped by text, so duplicate labels map to a list in document order, and
            // the first entry is used in the lookup below.
            final Map<String, List<Node>> passPlanLabels = passPlans.stream().collect(Collectors.groupingBy(Node::getTextContent));

            List<Node> passPlanRefs = fileConverter.getNodes(iDoc, "//wfirst:SurveyPlanStep/wfirst:PassPlan");
            for (Node passPlanRef : passPlanRefs) {
                String currentRef = passPlanRef.getTextContent();
                final Matcher passPlanMatcher = passPlanPattern.matcher(currentRef);
                if (passPlanMatcher.matches()) {
                    passPlanRef.setTextContent(passPlanMatcher.group(1));
                } else if (passPlanLabels.containsKey(currentRef)) {
                    // The matching Label's parent is the PassPlan element, and its Number
                    // attribute supplies the reference. For example, the ref "Deep Field" whose
                    // PassPlan has Number 4 becomes "4".
                    final String number = passPlanLabels.get(currentRef).get(0).getParentNode().getAttributes().getNamedItem("Number").getTextContent();
                    passPlanRef.setTextContent(number);
                }
             }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return iDoc;
    }
}
