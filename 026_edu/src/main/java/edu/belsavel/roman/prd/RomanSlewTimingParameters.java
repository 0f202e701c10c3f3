/*
 * Loads banded coefficients for slew timing from XML and evaluates a sixth-degree polynomial in
 * the slew distance. Each slew_size node becomes an entry in a static TreeMap keyed by
 * max_slew_size. Every instance shares that map, so building another instance adds to or
 * overwrites the same table. getSlewTiming selects the band for a distance and sums the polynomial
 * terms.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import java.util.TreeMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RomanSlewTimingParameters {

    private static final TreeMap<Double, SlewTimingCoefficients> SLEW_TIMING_TABLE = new TreeMap<>();

    RomanSlewTimingParameters(Element iXml) {
        loadSlewTimingParameters(iXml);
    }

    private void loadSlewTimingParameters(Element iXml) {
        XPath lXpath = XPathFactory.newInstance().newXPath();
        // This is an absolute path, so it is evaluated from the root of the document that contains
        // iXml.
        String lXpathExpression = "/slew_time_model_parameters/slew_size";
        try {
            NodeList nodeList = (NodeList) lXpath.compile(lXpathExpression)
                    .evaluate(iXml, XPathConstants.NODESET);

            for (int i = 0; i < nodeList.getLength(); i++) {
                double lMaxSlewDistance = XmlReadSupport.getDoubleValue((Element) nodeList.item(i),
                        "max_slew_size");
                // Coefficients c0 through c6 are passed in ascending power order to match the
                // record; a repeated max_slew_size overwrites the earlier band.
                SLEW_TIMING_TABLE.put(lMaxSlewDistance,
                        new SlewTimingCoefficients(XmlReadSupport.getDoubleValue((Element) nodeList.item(i),
                                "c0"), XmlReadSupport.getDoubleValue((Element) nodeList.item(i), "c1"),
                                XmlReadSupport.getDoubleValue((Element) nodeList.item(i), "c2"),
                                XmlReadSupport.getDoubleValue((Element) nodeList.item(i), "c3"),
                                XmlReadSupport.getDoubleValue((Element) nodeList.item(i), "c4"),
                                XmlReadSupport.getDoubleValue((Element) nodeList.item(i), "c5"),
                                XmlReadSupport.getDoubleValue((Element) nodeList.item(i), "c6")));
            }
        } catch (XPathExpressionException e) {
            // After this error the table keeps only the bands loaded before it.
            e.printStackTrace();
        }
    }

    double getSlewTiming(double iSlewDistanceInDegrees) {
        // ceilingEntry chooses the band with the smallest max_slew_size not below the distance, so
        // each key acts as an inclusive upper bound for its band.
        SlewTimingCoefficients iCoeff = SLEW_TIMING_TABLE.ceilingEntry(iSlewDistanceInDegrees).getValue();
        // With c0=1, c1=2, c2=0.5, the other coefficients zero and a distance of 2, this gives
        // 0.5*4 + 2*2 + 1 = 7.
        return Math.pow(iSlewDistanceInDegrees, 6) * iCoeff.c6
                + Math.pow(iSlewDistanceInDegrees, 5) * iCoeff.c5
                + Math.pow(iSlewDistanceInDegrees, 4) * iCoeff.c4
                + Math.pow(iSlewDistanceInDegrees, 3) * iCoeff.c3
                + Math.pow(iSlewDistanceInDegrees, 2) * iCoeff.c2
                + iSlewDistanceInDegrees * iCoeff.c1
                + iCoeff.c0;
    }



    /**
     * Each cN multiplies the distance raised to the Nth power.
     */
    private record SlewTimingCoefficients(double c0, double c1, double c2, double c3, double c4, double c5,
            double c6) {}
}
