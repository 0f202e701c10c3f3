package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaMethodType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TaMethodType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NONE"/>
 *     &lt;enumeration value="MSATA"/>
 *     &lt;enumeration value="WATA"/>
 *     &lt;enumeration value="VERIFY_ONLY"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TaMethodType")
@XmlEnum
public enum JaxbTaMethodType {

    NONE,
    MSATA,
    WATA,
    VERIFY_ONLY;

    /**
     * The XML form of each constant is exactly its name.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive. An unknown name throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static JaxbTaMethodType fromValue(String v) {
        return valueOf(v);
    }

}
