package edu.belsavel.utilities;

import edu.belsavel.util.ParameterMap;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DefaultTwoWayXmlMap is the default implementation of the TwoWayXmlMap
 * interface.
 *
 */
public class DefaultTwoWayXmlMap implements TwoWayXmlMap {
    /**
     * The names of the two columns. They are set once, from the first two child elements of the
     * first entry, and later entries must use the same names.
     */
    private String[] fColumnNames = new String[2];
    /**
     * Maps a column name to a map from each item Element to the list of Elements in the other
     * column of the same entry.
     */
    private Map fMaps = new HashMap();
    /**
     * Maps a column name to a ParameterMap from item keys, as built by makeKey, to item Elements.
     */
    private Map fValues = new HashMap();

    /* Create a two-way map using an input stream.
     */
    public DefaultTwoWayXmlMap(InputStream iInStream) throws IOException, ParserConfigurationException, SAXException {
	// These settings go on the factory before newDocumentBuilder, because the builder takes the
	// factory's settings when it is created.
	DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
	// Do not resolve external entities.
	lFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	lFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	lFactory.setXIncludeAware(false);
	lFactory.setExpandEntityReferences(false);
	DocumentBuilder lBuilder = lFactory.newDocumentBuilder();
        Document lDocument = lBuilder.parse(new InputSource(iInStream));
	Element topElement = lDocument.getDocumentElement();
	// Merges adjacent text nodes, so makeKey's item(0) reads the whole text of a leaf element.
	topElement.normalize();

	makeMap(topElement);
    }

    /* Create a two-way map using an XML file name as a string.
     */
    public DefaultTwoWayXmlMap(String iFileName) throws IOException, ParserConfigurationException, SAXException {
	this(new FileInputStream(iFileName));
    }

    public DefaultTwoWayXmlMap(Element iEntries) {
	makeMap(iEntries);
    }

    /**
     * Returns only the element children, in document order. Text, comments and whitespace nodes
     * are dropped.
     */
    private static List getChildElements(Element iElement) {
	List lChildElements = new Vector();
	for (int i = 0; i < iElement.getChildNodes().getLength(); i++) {
	    if (iElement.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE) {
		lChildElements.add(iElement.getChildNodes().item(i));
	    }
	}
	return(lChildElements);
    }    

   public String[] getColumnNames() {
	return (fColumnNames);
   }

   /**
    * An unknown column name gives a new empty map.
    */
   public Map getColumnValues(HashMap iKey, String iColumnName) {
	Map lColumnValues = null;

	// Get the list of values of the column.
	ParameterMap lAllColumnValues = (ParameterMap) fValues.get(iColumnName);
	if (lAllColumnValues != null) {
	    lColumnValues = lAllColumnValues.get(iKey);
	} else {
	    lColumnValues = new HashMap();
	}

	return(lColumnValues);
   }

   /**
    * An unknown column name gives an empty set.
    */
   public Set getColumnValues(String iColumnName) {
	Set lColumnValues = null;

	// Get the list of values of the column.
	ParameterMap lValuesMap = (ParameterMap) fValues.get(iColumnName);
	if (lValuesMap != null) {
	    lColumnValues = new HashSet();
	    Iterator iter = lValuesMap.keySet().iterator();
	    while(iter.hasNext()) {
		HashMap lCurrentKey = (HashMap) iter.next();
		Map lCurrentValues = lValuesMap.get(lCurrentKey);
		Object lCurrentValue = lCurrentValues.get(lCurrentKey);
		lColumnValues.add(lCurrentValue);
	    }
	} else {
	    lColumnValues = new HashSet();
	}

	return(lColumnValues);
   }

   /**
    * An unknown column gives an empty list. An element that is not mapped gives null. The stored
    * list itself is returned, so any change to it changes the mapping.
    */
   public List getMapping(Element iKey, String iKeyColumnName) {
	List lMappedElements = new Vector();
	Map lElementMap = (Map) fMaps.get(iKeyColumnName);
	if (lElementMap != null) {
	    lMappedElements = (List) lElementMap.get(iKey);
	}
	return(lMappedElements);
    }

    /**
     * Collects the other-column elements for every item matching iKey. Items from the same entry
     * add the same list again, so results can repeat.
     */
    public List getMapping(HashMap iKey, String iKeyColumnName) {
	List lMappedElements = new Vector();
	Map lKeyElements = getColumnValues(iKey, iKeyColumnName);
	Map lElementMap = (Map) fMaps.get(iKeyColumnName);
	if ((lKeyElements.size() > 0) && (lElementMap != null)) {
	    Iterator iter = lKeyElements.keySet().iterator();
	    while (iter.hasNext()) {
		Element lKeyElement = (Element) lKeyElements.get(iter.next());
		lMappedElements.addAll((List) lElementMap.get(lKeyElement));
	    }
	}
	return(lMappedElements);
    }

