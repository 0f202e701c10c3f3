/*
 * Binds the schema type RequiredRequirement as an empty element with no child elements or
 * attributes.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RequiredRequirement")
public class JaxbRequiredRequirement {

}
