/*
 * Binds a list of Exposure child elements to an ordered Java list. JAXB fills the field directly,
 * and the getter creates the list lazily on first access.
 */
package edu.belsavel.jwst.apt.template.nirissdark;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {
        "exposure"
})
public class JaxbExposureListType {

    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    public List<JaxbExposureType> getExposure() {
        // An input with no Exposure elements leaves the field null. This guard means the getter
        // never returns null and hands back an empty list that callers can add to.
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }

}
