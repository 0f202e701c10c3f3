package edu.belsavel.jwst.apt.instrument.niriss;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GrismType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="GrismType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="GR150R"/>
 *     &lt;enumeration value="GR150C"/>
 *     &lt;enumeration value="BOTH"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "GrismType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Niriss")
@XmlEnum
public enum JaxbGrismType {

    /**
     * GR_150_R is written as "GR150R". BOTH needs no renaming because its name already equals its
     * XML text.
     */
    @XmlEnumValue("GR150R")
    GR_150_R("GR150R"),
    @XmlEnumValue("GR150C")
    GR_150_C("GR150C"),
    @XmlEnumValue("BOTH")
    BOTH("BOTH");

    private final String value;

    JaxbGrismType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive lookup over all constants. Null or an unlisted string such as "gr150r" throws
     * IllegalArgumentException.
     */
    public static JaxbGrismType fromValue(String v) {
        for (JaxbGrismType c : JaxbGrismType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
