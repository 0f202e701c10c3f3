/*
 * Renames survey region targets to region targets and trims target references to their leading
 * token. SurveyRegionTarget elements and pass plan SurveyTarget elements become RegionTarget in
 * the Roman namespace. Pass plan SurveyTarget and observation Target texts keep only the part
 * before the first space.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.regex.Pattern;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RomanSurveyRegionTargetToRomanRegionTargetConverter implements DocumentConverter {

    private final RomanProposalFileConverter converter;
    private final Pattern fixedTargetPattern = Pattern.compile("^(\\d+)\\sSurvey\\sRegion\\w*");
    private final Pattern regionTargetPattern = Pattern.compile("^(\\d+) Survey Region: (\\w*)$");

    public RomanSurveyRegionTargetToRomanRegionTargetConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document iDoc) {
        try {
            converter.getNodes(iDoc, "//roman:SurveyRegionTarget")
                    .forEach((Node mosaic) -> {
                        iDoc.renameNode(mosaic, "http://www.belsavel.edu/Roman/APT", "RegionTarget");
                    });

            converter.getNodes(iDoc, "//roman:PassPlan/roman:SurveyTarget")
                    .forEach((Node target) -> {
                        iDoc.renameNode(target, "http://www.belsavel.edu/Roman/APT", "RegionTarget");
                        // Example: "3 Survey Region: North" becomes "3". Text without spaces is
                        // kept whole, while text with a leading space becomes empty.
                        String[] targetNameSplit = target.getTextContent().split(" ");
                        if (targetNameSplit.length > 0) {
                            target.setTextContent(targetNameSplit[0]);
                        }
                    });

            // Observation targets keep their element name; only their text is trimmed in the same
            // way.
            converter.getNodes(iDoc, "//roman:PassPlan/roman:Observation/roman:Target")
                    .forEach((Node target) -> {
                        String[] targetNameSplit = target.getTextContent().split(" ");
                        if (targetNameSplit.length > 0) {
                            target.setTextContent(targetNameSplit[0]);
                        }
                    });
        } catch (XPathExpressionException e) {
            // A failure is printed, and renames already made stay in the document.
            e.printStackTrace();
        }

        return iDoc;
    }
}
