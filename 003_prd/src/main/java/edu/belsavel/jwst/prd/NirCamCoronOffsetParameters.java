/*
 * Holds coronagraphic offsets keyed by target-acquisition aperture, loaded once from XML when the
 * object is constructed. loadCoronOffsets fills the map with XPath, and getCoronOffset serves
 * lookups from it, returning a zero offset for any aperture not listed.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NirCamCoronOffsetParameters {

  private final Map<String,Point2D.Double> CORON_OFFSET_MAP = new HashMap<>();

  NirCamCoronOffsetParameters(Element iXml) {
    loadCoronOffsets(iXml);
  }

  Point2D.Double getCoronOffset(String iAperture) {
    // A fresh zero point is built on every miss, so a caller changing the returned default does
    // not affect later lookups.
    return CORON_OFFSET_MAP.getOrDefault(iAperture, new Point2D.Double(0,0));
  }

  private void loadCoronOffsets(Element iXml) {
    XPath lXpath = XPathFactory.newInstance().newXPath();
    // The expression is absolute, so it is evaluated from the root of the document that holds
    // iXml, not from iXml itself.
    String lXpathExpression = "/CoronagraphicOffsets/OffsetParameters";
    try {
      NodeList nodeList = (NodeList) lXpath.compile(lXpathExpression).evaluate(iXml, XPathConstants.NODESET);
      for (int i = 0; i < nodeList.getLength(); i++) {
        Element lNodeListItem = (Element) nodeList.item(i);
        String lAperture = XmlReadSupport.getTextValue(lNodeListItem, "TargetAcquisitionAperture");
        double lOffsetX = XmlReadSupport.getDoubleValue(lNodeListItem, "OffsetX");
        double lOffsetY = XmlReadSupport.getDoubleValue(lNodeListItem, "OffsetY");
        // If an aperture appears more than once, the later entry replaces the earlier one.
        CORON_OFFSET_MAP.put(lAperture, new Point2D.Double(lOffsetX, lOffsetY));
      }
    } catch (XPathExpressionException e) {
      // On an XPath error, the failure happens before any entry is added, so the map stays empty
      // and every lookup yields (0, 0).
      e.printStackTrace();
    }
  }
}
