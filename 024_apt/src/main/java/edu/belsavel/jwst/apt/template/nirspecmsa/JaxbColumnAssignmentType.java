/*
 * Binds the ColumnAssignmentType XML type, pairing a ColumnName attribute with a SourceField
 * attribute; JAXB reads and writes the fields directly, and a field left null is omitted from
 * marshalled output.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ColumnAssignmentType")
public class JaxbColumnAssignmentType {

    /**
     * Both strings are stored as given; nothing here checks that either one is present or
     * non-empty.
     */
    @XmlAttribute(name = "ColumnName")
    protected String columnName;
    @XmlAttribute(name = "SourceField")
    protected String sourceField;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String value) {
        this.columnName = value;
    }

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String value) {
        this.sourceField = value;
    }

}
