/*
 * JAXB binding for one DictionaryUpdate entry, with three text child elements exposed through
 * plain getters and setters.
 */
package edu.belsavel.jwst.apt.template.isimdictionaryfileupdate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes these protected fields directly; propOrder fixes the
 * marshalled order to DictionaryType, then Action, then FileName.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DictionaryUpdateType", propOrder = {
    "dictionaryType",
    "action",
    "fileName"
})
public class JaxbDictionaryUpdateType {

    // Values are kept as free strings, so binding does not limit which dictionary types or actions
    // are accepted; an unset field stays null and its element is left out when marshalling.
    @XmlElement(name = "DictionaryType")
    protected String dictionaryType;
    @XmlElement(name = "Action")
    protected String action;
    @XmlElement(name = "FileName")
    protected String fileName;

    public String getDictionaryType() {
        return dictionaryType;
    }

    public void setDictionaryType(String value) {
        this.dictionaryType = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

}
