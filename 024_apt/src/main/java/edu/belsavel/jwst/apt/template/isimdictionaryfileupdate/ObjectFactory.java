/*
 * Registry that JAXB uses to create the three classes of this package; a JAXBContext built from
 * the package name finds the types through this class.
 */
package edu.belsavel.jwst.apt.template.isimdictionaryfileupdate;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public JaxbIsimDictionaryFileUpdate createJaxbIsimDictionaryFileUpdate() {
        return new JaxbIsimDictionaryFileUpdate();
    }

    public JaxbDictionaryUpdateListType createJaxbDictionaryUpdateListType() {
        return new JaxbDictionaryUpdateListType();
    }

    public JaxbDictionaryUpdateType createJaxbDictionaryUpdateType() {
        return new JaxbDictionaryUpdateType();
    }

}
