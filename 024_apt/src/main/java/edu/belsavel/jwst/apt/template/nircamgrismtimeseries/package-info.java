/**
 * Puts every JAXB type in this package into one XML namespace, and qualifies its local elements
 * too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamGrismTimeSeries", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamgrismtimeseries;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
