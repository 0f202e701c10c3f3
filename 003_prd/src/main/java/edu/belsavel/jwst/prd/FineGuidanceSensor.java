/*
 * Reads guide star magnitude limits for each sensor from fgs_data elements into a map keyed by
 * fgs_id, then answers limit queries by sensor number. A query for an id that is not in the map
 * falls back to the most restrictive value over all loaded sensors: the largest brightest limit or
 * the smallest faintest limit.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.ToDoubleFunction;
import java.util.stream.IntStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FineGuidanceSensor extends XmlReadSupport {

    /**
     * A later fgs_data element with the same fgs_id replaces the earlier one.
     */
    private final Map<Integer, FgsData> fFgsData = new HashMap<>();


    public FineGuidanceSensor(Element iXml) {
        NodeList lFgsData = iXml.getElementsByTagName("fgs_data");

        IntStream.range(0, lFgsData.getLength())
                .mapToObj(lFgsData::item)
                .map(Element.class::cast)
                .map(this::toFgsData)
                .forEach(fgs -> fFgsData.put(fgs.fgsId(), fgs));
    }


    private FgsData toFgsData(Element iFgsDataElement) {
        return new FgsData(
                getIntValue(iFgsDataElement, "fgs_id"),
                getDoubleValue(iFgsDataElement, "gs_fixed_brightest_mag"),
                getDoubleValue(iFgsDataElement, "gs_fixed_faintest_mag"),
                getDoubleValue(iFgsDataElement, "gs_moving_brightest_mag"),
                getDoubleValue(iFgsDataElement, "gs_moving_faintest_mag"));
    }


    /**
     * Example: brightest limits of 12.0 for sensor 1 and 11.5 for sensor 2 give 11.5 for id 2 and
     * 12.0 for an unknown id.
     */
    public double getGSFixedBrightestMag(Integer iFgs) {
        FgsData lFgsData = fFgsData.getOrDefault(iFgs, findFgsDataMax(FgsData::gsFixedBrightestMag));
        return lFgsData.gsFixedBrightestMag();
    }


    public double getGSFixedFaintestMag(Integer iFgs) {
        FgsData lFgsData = fFgsData.getOrDefault(iFgs, findFgsDataMin(FgsData::gsFixedFaintestMag));
        return lFgsData.gsFixedFaintestMag();
    }


    public double getGSMovingBrightestMag(Integer iFgs) {
        FgsData lFgsData = fFgsData.getOrDefault(iFgs, findFgsDataMax(FgsData::gsMovingBrightestMag));
        return lFgsData.gsMovingBrightestMag();
    }


    public double getGSMovingFaintestMag(Integer iFgs) {
        FgsData lFgsData = fFgsData.getOrDefault(iFgs, findFgsDataMin(FgsData::gsMovingFaintestMag));
        return lFgsData.gsMovingFaintestMag();
    }


    /**
     * Optional.get throws NoSuchElementException when no fgs_data was loaded; because getOrDefault
     * evaluates its fallback argument before the lookup, every getter then throws, whatever id is
     * passed.
     */
    private FgsData findFgsDataMax(ToDoubleFunction<FgsData> iFunction) {
        return fFgsData.values().stream()
                .max(Comparator.comparingDouble(iFunction))
                .get();
    }


    private FgsData findFgsDataMin(ToDoubleFunction<FgsData> iFunction) {
        return fFgsData.values().stream()
                .min(Comparator.comparingDouble(iFunction))
                .get();
    }


    private record FgsData(int fgsId, double gsFixedBrightestMag, double gsFixedFaintestMag, double gsMovingBrightestMag, double gsMovingFaintestMag) {

    }
}
