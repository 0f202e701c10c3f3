package edu.belsavel.jwst.prd;

import edu.belsavel.util.angle.Angle;

import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GSDitherOverheadPrd {

    private static final String OVERHEAD_DURATION = "overhead_duration";
    private static final String DITHER_DISTANCE = "dither_distance";

    /**
     * Maps dither distance in arcseconds to overhead, sorted so floorEntry finds the nearest lower
     * distance. A repeated distance keeps the last value.
     */
    private final TreeMap<Double, Double> fOverheadTable = new TreeMap<>();


    public GSDitherOverheadPrd(Element iXml) {
        NodeList nl = iXml.getElementsByTagName("entry");

        for (int i = 0; i < nl.getLength(); i++) {
            // Only checked when assertions are enabled.
            assert nl.item(i).hasChildNodes();      // Make sure this is really a block of data
            NodeList lValueNodes = nl.item(i).getChildNodes();

            // Both nodes are needed to make sense of the data, but their order is not fixed
            Double lDitherDistance = null;
            Double lOverheadDuration = null;

            // Iterate over the child elements to pick up the values by element name.
            for (int j = 0; j < lValueNodes.getLength(); j++) {
                Node lNode = lValueNodes.item(j);
                // Skips whitespace text nodes and empty elements; the value is the first child's
                // text.
                if (lNode.hasChildNodes()) {
                    String lNodeName = lNode.getNodeName();
                    String lNodeValue = lNode.getFirstChild().getNodeValue();

                    if (DITHER_DISTANCE.equals(lNodeName)) {
                        // Double.valueOf throws NumberFormatException for non-numeric text.
                        lDitherDistance = Double.valueOf(lNodeValue);
                    } else if (OVERHEAD_DURATION.equals(lNodeName)) {
                        lOverheadDuration = Double.valueOf(lNodeValue);
                    }
                }
            }

            if (lDitherDistance == null || lOverheadDuration == null) {
                throw new IllegalArgumentException("The GS_dither_overhead.xml file does not have the expected schema.");
            } else {
                fOverheadTable.put(lDitherDistance, lOverheadDuration);
            }
        }
    }


    /**
     * The rule is to pick the floor if there's no exact value available; values are not interpolated.
     *
     * @param iDist Angle that needs an associated time constant
     * @return The overhead time that is associated with the rule
     */
    public double getGSOverhead(Angle iDist) {
        // With rows 0→10 and 5→20, a distance of 7 arcsec gives 20. A distance below the smallest
        // key, or an empty table, throws NullPointerException.
        return fOverheadTable.floorEntry(iDist.inArcsecs()).getValue();
    }


    /**
     * @return The overhead value for the largest dither distance in the overhead table
     */
    public double getMaxGSOverhead() {
        // lastKey throws NoSuchElementException when the table is empty.
        return fOverheadTable.get(fOverheadTable.lastKey());
    }
}
