/*
 * JAXB root element MiriAnneal with one optional Detector child, whose text is bound to
 * JaxbDetectorType from the MIRI instrument package.
 */
package edu.belsavel.jwst.apt.template.mirianneal;

import edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "detector"
})
@XmlRootElement(name = "MiriAnneal")
public class JaxbMiriAnneal {

    // Null when the Detector element is absent; the string schema type means the XML holds only
    // the value's string form.
    @XmlElement(name = "Detector")
    @XmlSchemaType(name = "string")
    protected JaxbDetectorType detector;

    public JaxbDetectorType getDetector() {
        return detector;
    }

    public void setDetector(JaxbDetectorType value) {
        this.detector = value;
    }

}
