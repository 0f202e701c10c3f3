package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class defines a direct image exposure for NIRISS WFSS.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DirectImageExposureType", propOrder = {
        "shouldDither"
})
public class JaxbDirectImageExposureType
    extends JaxbExposureType {

    // Only ShouldDither is listed in propOrder, and the inherited exposure elements are written
    // before it. Null means the element is absent, not false.
    @XmlElement(name = "ShouldDither")
    protected Boolean shouldDither;

    /**
     * Gets the value of the shouldDither property.
     * 
     */
    public Boolean isShouldDither() {
        return shouldDither;
    }

    /**
     * Sets the value of the shouldDither property.
     * 
     */
    public void setShouldDither(Boolean value) {
        this.shouldDither = value;
    }

}
