/*
 * Enumerates the lamp settings an exposure can name in XML, pairing each Java constant with its
 * exact schema text; value() and fromValue convert between the two.
 */
package edu.belsavel.jwst.apt.template.nirspecinternallamp;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * - FLAT1 - FLAT2 - FLAT3 - FLAT4 - FLAT5 - LINE1 - LINE2 - LINE3 - LINE4 - REF - TEST - NONE
 * 
 */
@XmlType(name = "Lamp")
@XmlEnum
public enum JaxbLamp {

    @XmlEnumValue("FLAT1")
    FLAT_1("FLAT1"),
    @XmlEnumValue("FLAT2")
    FLAT_2("FLAT2"),
    @XmlEnumValue("FLAT3")
    FLAT_3("FLAT3"),
    @XmlEnumValue("FLAT4")
    FLAT_4("FLAT4"),
    @XmlEnumValue("FLAT5")
    FLAT_5("FLAT5"),
    @XmlEnumValue("LINE1")
    LINE_1("LINE1"),
    @XmlEnumValue("LINE2")
    LINE_2("LINE2"),
    @XmlEnumValue("LINE3")
    LINE_3("LINE3"),
    @XmlEnumValue("LINE4")
    LINE_4("LINE4"),
    REF("REF"),
    TEST("TEST"),
    NONE("NONE");
    private final String value;

    JaxbLamp(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive scan: "FLAT1" returns FLAT_1, while "flat1" or null matches nothing.
     */
    public static JaxbLamp fromValue(String v) {
        for (JaxbLamp c: JaxbLamp.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown or null input ends here, with the input as the message.
        throw new IllegalArgumentException(v);
    }

}
