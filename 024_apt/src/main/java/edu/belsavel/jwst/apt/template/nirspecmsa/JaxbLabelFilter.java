/*
 * Binds the LabelFilter XML type, holding Column, Operation and Value attributes as raw strings
 * that JAXB sets on the fields directly.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LabelFilter")
public class JaxbLabelFilter {

    @XmlAttribute(name = "Column")
    protected String column;
    /**
     * The operation is free text with no enumeration or check here, so interpreting it and
     * rejecting unknown values falls to whatever code consumes this object.
     */
    @XmlAttribute(name = "Operation")
    protected String operation;
    @XmlAttribute(name = "Value")
    protected String value;

    public String getColumn() {
        return column;
    }

    public void setColumn(String value) {
        this.column = value;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String value) {
        this.operation = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
