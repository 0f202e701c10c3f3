/*
 * Maps the XML GaIterationType strings to enum constants, each keeping its exact XML text.
 */
package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "GaIterationType")
@XmlEnum
public enum JaxbGaIterationType {

    @XmlEnumValue("ADJUST1")
    ADJUST_1("ADJUST1"),
    @XmlEnumValue("ADJUST2")
    ADJUST_2("ADJUST2"),
    BSCORRECT("BSCORRECT"),
    CORRECT("CORRECT"),
    /**
     * The plus sign can't appear in a Java identifier, so the annotation supplies the XML text.
     */
    @XmlEnumValue("CORRECT+ADJUST")
    CORRECT_ADJUST("CORRECT+ADJUST");
    private final String value;

    JaxbGaIterationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches case-sensitively on the stored text, so "CORRECT+ADJUST" gives CORRECT_ADJUST;
     * unmatched text, null included, throws.
     */
    public static JaxbGaIterationType fromValue(String v) {
        for (JaxbGaIterationType c : JaxbGaIterationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
