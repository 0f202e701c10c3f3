/*
 * Names five kinds of link, each stored with its XML text. Multiword constants drop the underscore
 * and use camel case, so SAME_ORIENT maps to "SameOrient".
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LinkType")
@XmlEnum
public enum JaxbLinkType {

    @XmlEnumValue("After")
    AFTER("After"),
    @XmlEnumValue("TimeSeries")
    TIME_SERIES("TimeSeries"),
    @XmlEnumValue("Sequence")
    SEQUENCE("Sequence"),
    @XmlEnumValue("SameOrient")
    SAME_ORIENT("SameOrient"),
    @XmlEnumValue("OrientFrom")
    ORIENT_FROM("OrientFrom");
    private final String value;

    JaxbLinkType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() in order. An unknown or null string, such as "Same Orient", throws
     * IllegalArgumentException with that string as the message.
     */
    public static JaxbLinkType fromValue(String v) {
        for (JaxbLinkType c: JaxbLinkType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
