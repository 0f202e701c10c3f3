/*
 * Holds one exposure of the imaging template as JAXB binds it: a filter enum, plus readout
 * pattern, groups, integrations and etcId kept as raw text, all written in that order. Compared
 * with the IFU ExposureType, it has no grating, autocal, leakcal or dither fields, though both
 * carry the schema type name ExposureType in their own packages.
 */
package edu.belsavel.jwst.apt.template.nirspecimaging;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId"
})
public class JaxbExposureType {

    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Raw element text, so a value such as "10" stays a String and is not range-checked here;
    // integrations works the same way.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    public JaxbFilterType getFilter() {
        return this.filter;
    }

    public void setFilter(JaxbFilterType value) {
        this.filter = value;
    }

    public String getReadoutPattern() {
        return this.readoutPattern;
    }

    public void setReadoutPattern(String value) {
        this.readoutPattern = value;
    }

    public String getGroups() {
        return this.groups;
    }

    public void setGroups(String value) {
        this.groups = value;
    }

    public String getIntegrations() {
        return this.integrations;
    }

    public void setIntegrations(String value) {
        this.integrations = value;
    }

    public String getEtcId() {
        return this.etcId;
    }

    public void setEtcId(String value) {
        this.etcId = value;
    }

}
