/*
 * Binds an OrientRangeType whose bounds arrive as the OrientMin and OrientMax attributes rather
 * than as child elements.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrientRangeType")
public class JaxbOrientRangeType {

    /**
     * Both bounds stay strings exactly as written in the XML, and this class does no numeric
     * conversion and no check that the minimum is not above the maximum.
     */
    @XmlAttribute(name = "OrientMin")
    protected String orientMin;
    @XmlAttribute(name = "OrientMax")
    protected String orientMax;

    public String getOrientMin() {
        return orientMin;
    }

    public void setOrientMin(String value) {
        this.orientMin = value;
    }

    public String getOrientMax() {
        return orientMax;
    }

    public void setOrientMax(String value) {
        this.orientMax = value;
    }

}
