/*
 * Upgrades a version 12 proposal DOM to version 13 in three passes run in order. The passes rename
 * reference-star target ids, rename TFI and FGS readout patterns, and remove Integrations from
 * MIRI MRS flat templates. The version converter built with "13" runs last. Each pass edits the
 * given Document in place and returns it.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converting files from V12 to V13.
 */
public class JwstProposalFileConverterV13 implements DocumentConverter {
	public static void debug(Object iToWrite) {
		MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
	}

	private static DocumentConverter V13_REF_STAR_NAME_CONVERTER = new DocumentConverter() {
		@Override
		public Document convert(Document iDocV12) {
			// Only an exact whole-string match is rewritten; for example, "JWST Reference Star 7"
			// becomes "REF-7". Any other TargetID text is left alone.
			Pattern lOldRE = Pattern.compile("^JWST Reference Star ([0-9]*)$");
			// Matches by qualified tag name, so only elements written with the ns18 prefix are
			// found.
			NodeList lRefStarNodes = iDocV12.getElementsByTagName("ns18:ReferenceStar");
			for (Node lRefStarNode: new JwstProposalFileConverter.NodeListIterator(lRefStarNodes)) {
				Node lTargetIdNode = null;
				for (Node lRefStarProperty: new JwstProposalFileConverter.NodeListIterator(lRefStarNode.getChildNodes())) {
					// Only the first TargetID child, matched by local name, is considered.
					if ("TargetID".equals(lRefStarProperty.getLocalName())) {
						lTargetIdNode = lRefStarProperty;
						break;
					}
				}
				if (lTargetIdNode != null) {
					debug("Updating TargetID for Node: " + lRefStarNode.getNodeName());
					String lOldId = lTargetIdNode.getTextContent();
					debug("Old TargetID = " + lOldId);
					Matcher lOldMatches = lOldRE.matcher(lOldId);
					lOldMatches.reset(lOldId);
					String lNumber = null;
					if (lOldMatches.find()) {
						lNumber = lOldMatches.group(1);
					}
					if (lNumber != null) {
						debug("Converting TargetID to REF-" + lNumber);
						lTargetIdNode.setTextContent("REF-" + lNumber);
					}
				}
			}
			return iDocV12;
		}
	};

	private static DocumentConverter TFI_FGS_READOUT_CONVERTER = new DocumentConverter() {
		@Override
		public Document convert(Document iDocV12) {
			// Every ReadoutPattern element in any namespace is checked. The loop only changes text
			// content, so indexing into the live list keeps the same elements.
			NodeList nodes = iDocV12.getElementsByTagNameNS("*", "ReadoutPattern");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element lReadPattern = (Element) nodes.item(i);

				// Find the Element/Node who has the correct parent:  it needs to be a Template.
				Node lSearchNode = lReadPattern.getParentNode();
				// Walks up to the nearest ancestor named Template. If there is none, lSearchNode
				// ends as null and this element is skipped.
				while ((lSearchNode != null) && !"Template".equals(lSearchNode.getNodeName())) {
					lSearchNode = lSearchNode.getParentNode();
				}
				// We should now be at the Template container node.
				// Move to the first "Instrument" node, if there is one.
				while ((lSearchNode != null) && !"Instrument".equals(lSearchNode.getNodeName())) {
					// Starting at the Template node itself, steps back through its earlier
					// siblings to the nearest one named Instrument.
					lSearchNode = lSearchNode.getPreviousSibling();
				}
				if (lSearchNode != null) {
					String lInstrument = lSearchNode.getTextContent();
					// For TFI, TFIG becomes TFI and TFIGRAPID becomes TFIRAPID. For FGS, TFIG
					// becomes FGS and TFIGRAPID becomes FGSRAPID. Other instruments and other
					// pattern values are unchanged.
					if ("TFI".equals(lInstrument)) {
						if ("TFIG".equals(lReadPattern.getTextContent())) {
							debug("Converting ReadoutPattern to TFI");
							lReadPattern.setTextContent("TFI");
						} else if ("TFIGRAPID".equals(lReadPattern.getTextContent())) {
							debug("Converting ReadoutPattern to TFIRAPID");
							lReadPattern.setTextContent("TFIRAPID");
						}
					} else if ("FGS".equals(lInstrument)) {
						if ("TFIG".equals(lReadPattern.getTextContent())) {
							debug("Converting ReadoutPattern to FGS");
							lReadPattern.setTextContent("FGS");
						} else if ("TFIGRAPID".equals(lReadPattern.getTextContent())) {
							debug("Converting ReadoutPattern to FGSRAPID");
							lReadPattern.setTextContent("FGSRAPID");
						}
					}
				}
			}
			return iDocV12;
		}
	};

	private static DocumentConverter MRS_FLAT_NINTS_CONVERTER = new DocumentConverter() {
		@Override
		public Document convert(Document iDocV12) {
			// Only Integrations elements in the MiriMRSFlat template namespace are removed,
			// wherever they sit in the tree.
			NodeList nodes = iDocV12.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "Integrations");
			debug("Length = " + nodes.getLength());
			// The NodeList is live, so removing the first node shrinks it.
			while (nodes.getLength() > 0) {
				Node lInts = nodes.item(0);
				debug("Removing obsolete 'Integrations'");
					
		    	// Removing the element through its parent detaches it from the document, which is
		    	// what drops it from the live list and ends the loop.
		    	lInts.getParentNode().removeChild(lInts);
			}
			return iDocV12;
		}
	};

	/**
	 * The actual DocumentConverter to hand off work to.
	 */
	private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
		.addConverter(V13_REF_STAR_NAME_CONVERTER)
		.addConverter(TFI_FGS_READOUT_CONVERTER)
		.addConverter(MRS_FLAT_NINTS_CONVERTER)
		.addConverter(new JwstProposalFileConverter.VersionConverter("13"));

	@Override
	public Document convert(Document iDoc) {
		return ACTUAL_CONVERTER.convert(iDoc);
	}

}
