/*
 * Binds the flat suite choice ALL, ONE or PRINCIPAL, using the constant names as XML text;
 * fromValue rejects any other spelling through valueOf.
 */
package edu.belsavel.jwst.apt.instrument.miri;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FlatSuiteType", namespace = "http://www.belsavel.edu/JWST/APT/Instrument/Miri")
@XmlEnum
public enum JaxbFlatSuiteType {

    ALL,
    ONE,
    PRINCIPAL;

    public String value() {
        return name();
    }

    public static JaxbFlatSuiteType fromValue(String v) {
        return valueOf(v);
    }

}
