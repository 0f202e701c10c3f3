/**
 * Binds this package to its own namespace with qualified child elements. That keeps its
 * ExposureListType apart from the same-named type in nircamwfss.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissAmi", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirissami;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
