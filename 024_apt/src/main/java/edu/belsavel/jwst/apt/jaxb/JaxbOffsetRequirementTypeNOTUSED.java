/*
 * Binds the OffsetRequirementTypeNOTUSED XML type as two string attributes, Xvalue and Yvalue.
 * Lombok supplies the accessors.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for OffsetRequirementTypeNOTUSED complex type.</p>
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OffsetRequirementTypeNOTUSED")
public class JaxbOffsetRequirementTypeNOTUSED {

  /**
   * The values are kept as raw attribute text and are not parsed into numbers here.
   */
  @XmlAttribute(name = "Xvalue")
  protected String xvalue;
  @XmlAttribute(name = "Yvalue")
  protected String yvalue;

}
