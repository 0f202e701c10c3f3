package edu.belsavel.jwst.prd;

import edu.belsavel.util.angle.Angle;

import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a table of slew distance in arcsecs to slew duration from "entry" elements, and
 * interpolates a duration for any distance.
 */
public class VisitSlewPrd {

	private static final String DURATION_TAG = "slew_duration";
	private static final String DISTANCE_TAG = "slew_distance";

	/**
	 * Map table relating slew distance (arcsecs) to slew duration.
	 */
	private final TreeMap<Double, Double> fSlewTable;

	public VisitSlewPrd(Element iXml) {
		super();

		fSlewTable = new TreeMap<>();

		NodeList nl = iXml.getElementsByTagName("entry");

		// A single entry may carry its value directly as text content.
		if (nl.getLength() == 1 && nl.item(0).hasChildNodes()) {
			nl.item(0).getFirstChild().getNodeValue();
		}

		// Extract all the slew data from the file
		for (int i = 0; i < nl.getLength(); i++) {
			assert nl.item(i).hasChildNodes();

			NodeList lValueNodes = nl.item(i).getChildNodes();

			Double lGalLat = null;
			Double lBreakingDistance = null;

			for (int j = 0; j < lValueNodes.getLength(); j++) {
				// Get the node and extract its contents.
				Node lNode = lValueNodes.item(j);
				if (lNode.hasChildNodes()) {
					String lNodeName = lNode.getNodeName();
					String lNodeValue = lNode.getFirstChild().getNodeValue();

					// Put the node contents in the correct field
					if (DISTANCE_TAG.equals(lNodeName)) {
						lGalLat = Double.valueOf(lNodeValue);
					} else if (DURATION_TAG.equals(lNodeName)) {
						lBreakingDistance = Double.valueOf(lNodeValue);
					}
				}
			}

			// Each entry must have both a slew_distance and a slew_duration child, or construction
			// fails. A repeated distance keeps the value of the later entry.
			if (lGalLat == null || lBreakingDistance == null) {
				throw new IllegalArgumentException("The visit_slew.xml file does not match the expected format.");
			}

			fSlewTable.put(lGalLat, lBreakingDistance);
		}

	}

	/**
	 * Distances outside the table are clamped to the nearest end value, because the floor and
	 * ceiling then fall on the same key. Example: with entries 0 -> 10 and 100 -> 30, a distance
	 * of 25 gives 10 + 20 * (25 / 100) = 15. An empty table throws NoSuchElementException.
	 */
	public double getSlewDuration(Angle iDist) {
		double lDistArcSecs = iDist.inArcsecs();

		// first we get the upper and lower bounds around the given distance
		// If the map table is missing an upper, lower, or both bounds, then
		// use the max/min values for those bounds
		double lFloorKey;
		if (fSlewTable.floorKey(lDistArcSecs) == null) {
			lFloorKey = fSlewTable.firstKey();
		} else {
			lFloorKey = fSlewTable.floorKey(lDistArcSecs);
		}
		double lCeilingKey;
		if (fSlewTable.ceilingKey(lDistArcSecs) == null) {
			lCeilingKey = fSlewTable.lastKey();
		} else {
			lCeilingKey = fSlewTable.ceilingKey(lDistArcSecs);
		}

		// use the values from the bounds in linear interpolation
		double lRange;
		double lCurDiff;
		double lTotalDiff;
		double lLowValue;
		double lHighValue;
		double lInterpolatedValue;
		lRange = lCeilingKey - lFloorKey;
		lLowValue = fSlewTable.get(lFloorKey);
		lHighValue = fSlewTable.get(lCeilingKey);
		lCurDiff = lDistArcSecs - lFloorKey;
		lTotalDiff = lHighValue - lLowValue;

		// return the lowValue if the below equality is satisfied
		// otherwise do the linear interpolation calculation
		if (lFloorKey == lDistArcSecs) {
			return lLowValue;
		} else {
			// The range is zero only for distances outside the table, where both bounds are the
			// same end key.
			if (lRange == 0) {
				lInterpolatedValue = lLowValue;
			} else {
				lInterpolatedValue = lLowValue + lTotalDiff * (lCurDiff / lRange);
			}
			return lInterpolatedValue;
		}
	}

}
