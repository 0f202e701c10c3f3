package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SubpixelPatternType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SubpixelPatternType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NONE"/>
 *     &lt;enumeration value="SPECTRAL"/>
 *     &lt;enumeration value="SPATIAL"/>
 *     &lt;enumeration value="BOTH"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SubpixelPatternType")
@XmlEnum
public enum JaxbSubpixelPatternType {

    NONE,
    SPECTRAL,
    SPATIAL,
    /**
     * This BOTH is unrelated to JaxbWheelDirectionType.BOTH. The two enums are distinct types and
     * cannot be compared.
     */
    BOTH;

    public String value() {
        return name();
    }

    /**
     * Matches case-sensitively. Unknown text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static JaxbSubpixelPatternType fromValue(String v) {
        return valueOf(v);
    }

}
