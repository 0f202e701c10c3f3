/*
 * Describes a link between survey steps: a repeated SurveyStep element list plus attributes for
 * link type, a count, minimum, maximum, period, tolerance and an implicit flag. The list is
 * created lazily by its getter and has no setter. Callers change it by adding to or removing from
 * the returned live list. The other attributes are plain pass-through fields that stay null when
 * absent.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkRequirement", propOrder = {
    "surveyStep"
})
public class JaxbLinkRequirement {

    @XmlElement(name = "SurveyStep")
    protected List<JaxbLinkedSurveyStep> surveyStep;
    // Marshals as the constant's XmlEnumValue text, so TIME_SERIES is written as
    // Type="TimeSeries".
    @XmlAttribute(name = "Type")
    protected JaxbLinkType type;
    @XmlAttribute(name = "Number")
    protected Integer number;
    @XmlAttribute(name = "Min")
    protected String min;
    @XmlAttribute(name = "Max")
    protected String max;
    @XmlAttribute(name = "Period")
    protected String period;
    @XmlAttribute(name = "Tolerance")
    protected String tolerance;
    @XmlAttribute(name = "Implicit")
    protected Boolean implicit;

    // Allocates an empty ArrayList on the first call when nothing was unmarshalled, so it never
    // returns null. Repeated calls return the same list.
    public List<JaxbLinkedSurveyStep> getSurveyStep() {
        if (surveyStep == null) {
            surveyStep = new ArrayList<JaxbLinkedSurveyStep>();
        }
        return this.surveyStep;
    }

    public JaxbLinkType getType() {
        return type;
    }

    public void setType(JaxbLinkType value) {
        this.type = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String value) {
        this.min = value;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String value) {
        this.max = value;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String value) {
        this.period = value;
    }

    public String getTolerance() {
        return tolerance;
    }

    public void setTolerance(String value) {
        this.tolerance = value;
    }

    public Boolean isImplicit() {
        return implicit;
    }

    public void setImplicit(Boolean value) {
        this.implicit = value;
    }

}
