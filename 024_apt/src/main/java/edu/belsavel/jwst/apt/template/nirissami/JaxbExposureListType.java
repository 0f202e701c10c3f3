/*
 * JAXB binding for the NirissAmi ExposureList, holding repeated Exposure children in order. It
 * shares its Java and XML type name with the nircamwfss class but sits in another namespace, so
 * both can coexist.
 */
package edu.belsavel.jwst.apt.template.nirissami;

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

    // Returns the live list, created empty on first call, so this never returns null.
    public List<JaxbExposureType> getExposure() {
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }

}
