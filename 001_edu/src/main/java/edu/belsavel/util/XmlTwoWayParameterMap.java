/*
 * Loads and saves a two-sided parameter map as XML, where each side name builds the tag names, so
 * sides "A" and "B" give a root "ABMap", key tags "AKeyParameters" and value tags
 * "BValues"/"BValueParameters". Reading fills, for each side, a ParameterMap from key to a list of
 * value maps, a map of default values and a map of key attributes, and then rejects the whole
 * document if getUnmatchedValues reports anything. Writing emits the same tags, so a written file
 * can be read back.
 */
package edu.belsavel.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * The class XmlTwoWayParameterMap is used to read or write
 * an XML file representing a TwoWayParameterMap.
 * Two parameter maps are created, one for each side.
 *
 * @see TwoWayParameterMap
 *
 */
public class XmlTwoWayParameterMap extends TwoWayParameterMapAdapter {

  /**
   * Parses a document from a stream; malformed XML raises JDOMException, and unmatched values
   * raise IllegalArgumentException from parse.
   */
  public XmlTwoWayParameterMap(InputStream iInputStream)
  throws IllegalArgumentException, JDOMException, IOException {
    SAXBuilder builder = createBuilder();
    Document lDocument = builder.build(iInputStream);
    parse(lDocument);
  }

  public XmlTwoWayParameterMap(String iFileName)
  throws IllegalArgumentException, JDOMException, IOException {
    SAXBuilder builder = createBuilder();
    Document lDocument = builder.build(new File(iFileName));
    parse(lDocument);
  }

  /**
   * Builds an empty map with the two given side names, each getting a fresh ParameterMap,
   * attribute map and default-value map, the same setup parse performs after reading the names.
   */
  public XmlTwoWayParameterMap(String iOneSideName, String iOtherSideName) {
    getSideNames()[0] = iOneSideName;
    getSideNames()[1] = iOtherSideName;
    for (int i = 0; i < 2; i++) {
		getMaps().put(getSideNames()[i], new ParameterMap());
      getAttributes().put(getSideNames()[i], new HashMap());
      getDefaultValues().put(getSideNames()[i], new HashMap());
    }
  }

  // Builder that does not resolve external entities or DTDs
  private static SAXBuilder createBuilder() {
    SAXBuilder builder = new SAXBuilder();
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    // With expansion off, entity references stay as separate nodes, so their content does not
    // appear in the text that getText returns.
    builder.setExpandEntities(false);
    return builder;
  }


  private final void parse(Document iDocumentMap)
  throws IllegalArgumentException {
    Element lMapRoot = iDocumentMap.getRootElement();
    // Only the first two SideName children are used, and fewer than two makes get(i) throw
    // IndexOutOfBoundsException.
    List lSideNames = lMapRoot.getChildren("SideName");
    for (int i = 0; i < 2; i++) {
		getSideNames()[i] = ((Element) lSideNames.get(i)).getText();
		getMaps().put(getSideNames()[i], new ParameterMap());
		getAttributes().put(getSideNames()[i], new HashMap());
      getDefaultValues().put(getSideNames()[i], new HashMap());
    }
    boolean lParsed;
    List lMapEntries = lMapRoot.getChildren("MapEntry");
    // Each MapEntry is tried with side 0 as key side, then side 1; the first side whose key and
    // values both parse takes the entry, and the other side is not tried.
    for (int i = 0; i < lMapEntries.size(); i++) {
      Element lMapEntry = (Element) lMapEntries.get(i);
      for (int j = 0; j < 2; j++) {
        lParsed = parseMapEntry(lMapEntry, getSideNames()[j],
								getSideNames()[1-j], getMap(getSideNames()[j]));
        if (lParsed)
          break;
      }
    }
    // Runs only after every entry is loaded, so the check sees both sides complete.
    Map lUnmatchedValues = getUnmatchedValues(this);
    if (lUnmatchedValues != null) {
      throw new IllegalArgumentException(
          "Values unmatched: " + lUnmatchedValues);
    }
  }



