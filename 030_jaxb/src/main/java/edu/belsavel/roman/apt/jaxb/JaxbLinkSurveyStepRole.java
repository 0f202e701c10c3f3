/*
 * Lists the four roles a linked survey step can take. Each is bound to XML text identical to its
 * capitalised name, so FIRST is written as "First".
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LinkSurveyStepRole")
@XmlEnum
public enum JaxbLinkSurveyStepRole {

    @XmlEnumValue("First")
    FIRST("First"),
    @XmlEnumValue("Second")
    SECOND("Second"),
    @XmlEnumValue("Reference")
    REFERENCE("Reference"),
    @XmlEnumValue("Oriented")
    ORIENTED("Oriented");
    private final String value;

    JaxbLinkSurveyStepRole(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares case-sensitively, so "first" or null throws IllegalArgumentException instead of
     * returning FIRST.
     */
    public static JaxbLinkSurveyStepRole fromValue(String v) {
        for (JaxbLinkSurveyStepRole c: JaxbLinkSurveyStepRole.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
