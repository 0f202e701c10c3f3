/*
 * Keeps one tool setting as a Name and a Value attribute; JAXB fills the fields directly and the
 * accessors pass them through unchanged.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One named value that a tool stores with the proposal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ToolValueType")
public class JaxbToolValueType {

    @XmlAttribute(name = "Name")
    protected String name;
    /**
     * Stored as plain text whatever it holds, so the tool that reads it must convert it to its own
     * type.
     */
    @XmlAttribute(name = "Value")
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
