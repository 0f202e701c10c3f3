/**
 * Puts the root element and its children, such as Duration, in one namespace-qualified XML
 * namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/PointingOnly", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.pointingonly;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