  /**
   * Returns true only when the entry has a non-empty key for iKeySideName and at least one
   * non-empty value map for the other side; otherwise nothing is stored in iMap or the attribute
   * map.
   */
  private final boolean parseMapEntry(Element iMapEntry, String iKeySideName,
                                      String iValuesSideName, ParameterMap iMap) {
    boolean lParsed = false;
    //  Make the key
    if (iMapEntry.getChildren(makeKeyElementTag(iKeySideName)).size() > 0) {
      Element lKeyElement = iMapEntry.getChild(makeKeyElementTag(iKeySideName));
      HashMap lKey = makeMapFromElement(lKeyElement);
      if (lKey.size() > 0) {
        Element lValuesElement = iMapEntry.getChild(makeValuesElementTagName(
            iValuesSideName));
        List lValueParametersElements = lValuesElement.getChildren(
            makeValueParametersElementTagName(iValuesSideName));
        List lValues = new Vector();
        for (int i = 0; i < lValueParametersElements.size(); i++) {
          Element lValueElement = (Element) lValueParametersElements.get(i);
          HashMap lValue = makeMapFromElement(lValueElement);
          if (lValue.size() > 0) {
            // The element at index 0 becomes the default if it is non-empty, and any later element
            // marked default="yes" replaces it, so the last such marked element wins.
            if (i == 0) {
              ( (Map) getDefaultValues().get(iKeySideName)).put(lKey, lValue);
            } else {
              String lDefaultAttribute = lValueElement.getAttributeValue(
                  "default");
              if (lDefaultAttribute != null &&
                  lDefaultAttribute.equals("yes")) {
                ( (Map) getDefaultValues().get(iKeySideName)).put(lKey, lValue);
              }
            }
            lValues.add(lValue);
          }
        }
        if (lValues.size() > 0) {
          iMap.put(lKey, lValues);
          // Key attributes are copied as name-to-value strings and stored per side under the same
          // key map, which lets write put them back on the key tag.
          List lAttributes = lKeyElement.getAttributes();
          Map lAttributesMap = new HashMap();
          for (int i = 0; i < lAttributes.size(); i++) {
            Attribute lAttribute = (Attribute) lAttributes.get(i);
            String lAttributeKey = lAttribute.getName();
            String lAttributeValue = lAttribute.getValue();
            lAttributesMap.put(lAttributeKey, lAttributeValue);
          }
          Map lAllAttributes = (Map) getAttributes().get(iKeySideName);
          lAllAttributes.put(lKey, lAttributesMap);
          lParsed = true;
        }
      }
    }
    return lParsed;
  }

  private final static String makeValueParametersElementTagName(String
      iSideName) {
    return iSideName + "ValueParameters";
  }

  private final static String makeValuesElementTagName(String iSideName) {
    return iSideName + "Values";
  }

  /**
   * Turns child elements into a map from tag name to text; children with the same name overwrite
   * each other, leaving the last.
   */
  private final static HashMap makeMapFromElement(Element iElement) {
    List lChildElements = iElement.getChildren();
    HashMap lMap = new HashMap();
    for (int i = 0; i < lChildElements.size(); i++) {
      Element lChild = (Element) lChildElements.get(i);
      String lKey = lChild.getName();
      String lValue = lChild.getText();
      lMap.put(lKey, lValue);
    }
    return lMap;
  }

  private final static String makeKeyElementTag(String iSideName) {
    return iSideName + "KeyParameters";
  }

