package edu.belsavel.roman.prd;

import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumPrdEntry;
import edu.belsavel.roman.prd.RomanPrdManager.MultiAccumResultant;
import edu.belsavel.util.XmlReadSupport;
import edu.belsavel.utilities.BigMath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the Multi-accum tables from the XML PRD
 */
final class RomanMultiAccumParameters {

    /**
     * One gigabit is 125 megabytes in decimal units, so a volume_dense of 0.4 becomes 50.0.
     */
    private static final double GIGABITS_TO_MB = 125.0;
    /**
     * Map from a String (the name of an ma_table) to the data that it maps to
     */
    private final Map<String, MultiAccumPrdEntry> fMultiAccumTables = new HashMap<>();

    RomanMultiAccumParameters(Element iXml) {
        loadMultiAccumTables(iXml);
    }

    /**
     * Loads Multi Accum tables and associated resultants creating an entry for every active MA table.
     */
    private void loadMultiAccumTables(Element iXml) {
        // First create the xpath expressions that we're going to use for later
        final XPath lXpath = XPathFactory.newInstance().newXPath();
        // This is an absolute path. XPath resolves it from the document root, not from iXml, so it
        // finds the tables wherever iXml sits in that document.
        final String lXpathExpression = "/multi_accum_tables/science_tables/table";
        // Copy the tables into the table map, where they will be keyed by name
        try {
            // Evaluate the tables that match the expression
            final NodeList nodeList = (NodeList) lXpath.compile(lXpathExpression).evaluate(iXml, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element lNodeListItem = (Element) nodeList.item(i);
                // A later table with the same name replaces the earlier one in the map.
                String lMaTableName = XmlReadSupport.getTextValue(lNodeListItem, "ma_table_name");
                String lMaTableDescription = XmlReadSupport.getTextValue(lNodeListItem, "ma_table_description");
                int lMaTableNumber = XmlReadSupport.getIntValue(lNodeListItem, "ma_table_number");
                int lMinResultants = XmlReadSupport.getIntValue(lNodeListItem, "min_resultants");
                // Must match a MultiAccumObservingMode constant exactly. Otherwise Enum.valueOf in
                // MultiAccumPrdEntry throws IllegalArgumentException, which the catch below does
                // not handle.
                String lObservingMode = XmlReadSupport.getTextValue(lNodeListItem, "observing_mode");
                int lFswSlot = XmlReadSupport.getIntValue(lNodeListItem, "fsw_slot");

                // Only the exact text True marks a table active. Inactive tables are not stored,
                // so looking them up returns null.
                boolean lIsActive = XmlReadSupport.getTextValue(lNodeListItem, "active").equals("True");

                // If the table is active and has a negative FSW slot number, log it as severe
                if (lIsActive) {
                    // A negative slot is only logged, and the table is still stored.
                    if (lFswSlot < 0) {
                        RomanPrdManager.LOGGER.severe("Multi accum table %s is marked as active but has negative FSW slot number".formatted(lMaTableName));
                    }

                    // Resultants keep document order, and getResultantFromString depends on it to
                    // map number n to index n - 1.
                    NodeList lResultants = ((Element) (nodeList.item(i))).getElementsByTagName("resultant");
                    List<MultiAccumResultant> lResultantList =
                            IntStream.range(0, lResultants.getLength()).mapToObj(lResultants::item)
                                    .map(Element.class::cast)
                                    .map((Element e) -> makeResultant(e, lMinResultants))
                                    .toList();

                    // Put together a new Multi Accum Entry
                    fMultiAccumTables.put(lMaTableName, new MultiAccumPrdEntry(
                            lMaTableName,
                            lMaTableNumber,
                            lMaTableDescription,
                            lMinResultants,
                            lObservingMode,
                            lResultantList,
                            lFswSlot
                    ));
                }
            }
        } catch (XPathExpressionException e) {
            // Compiling and evaluating both happen before the loop, so on this error the map stays
            // empty and every lookup returns null.
            e.printStackTrace();
        }
    }

    /**
     * Make a Multi Accum Resultant from an Element (some XML representation) and a MinResultant.
     */
    private static MultiAccumResultant makeResultant(Element iXml, int iMinResultant) {
        // Argument order follows the record: integration_duration becomes totalExposureDuration
        // and instruction_id becomes readFrame.
        return new MultiAccumResultant(
                XmlReadSupport.getIntValue(iXml, "resultant_number"),
                iMinResultant,
                XmlReadSupport.getDoubleValue(iXml, "integration_duration"),
                XmlReadSupport.getDoubleValue(iXml, "accumulated_exposure_time"),
                BigMath.multiply(XmlReadSupport.getDoubleValue(iXml, "volume_dense"), GIGABITS_TO_MB),
                XmlReadSupport.getIntValue(iXml, "instruction_id")
        );
    }

    /**
     * Returns the MultiAccumPrdEntry corresponding to a name string used in the XML.
     */
    MultiAccumPrdEntry getMultiAccumEntry(String iMaTableName) {
        return fMultiAccumTables.get(iMaTableName);
    }


}
