/*
 * Holds one exposure entry of the IFU spectroscopy template as JAXB binds it: nine optional child
 * elements, read into matching fields and written back in propOrder sequence. Grating, filter and
 * autocal are enums from the nirspec instrument package. Readout pattern, groups, integrations and
 * etcId keep the raw element text, so whoever reads them must do any numeric checks. Leakcal and
 * dither are boxed Booleans, so an absent element leaves null rather than false.
 */
package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbAutocalType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * This schema type name also appears on the imaging package's JaxbExposureType, which binds a
 * smaller field set; each class is reached only through its own package.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureType", propOrder = {
    "grating",
    "filter",
    "readoutPattern",
    "groups",
    "integrations",
    "etcId",
    "autocal",
    "leakcal",
    "dither"
})
public class JaxbExposureType {

    @XmlElement(name = "Grating")
    @XmlSchemaType(name = "string")
    protected JaxbGratingType grating;
    @XmlElement(name = "Filter")
    @XmlSchemaType(name = "string")
    protected JaxbFilterType filter;
    @XmlElement(name = "ReadoutPattern")
    protected String readoutPattern;
    // Kept as a String, so a value such as "4" is not parsed here and non-numeric text passes
    // through unchanged.
    @XmlElement(name = "Groups")
    protected String groups;
    @XmlElement(name = "Integrations")
    protected String integrations;
    @XmlElement(name = "EtcId")
    protected String etcId;
    @XmlElement(name = "Autocal")
    @XmlSchemaType(name = "string")
    protected JaxbAutocalType autocal;
    // Null when the element is absent, and isLeakcal returns it as is.
    @XmlElement(name = "Leakcal")
    protected Boolean leakcal;
    @XmlElement(name = "Dither")
    protected Boolean dither;

    public JaxbGratingType getGrating() {
        return this.grating;
    }

    public void setGrating(JaxbGratingType value) {
        this.grating = value;
    }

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

    public JaxbAutocalType getAutocal() {
        return this.autocal;
    }

    public void setAutocal(JaxbAutocalType value) {
        this.autocal = value;
    }

    // Unboxing a null result into a boolean throws NullPointerException, so check for null before
    // testing the value.
    public Boolean isLeakcal() {
        return this.leakcal;
    }

    public void setLeakcal(Boolean value) {
        this.leakcal = value;
    }

    public Boolean isDither() {
        return this.dither;
    }

    public void setDither(Boolean value) {
        this.dither = value;
    }

}
