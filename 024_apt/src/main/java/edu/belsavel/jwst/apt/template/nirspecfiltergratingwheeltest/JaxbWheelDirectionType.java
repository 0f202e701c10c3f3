package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WheelDirectionType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="WheelDirectionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FORWARD"/>
 *     &lt;enumeration value="REVERSE"/>
 *     &lt;enumeration value="BOTH"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "WheelDirectionType")
@XmlEnum
public enum JaxbWheelDirectionType {

    /**
     * These names are the literal XML values, and BOTH is a separate choice rather than a
     * combination of the other two.
     */
    FORWARD,
    REVERSE,
    BOTH;

    public String value() {
        return name();
    }

    /**
     * Matches case-sensitively. Unknown text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static JaxbWheelDirectionType fromValue(String v) {
        return valueOf(v);
    }

}
