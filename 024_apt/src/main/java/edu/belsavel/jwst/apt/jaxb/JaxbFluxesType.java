package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FluxesType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="FluxesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Flux" type="{http://jwst.belsavel.edu/apt.xsd}FluxType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FluxesType", propOrder = {"flux"})
public class JaxbFluxesType {

    // Each list entry is written as one Flux element directly inside this type, with no wrapper.
    // List order is XML order, and duplicates are kept.
    @XmlElement(name = "Flux")
    protected List<JaxbFluxType> flux;

    /**
     * Gets the value of the flux property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the flux property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFlux().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbFluxType }
     */
    public List<JaxbFluxType> getFlux() {
        // The list is created on first read, so getFlux never returns null. An empty list and a
        // null field both write no Flux elements. Without a setter, the list can only be changed
        // in place.
        if (flux == null) {
            flux = new ArrayList<>();
        }
        return this.flux;
    }

}
