/**
 * Puts this package's XML elements in the FgsExternalCalibration namespace, with nested elements
 * qualified too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.fgsexternalcalibration;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
