package edu.belsavel.jwst.apt.template.nirspecmsashortdetect;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.nirspecmsashortdetect package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * edu.belsavel.jwst.apt.template.nirspecmsashortdetect
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link JaxbNirspecMSAShortDetect }
     *
     */
    public JaxbNirspecMSAShortDetect createJaxbNirspecMSAShortDetect() {
        // Returns an instance with every field null and no quadrant list yet; @XmlRegistry lets
        // JAXB find the package's classes through these methods.
        JaxbNirspecMSAShortDetect tpl = new JaxbNirspecMSAShortDetect();
        return tpl;
    }

    /**
     * Create an instance of {@link JaxbQuadrantType }
     *
     */
    public JaxbQuadrantType createJaxbQuadrantType() {
        // All three fields start null; with no root element of its own, this type is marshalled
        // only inside a parent.
        return new JaxbQuadrantType();
    }

}
