package edu.belsavel.jwst.apt.template.nirissflatsuite;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for FlatSuiteType.
 * <p>
 * The following schema fragment specifies the expected content contained within this class. <p>
 *
 * <pre>
 * &lt;simpleType name="FlatSuiteType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PFLAT"/>
 *     &lt;enumeration value="LFLAT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "FlatSuiteType")
@XmlEnum
public enum JaxbFlatSuiteType {

    PFLAT,
    LFLAT;

    /**
     * The XML literal is the constant name, so renaming a constant changes the text documents must
     * contain.
     */
    public String value() {
        return name();
    }

    public static JaxbFlatSuiteType fromValue(String v) {
        // Throws IllegalArgumentException on unknown text and NullPointerException on null.
        return valueOf(v);
    }

}
