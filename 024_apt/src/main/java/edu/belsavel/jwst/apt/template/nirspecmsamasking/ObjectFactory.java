/*
 * JAXB registry whose factory methods let the binding context create JaxbNirspecMSAMasking and
 * JaxbMaskingFile instances.
 */
package edu.belsavel.jwst.apt.template.nirspecmsamasking;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

  public JaxbNirspecMSAMasking createJaxbNirspecMSAMasking()
  {
    return new JaxbNirspecMSAMasking();
  }

  public JaxbMaskingFile createJaxbMaskingFile()
  {
    return new JaxbMaskingFile();
  }
}
