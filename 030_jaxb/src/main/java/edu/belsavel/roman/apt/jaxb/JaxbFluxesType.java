/*
 * Binds a target's Flux elements to a list that JAXB fills through the field directly.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The fluxes given for a target.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FluxesType", propOrder = {
    "flux"
})
public class JaxbFluxesType {

    @XmlElement(name = "Flux")
    protected List<JaxbFluxType> flux;

    // Never null: an empty list is created on first call, and it is the object's own list.
    public List<JaxbFluxType> getFlux() {
        if (flux == null) {
            flux = new ArrayList<>();
        }
        return this.flux;
    }

}
