package edu.belsavel.jwst.apt.template.nirspecmos;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *    This type defines the mapping of exposures to each Pointing within a 
 *    configuration for Fixed Slit and IFU observations. Required for all 
 *    pointings to be mapped to exposures      ConfigurationPointing - A definition of an exposure, the configuration, 
 *    and the pointing in which it resides    
 * 
 * <p>Java class for ConfigurationPointingsType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ConfigurationPointingsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ConfigurationPointing" type="ConfigurationPointingType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigurationPointingsType", propOrder = {
    "configurationPointing"
})
public class JaxbConfigurationPointingsType {

    // Each ConfigurationPointing element read adds one entry, in document order, and zero entries
    // are allowed. A null list and an empty list both marshal to no ConfigurationPointing element,
    // so the two cases look the same in output.
    @XmlElement(name = "ConfigurationPointing")
    protected List<JaxbConfigurationPointingType> configurationPointing;

    /**
     * Gets the value of the configurationPointing property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the configurationPointing property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getConfigurationPointing().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbConfigurationPointingType }
     * 
     * 
     */
    public List<JaxbConfigurationPointingType> getConfigurationPointing() {
        // The list is created lazily so this getter never returns null. With no setter, replace
        // the contents through the returned list, for example with clear() and then addAll(...).
        if (configurationPointing == null) {
            configurationPointing = new ArrayList<>();
        }
        return this.configurationPointing;
    }

}
