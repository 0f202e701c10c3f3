/*
 * Folds observation details into pass plan steps and then turns those steps into observations.
 * Each step that names an observation by label is replaced by one copy per exposure of that
 * observation. Each copy carries the observation's sector plan and that exposure's optical
 * element, exposure time and dither. Then Orient elements are stripped from steps, the
 * Observations section is removed, and every remaining PassPlanStep is renamed Observation. The
 * order matters: expansion needs the old Observations still present, and Orient removal needs the
 * steps still named PassPlanStep.
 */
package edu.belsavel.roman.apt.io.file.converters;

import com.google.common.base.Strings;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.List;
import java.util.Optional;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RomanDomConverterRemoveObservationPlans implements DocumentConverter {

    private final RomanProposalFileConverter fileConverter;

    public RomanDomConverterRemoveObservationPlans(RomanProposalFileConverter iFileConverter) {
        fileConverter = iFileConverter;
    }


    @Override
    public Document convert(Document iDoc) {

        try {

            // Process pass plan steps that reference an observation.
            final List<Node> planStepsWithObservations = fileConverter.getNodes(iDoc, "//wfirst:PassPlanStep/wfirst:Observation/ancestor::wfirst:PassPlanStep");

            for (Node planStep : planStepsWithObservations) {

                // Parent and next sibling are saved before removal so the copies can go back at
                // the step's old position. A null sibling makes insertBefore append at the end.
                Node parent = planStep.getParentNode();
                Node appendAfterSibling = planStep.getNextSibling();
                // The original step leaves the document and only its copies return. A step whose
                // label is empty or matches no observation is therefore dropped.
                parent.removeChild(planStep);
                Node stepObservation = fileConverter.getNode(planStep, "wfirst:Observation");
                // The Observation reference is removed before cloning so the copies do not carry
                // it.
                planStep.removeChild(stepObservation);
                if (Strings.isNullOrEmpty(stepObservation.getTextContent())) continue;

                Optional<Node> observation = findObservation(iDoc, stepObservation.getTextContent());
                if (!observation.isPresent()) continue;

                String selectedSector = fileConverter.getTagText(observation.get(), "wfirst:SectorPlan");

                // Sector is added to the original step before cloning, so every copy inherits it.
                Element sector = iDoc.createElementNS("http://www.belsavel.edu/WFIRST/APT", "Sector");
                sector.setTextContent(selectedSector);
                planStep.appendChild(sector);

                List<Node> exposures = fileConverter.getNodes(observation.get(), "wfirst:Exposure");
                // Each exposure yields one copy inserted before the same saved sibling, so the
                // copies keep exposure order. For example, three exposures give three consecutive
                // steps. An observation with no exposures leaves no step.
                for (Node exposureNode : exposures) {
                    Node newStep = planStep.cloneNode(true);
                    parent.insertBefore(newStep, appendAfterSibling);
                    newStep.appendChild(fileConverter.getAsNewTag(exposureNode, "wfirst:OpticalElement"));
                    newStep.appendChild(fileConverter.getAsNewTag(exposureNode, "wfirst:ExposureTime"));
                    newStep.appendChild(fileConverter.getAsNewTag(exposureNode, "wfirst:Dither"));
                }
            }

            // Remove Orient from pass plan steps
            fileConverter.getNodes(iDoc, "//wfirst:PassPlanStep/wfirst:Orient").forEach(node -> {
                node.getParentNode().removeChild(node);
            });

            // Remove Observations section
            fileConverter.getNodes(iDoc, "//wfirst:Observations").forEach(node -> {
                node.getParentNode().removeChild(node);
            });

            //Convert each PassPlanStep to Observation
            fileConverter.getNodes(iDoc, "//wfirst:PassPlanStep").forEach(node -> {
                iDoc.renameNode(node, "http://www.belsavel.edu/WFIRST/APT", "Observation");
            });
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return iDoc;
    }

    /**
     * Linear search over the old Observations list. It returns the first observation whose Label
     * text equals the given label, or empty when none matches.
     */
    private Optional<Node> findObservation(Document iDoc, String observationLabel) throws XPathExpressionException {
        List<Node> observations = fileConverter.getNodes(iDoc, "//wfirst:Observations/wfirst:Observation");
        for (Node observation : observations) {

            String nodeLabel = fileConverter.getTagText(observation, "wfirst:Label");
            if (observationLabel.equals(nodeLabel)) {
                return Optional.of(observation);
            }
        }

        return Optional.empty();
    }
}
