/**
 * Puts this package's mapped XML elements in one namespace; qualified form means nested elements,
 * not just the root, carry that namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.miriexternalflat;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
