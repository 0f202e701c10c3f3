package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Info complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Info">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FixedSlit" type="{http://www.belsavel.edu/JWST/APT/Instrument/NIRSpec}FixedSlit" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Info", propOrder = {
        "fixedSlit"
})
public class JaxbInfo {

    // An optional single FixedSlit element, null when absent. The capitalized XML name differs
    // from the field, so the name attribute is needed for matching.
    @XmlElement(name = "FixedSlit")
    protected JaxbFixedSlit fixedSlit;

    /**
     * Gets the value of the fixedSlit property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbFixedSlit }
     *     
     */
    public JaxbFixedSlit getFixedSlit() {
        // Returns null when the document had no FixedSlit.
        return fixedSlit;
    }

    /**
     * Sets the value of the fixedSlit property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbFixedSlit }
     *     
     */
    public void setFixedSlit(JaxbFixedSlit value) {
        this.fixedSlit = value;
    }

}
