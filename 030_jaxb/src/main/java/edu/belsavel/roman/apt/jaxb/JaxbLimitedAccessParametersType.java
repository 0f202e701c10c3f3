/*
 * Binds the Entry elements of limited access parameters to a list; the LimitedAccessParameters
 * root element class reuses it by extending this type.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The limited access parameters allowed for the program.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LimitedAccessParametersType", propOrder = {
    "entry"
})
public class JaxbLimitedAccessParametersType {

    @XmlElement(name = "Entry")
    protected List<JaxbLimitedAccessParameterType> entry;

    // Creates the list on first call, so it never returns null; add entries to it directly.
    public List<JaxbLimitedAccessParameterType> getEntry() {
        if (entry == null) {
            entry = new ArrayList<>();
        }
        return this.entry;
    }

}
