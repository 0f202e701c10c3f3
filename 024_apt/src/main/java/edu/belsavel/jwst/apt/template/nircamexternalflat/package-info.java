/**
 * Puts the package's JAXB-mapped elements in one XML namespace; QUALIFIED makes nested elements
 * carry it, not only the root.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamExternalFlat", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamexternalflat;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
