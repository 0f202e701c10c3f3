package edu.belsavel.jwst.apt.template.nirissinternalflat;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type "ExposureListType" captures the list of exposures in a NIRISS internal flat template.
 *
 * <p>
 * Java class for ExposureListType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = { "exposure" })
public class JaxbExposureListType {

    // Entries follow the order of the Exposure elements in the document and are written back in
    // list order.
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
        // Lazy creation means the getter never returns null and callers add to the live list
        // directly. An empty list marshals to no Exposure elements at all.
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        return this.exposure;
    }

}
