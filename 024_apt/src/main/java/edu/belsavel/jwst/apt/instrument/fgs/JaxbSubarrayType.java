/*
 * Binds the single subarray value FULL, using the constant name as its XML text, so fromValue
 * throws for any other string.
 */
package edu.belsavel.jwst.apt.instrument.fgs;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SubarrayType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Fgs")
@XmlEnum
public enum JaxbSubarrayType {

    FULL;

    public String value() {
        return name();
    }

    public static JaxbSubarrayType fromValue(String v) {
        return valueOf(v);
    }

}
