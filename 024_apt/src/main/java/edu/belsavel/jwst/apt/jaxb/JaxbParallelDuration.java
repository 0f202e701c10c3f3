/*
 * Binds one duration element: its text content becomes the Integer value and its Template
 * attribute names the template it belongs to, and both fields are read and written directly.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The duration that one parallel template is given, named by the template.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParallelDuration")
public class JaxbParallelDuration {

    /**
     * Boxed, so an element whose value was never set reads as null rather than zero.
     */
    @XmlValue
    protected Integer value;
    @XmlAttribute(name = "Template")
    protected String template;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String value) {
        this.template = value;
    }

}
