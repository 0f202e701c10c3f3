package edu.belsavel.jwst.apt.instrument.niriss;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SubarrayType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SubarrayType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FULL"/>
 *     &lt;enumeration value="SUB64"/>
 *     &lt;enumeration value="SUB128"/>
 *     &lt;enumeration value="SUB256"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SubarrayType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Niriss")
@XmlEnum
public enum JaxbSubarrayType {

    /**
     * FULL needs no XmlEnumValue because its name equals its XML text. SUB_64 and the others need
     * one to be read and written as "SUB64" and so on.
     */
    FULL("FULL"),
    @XmlEnumValue("SUB64")
    SUB_64("SUB64"),
    @XmlEnumValue("SUB128")
    SUB_128("SUB128"),
    @XmlEnumValue("SUB256")
    SUB_256("SUB256"),

    ;

    private final String value;

    JaxbSubarrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact-match lookup. Null or an unlisted size such as "SUB512" throws
     * IllegalArgumentException.
     */
    public static JaxbSubarrayType fromValue(String v) {
        for (JaxbSubarrayType c : JaxbSubarrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
