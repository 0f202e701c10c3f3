/*
 * Binds the XML schema's DirectionType strings "Forward" and "Reverse" to enum constants for JAXB;
 * value() gives the XML text back and fromValue() does the reverse lookup.
 */
package edu.belsavel.jwst.apt.template.nirspecfocusreference;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DirectionType")
@XmlEnum
public enum JaxbDirectionType {

    @XmlEnumValue("Forward")
    FORWARD("Forward"),
    @XmlEnumValue("Reverse")
    REVERSE("Reverse");
    private final String value;

    JaxbDirectionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match across all constants, so "forward" or null finds nothing and
     * throws IllegalArgumentException carrying that input.
     */
    public static JaxbDirectionType fromValue(String v) {
        for (JaxbDirectionType c: JaxbDirectionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
