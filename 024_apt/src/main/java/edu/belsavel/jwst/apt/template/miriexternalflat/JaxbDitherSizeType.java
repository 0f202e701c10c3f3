package edu.belsavel.jwst.apt.template.miriexternalflat;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DitherSizeType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;simpleType name="DitherSizeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SMALL"/>
 *     &lt;enumeration value="MEDIUM"/>
 *     &lt;enumeration value="LARGE"/>
 *     &lt;enumeration value="DEFAULT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "DitherSizeType")
@XmlEnum
public enum JaxbDitherSizeType {

    /**
     * Constant names double as the XML values, so renaming one changes what is written and stops
     * existing files from reading.
     */
    SMALL,
    MEDIUM,
    LARGE,
    DEFAULT;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any unlisted string, including wrong case, and
     * NullPointerException for null.
     */
    public static JaxbDitherSizeType fromValue(String v) {
        return valueOf(v);
    }

}
