/*
 * Maps the NIRCam readout-pattern names in the XML schema to Java constants, each holding its XML
 * string. value() returns that string for writing XML, and fromValue() turns a string back into
 * its constant.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ReadoutPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbReadoutPatternType {

    /**
     * An underscore goes before each digit run in the constant name, so "DEEP8" becomes DEEP_8 and
     * "DEEP8FULL4" becomes DEEP_8_FULL_4.
     */
    @XmlEnumValue("DEEP8")
    DEEP_8("DEEP8"),
    @XmlEnumValue("DEEP2")
    DEEP_2("DEEP2"),
    @XmlEnumValue("MEDIUM8")
    MEDIUM_8("MEDIUM8"),
    @XmlEnumValue("MEDIUM2")
    MEDIUM_2("MEDIUM2"),
    @XmlEnumValue("SHALLOW4")
    SHALLOW_4("SHALLOW4"),
    @XmlEnumValue("SHALLOW2")
    SHALLOW_2("SHALLOW2"),
    @XmlEnumValue("BRIGHT2")
    BRIGHT_2("BRIGHT2"),
    @XmlEnumValue("BRIGHT1")
    BRIGHT_1("BRIGHT1"),
    /**
     * Has no digits, so the name already matches the XML string and no annotation is needed.
     */
    RAPID("RAPID"),
    @XmlEnumValue("DEEP8FULL4")
    DEEP_8_FULL_4("DEEP8FULL4"),
    @XmlEnumValue("DEEP2FULL4")
    DEEP_2_FULL_4("DEEP2FULL4"),
    @XmlEnumValue("MEDIUM8FULL4")
    MEDIUM_8_FULL_4("MEDIUM8FULL4"),
    @XmlEnumValue("MEDIUM2FULL4")
    MEDIUM_2_FULL_4("MEDIUM2FULL4"),
    @XmlEnumValue("SHALLOW4FULL4")
    SHALLOW_4_FULL_4("SHALLOW4FULL4"),
    @XmlEnumValue("SHALLOW2FULL4")
    SHALLOW_2_FULL_4("SHALLOW2FULL4"),
    @XmlEnumValue("BRIGHT2FULL4")
    BRIGHT_2_FULL_4("BRIGHT2FULL4"),
    @XmlEnumValue("BRIGHT1FULL4")
    BRIGHT_1_FULL_4("BRIGHT1FULL4"),
    /**
     * Only the letter/digit boundary is split, so the name is RAPIDFULL_4, not RAPID_FULL_4.
     */
    @XmlEnumValue("RAPIDFULL4")
    RAPIDFULL_4("RAPIDFULL4"),
    @XmlEnumValue("MEDIUMDEEP8")
    MEDIUMDEEP_8("MEDIUMDEEP8"),
    @XmlEnumValue("MEDIUMDEEP2")
    MEDIUMDEEP_2("MEDIUMDEEP2"),
    @XmlEnumValue("DHS3")
    DHS_3("DHS3"),
    @XmlEnumValue("DHS4")
    DHS_4("DHS4"),
    @XmlEnumValue("DHS5")
    DHS_5("DHS5"),
    @XmlEnumValue("DHS6")
    DHS_6("DHS6"),
    @XmlEnumValue("DHS7")
    DHS_7("DHS7");
    /**
     * The XML string, which differs from name() for every constant with a digit; look these up
     * with fromValue, not valueOf.
     */
    private final String value;

    JaxbReadoutPatternType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * fromValue("MEDIUMDEEP2") walks the constants until MEDIUMDEEP_2 matches; any string with no
     * exact, case-sensitive match, null included, reaches the IllegalArgumentException.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        for (JaxbReadoutPatternType c: JaxbReadoutPatternType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
