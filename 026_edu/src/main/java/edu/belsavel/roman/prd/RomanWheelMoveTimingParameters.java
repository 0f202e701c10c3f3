/*
 * Builds a table of optical element wheel move durations from XML and answers lookups by source
 * and destination element. The constructor stores each move node in a static two-level map, from
 * element to destination element to duration. Every instance shares that map, so each construction
 * adds to it.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RomanWheelMoveTimingParameters {

    private static final Map<String, Map<String, Integer>> WHEEL_MOVE_TIMING_TABLE = new HashMap<>();

    RomanWheelMoveTimingParameters(Element iXml) {
        loadWheelMoveTimingTable(iXml);
    }

    private void loadWheelMoveTimingTable(Element iXml) {
        XPath lXpath = XPathFactory.newInstance().newXPath();
        // This is an absolute path, so it resolves from the root of the document that owns iXml.
        String lXpathExpression = "/fgs_optical_element_wheel_moves/move";
        try {
            NodeList nodeList = (NodeList) lXpath.compile(lXpathExpression)
                    .evaluate(iXml, XPathConstants.NODESET);

            for (int i = 0; i < nodeList.getLength(); i++) {

                String lFromElement = XmlReadSupport.getTextValue((Element) nodeList.item(i), "from_optical_element");
                // putIfAbsent keeps an existing inner map, so several moves from the same element
                // build up in it instead of replacing one another.
                WHEEL_MOVE_TIMING_TABLE.putIfAbsent(lFromElement, new HashMap<>());

                // A repeated from/to pair overwrites the earlier duration.
                WHEEL_MOVE_TIMING_TABLE.get(lFromElement).put(
                        XmlReadSupport.getTextValue((Element) nodeList.item(i), "to_optical_element"),
                        XmlReadSupport.getIntValue((Element) nodeList.item(i), "duration_of_move"));

            }

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
    }

    int getWheelMoveTiming(String iFromElement, String iToElement) {
        // A destination with no recorded move from a known source gives 0.
        return WHEEL_MOVE_TIMING_TABLE.get(iFromElement).getOrDefault(iToElement, 0);
    }


}
