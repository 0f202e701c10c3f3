package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so each name in propOrder must match a field name exactly, or
 * building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {
    "exposure"
})
public class JaxbExposureListType {

    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    /**
     * Gets the value of the exposure property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the exposure property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExposure().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbExposureType }
     *
     *
     */
    public List<JaxbExposureType> getExposure() {
        // The field stays null when no Exposure element was read; creating the list here means
        // callers never get null.
        if (exposure == null) {
            exposure = new ArrayList<>();
        }
        return this.exposure;
    }

}
