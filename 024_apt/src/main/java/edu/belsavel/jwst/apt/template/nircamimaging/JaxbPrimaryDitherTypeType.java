package edu.belsavel.jwst.apt.template.nircamimaging;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PrimaryDitherTypeType.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PrimaryDitherTypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FULL"/>
 *     &lt;enumeration value="FULLBOX"/>
 *     &lt;enumeration value="INTRAMODULE"/>
 *     &lt;enumeration value="INTRAMODULEBOX"/>
 *     &lt;enumeration value="INTRAMODULEX"/>
 *     &lt;enumeration value="INTRASCA"/>
 *     &lt;enumeration value="SUBARRAY_DITHER"/>
 *     &lt;enumeration value="NONE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "PrimaryDitherTypeType")
@XmlEnum
public enum JaxbPrimaryDitherTypeType {

    FULL,
    FULLBOX,
    INTRAMODULE,
    INTRAMODULEBOX,
    INTRAMODULEX,
    INTRASCA,
    SUBARRAY_DITHER,
    NONE;

    /**
     * The XML text is exactly the constant name. Renaming a constant changes what is written and
     * what is accepted on read.
     */
    public String value() {
        return name();
    }

    public static JaxbPrimaryDitherTypeType fromValue(String v) {
        // Matching is by exact, case-sensitive name. Unknown text throws IllegalArgumentException,
        // and null throws NullPointerException.
        return valueOf(v);
    }

}
