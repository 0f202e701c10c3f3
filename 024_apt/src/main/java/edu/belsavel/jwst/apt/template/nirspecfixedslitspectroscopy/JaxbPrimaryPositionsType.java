package edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PrimaryPositionsType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PrimaryPositionsType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NONE"/>
 *     &lt;enumeration value="P_2"/>
 *     &lt;enumeration value="P_3"/>
 *     &lt;enumeration value="P_5"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PrimaryPositionsType")
@XmlEnum
public enum JaxbPrimaryPositionsType {

    /**
     * NONE is an explicit value and differs from an absent element, which leaves the field null.
     * Callers must handle both cases.
     */
    NONE,
    P_2,
    P_3,
    P_5;

    public String value() {
        return name();
    }

    /**
     * Matches case-sensitively. Text such as "P_4" throws IllegalArgumentException, and null
     * throws NullPointerException.
     */
    public static JaxbPrimaryPositionsType fromValue(String v) {
        return valueOf(v);
    }

}
