/*
 * Binds the LED lamp choice PRIME, REDUNDANT or BOTH, using each constant name as its XML text;
 * conversion goes through name() and valueOf.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LedLampType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbLedLampType {

    PRIME,
    REDUNDANT,
    BOTH;

    public String value() {
        return name();
    }

    public static JaxbLedLampType fromValue(String v) {
        return valueOf(v);
    }

}
