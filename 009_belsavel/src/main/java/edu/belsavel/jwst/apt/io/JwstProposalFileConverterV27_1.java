/*
 * Upgrades a proposal DOM in three steps, applied in the order they are added to one shared
 * composite converter. First it deletes every TempSetpoint element in the MiriAnneal template
 * namespace. Then, for each MiriAnneal element, it edits the observation two levels up: it drops
 * NoParallel requirements and adds a slew-only Parallel if none is present. Last, it sets the
 * document version to "47".
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Removes MIRI anneal temperature setpoints, gives MIRI anneal observations a slew-only parallel
 * and updates the document version.
 */
public class JwstProposalFileConverterV27_1 implements DocumentConverter {

    /**
     * Removes each matched setpoint from whatever parent holds it, so no parent element type is
     * assumed.
     */
    private static final DocumentConverter MIRI_ANNEAL_TEMP_SETPOINT = iDocument -> {
        NodeList lAnnealTempSetpoints = iDocument.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriAnneal", "TempSetpoint");
        for (Node lTempSetpoint : JwstProposalFileConverter.nodeListItems(lAnnealTempSetpoints)) {
            lTempSetpoint.getParentNode().removeChild(lTempSetpoint);
        }
        return iDocument;
    };
    private static final DocumentConverter MIRI_ANNEAL_PARALLEL = iDocument -> {
        NodeList lObservations = iDocument.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriAnneal", "MiriAnneal");
        for (Node lObservation : JwstProposalFileConverter.nodeListItems(lObservations)) {
            //From the Anneal node, go to the observation node.  To do that need to grab the parent twice
            Node lObsNode = lObservation.getParentNode().getParentNode();
            // Declared per observation, outside the children loop, so a Parallel found under one
            // SpecialRequirements child also stops a Parallel being added under any later
            // SpecialRequirements child of the same observation.
            boolean lHasParallel = false;
            NodeList lObservationChildren = lObsNode.getChildNodes();
            for (int j = 0; j < lObservationChildren.getLength(); j++) {
                Node lObsChild = lObservationChildren.item(j);
                // Only SpecialRequirements children are touched; an observation without one gets
                // no Parallel added.
                if (lObsChild != null) {
                    if (lObsChild.getNodeName().equals("SpecialRequirements")) {
                        NodeList lSRChildren = lObsChild.getChildNodes();
                        for (int k = 0; k < lSRChildren.getLength(); k++) {
                            Node lSRNode = lSRChildren.item(k);
                            if (lSRNode.getNodeName().equals("Parallel")) {
                                lHasParallel = true;
                            } else if (lSRNode.getNodeName().equals("NoParallel")) {
                                //Delete any NoParallel requirement
                                lSRNode.getParentNode().removeChild(lSRNode);
                            }
                        }
                        // Runs after the scan of this SpecialRequirements child, so an existing
                        // Parallel is kept as is and never duplicated.
                        if (!lHasParallel) {
                            Element lParallelTypeNode = iDocument.createElement("Parallel");
                            // The new requirement is marked slew-only; its tag name and attribute
                            // are plain strings with no namespace.
                            lParallelTypeNode.setAttribute("SlewOnly", "true");
                            lObsChild.appendChild(lParallelTypeNode);
                        }
                    }
                }
            }
        }
        return iDocument;
    };

    /**
     * Built once and shared by every instance, so each convert call runs the same three steps in
     * this order.
     */
    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(MIRI_ANNEAL_TEMP_SETPOINT)
            .addConverter(MIRI_ANNEAL_PARALLEL)
            .addConverter(new JwstProposalFileConverter.VersionConverter("47"));

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }
}
