/**
 * Places all XML elements mapped by this package's classes in one namespace, nested child elements
 * included.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriCpc", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.miricpc;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
