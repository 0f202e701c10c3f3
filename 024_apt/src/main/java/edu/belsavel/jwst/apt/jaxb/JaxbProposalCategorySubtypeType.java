package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProposalCategorySubtypeType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>{@code
 * &lt;simpleType name="ProposalCategorySubtypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NIRISS"/>
 *     &lt;enumeration value="FGS"/>
 *     &lt;enumeration value="SC"/>
 *     &lt;enumeration value="NIRSPEC"/>
 *     &lt;enumeration value="NIRCAM"/>
 *     &lt;enumeration value="MIRI"/>
 *     &lt;enumeration value="OTE"/>
 *     &lt;enumeration value="ERO"/>
 *     &lt;enumeration value="CROSS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * }</pre>
 */
@XmlType(name = "ProposalCategorySubtypeType")
@XmlEnum
public enum JaxbProposalCategorySubtypeType {

    NIRISS,
    FGS,
    SC,
    NIRSPEC,
    NIRCAM,
    MIRI,
    OTE,
    ERO,
    CROSS;

    public String value() {
        return name();
    }

    public static JaxbProposalCategorySubtypeType fromValue(String v) {
        // valueOf is case-sensitive: "MIRI" maps, "miri" throws IllegalArgumentException, and null
        // throws NullPointerException.
        return valueOf(v);
    }

}
