package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGTime complex type. A point in time, in milliseconds since 1970-01-01 UTC.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGTime", propOrder = {"value"})
public class PCGTime {

    protected Long value;

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        value = value;
    }
}
