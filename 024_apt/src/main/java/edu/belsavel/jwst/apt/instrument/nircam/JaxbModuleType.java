package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The NIRCam modules and detector sets a template can use. Constant names split a number from its letters;
 * the XML literal is the plain name (A_1 is written "A1").
 */
@XmlType(name = "ModuleType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbModuleType {

    @XmlEnumValue("A")
    A("A"),
    @XmlEnumValue("B")
    B("B"),
    @XmlEnumValue("ALL")
    ALL("ALL"),
    @XmlEnumValue("BOTH")
    BOTH("BOTH"),
    @XmlEnumValue("A1")
    A_1("A1"),
    @XmlEnumValue("A2")
    A_2("A2"),
    @XmlEnumValue("A3")
    A_3("A3"),
    @XmlEnumValue("A4")
    A_4("A4"),
    @XmlEnumValue("ASHORT")
    ASHORT("ASHORT"),
    @XmlEnumValue("ALONG")
    ALONG("ALONG"),
    @XmlEnumValue("B1")
    B_1("B1"),
    @XmlEnumValue("B2")
    B_2("B2"),
    @XmlEnumValue("B3")
    B_3("B3"),
    @XmlEnumValue("B4")
    B_4("B4"),
    @XmlEnumValue("BSHORT")
    BSHORT("BSHORT"),
    @XmlEnumValue("BLONG")
    BLONG("BLONG");

    private final String value;

    JaxbModuleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static JaxbModuleType fromValue(String v) {
        for (JaxbModuleType c : JaxbModuleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
