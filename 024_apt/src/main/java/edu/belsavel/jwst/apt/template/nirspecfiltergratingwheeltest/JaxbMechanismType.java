package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MechanismType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="MechanismType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FILTER"/>
 *     &lt;enumeration value="GRATING"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "MechanismType")
@XmlEnum
public enum JaxbMechanismType {

    FILTER,
    GRATING;

    public String value() {
        return name();
    }

    /**
     * Matches case-sensitively. Throws IllegalArgumentException for unknown text and
     * NullPointerException for null.
     */
    public static JaxbMechanismType fromValue(String v) {
        return valueOf(v);
    }

}
