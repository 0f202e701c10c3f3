/*
 * Binds the ON/OFF flat option, whose XML text and constant names coincide, so fromValue("ON")
 * gives ON while "on" makes valueOf throw.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FlatOptionType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbFlatOptionType {

    ON,
    OFF;

    public String value() {
        return name();
    }

    public static JaxbFlatOptionType fromValue(String v) {
        return valueOf(v);
    }

}
