/*
 * Binds the RedshiftFilter XML type as a Minimum and a Maximum attribute, both mapped by field
 * access.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RedshiftFilter")
public class JaxbRedshiftFilter {

    /**
     * Both bounds are kept as strings, so any text is accepted and null marks an absent bound;
     * parsing and comparing them is left to callers.
     */
    @XmlAttribute(name = "Minimum")
    protected String minimum;
    @XmlAttribute(name = "Maximum")
    protected String maximum;

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String value) {
        this.minimum = value;
    }

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String value) {
        this.maximum = value;
    }

}
