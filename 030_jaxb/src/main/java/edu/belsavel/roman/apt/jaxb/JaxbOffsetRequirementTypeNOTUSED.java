/*
 * Binds the OffsetRequirementTypeNOTUSED type, which carries two XML attributes, Xvalue and
 * Yvalue, and no child elements.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OffsetRequirementTypeNOTUSED")
public class JaxbOffsetRequirementTypeNOTUSED {

    /**
     * Both values are kept as raw strings, so no numeric parsing or validation happens on
     * unmarshalling, and a missing attribute leaves its field null.
     */
    @XmlAttribute(name = "Xvalue")
    protected String xvalue;
    @XmlAttribute(name = "Yvalue")
    protected String yvalue;

    public String getXvalue() {
        return xvalue;
    }

    public void setXvalue(String value) {
        this.xvalue = value;
    }

    public String getYvalue() {
        return yvalue;
    }

    public void setYvalue(String value) {
        this.yvalue = value;
    }

}
