/*
 * Holds one cycle entry as four attributes that JAXB fills through field access, while the getters
 * and setters pass values straight through with no checks or conversion.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One known operations cycle: its number, its start and end dates as text, and whether it is active.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CycleType")
public class JaxbCycleType {

    @XmlAttribute(name = "CycleNumber")
    protected Integer cycleNumber;
    /**
     * The dates stay as raw text, so nothing here parses them or checks that the start comes
     * before the end.
     */
    @XmlAttribute(name = "StartDate")
    protected String startDate;
    @XmlAttribute(name = "EndDate")
    protected String endDate;
    @XmlAttribute(name = "Active")
    protected Boolean active;

    public Integer getCycleNumber() {
        return cycleNumber;
    }

    public void setCycleNumber(Integer value) {
        this.cycleNumber = value;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String value) {
        this.startDate = value;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String value) {
        this.endDate = value;
    }

    /**
     * Returns the boxed value, which stays null when the attribute is absent, so unboxing it in a
     * condition can throw.
     */
    public Boolean isActive() {
        return active;
    }

    public void setActive(Boolean value) {
        this.active = value;
    }

}
