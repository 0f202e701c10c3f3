/*
 * Maps an XML root element named NirissDark to an object holding one ExposureList child, which
 * JAXB reads and writes through the field itself because of field access.
 */
package edu.belsavel.jwst.apt.template.nirissdark;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exposureList"
})
@XmlRootElement(name = "NirissDark")
public class JaxbNirissDark {

    @XmlElement(name = "ExposureList")
    protected JaxbExposureListType exposureList;

    public JaxbExposureListType getExposureList() {
        return exposureList;
    }

    // Null is accepted and drops the element on marshalling.
    public void setExposureList(JaxbExposureListType value) {
        this.exposureList = value;
    }
}
