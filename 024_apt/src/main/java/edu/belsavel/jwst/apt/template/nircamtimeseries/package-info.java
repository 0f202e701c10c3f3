/**
 * Binds this package's JAXB classes to one XML namespace, qualifying their local element names.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamTimeSeries", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamtimeseries;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
