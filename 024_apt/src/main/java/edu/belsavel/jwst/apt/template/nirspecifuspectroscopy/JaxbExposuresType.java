/*
 * Wraps the repeated Exposure elements of the IFU template in one list. getExposure creates the
 * list on its first call and returns the live field, so callers add entries to it directly, as
 * there is no setter.
 */
package edu.belsavel.jwst.apt.template.nirspecifuspectroscopy;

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

    public List<JaxbExposureType> getExposure() {
        if (this.exposure == null) {
            this.exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }

}
