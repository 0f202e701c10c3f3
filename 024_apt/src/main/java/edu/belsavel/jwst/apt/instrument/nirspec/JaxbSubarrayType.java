/*
 * Maps the schema's SubarrayType strings to Java constants. JAXB reads and writes the
 * @XmlEnumValue text, while value() and fromValue convert the same strings by hand.
 */
package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SubarrayType")
@XmlEnum
public enum JaxbSubarrayType {

    FULL("FULL"),
    @XmlEnumValue("SUB32")
    SUB_32("SUB32"),
    @XmlEnumValue("SUB2048")
    SUB_2048("SUB2048");
    private final String value;

    JaxbSubarrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbSubarrayType fromValue(String v) {
        for (JaxbSubarrayType c: JaxbSubarrayType.values()) {
            // The match is exact and case-sensitive, so "sub32" or null matches no constant and
            // reaches the throw.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
