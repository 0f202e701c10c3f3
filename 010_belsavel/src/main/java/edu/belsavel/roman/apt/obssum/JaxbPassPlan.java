/*
 * JAXB binding of one pass plan: an ID and a schedulable flag set by setters, and four repeated
 * parts reached through lazily created live lists. Requested time windows and schedulable windows
 * share the TimeWindow binding but are written under different element names. Output follows the
 * declared order: ID, observations, orients, requested windows, flag, schedulable windows.
 */
package edu.belsavel.roman.apt.obssum;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A pass plan: its observations, the orient and time windows its survey steps ask for, and when it can be scheduled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PassPlan", propOrder = {
    "id",
    "observation",
    "absoluteOrient",
    "timeWindow",
    "schedulable",
    "schedulableWindow"
})
public class JaxbPassPlan {

    @XmlElement(name = "ID")
    protected String id;
    @XmlElement(name = "Observation")
    protected List<JaxbObservation> observation;
    @XmlElement(name = "AbsoluteOrient")
    protected List<JaxbAbsoluteOrient> absoluteOrient;
    @XmlElement(name = "TimeWindow")
    protected List<JaxbTimeWindow> timeWindow;
    @XmlElement(name = "Schedulable")
    protected Boolean schedulable;
    // Same element type as timeWindow; only the element name tells the two lists apart in the XML.
    @XmlElement(name = "SchedulableWindow")
    protected List<JaxbTimeWindow> schedulableWindow;

    public void setID(String value) {
        this.id = value;
    }

    public List<JaxbObservation> getObservation() {
        // Created on the first call so callers can add straight to the returned list; later calls
        // return that same list.
        if (observation == null) {
            observation = new ArrayList<>();
        }
        return this.observation;
    }

    public List<JaxbAbsoluteOrient> getAbsoluteOrient() {
        if (absoluteOrient == null) {
            absoluteOrient = new ArrayList<>();
        }
        return this.absoluteOrient;
    }

    public List<JaxbTimeWindow> getTimeWindow() {
        if (timeWindow == null) {
            timeWindow = new ArrayList<>();
        }
        return this.timeWindow;
    }

    public void setSchedulable(Boolean value) {
        this.schedulable = value;
    }

    public List<JaxbTimeWindow> getSchedulableWindow() {
        if (schedulableWindow == null) {
            schedulableWindow = new ArrayList<>();
        }
        return this.schedulableWindow;
    }

}
