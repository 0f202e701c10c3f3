/*
 * Root object of the NirspecDark template: a Subarray string followed by an Exposures wrapper that
 * holds the exposure list.
 */
package edu.belsavel.jwst.apt.template.nirspecdark;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "subarray",
    "exposures"
})
@XmlRootElement(name = "NirspecDark")
public class JaxbNirspecDark {

    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    public String getSubarray() {
        return subarray;
    }

    public void setSubarray(String subarray) {
        this.subarray = subarray;
    }

    // Unlike the list getter in JaxbExposuresType, this returns null when no Exposures element was
    // read. Callers must check for null, or set a new JaxbExposuresType, before calling
    // getExposure.
    public JaxbExposuresType getExposures() {
        return exposures;
    }

    public void setExposures(JaxbExposuresType exposures) {
        this.exposures = exposures;
    }
}
