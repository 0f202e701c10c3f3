/*
 * JAXB binding for one exposure sequence in the NircamWfss exposure list: a DirectImage flag, a
 * Grism name, three optional JaxbFilterConfigType exposures and a PureMode value. JAXB fills these
 * fields directly when unmarshalling. Each getter returns the stored value and each setter
 * replaces it without checks.
 */
package edu.belsavel.jwst.apt.template.nircamwfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB writes the children in this order and requires every bound field to be listed here. A new
 * field must therefore be added both as a field and to propOrder, or building the context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureSequenceType", propOrder = {
    "directImage",
    "grism",
    "diExposure",
    "grismExposure",
    "oofExposure",
    "pureMode"
})
public class JaxbExposureSequenceType {

    // This is a boxed Boolean, so an absent DirectImage element reads as null rather than false.
    // Callers that unbox isDirectImage() must handle null.
    @XmlElement(name = "DirectImage")
    protected Boolean directImage;
    @XmlElement(name = "Grism")
    protected String grism;
    // The three exposures share JaxbFilterConfigType. Any of them left null is omitted when
    // marshalling and stays null after unmarshalling a document that lacks it.
    @XmlElement(name = "DiExposure")
    protected JaxbFilterConfigType diExposure;
    @XmlElement(name = "GrismExposure")
    protected JaxbFilterConfigType grismExposure;
    @XmlElement(name = "OofExposure")
    protected JaxbFilterConfigType oofExposure;
    @XmlElement(name = "PureMode")
    protected String pureMode;

    public Boolean isDirectImage() {
        return directImage;
    }

    public void setDirectImage(Boolean value) {
        this.directImage = value;
    }

    public String getGrism() {
        return grism;
    }

    public void setGrism(String value) {
        this.grism = value;
    }

    public JaxbFilterConfigType getDiExposure() {
        return diExposure;
    }

    public void setDiExposure(JaxbFilterConfigType value) {
        this.diExposure = value;
    }

    public JaxbFilterConfigType getGrismExposure() {
        return grismExposure;
    }

    public void setGrismExposure(JaxbFilterConfigType value) {
        this.grismExposure = value;
    }

    public JaxbFilterConfigType getOofExposure() {
        return oofExposure;
    }

    public void setOofExposure(JaxbFilterConfigType value) {
        this.oofExposure = value;
    }

    public String getPureMode() {
        return pureMode;
    }

    public void setPureMode(String value) {
        this.pureMode = value;
    }

}
