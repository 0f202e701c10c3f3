/*
 * Binds the NumericFilter XML type: AttributeName names the value being filtered, and the optional
 * Minimum and Maximum attributes bound it. JAXB converts both bounds to Doubles and writes them to
 * the fields directly.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NumericFilter")
public class JaxbNumericFilter {

    @XmlAttribute(name = "AttributeName")
    protected String attributeName;
    /**
     * A missing attribute leaves the bound null rather than zero, so unboxing it without a check
     * throws a NullPointerException.
     */
    @XmlAttribute(name = "Minimum")
    protected Double minimum;
    @XmlAttribute(name = "Maximum")
    protected Double maximum;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    public Double getMinimum() {
        return minimum;
    }

    public void setMinimum(Double value) {
        this.minimum = value;
    }

    public Double getMaximum() {
        return maximum;
    }

    public void setMaximum(Double value) {
        this.maximum = value;
    }

}
