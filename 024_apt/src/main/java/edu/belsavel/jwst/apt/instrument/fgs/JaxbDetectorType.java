/*
 * Binds the XML guider values GUIDER1 and GUIDER2 to constants whose Java names add an underscore,
 * so each constant stores its XML text for value() and fromValue().
 */
package edu.belsavel.jwst.apt.instrument.fgs;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DetectorType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Fgs")
@XmlEnum
public enum JaxbDetectorType {

    @XmlEnumValue("GUIDER1")
    GUIDER_1("GUIDER1"),
    @XmlEnumValue("GUIDER2")
    GUIDER_2("GUIDER2");
    private final String value;

    JaxbDetectorType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the stored text exactly: "GUIDER1" gives GUIDER_1, while "GUIDER_1" or null throws
     * IllegalArgumentException.
     */
    public static JaxbDetectorType fromValue(String v) {
        for (JaxbDetectorType c: JaxbDetectorType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
