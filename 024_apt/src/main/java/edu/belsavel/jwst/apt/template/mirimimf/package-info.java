/**
 * Puts the MiriMimf binding elements into one XML namespace and qualifies child elements with it.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMimf", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.mirimimf;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
