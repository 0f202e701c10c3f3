/**
 * Places all of this package's bound elements in one namespace and requires child elements to be
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirissexternalcalibration;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
