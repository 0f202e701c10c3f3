/*
 * Maps the NIRCam pupil-wheel names in the XML schema to Java constants, each holding its XML
 * string for value() and fromValue().
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PupilType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbPupilType {

    CLEAR("CLEAR"),
    MASKRND("MASKRND"),
    MASKBAR("MASKBAR"),
    @XmlEnumValue("F162M")
    F_162_M("F162M"),
    @XmlEnumValue("F164N")
    F_164_N("F164N"),
    @XmlEnumValue("F323N")
    F_323_N("F323N"),
    @XmlEnumValue("F405N")
    F_405_N("F405N"),
    @XmlEnumValue("F466N")
    F_466_N("F466N"),
    @XmlEnumValue("F470N")
    F_470_N("F470N"),
    FLAT("FLAT"),
    @XmlEnumValue("GDHS0")
    GDHS_0("GDHS0"),
    @XmlEnumValue("GDHS60")
    GDHS_60("GDHS60"),
    GRISMR("GRISMR"),
    GRISMC("GRISMC"),
    PINHOLES("PINHOLES"),
    @XmlEnumValue("WLP8")
    WLP_8("WLP8"),
    @XmlEnumValue("WLM8")
    WLM_8("WLM8");

    private final String value;

    JaxbPupilType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive scan; fromValue("GDHS60") gives GDHS_60, while "GDHS_60" or null
     * throws IllegalArgumentException.
     */
    public static JaxbPupilType fromValue(String v) {
        for (JaxbPupilType c: JaxbPupilType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
