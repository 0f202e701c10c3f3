/*
 * Binds the wheel choice SHORTA, SHORTB, LONGA, LONGB or ALL, with XML text equal to the constant
 * names; fromValue(null) throws NullPointerException from valueOf.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WheelType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbWheelType {

    SHORTA,
    SHORTB,
    LONGA,
    LONGB,
    ALL;

    public String value() {
        return name();
    }

    public static JaxbWheelType fromValue(String v) {
        return valueOf(v);
    }

}
