/*
 * Binds the mixed-case XML values Filter and Pupil to upper-case constants, which keep the XML
 * text in a field for value() and fromValue().
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MechanismType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbMechanismType {

    @XmlEnumValue("Filter")
    FILTER("Filter"),
    @XmlEnumValue("Pupil")
    PUPIL("Pupil");
    private final String value;

    JaxbMechanismType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants for an exact, case-sensitive match: "Pupil" yields PUPIL, while "PUPIL"
     * or null throws IllegalArgumentException.
     */
    public static JaxbMechanismType fromValue(String v) {
        for (JaxbMechanismType c: JaxbMechanismType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
