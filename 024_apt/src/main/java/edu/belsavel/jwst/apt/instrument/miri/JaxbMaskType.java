/*
 * Binds the MIRI mask choice FOUR_QPM or LYOT, with XML text equal to the constant name; fromValue
 * throws on unknown text.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MaskType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbMaskType {

    FOUR_QPM,
    LYOT;

    public String value() {
        return name();
    }

    public static JaxbMaskType fromValue(String v) {
        return valueOf(v);
    }

}
