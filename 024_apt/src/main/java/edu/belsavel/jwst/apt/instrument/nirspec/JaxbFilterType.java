package edu.belsavel.jwst.apt.instrument.nirspec;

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
 *     &lt;enumeration value="F140X"/>
 *     &lt;enumeration value="F110W"/>
 *     &lt;enumeration value="F070LP"/>
 *     &lt;enumeration value="F100LP"/>
 *     &lt;enumeration value="F170LP"/>
 *     &lt;enumeration value="F290LP"/>
 *     &lt;enumeration value="CLEAR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "FilterType")
@XmlEnum
public enum JaxbFilterType {

    /**
     * F_070_LP is written as "F070LP". CLEAR needs no annotation because its name matches. This is
     * the NIRSpec filter set, distinct from the NIRISS enum of the same simple name.
     */
    @XmlEnumValue("F140X")
    F_140_X("F140X"),
    @XmlEnumValue("F110W")
    F_110_W("F110W"),
    @XmlEnumValue("F070LP")
    F_070_LP("F070LP"),
    @XmlEnumValue("F100LP")
    F_100_LP("F100LP"),
    @XmlEnumValue("F170LP")
    F_170_LP("F170LP"),
    @XmlEnumValue("F290LP")
    F_290_LP("F290LP"),
    CLEAR("CLEAR"),

    ;

    private final String value;

    JaxbFilterType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive lookup. Null or an unlisted string throws IllegalArgumentException with the
     * input as its message.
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