  /**
   * Writes one MapEntry per key of each side, with key attributes on the key tag and parameters in
   * HashMap iteration order, so element order can differ between runs.
   */
  public final static void write(TwoWayParameterMapAdapter iMap, String iFileName)
  throws IOException {
    PrintWriter lWriter = new PrintWriter(new FileWriter(iFileName));
    lWriter.println("<" + makeMapNameTag(iMap) + ">");
    for (int i = 0; i < 2; i++) {
      lWriter.println("\t<SideName>" + iMap.getSideNames()[i] + "</SideName>");
    }
    String lKeySideName, lValuesSideName;
    Iterator lKeys;
    HashMap lKey, lValueParameters;
    Iterator lValuesParameters;
    HashMap lDefaultValue;
    Object lAttributeKey, lAttributeValue;
    final String lMapEntryTag = "MapEntry";
    Map lKeyAttributes;
    for (int lSidesIndex = 0; lSidesIndex < 2; lSidesIndex++) {
      lKeySideName = iMap.getSideNames()[lSidesIndex];
      lValuesSideName = iMap.getSideNames()[1 - lSidesIndex];
      lKeys = iMap.getSideKeys(lKeySideName).iterator();
      while (lKeys.hasNext()) {
        lWriter.println("\t<" + lMapEntryTag + ">");
        lKey = (HashMap) lKeys.next();
        lWriter.print("\t\t<" + makeKeyElementTag(lKeySideName));
        lKeyAttributes = (Map) ( (Map) iMap.getAttributes().get(
            lKeySideName)).get(
            lKey);
        if (lKeyAttributes != null) {
          Iterator iter = lKeyAttributes.keySet().iterator();
          while (iter.hasNext()) {
            lAttributeKey = iter.next();
            lAttributeValue = lKeyAttributes.get(lAttributeKey);
            lWriter.print(" " + lAttributeKey + "=\"" + lAttributeValue + "\"");
          }
        }
        lWriter.println(">");
        writeParameters(lKey, "\t\t\t", lWriter);
        lWriter.println("\t\t</" + makeKeyElementTag(lKeySideName) + ">");
        lWriter.println("\t\t<" + makeValuesElementTagName(lValuesSideName) +
                        ">");
        lValuesParameters = iMap.getAllValues(lKey,
                                              lKeySideName).iterator();
        // The default value and each value map are also printed to standard output while writing.
        lDefaultValue = iMap.getDefaultValue(lKey,
            lKeySideName);
        System.out.println(lDefaultValue);
        while (lValuesParameters.hasNext()) {
          lValueParameters = (HashMap) lValuesParameters.next();
          lWriter.print("\t\t\t<" +
                        makeValueParametersElementTagName(lValuesSideName));
          System.out.println(lValueParameters);
          // Compares with HashMap equality, so any value map equal in content to the default is
          // marked default="yes", the marker that parseMapEntry reads back.
          if (lValueParameters.equals(lDefaultValue)) {
            lWriter.print(" default=\"yes\"");
          }
          lWriter.println(">");
          writeParameters(lValueParameters, "\t\t\t\t", lWriter);
          lWriter.println("\t\t\t</" +
                          makeValueParametersElementTagName(lValuesSideName) +
                          ">");
        }
        lWriter.println("\t\t</" + makeValuesElementTagName(lValuesSideName) +
                        ">");
        lWriter.println("\t</" + lMapEntryTag + ">");
      }
    }
    lWriter.println("</" + makeMapNameTag(iMap) + ">");
    lWriter.close();
  }

  /**
   * Joins both side names, e.g. "A" and "B" give "ABMap".
   */
  private final static String makeMapNameTag(TwoWayParameterMap iMap) {
    return iMap.getSideNames()[0] + iMap.getSideNames()[1] + "Map";
  }

  /**
   * Each entry becomes one line "<name>value</name>", using its toString forms.
   */
  private final static void writeParameters(HashMap iParameters,
                                            String iPrefix,
                                            PrintWriter iWriter) {
    Iterator lKeys = iParameters.keySet().iterator();
    Object lKey, lValue;
    while (lKeys.hasNext()) {
      lKey = lKeys.next();
      lValue = iParameters.get(lKey);
      iWriter.println(iPrefix + "<" + lKey + ">" + lValue + "</" +
                      lKey + ">");
    }
  }

}
