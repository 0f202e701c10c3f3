package edu.belsavel.jwst.apt.template.nircamdark;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExposuresType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ExposuresType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ExposureConfig" type="ExposureConfigType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExposuresType", propOrder = {
        "exposureConfig"
})
public class JaxbExposuresType {

    // Holds every ExposureConfig element in document order, with no limit on the count. If there
    // are no such elements, the field stays null until the getter is first called.
    @XmlElement(name = "ExposureConfig")
    protected List<JaxbExposureConfigType> exposureConfig;

    /**
     * Gets the value of the exposureConfig property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the exposureConfig property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getExposureConfig().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbExposureConfigType }
     *
     *
     */
    public List<JaxbExposureConfigType> getExposureConfig() {
        // Creating the list on first access means callers never get null. An empty list marshals
        // to no elements, which is the same output as a null field.
        if (exposureConfig == null) {
            exposureConfig = new ArrayList<JaxbExposureConfigType>();
        }
        return this.exposureConfig;
    }

}
