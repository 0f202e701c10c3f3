/*
 * JAXB maps the NirspecImaging root element to this class and its one Exposures child to the
 * exposures field, through field access.
 */
package edu.belsavel.jwst.apt.template.nirspecimaging;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The NIRSpec imaging template: its list of exposures.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exposures"
})
@XmlRootElement(name = "NirspecImaging")
public class JaxbNirspecImaging {

    // Stays null when the element has no Exposures child, and a null value writes no Exposures
    // element.
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    public JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(JaxbExposuresType value) {
        this.exposures = value;
    }

}
