/*
 * Upgrades a version 13 proposal DOM to version 14 by flattening coordinate data into single
 * string attributes, then runs the version converter built with "14". Equatorial coordinates lose
 * their RA and Dec child elements in favour of one Value attribute. Level2 and then Level3
 * elements trade their RightAscension and Declination attributes for one ParentPos attribute.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converting files from V13 to V14.
 */
public class JwstProposalFileConverterV14 implements DocumentConverter {

    private static DocumentConverter V14_COORDS_CONVERTER = new DocumentConverter() {
        @Override
        public Document convert(Document iDocV13) {
            NodeList lNodes = iDocV13.getElementsByTagName("EquatorialCoordinates");
            for (Node lNode: new JwstProposalFileConverter.NodeListIterator(lNodes)) {
              Node lRa = getChild(lNode, "RA");
              Node lDec = getChild(lNode, "Dec");
                // Joins the six attributes as "h:m:s d:m:s". For example, Hours 5, Minutes 35,
                // Seconds 17.3 with Degrees -5, Minutes 23, Seconds 28 give "5:35:17.3 -5:23:28".
                // Both children and all six attributes must be present, since a missing one yields
                // null and then a NullPointerException.
                String lStringValue = lRa.getAttributes().getNamedItem("Hours").getNodeValue()+":"+
                                      lRa.getAttributes().getNamedItem("Minutes").getNodeValue()+":"+
                                      lRa.getAttributes().getNamedItem("Seconds").getNodeValue()+" "+
                                      lDec.getAttributes().getNamedItem("Degrees").getNodeValue()+":"+
                                      lDec.getAttributes().getNamedItem("Minutes").getNodeValue()+":"+
                                      lDec.getAttributes().getNamedItem("Seconds").getNodeValue();

                Node lValue = iDocV13.createAttribute("Value");
                lValue.setNodeValue(lStringValue);

                lNode.getAttributes().setNamedItem(lValue);

                // The children are removed only after their values have been copied into the new
                // attribute.
                lNode.removeChild(lRa);
                lNode.removeChild(lDec);

            }
            return iDocV13;
        }
    };

    private static DocumentConverter V14_SATELLITE_PARENT_POS = new DocumentConverter() {

        @Override
        public Document convert(Document iDocV13) {
            // Level2 elements are converted first, then Level3 elements, on the same Document.
            return convertLevel(convertLevel(iDocV13, "Level2"), "Level3");
        }

        private Document convertLevel(Document iDocV13, String iLevel) {
            NodeList lNodes = iDocV13.getElementsByTagName(iLevel);
            for (Node lNode: new JwstProposalFileConverter.NodeListIterator(lNodes)) {
                // Elements without RightAscension are skipped. One that has it must also have
                // Declination.
                if (lNode.getAttributes().getNamedItem("RightAscension")==null) continue;;
                // For example, RightAscension "10.5" and Declination "-20.1" give ParentPos "10.5
                // -20.1".
                String lTargetPos = lNode.getAttributes().getNamedItem("RightAscension").getNodeValue()+" "+
                                    lNode.getAttributes().getNamedItem("Declination").getNodeValue();

                Node lValue = iDocV13.createAttribute("ParentPos");
                lValue.setNodeValue(lTargetPos);

                lNode.getAttributes().setNamedItem(lValue);

                lNode.getAttributes().removeNamedItem("RightAscension");
                lNode.getAttributes().removeNamedItem("Declination");

            }
            return iDocV13;
        }
    };

    /**
     * Returns the first direct child whose node name equals name, or null when none does. Deeper
     * descendants are not searched.
     */
    private static Node getChild(Node parent, String name) {
    	for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
    		if (name.equals(child.getNodeName())) {
    			return child;
    		}
    	}
    	return null;
    }
    

	/**
	 * The actual DocumentConverter to hand off work to.
	 */
	private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
		.addConverter(V14_COORDS_CONVERTER)
		.addConverter(V14_SATELLITE_PARENT_POS)
		.addConverter(new JwstProposalFileConverter.VersionConverter("14"));

	@Override
	public Document convert(Document iDoc) {
		return ACTUAL_CONVERTER.convert(iDoc);
	}

}
