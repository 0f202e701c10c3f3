/*
 * JAXB binding of a start-time window, written earliest then latest. Both bounds are
 * XMLGregorianCalendar values marked as xs:dateTime, so the text carries date, time and any time
 * zone set on the calendar; the setters keep the references given and do not compare the two
 * bounds.
 */
package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A window of start times.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeWindow", propOrder = {
    "earliestStartTime",
    "latestStartTime"
})
public class JaxbTimeWindow {

    @XmlElement(name = "EarliestStartTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar earliestStartTime;
    @XmlElement(name = "LatestStartTime")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar latestStartTime;

    public void setEarliestStartTime(XMLGregorianCalendar value) {
        this.earliestStartTime = value;
    }

    public void setLatestStartTime(XMLGregorianCalendar value) {
        this.latestStartTime = value;
    }

}
