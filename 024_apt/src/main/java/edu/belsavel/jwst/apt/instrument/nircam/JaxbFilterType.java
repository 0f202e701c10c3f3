/*
 * Maps the NIRCam filter names in the XML schema to Java constants, each holding its XML string
 * for value() and fromValue(). Single filters use strings such as "F070W", and paired elements
 * join two names with '+'. Because neither a leading digit run nor '+' reads well in a Java
 * identifier, every constant here carries an @XmlEnumValue giving JAXB the real string. Of the
 * combined strings, most begin with a string that is also a JaxbPupilType value, such as "GDHS0"
 * or "WLP8", but "MASKIPR" is not one.
 */
package edu.belsavel.jwst.apt.instrument.nircam;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FilterType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Nircam")
@XmlEnum
public enum JaxbFilterType {

    /**
     * The constant name puts an underscore at each letter/digit boundary, so "F070W" becomes
     * F_070_W and "F150W2" becomes F_150_W_2; the annotation keeps the XML string unchanged.
     */
    @XmlEnumValue("F070W")
    F_070_W("F070W"),
    @XmlEnumValue("F090W")
    F_090_W("F090W"),
    @XmlEnumValue("F115W")
    F_115_W("F115W"),
    @XmlEnumValue("F150W")
    F_150_W("F150W"),
    @XmlEnumValue("F150W2")
    F_150_W_2("F150W2"),
    @XmlEnumValue("F200W")
    F_200_W("F200W"),
    @XmlEnumValue("F140M")
    F_140_M("F140M"),
    @XmlEnumValue("F182M")
    F_182_M("F182M"),
    @XmlEnumValue("F210M")
    F_210_M("F210M"),
    @XmlEnumValue("F187N")
    F_187_N("F187N"),
    @XmlEnumValue("F212N")
    F_212_N("F212N"),
    @XmlEnumValue("WLP4")
    WLP_4("WLP4"),
    /**
     * '+' in the XML string becomes an underscore in the constant, so "PINHOLES+F212N" is
     * PINHOLES_F_212_N.
     */
    @XmlEnumValue("PINHOLES+F212N")
    PINHOLES_F_212_N("PINHOLES+F212N"),
    @XmlEnumValue("PINHOLES+F187N")
    PINHOLES_F_187_N("PINHOLES+F187N"),
    @XmlEnumValue("PINHOLES+F150W")
    PINHOLES_F_150_W("PINHOLES+F150W"),
    @XmlEnumValue("PINHOLES+F200W")
    PINHOLES_F_200_W("PINHOLES+F200W"),
    @XmlEnumValue("GDHS0+F140M")
    GDHS_0_F_140_M("GDHS0+F140M"),
    @XmlEnumValue("GDHS60+F140M")
    GDHS_60_F_140_M("GDHS60+F140M"),
    @XmlEnumValue("GDHS0+F150W2")
    GDHS_0_F_150_W_2("GDHS0+F150W2"),
    @XmlEnumValue("GDHS60+F150W2")
    GDHS_60_F_150_W_2("GDHS60+F150W2"),
    @XmlEnumValue("GDHS0+F140W")
    GDHS_0_F_140_W("GDHS0+F140W"),
    @XmlEnumValue("F162M+F150W2")
    F_162_M_F_150_W_2("F162M+F150W2"),
    @XmlEnumValue("F164N+F150W")
    F_164_N_F_150_W("F164N+F150W"),
    @XmlEnumValue("F164N+F150W2")
    F_164_N_F_150_W_2("F164N+F150W2"),
    @XmlEnumValue("WLP8+F150W")
    WLP_8_F_150_W("WLP8+F150W"),
    @XmlEnumValue("WLP8+F200W")
    WLP_8_F_200_W("WLP8+F200W"),
    @XmlEnumValue("WLP8+F150W2")
    WLP_8_F_150_W_2("WLP8+F150W2"),
    @XmlEnumValue("WLM8+F150W")
    WLM_8_F_150_W("WLM8+F150W"),
    @XmlEnumValue("WLM8+F200W")
    WLM_8_F_200_W("WLM8+F200W"),
    @XmlEnumValue("WLM8+F150W2")
    WLM_8_F_150_W_2("WLM8+F150W2"),
    @XmlEnumValue("MASKRND+F150W")
    MASKRND_F_150_W("MASKRND+F150W"),
    @XmlEnumValue("MASKRND+F200W")
    MASKRND_F_200_W("MASKRND+F200W"),
    @XmlEnumValue("MASKRND+F150W2")
    MASKRND_F_150_W_2("MASKRND+F150W2"),
    @XmlEnumValue("MASKBAR+F150W")
    MASKBAR_F_150_W("MASKBAR+F150W"),
    @XmlEnumValue("MASKBAR+F200W")
    MASKBAR_F_200_W("MASKBAR+F200W"),
    @XmlEnumValue("MASKBAR+F150W2")
    MASKBAR_F_150_W_2("MASKBAR+F150W2"),
    @XmlEnumValue("MASKIPR+F150W")
    MASKIPR_F_150_W("MASKIPR+F150W"),
    @XmlEnumValue("MASKIPR+F200W")
    MASKIPR_F_200_W("MASKIPR+F200W"),
    @XmlEnumValue("MASKIPR+F150W2")
    MASKIPR_F_150_W_2("MASKIPR+F150W2"),
    @XmlEnumValue("F277W")
    F_277_W("F277W"),
    @XmlEnumValue("F322W2")
    F_322_W_2("F322W2"),
    @XmlEnumValue("F356W")
    F_356_W("F356W"),
    @XmlEnumValue("F444W")
    F_444_W("F444W"),
    @XmlEnumValue("F250M")
    F_250_M("F250M"),
    @XmlEnumValue("F300M")
    F_300_M("F300M"),
    @XmlEnumValue("F335M")
    F_335_M("F335M"),
    @XmlEnumValue("F360M")
    F_360_M("F360M"),
    @XmlEnumValue("F410M")
    F_410_M("F410M"),
    @XmlEnumValue("F430M")
    F_430_M("F430M"),
    @XmlEnumValue("F460M")
    F_460_M("F460M"),
    @XmlEnumValue("F480M")
    F_480_M("F480M"),
    @XmlEnumValue("F323N+F356W")
    F_323_N_F_356_W("F323N+F356W"),
    @XmlEnumValue("F323N+F322W2")
    F_323_N_F_322_W_2("F323N+F322W2"),
    @XmlEnumValue("F405N+F444W")
    F_405_N_F_444_W("F405N+F444W"),
    @XmlEnumValue("F405N+F410M")
    F_405_N_F_410_M("F405N+F410M"),
    @XmlEnumValue("F466N+F444W")
    F_466_N_F_444_W("F466N+F444W"),
    @XmlEnumValue("F466N+F460M")
    F_466_N_F_460_M("F466N+F460M"),
    @XmlEnumValue("F470N+F444W")
    F_470_N_F_444_W("F470N+F444W");

    /**
     * The XML string, including any '+'; Enum.valueOf on it would fail, since no constant name
     * matches it.
     */
    private final String value;

    JaxbFilterType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over values() in declaration order; every stored string is distinct, so order
     * does not change which constant matches. The match is exact and case-sensitive:
     * fromValue("F405N+F444W") gives F_405_N_F_444_W, while "f405n+f444w" or "F405N_F444W" fails.
     */
    public static JaxbFilterType fromValue(String v) {
        for (JaxbFilterType c: JaxbFilterType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached on no match, null included, since c.value.equals(null) is false for every
        // constant.
        throw new IllegalArgumentException(v);
    }

}
