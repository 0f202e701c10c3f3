package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds one Entity, Parameter and Value triple as optional attributes. Any of the three may be
 * null, which leaves that attribute out when written. The three are not checked against each other
 * here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LimitedAccessParameterType")
public class JaxbLimitedAccessParameterType {

    @XmlAttribute(name = "Entity")
    protected String entity;
    @XmlAttribute(name = "Parameter")
    protected String parameter;
    @XmlAttribute(name = "Value")
    protected String value;

    /**
     * Gets the value of the entity property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEntity() {
        return entity;
    }

    /**
     * Sets the value of the entity property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEntity(String value) {
        this.entity = value;
    }

    /**
     * Gets the value of the parameter property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getParameter() {
        return parameter;
    }

    /**
     * Sets the value of the parameter property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setParameter(String value) {
        this.parameter = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setValue(String value) {
        // The parameter has the same name as the field, so the this prefix is what makes the
        // assignment reach the field. Without it, the method would assign the parameter to itself.
        this.value = value;
    }

}
