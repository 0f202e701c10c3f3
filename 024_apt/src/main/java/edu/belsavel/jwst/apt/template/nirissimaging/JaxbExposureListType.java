package edu.belsavel.jwst.apt.template.nirissimaging;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ExposureListType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = { "exposure" })
public class JaxbExposureListType {

    // Each Exposure element becomes one entry in document order, and marshalling writes them back
    // in list order.
    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    /**
     * Gets the value of the exposure property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the exposure property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getExposure().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link JaxbExposureType }
     * 
     * 
     */
    public List<JaxbExposureType> getExposure() {
        // Created lazily so callers can add to the live list without a null check. An absent list
        // and an empty one both produce no Exposure elements.
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }

}
