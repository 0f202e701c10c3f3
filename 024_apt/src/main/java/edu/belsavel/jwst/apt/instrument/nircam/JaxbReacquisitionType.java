/*
 * Binds the reacquisition flag REACQ or NOREACQ, with XML text equal to the constant name;
 * fromValue relies on valueOf, which throws IllegalArgumentException for any other text.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ReacquisitionType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbReacquisitionType {

    REACQ,
    NOREACQ;

    public String value() {
        return name();
    }

    public static JaxbReacquisitionType fromValue(String v) {
        return valueOf(v);
    }

}
