package edu.belsavel.jwst.apt.template.miriexternalflat;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposureListType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="ExposureListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat}Exposure" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposureListType", propOrder = {
    "exposure"
})
public class JaxbExposureListType {

    // Stays null when the XML holds no Exposure elements, which the schema allows; JAXB fills this
    // field directly rather than through a setter.
    @XmlElement(name = "Exposure")
    protected List<JaxbExposureType> exposure;

    /**
     * Gets the value of the exposure property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the exposure property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getExposure().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbExposureType }
     *
     *
     */
    public List<JaxbExposureType> getExposure() {
        // Creating the list lazily means callers never see null, and an empty list marshals to no
        // Exposure elements at all.
        if (exposure == null) {
            exposure = new ArrayList<JaxbExposureType>();
        }
        // Every call returns the same list object, in document order.
        return this.exposure;
    }

}
