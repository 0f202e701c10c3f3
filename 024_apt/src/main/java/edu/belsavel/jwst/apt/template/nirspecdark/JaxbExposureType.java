/*
 * Holds one exposure entry of the NirspecDark template, bound by JAXB field access to the child
 * elements listed in propOrder and written back in that order. JaxbExposuresType keeps a list of
 * these entries, and JaxbNirspecDark holds that wrapper. Every accessor only copies its field, so
 * a value is null when its element was missing.
 */
package edu.belsavel.jwst.apt.template.nirspecdark;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "exposures",
    "grating",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId"
})
public class JaxbExposureType {

    // The element name is the same as the wrapper in JaxbNirspecDark, but here it is a string
    // child inside each Exposure. It is stored as text, like Groups and Integrations, with no
    // parsing or bounds check.
    @XmlElement(name = "Exposures")
    protected String exposures;
    // The grating is typed, so only values known to JaxbGratingType map cleanly, while the readout
    // pattern is free text.
    @XmlElement(name = "Grating")
    @XmlSchemaType(name = "string")
    protected JaxbGratingType grating;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;

    public String getExposures() {
        return exposures;
    }

    public void setExposures(String exposures) {
        this.exposures = exposures;
    }

    public JaxbGratingType getGrating() {
        return grating;
    }

    public void setGrating(JaxbGratingType grating) {
        this.grating = grating;
    }

    public String getReadoutPattern() {
        return readoutPattern;
    }

    public void setReadoutPattern(String readoutPattern) {
        this.readoutPattern = readoutPattern;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getIntegrations() {
        return integrations;
    }

    public void setIntegrations(String integrations) {
        this.integrations = integrations;
    }

    public String getEtcId() {
        return etcId;
    }

    public void setEtcId(String etcId) {
        this.etcId = etcId;
    }
}
