/**
 * Puts this package's JAXB elements in the NirissWfss template namespace, local elements qualified
 * too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissWfss", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirisswfss;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
