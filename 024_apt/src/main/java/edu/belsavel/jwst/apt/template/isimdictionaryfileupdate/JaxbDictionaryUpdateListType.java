/*
 * JAXB binding for the DictionaryUpdateListType schema type. It wraps a repeated DictionaryUpdate
 * element, and each occurrence becomes one JaxbDictionaryUpdateType entry.
 */
package edu.belsavel.jwst.apt.template.isimdictionaryfileupdate;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DictionaryUpdateListType", propOrder = {
    "dictionaryUpdate"
})
public class JaxbDictionaryUpdateListType {

    @XmlElement(name = "DictionaryUpdate")
    protected List<JaxbDictionaryUpdateType> dictionaryUpdate;

    // Creates the list on first call and returns the live list, so callers add entries by changing
    // it; there is no setter, and an absent element reads as an empty list, not null.
    public List<JaxbDictionaryUpdateType> getDictionaryUpdate() {
        if (dictionaryUpdate == null) {
            dictionaryUpdate = new ArrayList<JaxbDictionaryUpdateType>();
        }
        return this.dictionaryUpdate;
    }

}
