/*
 * Maps the MIRI subarray names in the XML schema to Java constants. Each constant keeps its XML
 * string, so JAXB and callers can convert in both directions through value() and fromValue().
 * Where a name holds a digit, the constant splits it with underscores, so the XML string differs
 * from name().
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SubarrayType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbSubarrayType {

    FULL("FULL"),
    BRIGHTSKY("BRIGHTSKY"),
    @XmlEnumValue("MASK1550")
    MASK_1550("MASK1550"),
    @XmlEnumValue("MASK1140")
    MASK_1140("MASK1140"),
    @XmlEnumValue("MASK1065")
    MASK_1065("MASK1065"),
    MASKLYOT("MASKLYOT"),
    @XmlEnumValue("SUB256")
    SUB_256("SUB256"),
    @XmlEnumValue("SUB128")
    SUB_128("SUB128"),
    @XmlEnumValue("SUB64")
    SUB_64("SUB64"),
    SLITLESSPRISM("SLITLESSPRISM"),
    @XmlEnumValue("SUB128_IP")
    SUB_128_IP("SUB128_IP"),
    @XmlEnumValue("SUB64_IP")
    SUB_64_IP("SUB64_IP"),
    @XmlEnumValue("SUBSLIT")
    SUBSLIT("SUBSLIT"),
    @XmlEnumValue("SLITLESSPRISM_IP")
    SLITLESSPRISM_IP("SLITLESSPRISM_IP"),
    @XmlEnumValue("SLITLESSPRISM_IPS")
    SLITLESSPRISM_IPS("SLITLESSPRISM_IPS");
    /**
     * The exact XML string; it differs from name() for entries such as SUB_128_IP, whose string is
     * "SUB128_IP".
     */
    private final String value;

    JaxbSubarrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and compares the whole string, case included.
     * fromValue("SUB64") gives SUB_64, but fromValue("SUB_64") throws; null matches nothing and
     * also throws IllegalArgumentException.
     */
    public static JaxbSubarrayType fromValue(String v) {
        for (JaxbSubarrayType c: JaxbSubarrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
