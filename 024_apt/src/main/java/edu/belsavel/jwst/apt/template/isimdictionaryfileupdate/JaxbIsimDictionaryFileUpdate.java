/*
 * JAXB root element IsimDictionaryFileUpdate, the object read from or written to such a document.
 * It holds a single DictionaryUpdateList, which in turn holds the individual
 * JaxbDictionaryUpdateType entries.
 */
package edu.belsavel.jwst.apt.template.isimdictionaryfileupdate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dictionaryUpdateList"
})
@XmlRootElement(name = "IsimDictionaryFileUpdate")
public class JaxbIsimDictionaryFileUpdate {

    @XmlElement(name = "DictionaryUpdateList")
    protected JaxbDictionaryUpdateListType dictionaryUpdateList;

    // Returns null when the document had no DictionaryUpdateList; unlike the list getter in the
    // wrapper type, it does not create one on demand.
    public JaxbDictionaryUpdateListType getDictionaryUpdateList() {
        return dictionaryUpdateList;
    }

    public void setDictionaryUpdateList(JaxbDictionaryUpdateListType value) {
        this.dictionaryUpdateList = value;
    }

}
