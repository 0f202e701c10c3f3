package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

/**
 * Scheduling limits read from the observing limitations XML.
 */
public class RomanObservingLimitations extends XmlReadSupport {

    /**
     * Maximum exposure time allowed in a single exposure.
     */
    public final double fMaxExposureTime;

    /**
     * Maximum scheduled visit duration.
     */
    public final double fMaxVisitDuration;

    /**
     * The lowest amount of time we can split up a scheduled visit for segmentation.
     */
    public final double fMinimumSchedulingWindow;

    /**
     * All three limits are read once here. They are public and final, so callers read the fields
     * directly.
     */
    public RomanObservingLimitations(Element iXml) {
        fMaxExposureTime = getDoubleValue(iXml, "max_exposure_duration");
        fMaxVisitDuration = getDoubleValue(iXml, "max_visit_duration");
        fMinimumSchedulingWindow = getDoubleValue(iXml, "min_scheduling_window");
    }

    private double getDoubleValue(Element iXml, final String iTag, final double iDefault) {
        try {
            return getDoubleValue(iXml, iTag);
        } catch (IllegalStateException ex) {
            return iDefault;
        }
    }

}
