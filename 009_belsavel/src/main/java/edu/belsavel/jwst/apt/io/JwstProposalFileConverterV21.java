/*
 * Upgrades a version 20 proposal document to version 21. One step renames ProposalID nodes to
 * Phase2ID, puts a ProposalPhase reading "Phase II" at the start of ProposalInformation and
 * normalizes the document. A version converter given "21" then runs.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class converts a version 20 jwst proposal file to a version 21 jwst proposal file
 */
public class JwstProposalFileConverterV21
        implements DocumentConverter {

    private static DocumentConverter CHANGE_PROPOSALID_TO_PHASE2ID = new DocumentConverter() {
        @Override
        public Document convert(Document iDoc) {
            // rename ProposalID nodes to Phase2ID
            JwstProposalFileConverter.renameNodes(iDoc, "ProposalID", "Phase2ID", null);

            // insert ProposalPhase at the start of ProposalInformation
            Element lPropPhase = iDoc.createElementNS("http://www.belsavel.edu/JWST/APT", "ProposalPhase");
            lPropPhase.setTextContent("Phase II");
            NodeList lPropInfoList = iDoc.getElementsByTagName("ProposalInformation");
            // Only the first ProposalInformation in document order gets the phase element.
            Node lPropInfo = lPropInfoList.item(0);
            Node lPropInfoFirstNode = lPropInfo.getFirstChild();
            // If ProposalInformation has no children, getFirstChild is null and insertBefore
            // appends, so the new element still ends up first.
            lPropInfo.insertBefore(lPropPhase, lPropInfoFirstNode);

            // normalize text nodes
            iDoc.normalizeDocument();

            return iDoc;
        }
    };

    private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(CHANGE_PROPOSALID_TO_PHASE2ID)
            .addConverter(new JwstProposalFileConverter.VersionConverter("21"));

    /**
     * Logs the argument's toString under the JwstProposalFileConverter class rather than this one.
     */
    public static void debug(Object iToWrite) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
    }

    @Override
    public Document convert(Document iDoc) {
        return ACTUAL_CONVERTER.convert(iDoc);
    }


}
