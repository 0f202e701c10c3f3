/**
 * Binds every JAXB type in this package to one XML namespace, qualifying child elements too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriWfss", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.miriwfss;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
