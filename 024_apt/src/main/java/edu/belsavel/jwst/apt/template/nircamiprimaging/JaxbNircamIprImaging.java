package edu.belsavel.jwst.apt.template.nircamiprimaging;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbLedLampType;
import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type bound to the NircamIprImaging root element. Module is written before LedLamp
 * because of propOrder, which names fields, not elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "module",
        "ledLamp"
})
@XmlRootElement(name = "NircamIprImaging")
public class JaxbNircamIprImaging {

    @XmlElement(name = "Module")
    @XmlSchemaType(name = "string")
    protected JaxbModuleType module;

    // Both fields are enums written as strings. Either may be null, and a null one is left out of
    // the written document.
    @XmlElement(name = "LedLamp")
    @XmlSchemaType(name = "string")
    protected JaxbLedLampType ledLamp;


    /**
     * Gets the value of the module property.
     *
     * @return
     *     possible object is
     *     {@link JaxbModuleType }
     *
     */
    public JaxbModuleType getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbModuleType }
     *
     */
    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    /**
     * Gets the value of the ledLamp property.
     *
     * @return
     *     possible object is
     *     {@link JaxbLedLampType }
     *
     */
    public JaxbLedLampType getLedLamp() {
        return ledLamp;
    }

    /**
     * Sets the value of the ledLamp property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbLedLampType }
     *
     */
    public void setLedLamp(JaxbLedLampType value) {
        this.ledLamp = value;
    }

}
