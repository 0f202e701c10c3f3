package edu.belsavel.jwst.apt.template.wfscfinephasing;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.wfscfinephasing package.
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
    * schema derived classes for package: edu.belsavel.jwst.apt.template.wfscfinephasing
    * 
    */
   public ObjectFactory() {
   }

   /**
    * Create an instance of {@link JaxbWfscFinePhasing }
    * 
    */
   public JaxbWfscFinePhasing createJaxbWfscFinePhasing() {
      // JAXB consults this @XmlRegistry class when a context is built from the package name. Each
      // create method returns a fresh object with every field null.
      return new JaxbWfscFinePhasing();
   }
   
   /**
    * Create an instance of {@link JaxbFinePhasingExpType }
    * 
    */
   public JaxbFinePhasingExpType createJaxbFinePhasingExpType() {
      // Keep one create method per bound class in this package so the registry lists every type.
      return new JaxbFinePhasingExpType();
   }

}
