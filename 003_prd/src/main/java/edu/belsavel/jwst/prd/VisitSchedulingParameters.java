/*
 * Reads two moving-target shadow interval settings from an XML element. Each setting falls back to
 * a fixed default when its lookup throws IllegalStateException.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

public class VisitSchedulingParameters extends XmlReadSupport {

    final int fMtShadowMinimumInterval;
    final int fMtShadowIntervalOffset;

    VisitSchedulingParameters(Element iXml) {
        // The fallback values are 864000 for the minimum interval and 172800 for the offset. They
        // apply only when the lookup fails.
        this.fMtShadowMinimumInterval = getIntValue(iXml, "mt_shadow_minimum_interval", 864000);
        this.fMtShadowIntervalOffset = getIntValue(iXml, "mt_shadow_interval_offset", 172800);
    }

    private int getIntValue(Element iXml, String iTag, int iDefault) {
        try {
            return getIntValue(iXml, iTag);
        } catch (IllegalStateException ex) {
            return iDefault;
        }
    }

}
