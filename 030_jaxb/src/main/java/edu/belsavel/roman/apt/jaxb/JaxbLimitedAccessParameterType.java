/*
 * Holds one entity, parameter and value triple as three string attributes of an empty element. The
 * three are only stored side by side, and JAXB fills them through the fields.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LimitedAccessParameterType")
public class JaxbLimitedAccessParameterType {

    @XmlAttribute(name = "Entity")
    protected String entity;
    @XmlAttribute(name = "Parameter")
    protected String parameter;
    @XmlAttribute(name = "Value")
    protected String value;

    public String getEntity() {
        return entity;
    }

    public void setEntity(String value) {
        this.entity = value;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String value) {
        this.parameter = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The parameter name shadows the field, hence the explicit this.value.
     */
    public void setValue(String value) {
        this.value = value;
    }

}
