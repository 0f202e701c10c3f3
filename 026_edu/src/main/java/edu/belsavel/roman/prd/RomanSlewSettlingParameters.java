/*
 * Builds a table of slew settling-time coefficients from XML and evaluates a linear formula with
 * them. The constructor reads each slew_size node into a static table keyed by max_slew_size.
 * Every instance shares that table, so each construction adds to or replaces its entries, and
 * getSlewSettleTiming then applies the band that fits a distance.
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

public class RomanSlewSettlingParameters {

    private static final TreeMap<Double, SlewSettlingCoefficients> SLEW_SETTLING_TABLE = new TreeMap<>();

    RomanSlewSettlingParameters(Element iXml) {
        loadSlewTimingParameters(iXml);
    }

    private void loadSlewTimingParameters(Element iXml) {
        XPath lXpath = XPathFactory.newInstance().newXPath();
        // The path is absolute, so XPath evaluates it from the root of the document that owns
        // iXml, not relative to iXml itself.
        String lXpathExpression = "/slew_settle_time_parameters/slew_size";
        try {
            NodeList nodeList = (NodeList) lXpath.compile(lXpathExpression)
                    .evaluate(iXml, XPathConstants.NODESET);

            for (int i = 0; i < nodeList.getLength(); i++) {
                double lMaxSlewDistance = XmlReadSupport.getDoubleValue((Element) nodeList.item(i),
                        "max_slew_size");
                // A repeated max_slew_size replaces the earlier coefficients for that key.
                SLEW_SETTLING_TABLE.put(lMaxSlewDistance,
                        new SlewSettlingCoefficients(XmlReadSupport.getDoubleValue((Element) nodeList.item(i),
                                "a"), XmlReadSupport.getDoubleValue((Element) nodeList.item(i), "b"),
                                XmlReadSupport.getDoubleValue((Element) nodeList.item(i), "c")));
            }
        } catch (XPathExpressionException e) {
            // After this error the table keeps whatever entries were loaded before it.
            e.printStackTrace();
        }
    }

    double getSlewSettleTiming(double iSlewDistanceInDegrees) {
        // ceilingEntry picks the smallest max_slew_size at or above the distance; with keys 5 and
        // 20, a 10-degree slew uses the 20 band.
        SlewSettlingCoefficients iCoeff = SLEW_SETTLING_TABLE.ceilingEntry(iSlewDistanceInDegrees).getValue();
        // For a=2, b=0.5, c=1 and 10 degrees, this gives 2 + 0.5 * (10 + 1) = 7.5.
        return iCoeff.a + iCoeff.b * (iSlewDistanceInDegrees + iCoeff.c);
    }



    private record SlewSettlingCoefficients(double a, double b, double c) {}
}
