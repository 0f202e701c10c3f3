package edu.belsavel.siaf.jaxb.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** 
 * <p>Java class for Angle complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Angle", propOrder = {
        "value",
        "units"
})
public class JaxbAngle {

    // A primitive double, so an absent Value element reads as 0.0, the same as an explicit zero.
    protected double value;
    // The number in value is in these units; nothing here converts between units.
    @XmlElement(required = true)
    protected JaxbAngleUnits units;

    /**
     * Gets the value of the value property.
     *
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Gets the value of the units property.
     *
     * @return possible object is {@link JaxbAngleUnits }
     *
     */
    public JaxbAngleUnits getUnits() {
        return units;
    }

    /**
     * Sets the value of the units property.
     *
     */
    public void setUnits(JaxbAngleUnits value) {
        this.units = value;
    }

}
