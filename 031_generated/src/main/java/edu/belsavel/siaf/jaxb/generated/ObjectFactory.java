package edu.belsavel.siaf.jaxb.generated;

import javax.xml.bind.annotation.XmlRegistry;

/** 
 * This object contains factory methods for each Java content interface and Java element interface 
 * generated in the edu.belsavel.siaf.jaxb.generated package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation for XML content. The Java representation
 * of XML content can consist of schema derived interfaces and classes representing the 
 * binding of schema type definitions, element declarations and model groups.  Factory 
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Construct a new ObjectFactory.
     *
     */
    public ObjectFactory() {
    }

    /**
     * Construct a new instance of {@link JaxbSiafEntries }
     *
     */
    public JaxbSiafEntries createJaxbSiafEntries() {
        // JAXB locates the package's classes through this registry. Each call returns a fresh,
        // empty instance.
        return new JaxbSiafEntries();
    }

    /**
     * Construct a new instance of {@link JaxbDoubleArray }
     *
     */
    public JaxbDoubleArray createJaxbDoubleArray() {
        return new JaxbDoubleArray();
    }

    /**
     * Construct a new instance of {@link JaxbAngle }
     *
     */
    public JaxbAngle createJaxbAngle() {
        return new JaxbAngle();
    }

    /**
     * Construct a new instance of {@link JaxbSiafEntry }
     *
     */
    public JaxbSiafEntry createJaxbSiafEntry() {
        // A new entry has every int and double at zero and every object field null, including the
        // required ones.
        return new JaxbSiafEntry();
    }

}
