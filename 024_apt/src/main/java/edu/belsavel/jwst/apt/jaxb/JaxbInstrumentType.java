package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Generic instrument type for use in multiple places
 * 
 * <p>Java class for InstrumentType.
 * 
 */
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

    /**
     * This returns name(), so renaming a constant changes the text written to XML.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf needs the exact constant name. Unknown text throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static JaxbInstrumentType fromValue(String v) {
        return valueOf(v);
    }

}
