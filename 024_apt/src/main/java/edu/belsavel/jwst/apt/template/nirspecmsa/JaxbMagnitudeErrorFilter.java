/*
 * Binds the MagnitudeErrorFilter XML type: a Units string plus Minimum and Maximum bounds that
 * JAXB converts to Doubles, all mapped by field access.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MagnitudeErrorFilter")
public class JaxbMagnitudeErrorFilter {

    @XmlAttribute(name = "Units")
    protected String units;
    /**
     * Either bound stays null when its attribute is absent, so callers must null-check before
     * unboxing. No ordering between the two bounds is enforced here.
     */
    @XmlAttribute(name = "Minimum")
    protected Double minimum;
    @XmlAttribute(name = "Maximum")
    protected Double maximum;

    public String getUnits() {
        return units;
    }

    public void setUnits(String value) {
        this.units = value;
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
