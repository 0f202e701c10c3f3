/*
 * Binds the NumberFilter XML type: a Column name plus Minimum and Maximum bounds, all stored as
 * strings through field access.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NumberFilter")
public class JaxbNumberFilter {

    @XmlAttribute(name = "Column")
    protected String column;
    /**
     * The bounds are raw strings, so this class neither parses nor compares them. A null means the
     * attribute was absent, and numeric conversion and range checks belong to the consuming code.
     */
    @XmlAttribute(name = "Minimum")
    protected String minimum;
    @XmlAttribute(name = "Maximum")
    protected String maximum;

    public String getColumn() {
        return column;
    }

    public void setColumn(String value) {
        this.column = value;
    }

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
