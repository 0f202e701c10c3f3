/*
 * Binds the BooleanFilter XML type: JAXB fills both fields straight from the AttributeName and
 * Value attributes and bypasses the accessors, which exist for Java callers only.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BooleanFilter")
public class JaxbBooleanFilter {

    @XmlAttribute(name = "AttributeName")
    protected String attributeName;
    @XmlAttribute(name = "Value")
    protected Boolean value;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    /**
     * Returns null when the Value attribute was missing, so unboxing the result directly, as in an
     * if condition, can throw a NullPointerException.
     */
    public Boolean isValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

}
