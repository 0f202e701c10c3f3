/**
 * Places this package's JAXB elements in one XML namespace, and QUALIFIED makes nested elements
 * like Exposure carry it too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissSoss", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirisssoss;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
