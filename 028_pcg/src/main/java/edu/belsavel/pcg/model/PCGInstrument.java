package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGInstrument complex type. The instrument of a visit, by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGInstrument", propOrder = {"id"})
public class PCGInstrument {

    @XmlElement(name = "ID")
    protected String id;

    public void setID(String value) {
        id = value;
    }
}
