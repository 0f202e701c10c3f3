/*
 * Binds the XML schema's PositionType strings "MidStroke" and "Launch" to enum constants for JAXB;
 * value() returns the XML text and fromValue() maps text back to a constant.
 */
package edu.belsavel.jwst.apt.template.nirspecfocusreference;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PositionType")
@XmlEnum
public enum JaxbPositionType {

    @XmlEnumValue("MidStroke")
    MID_STROKE("MidStroke"),
    @XmlEnumValue("Launch")
    LAUNCH("Launch");
    private final String value;

    JaxbPositionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches case-sensitively against each constant's XML text; "midstroke", "Mid_Stroke" or null
     * all fall through and throw IllegalArgumentException.
     */
    public static JaxbPositionType fromValue(String v) {
        for (JaxbPositionType c: JaxbPositionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
