/**
 * Places every element of this package's JAXB-bound classes, local elements included, in the one
 * schema namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/Roman/APT", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
