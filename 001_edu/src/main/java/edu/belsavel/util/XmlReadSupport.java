package edu.belsavel.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reading of reference-data XML files in which each value is an element of its own, such as
 * {@code <max_link_set>12</max_link_set>}. Readers of such files extend this class or call it
 * directly. A value that is absent is reported by IllegalStateException.
 */
public class XmlReadSupport {

    /** Parses the stream and returns the root element; the file name is used in messages. */
    public static Element readXml(InputStream iStream, String iFileName) {
        if (iStream == null) {
            throw new IllegalStateException("No input for " + iFileName);
        }
        try {
            DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
            lFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            lFactory.setExpandEntityReferences(false);
            DocumentBuilder lBuilder = lFactory.newDocumentBuilder();
            return lBuilder.parse(iStream).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalStateException("Cannot read " + iFileName + ": " + e.getMessage(), e);
        }
    }

    /** The trimmed text of the first element with the tag below the given one. */
    public static String getTextValue(Element iElement, String iTag) {
        NodeList lNodes = iElement.getElementsByTagName(iTag);
        Node lNode = lNodes.getLength() > 0 ? lNodes.item(0) : null;
        if (lNode == null) {
            throw new IllegalStateException("No <" + iTag + "> in <" + iElement.getTagName() + ">");
        }
        return lNode.getTextContent().trim();
    }

    public static int getIntValue(Element iElement, String iTag) {
        return Integer.parseInt(getTextValue(iElement, iTag));
    }

    public static double getDoubleValue(Element iElement, String iTag) {
        return Double.parseDouble(getTextValue(iElement, iTag));
    }
}
