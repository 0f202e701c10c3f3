/*
 * Maps the CalibrationTargetKeyword XML enumeration to Java, pairing its one constant with its
 * literal XML text; value() returns that text and fromValue looks the constant up from it again.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CalibrationTargetKeyword.
 */
@XmlType(name = "CalibrationTargetKeyword")
@XmlEnum
public enum JaxbCalibrationTargetKeyword {

    @XmlEnumValue("CalibrationTargetKeywords Go Here")
    CALIBRATION_TARGET_KEYWORDS_GO_HERE("CalibrationTargetKeywords Go Here");
    private final String value;

    JaxbCalibrationTargetKeyword(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A null argument matches nothing, because equals on the stored text returns false, so it ends
     * in an IllegalArgumentException with a null message.
     */
    public static JaxbCalibrationTargetKeyword fromValue(String v) {
        for (JaxbCalibrationTargetKeyword c: JaxbCalibrationTargetKeyword.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
