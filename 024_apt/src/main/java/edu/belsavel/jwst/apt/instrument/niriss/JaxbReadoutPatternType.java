package edu.belsavel.jwst.apt.instrument.niriss;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReadoutPatternType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ReadoutPatternType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NIS"/>
 *     &lt;enumeration value="NISRAPID"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "ReadoutPatternType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Niriss")
@XmlEnum
public enum JaxbReadoutPatternType {

    /**
     * There is no XmlEnumValue, so the XML text is the constant name itself. Renaming a constant
     * changes which documents can be read.
     */
    NIS,
    NISRAPID;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for unknown names and NullPointerException for null.
     */
    public static JaxbReadoutPatternType fromValue(String v) {
        return valueOf(v);
    }

}
