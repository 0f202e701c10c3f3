package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

/**
 * This class teases out of the Roman Spacecraft PRD all of the information needed to generate Roman visit timings.
 */
class RomanSpacecraftParameters extends XmlReadSupport {

    /**
     * Set once, from the visit_slew_wait_duration value of the element.
     */
    final double fVisitSlewWaitTime;

    RomanSpacecraftParameters(Element iXml) {
        fVisitSlewWaitTime = getDoubleValue(iXml, "visit_slew_wait_duration");
    }


}
