package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CalibrationTargetKeyword.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CalibrationTargetKeyword">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CalibrationTargetKeywords Go Here"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "CalibrationTargetKeyword")
@XmlEnum
public enum JaxbCalibrationTargetKeyword {

    /**
     * Marshalling writes the XmlEnumValue text, not the constant name, so changing this string
     * changes the document format.
     */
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
     * Matches only the exact, case-sensitive schema text, spaces included. Any other string, or
     * null, throws an IllegalArgumentException that carries the input.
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
