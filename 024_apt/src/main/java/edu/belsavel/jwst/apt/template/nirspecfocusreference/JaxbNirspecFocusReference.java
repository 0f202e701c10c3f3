/*
 * Maps a NirspecFocusReference XML element to a Java object through JAXB. Because access type is
 * FIELD, JAXB reads and writes the two protected fields directly rather than through the getters.
 * Unmarshalling fills direction and position from the Direction and Position child elements, and
 * marshalling writes them in that order, leaving out any that are null.
 */
package edu.belsavel.jwst.apt.template.nirspecfocusreference;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes this an anonymous schema type that is used only as the root element's
 * content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "direction",
    "position"
})
@XmlRootElement(name = "NirspecFocusReference")
public class JaxbNirspecFocusReference {

    @XmlElement(name = "Direction")
    @XmlSchemaType(name = "string")
    protected JaxbDirectionType direction;
    @XmlElement(name = "Position")
    @XmlSchemaType(name = "string")
    protected JaxbPositionType position;

    public JaxbDirectionType getDirection() {
        return this.direction;
    }

    public void setDirection(JaxbDirectionType value) {
        this.direction = value;
    }

    public JaxbPositionType getPosition() {
        return this.position;
    }

    public void setPosition(JaxbPositionType value) {
        this.position = value;
    }

}
