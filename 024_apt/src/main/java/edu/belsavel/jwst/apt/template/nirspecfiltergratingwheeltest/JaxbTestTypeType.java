package edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TestTypeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TestTypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CHARACTERIZE"/>
 *     &lt;enumeration value="RUNIN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TestTypeType")
@XmlEnum
public enum JaxbTestTypeType {

    CHARACTERIZE,
    RUNIN;

    /**
     * The XML text is the constant name, so renaming CHARACTERIZE or RUNIN changes what documents
     * contain.
     */
    public String value() {
        return name();
    }

    /**
     * Matches case-sensitively. Unknown text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static JaxbTestTypeType fromValue(String v) {
        return valueOf(v);
    }

}
