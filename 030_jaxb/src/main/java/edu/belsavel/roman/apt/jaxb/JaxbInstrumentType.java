/*
 * Enumerates eight instrument names whose XML text is the constant name itself, since no
 * XmlEnumValue overrides it.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "InstrumentType")
@XmlEnum
public enum JaxbInstrumentType {

    MIRI,
    NIRCAM,
    NIRSPEC,
    FGS,
    TFI,
    NIRISS,
    WFSC,
    SC;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive: "nircam" throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static JaxbInstrumentType fromValue(String v) {
        return valueOf(v);
    }

}
