/*
 * Maps the XML literals SHORT, MEDIUM and LONG to enum constants; JAXB uses the XmlEnumValue
 * annotations when reading and writing, and fromValue gives code the same lookup by scanning the
 * constants.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The three MIRI MRS grating settings.
 */
@XmlType(name = "WavelengthType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbWavelengthType {

    @XmlEnumValue("SHORT")
    SHORT("SHORT"),
    @XmlEnumValue("MEDIUM")
    MEDIUM("MEDIUM"),
    @XmlEnumValue("LONG")
    LONG("LONG");

    private final String value;

    JaxbWavelengthType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive, so "short" is rejected; null matches nothing and is
     * thrown as the exception's message.
     */
    public static JaxbWavelengthType fromValue(String v) {
        for (JaxbWavelengthType c : JaxbWavelengthType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
