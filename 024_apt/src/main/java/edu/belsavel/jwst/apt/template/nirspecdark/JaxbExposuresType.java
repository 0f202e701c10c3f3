/*
 * Wraps the repeating Exposure elements of a NirspecDark template in a single list.
 */
package edu.belsavel.jwst.apt.template.nirspecdark;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposuresType", propOrder = {
    "exposure"
})
public class JaxbExposuresType {

    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    // The list is created on the first call and the same live list is returned every time. Because
    // there is no setter, callers add or remove entries through the returned list, and an empty
    // list writes no Exposure elements.
    public List<JaxbExposureType> getExposure() {
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }
}
