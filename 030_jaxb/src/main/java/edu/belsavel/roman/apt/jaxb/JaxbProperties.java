/*
 * Binds the Property elements, each a name and a value, to a list JAXB fills through the field.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The server properties saved with the program.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Properties", propOrder = {
    "property"
})
public class JaxbProperties {

    @XmlElement(name = "Property")
    protected List<JaxbProperty> property;

    // Creates the list on first call, so it is never null; edits to it are written back.
    public List<JaxbProperty> getProperty() {
        if (property == null) {
            property = new ArrayList<>();
        }
        return this.property;
    }

}
