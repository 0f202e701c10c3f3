/*
 * Upgrades a proposal DOM to version 12 by rewriting each template's AcqTargetID text, then passes
 * the document to the version converter built with "12". Each acquisition target is wrapped as
 * C[...] when it matches the observation's TargetID text, and as O[...] otherwise.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.base.Objects;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converting files from V11 or later to version 12 or later.  The key item to convert is AcqTargetID.
 */
public class JwstProposalFileConverterV12 implements DocumentConverter {
	/**
	 * Logs debug text under the JwstProposalFileConverter class rather than this one.
	 */
	public static void debug(Object iToWrite) {
		MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
	}
	
	private static DocumentConverter V12_TARGET_ACQ_CONVERTER = new DocumentConverter() {
		@Override
		public Document convert(Document iDocV11) {
			NodeList lTemplateContainers = iDocV11.getElementsByTagName("Template");
			for (Node lTemplateContainer: new JwstProposalFileConverter.NodeListIterator(lTemplateContainers)) {
				// The children of each Template element are the templates themselves. Their direct
				// children are searched for AcqTargetID by local name, so any namespace prefix
				// matches.
				for (Node lTemplate: new JwstProposalFileConverter.NodeListIterator(lTemplateContainer.getChildNodes())) {
					Node lAcqTargetNode = null;
					for (Node lTemplateProperty: new JwstProposalFileConverter.NodeListIterator(lTemplate.getChildNodes())) {
						if ("AcqTargetID".equals(lTemplateProperty.getLocalName())) {
							lAcqTargetNode = lTemplateProperty;
							break;
						}
					}
					if (lAcqTargetNode != null) {
						debug("Upgrading AcqTargetID for template: " + lTemplate.getNodeName());
						// What is the "Target" node of the Observation?
						Node lTarget = null;
						// TargetID is looked for among the Template element's siblings, matched by
						// full node name. Without one, the comparison uses empty text.
						for (Node lPossibleTarget: new JwstProposalFileConverter.NodeListIterator(lTemplateContainer.getParentNode().getChildNodes())) {
							if ("TargetID".equals(lPossibleTarget.getNodeName())) {
								lTarget = lPossibleTarget;
								break;
							}
						}
						// If no target, then AcqTarget is Off ("O").  Otherwise we need to compare them.
						String lTargetText = (lTarget == null) ? "" : lTarget.getTextContent();
						String lOldAcqTarget = lAcqTargetNode.getTextContent();
						// For example, TargetID "1 Star A" with AcqTargetID "1 Star A" gives "C[1
						// Star A]", while AcqTargetID "2 Star B" gives "O[2 Star B]".
						if (Objects.equal(lTargetText, lOldAcqTarget)) {
							lAcqTargetNode.setTextContent("C[" + lOldAcqTarget + "]");
						} else {
							lAcqTargetNode.setTextContent("O[" + lOldAcqTarget + "]");
						}
						debug("   Target: " + lTargetText + " Old AcqTarget: " + lOldAcqTarget + 
							" New AcqTarget: " + lAcqTargetNode.getTextContent());
					}
				}
			}
			return iDocV11;
		}
	};

	/**
	 * The actual DocumentConverter to hand off work to.
	 */
	private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
		.addConverter(V12_TARGET_ACQ_CONVERTER)
		.addConverter(new JwstProposalFileConverter.VersionConverter("12"));

	@Override
	public Document convert(Document iDoc) {
		// The acquisition rewrite runs before the version converter, in the order the converters
		// were added.
		return ACTUAL_CONVERTER.convert(iDoc);
	}

}
