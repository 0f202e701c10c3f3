/*
 * JAXB binding for one filter configuration: short and long filter names, a readout pattern,
 * Groups and Integrations counts, an ActualExposureTime and an EtcId. JaxbExposureSequenceType
 * uses it for its three exposures, and JaxbFiltersType holds a list of it. Each accessor only
 * reads or replaces its field.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbReadoutPatternType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterConfigType", propOrder = {
    "shortFilter",
    "longFilter",
    "readoutPattern",
    "groups",
    "integrations",
    "actualExposureTime",
    "etcId"
})
public class JaxbFilterConfigType {

    @XmlElement(name = "ShortFilter")
    protected String shortFilter;
    @XmlElement(name = "LongFilter")
    protected String longFilter;
    // This is the only field here typed as JaxbReadoutPatternType rather than String, so its text
    // goes through that type's binding instead of being stored verbatim. @XmlSchemaType maps it to
    // xs:string in the schema.
    @XmlElement(name = "ReadoutPattern")
    @XmlSchemaType(name = "string")
    protected JaxbReadoutPatternType readoutPattern;
    // Groups, Integrations and ActualExposureTime keep the raw element text and are not parsed. A
    // value like "10" stays the string "10", and nothing here checks that it is numeric, so
    // callers converting it must handle bad or null input.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "ActualExposureTime")
    protected String actualExposureTime;
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getShortFilter() {
        return shortFilter;
    }

    public void setShortFilter(String value) {
        this.shortFilter = value;
    }

    public String getLongFilter() {
        return longFilter;
    }

    public void setLongFilter(String value) {
        this.longFilter = value;
    }

    public JaxbReadoutPatternType getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(JaxbReadoutPatternType value) {
        this.readoutPattern = value;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String value) {
        this.groups = value;
    }

    public String getIntegrations() {
        return integrations;
    }

    public void setIntegrations(String value) {
        this.integrations = value;
    }

    public String getActualExposureTime() {
        return actualExposureTime;
    }

    public void setActualExposureTime(String value) {
        this.actualExposureTime = value;
    }

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

}
