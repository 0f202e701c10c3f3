package edu.belsavel.jwst.apt.instrument.niriss;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FilterType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="FilterType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="F090W"/>
 *     &lt;enumeration value="F115W"/>
 *     &lt;enumeration value="F140M"/>
 *     &lt;enumeration value="F150W"/>
 *     &lt;enumeration value="F158M"/>
 *     &lt;enumeration value="F200W"/>
 *     &lt;enumeration value="F277W"/>
 *     &lt;enumeration value="F356W"/>
 *     &lt;enumeration value="F380M"/>
 *     &lt;enumeration value="F430M"/>
 *     &lt;enumeration value="F444W"/>
 *     &lt;enumeration value="F480M"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "FilterType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Niriss")
@XmlEnum
public enum JaxbFilterType {

    /**
     * The XML text is the XmlEnumValue string, not the constant name, so F_090_W is written as
     * "F090W". A NIRSpec JaxbFilterType with the same simple name exists in another package.
     */
    @XmlEnumValue("F090W")
    F_090_W("F090W"),
    @XmlEnumValue("F115W")
    F_115_W("F115W"),
    @XmlEnumValue("F140M")
    F_140_M("F140M"),
    @XmlEnumValue("F150W")
    F_150_W("F150W"),
    @XmlEnumValue("F158M")
    F_158_M("F158M"),
    @XmlEnumValue("F200W")
    F_200_W("F200W"),
    @XmlEnumValue("F277W")
    F_277_W("F277W"),
    @XmlEnumValue("F356W")
    F_356_W("F356W"),
    @XmlEnumValue("F380M")
    F_380_M("F380M"),
    @XmlEnumValue("F430M")
    F_430_M("F430M"),
    @XmlEnumValue("F444W")
    F_444_W("F444W"),
    @XmlEnumValue("F480M")
    F_480_M("F480M"),

    /**
     * This semicolon ends the constant list. A new constant goes before it and needs both an
     * XmlEnumValue and a matching constructor string.
     */
    ;

    private final String value;

    JaxbFilterType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. Null or an unlisted string throws
     * IllegalArgumentException with the input as its message.
     */
    public static JaxbFilterType fromValue(String v) {
        for (JaxbFilterType c : JaxbFilterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
