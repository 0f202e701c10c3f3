/*
 * Binds the MagnitudeFilter XML type with Units, Minimum and Maximum attributes, all kept as
 * strings and mapped by field access.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MagnitudeFilter")
public class JaxbMagnitudeFilter {

    @XmlAttribute(name = "Units")
    protected String units;
    /**
     * Unlike the Double bounds in the error filter, these bounds are unparsed text. A value such
     * as "21.5" must be converted by the caller, and text that is not a number is accepted here
     * unchanged.
     */
    @XmlAttribute(name = "Minimum")
    protected String minimum;
    @XmlAttribute(name = "Maximum")
    protected String maximum;

    public String getUnits() {
        return units;
    }

    public void setUnits(String value) {
        this.units = value;
    }

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String value) {
        this.minimum = value;
    }

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String value) {
        this.maximum = value;
    }

}
