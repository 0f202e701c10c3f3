package edu.belsavel.jwst.apt.template.nircamdark;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Module" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Subarray" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Template" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CoronMask" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="NumOutputs" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Exposures" type="ExposuresType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "module",
        "subarray",
        "template",
        "coronMask",
        "numOutputs",
        "exposures"
})
@XmlRootElement(name = "NircamDark")
public class JaxbNircamDark {

    // This is the root element NircamDark. Its type name is empty because the schema type is
    // anonymous, so it is reached only through that element name. Fields are bound directly and
    // written in propOrder order. Module is held as JaxbModuleType, so its text has to map to that
    // type rather than being kept as a free string.
    @XmlElement(name = "Module")
    @XmlSchemaType(name = "string")
    protected JaxbModuleType module;
    // Subarray, Template, CoronMask and NumOutputs are stored as free text with no checking here.
    // NumOutputs comes back as a string and is null when the element is absent.
    @XmlElement(name = "Subarray")
    protected String subarray;
    @XmlElement(name = "Template")
    protected String template;
    @XmlElement(name = "CoronMask")
    protected String coronMask;
    @XmlElement(name = "NumOutputs")
    protected String numOutputs;
    // This wraps the list of exposure configurations and is null when the Exposures element is
    // absent. Callers must check it before calling getExposureConfig on it.
    @XmlElement(name = "Exposures")
    protected JaxbExposuresType exposures;

    /**
     * Gets the value of the module property.
     *
     * @return
     *     possible object is {@link JaxbModuleType }
     *
     */
    public JaxbModuleType getModule() {
        return module;
    }

    /**
     * Sets the value of the module property.
     *
     * @param value
     *     allowed object is {@link JaxbModuleType }
     *
     */
    public void setModule(JaxbModuleType value) {
        this.module = value;
    }

    /**
     * Gets the value of the subarray property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getSubarray() {
        return subarray;
    }

    /**
     * Sets the value of the subarray property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setSubarray(String value) {
        this.subarray = value;
    }

    /**
     * Gets the value of the template property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getTemplate() {
        return template;
    }

    /**
     * Sets the value of the template property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setTemplate(String value) {
        this.template = value;
    }

    /**
     * Gets the value of the coronMask property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getCoronMask() {
        return coronMask;
    }

    /**
     * Sets the value of the coronMask property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setCoronMask(String value) {
        this.coronMask = value;
    }

    /**
     * Gets the value of the numOutputs property.
     *
     * @return
     *     possible object is {@link String }
     *
     */
    public String getNumOutputs() {
        return numOutputs;
    }

    /**
     * Sets the value of the numOutputs property.
     *
     * @param value
     *     allowed object is {@link String }
     *
     */
    public void setNumOutputs(String value) {
        this.numOutputs = value;
    }

    /**
     * Gets the value of the exposures property.
     *
     * @return
     *     possible object is {@link JaxbExposuresType }
     *
     */
    public JaxbExposuresType getExposures() {
        return exposures;
    }

    /**
     * Sets the value of the exposures property.
     *
     * @param value
     *     allowed object is {@link JaxbExposuresType }
     *
     */
    public void setExposures(JaxbExposuresType value) {
        // Replaces the whole wrapper, so the previous list is no longer reachable from this
        // object. Passing null drops the Exposures element on output.
        this.exposures = value;
    }

}
