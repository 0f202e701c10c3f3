package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The Dec uncertainty of a position: the value as text, with its units in an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DecUncertaintyType")
public class JaxbDecUncertaintyType {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "Units")
    protected String units;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String value) {
        this.units = value;
    }

}