    /* 
     * Create a key with a mapping from tag names to values.
     */
    private static HashMap makeKey(Element iElement) {
	// Builds a map from tag name to text, nesting maps for child elements. A repeated tag name
	// keeps only its last value.
	HashMap lKey = new HashMap();
       	// The child element's tag name (which is the item's key), the
	// item's value is the element's value if it has no child
	// elements, or it is another map of its element's children
	// (for cases where an item has another XML node as a value,
	// as opposed to a primitive data type).
	List lChildElements = getChildElements(iElement);
	if (lChildElements.size() == 0) {
	    throw (new IllegalArgumentException("Column items must have elements."));
	}
	for (int i = 0; i < lChildElements.size(); i++) {
	    Element lChildElement = (Element) lChildElements.get(i);
	    String lItemKey = lChildElement.getTagName();
	    Object lItemValue = null;
	    if (getChildElements(lChildElement).size() > 0) {
		lItemValue = makeKey(lChildElement);
	    } else {
		// A leaf element needs at least one child node. For an empty element such as <a/>, item(0)
		// is null and this line throws NullPointerException.
		Node lItemChild = lChildElement.getChildNodes().item(0);
		lItemValue = lItemChild.getNodeValue();
	    }
	    lKey.put(lItemKey, lItemValue);
	}

	return(lKey);
    }


    /**
     * Create a mapping from the entry elements that are children of
     * the given element.
     */
    private void makeMap(Element iEntries) throws IllegalArgumentException {
	int count=0;
        List lChildElements = getChildElements(iEntries);

	if (lChildElements.size() == 0) {
	    throw (new IllegalArgumentException("There must be at least one entry."));
	}

	// Use children with the same tag name as the first one as entries.
	String lEntryTagName = ((Element) lChildElements.get(0)).getTagName();

	for (int i = 0; i < lChildElements.size(); i++) {
	    Element lEntry = (Element) lChildElements.get(i);
	    // Top-level children with any other tag name are ignored.
	    if (lEntry.getTagName().equals(lEntryTagName)) {
		mapEntry(lEntry);
		count++;
	    }
	}
        System.out.println(count);
    }
    private void mapEntry(Element iEntry) throws IllegalArgumentException {
	Element[] lColumns = new Element[2];

	// Get the column names from the first two columns.
	List lChildElements = getChildElements(iEntry);

	// In later entries, children whose names match neither column are skipped. Counting stops at
	// the second match.
	int lColumnCount = 0; // Only records the first two columns.
	for (int i = 0; i < lChildElements.size(); i++) {
	    Element lColumn = (Element) lChildElements.get(i);

	    // Check the column tag names; columns whose names match
	    // neither known column are skipped.
	    String lColumnName = lColumn.getTagName();
	    if (fColumnNames[0] == null) {
		fColumnNames[0] = lColumnName;
		fValues.put(fColumnNames[0], new ParameterMap());
		fMaps.put(fColumnNames[0], new HashMap());
	    } else if (fColumnNames[1] == null) {
		fColumnNames[1] = lColumnName;
		fMaps.put(fColumnNames[1], new HashMap());
		fValues.put(fColumnNames[1], new ParameterMap());
	    } else if (!lColumnName.equals(fColumnNames[0]) && !lColumnName.equals(fColumnNames[1])) {
		continue;
	    }

	    lColumnCount++;

	    if (lColumnCount == 2) {
		break;
	    }
	}
	if (lColumnCount != 2) {
	    throw (new IllegalArgumentException("All entries must have two columns."));
	}

	// Get each element in separate ParameterMaps for the current column.
	List lColumn0 = getChildElements((Element) iEntry.getElementsByTagName(fColumnNames[0]).item(0));
	List lColumn1 = getChildElements((Element) iEntry.getElementsByTagName(fColumnNames[1]).item(0));
	for (int i = 0; i < lColumn0.size(); i++) {
	    // Create a key for the current column item.
	    Element lValue = ((Element) lColumn0.get(i));
	    // Each item maps to the whole item list of the other column. That list object is shared,
	    // not copied.
	    HashMap lKey = makeKey(lValue);

	    // Add the mapping from the current item to the items in the
	    // other column.
	    ((ParameterMap) fValues.get(fColumnNames[0])).put(lKey, lValue);
	    ((Map) fMaps.get(fColumnNames[0])).put(lValue, lColumn1);
	}
	for (int i = 0; i < lColumn1.size(); i++) {
	    // Create a key for the current column item.
	    Element lValue = ((Element) lColumn1.get(i));
	    HashMap lKey = makeKey(lValue);

	    // Add the mapping from the current item to the items in the
	    // other column.
	    ((ParameterMap) fValues.get(fColumnNames[1])).put(lKey, lValue);
	    ((Map) fMaps.get(fColumnNames[1])).put(lValue, lColumn0);
	}
   }
}
