package edu.belsavel.jwst.apt.template.wfscglobalalignment;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * edu.belsavel.jwst.apt.template.wfscglobalalignment package.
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
    * schema derived classes for package: edu.belsavel.jwst.apt.template.wfscglobalalignment
    * 
    */
   public ObjectFactory() {
   }

   /**
    * Create an instance of {@link JaxbWfscGlobalAlignment }
    * 
    */
   public JaxbWfscGlobalAlignment createJaxbWfscGlobalAlignment() {
      // This registry is what lets a JAXBContext built from this package name find its classes.
      // Each call returns a new object with all fields null.
      return new JaxbWfscGlobalAlignment();
   }

   /**
    * Create an instance of {@link JaxbNirCamType }
    * 
    */
   public JaxbNirCamType createJaxbNirCamType() {
      // The NirCam block is not attached to any parent. Callers must pass it to
      // setNircamParameters for it to be marshalled.
      return new JaxbNirCamType();
   }

   /**
    * Create an instance of {@link JaxbFgsType }
    * 
    */
   public JaxbFgsType createJaxbFgsType() {
      // As with the NirCam block, the result must be set on a parent before it appears in output.
      return new JaxbFgsType();
   }

}
