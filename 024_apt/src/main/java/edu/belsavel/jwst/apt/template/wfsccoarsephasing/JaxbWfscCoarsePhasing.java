package edu.belsavel.jwst.apt.template.wfsccoarsephasing;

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
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "module",
    "expectedWfcCommands",
    "inFocusParameters",
    "dhsParameters",
    "defocusParameters",
    "primaryDitherType"
})
@XmlRootElement(name = "WfscCoarsePhasing")
public class JaxbWfscCoarsePhasing {

    // This is an anonymous type with a root element, so a whole WfscCoarsePhasing document maps
    // onto this class. Fields are bound directly and written in propOrder: Module,
    // ExpectedWfcCommands, InFocusParameters, DhsParameters, DefocusParameters. Renaming a field
    // without updating propOrder stops the JAXB context from being built.
    @XmlElement(name = "Module")
    @XmlSchemaType(name = "string")
    protected JaxbModuleType module;
    // This is kept as text, and nothing here checks that it is numeric.
    @XmlElement(name = "ExpectedWfcCommands")
    protected String expectedWfcCommands;
    // The three exposure blocks share one type but are separate fields. None is created by
    // default, so a block left null is left out of the output and reads back as null.
    @XmlElement(name = "InFocusParameters")
    protected JaxbCoarsePhasingExpType inFocusParameters;
    @XmlElement(name = "DhsParameters")
    protected JaxbCoarsePhasingExpType dhsParameters;
    @XmlElement(name = "DefocusParameters")
    protected JaxbCoarsePhasingExpType defocusParameters;
    @XmlElement(name = "PrimaryDitherType")
    protected String primaryDitherType;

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
     * Gets the value of the expectedWfcCommands property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getExpectedWfcCommands() {
        return expectedWfcCommands;
    }

    /**
     * Sets the value of the expectedWfcCommands property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setExpectedWfcCommands(String value) {
        this.expectedWfcCommands = value;
    }

    /**
     * Gets the value of the inFocusParameters property.
     *
     * @return
     *     possible object is
     *     {@link JaxbCoarsePhasingExpType }
     *
     */
    public JaxbCoarsePhasingExpType getInFocusParameters() {
        return inFocusParameters;
    }

    /**
     * Sets the value of the inFocusParameters property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbCoarsePhasingExpType }
     *
     */
    public void setInFocusParameters(JaxbCoarsePhasingExpType value) {
        // The reference is stored as given, so later changes to that object show up here.
        this.inFocusParameters = value;
    }

    /**
     * Gets the value of the dhsParameters property.
     *
     * @return
     *     possible object is
     *     {@link JaxbCoarsePhasingExpType }
     *
     */
    public JaxbCoarsePhasingExpType getDhsParameters() {
        return dhsParameters;
    }

    /**
     * Sets the value of the dhsParameters property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbCoarsePhasingExpType }
     *
     */
    public void setDhsParameters(JaxbCoarsePhasingExpType value) {
        this.dhsParameters = value;
    }

    /**
     * Gets the value of the defocusParameters property.
     *
     * @return
     *     possible object is
     *     {@link JaxbCoarsePhasingExpType }
     *
     */
    public JaxbCoarsePhasingExpType getDefocusParameters() {
        return defocusParameters;
    }

    /**
     * Sets the value of the defocusParameters property.
     *
     * @param value
     *     allowed object is
     *     {@link JaxbCoarsePhasingExpType }
     *
     */
    public void setDefocusParameters(JaxbCoarsePhasingExpType value) {
        this.defocusParameters = value;
    }

    public String getPrimaryDitherType() {
        return primaryDitherType;
    }

    public void setPrimaryDitherType(String value) {
        this.primaryDitherType = value;
    }

}
