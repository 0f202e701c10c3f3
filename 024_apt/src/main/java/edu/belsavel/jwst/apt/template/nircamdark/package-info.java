/**
 * Puts this package's JAXB elements in the NircamDark template namespace, local elements qualified
 * too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamDark", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamdark;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
