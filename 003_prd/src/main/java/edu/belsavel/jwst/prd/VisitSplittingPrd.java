package edu.belsavel.jwst.prd;

import edu.belsavel.util.angle.Angle;

import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class reads a table of galactic latitude versus splitting distance (in arcsecs)
 * from the XML DOM, and uses it to look up a splitting distance for a given latitude.
 */
public class VisitSplittingPrd {


	private final TreeMap<Double, Double> fSplittingTable;

	/**
	 * Given the XML representation of a table of the galactic latitude to splitting distance (in arcsecs),
	 * populate the lookup table.
	 * 
	 * @param iXml element containing the table entries
	 */
	public VisitSplittingPrd(Element iXml) {
		super();

		fSplittingTable = new TreeMap<>();
		NodeList nl = iXml.getElementsByTagName("entry");

		for (int i = 0; i < nl.getLength(); i++) {
			assert nl.item(i).hasChildNodes();

			NodeList lValueNodes = nl.item(i).getChildNodes();

			// A child missing from an entry leaves its value at 0.0, so an entry with no latitude
			// is stored under key 0.0. A repeated latitude keeps the last value.
			double lGalLat = 0.0;
			double lSplittingDistance = 0.0;

			for (int j = 0; j < lValueNodes.getLength(); j++) {
				// Get the node and extract its contents.
				Node lNode = lValueNodes.item(j);
				if (lNode.hasChildNodes()) {
					String lNodeName = lNode.getNodeName();
					String lNodeValue = lNode.getFirstChild().getNodeValue();

					// Put the node contents in the correct field
					if ("galactic_latitude_degrees".equals(lNodeName)) {
						lGalLat = Double.parseDouble(lNodeValue);
					} else if ("splitting_distance_arcsecs".equals(lNodeName)) {
						lSplittingDistance = Double.parseDouble(lNodeValue);
					}
				}
			}

			fSplittingTable.put(lGalLat, lSplittingDistance);
		}
	}

	/**
	 * Given the galactic latitude of the Observation target,
	 * return the associated splitting distance.
	 * 
	 * @param iLat Galactic Latitude of the current observation target
	 * @return splitting distance of the nearest table entry at or below the given latitude.
	 */
	public Angle getSplittingDistance(double iLat) {
		Angle lAngle;
		lAngle = Angle.arcsecs(fSplittingTable.floorEntry(iLat).getValue());
		return lAngle;
	}
}
