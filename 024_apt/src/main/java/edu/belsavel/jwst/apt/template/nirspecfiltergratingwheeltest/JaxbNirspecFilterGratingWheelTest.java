/*
 * Binds the NirspecFilterGratingWheelTest template element to four fields: a test type, a wheel
 * direction, a mechanism and a rotation count. JAXB reads and writes these fields directly, in
 * propOrder order. The accessors only copy values, so any field is null when its element was
 * missing from the input.
 */
package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "testType",
    "direction",
    "mechanism",
    "rotations"
})
@XmlRootElement(name = "NirspecFilterGratingWheelTest")
public class JaxbNirspecFilterGratingWheelTest {

    // The three typed fields use types from this package and are declared as string in the schema,
    // so each is carried as element text.
    @XmlElement(name = "TestType")
    @XmlSchemaType(name = "string")
    protected JaxbTestTypeType testType;
    @XmlElement(name = "Direction")
    @XmlSchemaType(name = "string")
    protected JaxbWheelDirectionType direction;
    @XmlElement(name = "Mechanism")
    @XmlSchemaType(name = "string")
    protected JaxbMechanismType mechanism;
    // Rotations is held as text, not as a number, so the count is neither parsed nor bounded here.
    // A caller that needs an integer must parse it and handle null or malformed text.
    @XmlElement(name = "Rotations")
    protected String rotations;

    public JaxbTestTypeType getTestType() {
        return testType;
    }

    public void setTestType(JaxbTestTypeType testType) {
        this.testType = testType;
    }

    public JaxbWheelDirectionType getDirection() {
        return direction;
    }

    public void setDirection(JaxbWheelDirectionType direction) {
        this.direction = direction;
    }

    public JaxbMechanismType getMechanism() {
        return mechanism;
    }

    public void setMechanism(JaxbMechanismType mechanism) {
        this.mechanism = mechanism;
    }

    public String getRotations() {
        return rotations;
    }

    public void setRotations(String rotations) {
        this.rotations = rotations;
    }
}
