/*
 * Binds the NirissFlatSuite root element, which holds a single FlatSuite child. JAXB reads and
 * writes the field directly, and the accessors only expose it.
 */
package edu.belsavel.jwst.apt.template.nirissflatsuite;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "flatSuite"
})
@XmlRootElement(name = "NirissFlatSuite")
public class JaxbNirissFlatSuite {

    // The schema type annotation declares this element as an XML string, so the flat suite value
    // is written as element text. The field stays null when the element is absent.
    @XmlElement(name = "FlatSuite")
    @XmlSchemaType(name = "string")
    protected JaxbFlatSuiteType flatSuite;

    public JaxbFlatSuiteType getFlatSuite() {
        return flatSuite;
    }

    public void setFlatSuite(JaxbFlatSuiteType value) {
        this.flatSuite = value;
    }

}
