package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Settling durations keyed by LED id, read once from the calibration system XML.
 */
public class RomanCalibrationSystemParameters extends XmlReadSupport {

    /**
     * Current active side.
     */
    final String fActiveSide;

    /**
     * A mapping of bank, band to settling time.
     */
    final Map<Integer, Double> fSettleTimes;

    RomanCalibrationSystemParameters(Element iXml) {
        fActiveSide = getTextValue(iXml, "active_side");
        NodeList leds = iXml.getElementsByTagName("led");

        HashMap<Integer, Double> lSettleTimes = new HashMap<>();

        // Key is bank * 10 + band, so bank 2 band 3 becomes 23. Keys stay distinct only while band
        // is 0 to 9. A repeated key keeps the last led read.
        for (int i = 0; i < leds.getLength(); i++) {
            Element led = (Element) leds.item(i);

            // Each led needs bank, band and settling_duration children. Only the first of each is
            // read.
            int bank = Integer.parseInt(led.getElementsByTagName("bank").item(0).getTextContent());
            int band = Integer.parseInt(led.getElementsByTagName("band").item(0).getTextContent());
            double settleDur = Double.parseDouble(led.getElementsByTagName("settling_duration").item(0).getTextContent());

            // Bank, band
            lSettleTimes.put((bank * 10) + band, settleDur);
        }

        // Immutable from here on out.
        fSettleTimes = Collections.unmodifiableMap(lSettleTimes);
    }

    public String getActiveSide() {
        return fActiveSide;
    }

    // The LED id identifies a unique LED by bank and band (bank * 10 + band)
    public Double getSettleTime(int iLedId) {
        // Returns null for an id with no led entry. The map cannot change after construction.
        return fSettleTimes.get(iLedId);
    }

}
